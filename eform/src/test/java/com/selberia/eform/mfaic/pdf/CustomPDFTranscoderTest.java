/*
 * Tests CustomPDFTranscoder, which takes PDFTranscoder hints, reports its stages to a NetCounter
 * and uses CachedFontManager's fonts once they are set up. The single test transcodes one small
 * SVG twice, before and after TestFonts.initialize. It inspects each resulting PDF with PDFBox for
 * page size, text and embedded font, and checks the order of the reported stages.
 */
package com.selberia.eform.mfaic.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selberia.eform.mfaic.pdf.fop.CustomPDFTranscoder;
import com.selberia.eform.mfaic.pdf.pdfbox.font.CachedFontManager;
import com.selberia.eform.mfaic.util.NetCounter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.fop.svg.PDFTranscoder;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

public class CustomPDFTranscoderTest {
	/**
	 * The text asks for DejaVu Serif, so the second run can check that this font was embedded from
	 * the cache.
	 */
	public static final String SVG = "<svg xmlns='http://www.w3.org/2000/svg' width='300' height='200'>"
			+ "<rect x='10' y='10' width='100' height='50' fill='blue'/>"
			+ "<text x='20' y='150' font-family='DejaVu Serif' font-size='20'>Hello SVG</text></svg>";

	/**
	 * Records each mode in call order instead of passing it on to NetCounter.
	 */
	static class RecordingCounter extends NetCounter {
		final List<Integer> modes = new ArrayList<Integer>();

		@Override
		public void setMode(int mode) {
			modes.add(mode);
		}
	}

	/**
	 * Only width and height are hinted; the PDF is loaded from the bytes written, and the caller
	 * must close it.
	 */
	static PDDocument transcode(NetCounter counter) throws Exception {
		CustomPDFTranscoder transcoder = new CustomPDFTranscoder();
		transcoder.setNetCounter(counter);
		transcoder.addTranscodingHint(PDFTranscoder.KEY_WIDTH, 400f);
		transcoder.addTranscodingHint(PDFTranscoder.KEY_HEIGHT, 200f);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		transcoder.transcode(new TranscoderInput(new ByteArrayInputStream(SVG.getBytes("UTF-8"))), new TranscoderOutput(bos));
		return PDDocument.load(bos.toByteArray());
	}

	/**
	 * Returns the name of whichever font is listed first, or null when the page has none; the test
	 * page has one text element.
	 */
	static String fontName(PDDocument doc) throws Exception {
		PDResources resources = doc.getPage(0).getResources();
		for (COSName name : resources.getFontNames()) {
			return resources.getFont(name).getName();
		}
		return null;
	}

	/**
	 * One method, since the font manager is set up once a JVM: first FOP's own fonts, then the
	 * folder's.
	 */
	@Test
	public void transcodesWithDefaultThenCachedFonts() throws Exception {
		// The font manager must still be unset so that the first run takes the default path.
		assertNull(CachedFontManager.getFontInfo());
		// A null counter is accepted.
		try (PDDocument doc = transcode(null)) {
			// 400 by 200 pixels at 96 dpi
			assertEquals(300f, doc.getPage(0).getMediaBox().getWidth(), 0.5f);
			// Likewise, 200 pixels gives 150 points.
			assertEquals(150f, doc.getPage(0).getMediaBox().getHeight(), 0.5f);
			assertEquals("Hello SVG", new PDFTextStripper().getText(doc).trim());
		}

		TestFonts.initialize();
		RecordingCounter counter = new RecordingCounter();
		try (PDDocument doc = transcode(counter)) {
			assertEquals("Hello SVG", new PDFTextStripper().getText(doc).trim());
			// The subset prefix before + varies, so only the suffix is compared, and the name
			// doubles as the failure message.
			assertTrue(fontName(doc), fontName(doc).endsWith("+DejaVuSerif"));
		}
		// The stages are reported in this order, each once.
		assertEquals(Arrays.asList(NetCounter.MODE_START_SVG2PDF, NetCounter.MODE_SVG2PDF_SETUPIMAGEINFRA,
				NetCounter.MODE_SVG2PDF_TRANSCODE, NetCounter.MODE_SVG2PDF_PAINT), counter.modes);
	}
}
