/*
 * Mutable holder for a parsed form. Pages and radio group names sit in hash maps keyed by number,
 * so setting the same number twice replaces the earlier entry.
 */
package com.selberia.eform.mfaic.formxml;

import com.selberia.eform.mfaic.formhtml.formjson.FormJsonContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * A parsed form XML: the PDF's file name and page count, the radio group names, the pages by
 * number (1-based) and the groups that go into the form JSON.
 */
public class FormXMLDocument {
	private String fileName;
	/**
	 * Stored on its own and not checked against the pages map. getPage returns null for any number
	 * that was never set.
	 */
	private int pageCount;
	private Map<Integer, String> radioGroups = new HashMap<Integer, String>();
	private Map<Integer, FormXMLPage> pages = new HashMap<Integer, FormXMLPage>();
	/**
	 * Created once with the document, and the getter returns this same object rather than a copy,
	 * so groups added through it stay part of this document.
	 */
	private FormJsonContainer jsonContainer = new FormJsonContainer();

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public String getRadioGroup(Integer groupNo) {
		return radioGroups.get(groupNo);
	}

	public void setRadioGroup(int groupNo, String name) {
		radioGroups.put(groupNo, name);
	}

	public FormXMLPage getPage(int pageNo) {
		return pages.get(pageNo);
	}

	public void setPage(int pageNo, FormXMLPage page) {
		pages.put(pageNo, page);
	}

	public FormJsonContainer getJsonContainer() {
		return jsonContainer;
	}
}
