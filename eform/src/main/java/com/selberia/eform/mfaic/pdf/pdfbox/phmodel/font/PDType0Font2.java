/*
 * A PDFont that wraps the PDType0Font PDFBox builds for one document and forwards almost every
 * call to it. It also keeps the TrueTypeFont it was loaded from, so clone can build the same font
 * for another document, and getDescendantFont gives a PDCIDFontType22 over that font. Because both
 * fonts share one COS dictionary, the name is read from that dictionary. Fonts are built only
 * through load or clone, since the constructor is private.
 */
package com.selberia.eform.mfaic.pdf.pdfbox.phmodel.font;

import java.io.IOException;
import java.io.InputStream;

import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.fontbox.util.BoundingBox;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.util.Matrix;
import org.apache.pdfbox.util.Vector;

/**
 * A Type 0 font embedded as a subset, that keeps the parsed TrueType font so that clone can load
 * it into another document without parsing it again. The font dictionary and all font work are
 * those of the PDType0Font that PDFBox builds for the document.
 */
public class PDType0Font2 extends PDFont {
	/**
	 * The PDFBox font all work goes to. It is tied to the document it was loaded into.
	 */
	private final PDType0Font font;
	/**
	 * Kept only so clone and getDescendantFont can reuse it. The same instance is shared by every
	 * clone.
	 */
	private final TrueTypeFont ttf;
	/**
	 * Built on first use, then reused.
	 */
	private PDCIDFontType22 descendantFont;

	private PDType0Font2(PDType0Font font, TrueTypeFont ttf) throws IOException {
		// Shares the wrapped font's dictionary, so anything written to it is also written to the
		// wrapped font.
		super(font.getCOSObject());
		this.font = font;
		this.ttf = ttf;
	}

	public static PDType0Font2 load(PDDocument document, TrueTypeFont ttf, boolean embedSubset) throws IOException {
		// Loads the font into the document first, then wraps it. embedSubset is passed unchanged
		// to PDFBox.
		return new PDType0Font2(PDType0Font.load(document, ttf, embedSubset), ttf);
	}

	/**
	 * The same font for another document.
	 */
	public PDType0Font2 clone(PDDocument document) throws IOException {
		// Keeps the subsetting choice of this font. The new font belongs to the given document and
		// shares only ttf with this one.
		return load(document, ttf, font.willBeSubset());
	}

	public PDCIDFontType22 getDescendantFont() throws IOException {
		if (descendantFont == null) {
			// Uses the descendant dictionary of the wrapped font, so this object and
			// font.getDescendantFont() describe the same CIDFont.
			descendantFont = new PDCIDFontType22(font.getDescendantFont().getCOSObject(), font, ttf);
		}
		return descendantFont;
	}

	@Override
	protected byte[] encode(int unicode) throws IOException {
		// The code point becomes a string first, so one outside the BMP, such as 0x1F600, becomes
		// a surrogate pair of two chars, then is encoded as one character.
		return font.encode(new String(Character.toChars(unicode)));
	}

	@Override
	protected float getStandard14Width(int code) {
		// Always throws.
		throw new UnsupportedOperationException("not supported");
	}

	@Override
	public int readCode(InputStream in) throws IOException {
		return font.readCode(in);
	}

	@Override
	public boolean isVertical() {
		return font.isVertical();
	}

	@Override
	public void addToSubset(int codePoint) {
		font.addToSubset(codePoint);
	}

	@Override
	public void subset() throws IOException {
		font.subset();
	}

	@Override
	public boolean willBeSubset() {
		return font.willBeSubset();
	}

	/**
	 * Read from the dictionary, since the PDFont constructor calls it before font is set.
	 */
	@Override
	public String getName() {
		// Returns null when the dictionary has no BaseFont entry.
		return dict.getNameAsString(COSName.BASE_FONT);
	}

	@Override
	public PDFontDescriptor getFontDescriptor() {
		return font.getFontDescriptor();
	}

	@Override
	public Matrix getFontMatrix() {
		return font.getFontMatrix();
	}

	@Override
	public BoundingBox getBoundingBox() throws IOException {
		return font.getBoundingBox();
	}

	@Override
	public Vector getPositionVector(int code) {
		return font.getPositionVector(code);
	}

	@Override
	public Vector getDisplacement(int code) throws IOException {
		return font.getDisplacement(code);
	}

	@Override
	public float getHeight(int code) throws IOException {
		return font.getHeight(code);
	}

	@Override
	public float getWidth(int code) throws IOException {
		return font.getWidth(code);
	}

	@Override
	public boolean hasExplicitWidth(int code) throws IOException {
		return font.hasExplicitWidth(code);
	}

	@Override
	public float getWidthFromFont(int code) throws IOException {
		return font.getWidthFromFont(code);
	}

	@Override
	public float getAverageFontWidth() {
		return font.getAverageFontWidth();
	}

	@Override
	public String toUnicode(int code) throws IOException {
		return font.toUnicode(code);
	}

	@Override
	public boolean isEmbedded() {
		return font.isEmbedded();
	}

	@Override
	public boolean isDamaged() {
		return font.isDamaged();
	}

	@Override
	public boolean isStandard14() {
		// Always false for this font.
		return false;
	}
}
