/*
 * Collects the character codes of one run of text drawn with one text state, and measures that run
 * with the PDF font's glyph metrics. Codes are added one at a time while drawing.
 * calculateTextWidth then sums the font widths, scales them by font size and the given scale, and
 * adds character spacing between characters.
 */
package com.selberia.eform.mfaic.mml.generating;

import com.selberia.eform.mfaic.mml.vo.MmlCtlText;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.fontbox.util.BoundingBox;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.graphics.state.PDTextState;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMLGraphicText {
	private static final Logger logger = LoggerFactory.getLogger(MMLGraphicText.class);
	
	private MmlCtlText      text;
	private PDTextState     textState;
	private List<Integer>   textCodes   = new ArrayList<Integer>();
	/**
	 * -1 marks the height as not yet computed; the first getFontHeight() call fills it.
	 */
	private float           fontHeight  = -1f; // text를 그리기 전에 계산되는 경우가 많아서 처리함.
	
	
	public MmlCtlText getText(){
		return this.text;
	}
	public void setText(MmlCtlText text){
		this.text = text;
	}
	
	public PDTextState getTextState(){
		return this.textState;
	}
	public void setTextState(PDTextState textState){
		this.textState = textState;
	}
	
	public List<Integer> getTextCodes(){
		return this.textCodes;
	}
	
	public void addTextCode(int code){
		this.textCodes.add(code);
    }
	
	
	public void setTextCodes(List<Integer> textCodes){
		this.textCodes = textCodes;
	}
	
	public void clearTextcodes(){
		this.textCodes.clear();
	}
	
	/**
	 * The text state must be set, and the spacing is multiplied by the same scale as the width.
	 */
	public float getCharacterSpacing(float scale){
		return scale * textState.getCharacterSpacing();
	}
	
	
	public float getFontHeight() {
	    if( this.fontHeight==-1f ){
	        this.fontHeight = getFontHeight(true);
	    }
	    return this.fontHeight;
    }
	
	
	/**
	 * Glyph widths are in thousandths of text space. A width sum of 1500 at font size 10 and scale
	 * 2 gives 30, and three codes with spacing 1 add 2×2, for 34. Returns 0 when there is no text
	 * control or the font can't be read.
	 */
	public float calculateTextWidth(float scale){
		if(text==null) return 0;
		
		float fontSize = this.textState.getFontSize();
		float textWidth = 0;
		try {
			textWidth = getStringWidth()/1000 * fontSize * scale;
		} catch (IOException e) {
			
			logger.warn("Failed to calculate string width = " + e.getMessage());
			return 0;
		}
		textWidth += ((textCodes.size()-1) * getCharacterSpacing(scale));	//Except last character
		return textWidth;
	}
	
	/**
	 * Each code is written as a four-byte big-endian int and read back with the font's own
	 * readCode. How many bytes each read consumes depends on the font's encoding, and codes read
	 * as 0 add no width.
	 */
	private float getStringWidth() throws IOException {
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		for(int code : textCodes){
			dos.writeInt(code);
        }
		
		PDFont font = this.textState.getFont();
    	byte[] bytes = baos.toByteArray();
    	ByteArrayInputStream in = new ByteArrayInputStream(bytes);
    	float width = 0.0f;
    	while( in.available() > 0 ) {
    	    int code = font.readCode(in);
            if( code != 0 ) width += font.getWidth(code);
    	}
    	dos.close();
		return width;
	}
	
	
	
	private float getFontHeight(boolean withDescendent) {		
		PDFont font = this.textState.getFont();
		float fontSize = this.textState.getFontSize();

		PDFontDescriptor fontDesc = font.getFontDescriptor();
		float fontHeight = 0;
		// Without a font descriptor the height is 0.
		if( fontDesc==null ){
			return 0;
		}
		
		try {
			// Descent counts as a magnitude whatever its sign and is subtracted only when
			// withDescendent is false. The cached getFontHeight() passes true, so it returns the
			// full bounding-box height.
			float descent = (Math.abs(fontDesc.getDescent()) / 1000) * fontSize;
			
			BoundingBox bb = font.getBoundingBox();
			fontHeight = (bb.getHeight()/1000) * fontSize;
			if( !withDescendent ) fontHeight = (fontHeight- descent);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fontHeight;
    }
	
	
	/**
	 * Keeps only the text after the last '+', so "XYZ+Foo" gives "Foo"; names without '+' come
	 * back unchanged.
	 */
	public static String getFontFamily(String fontName) {
    	String fontFamily = fontName;
    	int indexOf = fontName.lastIndexOf("+");
    	
    	if( indexOf!=-1 ){
    		fontFamily = fontName.substring(indexOf + 1);
    	}
    	return fontFamily;
    }
}
