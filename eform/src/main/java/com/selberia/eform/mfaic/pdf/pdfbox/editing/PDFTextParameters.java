/*
 * Holds the settings for drawing one piece of text on a PDF page: the string, an optional box
 * given by x, y, width and height, color, alignment within the box, style flags, font and size,
 * stretch, character spacing and alpha. Both constructors set black and LEFT_TOP. getFontHeight
 * derives a height from the font's descriptor and bounding box, so a font must be set through
 * setPdFont or setFontInfo before it is called.
 */
package com.selberia.eform.mfaic.pdf.pdfbox.editing;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.IOException;

import org.apache.fontbox.util.BoundingBox;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;

/**
 * Text 추가시 필요한 여러 정보를 담고 있다
 *
 */
public class PDFTextParameters 
{
	private String text;
	
	/**
	 * Rect 없이 생성된 경우 위치 정보가 없음을 나타낸다.
	 */
	private boolean hasPosition = true;
	
	/**
	 * These stay zero when no box is given; the Rectangle constructor and setRect overwrite all
	 * four together.
	 */
	private float x;
	private float y;
	private float width;
	private float height;
	private Color color;
	private TextAlign align;
	private boolean isBold = false;
	private boolean isUnderline = false;
	private boolean isItalic = false;
	private boolean isStrike = false;
	/**
	 * Null until setPdFont or setFontInfo is called; getFontHeight dereferences it.
	 */
	private PDFont	pdFont;	
	private float fontSize;
	private int stretch = 100;
	private int charSpace = 0;
    private float alpha = 1.0f;
	
	/**
	 * Starts with empty text and a zero-sized box at the origin, yet hasPosition stays true.
	 */
	public PDFTextParameters() 
	{
		text = "";
		hasPosition = true;
		height = 0;
		width = 0;
		y = 0;
		x = 0;
		color = Color.BLACK;
		align = TextAlign.LEFT_TOP;
	}
	
	public PDFTextParameters(String text, Rectangle rect) 
	{
		setText(text);
		// A null Rectangle gives a zero box and hasPosition false, which is the only way that flag
		// becomes false.
		if (rect == null) 
		{
			hasPosition = false;
			height = 0;
			width = 0;
			y = 0;
			x = 0;
		}
		else 
		{
			hasPosition = true;
			x = rect.x;
			y = rect.y;
			width = rect.width;
			height = rect.height;
		}
		color = Color.BLACK;
		align = TextAlign.LEFT_TOP;
	}
	
	public boolean hasPosition() 
	{
		return hasPosition;
	}
	
	public String getText() 
	{
		return text;
	}

	public void setText(String text) 
	{
		this.text = text;
	}
	
	/**
	 * Sets the box without touching hasPosition, so an object built with a null Rectangle still
	 * reports no position afterward.
	 */
	public void setRect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * A new point is built on each call, so changing it does not move this object's box.
	 */
	public Point2D getPosistion() 
	{
		return new Point2D.Float(x, y);
	}
	
	public float getX() 
	{
		return x;
	}

	public void setX(float x) 
	{
		this.x = x;
	}

	public float getY() 
	{
		return y;
	}

	public void setY(float y) 
	{
		this.y = y;
	}

	public float getWidth() 
	{
		return width;
	}

	public void setWidth(float width) 
	{
		this.width = width;
	}

	public float getHeight() 
	{
		return height;
	}

	public void setHeight(float height) 
	{
		this.height = height;
	}

	public Color getColor() 
	{
		return color;
	}

	public void setColor(Color color) 
	{
		this.color = color;
	}

	public TextAlign getTextAlign() 
	{
		return align;
	}

	public void setTextAlign(TextAlign align) 
	{
		this.align = align;
	}
	
	public boolean isBold() 
	{
		return isBold;
	}

	public void setBold(boolean isBold) 
	{
		this.isBold = isBold;
	}
	
	public boolean isUnderline() 
	{
		return isUnderline;
	}

	public void setUnderline(boolean isUnderline) 
	{
		this.isUnderline = isUnderline;
	}

	public PDFont getPdFont() 
	{
		return pdFont;
	}
	
	public void setPdFont(PDFont pdFont) 
	{
		this.pdFont = pdFont;
	}
	
	public float getFontSize() 
	{
		return fontSize;
	}

	public void setFontSize(float fontSize) 
	{
		this.fontSize = fontSize;
	}
	
	public void setFontInfo(PDFont pdFont, float fontSize) 
	{
		this.pdFont = pdFont;
		this.fontSize = fontSize;
	}

	public float getFontHeight() 
	{ 
		return getFontHeight(false);
	}
	
	/**
	 * Descriptor and bounding-box values are in units per 1000 of the font size; e.g. descent
	 * -200, box height 1200 and size 10 give 2 and 12, so the result is 10 without descent and 12
	 * with it.
	 */
	public float getFontHeight(boolean withDescendent) 
	{  
		PDFontDescriptor fontDesc = pdFont.getFontDescriptor();
		float fontHeight = 0;
		// A font without a descriptor reports height 0.
		if (fontDesc == null) return 0;
				
		try {
			float descendent = Math.abs(fontDesc.getDescent()) / 1000 * fontSize;
			// If getBoundingBox throws, the exception is printed and 0 is returned because
			// fontHeight has not been set yet.
			BoundingBox bb = pdFont.getBoundingBox();
			fontHeight =  bb.getHeight() / 1000 * fontSize;
			
			if (withDescendent == false) {
				fontHeight -= descendent;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return fontHeight;
	}
	
	public int getStretch() {
		return stretch;
	}
	
	public void setStretch(int stretch) {
		this.stretch = stretch;
	}
	
	public int getCharSpace() {
		return charSpace;
	}
	
	public void setCharSpace(int charSpace) {
		this.charSpace = charSpace;
	}
	
	public boolean isItalic() {
		return isItalic;
	}

	public void setItalic(boolean isItalic) {
		this.isItalic = isItalic;
	}
	
	public boolean isStrike() {
		return isStrike;
	}

	public void setStrike(boolean isStrike) {
		this.isStrike = isStrike;
	}
	
	public float getAlpha() {
		return alpha;
	}
	
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
}
