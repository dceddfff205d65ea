/*
 * Base for controls placed by a start point and an end point. Besides the coordinates, it keeps
 * the ids of shared line and face attributes in the document, with -1 meaning none. It also holds
 * an optional per-control pen colour and width, which getLineAttr layers over a copy of the shared
 * line attribute.
 */
package com.selberia.eform.mfaic.mml.vo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 2개의 포지션이 값이 있는 MmlCtl class
 *
 */
public abstract class MmlCtl2 extends MmlCtl {
    private static final Logger logger = LoggerFactory.getLogger(MmlCtl2.class );

	// 시작위치 X
	protected int sx;
	// 시작위치 Y
	protected int sy;
	// 끝위치 X
	protected int ex;
	// 끝위치 Y
	protected int ey;

	// Line Attributed ID
	protected int lineAttrId = -1;
	// FaceAttributed ID
	protected int faceAttrId = -1;

	// 채우기 색
	protected int faceColor = 0;
	// 채우기 색의 알파(Alpha)값 RGB의 투명도
	protected float alpha = 1.0f;
	// 채울 무늬 종류
	protected int facePattern = 0;

	// 구분 정수
	protected int ba = 0;

    // 팬(Pen:선) 색상
    private boolean hasColor = false;
    private int color = 0;

    // 팬(Pen:선) 굵기
    private boolean hasWdith = false;
    private float width = 1.0f;


    public MmlCtl2(MmlDocument document) {
		super(document);
	}

	public int getSx() {
		return sx;
	}

	public void setSx(int sx) {
		this.sx = sx;
	}

	public int getSy() {
		return sy;
	}

	public void setSy(int sy) {
		this.sy = sy;
	}

	public int getEx() {
		return ex;
	}

	public void setEx(int ex) {
		this.ex = ex;
	}

	/**
	 * Derived from the corners, so it is negative when ex lies left of sx; e.g. sx 10 and ex 40
	 * give 30.
	 */
	public int getWidth() {
		return ex - sx;
	}

	public int getHeight() {
		return ey - sy;
	}

	public int getEy() {
		return ey;
	}

	public void setEy(int ey) {
		this.ey = ey;
	}

	public int getLineAttrId() {
		return lineAttrId;
	}

	public void setLineAttrId(int lineAttrId) {
		this.lineAttrId = lineAttrId;
	}

	public int getFaceAttrId() {
		return faceAttrId;
	}

	public void setFaceAttrId(int faceAttrId) {
		this.faceAttrId = faceAttrId;
	}

	public int getFaceColor() {
		return faceColor;
	}

	public void setFaceColor(int faceColor) {
		this.faceColor = faceColor;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public int getFacePattern() {
		return facePattern;
	}

	public void setFacePattern(int facePattern) {
		this.facePattern = facePattern;
	}

	public int getBa() {
		return ba;
	}

	public boolean hasColor() {
		return hasColor;
	}

	public int getColor() {
		return color;
	}

	/**
	 * Setting a colour also raises hasColor, which makes getLineAttr apply it as an override.
	 */
	public void setColor(int color) {
		this.hasColor = true;
		this.color = color;
	}


	public boolean hasWdith() {
		return hasWdith;
	}

	/**
	 * Clearing the flag keeps the stored width but stops getLineAttr from applying it.
	 */
	public void setHasWdith(boolean hasWdith) {
		this.hasWdith = hasWdith;
	}

	public void setWidth(float width) {
		this.hasWdith = true;
		this.width = width;
	}

    public void setBa(int ba) {
		this.ba = ba;
	}

    /**
     * Works on a clone so per-control overrides never change the entry shared in the document. An
     * unknown id or missing document yields a fresh default attribute with no overrides applied.
     */
    public MmlLineAttr getLineAttr() {
    	MmlLineAttr lineAttr = getLineAttr(lineAttrId);
    	if (lineAttr == null) {
    		logger.warn("[getLineAttr]MmlLineAttr is null. Invalid lineAttrId: "+lineAttrId);
    		return new MmlLineAttr();
    	}
    	MmlLineAttr clone = lineAttr.clone();
    	if (hasColor) {
    		clone.setColor(color);
    	}
    	if (hasWdith) {
    		clone.setWidth(width);
    	}
    	return clone;
    }

    /**
     * Unlike getLineAttr, this applies no overrides and passes on a null result.
     */
    public MmlFaceAttr getFaceAttr() {
		return getFaceAttr(faceAttrId);
	}
}
