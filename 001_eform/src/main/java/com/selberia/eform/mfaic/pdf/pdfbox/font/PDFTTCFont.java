package com.selberia.eform.mfaic.pdf.pdfbox.font;

import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;

import java.io.File;
import java.io.IOException;

import org.apache.fontbox.ttf.TrueTypeCollection;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;

/**
 * Loads one named member of a TrueType collection as a Type 0 font with subsetting turned off.
 */
public class PDFTTCFont implements PDFFont {
	private File fontFile;
	private String fontName;
	private float fontSize;
	private float fontHeight;
	
	public PDFTTCFont(File fontFile, String fontName, float fontSize) {
		super();
		this.fontFile = fontFile;
		this.fontName = fontName;
		this.fontSize = fontSize;
	}
	
	public class MyTrueTypeFontProcessor implements TrueTypeCollection.TrueTypeFontProcessor {
		@Override
		public void process(TrueTypeFont ttf) throws IOException {
			System.out.println("FontList: " + ttf.getName());
		}
	};
	
	@Override
	public PDFont getPDFont(PDDocument document) throws MFAICException {
		// A cache hit returns before fontHeight is set, so the height getters then return 0.
		PDFont font = PDFFontHandler.getFont(fontFile, fontName);
		if (font != null)
			return font;
		
		FontFormat ff = FontFormat.getFontFormat(fontFile);
		if (ff != FontFormat.FONT_FORMAT_TTC)
			throw new MFAICException(MFAICError.NOT_SUPPORTED_FONT);
		
		try {
			TrueTypeCollection ttc = new TrueTypeCollection(fontFile);
			TrueTypeFont ttf = ttc.getFontByName(fontName);
			// For an unknown member name, the available names are printed and the collection is
			// closed before FONT_NAME_IS_NOT_EXIST is thrown.
			if (ttf == null) {
				MyTrueTypeFontProcessor test = new MyTrueTypeFontProcessor();
				ttc.processAllFonts(test);		// 폰트 이름 리스트 조회 (디버깅용)
				ttc.close();
				
				throw new MFAICException(MFAICError.FONT_NAME_IS_NOT_EXIST);
			}
			font = PDType0Font.load(document, ttf, false);
			ttc.close();
			
			// Caching and the height calculation happen only on a fresh load.
			PDFFontHandler.addFont(fontFile, fontName, font);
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
	
	/**
	 * withDescendent is ignored; the result matches getFontHeight().
	 */
	@Override
	public float getFontHeight(boolean withDescendent) {
		return fontHeight;
	}
}
