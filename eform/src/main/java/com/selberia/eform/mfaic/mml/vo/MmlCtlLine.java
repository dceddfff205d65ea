/*
 * Line control tagged CTL_LN; toMML writes one self-closing element from the line attribute id and
 * the start and end points, e.g. <LN lid="2" sx="0" sy="0" ex="100" ey="0"/>.
 */
package com.selberia.eform.mfaic.mml.vo;

public class MmlCtlLine extends MmlCtl2 {

	public MmlCtlLine(MmlDocument document) {
		super(document);
		this.ctlType = MmlCtlType.CTL_LN;
	}

	@Override
	public String toMML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<" + ctlType.getQName());
		sb.append(" lid=\"" + lineAttrId + "\"" + 
					" sx=\"" + getSx() + "\"" + 
					" sy=\"" + getSy() + "\"" + 
					" ex=\"" + getEx() + "\"" + 
					" ey=\"" + getEy() + "\"");
		sb.append( "/>" );

		return sb.toString();
	}

}
