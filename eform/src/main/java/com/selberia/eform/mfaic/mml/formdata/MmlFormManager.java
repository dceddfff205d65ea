package com.selberia.eform.mfaic.mml.formdata;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.mml.vo.MmlCtlFormFieldType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * <b><font size=3>PDFtoMML 오버레이 API 데이터 요청 처리 관리 Class</font></b><br>
 * 
 * <p>
 *  <pre> PDFtoMML Form Data 요청 관리 Class
 *   ● 요청으로 들어온 Form 정보에 대한 데이터 제공
 *  </pre>
 *  
 * MmlFormField => MmlFormData => MmlFormDataList
 * 
 * @see MmlFormField
 * @see MmlFormData
 * @see MmlFormDataList
 */
public class MmlFormManager {

	/**
	 * 클래스(로거)
	 */
	private static final Logger logger = LoggerFactory.getLogger(MmlFormManager.class);
	
	/**
	 * 기본 폼 버전
	 */
	private static final String MML_FORMDATA_VERSION = "1.0";
	/**
	 * 기본 폼 ID
	 */
	private static final String MML_DEFAULT_FORM_ID = "main";

	/**
	 * PDF to MML 전문 버전
	 */
	private String version;

	/**
	 * 요청 서비스 구분 ID
	 */
	private String serviceId;
	
	/**
	 * 요청 서비스 구분(Source)
	 */
	private String datasource;
	
	/**
	 * 폼 전문 정보 ( [Form] Map{ID, [ Field ] Map{Id, FormField{ID, Type, Value} } } )
	 */
	private Map<String, Map<String,MmlFormField>> formdataList = new LinkedHashMap<>();
	/**
	 * 페이지 주석 정보 Map[ No, List(AnnoItem) ]
	 */
	private Map<Integer, List<MmlFormAnnoItem>> mapPageAnnoItemList = new HashMap<>();

	public static final String MML_PATH = "D:\\Data\\MML\\education\\";
	public static final String MML_SAMPLE_FILENAME = "체험학습보고서_REQ.json";
	public static final String MML_TARGET_FILENAME = "체험학습보고서_REQ_copy.json";
	
	/**
	 * 기본 생성자
	 */
	public MmlFormManager() {
		super();
	}

	public MmlFormManager(String serviceId, String datasource) {
		super();
		this.serviceId = serviceId;
		this.datasource = datasource;
	}

	/**
	 * REQ 파일 경로로 입력 요청정보 Load
	 * @param formdataPath
	 */
	public void load(String formdataPath) throws MFAICException {
		
		load(new File(formdataPath));
		
	}
	
	/**
	 * 생성된 MmlFormDataList 객체 Load
	 * @param formList
	 */
	public void load(MmlFormDataList formList) throws MFAICException {
		// Replaces all loaded state. Header values are copied even when null, and earlier forms
		// and annotations are cleared.
		this.version = formList.getVersion();
		this.serviceId = formList.getService();
		this.datasource = formList.getDatasource();

		formdataList.clear();
		for(MmlFormData formData : formList.getForms()) {
			
			// MmlFormData 단위로 Map 생성 및 전체 Map 추가
			String formId = formData.getId();
			// The insertion-ordered map keeps request field order for save. With a duplicate field
			// ID, the later field wins but keeps the first one's position. A repeated form ID
			// replaces the earlier form's fields.
			Map<String, MmlFormField> mapFormFields = new LinkedHashMap<>();
			formdataList.put(formId, mapFormFields);

			// MmlFormField 단위로 Map 생성 및 전체 Map 추가
			if (formData.getFields() == null) {
				logger.info("No FormFields :" + formId);
				continue;
			}	
		
			for(MmlFormField formField : formData.getFields()) {
				String fieldId = formField.getId();
				mapFormFields.put(fieldId, formField);
			}
		}
		
		// 주석 Map 초기화
		mapPageAnnoItemList.clear();
		
		// Annotations with null or empty item lists are skipped. A repeated page number keeps only
		// the last list.
		for (MmlFormAnno formAnno: formList.getAnnos()) {
			int pageNo = formAnno.getNo();
			List<MmlFormAnnoItem> formAnnoItemList = formAnno.getItems();
			if (formAnnoItemList == null || formAnnoItemList.isEmpty()) {
				continue;
			}
			mapPageAnnoItemList.put(pageNo, formAnnoItemList);
		}

	}

	/**
	 * 페이지 주석 Draw 정보 처리
	 * @param pageNo
	 * @return List<MmlFormAnnoItem>
	 */
	public List<MmlFormAnnoItem> getPageAnno(int pageNo) {
		
	    // Returns null rather than an empty list when the page has no annotations.
	    if (mapPageAnnoItemList == null || mapPageAnnoItemList.isEmpty()) {
    		return null;
    	}
    	
		List<MmlFormAnnoItem> formAnnoList = mapPageAnnoItemList.get(pageNo);
		if (formAnnoList == null || formAnnoList.isEmpty()) {
			return null;
		}
		return formAnnoList;
	}
	
	/**
	 * REQ 파일로 입력 요청정보 Load
	 * @param sourceFile
	 * @throws MFAICException
	 */
	public void load(File sourceFile) throws MFAICException {
		
		// A missing path or a directory is reported as FILE_NOT_FOUND_EXCEPTION.
		if (!sourceFile.exists() || !sourceFile.isFile()) {
			throw new MFAICException(MFAICError.FILE_NOT_FOUND_EXCEPTION);
		}
		
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(sourceFile);
			
			ObjectReader reader = new ObjectMapper().reader(MmlFormDataList.class);
			MmlFormDataList formList = reader.readValue(fis);

			// forms is null only when the JSON gives it explicitly as null, because an omitted key
			// keeps the empty default list. Returning here leaves the previously loaded state
			// unchanged.
			if (formList.getForms() == null) {
				logger.info("No Form :" + sourceFile.getName());
				return;
			}
			
			load(formList);
		
		} catch (JsonProcessingException e) {
			logger.error(e.getMessage(), e);
			throw new MFAICException(MFAICError.INVALID_MML_FORMAT, e);
		
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			throw new MFAICException(MFAICError.INVALID_MML_FORMAT, e);
			
		} finally {
			// Errors from close are ignored so they do not hide the original exception.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * REQ 전문 정보 JSON String Load
	 * @param formData
	 * @throws MFAICException
	 */
	public void loadFromString(String formData) throws MFAICException {
		ObjectMapper mapper = new ObjectMapper();
		try {
			// Unlike file loading, a parse failure here is reported as IO_EXCEPTION.
			MmlFormDataList formList = mapper.readValue(formData, MmlFormDataList.class);
			
			if (formList.getForms() == null) {
				logger.info("Invalid Form : " + formData);
				return;
			}

			load(formList);

	    } catch (IOException e) {
	    	logger.error(e.getMessage(), e);
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}

	
	/**
	 * REQ 전문 저장
	 * @param targetPath
	 * @throws MFAICException
	 */
    public void save(String targetPath) throws MFAICException {
	
    	save(new File(targetPath));
	
    }
    
	/**
	 * REQ 전문 저장
	 * @param targetFile
	 * @throws MFAICException
	 */
    public void save(File targetFile) throws MFAICException {
   	
    	FileOutputStream fos = null;
		try {
			// Opening creates or truncates the file, and a failure there is reported as
			// INVALID_MML_FORMAT. Errors from writing come from save(OutputStream) as
			// IO_EXCEPTION.
			fos = new FileOutputStream(targetFile);
			
			save(fos);
			
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			throw new MFAICException(MFAICError.INVALID_MML_FORMAT, e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
    
	/**
	 * REQ 전문 저장
	 * @param os
	 * @throws MFAICException
	 */
    public void save(OutputStream os) throws MFAICException {
         
     	// Output always carries version "1.0", not the loaded version. It holds forms only, so
     	// loaded annotations are not written.
     	MmlFormDataList formDataList = new MmlFormDataList();
     	
     	formDataList.setVersion(MML_FORMDATA_VERSION);
     	formDataList.setService(this.serviceId);
     	formDataList.setDatasource(this.datasource);
     	
		Set<Entry<String, Map<String, MmlFormField>>> formdataEntrySet = formdataList.entrySet();
		for (Entry<String, Map<String, MmlFormField>> formdataEntry : formdataEntrySet) {
		    String formId = formdataEntry.getKey();
			MmlFormData formData = new MmlFormData();
			formData.setId(formId);
			formDataList.addForm(formData);
			
			// 폼 정보 추가
			Map<String, MmlFormField> mapFormField = formdataEntry.getValue();
			Set<Entry<String, MmlFormField>> entrySet = mapFormField.entrySet();
			for (Entry<String, MmlFormField> entry : entrySet) {
				formData.addField(entry.getValue());
			}
		}
	
		try {
			String jsonString = formDataList.toJSONString();
			// The stream is not closed here; closing is left to the caller.
			os.write(jsonString.getBytes("UTF-8"));
			
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	
	}
    
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getDatasource() {
		return datasource;
	}

	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}


	/**
	 * 해당 폼의 입력정보 존재여부 확인
	 * @param formId
	 */
	public boolean hasForm(String formId) {
		// True even for a form loaded with no fields.
		Map<String, MmlFormField> form = this.formdataList.get(formId);
		if (form != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * REQ 필드 입력 텍스트 조회
	 * @param formId
	 * @param fieldId
	 * @throws MFAICException
	 */
	public String getFieldValue(String formId, String fieldId) throws MFAICException {
		// An unknown form throws, but an unknown field returns null.
		Map<String, MmlFormField> form = this.formdataList.get(formId);
		if (form == null) {
			throw new MFAICException(MFAICError.NULL_POINTER_EXCEPTION);
		}

		MmlFormField field = form.get(fieldId);
		if (field == null) {
			logger.debug("Field Not Found: " + fieldId);
			return null;
		}
		
		return field.getValue();
	}

	/**
	 * REQ 필드 전문 조회
	 * @param formId
	 * @param fieldId
	 * @throws MFAICException
	 */
	public MmlFormField getFormField(String formId, String fieldId) throws MFAICException {

		Map<String, MmlFormField> form = this.formdataList.get(formId);
		if (form == null) {
			return null;
		}

		return form.get(fieldId);
	}
	
	/**
	 * A missing form or field throws. Only "1" or "true" in any case count as checked, so a null
	 * value, "yes" or "Y" give false.
	 */
	public boolean getFieldCheck(String formId, String fieldId) throws MFAICException {
		
		MmlFormField field = getFormField(formId, fieldId);
		
		if (field == null) {
			throw new MFAICException(MFAICError.NULL_POINTER_EXCEPTION);
		}
		
		String value = field.getValue();
		if (value == null) {
			return false;
		}
		
		if ("1".equals(value) || "true".equals(value.toLowerCase())) {
			return true;
		}

		return false;
	}
	
	/**
	 * REQ 입력정보 설정(생성)
	 * @param formId
	 * @param fieldId
	 * @param ctlFormFieldType
	 * @param value
	 */
	public void setFieldValue(String formId, String fieldId, MmlCtlFormFieldType ctlFormFieldType, String value) {
		setFieldValue(formId, fieldId, ctlFormFieldType, value, null);
	}
	
	/**
	 * REQ 입력정보 설정(생성)
	 * @param formId
	 * @param fieldId
	 * @param ctlFormFieldType
	 * @param value
	 * @param desc
	 */
	public void setFieldValue(String formId, String fieldId, MmlCtlFormFieldType ctlFormFieldType, String value, String desc) {

		// A null or empty form ID is stored under "main".
		if (formId == null || formId.isEmpty()) {
			formId = MmlFormManager.MML_DEFAULT_FORM_ID;
		}
		
		// A new field always replaces any existing one with the same ID. Through the four-argument
		// overload this also clears a previous desc. ctlFormFieldType must not be null.
		MmlFormField newField = new MmlFormField();
		newField.setId(fieldId);
		newField.setType(ctlFormFieldType.getQName());
		newField.setValue(value);
		newField.setDesc(desc);
		
		Map<String, MmlFormField> form = this.formdataList.get(formId);
		if (form == null) {
			form = new LinkedHashMap<>();
			this.formdataList.put(formId, form);			
		}
		
		// Replacing an existing ID keeps its original position in the saved order.
		form.put(fieldId, newField);
	}

	public static void main(String[] args) {
		MmlFormManager formManager = new MmlFormManager();
		try {
			formManager.load(MmlFormManager.MML_PATH + MmlFormManager.MML_SAMPLE_FILENAME);
			formManager.save(MmlFormManager.MML_PATH + MmlFormManager.MML_TARGET_FILENAME);
		} catch (MFAICException e) {
			e.printStackTrace();
		}
	}

}
