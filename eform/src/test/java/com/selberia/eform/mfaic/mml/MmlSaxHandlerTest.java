/*
 * Tests the MML reader. MML2PDFProcessor parses a stream into an MML file of documents, each with
 * attribute tables, variables and pages of typed controls. The first test walks the sample.mml
 * resource section by section. The second checks that toMML output reads back to the same text,
 * and the third that malformed input surfaces as SAX_EXCEPTION. The last checks that
 * MML2FormDataGenerator builds a JSON field template both to a stream and beside every MML file
 * found under a folder tree.
 */
package com.selberia.eform.mfaic.mml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.mml.vo.MmlCtlChart;
import com.selberia.eform.mfaic.mml.vo.MmlCtlFormField;
import com.selberia.eform.mfaic.mml.vo.MmlCtlFormFieldType;
import com.selberia.eform.mfaic.mml.vo.MmlCtlImage;
import com.selberia.eform.mfaic.mml.vo.MmlCtlRect;
import com.selberia.eform.mfaic.mml.vo.MmlCtlRoundRect;
import com.selberia.eform.mfaic.mml.vo.MmlCtlText;
import com.selberia.eform.mfaic.mml.vo.MmlCtlType;
import com.selberia.eform.mfaic.mml.vo.MmlDocument;
import com.selberia.eform.mfaic.mml.vo.MmlPage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MmlSaxHandlerTest {
	/**
	 * JUnit gives each test a fresh temporary folder and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Returns the processor itself, because tests read the file, the page count and the first
	 * document from it.
	 */
	static MML2PDFProcessor read(InputStream is) throws MFAICException {
		MML2PDFProcessor processor = new MML2PDFProcessor();
		processor.process(is);
		return processor;
	}

	static MML2PDFProcessor read(String mml) throws Exception {
		return read(new ByteArrayInputStream(mml.getBytes("UTF-8")));
	}

	@Test
	public void readsEverySectionAndControl() throws Exception {
		MML2PDFProcessor processor = read(MmlSaxHandlerTest.class.getResourceAsStream("/sample.mml"));
		// The sample holds one document, whose pages total two.
		assertEquals(1, processor.getMmlFile().getDocuments().size());
		assertEquals(2, processor.getNumberOfPages());
		MmlDocument doc = processor.getFirstDocument();
		assertEquals("Sample", doc.getTitle());
		assertEquals("eform", doc.getAuthor());
		assertEquals("0", doc.getPageInfoCover());
		// Attribute tables are looked up by id, and colours are read as packed RGB integers.
		assertEquals("DejaVu Serif", doc.getFont(1).getName());
		assertEquals(0xFF0000, doc.getTextAttr(1).getColor());
		assertTrue(doc.getTextAttr(1).isBold());
		assertEquals(120, doc.getTextAttr(0).getFontSize());
		assertEquals(2.0f, doc.getLineAttr(1).getWidth(), 0f);
		assertEquals(0.5f, doc.getFaceAttr(1).getAlpha(), 0f);
		assertEquals(0xFFFF00, doc.getFormFieldAttr("main").getHighlightColor());
		assertEquals("2026-12-16", doc.getVariable("today"));
		assertEquals("http://localhost/ds", doc.getDsUrl());

		MmlPage page = doc.getPages().get(0);
		// The width stays in the file's units: 8270 thousandths of an inch is the 595.4 point
		// width the PDF test expects.
		assertEquals(8270, page.getWd());
		// Controls keep document order, so the indexes below pick out particular controls of the
		// sample.
		assertEquals(20, page.getControls().size());
		MmlCtlRect rect = (MmlCtlRect) page.getControls().get(0);
		assertEquals(2500, rect.getWidth());
		assertEquals(0x0000FF, rect.getLineAttr().getColor());
		MmlCtlRoundRect roundRect = (MmlCtlRoundRect) page.getControls().get(1);
		assertEquals(200, roundRect.getAw());
		MmlCtlText text = (MmlCtlText) page.getControls().get(3);
		assertEquals("Hello MML", text.getText());
		assertEquals(1, text.getHorizontalAlign());
		// A text control keeps a reference back to the document that owns it.
		assertEquals(doc, text.getDocument());
		MmlCtlText runs = (MmlCtlText) page.getControls().get(4);
		// A text with runs keeps each run's text and its own text attribute separately.
		assertEquals(2, runs.getTextSubs().size());
		assertEquals("run two", runs.getTextSubs().get(1).getText());
		assertEquals(0xFF0000, runs.getTextSubs().get(1).getTextAttr().getColor());
		assertTrue(((MmlCtlImage) page.getControls().get(5)).getData().startsWith("data:image/png;base64,iVBOR"));
		// Chart data is the SVG as markup text, with the ampersand still escaped.
		assertEquals("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"300\" height=\"200\"><rect x=\"10\" y=\"10\" width=\"100\" height=\"50\" fill=\"blue\"></rect>"
				+ "<text x=\"20\" y=\"150\" font-size=\"20\">Chart &amp; data</text></svg>", ((MmlCtlChart) page.getControls().get(6)).getData());

		MmlCtlFormField name = (MmlCtlFormField) page.getControls().get(7);
		assertEquals(MmlCtlFormFieldType.FF_TEXTFIELD, name.getType());
		assertEquals("main", name.getFormId());
		assertEquals("Your name", name.getPhrase());
		assertTrue(((MmlCtlFormField) page.getControls().get(9)).isPassword());
		// A radio field carries both its group id and its own value.
		MmlCtlFormField female = (MmlCtlFormField) page.getControls().get(12);
		assertEquals("GENDER", female.getGroupId());
		assertEquals("F", female.getValue());
		assertEquals("B bank", ((MmlCtlFormField) page.getControls().get(13)).getItems().get(1).getLabel());
		assertEquals("Sign here", ((MmlCtlFormField) page.getControls().get(17)).getBt());
		MmlCtlFormField submit = (MmlCtlFormField) page.getControls().get(18);
		assertEquals(MmlCtlFormFieldType.FF_SUBMIT, submit.getType());
		assertEquals("Send", submit.getText());
		assertEquals(1, ((MmlCtlText) page.getControls().get(19)).getFt());
		// The second page begins with a CTL_TL control.
		assertEquals(MmlCtlType.CTL_TL, doc.getPages().get(1).getControls().get(0).getCtlType());
	}

	@Test
	public void toMMLReadsBackTheSame() throws Exception {
		MmlDocument doc = read(MmlSaxHandlerTest.class.getResourceAsStream("/sample.mml")).getFirstDocument();
		String mml = doc.toMML();
		MmlDocument again = read(mml).getFirstDocument();
		// Output from two toMML calls is compared, not the source file, so layout differences
		// between the resource and the written MML do not matter.
		assertEquals(mml, again.toMML());
		// Sample forms of the written output: double-quoted attributes, elements with no content
		// self-closed, and the chart's SVG inline.
		assertTrue(mml.contains("<FT id=\"1\" fn=\"DejaVu Serif\"/>"));
		assertTrue(mml.contains("<RR lid=\"0\" fid=\"0\" sx=\"3500\" sy=\"500\" ex=\"6000\" ey=\"1500\" aw=\"200\" ah=\"200\" cl=\"0\"/>"));
		assertTrue(mml.contains("<CT sx=\"2000\" sy=\"3500\" ex=\"5000\" ey=\"5500\"><svg "));
	}

	@Test
	public void malformedMmlIsASaxError() throws Exception {
		// One element left unclosed and one page number that is not a number; both must give
		// SAX_EXCEPTION.
		String[] bad = {"<MML><DOCUMENT><BODY><PG no=\"1\"></DOCUMENT></MML>",
				"<MML><DOCUMENT><BODY><PG no=\"one\"/></BODY></DOCUMENT></MML>"};
		for (String mml : bad) {
			try {
				read(mml);
				fail("read " + mml);
			} catch (MFAICException e) {
				assertEquals(MFAICError.SAX_EXCEPTION, e.getMfaicError());
			}
		}
		// A PG outside any DOCUMENT is not an error, but it leaves no first document.
		assertNull(read("<MML><PG no=\"1\"/></MML>").getFirstDocument());
	}

	@Test
	public void makesFormDataTemplate() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		new MML2FormDataGenerator().generate(MmlSaxHandlerTest.class.getResourceAsStream("/sample.mml"), bos);
		String json = bos.toString("UTF-8");
		// A text field's desc joins its placeholder and its label.
		assertTrue(json, json.startsWith("{\"version\":\"1.0\",\"service\":\"S100\",\"datasource\":\"crm\",\"forms\":[{\"id\":\"main\",\"fields\":["
				+ "{\"id\":\"NAME\",\"type\":\"tf\",\"value\":\"\",\"desc\":\"ph:Your name, lb:Name\"},"));
		// A radio group's desc lists each label with its value in parentheses, each followed by a
		// comma.
		assertTrue(json, json.contains("{\"id\":\"GENDER\",\"type\":\"rg\",\"value\":\"\",\"desc\":\"Male(M),Female(F),\"}"));
		assertTrue(json, !json.contains("SEND"));

		// makeFormFieldTemplate walks into subfolders, accepts the upper-case .MML extension, and
		// writes name_template.json beside each file with the same content as the stream output;
		// names starting with a dot are skipped.
		File folder = tmp.newFolder("forms", "sub");
		Files.copy(MmlSaxHandlerTest.class.getResourceAsStream("/sample.mml"), new File(folder, "apply.MML").toPath());
		Files.copy(MmlSaxHandlerTest.class.getResourceAsStream("/sample.mml"), new File(folder, ".hidden.mml").toPath());
		MML2FormDataGenerator.makeFormFieldTemplate(new File(tmp.getRoot(), "forms"));
		assertEquals(json, new String(Files.readAllBytes(new File(folder, "apply_template.json").toPath()), "UTF-8"));
		assertFalse(new File(folder, ".hidden_template.json").exists());
	}
}
