/*
 * Rectangle control tagged CTL_RA; toMML writes one self-closing RA element with the line and face
 * attribute ids and the sx, sy, ex and ey coordinates from the inherited getters.
 */
package com.selberia.eform.mfaic.mml.vo;

public class MmlCtlRect extends MmlCtl2 {

	public MmlCtlRect(MmlDocument document) {
		super(document);
		this.ctlType = MmlCtlType.CTL_RA;
	}

	@Override
	public String toMML() {
		StringBuffer sb = new StringBuffer();

		sb.append("<" + ctlType.getQName());
		sb.append(" lid=\"" + lineAttrId + "\"" + " fid=\"" + faceAttrId + "\"" +
				" sx=\"" + getSx() + "\"" + 
				" sy=\"" + getSy() + "\"" + 
				" ex=\"" + getEx() + "\"" + 
				" ey=\"" + getEy() + "\"");
		sb.append( "/>" );

		return sb.toString();
	}

}
