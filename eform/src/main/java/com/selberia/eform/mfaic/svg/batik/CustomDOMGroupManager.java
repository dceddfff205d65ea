/*
 * Extends Batik's DOM group manager so that each element it adds, and each group that becomes
 * current, loses five rendering-hint attributes. It also exposes the current group so callers can
 * read or replace it.
 */
package com.selberia.eform.mfaic.svg.batik;

import org.apache.batik.ext.awt.g2d.GraphicContext;
import org.apache.batik.svggen.DOMGroupManager;
import org.apache.batik.svggen.DOMTreeManager;
import org.w3c.dom.Element;

public class CustomDOMGroupManager extends DOMGroupManager {
	/**
	 * Last group already stripped, compared by identity, so attributes are removed from a group
	 * only when the current group has changed since the previous add.
	 */
	private Element oldGroup = null;
	
	public CustomDOMGroupManager(GraphicContext gc, DOMTreeManager domTreeManager) {
		super(gc, domTreeManager);
	}

	public Element getCurrentGroup() {
		return currentGroup;
	}

	public void setCurrentGroup(Element group) {
		currentGroup = group;
	}

	@Override
	public void addElement(Element element, short method) {
		super.addElement(element, method);
		removeNotSupportAttribute(element);
		
		// currentGroup is read after super.addElement, so a group the superclass opened for this
		// element is the one checked.
		if (oldGroup != currentGroup) {
			removeNotSupportAttribute(currentGroup);
			oldGroup = currentGroup;
		}
	}
	
	/**
	 * Removing an attribute the element lacks leaves it unchanged, so this can run on any element.
	 */
	private void removeNotSupportAttribute(Element element) {
		element.removeAttribute("text-rendering");
		element.removeAttribute("image-rendering");
		element.removeAttribute("shape-rendering");
		element.removeAttribute("color-rendering");
		element.removeAttribute("color-interpolation");
		
	}
}
