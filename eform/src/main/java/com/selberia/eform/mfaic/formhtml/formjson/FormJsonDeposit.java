/*
 * Holds the sender and pay strings that the converter writes under the deposit key; both are null,
 * and written as null, until set.
 */
package com.selberia.eform.mfaic.formhtml.formjson;

/**
 * The deposit section of the form JSON.
 */
public class FormJsonDeposit {
	private String sender;
	private String pay;

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}
}
