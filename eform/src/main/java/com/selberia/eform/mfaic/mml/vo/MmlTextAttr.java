/*
 * Holds one text style (font id, size percentage, colour, bold, italic, underline, strike, shadow,
 * stretch and text rise) under an id and serialises it as an MML TA element. Instances are built
 * through setters, copied with clone, compared on style alone with equals and hashCode, and turned
 * into markup with toMML, which leaves out attributes still at their defaults.
 */
package com.selberia.eform.mfaic.mml.vo;

import com.selberia.eform.mfaic.mml.generating.ConvertUtil;

import java.util.Objects;

/**
 * text 관련 정보
 *  
 * font와 관련된 정보
 *  id 		: 전체 문서에서 유일한 id 값<br>
 *  fi(fontid)	: 글자의 글꼴 id. TB(fontid : id에 해당하는 폰트명)<br>  
 *  pt  		: 글자의 배율(percent) (예: 80 - 80%, 120-120%)<br>
 *  cl  		: 글자의 rgba색상 <br>
 *  cb  		: 글자 bold적용 여부 (1: bold 적용, 0: bold 비적용)<br>
 *  ci  		: 글자 italic 적용 여부(1: italic적용, 0: italic비적용)<br>
 *  cu  		: 글자 underline 적용 여부(1: underline적용, 0: underline비적용)<br>
 *  cs  		: 글자 strikeout 적용 여부(1: strikeout적용, 0: strikeout비적용)<br>
 *  cr 		: 글자 outline 적용 여부(1: outline 적용, 0: outline 비적용)<br>
 *  sc 		: 글자 장평(정상:100, 좁게:90, 넓게: 110)<br> 
 *  ss  		: 글자 자간(정상:0, 좁게:-2, 넓게:2)
 * 
 * text function attr class
 * 
 *
 */
public class MmlTextAttr {
	
	private int id;
	/**
	 * -1 stays the value when no font is set; unlike the other attributes it is always written, so
	 * fi="-1" appears in that case.
	 */
	private int fontId = -1;
	/**
	 * A percentage scale rather than a point size; 100 means unscaled and is the one value omitted
	 * from the output.
	 */
	private int fontSize = 100;
	private int color = 0;
	private boolean isBold = false;
	private boolean isItalic = false;
	private boolean isUnderline = false;
	private boolean isStrike = false;
	/**
	 * Serialised as cr and only when true.
	 */
	private boolean isShadow = false;
	private int stretch = 100; //장평
	/**
	 * Serialised as ss and omitted at 0.
	 */
	private int textRise = 0;// 자간.. n만큼 한글자 height만큼 
	
	
	/**
	 * 글자 속성 유일 아이디
	 * @return
	 */
	public int getId() {
		return id;
	}
	/**
	 * 글자 속성 아이디 set	
	 * @param id
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * font의 아이디 
	 * @return
	 */
	public int getFontId() {
		return fontId;
	}
	/**
	 * font의 아이디 set	
	 * @param fontId
	 */
	public void setFontId(int fontId) {
		this.fontId = fontId;
	}
	
	/**
	 * 글자 사이즈 
	 * @return
	 */
	public int getFontSize() {
		return fontSize;
	}
	
	/**
	 * 글자 사이즈 set	
	 * @param fontSize
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public boolean isBold() {
		return isBold;
	}
	public void setBold(boolean isBold) {
		this.isBold = isBold;
	}
	public boolean isItalic() {
		return isItalic;
	}
	public void setItalic(boolean isItalic) {
		this.isItalic = isItalic;
	}
	public boolean isUnderline() {
		return isUnderline;
	}
	public void setUnderline(boolean isUnderline) {
		this.isUnderline = isUnderline;
	}
	public boolean isStrike() {
		return isStrike;
	}
	public void setStrike(boolean isStrike) {
		this.isStrike = isStrike;
	}
	public boolean isShadow() {
		return isShadow;
	}
	public void setShadow(boolean isShadow) {
		this.isShadow = isShadow;
	}
	public int getStretch() {
		return stretch;
	}
	public void setStretch(int stretch) {
		this.stretch = stretch;
	}
	public int getTextRise() {
		return textRise;
	}
	public void setTextRise(int textRise) {
		this.textRise = textRise;
	}
	
	@Override
	public MmlTextAttr clone() {
		// Copies every field including id through the setters; all fields are primitives, so the
		// two instances are independent afterwards.
		MmlTextAttr clone = new MmlTextAttr();
		
		clone.setId(this.id);
		clone.setFontId(this.fontId);
		clone.setFontSize(this.fontSize);
		clone.setColor(this.color);
		clone.setBold(this.isBold);
		clone.setItalic(this.isItalic);
		clone.setUnderline(this.isUnderline);
		clone.setStrike(this.isStrike);
		clone.setShadow(this.isShadow);
		clone.setStretch(this.stretch);
		clone.setTextRise(this.textRise);
		return clone;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(this == obj)
            return true;
		if(obj != null && getClass() == obj.getClass()) {
			MmlTextAttr other =  (MmlTextAttr)obj;
			// id is not compared, matching hashCode, so styles held under different ids are still
			// equal.
			if(this.getFontId() == other.getFontId() && this.getFontSize() == other.getFontSize() &&
					this.isBold() == other.isBold() &&this.getColor() == other.getColor()&& 
					this.isItalic() == other.isItalic() &&this.isUnderline() == other.isUnderline()
					&&this.isStrike() == other.isStrike() && this.isShadow() == other.isShadow()
					&& this.getStretch() == other.getStretch() && this.getTextRise() == other.getTextRise()) {
				
				return true;
			}
		}
		
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(fontId, fontSize, isBold, color, isItalic, isUnderline, isStrike, isShadow, stretch, textRise);
	}

	/**
	 * Each boolean flag is written as the value 1 only when true and not at all when false.
	 * Example: id 3 with only bold set gives <TA id="3" fi="-1" cb="1"/>; setting fontSize to 120
	 * as well adds pt="120" between fi and cb.
	 */
	public String toMML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<TA id=\"" + this.id + "\"");
		sb.append(" fi=\"" + this.fontId + "\"");
		if (this.fontSize != 100)
			sb.append(" pt=\"" + this.fontSize + "\"");
		if (this.color != 0)
			sb.append(" cl=\"" + ConvertUtil.getColorStringFromInt(this.color) + "\"");
		if (this.isBold)
			sb.append(" cb=\"" + "1" + "\"");
		if (this.isItalic)
			sb.append(" ci=\"" + "1" + "\"");
		if (this.isUnderline)
			sb.append(" cu=\"" + "1" + "\"");
		if (this.isStrike)
			sb.append(" cs=\"" + "1" + "\"");
		if (this.isShadow)
			sb.append(" cr=\"" + "1" + "\"");
		if (this.stretch != 100)
			sb.append(" sc=\"" + this.stretch + "\"");
		if (this.textRise != 0)
			sb.append(" ss=\"" + this.textRise + "\"");
		sb.append("/>");

		return sb.toString();
		}
	
	

}
