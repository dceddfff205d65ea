/*
 * A plain bean that Jackson writes through its getters as one entry of the gatherGroups array. It
 * carries a page number, a group number, a type string, two field names, a title and a contents
 * text.
 */
package com.selberia.eform.mfaic.formhtml.formjson;

/**
 * A pair of fields gathered for one signing step.
 */
public class FormJsonGatherGroup {
	/**
	 * Both numbers are ints, so an unset one is written as 0 rather than left out of the entry.
	 */
	private int pageNo;
	private int gatherGroupNo;
	private String type;
	private String field1;
	private String field2;
	private String title;
	private String contents;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getGatherGroupNo() {
		return gatherGroupNo;
	}

	public void setGatherGroupNo(int gatherGroupNo) {
		this.gatherGroupNo = gatherGroupNo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getField1() {
		return field1;
	}

	public void setField1(String field1) {
		this.field1 = field1;
	}

	public String getField2() {
		return field2;
	}

	public void setField2(String field2) {
		this.field2 = field2;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}
}
