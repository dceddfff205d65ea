/*
 * Single-file TrueType counterpart of PDFTTCFont: getPDFont returns the font cached for this file
 * and document, or otherwise loads the file as a Type 0 font and caches it under an empty member
 * name. It then stores the text height for the configured size.
 */
package com.selberia.eform.mfaic.pdf.pdfbox.font;

import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;

public class PDFTTFFont implements PDFFont {
	private File fontFile;
	private float fontSize;
	private float fontHeight;

	public PDFTTFFont(File fontFile, float fontSize) {
		super();
		this.fontFile = fontFile;
		this.fontSize = fontSize;
	}
	
	@Override
	public PDFont getPDFont(PDDocument document) throws MFAICException {
		// A font is cached for the document it was loaded into.
		PDFont font = PDFFontHandler.getFont(document, fontFile, "");
		// The empty member name matches the key used by addFont below, e.g. "/fonts/arial.ttf-".
		if (font != null) {
			fontHeight = PDFFontHandler.getTextHeight(font, fontSize);
			return font;
		}
		
		FontFormat ff = FontFormat.getFontFormat(fontFile);
		if (ff != FontFormat.FONT_FORMAT_TTF)
			throw new MFAICException(MFAICError.NOT_SUPPORTED_FONT);
		
		try {
			// This overload embeds a subset holding only the glyphs used.
			font = PDType0Font.load(document, fontFile);

			PDFFontHandler.addFont(document, fontFile, "", font);
			fontHeight = PDFFontHandler.getTextHeight(font, fontSize);
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}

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
