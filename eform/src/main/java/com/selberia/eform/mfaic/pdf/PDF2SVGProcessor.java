/*
 * Same load-once pattern for SVG: process loads a PDF and wraps it in a PDF2SVGRenderer, returned
 * by getRenderer typed as PDFRenderer. Page count and crop-box sizes come from the loaded
 * document, and close both releases it and clears the loaded flag.
 */
package com.selberia.eform.mfaic.pdf;

import com.selberia.eform.mfaic.common.MFAIProcessor;
import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.pdf.pdfbox.rendering.PDF2SVGRenderer;

import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * PDF Document를 SVG로 변환 
 */
public class PDF2SVGProcessor implements MFAIProcessor {
	private PDDocument document = null;
	private PDFRenderer renderer = null;
	
	private boolean loaded = false;
	
	public PDF2SVGProcessor() {
	}
	
	public PDFRenderer getRenderer() {
		return renderer;
	}
	
	/**
	 * 전체 페이지 수
	 * @return int
	 */
	public int getNumberOfPages() {
		if (document != null) {
			return document.getNumberOfPages();
		}
		return 0;
	}
	
	public float getPageWidth(int pageIndex) {
		// Crop-box width for a 0-based page index; the document must have been loaded, otherwise
		// the null field throws NullPointerException.
		return document.getPage(pageIndex).getCropBox().getWidth();
	}
	
	public float getPageHeight(int pageIndex) {
		return document.getPage(pageIndex).getCropBox().getHeight();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
	
	/**
	 * Prepare PDFRenderer for render
	 */
	@Override
	public void process(InputStream is) throws MFAICException {
		// A second call while loaded returns without reading is, so the first document stays in
		// use.
		if (isLoaded()) return;
		try {
			document = PDDocument.load(is);
			renderer = new PDF2SVGRenderer(document);
			loaded = true;
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}

	/**
	 * Closes the loaded document, so the next process loads again.
	 */
	public void close() throws MFAICException {
		// Cleared before closing, so a failure in document.close still lets the next process
		// reload; that failure is rethrown as an MFAICException.
		loaded = false;
		try {
			if (document != null) {
				document.close();
			}
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}
}
