/*
 * Lists the formats the factories switch on, each with a short display label.
 */
package com.selberia.eform.mfaic.common;

public enum MFAIType {
	FORMAT_PDF("pdf"),
	FORMAT_SVG("svg"),
	FORMAT_FORM_XML("formXML"),
	FORMAT_FORM_HTML("formHTML"),
	FORMAT_JPG("JPG"),
	FORMAT_PNG("PNG"),
	FORMAT_TIFF("TIFF"),
	FORMAT_MML("MML"),
	FORMAT_UNKNOWN("unknown");

	private String type;
	
	private MFAIType(String type) {
		this.type = type;
	}
	
	/**
	 * For example, FORMAT_JPG prints "JPG". Since name() and valueOf still use the constant names,
	 * the labels cannot be parsed back through valueOf.
	 */
	public String toString() {
		return this.type;
	}
}
