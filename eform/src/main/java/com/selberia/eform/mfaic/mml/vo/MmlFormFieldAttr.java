/*
 * Plain holder of form behaviour settings, registered in MmlDocument under its String id. It has
 * no serialization or validation of its own, and each getter returns the stored value unchanged.
 */
package com.selberia.eform.mfaic.mml.vo;

// Form Field Behavior Attribute 
public class MmlFormFieldAttr {
	/**
	 * MmlDocument.addFormFieldAttr uses this as the key. A second attr with the same id replaces
	 * the first, and a null id is stored under the null key.
	 */
	private String id;
	private boolean isFormMode = false; 				// form editable mode
	private boolean isFormEnablePrint = false; 		// form enable print
	private String highlightControls = ""; 			// form highlighted fields id list
	/**
	 * Both highlight colors start at -1, and neither setter checks the range.
	 */
	private int highlightColor = -1; 			// overlay highlight color to fields
	private int requiredHighlightColor = -1; 	// overlay highlight color to required fields
	private String eventLoadingScript;
	/**
	 * Starts at 1, and the setter accepts any int.
	 */
	private int nc = 1;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public boolean isFormMode() {
		return isFormMode;
	}
	public void setFormMode(boolean isFormMode) {
		this.isFormMode = isFormMode;
	}
	public boolean isFormEnablePrint() {
		return isFormEnablePrint;
	}
	public void setFormEnablePrint(boolean isFormEnablePrint) {
		this.isFormEnablePrint = isFormEnablePrint;
	}
	public String getHighlightControls() {
		return highlightControls;
	}
	public void setHighlightControls(String highlightControls) {
		this.highlightControls = highlightControls;
	}
	public int getHighlightColor() {
		return highlightColor;
	}
	public void setHighlightColor(int highlightColor) {
		this.highlightColor = highlightColor;
	}
	public int getRequiredHighlightColor() {
		return requiredHighlightColor;
	}
	public void setRequiredHighlightColor(int requiredHighlightColor) {
		this.requiredHighlightColor = requiredHighlightColor;
	}
	public String getEventLoadingScript() {
		return eventLoadingScript;
	}
	public void setEventLoadingScript(String eventLoadingScript) {
		this.eventLoadingScript = eventLoadingScript;
	}
	public int getNc() {
		return nc;
	}
	public void setNc(int nc) {
		this.nc = nc;
	}
}
