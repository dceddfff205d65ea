/*
 * Exercises the PDF editor end to end: each test builds a document through PDFEditor, its
 * PDFDocument and PDFPage, saves it to a temporary file, then reopens it with plain PDFBox to
 * check text, fonts, images or metadata. Fonts come from the static CachedFontManager, which the
 * class-level set-up points at the TestFonts folder before any test runs, so every test shares
 * that one font state. The last test also renders the saved file through PDF2ImageProcessor.
 */
package com.selberia.eform.mfaic.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.pdf.pdfbox.editing.InverseMatrix;
import com.selberia.eform.mfaic.pdf.pdfbox.editing.PDFDocument;
import com.selberia.eform.mfaic.pdf.pdfbox.editing.PDFPage;
import com.selberia.eform.mfaic.pdf.pdfbox.editing.PDFTextList;
import com.selberia.eform.mfaic.pdf.pdfbox.editing.PDFTextParameters;
import com.selberia.eform.mfaic.pdf.pdfbox.editing.PDFUnit;
import com.selberia.eform.mfaic.pdf.pdfbox.editing.TextAlign;
import com.selberia.eform.mfaic.pdf.pdfbox.font.CachedFontManager;
import com.selberia.eform.mfaic.pdf.pdfbox.font.FontManager;
import com.selberia.eform.mfaic.pdf.pdfbox.phmodel.font.PDType0Font2;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontFactory;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PDFEditorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * TestFonts.initialize copies the fonts and sets up CachedFontManager only on its first call
	 * in the JVM, so this class and PDFFontFactoryTest share one folder.
	 */
	@BeforeClass
	public static void fonts() throws Exception {
		TestFonts.initialize();
	}

	/**
	 * Writes a 20 by 10 all-black PNG (a new TYPE_INT_RGB image is zero-filled) as image.png,
	 * replacing any earlier one in the same folder.
	 */
	static File image(File folder) throws Exception {
		BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		File file = new File(folder, "image.png");
		ImageIO.write(image, "png", file);
		return file;
	}

	@Test
	public void servesRequiredOptionalAndCollectionFonts() throws Exception {
		// Each name is a face's full name: Sans comes from the required folder, Serif from the
		// optional one, and Sans Bold from the second face of the collection.
		assertNotNull(CachedFontManager.getFont("DejaVu Sans"));
		assertNotNull(CachedFontManager.getFont("DejaVu Serif"));
		assertNotNull(CachedFontManager.getFont("DejaVu Sans Bold"));
		try (PDDocument doc = new PDDocument()) {
			// The loaded font carries the name DejaVuSans-Bold, not the full name it was asked
			// for.
			assertEquals("DejaVuSans-Bold", FontManager.loadFont("DejaVu Sans Bold", doc).getName());
		}
		// the collection is known under this name, but no face has it as its full name
		for (String name : new String[] {"No Such Font", "DejaVuSansMono"}) {
			try {
				CachedFontManager.getFont(name);
				fail("served " + name);
			} catch (MFAICException e) {
				assertEquals(MFAICError.NOT_SUPPORTED_FONT, e.getMfaicError());
			}
		}

		PDFEditor first = new PDFEditor();
		first.create();
		PDFont mono = first.getPDFDocument().loadFont("DejaVu Sans Mono");
		assertEquals("DejaVuSansMono", mono.getName());
		// another document gets its own copy of the cached font
		PDFEditor second = new PDFEditor();
		second.create();
		PDFont copy = second.getPDFDocument().loadFont("DejaVu Sans Mono");
		assertTrue(copy instanceof PDType0Font2);
		assertNotSame(mono.getCOSObject(), copy.getCOSObject());
		PDFTextParameters params = new PDFTextParameters();
		params.setText("from the clone");
		params.setFontInfo(copy, 12);
		params.setRect(10, 10, 200, 40);
		// Drawing with the copy and reading the text back shows that it works in its own document,
		// not only that it is a different object.
		second.addPage().drawMemo(params);
		File saved = tmp.newFile("clone.pdf");
		second.saveAs(saved);
		second.close();
		first.close();
		try (PDDocument doc = PDDocument.load(saved)) {
			assertEquals("from the clone", new PDFTextStripper().getText(doc).trim());
		}
		try {
			// A folder path that doesn't exist is reported as CONFIGURATION_EXCEPTION.
			CachedFontManager.initialize(new File(tmp.getRoot(), "none").getPath());
			fail("set up fonts from a missing folder");
		} catch (MFAICException e) {
			assertEquals(MFAICError.CONFIGURATION_EXCEPTION, e.getMfaicError());
		}
	}

	@Test
	public void drawsMemosTextImageAndPolyline() throws Exception {
		PDFEditor editor = new PDFEditor();
		editor.create();
		PDFDocument pdfDocument = editor.getPDFDocument();
		PDFont sans = pdfDocument.loadFont("DejaVu Sans");
		PDFont serif = pdfDocument.loadFont("DejaVu Serif");
		PDFPage page = editor.addPage();

		// One parameter object is reused, so each setter carries over to the later memos: all four
		// use the sans font at size 10, and bold and italic are switched back off after the
		// second.
		PDFTextParameters params = new PDFTextParameters();
		params.setText("first memo\nsecond line");
		params.setFontInfo(sans, 10);
		params.setRect(10, 10, 100, 100);
		page.drawMemo(params);
		params.setRect(120, 10, 100, 100);
		params.setBold(true);
		params.setItalic(true);
		page.drawMemo(params, false, true);
		params.setBold(false);
		params.setItalic(false);
		params.setText("centred underlined");
		params.setTextAlign(TextAlign.CENTER);
		params.setUnderline(true);
		params.setRect(230, 10, 100, 100);
		page.drawMemo(params, true, true);
		params.setText("right struck");
		params.setTextAlign(TextAlign.RIGHT_CENTER);
		params.setUnderline(false);
		params.setStrike(true);
		params.setColor(Color.BLUE);
		params.setRect(340, 10, 100, 100);
		page.drawMemo(params);

		PDFTextParameters text = new PDFTextParameters();
		text.setText("plain serif text");
		text.setFontInfo(serif, 14);
		text.setRect(10, 200, 300, 30);
		// Page index 0 is the page added above; addText and addImage go through the editor rather
		// than through the page object.
		editor.addText(0, text);
		editor.addImage(0, image(tmp.getRoot()), 10, 300, 40, 20);
		List<Point2D.Float> line = Arrays.asList(new Point2D.Float(10, 400), new Point2D.Float(100, 420), new Point2D.Float(200, 400));
		page.drawPolyLine(line, Color.RED, 2f, 0.5f);
		// the points are left as they were, so the same line can be drawn again
		page.drawPolyLine(line, Color.YELLOW, 9f, 0.5f);
		assertEquals(new Point2D.Float(100, 420), line.get(1));

		File saved = tmp.newFile("memo.pdf");
		editor.saveAs(saved);
		editor.close();

		try (PDDocument doc = PDDocument.load(saved)) {
			String found = new PDFTextStripper().getText(doc);
			// The bold-italic copy of the first memo repeats its text, so each string only needs
			// to appear once.
			for (String expected : new String[] {"first memo", "second line", "centred underlined", "right struck", "plain serif text"}) {
				assertTrue(found, found.contains(expected));
			}
			PDResources resources = doc.getPage(0).getResources();
			int fonts = 0;
			for (COSName name : resources.getFontNames()) {
				// embedded as a subset
				assertTrue(resources.getFont(name).isEmbedded());
				// A subset font's name is six capital letters and a plus sign before the base
				// name, for example ABCDEF+DejaVuSans.
				assertTrue(resources.getFont(name).getName(), resources.getFont(name).getName().matches("[A-Z]{6}\\+DejaVu.*"));
				fonts++;
			}
			// Bold and italic add no font resource of their own: only the sans and serif loaded
			// above reach the page.
			assertEquals(2, fonts);
			int images = 0;
			for (COSName name : resources.getXObjectNames()) {
				images += resources.isImageXObject(name) ? 1 : 0;
			}
			assertEquals(1, images);
		}
	}

	@Test
	public void removesGlyphsTheFontLacks() throws Exception {
		PDFEditor editor = new PDFEditor();
		editor.create();
		PDFont sans = editor.getPDFDocument().loadFont("DejaVu Sans");
		PDFPage page = editor.addPage();
		// U+AC00 has no glyph in DejaVu Sans, so it is dropped while the Latin letters on either
		// side stay.
		assertEquals("ab", page.removeInvalidGlypse(sans, "a\uAC00b"));
		// With no font nothing is checked and the text comes back whole.
		assertEquals("a\uAC00b", page.removeInvalidGlypse(null, "a\uAC00b"));
		// a Type 0 font whose descendant is a CFF font is left alone
		COSDictionary cid = new COSDictionary();
		cid.setItem(COSName.TYPE, COSName.FONT);
		cid.setItem(COSName.SUBTYPE, COSName.CID_FONT_TYPE0);
		cid.setName(COSName.BASE_FONT, "NoSuchCid");
		COSArray descendants = new COSArray();
		descendants.add(cid);
		COSDictionary type0 = new COSDictionary();
		type0.setItem(COSName.TYPE, COSName.FONT);
		type0.setItem(COSName.SUBTYPE, COSName.TYPE0);
		type0.setName(COSName.BASE_FONT, "NoSuchCid");
		type0.setItem(COSName.ENCODING, COSName.IDENTITY_H);
		type0.setItem(COSName.DESCENDANT_FONTS, descendants);
		PDFont cff = PDFontFactory.createFont(type0);
		assertEquals("a\uAC00b", page.removeInvalidGlypse(cff, "a\uAC00b"));
		// PDFTextList keeps the same rule as the page for such a font.
		assertEquals("a\uAC00b", new PDFTextList(new Rectangle(0, 0, 10, 10)).removeInvalidGlypse(cff, "a\uAC00b"));
		editor.close();
	}

	@Test
	public void mapsUnitsAndTurnedPages() throws Exception {
		// a 25.4 mm inch is a thousand thousandths
		assertEquals(1000f, PDFUnit.getThousandInch(PDFUnit.MM, 25.4f), 0.01f);
		// rotate(90) maps (1, 0) to (0, -1): with cos 90 = 0 and sin 90 = 1, x' = x·0 + y·1 = 0
		// and y' = -x·1 + y·0 = -1, a clockwise turn, which is the inverse of the usual
		// counter-clockwise one.
		InverseMatrix matrix = new InverseMatrix();
		matrix.rotate(90);
		Point2D turned = matrix.transformPoint(1, 0);
		assertEquals(0, turned.getX(), 1e-6);
		assertEquals(-1, turned.getY(), 1e-6);
	}

	@Test
	public void attachesImagesAsPages() throws Exception {
		File target = tmp.newFile("target.pdf");
		// The target starts with one blank page and each attached image adds one, giving 1 + 2 =
		// 3.
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage());
			doc.save(target);
		}
		File image = image(tmp.getRoot());
		// The missing middle file is passed over without an error, and the return value counts
		// only the two images that were attached.
		assertEquals(2, new PDFEditor().attachImages(target, Arrays.asList(image, new File(tmp.getRoot(), "missing.png"), image)));
		try (PDDocument doc = PDDocument.load(target)) {
			assertEquals(3, doc.getNumberOfPages());
		}
		try {
			// An empty list is rejected with IO_EXCEPTION rather than returning 0.
			new PDFEditor().attachImages(target, new ArrayList<File>());
			fail("attached no images");
		} catch (MFAICException e) {
			assertEquals(MFAICError.IO_EXCEPTION, e.getMfaicError());
		}
	}

	@Test
	public void addsPdfAMetadataAndRendersPages() throws Exception {
		PDFEditor editor = new PDFEditor();
		editor.create();
		editor.addPage();
		// The given string becomes the document title, and the XMP marks the file as PDF/A part 1
		// with one output intent carrying a destination profile, all checked below.
		editor.getPDFDocument().addMetadataFromDocInfo("FORM01");
		File saved = tmp.newFile("meta.pdf");
		editor.saveAs(saved);
		editor.close();
		try (PDDocument doc = PDDocument.load(saved)) {
			assertEquals("FORM01", doc.getDocumentInformation().getTitle());
			String xmp = new String(doc.getDocumentCatalog().getMetadata().toByteArray(), "UTF-8");
			assertTrue(xmp, xmp.contains("<pdfaid:part>1</pdfaid:part>"));
			assertEquals(1, doc.getDocumentCatalog().getOutputIntents().size());
			assertNotNull(doc.getDocumentCatalog().getOutputIntents().get(0).getDestOutputIntent());
		}

		PDF2ImageProcessor processor = new PDF2ImageProcessor();
		processor.process(new FileInputStream(saved));
		assertEquals(1, processor.getNumberOfPages());
		// The width follows from the page width in points: 595.28 × 96 / 72 ≈ 793.7, cut to 793
		// pixels.
		BufferedImage rendered = processor.renderImage(0);
		// a 96 dpi A4 page
		assertEquals(793, rendered.getWidth());
		processor.close();
		try {
			// A processor that was given no document reports NULL_POINTER_EXCEPTION as its error
			// code.
			new PDF2ImageProcessor().renderImage(0);
			fail("rendered without a document");
		} catch (MFAICException e) {
			assertEquals(MFAICError.NULL_POINTER_EXCEPTION, e.getMfaicError());
		}
	}
}
