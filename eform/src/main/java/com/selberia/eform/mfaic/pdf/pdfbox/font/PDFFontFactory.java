/*
 * Picks a PDFFont implementation from the file's extension: a collection gets PDFTTCFont along
 * with the member name, a single TTF gets PDFTTFFont and the name is dropped, and OTF or unknown
 * extensions throw NOT_SUPPORTED_FONT. Nothing is read from disk until getPDFont is called.
 */
package com.selberia.eform.mfaic.pdf.pdfbox.font;

import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;

import java.io.File;

public class PDFFontFactory {
	public static PDFFont getPDFFont(String fontFilePath, String fontName, float fontSize) throws MFAICException {
		File fontFile = new File(fontFilePath);
		FontFormat ff = FontFormat.getFontFormat(fontFile);
		
		PDFFont pdfFont = null;
		switch (ff) {
			case FONT_FORMAT_TTC:
				pdfFont = new PDFTTCFont(fontFile, fontName, fontSize);
				break;
			case FONT_FORMAT_TTF:
				pdfFont =  new PDFTTFFont(fontFile, fontSize);
				break;
			default:
				throw new MFAICException(MFAICError.NOT_SUPPORTED_FONT);
			
		}
		return pdfFont;
	}
}
