/*
 * Describes one page by number, size name, orientation, width and height, and owns the ordered
 * list of controls placed on it. toMML wraps the controls' own MML, in list order, inside a PG
 * element.
 */
package com.selberia.eform.mfaic.mml.vo;

import java.util.ArrayList;
import java.util.List;

public class MmlPage {

	private int no;
	private String si = "A4";
	private String orientation = "p";
	private int wd;
	private int ht;
	/**
	 * Starts as an empty mutable list; setControls replaces it with the caller's list, and later
	 * addControl calls add to that same list.
	 */
	List<MmlCtl> controls = new ArrayList<MmlCtl>();
	
	
	
	/**
	 * get pages number
	 * @return
	 */
	public int getNo() {
		return no;
	}
	
	/**
	 * set pages number
	 * @param no
	 */
	public void setNo(int no) {
		this.no = no;
	}
	
	/**
	 * get page size
	 * @return
	 */
	public String getSi() {
		return si;
	}
	
	/**
	 * set page size
	 * @param si
	 */
	public void setSi(String si) {
		this.si = si;
	}
	
	/**
	 * get page orientation
	 * @return
	 */
	public String getOrientation() {
		return orientation;
	}
	
	/**
	 * set pages orientation 
	 * @param orientation
	 */
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
	
	/**
	 * get witdh
	 * @return
	 */
	public int getWd() {
		return wd;
	}
	
	/**
	 * set witdh
	 * @param wd
	 */
	public void setWd(int wd) {
		this.wd = wd;
	}
	
	/**
	 * get height
	 * @return
	 */
	public int getHt() {
		return ht;
	}
	
	/**
	 * set height
	 * @param ht
	 */
	public void setHt(int ht) {
		this.ht = ht;
	}
	
	/**
	 * get Controls(List)
	 * @return
	 */
	public List<MmlCtl> getControls() {
		return controls;
	}
	
	/**
	 * set Controls(MmlCtl)
	 * @param controls
	 */
	public void setControls(List<MmlCtl> controls) {
		this.controls = controls;
	}
	
	/**
	 * add Controls(MmlCtl)
	 * @param c
	 */
	public void addControl(MmlCtl c) {
		this.controls.add(c);
	}

	public String toMML() {
		StringBuffer sb = new StringBuffer();
		// Width and height are each written twice, once as wd/ht and once as width/height, with
		// the same values; a page with no controls yields an empty PG element.
		sb.append("<PG no=\"" + this.no + "\"" +
				  " wd=\"" + this.wd + "\"" +
				  " ht=\"" + this.ht + "\"" +
				  " width=\"" + this.wd + "\"" +
				  " height=\"" + this.ht + "\">");
		for (MmlCtl c : controls) {			
			sb.append(c.toMML());
		}
		sb.append("</PG>");

		return sb.toString();
	}
}
