/*
 * Loads one named member of a TrueType collection into a PDF document as a Type 0 font, reusing
 * the copy cached in PDFFontHandler when the same file and member were last loaded into this
 * document. getPDFont also computes the text height for the configured size; getFontHeight returns
 * that value, which stays 0 until the first call.
 */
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
	
	/**
	 * Prints every member name of the collection, which is used when the requested name is not
	 * found.
	 */
	public class FontNamePrinter implements TrueTypeCollection.TrueTypeFontProcessor {
		@Override
		public void process(TrueTypeFont ttf) throws IOException {
			System.out.println("FontList: " + ttf.getName());
		}
	};
	
	@Override
	public PDFont getPDFont(PDDocument document) throws MFAICException {
		// A font is cached for the document it was loaded into.
		PDFont font = PDFFontHandler.getFont(document, fontFile, fontName);
		// A hit needs the same file, member and document; if the last load went to another
		// document, the font is loaded again and the cache entry is replaced.
		if (font != null) {
			// Height is the bounding box height minus the descent, both scaled to size; a
			// 1200-unit box with descent -200 at size 10 gives 12 - 2 = 10.
			fontHeight = PDFFontHandler.getTextHeight(font, fontSize);
			return font;
		}
		
		FontFormat ff = FontFormat.getFontFormat(fontFile);
		// Rejects a non-.ttc file before parsing, e.g. "malgun.ttf" throws NOT_SUPPORTED_FONT.
		if (ff != FontFormat.FONT_FORMAT_TTC)
			throw new MFAICException(MFAICError.NOT_SUPPORTED_FONT);
		
		try {
			TrueTypeCollection ttc = new TrueTypeCollection(fontFile);
			try {
				TrueTypeFont ttf = ttc.getFontByName(fontName);
				// For an unknown member name, the available names are printed before
				// FONT_NAME_IS_NOT_EXIST is thrown.
				if (ttf == null) {
					FontNamePrinter fontNamePrinter = new FontNamePrinter();
					ttc.processAllFonts(fontNamePrinter);		// 폰트 이름 리스트 조회 (디버깅용)
					
					throw new MFAICException(MFAICError.FONT_NAME_IS_NOT_EXIST);
				}
				// embedSubset false embeds the whole member rather than only the glyphs used.
				font = PDType0Font.load(document, ttf, false);
			} finally {
				// The collection is closed whether or not the member was found.
				ttc.close();
			}
			
			// The font is cached only after a successful load, so a missing member leaves the
			// cache unchanged.
			PDFFontHandler.addFont(document, fontFile, fontName, font);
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
