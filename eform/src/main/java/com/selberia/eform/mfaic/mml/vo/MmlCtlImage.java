/*
 * An image control that keeps its box in the MmlCtl2 base and writes its data URI as the body of
 * an IM element.
 */
package com.selberia.eform.mfaic.mml.vo;

/**
 * An image in the box sx, sy, ex, ey. The data is a data URI.
 */
public class MmlCtlImage extends MmlCtl2 {
	private String data;

	public MmlCtlImage(MmlDocument document) {
		super(document);
		this.ctlType = MmlCtlType.CTL_IM;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * e.g. <IM sx="0" sy="0" ex="50" ey="20">data:image/png;base64,...</IM>.
	 */
	@Override
	public String toMML() {
		// Same layout as the chart element, with only the tag name changed. data is not escaped,
		// and a null data writes the text null.
		return "<" + ctlType.getQName() + " sx=\"" + getSx() + "\" sy=\"" + getSy() + "\" ex=\"" + getEx()
				+ "\" ey=\"" + getEy() + "\">" + data + "</" + ctlType.getQName() + ">";
	}
}
