/*
 * Kinds of form control. toString gives the text written as the type attribute, so IMAGE renders
 * as type="file".
 */
package com.selberia.eform.mfaic.formhtml;

public enum FormHTMLTagType
{
	TEXT("text"),
	RADIO("radio"),
	CHECKBOX("checkbox"),
	BUTTON("button"),
	SELECT("select"),
	IMAGE("file"),
	OPTION("option"),
	TEXT_JAVASCRIPT("text/javascript"),
	PASSWORD("password"),
	UNKNOWN("unknown");
	
	private String name;
	
	private FormHTMLTagType(String name)
	{
		this.name = name;
	}
	
	public String toString()
	{
		return name;
	}
}
