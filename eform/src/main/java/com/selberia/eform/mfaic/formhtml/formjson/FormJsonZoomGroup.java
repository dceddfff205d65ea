/*
 * Holds one zoom group as it was read: its page, its number, the name of its button field and its
 * box. FormXML2FormJsonConverter never writes these objects themselves, only scaled copies of
 * them.
 */
package com.selberia.eform.mfaic.formhtml.formjson;

/**
 * An area of a page shown enlarged by its zoom button field. Position and size are number
 * strings.
 */
public class FormJsonZoomGroup {
	private int pageNo;
	private int zoomGroupNo;
	private String zoomBtnField;
	/**
	 * Kept as text and parsed only during conversion, so a non-numeric value surfaces there as a
	 * NumberFormatException, and a null one stays null.
	 */
	private String posX;
	private String posY;
	private String width;
	private String height;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getZoomGroupNo() {
		return zoomGroupNo;
	}

	public void setZoomGroupNo(int zoomGroupNo) {
		this.zoomGroupNo = zoomGroupNo;
	}

	public String getZoomBtnField() {
		return zoomBtnField;
	}

	public void setZoomBtnField(String zoomBtnField) {
		this.zoomBtnField = zoomBtnField;
	}

	public String getPosX() {
		return posX;
	}

	public void setPosX(String posX) {
		this.posX = posX;
	}

	public String getPosY() {
		return posY;
	}

	public void setPosY(String posY) {
		this.posY = posY;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}
}
