/*
 * Contract for a sized font: getPDFont resolves the PDFBox font for a document, and each
 * implementation shown sets there the height that the getters return.
 */
package com.selberia.eform.mfaic.pdf.pdfbox.font;

import com.selberia.eform.mfaic.exception.MFAICException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;

public interface PDFFont {
	PDFont getPDFont(PDDocument document) throws MFAICException;
	float getFontSize();
	float getFontHeight();
	float getFontHeight(boolean withDescendent);
}
