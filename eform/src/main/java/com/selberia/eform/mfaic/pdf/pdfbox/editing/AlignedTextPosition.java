/*
 * Holds where a piece of text was placed: its width and height in points, the point to draw it at,
 * and the two end points of an underline. The points stay null until they are set.
 */
package com.selberia.eform.mfaic.pdf.pdfbox.editing;

import java.awt.geom.Point2D;

public class AlignedTextPosition {
	private float textWidth = 0;	// pt unit
	private float textHeight = 0;	// pt unit
	/**
	 * The points are stored by reference, so later changes to a Point2D that was passed in show
	 * through here.
	 */
	private Point2D textPos;
	private Point2D underlineStartPos;
	private Point2D underlineEndPos;
	
	public float getTextWidth() 			{ return textWidth; }
	public void setTextWidth(float width) 	{ textWidth = width; }
	
	public float getTextHeight() 			{ return textHeight; }
	public void setTextHeight(float height)	{ textHeight = height; }
	
	public Point2D getTextPos() 			{ return textPos; }
	public void setTextPos(Point2D pos) 	{ textPos = pos; }
	
	public Point2D getUnderlineStartPos() 			{ return underlineStartPos; }
	public void setUnderlineStartPos(Point2D pos) 	{ underlineStartPos = pos; }
	
	public Point2D getUnderlineEndPos() 			{ return underlineEndPos; }
	public void setUnderlineEndPos(Point2D pos) 	{ underlineEndPos = pos; }
}
