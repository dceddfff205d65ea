/*
 * Enumerates control kinds; each qName is the element name the controls' toMML methods write (LN,
 * RA, TL), stored with a display name and an int code. equals(String) overloads equals rather than
 * overriding Object.equals, and it matches the qName ignoring case, so "ln" matches CTL_LN.
 */
package com.selberia.eform.mfaic.mml.vo;

public enum MmlCtlType {
	CTL_RA("RA", "Rect", 0x1201), 
	CTL_RR("RR","RoundRect", 0x1202), 
	CTL_TL("TL","Text", 0x2101), 
	CTL_LN("LN","Line", 0x1100),
	CTL_TX("TX","TextSub", 0x2102),
	CTL_IM("IM","Image", 0x1400),
	CTL_CT("CT","Chart", 0x4000),
	CTL_FF("FF","FormField", 0x2000),
	CTL_UNKNOWN("UNKNOWN","UNKNOWN", 0xffff);
	
	private String qName;
	private String name;
	private int code;
	
	private MmlCtlType(String qName, String name, int code) {
		this.qName=qName;
		this.name=name;
		this.code=code;
	}
	
	public boolean equals(String qName)
	{
		return this.qName.equalsIgnoreCase(qName);
	}

	public String getQName() {
		return qName;
	}

	public String getName() {
		return name;
	}

	public int getCode() {
		return code;
	}
	
}
