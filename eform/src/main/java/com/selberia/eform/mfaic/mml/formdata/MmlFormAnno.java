/*
 * Jackson reads one page entry of the annotations array into this bean through its getters and
 * setters, and skips any JSON property it has no field for.
 */
package com.selberia.eform.mfaic.mml.formdata;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 
 * <b><font size=3>PDFtoMML 오버레이 API 요청 페이지 주석 정보(annos[ ]) Class</font></b><br>
 * 
 * <p>
 * no is the 1-based page number the items are drawn on.
 */
@JsonAutoDetect
@JsonIgnoreProperties(ignoreUnknown = true)
public class MmlFormAnno {
	private int no;
	/**
	 * Drawn items for page no. Nothing initialises the list, so it stays null when the JSON has no
	 * items property.
	 */
	private List<MmlFormAnnoItem> items;

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public List<MmlFormAnnoItem> getItems() {
		return items;
	}

	public void setItems(List<MmlFormAnnoItem> items) {
		this.items = items;
	}
}
