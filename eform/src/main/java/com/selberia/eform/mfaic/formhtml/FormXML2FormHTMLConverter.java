/*
 * Turns a parsed form XML document into absolutely positioned HTML tags, either for the whole
 * document or for one page. Both convert methods first store the document in a field, because
 * control conversion reads radio group names and rank groups from it. Each page becomes a
 * container sized to width and height times scale. Each control is mapped to a tag type and given
 * attributes and styles, and it may yield a separate script tag holding its renamed JavaScript.
 * The two script maps are shared by every control converted through one instance, so equal script
 * bodies get one function name across all pages.
 */
package com.selberia.eform.mfaic.formhtml;

import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.formhtml.formjson.FormJsonRankGroup;
import com.selberia.eform.mfaic.formhtml.util.FormXMLConvertUtil;
import com.selberia.eform.mfaic.formxml.FormXMLAttributes;
import com.selberia.eform.mfaic.formxml.FormXMLControl;
import com.selberia.eform.mfaic.formxml.FormXMLControlType;
import com.selberia.eform.mfaic.formxml.FormXMLDocument;
import com.selberia.eform.mfaic.formxml.FormXMLElements;
import com.selberia.eform.mfaic.formxml.FormXMLPage;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormXML2FormHTMLConverter {
	/**
	 * Prepended to every issued function name, both in the rewritten script body and in the
	 * HAS_JAVASCRIPT attribute.
	 */
	private final String JAVA_SCRIPT_PREFIX = "eform_";

	// FormHTML Page Style Constant
	private final String FORM_CLASS = "eformMeta";
	private final int DEFAULT_SIZE = 0;
	
	private static final Logger logger = LoggerFactory.getLogger(FormXML2FormHTMLConverter.class);
	/**
	 * Maps each function name, as written in the source, to the distinct bodies seen under that
	 * name in arrival order. Together with javaScriptNames it decides whether a body is new or
	 * reused.
	 */
	private Map<String, List<String>> javaScripts = new HashMap<String, List<String>>(); 
	/**
	 * The function name issued for each script body.
	 */
	private Map<String, String> javaScriptNames = new HashMap<String, String>();
	/**
	 * Set by both convert methods before any page is converted; radio conversion and
	 * convertRankGroups dereference it.
	 */
	private FormXMLDocument formXMLDoc = null;

	public FormXML2FormHTMLConverter() {
		
	}

	public FormHTMLDocument convert(FormXMLDocument formXMLDoc,
									float width,
									float height,
									float scale) throws MFAICException {
		this.formXMLDoc = formXMLDoc;
		return convertFormXMLDocument(this.formXMLDoc, width, height, scale);
	}

	/**
	 * @param formXMLDoc {@link com.selberia.eform.mfaic.formxml.FormXMLDocument}
	 * @param pageIndex - content page index to convert
	 * @param width - fixed page width
	 * @param height - fixed page height
	 * @param scale - scale applied to positions and sizes
	 * @return Converted Page Object. if the page does not exist then return null
	 * @throws MFAICException - if a control cannot be converted
	 */
	public FormHTMLPage convert(FormXMLDocument formXMLDoc, 
								int pageIndex,
								float width,
								float height,
								float scale) throws MFAICException {
		
		this.formXMLDoc = formXMLDoc;
		// A page number that getPage cannot resolve gives null rather than an exception; the
		// generator turns that null into OUT_OF_RANGE_PDF_PAGE.
		FormXMLPage formXMLPage = this.formXMLDoc.getPage(pageIndex);
		if(formXMLPage == null) {
			return null;
		}
		return convertFormXMLPage(formXMLPage, width, height, scale);
	}

	public void stream(FormXMLDocument formXMLDoc,
					   OutputStream os,
					   float width,
					   float height,
					   float scale) throws MFAICException {
		// The stream is neither flushed nor closed here, so the caller keeps ownership of it.
		FormHTMLDocument formHTMLDoc = convert(formXMLDoc, width, height, scale);
		try {
			os.write(formHTMLDoc.toString().getBytes(Charset.forName("UTF-8")));
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}

	private FormHTMLDocument convertFormXMLDocument(FormXMLDocument formXMLDoc,
													float width,
													float height,
													float scale) throws MFAICException {
		// Add to FormHTMLDocument
		FormHTMLDocument formHTMLDoc = new FormHTMLDocument();
		int pageCount = formXMLDoc.getPageCount();
		formHTMLDoc.setPageCount(pageCount);
		// Pages run from 1 to pageCount inclusive. A null page is skipped, which leaves its slot
		// unset while the page count still includes it.
		for (int i = 1; i <= pageCount; i++) {
			FormXMLPage page = formXMLDoc.getPage(i);
			if(page != null) {
				FormHTMLPage htmlPage = convertFormXMLPage(page, width, height, scale);
				formHTMLDoc.setPage(i, htmlPage);
			}
		}
		return formHTMLDoc;
	}
	
	private FormHTMLPage convertFormXMLPage(FormXMLPage page,
											float width,
											float height,
											float scale) throws MFAICException {
		FormHTMLPage htmlPage = new FormHTMLPage();		
		htmlPage.addAttribute(FormHTMLAttributes.CLASS.toString(), FORM_CLASS);
		htmlPage.addStyle(FormHTMLAttributes.POSITION.toString(), FormHTMLAttributes.ABSOLUTE.toString());
		htmlPage.addStyle(FormHTMLAttributes.TOP.toString(), String.valueOf(DEFAULT_SIZE));
		htmlPage.addStyle(FormHTMLAttributes.LEFT.toString(), String.valueOf(DEFAULT_SIZE));
		// The container is pinned at 0,0 with scaled size; for example, width 600 and scale 1.5
		// give the style value "900.0".
		htmlPage.addStyle(FormHTMLAttributes.WIDTH.toString(), Float.toString(width*scale));
		htmlPage.addStyle(FormHTMLAttributes.HEIGHT.toString(), Float.toString(height*scale));
		
		Map<String, FormXMLControl> controls = page.getControls();
		int index = 0;
		for(String name: controls.keySet()) {
			FormHTMLTag tag = convertFormXMLControl(controls.get(name), width, height, scale);
			// A non-null value here means convertJavaScript accepted a script. The body moves into
			// its own script tag, added to the page before the control tag, and JAVASCRIPT is
			// removed so the body is not also written as a control attribute.
			String javaScript = tag.getAttribute(FormHTMLAttributes.JAVASCRIPT.toString());
			if(javaScript != null) {
				String javaScriptName = tag.getAttribute(FormHTMLAttributes.HAS_JAVASCRIPT.toString());
				FormHTMLTag tagJavaScript = new FormHTMLTag(FormHTMLTagType.TEXT_JAVASCRIPT);
				tagJavaScript.setTagValue(javaScript);
				htmlPage.addTag(javaScriptName+ Integer.toString(index), tagJavaScript);
				tag.removeAttribute(FormHTMLAttributes.JAVASCRIPT.toString());
			}			
			htmlPage.addTag(name, tag);
		}
		return htmlPage;
	}
	
	private FormHTMLTag convertFormXMLControl(FormXMLControl control,
											  float width,
											  float height,
											  float scale) throws MFAICException {
		FormHTMLTag tag = getFormHTMLTag(control.getType());
		
		//isMultiLine Set
		if(tag.getType() == FormHTMLTagType.TEXT) {
			tag.setMultiLine(!isMultiLine(control));		
		} else {
			tag.setMultiLine(isMultiLine(control));
		}
		
		String elementValue = getXMLElementValue(control, FormXMLElements.VALUE);
		
		//convert ControlAttribute
		try {
			// Only OUTLINE controls are read-only at this point. They skip NAME, VALUE and the
			// other attributes and receive only the styles below.
			if(tag.isReadOnly()) {
				if (control.getType().equals(FormXMLControlType.OUTLINE)) {
					// Zeroing the page size makes getTop, getWidth and getHeight below receive 0
					// as the page dimension for outlines.
					width = 0;
					height = 0;
					tag.setTagValue(getXMLValue(control, FormXMLAttributes.GUIDELINE));
					tag.addStyle(FormHTMLAttributes.OVERFLOW.toString(), "hidden");
				}
			} else {
				if (control.getType().equals(FormXMLControlType.RADIO)) {
					// A missing or non-numeric GROUP throws NumberFormatException, which the catch
					// below wraps as UNKNOWN_ERROR.
					Integer groupNo = Integer.parseInt(getXMLValue(control, FormXMLAttributes.GROUP));
					tag.addAttribute(FormHTMLAttributes.NAME.toString(), formXMLDoc.getRadioGroup(groupNo));
					tag.addAttribute(FormHTMLAttributes.GROUP_INDEX.toString(), getXMLValue(control, FormXMLAttributes.IDX));
					// A radio must carry a VALUE element, because a null value fails here. Only
					// "true" in any case sets CHECKED.
					if (elementValue.equalsIgnoreCase(Boolean.TRUE.toString())) {
						tag.addAttribute(FormHTMLAttributes.CHECKED.toString(), FormHTMLAttributes.CHECKED.toString());
					}
					// The radio's VALUE attribute becomes the control name; the stored element
					// value only decided CHECKED above.
					elementValue = control.getName();
				} else {
					tag.addAttribute(FormHTMLAttributes.NAME.toString(), control.getName());
					tag.addAttribute(FormHTMLAttributes.INPUTCTRL.toString(), getXMLValue(control, FormXMLAttributes.INPUT_CTRL));
					tag.addAttribute(FormHTMLAttributes.MAXLENGTH.toString(), getMaxLength(control));
					if(tag.getType() == FormHTMLTagType.TEXT) {
						if(tag.isMultiLine())
							tag.setTagValue(elementValue);
					}
				}
				
				String attachFields = getXMLValue(control, FormXMLAttributes.ATTACH_FIELDS);
				// ATTACH_FIELDS, RANK and ZOOM are added only when present and non-empty; the
				// other attributes are added even when their value is null or "".
				if (attachFields != null && !attachFields.equals(""))
					tag.addAttribute(FormHTMLAttributes.ATTACH_FIELDS.toString(), attachFields);
				
				
				tag.addAttribute(FormHTMLAttributes.TITLE.toString(), getXMLValue(control, FormXMLAttributes.GUIDELINE));
				tag.addAttribute(FormHTMLAttributes.VALUE.toString(), elementValue);
				
				// getRequired and getReadonly return "" rather than null when the flag is not
				// "true".
				tag.addAttribute(FormHTMLAttributes.REQUIRED.toString(), getRequired(control));
				tag.addAttribute(FormHTMLAttributes.GROUP.toString(), getXMLValue(control, FormXMLAttributes.GROUP));
				tag.addAttribute(FormHTMLAttributes.READONLY.toString(), getReadonly(control));
				tag.addAttribute(FormHTMLAttributes.HIDDEN.toString(), getXMLValue(control, FormXMLAttributes.HIDDEN));
				
				String rank = getXMLValue(control, FormXMLAttributes.RANK);
				if (rank != null && !rank.equals(""))
					tag.addAttribute(FormHTMLAttributes.RANK.toString(), rank);

				String zoom = getXMLValue(control, FormXMLAttributes.ZOOM);
				if (zoom != null && !zoom.equals(""))
					tag.addAttribute(FormHTMLAttributes.ZOOM.toString(), zoom);
			}
			
			// These styles apply to every tag, read-only or not.
			tag.addStyle(FormHTMLAttributes.POSITION.toString(), FormHTMLAttributes.ABSOLUTE.toString());
			tag.addStyle(FormHTMLAttributes.TOP.toString(), getTop(control, height, scale));
			tag.addStyle(FormHTMLAttributes.LEFT.toString(), getLeft(control, scale));
			tag.addStyle(FormHTMLAttributes.WIDTH.toString(), getWidth(control, width, scale));
			tag.addStyle(FormHTMLAttributes.HEIGHT.toString(), getHeight(control, height, scale));
			tag.addStyle(FormHTMLAttributes.FONT_SIZE.toString(), getFontSize(control, scale));
			tag.addStyle(FormHTMLAttributes.COLOR.toString(), getColor(control));
			tag.addStyle(FormHTMLAttributes.TEXT_ALIGN.toString(), getHAlign(control));
			tag.addStyle(FormHTMLAttributes.VERTICAL_ALIGN.toString(), getVAlign(control));
						
			// Masking, options, script renaming and rank group typing run in this order on the
			// finished tag.
			convertMaskType(control, tag);
			
			convertOption(control, tag);

			convertJavaScript(control, tag);
			
			convertRankGroups(control, tag);
			
		} catch(Exception e) {
			// Any exception from the block above is rethrown as UNKNOWN_ERROR with its cause kept.
			// This includes a NumberFormatException from GROUP, EXP_NUM or MAX_LENGTH.
			throw new MFAICException(MFAICError.UNKNOWN_ERROR, e);
		}
		return tag;
	}

	private void convertRankGroups(FormXMLControl control, FormHTMLTag tag) throws MFAICException {
		
		// Sets the control type on every rank group in the document's JSON container that contains
		// this field. The tag is not changed.
		List<FormJsonRankGroup> rankGroups = formXMLDoc.getJsonContainer().getRankGroups();
		String field = control.getName();
		for (FormJsonRankGroup rankGroup : rankGroups) {
			if(rankGroup.isRankGroup(field)) {
				rankGroup.setType(control.getType().toString());
			}
		}
		
	}

	private void convertOption(FormXMLControl control, FormHTMLTag tag) throws MFAICException {
		// Each option becomes an OPTION child whose value and text are the same string, in index
		// order.
		for (int i = 0; i < control.getOptionCount(); i++) {
			FormHTMLTag tagOption = new FormHTMLTag(FormHTMLTagType.OPTION);
			String option = control.getOptios(i);
			tagOption.addAttribute(FormHTMLAttributes.VALUE.toString(), option);
			tagOption.setTagValue(option);
			tag.addChild(tagOption);
		}
	}

	private void convertJavaScript(FormXMLControl control, FormHTMLTag tag) throws MFAICException {
		// A missing element counts as an empty script.
		String javaScript = Objects.toString(getXMLElementValue(control, FormXMLElements.JAVASCRIPT), "").trim();
		if(javaScript.isEmpty()) {
			return;
		}
		String function = "function ";
		// The name is the text between the first "function " and the next "(", taken verbatim:
		// "function calc(a) {...}" gives "calc".
		int beginNameIndex = javaScript.indexOf(function);
		if(beginNameIndex == -1) {
			logger.warn(MFAICError.INVALID_JAVA_SCRIPT.toString());
			return;
		}
		beginNameIndex += function.length();
		int endNameIndex = javaScript.indexOf("(", beginNameIndex);
		if(endNameIndex == -1) {
			logger.warn(MFAICError.INVALID_JAVA_SCRIPT.toString());
			return;
		}
		String scriptName = javaScript.substring(beginNameIndex, endNameIndex);
		String newScriptName = scriptName;
		// A null list means the name has not been seen yet, so the body is recorded under its own
		// unchanged name.
		List<String> list = javaScripts.get(scriptName);
		boolean isExist = false;
		if(list != null) {
			for(String existScript: list) {
				
				if(javaScript.equals(existScript)) {
					isExist = true;
					break;
				}
			}
			// The same name with a different body gets the control name appended. For example,
			// calc on field A and then a different calc on field B give eform_calc and
			// eform_calc_B. An identical body reuses the name issued for it.
			if(isExist == false) {
				newScriptName += "_" + control.getName();
			} else {
				// The identical body was stored earlier, so its previously issued name is reused
				// and nothing new is recorded.
				newScriptName = javaScriptNames.get(javaScript);
			}
		} else {
			list = new ArrayList<String>();
		}
		if(isExist == false) {
			// The list and the issued name are stored only for a body not seen before; the list
			// stays keyed by the original source name.
			list.add(javaScript);
			javaScripts.put(scriptName, list);
			javaScriptNames.put(javaScript, newScriptName);
		}		
		// Every occurrence of the name as a whole word is replaced, not only the declaration.
		javaScript = javaScript.replaceAll("(?<![\\w$])" + Pattern.quote(scriptName) + "(?![\\w$])", Matcher.quoteReplacement(JAVA_SCRIPT_PREFIX + newScriptName));
		tag.addAttribute(FormHTMLAttributes.HAS_JAVASCRIPT.toString(), JAVA_SCRIPT_PREFIX + newScriptName);
		tag.addAttribute(FormHTMLAttributes.JAVASCRIPT.toString(), javaScript);
	}

	private void convertMaskType(FormXMLControl control, FormHTMLTag tag) throws MFAICException {
		// Without EXP_NUM no masking is applied. A non-numeric value throws NumberFormatException,
		// which the caller wraps.
		String expNumString = getXMLValue(control, FormXMLAttributes.EXP_NUM);
		if (expNumString == null) {
			return;
		}
		int expNum = Integer.parseInt(expNumString);

		// Code 2 marks the tag as a password. Code 6 copies MASK_CHAR and MASK_TYPE through. Every
		// other code changes nothing.
		switch(expNum) {
			case 2:
				tag.setPassword(true);
				break;
			case 6:
				tag.addAttribute(FormHTMLAttributes.MASKCHAR.toString(), getXMLValue(control, FormXMLAttributes.MASK_CHAR));
				tag.addAttribute(FormHTMLAttributes.MASKTYPE.toString(), getXMLValue(control, FormXMLAttributes.MASK_TYPE));
				break;
			default:
				break;
		}
	}

	private FormHTMLTag getFormHTMLTag(FormXMLControlType type) throws MFAICException {
		FormHTMLTag tag;
		
		// This runs before the caller's try block, so NOT_SUPPORTED_TYPE reaches the caller
		// unwrapped.
		switch(type) {
			case LABEL:
				tag = new FormHTMLTag(FormHTMLTagType.TEXT);
				break;
			case EDIT:
				tag = new FormHTMLTag(FormHTMLTagType.TEXT);
				break;
			case CHECK:
				tag = new FormHTMLTag(FormHTMLTagType.CHECKBOX);
				break;
			case RADIO:
				tag = new FormHTMLTag(FormHTMLTagType.RADIO);
				break;
			case COMBO:
				tag = new FormHTMLTag(FormHTMLTagType.SELECT);
				break;
			case PEN:
				tag = new FormHTMLTag(FormHTMLTagType.BUTTON);
				break;
			case IMAGE:
				tag = new FormHTMLTag(FormHTMLTagType.IMAGE);
				break;
			case OUTLINE:
				tag = new FormHTMLTag(FormHTMLTagType.TEXT);
				tag.setReadOnly(true);
				break;
			default:
				throw new MFAICException(MFAICError.NOT_SUPPORTED_TYPE);
		}
		return tag;
	}

	private String getXMLValue(FormXMLControl control, FormXMLAttributes attribute) {
		return control.getAttribute(attribute.toString());
	}
	
	/**
	 * Element values are looked up through the same attribute map as attributes.
	 */
	private String getXMLElementValue(FormXMLControl control, FormXMLElements element) {
		return control.getAttribute(element.toString());
	}
	
	/**
	 * Geometry helpers pass the raw attribute strings, the page size and the scale to
	 * FormXMLConvertUtil.
	 */
	private String getLeft(FormXMLControl control, float scale) {
		return FormXMLConvertUtil.getLeft(control.getAttribute(FormXMLAttributes.X.toString()), scale);
	}

	private String getTop(FormXMLControl control, float height, float scale) {
		return FormXMLConvertUtil.getTop(control.getAttribute(FormXMLAttributes.Y.toString()),
										 control.getAttribute(FormXMLAttributes.HEIGHT.toString()),
										 height,
										 scale);
	}

	private String getWidth(FormXMLControl control, float width, float scale) {
		return FormXMLConvertUtil.getWidth(control.getAttribute(FormXMLAttributes.WIDTH.toString()), width, scale);
	}

	private String getHeight(FormXMLControl control, float height, float scale) {
		return FormXMLConvertUtil.getHeight(control.getAttribute(FormXMLAttributes.HEIGHT.toString()), height, scale);
	}

	private String getFontSize(FormXMLControl control, float scale) {
		return FormXMLConvertUtil.getFontSize(control.getAttribute(FormXMLAttributes.FONT_SIZE.toString()), scale);
	}

	
	private String getHAlign(FormXMLControl control) {
		String hAlign = getXMLValue(control, FormXMLAttributes.HALIGN);
		// A missing or empty value falls back to FormHTMLAttributes.LEFT; vertical alignment falls
		// back to MIDDLE in the same way.
		if(hAlign == null || hAlign.isEmpty()) {
			return FormHTMLAttributes.LEFT.toString();
		}
		return hAlign;
	}

	private String getVAlign(FormXMLControl control) {
		String vAlign = getXMLValue(control, FormXMLAttributes.VALIGN);
		if(vAlign == null || vAlign.isEmpty()) {
			return FormHTMLAttributes.MIDDLE.toString();
		}
		return vAlign;
	}
	
	private String getColor(FormXMLControl control) {
		// FONT_COLOR is inserted verbatim, so "0,0,0" gives "rgb(0,0,0)".
		String color = "rgb(";
		color += getXMLValue(control, FormXMLAttributes.FONT_COLOR);
		color += ")";
		return color;
	}
	
	private String getReadonly(FormXMLControl control) {
		String readonly = "";
		if(isTrue(control, FormXMLAttributes.READ_ONLY)) {
			readonly = FormHTMLAttributes.READONLY.toString();
		}
		return readonly;
	}

	private boolean isTrue(FormXMLControl control, FormXMLAttributes attribute) {
		String entry = getXMLValue(control, attribute);
		if(entry == null) {
			return false;
		}
		// The comparison ignores case, so "TRUE" counts and any other text counts as false.
		if(entry.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}
	
	private String getRequired(FormXMLControl control) {
		if(isTrue(control, FormXMLAttributes.ENTRY)) {
			return FormHTMLAttributes.REQUIRED.toString();
		}
		return "";
	}
	
	private boolean isMultiLine(FormXMLControl control) {
		return isTrue(control, FormXMLAttributes.M_LINE);
	}
	
	private String getMaxLength(FormXMLControl control) {
		String maxLength = getXMLValue(control, FormXMLAttributes.MAX_LENGTH);
		if (maxLength != null) {
			// Values below 1 give null; for example, "0" gives null and "20" stays "20".
			// Non-numeric text throws NumberFormatException.
			int length = Integer.parseInt(maxLength);
			if(length < 1) {
				return null;
			}
		}
		return maxLength;
	}		
	
}
