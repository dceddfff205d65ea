/*
 * Enumerates form-field kinds, each with a short qName, a display name and a three-letter code.
 * fromType turns a qName into a constant, and the is* helpers test the kind by comparing qNames.
 */
package com.selberia.eform.mfaic.mml.vo;

public enum MmlCtlFormFieldType {
	FF_TEXTFIELD("tf", "TextField (single line)", "TTF"), 
	FF_TEXTAREA("ta", "TextArea (multi line)", "TTA"), 
	FF_CHECK("cb", "Check Box", "CHB"), 
	FF_RADIOBUTTON("rb", "Radio Button", "RDB"), 
	FF_RADIOGROUP("rg", "Radio Group", "RDG"), 
	FF_SIGNATURE("sg", "Signature", "SIG"), 
	FF_IMAGE("im", "Image", "IMG"), 
	FF_SUBMIT("sm", "Submit", "SUB"), 
	FF_COMBO("co", "Combo Box", "CBB"),
	FF_FILE("fl", "File", "FIL"),
	FF_PEN("pn", "Pen", "PEN"), 
	FF_UNKNOWN("UNKNOWN", "UNKNOWN", "UNK");
	
	private String qName;
	private String name;
	private String code;
	
	private MmlCtlFormFieldType(String qName,String name, String code) {
		this.qName=qName;
		this.name=name;
		this.code=code;
	}
	
	/**
	 * This overloads equals with a String parameter and does not override Object.equals. It checks
	 * the code first and then the qName, both ignoring case, so "ttf" and "TF" both match
	 * FF_TEXTFIELD; null matches nothing.
	 */
	public boolean equals(String qName)
	{
		boolean isEqual = code.equalsIgnoreCase(qName);
		if(isEqual)
			return true;
		 
		return this.qName.equalsIgnoreCase(qName);
	}
	
	public boolean isUnknown()
	{
		return qName.equalsIgnoreCase(FF_UNKNOWN.getQName());
	}
	
	public boolean isSubmit()
	{
		return qName.equals(FF_SUBMIT.getQName());
	}
	
	public boolean isRadioButton()
	{
		return qName.equals(FF_RADIOBUTTON.getQName());
	}
	
	
	public String getQName() {
		return qName;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Looks up by qName only, ignoring case. A code such as "TTF", null, or any string that
	 * matches no qName returns FF_UNKNOWN rather than null.
	 */
	public static MmlCtlFormFieldType fromType(String qName) {
		for(MmlCtlFormFieldType ffType : MmlCtlFormFieldType.values()){
			if(ffType.qName.equalsIgnoreCase(qName)) return ffType;
		}
		
		
		return MmlCtlFormFieldType.FF_UNKNOWN;
	}
	
}
