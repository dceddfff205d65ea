/*
 * Fill attribute that controls refer to by id, as a rectangle does with fid; it holds a color, an
 * alpha and a pattern and is written as an FA element in the document's FALIST. equals and
 * hashCode compare only color, alpha and pattern, so two attributes with different ids but the
 * same values are equal.
 */
package com.selberia.eform.mfaic.mml.vo;

import com.selberia.eform.mfaic.mml.generating.ConvertUtil;

import java.util.Objects;

public class MmlFaceAttr {
	private int id;
	private int color = 0xffffff;
	private float alpha = 1.0f;
	private int pattern = 0;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public float getAlpha() {
		return alpha;
	}
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
	public int getPattern() {
		return pattern;
	}
	public void setPattern(int pattern) {
		this.pattern = pattern;
	}
	
	@Override
	public boolean equals(Object obj){
		if(this==obj) return true;
		
		if(obj != null && getClass() == obj.getClass()){
			MmlFaceAttr other = (MmlFaceAttr) obj;
			if(this.getColor() == other.getColor() && this.getAlpha() == other.getAlpha() && this.getPattern() == other.getPattern()) {
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(color, alpha, pattern);
	}
	
	public String toMML() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("<FA id=\""+id+"\"");
		// Each attribute is written only when it differs from its default (color 0xffffff, alpha
		// 1.0, pattern 0); id 3 with alpha 0.5f and the other values at their defaults gives <FA
		// id="3" al="0.5"/>.
		if( color != 0xffffff) sb.append(" fc=\""+ConvertUtil.getColorStringFromInt(color)+"\"");
		if( alpha != 1.0f ) sb.append(" al=\""+alpha+"\"");
		if( pattern != 0 ) sb.append(" pt=\""+pattern+"\"");
		
		sb.append("/>");
		
		return sb.toString();
	}
}
