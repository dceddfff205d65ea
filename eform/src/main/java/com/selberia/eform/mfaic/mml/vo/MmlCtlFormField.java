/*
 * Models one form-field control of an MML page. It holds the field kind, its id and form id, input
 * flags, popup position and size, service and data-source bindings, a value, a label and an
 * optional list of label/value items. The constructor tags the control as CTL_FF, and addItem
 * creates the item list only when it is first needed. toMML writes no markup; toCtlText instead
 * copies the inherited box, text attribute, text and horizontal alignment, plus this field's
 * charSpace, into a new MmlCtlText on the same document, so the field can be written out as an
 * ordinary text control.
 */
package com.selberia.eform.mfaic.mml.vo;

import java.util.ArrayList;
import java.util.List;

public class MmlCtlFormField extends MmlCtl3 {
	/**
	 * A new field is a single-line text field until setType changes it.
	 */
	protected MmlCtlFormFieldType type = MmlCtlFormFieldType.FF_TEXTFIELD;
	protected String id;
	protected String formId;
	/**
	 * Starts at -1, and the getter returns it unchanged; nothing here checks or clamps it.
	 */
	protected int textLength = -1;
	protected boolean hidden = false;
	protected boolean password = false;
	/**
	 * editable and required default to true, so a field built without explicit flags is both
	 * editable and required; hidden and password default to false.
	 */
	protected boolean editable = true;
	protected boolean required = true;
	protected int verticalAlign = 1;
	protected String phrase;
	protected String popupUrl;
	protected int popupLeft;
	protected int popupTop;
	protected int popupWidth;
	protected int popupHeight;
	protected String serviceUrl;
	protected String serviceCode;
	protected String dataSource;
	protected String buttonImage;
	protected String groupId;
	protected String value;
	protected String label;
	protected int checked = 0;
	protected int charSpace = 0;
	protected int st = 0;
	protected String bt;
	
	/**
	 * Stays null until setItems or the first addItem, so getItems can return null for a field with
	 * no items.
	 */
	List<MmlFormFieldItem> items;

	public MmlCtlFormField(MmlDocument document) {
		super(document);
		// Assigned after super(document) returns, so this is the type the control carries.
		this.ctlType = MmlCtlType.CTL_FF;
	}

	public MmlCtlFormFieldType getType() {
		return type;
	}

	public void setType(MmlCtlFormFieldType type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public int getTextLength() {
		return textLength;
	}

	public void setTextLength(int textLength) {
		this.textLength = textLength;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isPassword() {
		return password;
	}

	public void setPassword(boolean password) {
		this.password = password;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public int getVerticalAlign() {
		return verticalAlign;
	}

	public void setVerticalAlign(int verticalAlign) {
		this.verticalAlign = verticalAlign;
	}

	public String getPhrase() {
		return phrase;
	}

	public void setPhrase(String phrase) {
		this.phrase = phrase;
	}

	public String getPopupUrl() {
		return popupUrl;
	}

	public void setPopupUrl(String popupUrl) {
		this.popupUrl = popupUrl;
	}

	public int getPopupLeft() {
		return popupLeft;
	}

	public void setPopupLeft(int popupLeft) {
		this.popupLeft = popupLeft;
	}

	public int getPopupTop() {
		return popupTop;
	}

	public void setPopupTop(int popupTop) {
		this.popupTop = popupTop;
	}

	public int getPopupWidth() {
		return popupWidth;
	}

	public void setPopupWidth(int popupWidth) {
		this.popupWidth = popupWidth;
	}

	public int getPopupHeight() {
		return popupHeight;
	}

	public void setPopupHeight(int popupHeight) {
		this.popupHeight = popupHeight;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getButtonImage() {
		return buttonImage;
	}

	public void setButtonImage(String buttonImage) {
		this.buttonImage = buttonImage;
	}

	public int getCharSpace() {
		return charSpace;
	}

	public void setCharSpace(int charSpace) {
		this.charSpace = charSpace;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getChecked() {
		return checked;
	}

	public void setChecked(int checked) {
		this.checked = checked;
	}

	public String getLabel() {
		// Unlike the other String getters, this turns a null label into "", so callers can
		// concatenate it without a null check.
		if(this.label==null) return "";
		else return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getSt() {
		return st;
	}

	public void setSt(int st) {
		this.st = st;
	}

	public String getBt() {
		return bt;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public List<MmlFormFieldItem> getItems() {
		return items;
	}

	/**
	 * Keeps the caller's list object, so later addItem calls append to that same list.
	 */
	public void setItems(List<MmlFormFieldItem> items) {
		this.items = items;
	}
	
	/**
	 * Items keep call order and duplicates are not filtered; two addItem("Yes","Y") calls give a
	 * two-element list.
	 */
	public void addItem(String label, String value) {
		if( items == null )
			items = new ArrayList<MmlFormFieldItem>();
		
		items.add( new MmlFormFieldItem(label, value) );
	}

	/**
	 * Only geometry, text attribute, text, horizontal alignment and charSpace carry over; id,
	 * value, label, flags and items are not copied. MmlCtlText.toMML writes the copied charSpace
	 * as ls only when it is non-zero.
	 */
	public MmlCtlText toCtlText() {
		MmlCtlText mmlCtlText = new MmlCtlText(document);
		
		mmlCtlText.setLeft(left);
		mmlCtlText.setRight(right);
		mmlCtlText.setTop(top);
		mmlCtlText.setBottom(bottom);
		
		mmlCtlText.setTextAttrId(textAttrId);
		mmlCtlText.setText(text);
		mmlCtlText.setHorizontalAlign(horizontalAlign);
		mmlCtlText.setCharSpace(charSpace);
		
		return mmlCtlText;
	}
	
	/**
	 * Returns an empty string, so serializing a form field directly produces no markup.
	 */
	@Override
	public String toMML() {
		return "";
	}
}
