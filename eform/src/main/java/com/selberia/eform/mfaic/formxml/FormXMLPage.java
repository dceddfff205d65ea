/*
 * Mutable bean for one page, holding its number, title, code, must-read flag and controls.
 * getControls returns the live map.
 */
package com.selberia.eform.mfaic.formxml;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One PAGE of a form XML body. Controls keep their document order.
 */
public class FormXMLPage {
	private int no;
	private String title;
	private String code;
	private boolean mustread;
	/**
	 * Keyed by control name. Adding a name again replaces that control but keeps its first
	 * position, because re-inserting a key in a LinkedHashMap does not move it.
	 */
	private Map<String, FormXMLControl> controls = new LinkedHashMap<String, FormXMLControl>();

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isMustread() {
		return mustread;
	}

	public void setMustread(boolean mustread) {
		this.mustread = mustread;
	}

	public Map<String, FormXMLControl> getControls() {
		return controls;
	}

	public void addControl(String name, FormXMLControl control) {
		controls.put(name, control);
	}
}
