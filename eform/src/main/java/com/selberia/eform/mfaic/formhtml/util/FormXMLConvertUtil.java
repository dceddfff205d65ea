/*
 * Parses each value with Float.parseFloat, clamps it to the page where that applies, multiplies it
 * by scale and returns Float.toString of the result. A value that is not a number throws
 * NumberFormatException.
 */
package com.selberia.eform.mfaic.formhtml.util;

/**
 * Turns form XML positions and sizes into scaled number strings; FormHTMLTag adds "px". A size is
 * kept inside the page when the page size is above 0, so passing 0 leaves it as written. A
 * missing value gives null.
 */
public class FormXMLConvertUtil {
	private FormXMLConvertUtil() {}

	public static String getLeft(String x, float scale) {
		if (x == null) return null;
		// Left is never clamped, so "-5" at scale 2 gives "-10.0".
		return Float.toString(Float.parseFloat(x) * scale);
	}

	/**
	 * A control that would end below the page is moved up to end on its bottom edge.
	 */
	public static String getTop(String y, String height, float pageHeight, float scale) {
		if (y == null) return null;
		float top = Float.parseFloat(y);
		if (pageHeight > 0 && height != null) {
			// Clamps top into [0, pageHeight - height]. For example, y 700 with height 150 on an
			// 800 page gives 650. A control taller than the page makes the bound negative, so top
			// becomes 0.
			top = Math.max(0, Math.min(top, pageHeight - Float.parseFloat(height)));
		}
		return Float.toString(top * scale);
	}

	public static String getWidth(String width, float pageWidth, float scale) {
		return getSize(width, pageWidth, scale);
	}

	public static String getHeight(String height, float pageHeight, float scale) {
		return getSize(height, pageHeight, scale);
	}

	public static String getFontSize(String fontSize, float scale) {
		return getSize(fontSize, 0, scale);
	}

	private static String getSize(String size, float pageSize, float scale) {
		if (size == null) return null;
		float value = Float.parseFloat(size);
		if (pageSize > 0) {
			// Width 600 on a 595-wide page at scale 2 gives "1190.0". getFontSize passes 0, so a
			// font size is never clamped.
			value = Math.min(value, pageSize);
		}
		return Float.toString(value * scale);
	}
}
