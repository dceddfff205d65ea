/*
 * A mutable holder whose control type is fixed by the constructor, while the name, attributes and
 * options are set afterwards; options keep the order they were added in.
 */
package com.selberia.eform.mfaic.formxml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One FIELD of a form XML page: its type, its name, the attributes and child values keyed by
 * name, and the options in document order.
 */
public class FormXMLControl {
	private FormXMLControlType type;
	private String name;
	private Map<String, String> attributes = new HashMap<String, String>();
	private List<String> options = new ArrayList<String>();

	public FormXMLControl(FormXMLControlType type) {
		this.type = type;
	}

	public FormXMLControlType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	/**
	 * A second value under the same name replaces the first. getAttribute returns null for a name
	 * that was never added.
	 */
	public void addAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void addOption(String option) {
		options.add(option);
	}

	public int getOptionCount() {
		return options.size();
	}

	/**
	 * The index runs from 0 to getOptionCount() - 1; outside that range the list throws
	 * IndexOutOfBoundsException.
	 */
	public String getOptios(int index) {
		return options.get(index);
	}
}
