/*
 * Models one form control and renders it as HTML. The type, together with the read-only and
 * multi-line flags, decides the element name and whether a type attribute is written. Attributes
 * and styles keep insertion order, and children render before the text value. Values are
 * HTML-escaped, with px appended to size and position names.
 */
package com.selberia.eform.mfaic.formhtml;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FormHTMLTag 
{
	/**
	 * Can change after construction, because setPassword switches between PASSWORD and TEXT.
	 */
	private FormHTMLTagType type;
	private boolean readOnly;
	private boolean multiLine;
	private String tagValue;
	private Map<String, String> attributes = new LinkedHashMap<String, String>();
	private Map<String, String> styles = new LinkedHashMap<String, String>();
	private List<FormHTMLTag> children = new LinkedList<FormHTMLTag>();
	
	public FormHTMLTag(FormHTMLTagType type) 
	{
		this.type = type;
		this.readOnly = false;
		tagValue = null;
	}

	public FormHTMLTagType getType() 
	{
		return type;
	}
	
	public boolean isReadOnly() 
	{
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) 
	{
		this.readOnly = readOnly;
	}

	public boolean isMultiLine() 
	{
		return multiLine;
	}

	public void setMultiLine(boolean multiLine) 
	{
		this.multiLine = multiLine;
	}
	
	public boolean isPassword()
	{
		if(type == FormHTMLTagType.PASSWORD)
		{
			return true;
		}
		
		return false;
	}
	
	public void setPassword(boolean isPassword)
	{
		// false turns a password field back into a text field.
		if (isPassword)
		{
			this.type = FormHTMLTagType.PASSWORD;
		}
		else if (this.type == FormHTMLTagType.PASSWORD)
		{
			this.type = FormHTMLTagType.TEXT;
		}
	}

	public String getTagValue() 
	{
		return tagValue;
	}

	public void setTagValue(String tagValue) 
	{
		this.tagValue = tagValue;
	}

	public String getAttribute(String name) 
	{
		return attributes.get(name);
	}

	public void addAttribute(String name, String value) 
	{
		// Null or empty values are not stored, so rendering never receives null from this map;
		// addStyle applies the same rule.
		if(value != null && !value.isEmpty()) 
		{
			attributes.put(name, value);
		}
	}

	public void removeAttribute(String name) 
	{
		attributes.remove(name);
	}
	
	public String getStyle(String name) 
	{
		return styles.get(name);
	}

	public void addStyle(String name, String value) 
	{
		if(value != null && !value.isEmpty()) 
		{
			styles.put(name, value);
		}
	}

	public FormHTMLTag getChild(int index) 
	{
		return children.get(index);
	}

	public void addChild(FormHTMLTag child) 
	{
		children.add(child);
	}
	
	public String toString()
	{
		// Example: a TEXT tag that is not read-only, with attribute name "a", renders as <input
		// type="text"  name="a" ></input>.
		String html = "<" + getTagName() + " " + getTypeAttributeString();
		
		for(String name : attributes.keySet()) 
		{
			html += getAttributeString(name, this.getAttribute(name));
		}
		
		if(styles.size() > 0)
		{
			html += (FormHTMLAttributes.STYLE.toString() + "=\"");
			
			for(String name : styles.keySet()) 
			{
				html += getStyleString(name, this.getStyle(name));
			}
			
			html += "\"";
		}
		
		html += ">";
		
		// Children are written before the tag's own text value, in the order they were added.
		for(FormHTMLTag child : children) 
		{
			html += child.toString();
		}
		
		if(tagValue != null) 
		{
			// Script bodies are written as given, because escaping would alter the JavaScript;
			// every other value is HTML-escaped.
			String value = (type == FormHTMLTagType.TEXT_JAVASCRIPT) ? tagValue : escapeHtml(tagValue);
			html += value + "</" + getTagName() + ">"; 
		}
		else 
		{
			html += "</" + getTagName() + ">";
		}
		
		return html;
	}
	
	/**
	 * SELECT, OPTION and TEXT_JAVASCRIPT map to fixed elements. Any other type becomes span when
	 * read-only, else textarea when multi-line, else input, so read-only takes precedence over
	 * multi-line.
	 */
	private String getTagName() 
	{
		String tagName;
		
		switch(type) 
		{
			case SELECT:
				tagName = FormHTMLTags.SELECT.toString();
				break;
			case OPTION:
				tagName = FormHTMLTags.OPTION.toString();
				break;
			case TEXT_JAVASCRIPT:
				tagName = FormHTMLTags.SCRIPT.toString();
				break;
			default:
				if(isReadOnly()) 
				{
					tagName = FormHTMLTags.SPAN.toString();
				}
				else if(isMultiLine()) 
				{
					tagName = FormHTMLTags.TEXTAREA.toString();
				}
				else 
				{
					tagName = FormHTMLTags.INPUT.toString();
				}
				
				break;
		}
		
		return tagName;
	}

	/**
	 * OPTION tags and read-only tags get no type attribute. Other tags take the type from the enum
	 * text; for example, PASSWORD gives type="password" and TEXT_JAVASCRIPT gives
	 * type="text/javascript".
	 */
	private String getTypeAttributeString()
	{
		String typeAttributeString;
		
		switch(type) 
		{
			case OPTION:
				typeAttributeString = "";
				break;
			default:
				if(isReadOnly()) 
				{
					typeAttributeString = "";
				}
				else 
				{
					typeAttributeString = getAttributeString(FormHTMLAttributes.TYPE.toString(), type.toString());
				}
				
				break;
		}
		
		return typeAttributeString;
	}
	
	public static String getAttributeString(String name, String value) 
	{
		// Example: ("left", "10") yields ' left="10px" ', and the surrounding spaces keep
		// consecutive attributes separated.
		return " " + name + "=\"" + escapeHtml(value) + getPostfixString(name) + "\" ";
	}
	
	public static String getStyleString(String name, String value) 
	{
		// Example: ("width", "20") yields "width: 20px; ", and the trailing separator lets styles
		// be concatenated directly.
		return name + ": " + escapeHtml(value) + getPostfixString(name) + "; ";
	}
	
	private static String escapeHtml(String value)
	{
		// Null passes through, so a caller concatenating the result would write the text "null".
		if(value == null)
		{
			return null;
		}
		
		StringBuilder sb = new StringBuilder(value.length());
		
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			
			// Replaces the five characters that matter in HTML text and quoted attributes; for
			// example, a<b becomes a&lt;b.
			switch(c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c); break;
			}
		}
		
		return sb.toString();
	}
	
	public static String getPostfixString(String name) 
	{
		String postfix = "";
		
		// Only these five names get px; any other name, including null, gets an empty suffix.
		if (FormHTMLAttributes.LEFT.toString().equals(name) ||
				FormHTMLAttributes.TOP.toString().equals(name) ||
				FormHTMLAttributes.WIDTH.toString().equals(name) ||
				FormHTMLAttributes.HEIGHT.toString().equals(name) ||
				FormHTMLAttributes.FONT_SIZE.toString().equals(name)) 
		{
			postfix ="px";
		}
		
		return postfix;
	}
}
