/*
 * Turns an SVG stream into a PDF stream. The wrapped SVG2PDFProcessor runs on the input first,
 * then a CustomPDFTranscoder reads the same stream and writes the PDF to the output. The page size
 * comes from resultWidth and resultHeight, which are passed as width and height hints. Both start
 * at 400, and the setters convert a value given in any PDFUnit at 96 pixels per inch. One generate
 * overload also attaches a NetCounter to the transcoder.
 */
package com.selberia.eform.mfaic.pdf;

import com.selberia.eform.mfaic.MFAIConverter;
import com.selberia.eform.mfaic.common.MFAIGenerator;
import com.selberia.eform.mfaic.common.MFAIProcessor;
import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.pdf.fop.CustomPDFTranscoder;
import com.selberia.eform.mfaic.pdf.pdfbox.editing.PDFUnit;
import com.selberia.eform.mfaic.svg.SVG2PDFProcessor;
import com.selberia.eform.mfaic.util.NetCounter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.batik.transcoder.Transcoder;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.fop.svg.PDFTranscoder;

public class SVG2PDFGenerator implements MFAIGenerator {

	private static final float PIXELS_PER_INCH = 96;
	
	private SVG2PDFProcessor processor;
	private float resultWidth;
	private float resultHeight;
	
	
	public SVG2PDFGenerator(MFAIProcessor processor) {
		// Because of the cast, only an SVG2PDFProcessor may be passed; any other MFAIProcessor
		// fails here with ClassCastException.
		this.processor = (SVG2PDFProcessor)processor;
		this.resultHeight = 400f;//pixel
		this.resultWidth = 400f;//pixel
	}
	
	/**
	 * The conversion happens when the value is set, so each later generate uses the stored
	 * converted size; calling a setter after generate affects only later calls.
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
		
		// A new transcoder for each call keeps the hints of one conversion out of the next.
		Transcoder transcoder = new CustomPDFTranscoder();
		
		try {
			transcoder.addTranscodingHint(PDFTranscoder.KEY_WIDTH, this.resultWidth);
			transcoder.addTranscodingHint(PDFTranscoder.KEY_HEIGHT, this.resultHeight);
						
			transcoder.transcode(new TranscoderInput(is), new TranscoderOutput(os));
		} catch (TranscoderException e) {
			// Only TranscoderException is wrapped, as TRANSCODER_EXCEPTION; exceptions from
			// processor.process propagate as they are.
			throw new MFAICException(MFAICError.TRANSCODER_EXCEPTION, e);
		}
	}
	
	public void generate(InputStream is, OutputStream os, NetCounter netCounter) throws MFAICException {
		processor.process(is);
		
		CustomPDFTranscoder transcoder = new CustomPDFTranscoder();
		// The counter is set before transcode runs.
		transcoder.setNetCounter(netCounter);
		
		try {
			transcoder.addTranscodingHint(PDFTranscoder.KEY_WIDTH, this.resultWidth);
			transcoder.addTranscodingHint(PDFTranscoder.KEY_HEIGHT, this.resultHeight);
						
			transcoder.transcode(new TranscoderInput(is), new TranscoderOutput(os));
		} catch (TranscoderException e) {
			throw new MFAICException(MFAICError.TRANSCODER_EXCEPTION, e);
		}
	}
	
	private float getUserSpaceToPDF(float value, PDFUnit unit) {
		// Hands the unit conversion to PDFUnit.getPixel with the fixed 96 pixels per inch.
		return PDFUnit.getPixel(unit, PIXELS_PER_INCH, value);
	}

	
	public static void main(String[] args) {
		try (FileInputStream fis = new FileInputStream("D:\\Download\\TSA_test.svg");
				FileOutputStream fos = new FileOutputStream("D:\\Download\\TSA_test.pdf")) {
			try {
				// Goes through MFAIConverter with a 300 by 300 size in PIXEL units;
				// try-with-resources closes both streams even when the conversion fails.
				MFAIConverter.convertSVG2PDF(fis, fos, 300f,300f, PDFUnit.PIXEL);
			} catch (MFAICException e) {
				e.printStackTrace();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
	}

}
