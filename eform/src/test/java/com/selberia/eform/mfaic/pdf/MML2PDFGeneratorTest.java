/*
 * Tests MML2PDFGenerator on the sample.mml resource, once with user data from sample_REQ.json and
 * a barcode and once with neither. Each PDF is read back with PDFBox for page count and size,
 * extracted text, image XObjects and raw content operators. A second test checks that MML without
 * a DOCUMENT is refused.
 */
package com.selberia.eform.mfaic.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.mml.formdata.MmlFormManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.BeforeClass;
import org.junit.Test;

public class MML2PDFGeneratorTest {
	/**
	 * Fonts are set up once for the class, before any PDF is drawn.
	 */
	@BeforeClass
	public static void fonts() throws Exception {
		TestFonts.initialize();
	}

	/**
	 * User data is set before generate runs, and printBarcode is passed straight through; the
	 * caller closes the returned document.
	 */
	static PDDocument generate(boolean withData, boolean printBarcode) throws Exception {
		MML2PDFGenerator generator = new MML2PDFGenerator();
		if (withData) {
			MmlFormManager formManager = new MmlFormManager();
			formManager.loadFromString(IOUtils.toString(MML2PDFGeneratorTest.class.getResourceAsStream("/sample_REQ.json"), "UTF-8"));
			generator.setUserData(formManager);
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream mml = MML2PDFGeneratorTest.class.getResourceAsStream("/sample.mml");
		generator.generate(mml, bos, printBarcode);
		return PDDocument.load(bos.toByteArray());
	}

	/**
	 * Counts image XObjects only, leaving out form XObjects such as the one drawn with /Form2 Do.
	 */
	static int images(PDResources resources) throws Exception {
		int images = 0;
		for (COSName name : resources.getXObjectNames()) {
			images += resources.isImageXObject(name) ? 1 : 0;
		}
		return images;
	}

	@Test
	public void drawsEveryControlWithUserData() throws Exception {
		try (PDDocument doc = generate(true, true)) {
			assertEquals(2, doc.getNumberOfPages());
			// A4 in thousandths of an inch
			assertEquals(595.4f, doc.getPage(0).getMediaBox().getWidth(), 0.5f);
			PDFTextStripper stripper = new PDFTextStripper();
			// Text is taken from page 1 only; the page 2 footer is checked against the whole
			// document below.
			stripper.setEndPage(1);
			String page1 = stripper.getText(doc);
			for (String expected : new String[] {"Hello MML", "Run one", "run two", "Chart & data", "Hong Gildong",
					"Sejong-daero", "****", "I agree", "Male", "Female", "B bank", "scan.pdf", "Sign here", "Send", "1/2", "Memo text"}) {
				assertTrue(expected + " in " + page1, page1.contains(expected));
			}
			assertTrue(new PDFTextStripper().getText(doc).contains("- 02 of 02 -"));
			PDResources resources = doc.getPage(0).getResources();
			// the red IM image and photo, the blue signature and pen, and the barcode strip, each
			// image once
			assertEquals(3, images(resources));
			// ISO-8859-1 maps each byte to one char, so binary content survives and operators can
			// be searched as text.
			String content = new String(IOUtils.toByteArray(doc.getPage(0).getContents()), "ISO-8859-1");
			// the red polyline with its alpha, the chart, rects and lines
			assertTrue(content.contains("1 0 0 RG") && content.contains("/gs1 gs") && content.contains("/Form2 Do"));
			// re draws rectangles and l draws line segments.
			assertTrue(content.contains(" re\n") && content.contains(" l\n"));
		}
		try (PDDocument doc = generate(false, false)) {
			String text = new PDFTextStripper().getText(doc);
			// Without user data the filled values are absent and only one image remains.
			assertTrue(text.contains("Hello MML") && !text.contains("Hong Gildong") && !text.contains("Memo text"));
			assertEquals(1, images(doc.getPage(0).getResources()));
		}
	}

	@Test
	public void refusesMmlWithoutDocument() throws Exception {
		try {
			// An MML root with no DOCUMENT must fail with INVALID_MML_FORMAT rather than yield an
			// empty PDF.
			new MML2PDFGenerator().generate(new ByteArrayInputStream("<MML version=\"2.7\"></MML>".getBytes("UTF-8")), new ByteArrayOutputStream());
			fail("made a PDF without a document");
		} catch (MFAICException e) {
			assertEquals(MFAICError.INVALID_MML_FORMAT, e.getMfaicError());
		}
	}
}
