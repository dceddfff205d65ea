/*
 * Renders one page of a PDF to a JPEG or PNG image. The stream form of generate lets the
 * PDF2ImageProcessor load the document and hand back its PDFBox renderer, then passes to the
 * renderer form. That form checks the format, renders the page at the set scale and writes it with
 * ImageIO. Callers set a supported format and page index first, since the constructor leaves the
 * format unknown and the index at -1.
 */
package com.selberia.eform.mfaic.image;

import com.selberia.eform.mfaic.common.MFAIGenerator;
import com.selberia.eform.mfaic.common.MFAIProcessor;
import com.selberia.eform.mfaic.common.MFAIType;
import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.pdf.PDF2ImageProcessor;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.apache.pdfbox.rendering.PDFRenderer;

public class PDF2ImageGenerator implements MFAIGenerator {

	private PDF2ImageProcessor processor;
	private float scale;
	private int pageIndex;
	private MFAIType format;

	/**
	 * The processor must be a PDF2ImageProcessor; any other MFAIProcessor fails this cast.
	 */
	public PDF2ImageGenerator(MFAIProcessor processor) {
		this.processor = (PDF2ImageProcessor)processor;
		this.scale = 1.0f;
		this.pageIndex = -1;
		this.format = MFAIType.FORMAT_UNKNOWN;
	}

	public float getScale() {
		return this.scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public int getPageIndex() {
		return this.pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public MFAIType getFormat() {
		return this.format;
	}

	public void setFormat(MFAIType format) {
		this.format = format;
	}

	@Override
	public void generate(InputStream is, OutputStream os) throws MFAICException {
		processor.process(is);
		PDFRenderer renderer = processor.getRenderer();

		try {
			generate(renderer, os);
		} finally {
			// Closing in finally releases the loaded document even when rendering or writing
			// throws.
			processor.close();
		}
	}

	public void generate(PDFRenderer renderer, OutputStream os) throws MFAICException {
		try {
			if(!isSupportType()) {
				throw new MFAICException(MFAICError.NOT_SUPPORTED_TYPE);
			}

			BufferedImage image = renderer.renderImage(pageIndex, scale);

			ImageIO.write(image, format.toString(), os);
		} catch(IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}

	private boolean isSupportType() {
		if(this.format == MFAIType.FORMAT_JPG || this.format == MFAIType.FORMAT_PNG) {
			return true;
		}

		return false;
	}

}
