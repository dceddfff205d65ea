/*
 * Base for controls laid out in a box given by left, top, right and bottom, carrying text content,
 * a shared text attribute id and optional style overrides. Each override setter records both a
 * value and a flag. getTextAttr copies the document's shared attribute and applies only the
 * flagged values, so unset overrides keep the shared style. Any position setter marks the position
 * as present.
 */
package com.selberia.eform.mfaic.mml.vo;

import java.awt.Rectangle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 3개이상의 걱터 포지션 값이 있는 MmlCtl class
 * text, image
 *
 */
public abstract class MmlCtl3 extends MmlCtl {
    private static final Logger logger = LoggerFactory.getLogger(MmlCtl3.class );

	// Position Valid
	protected boolean hasPosition = false;

	// 텍스트가 들어갈 영역의 Left 좌표
	protected int left;
	// 텍스트가 들어갈 영역의 Top 좌표
	protected int top;
	// 텍스트가 들어갈 영역의 Right 좌표
	protected int right;
	// 텍스트가 들어갈 영역의 Bottom 좌표
	protected int bottom;

	// text attributed ID
	protected int textAttrId = -1;

	private String fn;

	// text value (image의 경우 전자서명이미지 base64Image)
	protected String text;

	// 문장 정렬(0 - Left, 1 - Right, 2 - Center)
	protected int horizontalAlign = 0;

    // text 색상
    private boolean hasColor = false;
    private int color = -1;

    // text 크기
    private boolean hasFontSize = false;
    /**
     * This value is passed to MmlTextAttr.setFontSize, which MMLVoFactory fills with points times
     * ten, so the default 100 lines up with 10.0 points.
     */
    private int fontSize = 100;

    // 굵게
    private boolean hasIsBold= false;
    private boolean isBold = false;

    // 기울임(이텔릭)
    private boolean hasIsItalic = false;
    private boolean isItalic = false;

    // 밑줄
    private boolean hasIsUnderline = false;
    private boolean isUnderline = false;

    // 취소선
    private boolean hasIsStrike = false;
    private boolean isStrike = false;

    // 그림자
    private boolean hasIsShadow = false;
    private boolean isShadow = false;

    // 장평
    private boolean hasStretch = false;
    /**
     * This is a width percent on the same scale as the factory's stretch table, where 100 is
     * Normal.
     */
    private int stretch = 100;

    // 구분 정수
    protected int ba = 0;

	public MmlCtl3(MmlDocument document) {
		super(document);
	}

	public String getFn() {
		return fn;
	}

	public void setFn(String fn) {
		this.fn = fn;
	}

	public boolean hasPosition() {
		return hasPosition;
	}

	public int getLeft() {
		return left;
	}

	/**
	 * Any single edge setter raises hasPosition, even if the other edges are still 0, and nothing
	 * here clears the flag.
	 */
	public void setLeft(int left) {
		this.hasPosition = true;
		this.left = left;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.hasPosition = true;
		this.top = top;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int right) {
		this.hasPosition = true;
		this.right = right;
	}

	public int getBottom() {
		return bottom;
	}

	public void setBottom(int bottom) {
		this.hasPosition = true;
		this.bottom = bottom;
	}

	/**
	 * For example, left 10 and right 50 give 40; the result is negative if left is positive and
	 * right was never set.
	 */
	public int getWidth() {
		return right - left;
	}

	public int getHeight() {
		return bottom - top;
	}

	/**
	 * With left 10, top 20, right 50 and bottom 35, this gives a Rectangle at (10,20) sized 40 by
	 * 15.
	 */
	public Rectangle getRectangle() {
		return new Rectangle(left, top, getWidth(), getHeight());
	}

	public void setTextAttrId(int textAttrId) {
		this.textAttrId = textAttrId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The first call assigns the string as is, and later calls concatenate, so "AB" then "C" gives
	 * "ABC". MMLVoFactory.createText uses this to grow a text run glyph by glyph.
	 */
	public void appendText(String text) {
		if (this.text == null) {
			this.text = text;
		} else {
			this.text += text;
		}
	}

	public int getHorizontalAlign() {
		return horizontalAlign;
	}

	public void setHorizontalAlign(int horizontalAlign) {
		this.horizontalAlign = horizontalAlign;
	}

    public void setColor(int color) {
    	this.hasColor = true;
    	this.color = color;
    }

    public void setFontSize(int fontSize) {
    	this.hasFontSize = true;
    	this.fontSize = fontSize;
    }

    public void setBold(boolean isBold) {
    	this.hasIsBold= true;
    	this.isBold = isBold;
    }

    public void setItalic(boolean isItalic) {
    	this.hasIsItalic = true;
    	this.isItalic = isItalic;
    }

    public void setUnderline(boolean isUnderline) {
    	this.hasIsUnderline = true;
    	this.isUnderline = isUnderline;
    }

    public void setStrike(boolean isStrike) {
    	this.hasIsStrike = true;
    	this.isStrike = isStrike;
    }

    public void setShadow(boolean isShadow) {
    	this.hasIsShadow = true;
    	this.isShadow = isShadow;
    }

    public void setStretch(int stretch) {
    	this.hasStretch = true;
    	this.stretch = stretch;
    }

    public int getBa() {
		return ba;
	}

    public void setBa(int ba) {
		this.ba = ba;
	}

    /**
     * A missing document or unknown id yields a fresh default attribute, and then none of the
     * overrides are applied. Otherwise the overrides go on a clone, which leaves the document's
     * shared entry untouched.
     */
    public MmlTextAttr getTextAttr() {
    	MmlTextAttr textAttr = getTextAttr(this.textAttrId);
    	if (textAttr == null) {
    		logger.warn("[MmlTextAttr]MmlTextAttr is null. Invalid textAttrId: "+this.textAttrId);
    		return new MmlTextAttr();
    	} else {
    		MmlTextAttr clone = textAttr.clone();
    		if (hasColor) {
    			clone.setColor(color);
    		}
    		if (hasFontSize) {
    			clone.setFontSize(fontSize);
    		}
    		if (hasIsBold) {
    			clone.setBold(isBold);
    		}
    		if (hasIsItalic) {
    			clone.setItalic(isItalic);
    		}
    		if (hasIsUnderline) {
    			clone.setUnderline(isUnderline);
    		}
    		if (hasIsStrike) {
    			clone.setStrike(isStrike);
    		}
    		if (hasIsShadow) {
    			clone.setShadow(isShadow);
    		}
    		if (hasStretch) {
    			clone.setStretch(stretch);
    		}
    		return clone;
    	}
	}
}
