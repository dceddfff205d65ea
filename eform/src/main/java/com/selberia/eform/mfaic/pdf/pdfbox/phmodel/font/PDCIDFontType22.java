/*
 * Gives PDType0Font2 a CIDFontType2 built on the same descendant dictionary and parent font, over
 * the TrueType font it already holds.
 */
package com.selberia.eform.mfaic.pdf.pdfbox.phmodel.font;

import java.io.IOException;

import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.pdmodel.font.PDCIDFontType2;
import org.apache.pdfbox.pdmodel.font.PDType0Font;

/**
 * The descendant CIDFontType2 of a PDType0Font2, over the TrueType font it was loaded from.
 */
public class PDCIDFontType22 extends PDCIDFontType2 {

	/**
	 * Passes the dictionary, the parent Type 0 font and the TrueType font unchanged to PDFBox's
	 * CIDFontType2 constructor.
	 */
	public PDCIDFontType22(COSDictionary fontDictionary, PDType0Font parent, TrueTypeFont trueTypeFont) throws IOException {
		super(fontDictionary, parent, trueTypeFont);
	}
}
