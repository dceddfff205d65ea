package com.selberia.eform.mfaic.pdf.pdfbox.font;

import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.fontbox.util.BoundingBox;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PDFFontHandler {
	private final static Logger logger = LoggerFactory.getLogger(PDFFontHandler.class);
	
	/**
	 * Keyed by file name plus member name, so same-named files in different directories share an
	 * entry. Entries are never removed.
	 */
	private static Map<String, PDFont> cachedFonts = new HashMap<>();
	
	private PDFFontHandler() {
		//private constructor
	}
	
	/**
	 * Returns null when nothing is cached under the key.
	 */
	public static PDFont getFont(File fontFile, String fontName) {
		PDFont font = null;
		String key = getFontKeyForCaching(fontFile, fontName);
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
	
	public static void addFont(File fontFile, String fontName, PDFont font) {
		String key = getFontKeyForCaching(fontFile, fontName);
		cachedFonts.put(key, font);
	}
	
	/**
	 * E.g. "gulim.ttc" with "Dotum" gives "gulim.ttc-Dotum". TTF fonts use an empty name, giving
	 * "arial.ttf-".
	 */
	public static String getFontKeyForCaching(File fontFile, String fontName) {
		return fontFile.getName() + "-" + fontName;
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
