/*
 * Loads a PDF from a stream with PDFBox and renders chosen pages to RGB raster images. process
 * must run before renderImage, which otherwise throws; getNumberOfPages reports 0 until a document
 * is loaded; close releases the document. main drives the whole path: load a sample file, render
 * each page and write it as a JPEG into a folder named after the file.
 */
package com.selberia.eform.mfaic.pdf;

import com.selberia.eform.mfaic.common.MFAIProcessor;
import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.image.ImageUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PDF 문서를 Image로 추출  
 */
public class PDF2ImageProcessor implements MFAIProcessor {
	private static final Logger logger = LoggerFactory.getLogger(PDF2ImageProcessor.class);
	
	/**
	 * Set by process and cleared by close once the document has closed without error.
	 */
	private PDDocument document = null;
	private PDFRenderer renderer = null;
	
	public PDF2ImageProcessor() {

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
	
	/**
	 * Indes 페이지를 Image로 추출
	 * @param pageIndex int(0~n)
	 * @return BufferedImage
	 * @throws MFAICException 
	 */
	public BufferedImage renderImage(int pageIndex) throws MFAICException {
		
		BufferedImage bufferedImage = null;
	    
		// Fires only when process has never succeeded, turning the missing renderer into an
		// MFAICException instead of a NullPointerException.
		if (renderer == null) {
			throw new MFAICException(MFAICError.NULL_POINTER_EXCEPTION, "Renderer is not initialized.");
		}
		try {
			// Fixed 96 DPI against PDF's 72 units per inch, so a 612 by 792 page renders to 816 by
			// 1056 pixels; the page index is 0-based.
			bufferedImage = renderer.renderImageWithDPI(pageIndex, 96, ImageType.RGB);
		} catch (IOException e) {
			logger.error("Fail to render a image", e);
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
		return bufferedImage;
	}
	
	/**
	 * Prepare PDFBox for render
	 */
	@Override
	public void process(InputStream is) throws MFAICException {
		
		try {
			// This method does not close the stream; in main the caller closes it afterwards.
			document = PDDocument.load(is);
			renderer = new PDFRenderer(document);
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}
	
	/**
	 * Close PDDocument
	 */
	public void close() {
		if (document != null) {
			try {
				document.close();
				// Cleared only after a successful close, so a failed close leaves the reference in
				// place and the error is only logged.
				document = null;
			} catch (IOException e) {
				logger.error("Fail to close document", e);
			} 
		}
	}
	
	public static final String PDF_PATH = "D:\\Data\\pdf\\";
	public static final String PDF_SAMPLE_FILENAME = "test.pdf";
	
	public static void main(String[] args) {
		System.out.println("------------------------ start --------------------------------");
		long stime = System.currentTimeMillis();
		
		PDF2ImageProcessor ip = new PDF2ImageProcessor();
		
		File targetFile = new File(PDF_PATH, PDF_SAMPLE_FILENAME);
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(targetFile);
			ip.process(fis);
			int cntPage = ip.getNumberOfPages();
			
			
			// Output folder is the file name up to its first dot, placed beside the input, e.g.
			// test.pdf gives a test folder; mkdirs creates it if missing.
			File savePath = new File(PDF_PATH + targetFile.getName().substring(0, targetFile.getName().indexOf('.')));
			savePath.mkdirs();

			for (int i=0; i <cntPage; i++) {
				BufferedImage bi = ip.renderImage(i);
				
				// A new JPEG parameter set per page, with explicit compression at quality 0.8.
				ImageWriteParam iwparam = new JPEGImageWriteParam(Locale.getDefault());
				iwparam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			    iwparam.setCompressionQuality(0.8F);
			    
				ImageWriter writer = ImageUtils.getWriter(".jpg");
				// Pages are numbered from 1 in file names, so page index 0 becomes page1.jpg.
				try (FileOutputStream fos = new FileOutputStream(new File(savePath, "page" + (i + 1) + ".jpg"));
						ImageOutputStream ios = ImageIO.createImageOutputStream(fos)) {
					writer.setOutput(ios);
					
					writer.write(null, new IIOImage(bi, null, null), iwparam);
				} finally {
					// Disposes the writer after each page whether or not writing succeeded.
					writer.dispose();
				}
				
			}
 		} catch (FileNotFoundException e) {
			// Any failure ends the page loop at that point; pages already written stay on disk.
			e.printStackTrace();
		} catch (MFAICException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, releasing the document before the input stream.
			ip.close();
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ie) {
					
				}
			}
		}
		long etime = System.currentTimeMillis();
		
		System.out.println("------------------------ end --------------------------------: " + (etime - stime));
	}
}
