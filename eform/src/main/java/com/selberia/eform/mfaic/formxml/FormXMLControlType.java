/*
 * Enum of the eight control kinds, each carrying its lower-case spelling.
 */
package com.selberia.eform.mfaic.formxml;

/**
 * Control types of a form XML field. The TYPE attribute is matched to the constant name in upper
 * case; toString gives the lower-case type written into the form JSON.
 */
public enum FormXMLControlType {
	LABEL("label"),
	EDIT("edit"),
	CHECK("check"),
	RADIO("radio"),
	COMBO("combo"),
	PEN("pen"),
	IMAGE("image"),
	OUTLINE("outline");

	private String type;

	private FormXMLControlType(String type) {
		this.type = type;
	}

	/**
	 * Differs from name(): EDIT.toString() is "edit" while EDIT.name() is "EDIT".
	 */
	public String toString() {
		return type;
	}
}
