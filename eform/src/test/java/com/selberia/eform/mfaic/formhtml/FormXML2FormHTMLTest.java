/*
 * Tests that turn form XML into absolutely positioned HTML and into a JSON description of its
 * groups. Each test parses XML with FormXML2FormHTMLProcessor, taken either from the
 * sample-form.xml resource or from a one-page FORM built around given fields and group sections.
 * The resulting FormXMLDocument then goes to the converter or the generator. The JSON is read only
 * after an HTML pass over the same document, and one generator is reused on a second document to
 * show that its page and JSON replace the first. The last test checks which bad inputs fail at
 * parse time and which fail at conversion.
 */
package com.selberia.eform.mfaic.formhtml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.selberia.eform.mfaic.common.MFAIGeneratorFactory;
import com.selberia.eform.mfaic.common.MFAIType;
import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.formhtml.formjson.FormXML2FormJsonConverter;
import com.selberia.eform.mfaic.formxml.FormXML2FormHTMLProcessor;
import com.selberia.eform.mfaic.formxml.FormXMLDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;

public class FormXML2FormHTMLTest {
	/**
	 * The document is read from the processor only after process has consumed the stream, so both
	 * calls are needed in this order.
	 */
	static FormXMLDocument parse(InputStream is) throws MFAICException {
		FormXML2FormHTMLProcessor processor = new FormXML2FormHTMLProcessor();
		processor.process(is);
		return processor.getFormXMLDoc();
	}

	/**
	 * getResourceAsStream returns null when the resource is absent, and that null is handed to the
	 * processor as it is.
	 */
	static FormXMLDocument sample() throws MFAICException {
		return parse(FormXML2FormHTMLTest.class.getResourceAsStream("/sample-form.xml"));
	}

	/**
	 * Puts the given FIELD markup on page 1 of a one-page form and appends the group sections
	 * after BODY, so a test writes only the part it checks; either argument may be empty.
	 */
	static FormXMLDocument parse(String fields, String groups) throws Exception {
		String xml = "<FORM><PDF><TOTALPAGE>1</TOTALPAGE></PDF><BODY><PAGE NO=\"1\">" + fields + "</PAGE></BODY>" + groups + "</FORM>";
		return parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void convertsEachControlScaled() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Streams every page for a 600 by 800 page at scale 1.5, so every size in the output is
		// already multiplied by 1.5; the outer div is 900 by 1200.
		new FormXML2FormHTMLConverter().stream(sample(), bos, 600, 800, 1.5f);
		String html = bos.toString("UTF-8");

		assertTrue(html.startsWith("<div  class=\"eformMeta\" style=\"position: absolute; top: 0px; left: 0px; width: 900.0px; height: 1200.0px; \">"));
		assertTrue(html.contains("<textarea  type=\"password\"  name=\"NAME1\"  maxlength=\"20\"  title=\"Your name\"  value=\"Kim\"  required=\"required\"  rank=\"1\""));
		// NAME1's box, whose top, left, width, height and font size are all values already scaled
		// by 1.5.
		assertTrue(html.contains("top: 75.0px; left: 15.0px; width: 150.0px; height: 30.0px; font-size: 15.0px; color: rgb(255,0,0); text-align: center;"));
		// kept inside the page: width 900 on a 600 wide page, bottom 810 on an 800 high one
		assertTrue(html.contains("name=\"NAME2\"  rank=\"1\"  has-javascript=\"eform_calc_NAME2\" style=\"position: absolute; top: 1155.0px; left: 15.0px; width: 900.0px;"));
		// Radio buttons of one group share a name and are told apart by idx; here only the first
		// is checked.
		assertTrue(html.contains("<input  type=\"radio\"  name=\"agree\"  idx=\"0\"  checked=\"checked\"  value=\"AGREE_Y\""));
		assertTrue(html.contains("<input  type=\"radio\"  name=\"agree\"  idx=\"1\"  value=\"AGREE_N\""));
		assertTrue(html.contains("<input  type=\"checkbox\"  name=\"CHECK1\""));
		// Each combo item becomes an option whose value and text are the same label.
		assertTrue(html.contains("<option  value=\"A bank\" >A bank</option><option  value=\"B bank\" >B bank</option></select>"));
		assertTrue(html.contains("<input  type=\"button\"  name=\"SIGN1\""));
		assertTrue(html.contains("<input  type=\"file\"  name=\"PHOTO\""));
		// an outline is not kept inside the page
		assertTrue(html.contains("<span style=\"overflow: hidden; position: absolute; top: 1050.0px; left: 7.5px; width: 1350.0px; height: 300.0px;"));
		// Each field script becomes a named function; NAME2's has-javascript attribute above names
		// the second one.
		assertTrue(html.contains("<script  type=\"text/javascript\" >function eform_calc(a){ return a < 1; }</script>"));
		assertTrue(html.contains("<script  type=\"text/javascript\" >function eform_calc_NAME2(b){ return b; }</script>"));
		// The stream ends with the PAY field and then closes the outer div opened first.
		assertTrue(html.endsWith("name=\"PAY\" style=\"position: absolute; top: 15.0px; left: 15.0px; width: 75.0px; height: 30.0px; color: rgb(null); text-align: left; vertical-align: middle; \"></textarea></div>"));

		// With a page number, convert renders only that page: page 2 holds PAY, and asking for
		// page 3 is expected to give null.
		FormXML2FormHTMLConverter converter = new FormXML2FormHTMLConverter();
		assertTrue(converter.convert(sample(), 2, 600, 800, 1f).toString().contains("name=\"PAY\""));
		assertNull(converter.convert(sample(), 3, 600, 800, 1f));
	}

	@Test
	public void convertsGroupsToJson() throws Exception {
		FormXMLDocument doc = sample();
		// the rank groups take their fields' control type during the HTML conversion
		new FormXML2FormHTMLConverter().convert(doc, 600, 800, 1.5f);
		// The JSON converter is given the same page size and scale as the HTML pass.
		JsonNode json = new ObjectMapper().readTree(FormXML2FormJsonConverter.convert(doc.getJsonContainer(), 600, 800, 1.5f));

		assertEquals("{\"pageNo\":1,\"gatherGroupNo\":1,\"type\":\"pen\",\"field1\":\"NAME1\",\"field2\":\"SIGN1\",\"title\":\"Card\",\"contents\":\"I agree\"}", json.get("gatherGroups").get(0).toString());
		assertEquals("{\"pageNo\":1,\"syncFieldNo\":1,\"signatureField\":\"NAME1\",\"signField\":\"SIGN1\"}", json.get("syncFields").get(0).toString());
		assertEquals("{\"rankGroupNo\":1,\"type\":\"edit\",\"rankFields\":[\"NAME1\",\"NAME2\"]}", json.get("rankGroups").get(0).toString());
		// The second rank group takes combo as its type from its fields.
		assertEquals("combo", json.get("rankGroups").get(1).get("type").asText());
		assertEquals("{\"pageNo\":1,\"penSignEtcGatherGroupNo\":1,\"Field1\":\"NAME1\",\"Field2\":\"SIGN1\",\"Field3\":\"CHECK1\"}", json.get("penSignEtcGatherGroups").get(0).toString());
		// Zoom positions come out as strings, already scaled by 1.5 like the HTML.
		assertEquals("{\"pageNo\":1,\"zoomGroupNo\":1,\"zoomBtnField\":\"NAME1\",\"posX\":\"15.0\",\"posY\":\"30.0\",\"width\":\"450.0\",\"height\":\"60.0\"}", json.get("zoomGroups").get(0).toString());
		// Deposit and withdrawal are single objects, not arrays like the groups above.
		assertEquals("{\"sender\":\"NAME1\",\"pay\":\"PAY\"}", json.get("deposit").toString());
		assertEquals("{\"signatureField\":\"NAME2\",\"signField\":\"SIGN1\",\"pay\":\"PAY\"}", json.get("withdrawal").toString());
	}

	@Test
	public void namesScriptsByBodyAndReadsEachDocument() throws Exception {
		// A FIELD template filled with the name, the parameter and the returned value; B and C get
		// identical bodies.
		String script = "<FIELD NAME=\"%s\" TYPE=\"edit\"><JAVASCRIPT>function calc(%s){ return %s; }</JAVASCRIPT></FIELD>";
		String xml = "<FORM><PDF><TOTALPAGE>1</TOTALPAGE></PDF><BODY><PAGE NO=\"1\" TITLE=\"Apply\" CODE=\"A1\" MUSTREAD=\"true\">" + String.format(script, "A", "a", "a")
				+ String.format(script, "B", "b", "b") + String.format(script, "C", "b", "b")
				+ "</PAGE></BODY><DEPOSIT><SENDER>B</SENDER><PAY>C</PAY></DEPOSIT></FORM>";
		// The factory is asked for the form XML to form HTML pair, and its result is cast to the
		// concrete generator.
		FormXML2FormHTMLGenerator generator = (FormXML2FormHTMLGenerator) MFAIGeneratorFactory.getMFAIGenerator(MFAIType.FORMAT_FORM_XML, MFAIType.FORMAT_FORM_HTML);
		// The first run writes to a throwaway stream; afterwards getFormJson holds the sample's
		// deposit sender.
		generator.generate(FormXML2FormHTMLTest.class.getResourceAsStream("/sample-form.xml"), new ByteArrayOutputStream());
		assertTrue(generator.getFormJson().contains("\"sender\":\"NAME1\""));
		// the same generator on another document gives that document's page and JSON
		String html = generator.generate(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertTrue(generator.getFormJson(), generator.getFormJson().contains("\"sender\":\"B\""));
		// C repeats B's body, so it calls B's function
		assertEquals(html, 2, html.split("has-javascript=\"eform_calc_B\"").length - 1);
		// split takes a regex, so the parentheses are escaped; the number of parts minus one
		// counts matches only while the text does not end with the match, because split drops
		// trailing empty strings.
		assertEquals(1, html.split(">function eform_calc\\(a\\)").length - 1);

		// A direct parse of the same XML shows that the page's TITLE and MUSTREAD attributes are
		// read.
		FormXMLDocument doc = parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertEquals("Apply", doc.getPage(1).getTitle());
		assertTrue(doc.getPage(1).isMustread());

		FormHTMLTag tag = new FormHTMLTag(FormHTMLTagType.TEXT);
		// Turning password on and then off leaves the tag's type TEXT.
		tag.setPassword(true);
		tag.setPassword(false);
		assertEquals(FormHTMLTagType.TEXT, tag.getType());
		// The key is built at run time, so getPostfixString has to compare by content, not
		// identity, to give px for left.
		assertEquals("px", FormHTMLTag.getPostfixString(new StringBuilder("le").append("ft").toString()));
	}

	@Test
	public void refusesBadControlsAndGroups() throws Exception {
		try {
			// An unknown TYPE fails while parsing, with IllegalArgumentException rather than an
			// MFAICException.
			parse("<FIELD NAME=\"A\" TYPE=\"slider\"/>", "");
			fail("parsed an unknown control type");
		} catch (IllegalArgumentException e) {
			// expected
		}
		// Parsing accepts a GROUP that is not a number; only the conversion rejects it, with
		// UNKNOWN_ERROR.
		FormXMLDocument doc = parse("<FIELD NAME=\"R\" TYPE=\"radio\"><PROPERTIES GROUP=\"first\"/><VALUE>true</VALUE></FIELD>", "");
		try {
			new FormXML2FormHTMLConverter().convert(doc, 600, 800, 1f);
			fail("converted a radio group that is not a number");
		} catch (MFAICException e) {
			assertEquals(MFAICError.UNKNOWN_ERROR, e.getMfaicError());
		}
		try {
			// A ZOOMPOSFIELD with three values is already refused at parse time, as DOM_EXCEPTION.
			parse("", "<ZOOMGROUPS><PAGE NO=\"1\"><ZOOMGROUP NO=\"1\"><ZOOMPOSFIELD>1,2,3</ZOOMPOSFIELD></ZOOMGROUP></PAGE></ZOOMGROUPS>");
			fail("parsed a zoom position of three values");
		} catch (MFAICException e) {
			assertEquals(MFAICError.DOM_EXCEPTION, e.getMfaicError());
		}
	}
}
