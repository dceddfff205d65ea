package com.selberia.eform.mfaic.pdf.pdfbox.rendering;

import java.awt.Graphics2D;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.rendering.PageDrawer;
import org.apache.pdfbox.rendering.PageDrawerParameters;

/**
 * PDF를 SVG로 변환하기 위해 구현된 pdfbox renderer
 *
 */
public class PDF2SVGRenderer extends PDFRenderer {

    /**
     * 생성자
     *
     * @param document pdfbox Document 객체
     */
    public PDF2SVGRenderer(PDDocument document) {
        super(document);
    }

    /**
     * 기본 PageDrawer가 아닌 {@link CustomPageDrawer} 구현하도록 오버라이드
     *
     * @see PDFRenderer#createPageDrawer(PageDrawerParameters)
     */
    @Override
    protected PageDrawer createPageDrawer(PageDrawerParameters parameters) throws IOException {
        // Drawers from this renderer never draw annotations, including those used by the inherited
        // renderPageToGraphics path.
        return new CustomPageDrawer(parameters);
    }

    /**
     * annotation drawing을 제외시키는 PageDrawer임
     *
     */
    private static class CustomPageDrawer extends PageDrawer {

        CustomPageDrawer(PageDrawerParameters parameters) throws IOException {
            super(parameters);
        }

        /**
         * annotation을 drawing에서 제외시킨다.
         *
         * @see PageDrawer#showAnnotation(PDAnnotation)
         */
        @Override
        public void showAnnotation(PDAnnotation annotation) throws IOException {
            // 의도적으로 빔
        }
    }

    /**
     * PDF를 SVGGraphics2D로 그린다.
     *
     * @param pageIndex page 번호 (0-based)
     * @param graphics 대상 Graphics 객체 (PDF2SVGGraphics2D)
     * @param scale pdf 크기에서 pdfbox가 그릴때 scale축소 설정값
     * @throws IOException
     */
    public void renderPageToSVGGraphics(int pageIndex, Graphics2D graphics, float scale) throws IOException {

        PDPage page = this.document.getPage(pageIndex);
        PDRectangle cropBox = page.getCropBox();
        PDRectangle mediaBox = page.getMediaBox();

        // cropBox의 원점과 mediaBox의 크기로 그릴 영역을 만든다.
        PDRectangle realBox = new PDRectangle(cropBox.getLowerLeftX(), cropBox.getLowerLeftY(), mediaBox.getWidth(),
                mediaBox.getHeight());

        // The clear runs before scale, so it covers the unscaled media box size; with scale 0.5
        // and width 600, it clears 600 units while the page covers 300.
        graphics.clearRect(0, 0, (int) realBox.getWidth(), (int) realBox.getHeight());
        graphics.scale(scale, scale);

        // Translate, then rotate, so the rotated page lands at a positive origin; at 90 degrees, x
        // spans minus crop height to zero until shifted. Any other angle rotates without a shift.
        int rotationAngle = page.getRotation();
        if (rotationAngle != 0) {
            float translateX = 0f;
            float translateY = 0f;
            switch (rotationAngle) {
            case 90:
                translateX = cropBox.getHeight();
                break;
            case 180:
                translateX = cropBox.getWidth();
                translateY = cropBox.getHeight();
                break;
            case 270:
                translateY = cropBox.getWidth();
                break;
            default:
                break;
            }
            graphics.translate(translateX, translateY);
            graphics.rotate((float) Math.toRadians(rotationAngle));
        }

        // PDF2SVGRenderer에 생성된 PageDrawer에서는 annotation을 제외시키기 때문에 drawer를 새로 사용한다.
        PDFPageDrawer drawer = new PDFPageDrawer(page);
        // The drawn box starts at the crop box origin but has the media box size.
        drawer.drawPage(graphics, realBox);
    }
}
