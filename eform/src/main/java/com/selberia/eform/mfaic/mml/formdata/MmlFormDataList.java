package com.selberia.eform.mfaic.mml.formdata;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <b><font size=3>PDFtoMML 오버레이 API 데이터 처리 Class</font></b><br>
 * 
 * <p>
 * MmlFormField => MmlFormData => MmlFormDataList 
 * 
 * @see MmlFormField
 * @see MmlFormData
 * @see MmlFormManager
 */
@JsonAutoDetect
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
public class MmlFormDataList {
	/**
	 * PDF to MML 전문 버전
	 */
	private String version = "1.0";
	/**
	 * 요청 서비스 구분 ID
	 */
	private String service;
	/**
	 * 요청 서비스 구분(Source)
	 */
	private String datasource;
	/**
	 * 폼 전문 정보 ( Form Item{ID, Field[ FormField{ID, Type, Value} ] } )
	 * @see MmlFormData
	 */
	private List<MmlFormData> forms = new ArrayList<>();
	/**
	 * 폼 주석 정보 ( Anno{No, Items[ FormAnnoItem ] } )
	 * @see MmlFormAnno
	 */
	private List<MmlFormAnno> annos = new ArrayList<>();
	
	/**
	 * version starts as "1.0", and forms and annos start empty so addForm and addAnno work at
	 * once. Unknown JSON properties are ignored on read.
	 */
	public MmlFormDataList() {
		super();
	}

	public MmlFormDataList(String service, String datasource) {
		super();
		this.service = service;
		this.datasource = datasource;
	} 
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getDatasource() {
		return datasource;
	}

	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}

	public List<MmlFormData> getForms() {
		return forms;
	}

	public void setForms(List<MmlFormData> forms) {
		this.forms = forms;
	}
	
	public void addForm(MmlFormData form) {
		this.forms.add(form);
	}
	
	public List<MmlFormAnno> getAnnos() {
		return annos;
	}

	public void setAnnos(List<MmlFormAnno> annos) {
		this.annos = annos;
	}

	public void addAnno(MmlFormAnno anno) {
		this.annos.add(anno);
	}
	
	/**
	 * JSON 문자열 변환
	 * @return JSON 문자열
	 * @throws MFAICException 
	 */
	public String toJSONString() throws MFAICException {
		// Null service or datasource values are left out of the output because of NON_NULL.
		// Serialization failure is reported as IO_EXCEPTION.
		ObjectMapper mapper = new ObjectMapper();
		try {
			return mapper.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}
	
}
