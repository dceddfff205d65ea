package com.selberia.eform.mfaic.pdf.pdfbox.editing;

import java.util.HashMap;
import java.util.Map;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;

// alpha 값별로 생성한 extGState 객체를 HashMap 에 보관하여 재사용한다.
// 생성되는 extGState 에는 DARKEN 블렌드 모드가 적용된다.
public class PDFExtendedGraphicsStateManager {

	/**
	 * Static, so every document and thread in the JVM shares these states; access is synchronized.
	 */
	static Map<String, PDExtendedGraphicsState> mapExtGS = new HashMap<String, PDExtendedGraphicsState>();
	
	public static synchronized PDExtendedGraphicsState getExtGSWithAlpha(float alpha) {
		// The key is rounded to two decimals. For example, 0.501 and 0.499 both map to AL0.50 and
		// reuse whichever state was created first.
		String key = String.format("AL%.2f", alpha);
		
		if (mapExtGS.containsKey(key)) {
			return mapExtGS.get(key);
		}
		else {
			PDExtendedGraphicsState extGS = new PDExtendedGraphicsState();

			// DARKEN 블렌드 모드 설정
			extGS.getCOSObject().setItem(COSName.BM, COSName.DARKEN);
	        extGS.setStrokingAlphaConstant(alpha);
	        extGS.setNonStrokingAlphaConstant(alpha);

			mapExtGS.put(key, extGS);
			return extGS;
		}
	}
}
