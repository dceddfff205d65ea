package com.selberia.eform.mfaic.pdf.pdfbox.rendering;

import com.selberia.eform.mfaic.mml.generating.MMLGraphics2D;
import com.selberia.eform.mfaic.pdf.pdfbox.editing.PDFUnit;

import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.state.PDGraphicsState;
import org.apache.pdfbox.pdmodel.graphics.state.PDTextState;
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode;
import org.apache.pdfbox.rendering.PageDrawer;
import org.apache.pdfbox.rendering.PageDrawerParameters;
import org.apache.pdfbox.util.Matrix;
import org.apache.pdfbox.util.Vector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PDF를 MML로 변환하기 위해 구현된 pdfbox pagedrawer
 *
 */
public class MMLPageDrawer extends PageDrawer {

    /** Logger */
    private static final Logger logger = LoggerFactory.getLogger(MMLPageDrawer.class);

    /** 좌표변환 정보 */
    private AffineTransform convertTransform;

    /**
     * 생성자
     *
     * @param parameters pdfbox pagedrawer 파라미터 객체
     * @throws IOException
     */
    public MMLPageDrawer(PageDrawerParameters parameters) throws IOException {
        super(parameters);
    }

    /**
     * pdf page를 mml로 변환하도록 하기위한 drawer 구현: MMLGraphics2D 설정
     *
     * @see PageDrawer#drawPage(Graphics, PDRectangle)
     */
    @Override
    public void drawPage(Graphics g, PDRectangle pageSize) throws IOException {
        /* Initialize transform to PixelUnit */
        convertTransform = new AffineTransform();

        float width = PDFUnit.getThousandInch(PDFUnit.PIXEL, pageSize.getWidth());
        float height = PDFUnit.getThousandInch(PDFUnit.PIXEL, pageSize.getHeight());

        float scaleX = width / pageSize.getWidth();
        float scaleY = height / pageSize.getHeight();

        convertTransform.translate(0.0, height);
        convertTransform.scale(scaleX, -scaleY);

        MMLGraphics2D mmlGraphics = (MMLGraphics2D) g;
        mmlGraphics.setPageSize(width, height);
        mmlGraphics.setConvertTransform(convertTransform);

        super.drawPage(g, pageSize);
    }

    /**
     * @see PageDrawer#moveTo(float, float)
     */
    @Override
    public void moveTo(float x, float y) {
        Point2D src = new Point2D.Float(x, y);
        Point2D dst = convertTransform.transform(src, null);
        this.getLinePath().moveTo(dst.getX(), dst.getY());
    }

    /**
     * @see PageDrawer#lineTo(float, float)
     */
    @Override
    public void lineTo(float x, float y) {
        Point2D src = new Point2D.Float(x, y);
        Point2D dst = convertTransform.transform(src, null);
        this.getLinePath().lineTo(dst.getX(), dst.getY());
    }

    /**
     * @see PageDrawer#appendRectangle(Point2D, Point2D, Point2D, Point2D)
     */
    @Override
    public void appendRectangle(Point2D srcP0, Point2D srcP1, Point2D srcP2, Point2D srcP3) {
        Point2D dstP0 = convertTransform.transform(srcP0, null);
        Point2D dstP1 = convertTransform.transform(srcP1, null);
        Point2D dstP2 = convertTransform.transform(srcP2, null);
        Point2D dstP3 = convertTransform.transform(srcP3, null);

        double x1 = dstP0.getX();
        double y1 = dstP0.getY();
        double x2 = dstP2.getX();
        double y2 = dstP2.getY();

        // some PDFs have zero (or nearly zero) width/height lines with rectangles, which don't work with Java2D.
        if (Math.abs(x2 - x1) < 1) {
            if (x2 > x1) {
                x2 = x1 + 1;
            } else {
                x1 = x2 + 1;
            }

        }
        if (Math.abs(y2 - y1) < 1) {
            if (y2 > y1) {
                y2 = y1 + 1;
            } else {
                y1 = y2 + 1;
            }
        }

        dstP0.setLocation(x1, y1);
        dstP1.setLocation(x2, y1);
        dstP2.setLocation(x2, y2);
        dstP3.setLocation(x1, y2);

        this.getLinePath().moveTo((float) dstP0.getX(), (float) dstP0.getY());
        this.getLinePath().lineTo((float) dstP1.getX(), (float) dstP1.getY());
        this.getLinePath().lineTo((float) dstP2.getX(), (float) dstP2.getY());
        this.getLinePath().lineTo((float) dstP3.getX(), (float) dstP3.getY());
        this.getLinePath().closePath();
    }

    /**
     * @see PageDrawer#curveTo(float, float, float, float, float, float)
     */
    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        // 첫 번째 제어점은 현재 포인트와 다를 때만 변환한다.
        Point2D srcA = new Point2D.Float(x1, y1);
        Point2D dstA = new Point2D.Float(x1, y1);

        Point2D currentPoint = this.getLinePath().getCurrentPoint();
        if (!currentPoint.equals(srcA)) {
            dstA = convertTransform.transform(srcA, null);
        }

        Point2D srcB = new Point2D.Float(x2, y2);
        Point2D dstB = convertTransform.transform(srcB, null);
        Point2D srcC = new Point2D.Float(x3, y3);
        Point2D dstC = convertTransform.transform(srcC, null);

        this.getLinePath().curveTo(dstA.getX(), dstA.getY(), dstB.getX(), dstB.getY(), dstC.getX(), dstC.getY());
    }

    /**
     * @see PageDrawer#beginText()
     */
    @Override
    public void beginText() throws IOException {
        MMLGraphics2D mmlGraphics2D = (MMLGraphics2D) getGraphics();
        mmlGraphics2D.beginDrawString();
    }

    /**
     * 글리프를 MMLGraphics2D의 문자열로 그린다.
     *
     * @see PageDrawer#showFontGlyph(Matrix, PDFont, int, String, Vector)
     */
    @Override
    protected void showFontGlyph(Matrix textRenderingMatrix, PDFont font, int code, String unicode, Vector displacement)
            throws IOException {

        if (code == 0) {
            return;
        }

        // NUL 문자를 제거한다. 유니코드 매핑이 없으면 빈 문자열로 둔다.
        unicode = unicode == null ? "" : unicode.replaceAll("\u0000", "");

        PDGraphicsState graphicState = this.getGraphicsState();
        PDTextState textState = graphicState.getTextState().clone();
        RenderingMode renderingMode = textState.getRenderingMode();

        float opacity = (float) graphicState.getNonStrokeAlphaConstants();
        // NEITHER 렌더링 모드는 투명으로 처리한다.
        if (renderingMode == RenderingMode.NEITHER) {
            opacity = 0;
        }

        // 텍스트 렌더링 매트릭스의 이동값을 그리기 좌표로 사용한다.
        float x = textRenderingMatrix.getTranslateX();
        float y = textRenderingMatrix.getTranslateY();

        Point2D src = new Point2D.Float(x, y);
        Point2D dst = convertTransform.transform(src, null);

        // XXX renderMode, rotation, patterns 적용전 코드
        PDColor color = graphicState.getNonStrokingColor();
        MMLGraphics2D mmlGraphics2D = (MMLGraphics2D) getGraphics();
        mmlGraphics2D.drawString(code, unicode, textState, color.toRGB(), (float) dst.getX(), (float) dst.getY());
    }

    /**
     * @see PageDrawer#endText()
     */
    @Override
    public void endText() throws IOException {
        MMLGraphics2D mmlGraphics2D = (MMLGraphics2D) getGraphics();
        mmlGraphics2D.endDrawString();
    }

}
