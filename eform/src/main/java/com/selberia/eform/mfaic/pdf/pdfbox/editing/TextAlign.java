package com.selberia.eform.mfaic.pdf.pdfbox.editing;

/**
 * Codes run row by row: code % 3 is the horizontal position (left, center, right) and code / 3 is
 * the vertical one (top, center, bottom).
 */
public enum TextAlign 
{
	LEFT_TOP(0),
	CENTER_TOP(1),
	RIGHT_TOP(2),
	LEFT_CENTER(3),
	CENTER(4),
	RIGHT_CENTER(5),
	LEFT_BOTTOM(6),
	CENTER_BOTTOM(7),
	RIGHT_BOTTOM(8);
	
	
	private final int alignment;
	
	TextAlign(int alignment) 
	{
		this.alignment = alignment;
	}
	 
	int getTextAlign() 
	{
		return alignment;
	}
	
	/**
	 * Convert an alignment value into a TextAlign enum entry.
	 * 
	 * @param alignment the value to be converted
	 * @return the enum value for the int parameter
	 */
	public static TextAlign valueOf(int alignment) {
		// Never returns null; an unknown code gives LEFT_TOP.
		for (TextAlign textAlignment : values()) 
		{
			if (textAlignment.getTextAlign() == alignment) 
			{
				return textAlignment;
			}
		}
		// undefined values default to left_top
		return LEFT_TOP;
	}
}
