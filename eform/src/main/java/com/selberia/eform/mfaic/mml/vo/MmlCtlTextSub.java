/*
 * Sub-text control tagged CTL_TX; its toMML always returns an empty string.
 */
package com.selberia.eform.mfaic.mml.vo;

public class MmlCtlTextSub extends MmlCtl3 {

	public MmlCtlTextSub(MmlDocument document) {
		super(document);
		this.ctlType = MmlCtlType.CTL_TX;
	}

	@Override
	public String toMML() {
		return "";
	}

}
