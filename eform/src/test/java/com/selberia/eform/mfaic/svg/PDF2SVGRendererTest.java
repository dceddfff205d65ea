/*
 * Renders PDF pages to SVG through PDF2SVGRenderer and a PDF2SVGGraphics2D, then checks the
 * streamed markup with string and regex matches. samplePDF builds a two-page document in memory,
 * render streams one page, and count tallies matches; the tests cover styled text, blend mode,
 * images, page rotation, turned glyphs, a font without descriptor and shading patterns.
 */
package com.selberia.eform.mfaic.svg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selberia.eform.mfaic.pdf.PDFEditor;
import com.selberia.eform.mfaic.pdf.pdfbox.rendering.PDF2SVGRenderer;
import com.selberia.eform.mfaic.svg.batik.PDF2SVGGraphics2D;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import org.apache.pdfbox.util.Matrix;
import org.junit.Test;

public class PDF2SVGRendererTest {
	/**
	 * A page with red 20 pt and blue 10 pt text, a green rectangle multiplied over it, and an
	 * image; the second page is the same turned by 90 degrees.
	 */
	public static PDDocument samplePDF() throws Exception {
		PDDocument doc = new PDDocument();
		// The second page differs only in its rotation of 90, so any difference in its SVG comes
		// from the rotation.
		for (int rotation : new int[] {0, 90}) {
			PDPage page = new PDPage(PDRectangle.A4);
			page.setRotation(rotation);
			doc.addPage(page);
			try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
				cs.beginText();
				cs.setFont(PDType1Font.HELVETICA, 20);
				cs.setNonStrokingColor(Color.RED);
				cs.newLineAtOffset(50, 700);
				cs.showText("Big red");
				cs.setFont(PDType1Font.HELVETICA_BOLD, 10);
				cs.setNonStrokingColor(Color.BLUE);
				cs.newLineAtOffset(0, -40);
				cs.showText("small blue");
				cs.endText();
				PDExtendedGraphicsState multiply = new PDExtendedGraphicsState();
				multiply.getCOSObject().setItem(COSName.BM, COSName.getPDFName("Multiply"));
				// Saving and restoring the graphics state confines the multiply blend mode to the
				// green rectangle, so the image after it is drawn normally.
				cs.saveGraphicsState();
				cs.setGraphicsStateParameters(multiply);
				cs.setNonStrokingColor(Color.GREEN);
				cs.addRect(50, 500, 200, 100);
				cs.fill();
				cs.restoreGraphicsState();
				BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
				cs.drawImage(LosslessFactory.createFromImage(doc, image), 300, 500, 80, 80);
			}
		}
		return doc;
	}

	static String render(PDF2SVGRenderer renderer, int pageIndex, float scale) throws Exception {
		PDF2SVGGraphics2D svg = new PDF2SVGGraphics2D(GenericDOMImplementation.getDOMImplementation().createDocument("http://www.w3.org/2000/svg", "svg", null));
		renderer.renderPageToSVGGraphics(pageIndex, svg, scale);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Writer writer = new OutputStreamWriter(bos, "UTF-8");
		// The third argument asks for CSS styling, which the style and fill matches below rely on.
		svg.stream(svg.getRoot(), writer, true, false);
		return bos.toString("UTF-8");
	}

	static int count(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		int n = 0;
		while (m.find()) {
			n++;
		}
		return n;
	}

	@Test
	public void drawsTextAsSvgTextWithSizeAndColour() throws Exception {
		try (PDDocument doc = samplePDF()) {
			PDF2SVGRenderer renderer = new PDF2SVGRenderer(doc);
			String svg = render(renderer, 0, 1.5f);
			// one text element a glyph, in one group for the text object, styled where it differs
			assertEquals("Big redsmall blue".length(), count(svg, "<text "));
			// The first glyph carries the full style, opacity and clip path included; the blue
			// text repeats only fill, size and family.
			assertTrue(svg, svg.contains("fill:#FF0000; fill-opacity:1.0; font-size:20.0px; clip-path:url(#clipPath1); font-family:Helvetica;"));
			assertTrue(svg, svg.contains("style=\"fill:#0000FF; font-size:10.0px; font-family:Helvetica-Bold;"));
			// the first glyph at x 50, 841.89 - 700 from the top, in the unscaled page under the
			// renderer's scale
			assertTrue(svg, svg.contains("<text x=\"50\" y=\"141.8898\"\n        >B</text"));
			// The 1.5 scale may be written either as scale() or as a matrix, so both forms are
			// accepted; the blend mode likewise as CSS or as an attribute.
			assertTrue(svg, svg.contains("scale(1.5,1.5)") || svg.contains("matrix(1.5,0,0,1.5,0,0)"));
			assertTrue(svg, svg.contains("mix-blend-mode:multiply") || svg.contains("mix-blend-mode=\"multiply\""));
			// Color.GREEN is 0, 255, 0, which SVG names lime.
			assertTrue(svg, svg.contains("fill:lime"));
			assertEquals(1, count(svg, "<image "));

			String rotated = render(renderer, 1, 1f);
			assertEquals("Big redsmall blue".length(), count(rotated, "<text "));
			// matrix(-0,1,-1,-0,841.8898,0) gives x' = 841.8898 − y and y' = x, turning the page
			// by 90 degrees and shifting it by the A4 height so that it stays at positive x.
			assertTrue(rotated, rotated.contains("<g transform=\"matrix(-0,1,-1,-0,841.8898,0)\""));
		}
	}

	@Test
	public void drawsTurnedTextAndFontsWithoutDescriptor() throws Exception {
		COSDictionary dict = new COSDictionary();
		dict.setItem(COSName.TYPE, COSName.FONT);
		dict.setItem(COSName.SUBTYPE, COSName.TYPE1);
		dict.setName(COSName.BASE_FONT, "NoSuchFont");
		try (PDDocument doc = new PDDocument()) {
			PDPage page = new PDPage(PDRectangle.A4);
			doc.addPage(page);
			try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
				cs.beginText();
				cs.setFont(PDType1Font.HELVETICA, 20);
				// The text is turned 90 degrees about (100, 400); the translate below puts the x
				// upright at (200, 400).
				cs.setTextMatrix(Matrix.getRotateInstance(Math.PI / 2, 100, 400));
				cs.showText("Up");
				cs.setFont(new PDType1Font(dict), 12);
				cs.setTextMatrix(Matrix.getTranslateInstance(200, 400));
				cs.showText("x");
				cs.endText();
			}
			String svg = render(new PDF2SVGRenderer(doc), 0, 1f);
			// each turned glyph turns about its own origin
			assertEquals(svg, 2, count(svg, "<text [^>]*transform=\"matrix\\(0 -1 1 0 [-0-9.]+ [-0-9.]+\\)\""));
			// With no descriptor, the base font name is used as the family.
			assertTrue(svg, svg.contains("font-family:NoSuchFont;"));
		}
	}

	@Test
	public void drawsShadingPatternAsImagePattern() throws Exception {
		PDFEditor editor = new PDFEditor();
		editor.create();
		// The vertical gradient is a shading pattern fill, which the renderer emits as an SVG
		// pattern holding an image.
		editor.addPage().drawVGradientRect(10, 10, 200, 50, 1f, Color.BLACK, Color.WHITE, Color.BLUE);
		try (PDDocument doc = editor.getPDFDocument().getDocument()) {
			editor.getPDFDocument().getPage(0).close();
			String svg = render(new PDF2SVGRenderer(doc), 0, 1f);
			assertTrue(svg, svg.contains("<pattern") && svg.contains("<image"));
		}
	}
}
