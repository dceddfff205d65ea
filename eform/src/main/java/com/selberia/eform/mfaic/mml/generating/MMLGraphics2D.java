/*
 * Turns Java2D drawing calls into MML controls added to an MmlPage of an MmlDocument. draw and
 * fill go through drawShape, where MMLGraphicPath.analyzePath classifies the segments gathered in
 * the shared MMLGraphicContext path list and MMLVoFactory builds a rectangle or line control from
 * them. Text arrives one character at a time between beginDrawString and endDrawString;
 * consecutive characters are grouped in currentGText, and each finished group becomes one text
 * control. Images and text widths use the conversion transform's scale, so setConvertTransform
 * must be called before either is drawn.
 */
package com.selberia.eform.mfaic.mml.generating;

import com.selberia.eform.mfaic.mml.vo.MmlCtl;
import com.selberia.eform.mfaic.mml.vo.MmlCtlImage;
import com.selberia.eform.mfaic.mml.vo.MmlCtlText;
import com.selberia.eform.mfaic.mml.vo.MmlCtlType;
import com.selberia.eform.mfaic.mml.vo.MmlDocument;
import com.selberia.eform.mfaic.mml.vo.MmlPage;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.List;

import org.apache.batik.ext.awt.g2d.AbstractGraphics2D;
import org.apache.batik.ext.awt.g2d.GraphicContext;
import org.apache.pdfbox.pdmodel.graphics.state.PDTextState;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMLGraphics2D extends AbstractGraphics2D implements Cloneable {

	public final static String DEFAULT_XML_ENCODING = "ISO-8859-1";
	
	private static final Logger logger = LoggerFactory.getLogger(MMLGraphics2D.class);
	
    private MmlDocument         document;
    private MmlPage             page                        = null;
    /**
     * Non-null only while a text group is collecting characters.
     */
    private MMLGraphicText      currentGText                = null;
    private MMLGraphicContext   mmlGc                       = new MMLGraphicContext();
	
    /**
     * Constructor for externally managed GraphicContext
     * 
     * Use this to create a MMLGraphics2D from an externally managed GraphicContext, for example from Graphics2D.create method.
     */
    public MMLGraphics2D(AbstractGraphics2D g) {
        // Draws onto the same document and page, with its own copy of the graphic state.
        super(g);
        // Points the wrapper at this instance's Batik context, so shape and image conversion read
        // this instance's state.
        mmlGc.setGraphicContext(this.gc);
        // When g is any other kind of graphics, document and page stay null and no conversion
        // transform is set.
        if (g instanceof MMLGraphics2D) {
            MMLGraphics2D parent = (MMLGraphics2D) g;
            this.document = parent.document;
            this.page = parent.page;
            mmlGc.setConvertTransform(parent.mmlGc.getConvertTransform());
        }
    }
    
    /**
	 * Constructor for MMLGraphics2D with internally managed GraphicContext
	 * 
	 * @param document MML document to use
	 */
	public MMLGraphics2D(MmlDocument document) {
		super(false);
		// Starts from an identity transform, with a new page whose size comes later through
		// setPageSize.
		this.gc = new GraphicContext(new AffineTransform());
		mmlGc.setGraphicContext(this.gc);
		this.document = document;
		this.page = new MmlPage();
	}
	
	
	public MmlPage getMMLPage(){
		return this.page;
	}
	
	
	/**
	 * 전달된 변환은 무시하고 항상 단위 행렬로 설정함.
	 */
	public void setTransform(AffineTransform Tx) {
		super.setTransform(new AffineTransform());
	}
	
	public void setConvertTransform(AffineTransform cTx){
	    mmlGc.setConvertTransform(cTx);
	}
	
	
	
	/**
	 * Sizes are truncated toward zero, so 595.9 becomes 595.
	 */
	public void setPageSize(float width, float height) {
	    page.setWd((int)width);
	    page.setHt((int)height);
	}
	
	
	public void draw(Shape s){
		Stroke stroke = this.gc.getStroke();
		
		// A BasicStroke shape is classified from its own path. Other strokes are first turned into
		// their stroked outline and sent through fill, so they become fill controls.
		if (stroke instanceof BasicStroke) {
			drawShape(s, false);
		} else {
			Shape strokedShape = stroke.createStrokedShape(s);
			fill(strokedShape);
		}
	}
	
	/**
	 * The path list holds this shape's segments only; it is cleared after each shape.
	 */
	private void drawShape(Shape s, boolean isFill){
		MmlCtlType ctlType = MMLGraphicPath.analyzePath(s, mmlGc.getPathList());
		
		MmlCtl control = null;
		// Only CTL_RA and CTL_LN produce a control; CTL_RR and CTL_UNKNOWN add nothing to the
		// page.
		switch(ctlType){
    	case CTL_RA:
    		control = MMLVoFactory.createRect(document, mmlGc, isFill);
    		break;
    	case CTL_RR:
            //부채꼴이나 원 그리는 type
    	    mmlGc.clearPathList();  //현재는 Cirle 그리지 못함.
    		break;
    	case CTL_LN:
    	    control = MMLVoFactory.createLine(document, mmlGc);
    	    break;
		}
		
		if( control!=null ){
			this.page.addControl(control);
		}
		// Clearing here lets the next analyzePath start from an empty list, which its size-based
		// classification relies on.
		mmlGc.clearPathList();
		
	}
   
    /**
     * Classifies by the last line segment seen: a line right after a line gives CTL_RA, any other
     * line gives CTL_LN. So move-line gives CTL_LN, move-line-line gives CTL_RA, and shapes
     * without lines stay CTL_UNKNOWN. Every segment's values, close included, are appended to
     * points.
     */
    private MmlCtlType analyzePath(Shape s, List<double[]> points){
        PathIterator pi = s.getPathIterator(null);
        int oldType = -1;
        MmlCtlType ctlType = MmlCtlType.CTL_UNKNOWN;
        while ( !pi.isDone() ) {
            double[] vals = new double[6];
            int type = pi.currentSegment(vals);
            pi.next();
            switch (type) {
            case PathIterator.SEG_MOVETO:
                logger.debug("SEG_MOVETO");
                logger.debug(String.format("%f %f %f %f %f %f", vals[0], vals[1], vals[2], vals[3], vals[4], vals[5]));
                break;
            case PathIterator.SEG_LINETO:
                logger.debug("SEG_LINETO");
                logger.debug(String.format("%f %f %f %f %f %f", vals[0], vals[1], vals[2], vals[3], vals[4], vals[5]));
                if( oldType==PathIterator.SEG_LINETO ){
                    ctlType = MmlCtlType.CTL_RA;
                } else {
                    ctlType = MmlCtlType.CTL_LN;
                }
                break;
            case PathIterator.SEG_QUADTO:
                logger.debug("SEG_QUADTO");
                break;
            case PathIterator.SEG_CUBICTO:
                logger.debug("SEG_CUBICTO");
                logger.debug(String.format("%f %f %f %f %f %f", vals[0], vals[1], vals[2], vals[3], vals[4], vals[5]));
                break;
            case PathIterator.SEG_CLOSE:
                logger.debug("SEG_CLOSE");
                break;
            }
            oldType = type;
            points.add(vals);
        }
        if( pi.isDone() ){
            logger.debug("PathIterator isDone");
        }
        return ctlType;
    }
	
    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
    }

    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
    }
	
    
    public void beginDrawString(){}

    public void drawString(int code, String str, PDTextState textState, int color, float x, float y) {
    	
    	// The factory reads the text state from mmlGc, so it is stored before the call.
    	this.mmlGc.setTextState(textState);
        MMLGraphicText newGText = MMLVoFactory.createText(document, this.currentGText, mmlGc, code, str, color, x, y);
        // The factory returns the current group when the character continues it. A different
        // object starts a new group, so the finished one is flushed to the page first.
        if( this.currentGText==null ){
            this.currentGText = newGText;
            
        } else if( this.currentGText!=newGText ){  //MMLStyle 이 다른 경우는 MmlCtlText 따로 생성.
	        addText();
            this.currentGText = newGText;
        }
    }
    
    public void drawString(String str, float x, float y) {
    }
 
    
    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
    }
    
    /**
     * Flushes the last group, since drawString only flushes a group when the next one starts.
     */
    public void endDrawString() {
        if( this.currentGText!=null ){
            addText();
        }
    }
    
    private void addText() {
        if( this.currentGText!=null ){
            //Calc text width
            float textWidth = currentGText.calculateTextWidth(mmlGc.getScaleX());
            
            MmlCtlText text = currentGText.getText();
            // The right edge is the left edge plus the measured width, truncated, so left 100 and
            // width 34.7 give 134.
            text.setRight((int)(text.getLeft() + textWidth));
            text.setCharSpace((int)currentGText.getCharacterSpacing(mmlGc.getScaleX()));
           
            this.page.addControl(text);
            
            // Resetting currentGText makes the next drawString start a new group.
            currentGText.clearTextcodes();
            currentGText = null;
        }
    }	
	
	
	public void fill(Shape s) {
		drawShape(s, true);
	}
	
	
	public GraphicsConfiguration getDeviceConfiguration() {
		// TODO GraphicsConfiguration 처리해야 하는 내용이 있는지 분석
		return null;
	}
	
	public Graphics create() {
		return new MMLGraphics2D(this);
	}
	
	public void setXORMode(Color c1) {
	}
	
	public FontMetrics getFontMetrics(Font f) {
		return null;
	}
	
	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
	}
	
	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		// img must be a BufferedImage, and its own width and height become the drawn size.
		BufferedImage bImage = (BufferedImage) img;
		return drawImage(img, x, y, bImage.getWidth(), bImage.getHeight(), observer);
	}
	
	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		// Position comes from the context translation times the conversion scale, not from x and
		// y; size is scaled by both transforms. With translation (100,200), conversion scale 0.5,
		// context scale 2 and width 50, cX is 50, cY is 100 and cWidth is 50. Returns true only
		// when the factory built an image control.
		AffineTransform ctm = this.gc.getTransform();
		float scaleCtmX = (float)Math.abs(ctm.getScaleX());
        float scaleCtmY = (float)Math.abs(ctm.getScaleY());
		
		float scaleX = Math.abs(mmlGc.getScaleX());
		float scaleY = Math.abs(mmlGc.getScaleY());
		
		int cX = (int)(ctm.getTranslateX() * scaleX);
		int cY = (int)(ctm.getTranslateY() * scaleY);
		int cWidth = (int)(width * scaleX * scaleCtmX);
		int cHeight = (int)(height * scaleY * scaleCtmY);
		
		MmlCtlImage image = MMLVoFactory.createImage(document, img, cX, cY, cWidth, cHeight, observer);
		if( image!=null ){
			this.page.addControl(image);
			return true;
		} else {
			return false;
		}
	}
	
	
	public void dispose() {
	}
	
	
	public void clearRect(int x, int y, int width, int height) {
		//Empty
	}
}
