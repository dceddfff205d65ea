package com.selberia.eform.mfaic.mml.formdata;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <b><font size=3>PDFtoMML 오버레이 API 요청 폼 정보(forms[ ]) 단위 Class</font></b><br>
 * 
 * <p>
 * RootForm : MmlFormDataList
 */
@JsonAutoDetect
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MmlFormData {
	/**
	 * Form ID
	 */
	private String id;
	/**
	 * FormField 단위 요청 정보(forms[ ] – fields[ ]) Item 정보 
	 * @see MmlFormField
	 */
	private List<MmlFormField> fields= new ArrayList<>();

	/**
	 * fields starts as an empty list, so addField works without a prior setFields. Because of
	 * NON_NULL, a null id is left out of the JSON.
	 */
	public MmlFormData() {
		super();
	}
	
	public MmlFormData(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<MmlFormField> getFields() {
		return fields;
	}

	/**
	 * A null list is accepted here. MmlFormManager.load treats such a form as having no fields.
	 */
	public void setFields(List<MmlFormField> fields) {
		this.fields = fields;
	}

	public void addField(MmlFormField field) {
		this.fields.add(field);
	}
	
	
}
