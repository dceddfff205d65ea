/*
 * Holds the drawing state that MMLGraphics2D and the factory building MML controls share: the
 * Batik graphic context, the conversion transform, the current PDF text state and the segments of
 * the shape being converted.
 */
package com.selberia.eform.mfaic.mml.generating;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import org.apache.batik.ext.awt.g2d.GraphicContext;
import org.apache.pdfbox.pdmodel.graphics.state.PDTextState;

public class MMLGraphicContext {
	private GraphicContext gc;
	private AffineTransform ctm;
	private PDTextState     textState;
	
	//Shape to MML conversion을 위해 정의함.
	private List<MMLGraphicPath> pathList = new ArrayList<MMLGraphicPath>();
	
	public GraphicContext getGraphicContext(){
		return gc;
	}
	public void setGraphicContext(GraphicContext gc){
		this.gc = gc;
	}
	public AffineTransform getConvertTransform(){
		return ctm;
	}
	public void setConvertTransform(AffineTransform ctm) {
		this.ctm = ctm;
	}
	
	public PDTextState getTextState(){
		return textState;
	}
	public void setTextState(PDTextState textState){
		this.textState = textState;
	}
	
	/**
	 * Reads the scale from the conversion transform, so setConvertTransform must be called first
	 * or this throws a NullPointerException.
	 */
	public float getScaleX(){
		return (float)ctm.getScaleX();
	}
	public float getScaleY(){
		return (float)ctm.getScaleY();
	}
	public List<MMLGraphicPath> getPathList() {
		return pathList;
	}
	public void setPathList(List<MMLGraphicPath> pathList) {
		this.pathList = pathList;
	}
	public void clearPathList(){
		pathList.clear();
	}
}
