package com.selberia.eform.mfaic.pdf.pdfbox.rendering;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.rendering.PageDrawer;
import org.apache.pdfbox.rendering.PageDrawerParameters;

/**
 * PDF를 MML로 변환하기 위해 구현된 pdfbox renderer
 *
 */
public class PDF2MMLRenderer extends PDFRenderer {

  /**
   *
   * 생성자
   *
   * @param document pdfbox Document 객체
   */
  public PDF2MMLRenderer(PDDocument document) {
    super(document);
  }

  /**
   * pagedrawer로 {@link MMLPageDrawer} 객체를 사용하도록 구현
   *
   * @see PDFRenderer#createPageDrawer(PageDrawerParameters)
   */
  @Override
  protected PageDrawer createPageDrawer(PageDrawerParameters parameters) throws IOException {
    // Each page gets a new MMLPageDrawer, whose drawPage casts the Graphics to MMLGraphics2D, so
    // callers must render onto an MMLGraphics2D.
    return new MMLPageDrawer(parameters);
  }

}
