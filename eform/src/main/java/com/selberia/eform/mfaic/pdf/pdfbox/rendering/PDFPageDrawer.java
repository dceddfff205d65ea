package com.selberia.eform.mfaic.pdf.pdfbox.rendering;

import com.selberia.eform.mfaic.svg.batik.PDF2SVGGraphics2D;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Constructor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.blend.BlendMode;
import org.apache.pdfbox.pdmodel.graphics.image.PDImage;
import org.apache.pdfbox.pdmodel.graphics.state.PDGraphicsState;
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.rendering.PageDrawer;
import org.apache.pdfbox.rendering.PageDrawerParameters;
import org.apache.pdfbox.rendering.RenderDestination;
import org.apache.pdfbox.util.Matrix;
import org.apache.pdfbox.util.Vector;

/**
 * PDFBox's page drawer for one page, annotations included, that sends text to a PDF2SVGGraphics2D
 * as SVG text instead of glyph shapes, and marks multiply blending with mix-blend-mode. On any
 * other graphics (and for glyphs without Unicode) it draws as PDFBox does.
 */
public class PDFPageDrawer extends PageDrawer {

    /** Renderer for the parameters; an empty document enables every optional content group. */
    private static PDFRenderer renderer;

    /** Graphics transform when the page drawing started, before the page's own y-flip */
    private AffineTransform baseTransform;
    /** Maps page space into baseTransform's space */
    private AffineTransform pageTransform;

    public PDFPageDrawer(PDPage page) throws IOException {
        super(createParameters(page));
    }

    /**
     * PDFBox builds PageDrawerParameters only inside its renderer, so the constructor is reached
     * through reflection.
     */
    private static synchronized PageDrawerParameters createParameters(PDPage page) throws IOException {
        if (renderer == null) {
            renderer = new PDFRenderer(new PDDocument());
        }
        try {
            Constructor<PageDrawerParameters> constructor = PageDrawerParameters.class.getDeclaredConstructor(PDFRenderer.class,
                    PDPage.class, boolean.class, RenderDestination.class, RenderingHints.class);
            constructor.setAccessible(true);
            return constructor.newInstance(renderer, page, false, RenderDestination.EXPORT, new RenderingHints(null));
        } catch (ReflectiveOperationException e) {
            throw new IOException("Cannot create the page drawer", e);
        }
    }

    @Override
    public void drawPage(Graphics g, PDRectangle pageSize) throws IOException {
        baseTransform = ((Graphics2D) g).getTransform();
        pageTransform = new AffineTransform();
        pageTransform.translate(0, pageSize.getHeight());
        pageTransform.scale(1, -1);
        pageTransform.translate(-pageSize.getLowerLeftX(), -pageSize.getLowerLeftY());
        super.drawPage(g, pageSize);
    }

    private PDF2SVGGraphics2D getSVGGraphics() {
        return getGraphics() instanceof PDF2SVGGraphics2D ? (PDF2SVGGraphics2D) getGraphics() : null;
    }

    @Override
    public void beginText() throws IOException {
        super.beginText();
        if (getSVGGraphics() != null) {
            getSVGGraphics().beginDrawString();
        }
    }

    @Override
    public void endText() throws IOException {
        PDF2SVGGraphics2D svgGraphics = getSVGGraphics();
        if (svgGraphics != null) {
            // the text group takes the graphics transform, which must not flip the text; the clip
            // is carried over to the unflipped space
            AffineTransform saved = svgGraphics.getTransform();
            Shape savedClip = svgGraphics.getClip();
            try {
                AffineTransform toBase = saved.createInverse();
                toBase.concatenate(baseTransform);
                svgGraphics.transform(toBase);
            } catch (NoninvertibleTransformException e) {
                svgGraphics.setTransform(baseTransform);
            }
            svgGraphics.endDrawString();
            svgGraphics.setTransform(saved);
            svgGraphics.setClip(savedClip);
            markBlendMode();
        }
        super.endText();
    }

    /**
     * Writes the glyph as text at the text rendering matrix's origin, in the font size and
     * direction of that matrix, with the fill colour and opacity.
     */
    @Override
    protected void showFontGlyph(Matrix textRenderingMatrix, PDFont font, int code, String unicode, Vector displacement)
            throws IOException {
        PDF2SVGGraphics2D svgGraphics = getSVGGraphics();
        String text = unicode == null ? "" : unicode.replace("\u0000", "");
        if (svgGraphics == null || text.isEmpty()) {
            super.showFontGlyph(textRenderingMatrix, font, code, unicode, displacement);
            return;
        }
        PDGraphicsState state = getGraphicsState();
        float opacity = (float) state.getNonStrokeAlphaConstant();
        if (state.getTextState().getRenderingMode() == RenderingMode.NEITHER) {
            opacity = 0;
        }
        String color = String.format("#%06X", state.getNonStrokingColor().toRGB() & 0xFFFFFF);

        float a = textRenderingMatrix.getValue(0, 0);
        float b = textRenderingMatrix.getValue(0, 1);
        float c = textRenderingMatrix.getValue(1, 0);
        float d = textRenderingMatrix.getValue(1, 1);
        float size = (float) Math.hypot(c, d);
        Point2D origin = pageTransform.transform(
                new Point2D.Float(textRenderingMatrix.getTranslateX(), textRenderingMatrix.getTranslateY()), null);

        AffineTransform saved = svgGraphics.getTransform();
        Shape savedClip = svgGraphics.getClip();
        Font savedFont = svgGraphics.getFont();
        svgGraphics.setTransform(baseTransform);
        // the glyph direction, flipped into the downward y of the graphics
        svgGraphics.setFont(savedFont.deriveFont(new AffineTransform(a / size, -b / size, -c / size, d / size, 0, 0)));
        svgGraphics.drawString(text, font, color, opacity, size, (float) origin.getX(),
                (float) origin.getY());
        svgGraphics.setFont(savedFont);
        svgGraphics.setTransform(saved);
        svgGraphics.setClip(savedClip);
    }

    @Override
    public void strokePath() throws IOException {
        super.strokePath();
        markBlendMode();
    }

    @Override
    public void fillPath(int windingRule) throws IOException {
        super.fillPath(windingRule);
        markBlendMode();
    }

    /**
     * A paint SVG cannot hold, such as a shading pattern, is painted over the current path into
     * an image that fills the path as a texture instead.
     */
    @Override
    protected Paint getPaint(PDColor color) throws IOException {
        Paint paint = super.getPaint(color);
        Rectangle2D area = getLinePath().getBounds2D();
        if (getSVGGraphics() == null || paint instanceof Color || paint instanceof GradientPaint || paint instanceof TexturePaint
                || area.isEmpty()) {
            return paint;
        }
        Rectangle device = getGraphics().getTransform().createTransformedShape(area).getBounds();
        int width = Math.max(1, device.width);
        int height = Math.max(1, device.height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D imageGraphics = image.createGraphics();
        imageGraphics.scale(width / area.getWidth(), height / area.getHeight());
        imageGraphics.translate(-area.getX(), -area.getY());
        imageGraphics.setPaint(paint);
        imageGraphics.fill(area);
        imageGraphics.dispose();
        return new TexturePaint(image, area);
    }

    @Override
    public void fillAndStrokePath(int windingRule) throws IOException {
        super.fillAndStrokePath(windingRule);
        markBlendMode();
    }

    @Override
    public void drawImage(PDImage pdImage) throws IOException {
        super.drawImage(pdImage);
        markBlendMode();
    }

    private void markBlendMode() {
        if (getSVGGraphics() != null && getGraphicsState().getBlendMode() == BlendMode.MULTIPLY) {
            getSVGGraphics().setMixBlendMode();
        }
    }
}
