/*
 * Always resolves to the standard Helvetica Bold Type 1 font, whatever document is passed. Nothing
 * is loaded or cached, and each getPDFont call recomputes the height for the configured size.
 */
package com.selberia.eform.mfaic.pdf.pdfbox.font;

import com.selberia.eform.mfaic.exception.MFAICException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

public class PDFType1Font implements PDFFont {
	private float fontSize;
	private float fontHeight;
	
	public PDFType1Font(float fontSize) {
		super();
		this.fontSize = fontSize;
	}

	@Override
	public PDFont getPDFont(PDDocument document) throws MFAICException {
		PDFont font = PDType1Font.HELVETICA_BOLD;
		// getFontHeight returns 0 until this has run at least once.
		fontHeight = PDFFontHandler.getTextHeight(font, fontSize);
		return font;
	}
	
	@Override
	public float getFontSize() {
		return fontSize;
	}
	
	@Override
	public float getFontHeight() {
		return fontHeight;
	}
	
	@Override
	public float getFontHeight(boolean withDescendent) {
		// The flag is ignored; both overloads return the same value.
		return fontHeight;
	}
}
