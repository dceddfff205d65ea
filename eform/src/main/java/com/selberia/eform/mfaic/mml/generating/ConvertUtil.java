/*
 * Formats numbers and colours as strings and maps a dash array to a numeric dash style code. The
 * DecimalFormat table is built once in the static block, and each instance takes the entry that
 * matches its precision.
 */
package com.selberia.eform.mfaic.mml.generating;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ConvertUtil {
	int                              precision	= 4;
	/**
	 * Takes decimalFormats[4], the pattern "#.####", so fractions keep at most four digits.
	 */
	protected DecimalFormat          decimalFormat	= decimalFormats[this.precision];

	/**
	 * A null array, or any length other than 1, 2, 4 or 6, gives 0.
	 */
	static public int getDashStyle(float[] dashArray) {
		if (dashArray == null) {
			return 0;
		} else {
			switch (dashArray.length) {
			case 1:
				return 2;
			case 2:
				return 1;
			case 4:
				return 3;
			case 6:
				return 4;
			default:
				return 0;
			}
		}
	}

	/**
	 * Alpha bits are dropped and the RGB value is printed as six uppercase hex digits, so
	 * 0xFF336699 gives "#336699".
	 */
	static public String getColorStringFromInt(int color) {
		int b = color & 0xff;
		int g = (color & 0xff00) >> 8;
		int r = (color & 0xff0000) >> 16;
		int alpha = 0;
		color = alpha << 24 | r << 16 | g << 8 | b;
		return String.format("#%06X", (0xFFFFFF & color));
	}

	public final String doubleString(double value) {
		double absvalue = Math.abs(value);

		// Whole values and magnitudes of 1e8 or more print as an int, so 3.0 gives "3", while
		// 1.23456 goes through decimalFormat and gives "1.2346".
		if (absvalue >= 100000000 || ((int) value) == value) {
			return Integer.toString((int) value);
		} else {
			return this.decimalFormat.format(value);
		}
	}

	// DecimalFormat을 만들기 위한 Static Obejct들
	static protected DecimalFormatSymbols dsf = new DecimalFormatSymbols(Locale.US);
	static protected DecimalFormat[] decimalFormats = new DecimalFormat[13];
    
    static { 
        // 소수점 이하 0자리부터 12자리까지의 포맷 생성
        decimalFormats[0] = new DecimalFormat("#", dsf);
        String format = "#.";


        // Entry i gets "#." followed by i '#' signs, so entry 2 is "#.##".
        for (int i = 1; i < decimalFormats.length; i++) {
            format = format + "#";
            decimalFormats[i] = new DecimalFormat(format, dsf);
        }
    }
}
