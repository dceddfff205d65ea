/*
 * Text control tagged CTL_TL that writes itself as a TL element. Its attributes are the text
 * attribute id and the left, top, right and bottom bounds, and its content is the escaped text. It
 * also holds sub-text controls, an ft value, an hi string and its own character spacing, which
 * MmlCtlFormField.toCtlText fills in.
 */
package com.selberia.eform.mfaic.mml.vo;

import com.selberia.eform.mfaic.mml.MmlUtil;

import java.util.ArrayList;
import java.util.List;

public class MmlCtlText extends MmlCtl3 {
	protected int ft = 0;
	protected int charSpace = 0;
	/**
	 * Starts as an empty list, so addTextSub works at once; after setTextSubs(null), hasTextSubs
	 * returns false and addTextSub throws NullPointerException.
	 */
	List<MmlCtlTextSub> textSubs = new ArrayList<MmlCtlTextSub>();
	protected String hi;
	
	public MmlCtlText(MmlDocument document) {
		super(document);
		this.ctlType = MmlCtlType.CTL_TL;
	}
	
	public boolean hasTextSubs() {
		if(textSubs != null && textSubs.isEmpty() == false)
			return true;
		else
			return false;
	}
	
	public List<MmlCtlTextSub> getTextSubs() {
		return textSubs;
	}

	public void setTextSubs(List<MmlCtlTextSub> textSubs) {
		this.textSubs = textSubs;
	}
	
	public void addTextSub(MmlCtlTextSub textSub) {
		textSubs.add(textSub);
	}

	public int getFt() {
		return ft;
	}

	public void setFt(int ft) {
		this.ft = ft;
	}

	public String getHi() {
		return hi;
	}

	public void setHi(String hi) {
		this.hi = hi;
	}

	public int getCharSpace() {
		return charSpace;
	}

	public void setCharSpace(int charSpace) {
		this.charSpace = charSpace;
	}
	
	@Override
	public String toMML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<" + ctlType.getQName());
		sb.append(" tid=\"" + textAttrId + "\""
				+" le=\"" + getLeft() + "\""
				+" to=\"" + getTop() + "\""
				+" ri=\"" + getRight() + "\""
				+" bo=\"" + getBottom() + "\"");

		// The ls attribute is left out when charSpace is 0; charSpace 2 adds ls="2", but the
		// default writes nothing.
		if( charSpace != 0 )
			sb.append(" ls=\"" + charSpace + "\"");
		
		sb.append( ">");
		sb.append(MmlUtil.escape(getText()));

		sb.append( "</" + ctlType.getQName() + ">" );

		return sb.toString();
	}
}
