/*
 * Holds one annotation item from a page's item list in the form JSON, and Jackson binds it through
 * the public getters and setters. Unknown JSON keys are ignored rather than failing the read. A
 * key that is absent keeps its field initializer: wd and al are 1.0, lc and cl are "#000000", ha
 * is 0, cb, ci, cu and cs are false, and sb and db are true.
 */
package com.selberia.eform.mfaic.mml.formdata;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 
 * <b><font size=3>PDFtoMML 오버레이 API 요청 페이지 주석 정보(annos[] - items[]) Class</font></b><br>
 */
@JsonAutoDetect
@JsonIgnoreProperties(ignoreUnknown = true)
public class MmlFormAnnoItem {
	// Annotation type
	private String ty;
	// Line Thickness, 라인 굵기
	private float wd = 1.0f;
	// Line Color, 라인 색상
	private String lc = "#000000";
	// Line Alpha Level, 라인 투명도
	private float al = 1.0f;
	// Date, 날짜 텍스트
	private String dt;
	// X position
	private float x;
	// Y position
	private float y;
	// Width
	private float w;
	// Height
	private float h;
	// Font Name
	private String fn;
	// Font Size
	private float pt;
	// Text Color
	private String cl = "#000000";
	// Text Bold
	private boolean cb = false;
	// Italic
	private boolean ci = false;
	// Baseline
	private boolean cu = false;
	// Strongline
	private boolean cs = false;
	// Horizonal Align
	private int ha = 0;
	// Text Value
	private String vl;
	// Check box, Checked True
	private boolean sb = true;
	// Drop box
	private boolean db = true;
	
	/**
	 * Jackson needs this no-argument constructor to create the object before calling the setters.
	 */
	public MmlFormAnnoItem() {
		super();
	}

	/**
	 * Jackson takes the JSON key from the getter name, so getTy maps to "ty". Renaming a getter
	 * changes the accepted key.
	 */
	public String getTy() {
		return ty;
	}

	public void setTy(String ty) {
		this.ty = ty;
	}

	public float getWd() {
		return wd;
	}

	public void setWd(float wd) {
		this.wd = wd;
	}

	public String getLc() {
		return lc;
	}

	public void setLc(String lc) {
		this.lc = lc;
	}

	public float getAl() {
		return al;
	}

	public void setAl(float al) {
		this.al = al;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getW() {
		return w;
	}

	public void setW(float w) {
		this.w = w;
	}

	public float getH() {
		return h;
	}

	public void setH(float h) {
		this.h = h;
	}

	public String getFn() {
		return fn;
	}

	public void setFn(String fn) {
		this.fn = fn;
	}

	public float getPt() {
		return pt;
	}

	public void setPt(float pt) {
		this.pt = pt;
	}

	public String getCl() {
		return cl;
	}

	public void setCl(String cl) {
		this.cl = cl;
	}

	/**
	 * Because this is a boolean is-getter, isCb still maps to the key "cb".
	 */
	public boolean isCb() {
		return cb;
	}

	public void setCb(boolean cb) {
		this.cb = cb;
	}

	public boolean isCi() {
		return ci;
	}

	public void setCi(boolean ci) {
		this.ci = ci;
	}

	public boolean isCu() {
		return cu;
	}

	public void setCu(boolean cu) {
		this.cu = cu;
	}

	public boolean isCs() {
		return cs;
	}

	public void setCs(boolean cs) {
		this.cs = cs;
	}

	public int getHa() {
		return ha;
	}

	public void setHa(int ha) {
		this.ha = ha;
	}

	public String getVl() {
		return vl;
	}

	public void setVl(String vl) {
		this.vl = vl;
	}

	/**
	 * When the key is omitted this returns true, because sb starts as true rather than false.
	 */
	public boolean isSb() {
		return sb;
	}

	public void setSb(boolean sb) {
		this.sb = sb;
	}

	/**
	 * db also defaults to true, so only an explicit false in the JSON turns it off.
	 */
	public boolean isDb() {
		return db;
	}

	public void setDb(boolean db) {
		this.db = db;
	}

}
