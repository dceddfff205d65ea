package com.selberia.eform.mfaic.pdf.pdfbox.font;

import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.fontbox.util.BoundingBox;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PDFFontHandler {
	private final static Logger logger = LoggerFactory.getLogger(PDFFontHandler.class);
	
	/**
	 * Keyed by file path plus member name. Entries are never removed; a font loaded for another
	 * document replaces the entry.
	 */
	private static Map<String, PDFont> cachedFonts = new HashMap<>();
	/**
	 * The document each cached font was loaded into; a font serves that document only.
	 */
	private static Map<String, PDDocument> cachedDocuments = new HashMap<>();
	
	private PDFFontHandler() {
		//private constructor
	}
	
	/**
	 * Returns null when nothing is cached under the key for this document.
	 */
	public static PDFont getFont(PDDocument document, File fontFile, String fontName) {
		PDFont font = null;
		String key = getFontKeyForCaching(fontFile, fontName);
		if (cachedDocuments.get(key) != document) {
			return null;
		}
		Iterator<String> iterator = cachedFonts.keySet().iterator();
		
		while (iterator.hasNext()) {
			String fontKey = iterator.next();
			if (key.equals(fontKey)) {
				font = cachedFonts.get(fontKey);
				break;
			}
		}
		
		return font;
	}
	
	public static void addFont(PDDocument document, File fontFile, String fontName, PDFont font) {
		String key = getFontKeyForCaching(fontFile, fontName);
		cachedFonts.put(key, font);
		cachedDocuments.put(key, document);
	}
	
	/**
	 * E.g. "/fonts/gulim.ttc" with "Dotum" gives "/fonts/gulim.ttc-Dotum". TTF fonts use an empty
	 * name, giving "/fonts/arial.ttf-".
	 */
	public static String getFontKeyForCaching(File fontFile, String fontName) {
		return fontFile.getAbsolutePath() + "-" + fontName;
	}

	/**
	 * Bounding-box height minus descent, both scaled from 1000 units to fontSize. E.g. box 1100,
	 * descent -200, size 10 gives 11 - 2 = 9. Returns 0 when there is no descriptor.
	 */
	public static float getTextHeight(PDFont font, float fontSize) throws MFAICException {
		PDFontDescriptor fontDesc = font.getFontDescriptor();
		float fontHeight = 0f;
		if (fontDesc == null) {
			logger.warn("font descriptor is null!");
		}
		else {
			try {
				float descent = Math.abs(fontDesc.getDescent()) / 1000f * fontSize;
				BoundingBox bb = font.getBoundingBox();
				fontHeight =  bb.getHeight() / 1000f * fontSize;
				fontHeight -= descent;
			} catch (IOException e) {
				throw new MFAICException(MFAICError.IO_EXCEPTION);
			}
		}
		return fontHeight;
	}


}
