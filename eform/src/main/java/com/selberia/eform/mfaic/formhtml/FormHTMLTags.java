/*
 * Element names used in the generated markup; toString returns the lowercase tag text, such as
 * "textarea".
 */
package com.selberia.eform.mfaic.formhtml;

public enum FormHTMLTags
{
	DIV("div"),
	INPUT("input"),
	TEXTAREA("textarea"),
	SELECT("select"),
	OPTION("option"),
	SCRIPT("script"),
	SPAN("span");
	
	private String name;
	
	private FormHTMLTags(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name;
	}
}
