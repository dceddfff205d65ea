/*
 * A rounded rectangle control that keeps its box in the MmlCtl2 base and writes it, its line and
 * face attribute ids and its corner size as one self-closing RR element.
 */
package com.selberia.eform.mfaic.mml.vo;

/**
 * A rectangle with rounded corners: aw and ah are the corner arc's width and height, cl the clip
 * type that PDFPage.drawRoundRect takes (0 none, 1 starts a clip, 2 ends it).
 */
public class MmlCtlRoundRect extends MmlCtl2 {
	/**
	 * aw, ah and cl are never checked for range. Values that are never set stay 0, which gives
	 * square corners and no clip.
	 */
	private int aw;
	private int ah;
	private int cl;

	public MmlCtlRoundRect(MmlDocument document) {
		super(document);
		this.ctlType = MmlCtlType.CTL_RR;
	}

	public int getAw() {
		return aw;
	}

	public void setAw(int aw) {
		this.aw = aw;
	}

	public int getAh() {
		return ah;
	}

	public void setAh(int ah) {
		this.ah = ah;
	}

	public int getCl() {
		return cl;
	}

	public void setCl(int cl) {
		this.cl = cl;
	}

	/**
	 * Like a rect plus the corner, e.g. <RR lid="1" fid="2" sx="0" sy="0" ex="50" ey="20" aw="5"
	 * ah="5" cl="0"/>.
	 */
	@Override
	public String toMML() {
		// The order is line and face ids, then the box, then the corner. For example, aw 5, ah 5
		// and cl 2 end the element with aw="5" ah="5" cl="2"/>, which ends a clip.
		return "<" + ctlType.getQName() + " lid=\"" + lineAttrId + "\" fid=\"" + faceAttrId + "\" sx=\"" + getSx()
				+ "\" sy=\"" + getSy() + "\" ex=\"" + getEx() + "\" ey=\"" + getEy() + "\" aw=\"" + aw + "\" ah=\""
				+ ah + "\" cl=\"" + cl + "\"/>";
	}
}
