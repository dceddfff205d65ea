/*
 * Jackson writes one field of a form's fields array from this bean, one JSON property per getter.
 */
package com.selberia.eform.mfaic.mml.formdata;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * 
 * <b><font size=3>PDFtoMML 오버레이 API 요청 필드 정보(forms[ ] – fields[ ]) 단위 Class</font></b><br>
 * 
 * <p>
 * type is the qName of MmlCtlFormFieldType, e.g. "tf". Because of NON_NULL, a null desc is left
 * out of the JSON.
 */
@JsonAutoDetect
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MmlFormField {
	/**
	 * NON_NULL covers every property, not only desc, so a field with no id, type or value set
	 * leaves those keys out of the JSON instead of writing null.
	 */
	private String id;
	private String type;
	/**
	 * Held as a string whatever the field type.
	 */
	private String value;
	private String desc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
