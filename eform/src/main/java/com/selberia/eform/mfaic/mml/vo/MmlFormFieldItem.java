/*
 * An immutable label and value pair: both are set in the constructor and only read afterwards.
 */
package com.selberia.eform.mfaic.mml.vo;

/**
 * One choice of a form field, e.g. a combo box entry.
 */
public class MmlFormFieldItem {
	private String label;
	private String value;

	public MmlFormFieldItem(String label, String value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}
}
