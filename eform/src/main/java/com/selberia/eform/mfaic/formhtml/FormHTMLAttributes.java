/*
 * Attribute names, CSS property names and CSS keyword values used when building form markup.
 * Callers pass the toString text as keys into the tag and page attribute and style maps.
 * FormHTMLTag.getPostfixString checks names against LEFT, TOP, WIDTH, HEIGHT and FONT_SIZE to
 * decide when to append px.
 */
package com.selberia.eform.mfaic.formhtml;

public enum FormHTMLAttributes
{
	STYLE("style"),
	POSITION("position"),
	ABSOLUTE("absolute"),
	TOP("top"), 
	LEFT("left"),
	WIDTH("width"),
	HEIGHT("height"),
	BORDER("border"),
	SOLID("solid"),
	TYPE("type"),
	NAME("name"),
	TITLE("title"),
	IMPORTANT("important"),
	FILTER("filter"),
	ALPHA("alpha"),
	OPACITY("opacity"),
	TEXT_ALIGN("text-align"),
	VERTICAL_ALIGN("vertical-align"),
	MIDDLE("middle"),
	CENTER("center"),
	BOTTOM("bottom"),
	FONT_SIZE("font-size"),
	PADDING("padding"),
	COLOR("color"),
	OVERFLOW("overflow"),
	GROUP("group"),
	VALUE("value"),
	HAS_JAVASCRIPT("has-javascript"),
	JAVASCRIPT("javascript"),
	INPUTCTRL("inputctrl"),
	MASKCHAR("maskchar"),
	MASKTYPE("masktype"),
	MAXLENGTH("maxlength"),
	CLASS("class"),
	REQUIRED("required"),
	CHECKED("checked"),
	SELECTED("selected"),
	ATTACH_FIELDS("attachFields"),
	GROUP_INDEX("idx"),
	READONLY("readonly"),
	RANK("rank"),
	ZOOM("zoom"),
	HIDDEN("hidden");
	
	private String name;
	
	private FormHTMLAttributes(String name)
	{
		this.name = name;
	}
	
	/**
	 * Returns the markup text, so TEXT_ALIGN concatenates as "text-align" rather than as the
	 * constant name.
	 */
	public String toString()
	{
		return name;
	}
}
