/*
 * Turns SAX events into an MmlFile through a small state machine. mode records which list, page or
 * special region is open, the typed fields hold the element currently being filled, startElement
 * creates objects, and endElement stores the collected text and closes state. Start and end must
 * stay paired, because every element outside LICENSE and CT pushes a text buffer that its end tag
 * pops. Use a new handler for each parse, since mmlFile is created once and documents are only
 * ever added to it.
 */
package com.selberia.eform.mfaic.mml;

import com.selberia.eform.mfaic.mml.internal.ParsingMode;
import com.selberia.eform.mfaic.mml.vo.MmlCtl2;
import com.selberia.eform.mfaic.mml.vo.MmlCtl3;
import com.selberia.eform.mfaic.mml.vo.MmlCtlChart;
import com.selberia.eform.mfaic.mml.vo.MmlCtlFormField;
import com.selberia.eform.mfaic.mml.vo.MmlCtlFormFieldType;
import com.selberia.eform.mfaic.mml.vo.MmlCtlImage;
import com.selberia.eform.mfaic.mml.vo.MmlCtlLine;
import com.selberia.eform.mfaic.mml.vo.MmlCtlRect;
import com.selberia.eform.mfaic.mml.vo.MmlCtlRoundRect;
import com.selberia.eform.mfaic.mml.vo.MmlCtlText;
import com.selberia.eform.mfaic.mml.vo.MmlCtlTextSub;
import com.selberia.eform.mfaic.mml.vo.MmlCtlType;
import com.selberia.eform.mfaic.mml.vo.MmlDocument;
import com.selberia.eform.mfaic.mml.vo.MmlFaceAttr;
import com.selberia.eform.mfaic.mml.vo.MmlFile;
import com.selberia.eform.mfaic.mml.vo.MmlFormFieldAttr;
import com.selberia.eform.mfaic.mml.vo.MmlLineAttr;
import com.selberia.eform.mfaic.mml.vo.MmlPage;
import com.selberia.eform.mfaic.mml.vo.MmlTextAttr;

import java.util.ArrayDeque;
import java.util.Deque;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds an MmlFile from MML. Each DOCUMENT becomes an MmlDocument with its HEAD lists (FONTLIST,
 * TALIST, LALIST, FALIST, FF_ALIST, VALIST, DSURL) and its BODY pages (PG) with their controls.
 * Elements outside a DOCUMENT and everything inside LICENSE are passed over. The SVG inside a CT
 * is kept as markup text. A bad number is a SAXException.
 */
public class MmlSaxHandler extends DefaultHandler {

	private MmlFile mmlFile = new MmlFile();
	/**
	 * document, page, ctlText, ctlTextSub, ctlFormField and ctlImage go back to null at their own
	 * end tag, so null means that element is not open. ctlChart and chart stay set after CT
	 * closes.
	 */
	private MmlDocument document;
	private MmlPage page;
	private MmlCtlText ctlText;
	private MmlCtlTextSub ctlTextSub;
	private MmlCtlFormField ctlFormField;
	private MmlCtlImage ctlImage;
	private MmlCtlChart ctlChart;
	private StringBuilder chart;
	/**
	 * Holds the nm of the open VA from its start tag until its end tag pairs it with the element
	 * text.
	 */
	private String variableName;

	/**
	 * List and PG start tags set the mode and their end tags reset it to unknown. LICENSE and CT
	 * set it, and their matching end tag returns it to unknown or to PG respectively.
	 */
	private ParsingMode mode = ParsingMode.PMODE_UNKNOWN;
	// elements open inside LICENSE or CT
	private int depth;
	// the text of each open element
	private Deque<StringBuilder> texts = new ArrayDeque<StringBuilder>();

	public MmlFile getMmlFile() {
		return mmlFile;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		// Inside LICENSE only the nesting is counted and no buffer is pushed, which is why
		// endElement returns early for these elements.
		if (mode == ParsingMode.PMODE_LICENSE) {
			depth++;
			return;
		}
		if (mode == ParsingMode.PMODE_CT) {
			depth++;
			// Children of CT are written back as markup with escaped attribute values, and depth
			// counts them so that the end tag of CT itself can be told apart.
			chart.append('<').append(qName);
			for (int i = 0; i < attrs.getLength(); i++) {
				chart.append(' ').append(attrs.getQName(i)).append("=\"").append(MmlUtil.escape(attrs.getValue(i))).append('"');
			}
			chart.append('>');
			return;
		}
		// Pushed before any test, so that LICENSE, DOCUMENT and elements outside a DOCUMENT also
		// get the buffer their end tag pops.
		texts.push(new StringBuilder());
		if (ParsingMode.PMODE_LICENSE.equals(qName)) {
			mode = ParsingMode.PMODE_LICENSE;
			depth = 0;
		} else if ("DOCUMENT".equalsIgnoreCase(qName)) {
			document = new MmlDocument();
			mmlFile.addDocument(document);
		} else if (document != null) {
			// Elements before the first DOCUMENT, or after one ends, are not read here, though
			// they still push and pop text.
			try {
				startDocumentElement(qName, attrs);
			} catch (NumberFormatException e) {
				// The message names the element, so no="x" on PG gives "Invalid number in PG".
				throw new SAXException("Invalid number in " + qName, e);
			}
		}
	}

	private void startDocumentElement(String qName, Attributes attrs) {
		// Elements that open a list or a page are tested before the mode checks, so such an
		// element switches the mode instead of being read as a child of the list already open.
		if ("PGINFO".equalsIgnoreCase(qName)) {
			document.setPageInfoCover(attrs.getValue("cover"));
		} else if (ParsingMode.PMODE_FONTLIST.equals(qName)) {
			mode = ParsingMode.PMODE_FONTLIST;
		} else if (ParsingMode.PMODE_TALIST.equals(qName)) {
			mode = ParsingMode.PMODE_TALIST;
		} else if (ParsingMode.PMODE_LALIST.equals(qName)) {
			mode = ParsingMode.PMODE_LALIST;
		} else if (ParsingMode.PMODE_FALIST.equals(qName)) {
			mode = ParsingMode.PMODE_FALIST;
		} else if (ParsingMode.PMODE_FFALIST.equals(qName)) {
			mode = ParsingMode.PMODE_FFALIST;
		} else if (ParsingMode.PMODE_VALIST.equals(qName)) {
			mode = ParsingMode.PMODE_VALIST;
		} else if (ParsingMode.PMODE_PG.equals(qName)) {
			mode = ParsingMode.PMODE_PG;
			page = new MmlPage();
			page.setNo(intAttr(attrs, "no", 0));
			// Width comes from wd, then width, then 0: <PG no="2" width="595"> gives no 2, wd 595
			// and ht 0.
			page.setWd(intAttr(attrs, "wd", intAttr(attrs, "width", 0)));
			page.setHt(intAttr(attrs, "ht", intAttr(attrs, "height", 0)));
			document.addPage(page);
		} else if (mode == ParsingMode.PMODE_FONTLIST) {
			document.addFont(intAttr(attrs, "id", 0), attrs.getValue("fn"));
		} else if (mode == ParsingMode.PMODE_TALIST) {
			document.addTextAttr(readTextAttr(attrs));
		} else if (mode == ParsingMode.PMODE_LALIST) {
			document.addLineAttr(readLineAttr(attrs));
		} else if (mode == ParsingMode.PMODE_FALIST) {
			MmlFaceAttr faceAttr = new MmlFaceAttr();
			faceAttr.setId(intAttr(attrs, "id", 0));
			// Defaults come from the fresh object's own getters, so an absent attribute keeps
			// whatever MmlFaceAttr starts with; readTextAttr and readLineAttr work the same way.
			faceAttr.setColor(colorAttr(attrs, "fc", faceAttr.getColor()));
			faceAttr.setAlpha(floatAttr(attrs, "al", faceAttr.getAlpha()));
			faceAttr.setPattern(intAttr(attrs, "pt", faceAttr.getPattern()));
			document.addFaceAttr(faceAttr);
		} else if (mode == ParsingMode.PMODE_FFALIST) {
			document.addFormFieldAttr(readFormFieldAttr(attrs));
		} else if (mode == ParsingMode.PMODE_VALIST) {
			variableName = attrs.getValue("nm");
		} else if (mode == ParsingMode.PMODE_PG) {
			// Controls are read only while a PG is open. The PG end tag resets the mode, so
			// control elements anywhere else are ignored.
			startControl(qName, attrs);
		}
	}

	private void startControl(String qName, Attributes attrs) {
		if (MmlCtlType.CTL_RA.equals(qName)) {
			page.addControl(readCtl2(new MmlCtlRect(document), attrs));
		} else if (MmlCtlType.CTL_RR.equals(qName)) {
			MmlCtlRoundRect roundRect = readCtl2(new MmlCtlRoundRect(document), attrs);
			roundRect.setAw(intAttr(attrs, "aw", 0));
			roundRect.setAh(intAttr(attrs, "ah", 0));
			roundRect.setCl(intAttr(attrs, "cl", 0));
			page.addControl(roundRect);
		} else if (MmlCtlType.CTL_LN.equals(qName)) {
			page.addControl(readCtl2(new MmlCtlLine(document), attrs));
		} else if (MmlCtlType.CTL_IM.equals(qName)) {
			ctlImage = readCtl2(new MmlCtlImage(document), attrs);
			page.addControl(ctlImage);
		} else if (MmlCtlType.CTL_CT.equals(qName)) {
			ctlChart = readCtl2(new MmlCtlChart(document), attrs);
			page.addControl(ctlChart);
			// Each CT gets a fresh buffer and switches to CT mode with depth 0, so every element
			// and text inside it lands in chart until the matching end tag.
			chart = new StringBuilder();
			mode = ParsingMode.PMODE_CT;
			depth = 0;
		} else if (MmlCtlType.CTL_TL.equals(qName)) {
			ctlText = readCtl3(new MmlCtlText(document), attrs);
			ctlText.setCharSpace(intAttr(attrs, "ls", 0));
			ctlText.setFt(intAttr(attrs, "ft", 0));
			ctlText.setHi(attrs.getValue("hi"));
			page.addControl(ctlText);
		} else if (MmlCtlType.CTL_TX.equals(qName) && ctlText != null) {
			// TX is read only inside an open TL, and IT only inside an open FF; outside them both
			// are ignored.
			ctlTextSub = readCtl3(new MmlCtlTextSub(document), attrs);
			ctlText.addTextSub(ctlTextSub);
		} else if (MmlCtlType.CTL_FF.equals(qName)) {
			ctlFormField = readFormField(attrs);
			// Stays set until FF ends, so its IT children and caption text reach it.
			page.addControl(ctlFormField);
		} else if ("IT".equalsIgnoreCase(qName) && ctlFormField != null) {
			ctlFormField.addItem(attrs.getValue("lb"), attrs.getValue("vl"));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (mode == ParsingMode.PMODE_LICENSE || mode == ParsingMode.PMODE_CT) {
			// depth above 0 means a nested element is closing. At 0 the closing element is LICENSE
			// or CT itself, which leaves the special mode and falls through to pop the buffer its
			// own start tag pushed.
			if (depth > 0) {
				depth--;
				if (mode == ParsingMode.PMODE_CT) {
					// Every nested end is written as a close tag, so a self-closing <g/> inside CT
					// comes out as <g></g>.
					chart.append("</").append(qName).append('>');
				}
				return;
			}
			if (mode == ParsingMode.PMODE_CT) {
				// <CT><svg><g/></svg></CT> stores "<svg><g></g></svg>". The mode returns to PG, so
				// later controls on the same page are still read.
				ctlChart.setData(chart.toString());
				mode = ParsingMode.PMODE_PG;
			} else {
				mode = ParsingMode.PMODE_UNKNOWN;
			}
		}
		// Each buffer holds only the text directly inside its own element, because characters
		// appends to the innermost one: <TL>ab<TX>cd</TX>ef</TL> gives TX "cd" and TL "abef".
		String text = texts.pop().toString();
		if (document == null) {
			return;
		}
		// These are matched by name in any mode, so any TITLE, MRD or AUTHOR inside the DOCUMENT
		// sets its value, and the last one read wins.
		if ("TITLE".equalsIgnoreCase(qName)) {
			document.setTitle(text);
		} else if ("MRD".equalsIgnoreCase(qName)) {
			document.setMrd(text);
		} else if ("AUTHOR".equalsIgnoreCase(qName)) {
			document.setAuthor(text);
		} else if (ParsingMode.PMODE_DSURL.equals(qName)) {
			document.setDsUrl(text.trim());
		} else if (mode == ParsingMode.PMODE_VALIST && "VA".equalsIgnoreCase(qName)) {
			document.addVariable(variableName, text);
		} else if (MmlCtlType.CTL_TX.equals(qName) && ctlTextSub != null) {
			ctlTextSub.setText(text);
			ctlTextSub = null;
		} else if (MmlCtlType.CTL_TL.equals(qName) && ctlText != null) {
			ctlText.setText(text);
			ctlText = null;
		} else if (MmlCtlType.CTL_FF.equals(qName) && ctlFormField != null) {
			// An empty caption leaves the field's text as readFormField set it.
			if (!text.isEmpty()) {
				ctlFormField.setText(text);
			}
			ctlFormField = null;
		} else if (MmlCtlType.CTL_IM.equals(qName) && ctlImage != null) {
			ctlImage.setData(text.trim());
			ctlImage = null;
		} else if (ParsingMode.PMODE_PG.equals(qName)) {
			// Leaving PG ends control reading, and clearing page keeps later elements from
			// attaching to it.
			mode = ParsingMode.PMODE_UNKNOWN;
			page = null;
		} else if (ParsingMode.PMODE_FONTLIST.equals(qName) || ParsingMode.PMODE_TALIST.equals(qName)
				|| ParsingMode.PMODE_LALIST.equals(qName) || ParsingMode.PMODE_FALIST.equals(qName)
				|| ParsingMode.PMODE_FFALIST.equals(qName) || ParsingMode.PMODE_VALIST.equals(qName)) {
			mode = ParsingMode.PMODE_UNKNOWN;
		} else if ("DOCUMENT".equalsIgnoreCase(qName)) {
			document = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (mode == ParsingMode.PMODE_CT) {
			// Text inside CT goes through MmlUtil.escape into chart rather than onto the buffer
			// stack; text inside LICENSE is dropped.
			chart.append(MmlUtil.escape(new String(ch, start, length)));
		} else if (mode != ParsingMode.PMODE_LICENSE && !texts.isEmpty()) {
			texts.peek().append(ch, start, length);
		}
	}

	private static MmlTextAttr readTextAttr(Attributes attrs) {
		MmlTextAttr textAttr = new MmlTextAttr();
		textAttr.setId(intAttr(attrs, "id", 0));
		textAttr.setFontId(intAttr(attrs, "fi", textAttr.getFontId()));
		textAttr.setFontSize(intAttr(attrs, "pt", textAttr.getFontSize()));
		textAttr.setColor(colorAttr(attrs, "cl", textAttr.getColor()));
		// Unlike the numeric values, the flags are always set, to false when the attribute is
		// absent, replacing any default the object had.
		textAttr.setBold(boolAttr(attrs, "cb"));
		textAttr.setItalic(boolAttr(attrs, "ci"));
		textAttr.setUnderline(boolAttr(attrs, "cu"));
		textAttr.setStrike(boolAttr(attrs, "cs"));
		textAttr.setShadow(boolAttr(attrs, "cr"));
		textAttr.setStretch(intAttr(attrs, "sc", textAttr.getStretch()));
		textAttr.setTextRise(intAttr(attrs, "ss", textAttr.getTextRise()));
		return textAttr;
	}

	private static MmlLineAttr readLineAttr(Attributes attrs) {
		MmlLineAttr lineAttr = new MmlLineAttr();
		lineAttr.setId(intAttr(attrs, "id", 0));
		lineAttr.setLineDashPatternType(intAttr(attrs, "st", lineAttr.getLineDashPatternType()));
		lineAttr.setWidth(floatAttr(attrs, "wd", lineAttr.getWidth()));
		lineAttr.setColor(colorAttr(attrs, "lc", lineAttr.getColor()));
		lineAttr.setArrowPos(intAttr(attrs, "ap", lineAttr.getArrowPos()));
		lineAttr.setArrowType(intAttr(attrs, "at", lineAttr.getArrowType()));
		lineAttr.setArrowScale(intAttr(attrs, "as", lineAttr.getArrowScale()));
		return lineAttr;
	}

	/**
	 * e.g. <FFA id="main" fm="1" pr="1" hc="NAME,ADDR" hl="#FFFF00" rh="#FF0000" ev="init()" nc="1"/>.
	 */
	private static MmlFormFieldAttr readFormFieldAttr(Attributes attrs) {
		MmlFormFieldAttr formFieldAttr = new MmlFormFieldAttr();
		formFieldAttr.setId(attrs.getValue("id"));
		formFieldAttr.setFormMode(boolAttr(attrs, "fm"));
		formFieldAttr.setFormEnablePrint(boolAttr(attrs, "pr"));
		// Set only when present, so an absent hc keeps the object's default, as the colours and nc
		// do through their getters.
		if (attrs.getValue("hc") != null) {
			formFieldAttr.setHighlightControls(attrs.getValue("hc"));
		}
		formFieldAttr.setHighlightColor(colorAttr(attrs, "hl", formFieldAttr.getHighlightColor()));
		formFieldAttr.setRequiredHighlightColor(colorAttr(attrs, "rh", formFieldAttr.getRequiredHighlightColor()));
		formFieldAttr.setEventLoadingScript(attrs.getValue("ev"));
		formFieldAttr.setNc(intAttr(attrs, "nc", formFieldAttr.getNc()));
		return formFieldAttr;
	}

	/**
	 * The box and attribute ids as RA and LN write them, and the pen colour (lc) and width (wd)
	 * that override the line attribute.
	 */
	private static <T extends MmlCtl2> T readCtl2(T ctl, Attributes attrs) {
		// -1 marks a control with no lid or fid attribute; the box corners default to 0.
		ctl.setLineAttrId(intAttr(attrs, "lid", -1));
		ctl.setFaceAttrId(intAttr(attrs, "fid", -1));
		ctl.setSx(intAttr(attrs, "sx", 0));
		ctl.setSy(intAttr(attrs, "sy", 0));
		ctl.setEx(intAttr(attrs, "ex", 0));
		ctl.setEy(intAttr(attrs, "ey", 0));
		// Colour and width are set only when given, so an absent one leaves the control's own
		// value untouched.
		if (attrs.getValue("lc") != null) {
			ctl.setColor(colorAttr(attrs, "lc", 0));
		}
		if (attrs.getValue("wd") != null) {
			ctl.setWidth(floatAttr(attrs, "wd", 1f));
		}
		ctl.setBa(intAttr(attrs, "ba", 0));
		return ctl;
	}

	/**
	 * The box as TL writes it, the alignment (ha), the font name (fn), and the text attribute
	 * overrides under the TA names.
	 */
	private static <T extends MmlCtl3> T readCtl3(T ctl, Attributes attrs) {
		ctl.setTextAttrId(intAttr(attrs, "tid", -1));
		ctl.setLeft(intAttr(attrs, "le", 0));
		ctl.setTop(intAttr(attrs, "to", 0));
		ctl.setRight(intAttr(attrs, "ri", 0));
		ctl.setBottom(intAttr(attrs, "bo", 0));
		ctl.setHorizontalAlign(intAttr(attrs, "ha", 0));
		ctl.setFn(attrs.getValue("fn"));
		ctl.setBa(intAttr(attrs, "ba", 0));
		// Each override is applied only when its attribute is present. The passed default then
		// applies only to an empty value, so pt="" gives 100.
		if (attrs.getValue("cl") != null) {
			ctl.setColor(colorAttr(attrs, "cl", 0));
		}
		if (attrs.getValue("pt") != null) {
			ctl.setFontSize(intAttr(attrs, "pt", 100));
		}
		if (attrs.getValue("cb") != null) {
			ctl.setBold(boolAttr(attrs, "cb"));
		}
		if (attrs.getValue("ci") != null) {
			ctl.setItalic(boolAttr(attrs, "ci"));
		}
		if (attrs.getValue("cu") != null) {
			ctl.setUnderline(boolAttr(attrs, "cu"));
		}
		if (attrs.getValue("cs") != null) {
			ctl.setStrike(boolAttr(attrs, "cs"));
		}
		if (attrs.getValue("sc") != null) {
			ctl.setStretch(intAttr(attrs, "sc", 100));
		}
		return ctl;
	}

	/**
	 * e.g. <FF ty="rb" id="Y" fm="main" gr="AGREE" vl="Y" lb="Yes" tid="0" le="0" to="0" ri="10"
	 * bo="10"/>, with IT children (lb, vl) for the items and the caption as text.
	 */
	private MmlCtlFormField readFormField(Attributes attrs) {
		MmlCtlFormField formField = readCtl3(new MmlCtlFormField(document), attrs);
		// The type comes from MmlCtlFormFieldType.fromType on ty. The other attributes are copied
		// as strings, null when absent, and pw goes through boolAttr.
		formField.setType(MmlCtlFormFieldType.fromType(attrs.getValue("ty")));
		formField.setId(attrs.getValue("id"));
		formField.setFormId(attrs.getValue("fm"));
		formField.setGroupId(attrs.getValue("gr"));
		formField.setValue(attrs.getValue("vl"));
		formField.setLabel(attrs.getValue("lb"));
		formField.setPhrase(attrs.getValue("ph"));
		formField.setButtonImage(attrs.getValue("bi"));
		formField.setBt(attrs.getValue("bt"));
		formField.setDataSource(attrs.getValue("ds"));
		formField.setServiceCode(attrs.getValue("sv"));
		formField.setPassword(boolAttr(attrs, "pw"));
		formField.setCharSpace(intAttr(attrs, "ls", 0));
		return formField;
	}

	private static int intAttr(Attributes attrs, String name, int defaultValue) {
		String value = attrs.getValue(name);
		// Missing and empty both give the default. Otherwise surrounding whitespace is trimmed and
		// the rest must be a decimal int, so " 12 " gives 12 while "1.5" throws
		// NumberFormatException.
		return (value == null || value.isEmpty()) ? defaultValue : Integer.parseInt(value.trim());
	}

	private static float floatAttr(Attributes attrs, String name, float defaultValue) {
		String value = attrs.getValue(name);
		return (value == null || value.isEmpty()) ? defaultValue : Float.parseFloat(value.trim());
	}

	/**
	 * "1" or "true" in any case.
	 */
	private static boolean boolAttr(Attributes attrs, String name) {
		String value = attrs.getValue(name);
		// Anything else, including null, "0" or "yes", gives false.
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	/**
	 * "#RRGGBB" as ConvertUtil.getColorStringFromInt writes it, or a plain number.
	 */
	private static int colorAttr(Attributes attrs, String name, int defaultValue) {
		String value = attrs.getValue(name);
		if (value == null || value.isEmpty()) {
			return defaultValue;
		}
		// The mask keeps the low 24 bits, so any alpha byte from getRGB is dropped and 0xFFFF0000
		// becomes 0xFF0000. A plain value is parsed as decimal, so "FF0000" without # throws
		// NumberFormatException.
		return value.startsWith("#") ? MmlUtil.getColor(value).getRGB() & 0xFFFFFF : Integer.parseInt(value);
	}
}
