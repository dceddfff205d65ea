/*
 * A chart control that keeps its box in the MmlCtl2 base and writes its SVG text as the body of a
 * CT element.
 */
package com.selberia.eform.mfaic.mml.vo;

/**
 * A chart in the box sx, sy, ex, ey. The data is SVG text.
 */
public class MmlCtlChart extends MmlCtl2 {
	private String data;

	public MmlCtlChart(MmlDocument document) {
		super(document);
		this.ctlType = MmlCtlType.CTL_CT;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * The SVG is written as markup inside the element, e.g. <CT sx="0" sy="0" ex="50" ey="20"><svg
	 * ...>...</svg></CT>.
	 */
	@Override
	public String toMML() {
		// data goes in unescaped, so it must already be markup that is valid inside the element.
		// If data is null, Java concatenation writes the text null between the tags.
		return "<" + ctlType.getQName() + " sx=\"" + getSx() + "\" sy=\"" + getSy() + "\" ex=\"" + getEx()
				+ "\" ey=\"" + getEy() + "\">" + data + "</" + ctlType.getQName() + ">";
	}
}
