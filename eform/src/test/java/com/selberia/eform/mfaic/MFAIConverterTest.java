/*
 * Runs the converters end to end on small documents built in code or read from test resources. The
 * conversions are PDF to an SVG package with form meta and thumbnails, form XML to HTML, SVG to
 * JPEG, PNG, TIFF and PDF, and PDF to MML and to images. Output is checked by reading it back with
 * SvgListReader, MML2PDFProcessor, ImageIO or PDFBox, not by comparing bytes. Inputs are rebuilt
 * for every call because converters consume their streams. Generators from MFAIGeneratorFactory
 * are set up with setters before generate, and failures are matched by their MFAICError.
 */
package com.selberia.eform.mfaic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.selberia.eform.mfaic.common.MFAIGeneratorFactory;
import com.selberia.eform.mfaic.common.MFAIType;
import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.formhtml.FormXML2FormHTMLGenerator;
import com.selberia.eform.mfaic.image.PDF2ImageGenerator;
import com.selberia.eform.mfaic.mml.MML2PDFProcessor;
import com.selberia.eform.mfaic.mml.PDF2MMLGenerator;
import com.selberia.eform.mfaic.mml.generating.MMLGraphics2D;
import com.selberia.eform.mfaic.mml.vo.MmlCtl;
import com.selberia.eform.mfaic.mml.vo.MmlCtlText;
import com.selberia.eform.mfaic.mml.vo.MmlCtlType;
import com.selberia.eform.mfaic.mml.vo.MmlDocument;
import com.selberia.eform.mfaic.mml.vo.MmlPage;
import com.selberia.eform.mfaic.pdf.CustomPDFTranscoderTest;
import com.selberia.eform.mfaic.pdf.TestFonts;
import com.selberia.eform.mfaic.pdf.pdfbox.editing.PDFUnit;
import com.selberia.eform.mfaic.svg.PDF2SVGGenerator;
import com.selberia.eform.mfaic.svg.PDF2SVGRendererTest;
import com.selberia.eform.mfaic.util.NetCounter;
import com.selberia.eform.svgpack.SvgListHeader;
import com.selberia.eform.svgpack.SvgListPage;
import com.selberia.eform.svgpack.SvgListReader;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MFAIConverterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Saves the two-page sample document to bytes and closes it, so each caller can make a fresh
	 * stream from the result.
	 */
	static byte[] samplePDF() throws Exception {
		try (PDDocument doc = PDF2SVGRendererTest.samplePDF()) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			doc.save(bos);
			return bos.toByteArray();
		}
	}

	/**
	 * A new stream on each call, because each conversion reads its input to the end.
	 */
	static InputStream svg() throws Exception {
		return new ByteArrayInputStream(CustomPDFTranscoderTest.SVG.getBytes("UTF-8"));
	}

	static void assertError(MFAICError error, MFAICException e) {
		// The exception message is the assertion message, so a wrong error code shows its cause.
		assertEquals(e.getMessage(), error, e.getMfaicError());
	}

	@Test
	public void convertsPdfToSvgPackageWithForms() throws Exception {
		File pdf = tmp.newFile("in.pdf");
		Files.write(pdf.toPath(), samplePDF());
		File xml = tmp.newFile("form.xml");
		Files.copy(MFAIConverterTest.class.getResourceAsStream("/sample-form.xml"), xml.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		File izsv = new File(tmp.getRoot(), "out.izsv");
		// The same call with scale 1 and the two flags the other way round is made below, and
		// there the output has no text elements, no thumbnail and no meta.
		MFAIConverter.convertPDF2SVG(pdf.getPath(), xml.getPath(), izsv.getPath(), 1.5f, true, false);

		SvgListReader reader = new SvgListReader(new java.io.FileInputStream(izsv));
		SvgListHeader header = reader.readHeader();
		assertEquals(2, header.getPageCount());
		// The form JSON in the header comes from sample-form.xml: its first gather group has type
		// pen.
		assertEquals("pen", new ObjectMapper().readTree(header.getFormInfo()).get("gatherGroups").get(0).get("type").asText());
		List<SvgListPage> pages = new ArrayList<SvgListPage>();
		reader.readPages(1, 2, pages);
		reader.close();
		String svg = pages.get(0).getSvg();
		// 892.913 is 1.5 times a 595.276-point page width, so the scale reaches the SVG size.
		assertTrue(svg.contains("width=\"892.913"));
		// Each character gets its own text element. "Big redsmall blue" has 17 characters, and
		// split gives one more piece than there are matches, hence minus 1.
		assertEquals("Big redsmall blue".length(), svg.split("<text ").length - 1);
		assertTrue(svg.contains(">B</text"));
		// the form page scaled like the svg, one for each page
		assertTrue(pages.get(0).getMeta(), pages.get(0).getMeta().startsWith("<div  class=\"eformMeta\" style=\"position: absolute; top: 0px; left: 0px; width: 892.913"));
		// Each page's meta holds only the fields of that page: NAME1 on the first, PAY on the
		// second.
		assertTrue(pages.get(0).getMeta().contains("name=\"NAME1\""));
		assertTrue(pages.get(1).getMeta().contains("name=\"PAY\""));
		BufferedImage thumbnail = ImageIO.read(new ByteArrayInputStream(pages.get(0).getThumbnail()));
		// Thumbnails are JPEG, which starts with the bytes FF D8.
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, java.util.Arrays.copyOf(pages.get(0).getThumbnail(), 2));
		assertEquals(148, thumbnail.getWidth());

		ByteArrayOutputStream shapes = new ByteArrayOutputStream();
		// The stream overload, with no form XML and scale 1.
		MFAIConverter.convertPDF2SVG(new ByteArrayInputStream(samplePDF()), null, shapes, 1f, false, true);
		SvgListPage page = new SvgListReader(shapes.toByteArray()).readPage(1);
		assertFalse(page.getSvg().contains("<text"));
		assertNull(page.getThumbnail());
		// A page with no form may have null or empty meta, and either is accepted.
		assertEquals("", page.getMeta() == null ? "" : page.getMeta());

		PDF2SVGGenerator generator = (PDF2SVGGenerator) MFAIGeneratorFactory.getMFAIGenerator(MFAIType.FORMAT_PDF, MFAIType.FORMAT_SVG);
		// Page 2 is past the end of the two-page sample, so generate must throw
		// OUT_OF_RANGE_PDF_PAGE.
		generator.setPageIndex(2);
		try {
			generator.generate(new ByteArrayInputStream(samplePDF()), new ByteArrayOutputStream());
			fail("converted a page past the end");
		} catch (MFAICException e) {
			assertError(MFAICError.OUT_OF_RANGE_PDF_PAGE, e);
		}
		try {
			// The path overload without options, on a file that does not exist.
			MFAIConverter.convertPDF2SVG(new File(tmp.getRoot(), "none.pdf").getPath(), izsv.getPath());
			fail("converted a missing file");
		} catch (MFAICException e) {
			assertError(MFAICError.FILE_NOT_FOUND_EXCEPTION, e);
		}
	}

	@Test
	public void generatesFormHtmlFromFactory() throws Exception {
		FormXML2FormHTMLGenerator generator = (FormXML2FormHTMLGenerator) MFAIGeneratorFactory.getMFAIGenerator(MFAIType.FORMAT_FORM_XML, MFAIType.FORMAT_FORM_HTML);
		generator.setWidth(600);
		generator.setHeight(800);
		generator.setScale(1.5f);
		InputStream xml = MFAIConverterTest.class.getResourceAsStream("/sample-form.xml");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		generator.generate(xml, bos);
		String html = bos.toString("UTF-8");
		// One eformMeta div for each of the two form pages.
		assertEquals(2, html.split("<div  class=\"eformMeta\"").length - 1);
		// the document is parsed once, so the same spent stream serves the page
		generator.setPageIndex(2);
		String page = generator.generate(xml);
		// Page 2 alone carries PAY and none of page 1's NAME1.
		assertTrue(page, page.startsWith("<div  class=\"eformMeta\"") && page.contains("name=\"PAY\"") && !page.contains("NAME1"));
		// The form JSON is ready after generate and starts its zoom groups at page 1.
		assertTrue(generator.getFormJson().contains("\"zoomGroups\":[{\"pageNo\":1"));
	}

	@Test
	public void convertsSvgToImagesAndPdf() throws Exception {
		String[] formats = {"jpeg", "png", "tif"};
		for (String format : formats) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			if (format.equals("jpeg")) {
				MFAIConverter.convertSVG2JPEG(svg(), bos);
			} else if (format.equals("png")) {
				MFAIConverter.convertSVG2PNG(svg(), bos);
			} else {
				MFAIConverter.convertSVG2TIFF(svg(), bos);
			}
			javax.imageio.stream.ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(bos.toByteArray()));
			// Reads the format from the encoded bytes, so a converter that writes the wrong format
			// fails here whatever its method name.
			assertEquals(format, ImageIO.getImageReaders(iis).next().getFormatName().toLowerCase());
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(bos.toByteArray()));
			// Every format gives the same 1200 by 900 image from the same SVG.
			assertEquals(1200, image.getWidth());
			assertEquals(900, image.getHeight());
		}

		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		// 300 pixels give a 225-point page width, 0.75 point per pixel, which is 96 pixels per
		// inch.
		MFAIConverter.convertSVG2PDF(svg(), pdf, 300, 200, PDFUnit.PIXEL);
		try (PDDocument doc = PDDocument.load(pdf.toByteArray())) {
			assertEquals(225f, doc.getPage(0).getMediaBox().getWidth(), 0.5f);
			// The SVG text stays extractable text in the PDF, not outlines.
			assertEquals("Hello SVG", new PDFTextStripper().getText(doc).trim());
		}
		pdf.reset();
		// A named counter, so the transcoder records its phases during this conversion.
		NetCounter counter = NetCounter.getInstance("svg2pdf");
		// 2000 by 1000 thousandths of an inch, at 72 points per inch, gives 144 by 72 points.
		MFAIConverter.convertSVG2PDF(svg(), pdf, 2000, 1000, PDFUnit.THOUSAND_INCH, counter);
		try (PDDocument doc = PDDocument.load(pdf.toByteArray())) {
			// two inches by one
			assertEquals(144f, doc.getPage(0).getMediaBox().getWidth(), 0.5f);
			assertEquals(72f, doc.getPage(0).getMediaBox().getHeight(), 0.5f);
		}
	}

	/**
	 * A triangle, a line, a four-cornered shape that is no rectangle, a rectangle, text with
	 * markup characters in a condensed font, and a glyph with no Unicode mapping.
	 */
	static byte[] shapesPDF() throws Exception {
		try (PDDocument doc = new PDDocument()) {
			PDPage page = new PDPage(PDRectangle.A4);
			doc.addPage(page);
			PDType0Font condensed = PDType0Font.load(doc, new File(TestFonts.DEJAVU, "DejaVuSans.ttf"));
			// Marking the descriptor Condensed should give the text attribute stretch 75, which is
			// checked in the test below.
			condensed.getFontDescriptor().setFontStretch("Condensed");
			// A Type 1 Helvetica whose Differences array maps code 65 to the glyph name foo, so
			// that code has no Unicode mapping.
			COSDictionary encoding = new COSDictionary();
			COSArray differences = new COSArray();
			differences.add(COSInteger.get(65));
			differences.add(COSName.getPDFName("foo"));
			encoding.setItem(COSName.DIFFERENCES, differences);
			COSDictionary dict = new COSDictionary();
			dict.setItem(COSName.TYPE, COSName.FONT);
			dict.setItem(COSName.SUBTYPE, COSName.TYPE1);
			dict.setName(COSName.BASE_FONT, "Helvetica");
			dict.setItem(COSName.ENCODING, encoding);
			try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
				// The triangle: three points, closed and filled.
				cs.moveTo(10, 10);
				cs.lineTo(60, 10);
				cs.lineTo(30, 50);
				cs.closePath();
				cs.fill();
				// An open two-point path that is stroked, the line.
				cs.moveTo(100, 100);
				cs.lineTo(200, 100);
				cs.stroke();
				// Four corners, not axis-aligned, closed and filled.
				cs.moveTo(300, 10);
				cs.lineTo(400, 10);
				cs.lineTo(380, 90);
				cs.lineTo(320, 60);
				cs.closePath();
				cs.fill();
				cs.addRect(300, 300, 100, 50);
				cs.fill();
				cs.beginText();
				cs.setFont(condensed, 12);
				cs.newLineAtOffset(50, 700);
				// The ampersand and less-than sign must survive the MML write and read unchanged.
				cs.showText("A&B<C");
				cs.setFont(new PDType1Font(dict), 12);
				// A raw Tj shows code 65 with the Differences font, giving a glyph with no
				// Unicode.
				cs.appendRawCommands("(A) Tj\n");
				cs.endText();
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			doc.save(bos);
			return bos.toByteArray();
		}
	}

	@Test
	public void convertsEachShapeAndTextOfPdfToMml() throws Exception {
		ByteArrayOutputStream mml = new ByteArrayOutputStream();
		MFAIConverter.convertPDF2MML(new ByteArrayInputStream(shapesPDF()), mml, PDFUnit.THOUSAND_INCH);
		MML2PDFProcessor processor = new MML2PDFProcessor();
		// The MML is parsed back so the controls can be compared, not the text.
		processor.process(new ByteArrayInputStream(mml.toByteArray()));
		MmlDocument document = processor.getFirstDocument();
		StringBuilder controls = new StringBuilder();
		for (MmlCtl ctl : document.getPages().get(0).getControls()) {
			// Each control as its type and any text, so order and content are checked in one
			// string.
			controls.append(ctl.getCtlType()).append(ctl instanceof MmlCtlText ? ((MmlCtlText) ctl).getText() : "").append('|');
		}
		// the triangle and the four-cornered shape are left out, the line after the triangle is kept
		assertEquals("CTL_LN|CTL_RA|CTL_TLA&B<C|CTL_TL|", controls.toString());
		assertEquals(75, document.getTextAttrs().get(0).getStretch());

		MMLGraphics2D graphics = new MMLGraphics2D(new MmlDocument());
		graphics.setConvertTransform(new AffineTransform());
		// A copy made by create draws into the same MML page as the original, so the line shows on
		// graphics.
		Graphics2D copy = (Graphics2D) graphics.create();
		copy.draw(new Line2D.Float(0, 0, 10, 10));
		assertEquals(MmlCtlType.CTL_LN, graphics.getMMLPage().getControls().get(0).getCtlType());
	}

	@Test
	public void reusedGeneratorsConvertEachPdf() throws Exception {
		PDF2SVGGenerator svg = (PDF2SVGGenerator) MFAIGeneratorFactory.getMFAIGenerator(MFAIType.FORMAT_PDF, MFAIType.FORMAT_SVG);
		PDF2MMLGenerator mml = (PDF2MMLGenerator) MFAIGeneratorFactory.getMFAIGenerator(MFAIType.FORMAT_PDF, MFAIType.FORMAT_MML);
		// two pages, then one
		byte[][] pdfs = {samplePDF(), shapesPDF()};
		// The same two generators run on both PDFs, so a page count left over from the first run
		// would show.
		for (int i = 0; i < pdfs.length; i++) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			svg.generate(new ByteArrayInputStream(pdfs[i]), bos);
			ByteArrayOutputStream mmlOut = new ByteArrayOutputStream();
			mml.generate(new ByteArrayInputStream(pdfs[i]), mmlOut);
			assertEquals(2 - i, new SvgListReader(bos.toByteArray()).readHeader().getPageCount());
			// Counts the PG elements, one per page.
			assertEquals(2 - i, mmlOut.toString("UTF-8").split("<PG ").length - 1);
		}
	}

	@Test
	public void convertsPdfToMmlAndImages() throws Exception {
		ByteArrayOutputStream mml = new ByteArrayOutputStream();
		MFAIConverter.convertPDF2MML(new ByteArrayInputStream(samplePDF()), mml, PDFUnit.THOUSAND_INCH);
		MML2PDFProcessor processor = new MML2PDFProcessor();
		processor.process(new ByteArrayInputStream(mml.toByteArray()));
		// Both pages of the sample reach the MML.
		assertEquals(2, processor.getNumberOfPages());
		MmlPage page = processor.getFirstDocument().getPages().get(0);
		StringBuilder texts = new StringBuilder();
		int rects = 0;
		for (MmlCtl ctl : page.getControls()) {
			if (ctl.getCtlType() == MmlCtlType.CTL_TL) {
				texts.append(((MmlCtlText) ctl).getText()).append('|');
			}
			rects += ctl.getCtlType() == MmlCtlType.CTL_RA ? 1 : 0;
		}
		// One CTL_TL per run of text, here two, unlike the SVG path, which writes one text element
		// per character.
		assertEquals("Big red|small blue|", texts.toString());
		assertTrue(rects > 0);

		PDF2ImageGenerator generator = (PDF2ImageGenerator) MFAIGeneratorFactory.getMFAIGenerator(MFAIType.FORMAT_PDF, MFAIType.FORMAT_PNG);
		// Renders page index 1, the rotated page, at half scale.
		generator.setPageIndex(1);
		generator.setScale(0.5f);
		generator.setFormat(MFAIType.FORMAT_PNG);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		generator.generate(new ByteArrayInputStream(samplePDF()), png);
		// the rotated page, half size
		assertEquals(420, ImageIO.read(new ByteArrayInputStream(png.toByteArray())).getWidth());
		generator.setFormat(MFAIType.FORMAT_JPG);
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		generator.generate(new ByteArrayInputStream(samplePDF()), jpg);
		// Byte 1 of a JPEG is D8.
		assertEquals((byte) 0xD8, jpg.toByteArray()[1]);
		generator.setFormat(MFAIType.FORMAT_TIFF);
		try {
			// The image generator refuses TIFF when it renders, even though the format can be set.
			generator.generate(new ByteArrayInputStream(samplePDF()), new ByteArrayOutputStream());
			fail("rendered a tiff");
		} catch (MFAICException e) {
			assertError(MFAICError.NOT_SUPPORTED_TYPE, e);
		}
		try {
			// The factory also has no PDF to TIFF generator.
			MFAIGeneratorFactory.getMFAIGenerator(MFAIType.FORMAT_PDF, MFAIType.FORMAT_TIFF);
			fail("made a pdf to tiff generator");
		} catch (MFAICException e) {
			assertError(MFAICError.NOT_SUPPORTED_TYPE, e);
		}
	}
}
