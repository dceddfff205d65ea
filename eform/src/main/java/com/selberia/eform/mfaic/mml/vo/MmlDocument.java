/*
 * Holds one MML document: header information, id-keyed tables of fonts and of text, line, face and
 * form-field attributes, a string variable map and an ordered page list. Controls are built with a
 * reference to their document, and the add* methods register shared attributes under each object's
 * own id. toMML writes the header, then the font and attribute lists, then every page in list
 * order, joining each child's toMML into one XML string.
 */
package com.selberia.eform.mfaic.mml.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MmlDocument {
	private String title;
	private String mrd;	
	private String author;
	private String pageInfoCover;
	private String dsUrl;
	/**
	 * Each table maps an id to one entry; HashMap.put overwrites, so adding another entry with the
	 * same id replaces the earlier one.
	 */
	private Map<Integer, MmlFont> fonts = new HashMap<Integer, MmlFont>();
	private Map<Integer, MmlTextAttr> textAttrs = new HashMap<Integer, MmlTextAttr>();
	private Map<Integer, MmlLineAttr> lineAttrs = new HashMap<Integer, MmlLineAttr>();
	private Map<Integer, MmlFaceAttr> faceAttrs = new HashMap<Integer, MmlFaceAttr>();
	/**
	 * Keyed by a String id, unlike the int-keyed tables above. toMML writes neither this map nor
	 * variables nor dsUrl, so these values are reached only through their getters.
	 */
	private Map<String, MmlFormFieldAttr> formFieldAttrs = new HashMap<String, MmlFormFieldAttr>();
	private Map<String, String> variables = new HashMap<String, String>();
	
	/**
	 * The order of this list is the order in which pages appear in the BODY of the toMML output.
	 */
	List<MmlPage> pages = new ArrayList<MmlPage>();
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMrd() {
		return mrd;
	}
	public void setMrd(String mrd) {
		this.mrd = mrd;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getDsUrl() {
		return dsUrl;
	}
	public void setDsUrl(String dsUrl) {
		this.dsUrl = dsUrl;
	}
	public String getPageInfoCover() {
		return pageInfoCover;
	}
	public void setPageInfoCover(String pageInfoCover) {
		this.pageInfoCover = pageInfoCover;
	}
	public Map<Integer, MmlFont> getFonts() {
		return fonts;
	}
	public void setFonts(Map<Integer, MmlFont> fonts) {
		this.fonts = fonts;
	}
	/**
	 * Builds the MmlFont from the id and name, so the caller need not construct it; a repeated id
	 * replaces the earlier font.
	 */
	public void addFont(int id, String name) {
		fonts.put(id, new MmlFont(id, name));
	}
	public MmlFont getFont(int id) {
		return fonts.get(id);
	}
	public Map<Integer, MmlTextAttr> getTextAttrs() {
		return textAttrs;
	}
	public void setTextAttrs(Map<Integer, MmlTextAttr> textAttrs) {
		this.textAttrs = textAttrs;
	}
	public void addTextAttr(MmlTextAttr textAttr) {
		textAttrs.put(textAttr.getId(), textAttr);
	}
	/**
	 * Negative ids return null without looking at the map; any other id with no entry also gives
	 * null through HashMap.get.
	 */
	public MmlTextAttr getTextAttr(int id) {
		if(id < 0)
			return null;

		return textAttrs.get(id);
	}
	public Map<Integer, MmlLineAttr> getLineAttrs() {
		return lineAttrs;
	}
	public void setLineAttrs(Map<Integer, MmlLineAttr> lineAttrs) {
		this.lineAttrs = lineAttrs;
	}
	public void addLineAttr(MmlLineAttr lineAttr) {
		lineAttrs.put(lineAttr.getId(), lineAttr);
	}
	public MmlLineAttr getLineAttr(int id) {
		return lineAttrs.get(id);
	}
	public Map<Integer, MmlFaceAttr> getFaceAttrs() {
		return faceAttrs;
	}
	public void setFaceAttrs(Map<Integer, MmlFaceAttr> faceAttrs) {
		this.faceAttrs = faceAttrs;
	}
	public void addFaceAttr(MmlFaceAttr faceAttr) {
		faceAttrs.put(faceAttr.getId(), faceAttr);
	}
	public MmlFaceAttr getFaceAttr(int id) {
		return faceAttrs.get(id);
	}
	public Map<String, MmlFormFieldAttr> getFormFieldAttrs() {
		return formFieldAttrs;
	}
	public void setFormFieldAttrs(Map<String, MmlFormFieldAttr> formFieldAttrs) {
		this.formFieldAttrs = formFieldAttrs;
	}
	public void addFormFieldAttr(MmlFormFieldAttr formFieldAttr) {
		formFieldAttrs.put(formFieldAttr.getId(), formFieldAttr);
	}
	public MmlFormFieldAttr getFormFieldAttr(String id) {
		return formFieldAttrs.get(id);
	}
	public Map<String, String> getVariables() {
		return variables;
	}
	public void setVariables(Map<String, String> variables) {
		this.variables = variables;
	}
	public void addVariable(String key, String value) {
		variables.put(key, value);
	}
	public String getVariable(String key) {
		return variables.get(key);
	}
	public List<MmlPage> getPages() {
		return pages;
	}
	public void setPages(List<MmlPage> pages) {
		this.pages = pages;
	}
	public void addPage(MmlPage page) {
		pages.add(page);
	}
	
	public String toMML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<MML version=\"2.7\">");
		sb.append("<DOCUMENT>");
		// title, mrd, author and pageInfoCover are inserted as they are; a null field appears as
		// the text null.
		sb.append("<HEAD><INFORMATION><TITLE>"+title+"</TITLE><MRD>"+mrd+"</MRD><AUTHOR>"+author+"</AUTHOR><PGINFO cover=\""+pageInfoCover+"\"/></INFORMATION>");
		
		sb.append("<FONTLIST>");
		// HashMap key order sets the order of entries in each list, so it need not follow id
		// order.
		for(Integer key : fonts.keySet()) {
			MmlFont font = fonts.get(key);
			sb.append(font.toMML());
		}
		sb.append("</FONTLIST>");
		
		sb.append("<TALIST>");
		for(Integer key : textAttrs.keySet()) {
			MmlTextAttr textAttr = textAttrs.get(key);
			sb.append(textAttr.toMML());
		}
		sb.append("</TALIST>");
		
		sb.append("<LALIST>");
		for(Integer key : lineAttrs.keySet()) {
			MmlLineAttr lineAttr = lineAttrs.get(key);
			sb.append(lineAttr.toMML());
		}
		sb.append("</LALIST>");
		
		sb.append("<FALIST>");
		for(Integer key : faceAttrs.keySet()) {
			MmlFaceAttr faceAttr = faceAttrs.get(key);
			sb.append(faceAttr.toMML());
		}
		sb.append("</FALIST>");

		sb.append("</HEAD>");
		
		sb.append("<BODY>");
		// Pages are written in list order, and each page adds its own markup between the BODY
		// tags.
		for(MmlPage page : pages) {
			sb.append(page.toMML());
		}
		sb.append("</BODY>");

		sb.append("</DOCUMENT>");
		sb.append("</MML>");
		
		return sb.toString();
	}
}
