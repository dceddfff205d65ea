/*
 * Converts SVG input to a JPEG, PNG or TIFF image with Batik. generate first passes the stream to
 * the SVG2ImageProcessor, then picks a transcoder from the format set beforehand. It applies the
 * target width and height and transcodes the stream into the output. The size defaults to 1200 by
 * 900 and can be replaced through the unit-aware setters.
 */
package com.selberia.eform.mfaic.image;

import com.selberia.eform.mfaic.common.MFAIGenerator;
import com.selberia.eform.mfaic.common.MFAIProcessor;
import com.selberia.eform.mfaic.common.MFAIType;
import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.pdf.pdfbox.editing.PDFUnit;
import com.selberia.eform.mfaic.svg.SVG2ImageProcessor;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.batik.transcoder.Transcoder;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.batik.transcoder.image.TIFFTranscoder;

public class SVG2ImageGenerator implements MFAIGenerator {

	private SVG2ImageProcessor processor;
	private MFAIType format;

	/**
	 * Resolution handed to PDFUnit.getPixel when a size given in a PDF unit is turned into pixels.
	 */
	private static final float PIXELS_PER_INCH = 96.0f;

	private float resultWidth;
	private float resultHeight;

	public SVG2ImageGenerator(MFAIProcessor processor) {
		this.processor = (SVG2ImageProcessor)processor;
		this.resultWidth = 1200.0f;
		this.resultHeight = 900.0f;
	}

	public MFAIType getFormat() {
		return this.format;
	}

	public void setFormat(MFAIType format) {
		this.format = format;
	}

	/**
	 * Stores the width converted by getUserSpaceToPDF, not the raw value.
	 */
	public void setResultWidth(float resultWidth, PDFUnit unit) {
		this.resultWidth = getUserSpaceToPDF(resultWidth, unit);
	}

	public void setResultHeight(float resultHeight, PDFUnit unit) {
		this.resultHeight = getUserSpaceToPDF(resultHeight, unit);
	}

	@Override
	public void generate(InputStream is, OutputStream os) throws MFAICException {
		processor.process(is);

		Transcoder transcoder = null;
		switch(this.format) {
		case FORMAT_JPG:
			transcoder = new JPEGTranscoder();
	        // A quality of 1.0 is the highest JPEG quality Batik accepts.
	        transcoder.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, 1.0f);
			break;
		case FORMAT_PNG:
			transcoder = new PNGTranscoder();
			break;
		case FORMAT_TIFF:
			transcoder = new TIFFTranscoder();
			break;
		default:
			// Any other MFAIType value is rejected before a transcoder is built.
			throw new MFAICException(MFAICError.NOT_SUPPORTED_TYPE);
		}

		try {
			// These width and height keys belong to Batik's shared base class, so they apply to
			// the PNG and TIFF transcoders too.
			transcoder.addTranscodingHint(JPEGTranscoder.KEY_WIDTH, resultWidth);
			transcoder.addTranscodingHint(JPEGTranscoder.KEY_HEIGHT, resultHeight);
			transcoder.transcode(new TranscoderInput(is), new TranscoderOutput(os));
		} catch(TranscoderException e) {
			throw new MFAICException(MFAICError.TRANSCODER_EXCEPTION, e);
		}
	}

	private float getUserSpaceToPDF(float value, PDFUnit unit) {
		return PDFUnit.getPixel(unit, PIXELS_PER_INCH, value) * 3f;
	}
}
