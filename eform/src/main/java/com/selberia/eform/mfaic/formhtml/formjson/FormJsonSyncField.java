/*
 * Pairs a signature field name with a sign field name on a numbered page; the converter writes
 * each one as an entry of syncFields.
 */
package com.selberia.eform.mfaic.formhtml.formjson;

/**
 * A signature field kept in step with its sign field.
 */
public class FormJsonSyncField {
	/**
	 * Both numbers are ints, so an unset one is written as 0.
	 */
	private int pageNo;
	private int syncFieldNo;
	private String signatureField;
	private String signField;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getSyncFieldNo() {
		return syncFieldNo;
	}

	public void setSyncFieldNo(int syncFieldNo) {
		this.syncFieldNo = syncFieldNo;
	}

	public String getSignatureField() {
		return signatureField;
	}

	public void setSignatureField(String signatureField) {
		this.signatureField = signatureField;
	}

	public String getSignField() {
		return signField;
	}

	public void setSignField(String signField) {
		this.signField = signField;
	}
}
