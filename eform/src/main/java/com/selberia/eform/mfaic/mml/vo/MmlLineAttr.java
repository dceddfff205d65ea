/*
 * Holds one line style (dash pattern, width, colour, arrow position, type and scale) under a
 * numeric id and serialises it as an MML LA element. Callers fill it through setters, may copy it
 * with clone or deduplicate it with equals and hashCode, and then call toMML.
 */
package com.selberia.eform.mfaic.mml.vo;

import com.selberia.eform.mfaic.mml.generating.ConvertUtil;

import java.util.Objects;

/**
 * <LA> 선 속성 element
 * <br> toMML 으로 MML 변환
 * 
 */
public class MmlLineAttr {

	/**
	 * Identifier written into the LA element; it is left out of equals and hashCode, so two
	 * attributes with different ids but the same style compare equal and hash alike.
	 */
	private int id;
	private int lineDashPatternType = 0; // st
	private float width = 1f;           // wd
	private int color = 0;               // lc
	private int arrowPos = 0;            // ap
	private int arrowType = 0;           // at
	private int arrowScale = 1;         // as
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getLineDashPatternType() {
		return lineDashPatternType;
	}
	public void setLineDashPatternType(int lineDashPatternType) {
		this.lineDashPatternType = lineDashPatternType;
	}
	public float getWidth() {
		return width;
	}
	public void setWidth(float width) {
		this.width = width;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public int getArrowPos() {
		return arrowPos;
	}
	public void setArrowPos(int arrowPos) {
		this.arrowPos = arrowPos;
	}
	public int getArrowType() {
		return arrowType;
	}
	public void setArrowType(int arrowType) {
		this.arrowType = arrowType;
	}
	public int getArrowScale() {
		return arrowScale;
	}
	public void setArrowScale(int arrowScale) {
		this.arrowScale = arrowScale;
	}
	
	@Override
	public MmlLineAttr clone() {
		MmlLineAttr clone = new MmlLineAttr();
		clone.setId(this.id);
		clone.setLineDashPatternType(this.lineDashPatternType);
		clone.setWidth(this.width);
		clone.setColor(this.color);
		clone.setArrowPos(this.arrowPos);
		clone.setArrowType(this.arrowType);
		clone.setArrowScale(this.arrowScale);
		
		return clone;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(this == obj)
            return true;
		if(obj != null && getClass() == obj.getClass()) {
			MmlLineAttr other =  (MmlLineAttr)obj;
			if(this.getLineDashPatternType() == other.getLineDashPatternType() &&
					this.getWidth() == other.getWidth() && this.getColor() == other.getColor() && 
					this.getArrowPos() == other.getArrowPos() && this.getArrowType() == other.getArrowType() &&
					this.getArrowScale() == other.getArrowScale()) {
                return true;
			}
		}		
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(lineDashPatternType, width, color, arrowPos, arrowType, arrowScale);
	}

	/**
	 * Writes id always and each other attribute only when it differs from its field default, so a
	 * default is implied by its absence. For example id 5 with width 2 and everything else default
	 * gives <LA id="5" wd="2.0"/>, because float concatenation prints 2.0.
	 */
	public String toMML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<LA id=\"" + this.id + "\"");
		if (this.lineDashPatternType != 0) {
			sb.append(" st=\"" + this.lineDashPatternType + "\"");
		}
		if (this.width != 1) {
			sb.append(" wd=\"" + this.width + "\"");
		}
		if (this.color != 0) {
			// Colour is the only value not written as a plain number; its text comes from
			// ConvertUtil.getColorStringFromInt.
			sb.append(" lc=\"" + ConvertUtil.getColorStringFromInt(this.color) + "\"");
		}
		if (this.arrowPos != 0) {
			sb.append(" ap=\"" + this.arrowPos + "\"");
		}
		if (this.arrowType != 0) {
			sb.append(" at=\"" + this.arrowType + "\"");
		}
		if (this.arrowScale != 1) {
			sb.append(" as=\"" + this.arrowScale + "\"");
		}
		sb.append("/>");

		return sb.toString();
	}
	
}
