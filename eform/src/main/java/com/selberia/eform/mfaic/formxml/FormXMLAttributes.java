/*
 * Enum of the attribute names, each carrying its exact spelling in the XML.
 */
package com.selberia.eform.mfaic.formxml;

/**
 * Attribute names of the form XML: those of PAGE and FIELD, and those of a field's PROPERTIES and
 * PROPERTIESEX elements.
 */
public enum FormXMLAttributes {
	NO("NO"),
	TITLE("TITLE"),
	CODE("CODE"),
	MUSTREAD("MUSTREAD"),
	NAME("NAME"),
	TYPE("TYPE"),
	X("X"),
	Y("Y"),
	WIDTH("WIDTH"),
	HEIGHT("HEIGHT"),
	FONT_SIZE("FONTSIZE"),
	FONT_COLOR("FONTCOLOR"),
	HALIGN("HALIGN"),
	VALIGN("VALIGN"),
	GUIDELINE("GUIDELINE"),
	GROUP("GROUP"),
	IDX("IDX"),
	INPUT_CTRL("INPUTCTRL"),
	MAX_LENGTH("MAXLENGTH"),
	ATTACH_FIELDS("ATTACHFIELDS"),
	HIDDEN("HIDDEN"),
	RANK("RANK"),
	ZOOM("ZOOM"),
	EXP_NUM("EXPNUM"),
	MASK_CHAR("MASKCHAR"),
	MASK_TYPE("MASKTYPE"),
	READ_ONLY("READONLY"),
	ENTRY("ENTRY"),
	M_LINE("MLINE");

	private String name;

	private FormXMLAttributes(String name) {
		this.name = name;
	}

	/**
	 * Returns the XML spelling, which differs from name() for underscored constants: FONT_SIZE
	 * gives "FONTSIZE" and M_LINE gives "MLINE", so lookups must use toString.
	 */
	public String toString() {
		return name;
	}
}
