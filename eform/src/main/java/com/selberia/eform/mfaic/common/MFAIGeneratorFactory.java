/*
 * Builds an MFAIGenerator for a source and target format pair. The public method first picks a
 * helper by target, and that helper then checks the source. Each helper asks MFAIProcessorFactory
 * for a processor for the same pair and wraps it in a matching generator. A pair passes only if
 * both factories accept it; otherwise MFAICException with NOT_SUPPORTED_TYPE ends the call.
 */
package com.selberia.eform.mfaic.common;

import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.formhtml.FormXML2FormHTMLGenerator;
import com.selberia.eform.mfaic.image.PDF2ImageGenerator;
import com.selberia.eform.mfaic.image.SVG2ImageGenerator;
import com.selberia.eform.mfaic.mml.PDF2MMLGenerator;
import com.selberia.eform.mfaic.pdf.SVG2PDFGenerator;
import com.selberia.eform.mfaic.svg.PDF2SVGGenerator;

public class MFAIGeneratorFactory {
	/**
	 * Every generator returned is newly built around its own fresh processor. A null source or
	 * target makes the enum switch throw NullPointerException before any lookup.
	 */
	public static MFAIGenerator getMFAIGenerator(MFAIType source, MFAIType target) throws MFAICException {
		MFAIGenerator generator = null;
		
		// Switching on the target first groups the image formats into one helper. Each helper then
		// needs only a switch over the source formats that reach that target.
		switch(target) {
			case FORMAT_PDF:				
				generator = getPDFGenerator(source, target);
				break;
			case FORMAT_SVG:
				generator = getSVGGenerator(source);
				break;
			case FORMAT_FORM_HTML:
				generator = getFormHTMLGenerator(source);
				break;
			case FORMAT_JPG:
			case FORMAT_PNG:
			case FORMAT_TIFF:
				generator = getImageGenerator(source, target);
				break;
			case FORMAT_MML:
				generator = getMMLGenerator(source, target);
				break;
			// This branch catches FORMAT_FORM_XML and FORMAT_UNKNOWN as targets, and any other
			// constant added to MFAIType later.
			default:
				throw new MFAICException(MFAICError.NOT_SUPPORTED_TYPE);
		}

		return generator;
	}

	private static MFAIGenerator getSVGGenerator(MFAIType source) throws MFAICException {
		MFAIGenerator generator = null;
		MFAIProcessor processor = null;

		switch(source) {
			case FORMAT_PDF:
				// The target is passed as the constant FORMAT_SVG because this helper is only
				// reached for that target.
				processor = MFAIProcessorFactory.getMFAIProcessor(source, MFAIType.FORMAT_SVG);
				
				generator = new PDF2SVGGenerator(processor);
				break;
			default:
				throw new MFAICException(MFAICError.NOT_SUPPORTED_TYPE);
		}

		return generator;
	}

	private static MFAIGenerator getFormHTMLGenerator(MFAIType source) throws MFAICException {
		MFAIGenerator generator = null;
		MFAIProcessor processor = null;
		
		switch(source) {
			case FORMAT_FORM_XML:
				processor = MFAIProcessorFactory.getMFAIProcessor(source, MFAIType.FORMAT_FORM_HTML);
				
				generator = new FormXML2FormHTMLGenerator(processor);
				break;
			default:
				throw new MFAICException(MFAICError.NOT_SUPPORTED_TYPE);
		}

		return generator;
	}
	
	/**
	 * This one helper serves JPG, PNG and TIFF targets, so the real target is passed on to the
	 * processor factory. That factory then decides per source which image targets it accepts.
	 */
	private static MFAIGenerator getImageGenerator(MFAIType source, MFAIType target) throws MFAICException {
		MFAIGenerator generator = null;
		MFAIProcessor processor = null;

		switch(source) {
			case FORMAT_PDF:
				// For a PDF source, the processor factory accepts JPG and PNG but has no TIFF
				// case. So PDF with TIFF throws NOT_SUPPORTED_TYPE here, after the generator
				// factory has already accepted the pair.
				processor = MFAIProcessorFactory.getMFAIProcessor(source, target);
				
				generator = new PDF2ImageGenerator(processor);
				break;
			case FORMAT_SVG:
				processor = MFAIProcessorFactory.getMFAIProcessor(source, target);

				generator = new SVG2ImageGenerator(processor);
				break;
			default:
				throw new MFAICException(MFAICError.NOT_SUPPORTED_TYPE);
		}
		
		return generator;
	}

	/**
	 * The target argument is always FORMAT_PDF here, since only that case of getMFAIGenerator
	 * calls this helper.
	 */
	private static MFAIGenerator getPDFGenerator(MFAIType source, MFAIType target) throws MFAICException {
		MFAIGenerator generator = null;
		MFAIProcessor processor = null;

		switch(source) {
			case FORMAT_SVG:
				processor = MFAIProcessorFactory.getMFAIProcessor(source, target);

				generator = new SVG2PDFGenerator(processor);
				break;
			default:
				throw new MFAICException(MFAICError.NOT_SUPPORTED_TYPE);
		}
		
		return generator;
	}

	/**
	 * Only PDF is accepted as a source for MML. Any other source throws before a processor is
	 * created.
	 */
	private static MFAIGenerator getMMLGenerator(MFAIType source, MFAIType target) throws MFAICException {
		MFAIGenerator generator = null;
		MFAIProcessor processor = null;

		switch(source) {
			case FORMAT_PDF:
				processor = MFAIProcessorFactory.getMFAIProcessor(source, target);
				
				generator = new PDF2MMLGenerator(processor);
				break;
			default:
				throw new MFAICException(MFAICError.NOT_SUPPORTED_TYPE);
		}
		
		return generator;
	}
}
