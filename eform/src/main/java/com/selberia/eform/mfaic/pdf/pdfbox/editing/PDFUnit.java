/*
 * Converts lengths among thousandths of an inch, millimetres and pixels at a given dpi; the forms
 * without a dpi use 72, so pixels there equal PDF points.
 */
package com.selberia.eform.mfaic.pdf.pdfbox.editing;

public enum PDFUnit
{
	THOUSAND_INCH,
	MM,
	PIXEL;
	
	public static float getPixel(PDFUnit unit, float value)
	{
		final float POINTS_PER_INCH = 72f;
		return getPixel(unit, POINTS_PER_INCH, value);
	}

	public static float getPixel(PDFUnit unit, float dpi, float value)
	{
		// Dots per millimetre is inches per millimetre times dpi; at 72 dpi, 10 mm gives about
		// 28.35.
		final float DOTS_PER_MM = 0.03937008f * dpi; // 1 MM = 0.03937008 INCH
		
		switch (unit)
		{
			case THOUSAND_INCH:
				return value / 1000f * dpi;
			case MM:
				return value * DOTS_PER_MM;
			default:
				return value;
		}
	}

	public static float getThousandInch(PDFUnit unit, float value)
	{
		final float POINTS_PER_INCH = 72f;
		return getThousandInch(unit, POINTS_PER_INCH, value);
	}

	public static float getThousandInch(PDFUnit unit, float dpi, float value)
	{
		final float MM_PER_INCH = 25.4f; // 1 INCH = 25.4 MM
		
		switch (unit)
		{
			case MM:
				return value * 1000 / MM_PER_INCH;
			case PIXEL:
				return value * 1000 / dpi;
			default:
				return value;
		}
	}
}
