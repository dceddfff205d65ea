/*
 * A bean written as one entry of penSignEtcGatherGroups, holding a page number, a group number and
 * three field names.
 */
package com.selberia.eform.mfaic.formhtml.formjson;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Three fields gathered for a pen, sign and other step.
 */
public class FormJsonPenSignEtcGatherGroup {
	private int pageNo;
	private int penSignEtcGatherGroupNo;
	/**
	 * These annotations make Jackson write the keys Field1, Field2 and Field3, capitalised unlike
	 * every other key in the form JSON; the two numbers keep their getter-derived names.
	 */
	@JsonProperty("Field1")
	private String field1;
	@JsonProperty("Field2")
	private String field2;
	@JsonProperty("Field3")
	private String field3;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPenSignEtcGatherGroupNo() {
		return penSignEtcGatherGroupNo;
	}

	public void setPenSignEtcGatherGroupNo(int penSignEtcGatherGroupNo) {
		this.penSignEtcGatherGroupNo = penSignEtcGatherGroupNo;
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

	public String getField3() {
		return field3;
	}

	public void setField3(String field3) {
		this.field3 = field3;
	}
}
