/*
 * Maps a source and target format pair to a new MFAIProcessor. The switch over the source picks a
 * helper, and that helper switches over the target. Any pair not listed throws MFAICException with
 * NOT_SUPPORTED_TYPE. The accepted pairs must stay in step with MFAIGeneratorFactory, which calls
 * in here for each generator it builds.
 */
package com.selberia.eform.mfaic.common;

import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.formxml.FormXML2FormHTMLProcessor;
import com.selberia.eform.mfaic.pdf.PDF2ImageProcessor;
import com.selberia.eform.mfaic.pdf.PDF2MMLProcessor;
import com.selberia.eform.mfaic.pdf.PDF2SVGProcessor;
import com.selberia.eform.mfaic.svg.SVG2ImageProcessor;
import com.selberia.eform.mfaic.svg.SVG2PDFProcessor;

public class MFAIProcessorFactory {
	/**
	 * Each call creates a new processor, so callers do not share processor state.
	 */
	public static MFAIProcessor getMFAIProcessor(MFAIType source, MFAIType target) throws MFAICException {
		MFAIProcessor processor = null;

		switch(source) {
			case FORMAT_PDF:
				processor = getPDFProcessor(target);
				break;
			case FORMAT_SVG:
				processor = getSVGProcessor(target);
				break;
			case FORMAT_FORM_XML:
				processor = getFormXMLProcessor(target);
				break;
			// FORM_HTML, the image formats, MML and UNKNOWN are never accepted as sources.
			default:
				throw new MFAICException(MFAICError.NOT_SUPPORTED_TYPE);
		}
				
		return processor;
	}

	private static MFAIProcessor getPDFProcessor(MFAIType target) throws MFAICException {
		MFAIProcessor processor = null;

		switch(target) {
			case FORMAT_SVG:
				processor = new PDF2SVGProcessor();
				break;
			// Only JPG and PNG reach PDF2ImageProcessor from a PDF source. A TIFF target from PDF
			// falls to the default branch and throws.
			case FORMAT_JPG:
			case FORMAT_PNG:
				processor = new PDF2ImageProcessor();
				break;
			case FORMAT_MML:
				processor = new PDF2MMLProcessor();
				break;
			default:
				throw new MFAICException(MFAICError.NOT_SUPPORTED_TYPE);
		}

		return processor;
	}
	
	private static MFAIProcessor getFormXMLProcessor(MFAIType target) throws MFAICException {
		MFAIProcessor processor = null;

		switch(target) {
			case FORMAT_FORM_HTML:
				processor = new FormXML2FormHTMLProcessor();
				break;
			default:
				throw new MFAICException(MFAICError.NOT_SUPPORTED_TYPE);
		}

		return processor;
	}
	
	private static MFAIProcessor getSVGProcessor(MFAIType target) throws MFAICException {
		MFAIProcessor processor = null;

		// The accepted targets for SVG are PDF, JPG, PNG and TIFF. Every other target throws
		// NOT_SUPPORTED_TYPE.
		switch(target) {
			case FORMAT_PDF:
				processor = new SVG2PDFProcessor();
				break;
			case FORMAT_JPG:
			case FORMAT_PNG:
			case FORMAT_TIFF:
				processor = new SVG2ImageProcessor();
				break;
			default:
				throw new MFAICException(MFAICError.NOT_SUPPORTED_TYPE);			
		}
		
		return processor;
	}
}
