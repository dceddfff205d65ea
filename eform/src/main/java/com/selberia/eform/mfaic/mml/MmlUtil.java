/*
 * Static helpers for MML data: page-number formatting, hex colour parsing, point-list parsing and
 * markup escaping. The private constructor prevents instances, and main prints sample results.
 */
package com.selberia.eform.mfaic.mml;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class MmlUtil {
	
	private MmlUtil() {}
	
	/**
	 * Replaces each run of '$' with the zero-padded current page number
	 * and each run of '#' with the zero-padded total page count.
	 */
	public static String formatPageNums(String format, int current, int total) {
		StringBuffer sb = new StringBuffer(format.length());
		// The two flags track whether a run of '$' or '#' is open, and count holds its length,
		// which becomes the zero-pad width when the run ends.
		boolean isCurrent = false, isTotal = false;
		int count = 0;
		char c;
		
		for(int i=0; i<format.length(); i++) {
			c = format.charAt(i);
			if(c == '$') {
				if(isCurrent) {
					count++;
				} else {
					// Switching from a '#' run to a '$' run flushes the total first.
					if(isTotal) {
						sb.append(String.format("%0" + count + "d", total));
						isTotal = false;		
					}
					isCurrent = true;
					count = 1;
				}
			} else if(c == '#') {
				if(isTotal) {
					count++;
				} else {
					if(isCurrent) {
						sb.append(String.format("%0" + count + "d", current));
						isCurrent = false;		
					}
					isTotal = true;
					count = 1;
				}
			} else {
				if(isTotal) {
					sb.append(String.format("%0" + count + "d", total));
					isTotal = false;		
				}
				if(isCurrent) {
					sb.append(String.format("%0" + count + "d", current));
					isCurrent = false;		
				}
				sb.append(c);
			}
		}
		
		// Runs that reach the end of the format are flushed here; with $$/## and page 1 of 2 this
		// gives 01/02, and 123 of 234 gives 123/234, since the width is only a minimum.
		if(isTotal) {
			sb.append(String.format("%0" + count + "d", total));
			isTotal = false;		
		}
		if(isCurrent) {
			sb.append(String.format("%0" + count + "d", current));
			isCurrent = false;		
		}

		return sb.toString();
	}
	
	/**
	 * The first character, such as '#', is skipped and the rest is read as hex, so #ffffff gives
	 * white; alpha is always opaque.
	 */
	public static Color getColor(String cl) {
		return new Color(Integer.parseInt(cl.substring(1),16));
	}

	/**
	 * Points are separated by '|' and coordinates by ','; entries without exactly two parts are
	 * skipped, and a malformed number throws NumberFormatException.
	 */
	public static List<Point2D.Float> getPointList(String data) throws NumberFormatException {
		String[] ptArray = data.split("\\|");
		List<Point2D.Float> ptList = new ArrayList<Point2D.Float>();
		if(ptArray == null || ptArray.length <= 0) {
			return ptList;
		}

		for(int i=0; i<ptArray.length; i++) {
			String[] pt = ptArray[i].split(",");
			if(pt.length == 2) {
				ptList.add(new Point2D.Float(Float.parseFloat(pt[0]), Float.parseFloat(pt[1])));
			}
		}

		return ptList;
	}

	/**
	 * Escapes text for MML element content and attribute values.
	 */
	public static String escape(String text) {
		// Ampersands are replaced first so the ampersands of the other entities are not escaped
		// again.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static void main(String[] args) {
		System.out.println("------------------------ start --------------------------------");
		System.out.println("$/# : " + formatPageNums("$/#", 1, 2));
		System.out.println("$/# : " + formatPageNums("$/#", 11, 22));
		System.out.println("$$/## : " + formatPageNums("$$/##", 1, 2));
		System.out.println("$$/## : " + formatPageNums("$$/##", 32, 234));
		System.out.println("$$/## : " + formatPageNums("$$/##", 123, 234));
		System.out.println("Color:" + getColor("#ffffff").toString());
		
		try {
			List<Point2D.Float> ptList = getPointList("0,0.|1.f,1f|2.0,3");
			for(Point2D.Float pt:ptList) {
				System.out.println(String.format("(%.1f, %.1f)", pt.x, pt.y));
			}
		} catch(NumberFormatException e) {
			e.printStackTrace();
		}
	}

}
