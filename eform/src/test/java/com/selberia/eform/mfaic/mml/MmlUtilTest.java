/*
 * Tests two MmlUtil helpers: page number formatting and the parsing of colours and point lists.
 */
package com.selberia.eform.mfaic.mml;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.List;

import org.junit.Test;

public class MmlUtilTest {
	@Test
	public void formatsPageNumbers() {
		// $ stands for the current page and # for the total, and a run's length is a minimum width
		// padded with zeros: 32 still prints in full under $$, and 3 under #### becomes 0009.
		assertEquals("1/2", MmlUtil.formatPageNums("$/#", 1, 2));
		assertEquals("11/22", MmlUtil.formatPageNums("$/#", 11, 22));
		assertEquals("01/02", MmlUtil.formatPageNums("$$/##", 1, 2));
		assertEquals("32/234", MmlUtil.formatPageNums("$$/##", 32, 234));
		assertEquals("- 3 of 0009 -", MmlUtil.formatPageNums("- $ of #### -", 3, 9));
		assertEquals("0102", MmlUtil.formatPageNums("$$##", 1, 2));
	}

	@Test
	public void readsColoursAndPoints() {
		assertEquals(Color.WHITE, MmlUtil.getColor("#ffffff"));
		// Points are pipe-separated x,y pairs, and the entry bad is dropped, which leaves three.
		List<Point2D.Float> pts = MmlUtil.getPointList("0,0.|1.f,1f|bad|2.0,3");
		assertEquals(3, pts.size());
		assertEquals(new Point2D.Float(2f, 3f), pts.get(2));
	}
}
