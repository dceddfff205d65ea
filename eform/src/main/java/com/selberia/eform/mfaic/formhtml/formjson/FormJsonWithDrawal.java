/*
 * Holds the signature field, sign field and pay strings that the converter writes under the
 * withdrawal key through the getters; each is null, and written as null, until set.
 */
package com.selberia.eform.mfaic.formhtml.formjson;

/**
 * The withdrawal section of the form JSON.
 */
public class FormJsonWithDrawal {
	private String signatureField;
	private String signField;
	private String pay;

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

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}
}
