/*
 * Holds a rank group number fixed by the constructor, a type string and an array of field names,
 * and answers membership queries on that array.
 */
package com.selberia.eform.mfaic.formhtml.formjson;

import java.util.Arrays;

/**
 * Fields filled in rank order. The type is the control type of its fields.
 */
public class FormJsonRankGroup {
	private int rankGroupNo;
	private String type;
	private String[] rankFields;

	public FormJsonRankGroup(int rankGroupNo) {
		this.rankGroupNo = rankGroupNo;
	}

	public int getRankGroupNo() {
		return rankGroupNo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String[] getRankFields() {
		return rankFields;
	}

	public void setRankFields(String[] rankFields) {
		this.rankFields = rankFields;
	}

	/**
	 * Returns false while no array is set; otherwise it does a linear equals search, e.g.
	 * {"A","B"} gives true for "B" and false for "b".
	 */
	public boolean isRankGroup(String field) {
		return rankFields != null && Arrays.asList(rankFields).contains(field);
	}
}
