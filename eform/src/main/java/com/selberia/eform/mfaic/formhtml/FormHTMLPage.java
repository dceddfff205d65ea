/*
 * Builds one page as a div. Attributes and inline styles are kept in insertion order, and child
 * tags are keyed by name and written in the order they were first added. toString writes the
 * attributes, then a single style attribute, then each tag's markup.
 */
package com.selberia.eform.mfaic.formhtml;

import java.util.LinkedHashMap;
import java.util.Map;

public class FormHTMLPage 
{
	private Map<String, String> attributes = new LinkedHashMap<String, String>();
	private Map<String, String> styles = new LinkedHashMap<String, String>();
	private Map<String, FormHTMLTag> tags = new LinkedHashMap<String, FormHTMLTag>();
	
	public FormHTMLPage() 
	{
		
	}

	public FormHTMLTag getTag(String name) 
	{
		return tags.get(name);
	}

	public void addTag(String name, FormHTMLTag tag) 
	{
		// Re-adding an existing name replaces the tag but keeps its original position, since
		// LinkedHashMap preserves first insertion order.
		tags.put(name, tag);
	}
	
	public String getAttribute(String name) 
	{
		return attributes.get(name);
	}

	public void addAttribute(String name, String value) 
	{
		// Null or empty values are dropped, so toString never writes an empty attribute or style.
		if(value != null && !value.isEmpty()) 
		{
			attributes.put(name, value);
		}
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

	public String toString()
	{
		String html = "<div ";
		
		for(String name : attributes.keySet()) 
		{
			html += FormHTMLTag.getAttributeString(name, this.getAttribute(name));
		}
		
		// The style attribute is left out entirely when no style was added.
		if(styles.size() > 0)
		{
			html += (FormHTMLAttributes.STYLE.toString() + "=\"");
			
			for(String name : styles.keySet()) 
			{
				html += FormHTMLTag.getStyleString(name, this.getStyle(name));
			}
			
			html += "\"";
		}
		
		html += ">";

		for(String name : tags.keySet()) 
		{
			FormHTMLTag tag = tags.get(name);
			html += tag.toString();
		}
		
		html += "</div>";
		
		return html;
	}
}
