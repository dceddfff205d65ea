/*
 * Converts a PDF read from an input stream into MML text written to an output stream. The attached
 * PDF2MMLProcessor loads the PDF and supplies both the page count and a PDF2MMLRenderer. Each page
 * is drawn onto an MMLGraphics2D, which builds an MmlPage and collects it into a shared
 * MmlDocument. The document is serialized only after every requested page has been rendered and
 * the processor has been closed. The page index and scale must be set before generate is called.
 */
package com.selberia.eform.mfaic.mml;

import com.selberia.eform.mfaic.MFAIConverter;
import com.selberia.eform.mfaic.common.MFAIGenerator;
import com.selberia.eform.mfaic.common.MFAIProcessor;
import com.selberia.eform.mfaic.common.MFAIType;
import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.image.PDF2ImageGenerator;
import com.selberia.eform.mfaic.mml.generating.MMLGraphics2D;
import com.selberia.eform.mfaic.mml.vo.MmlDocument;
import com.selberia.eform.mfaic.mml.vo.MmlPage;
import com.selberia.eform.mfaic.pdf.PDF2MMLProcessor;
import com.selberia.eform.mfaic.pdf.pdfbox.editing.PDFUnit;
import com.selberia.eform.mfaic.pdf.pdfbox.rendering.PDF2MMLRenderer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.pdfbox.rendering.PDFRenderer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b><font size=3>PDFtoMML 포맷 변환 Generator Class</font></b><br>
 * 
 * <p>
 * Processor에서 InputStream을 받고 Generator에서 OutputStream을 생성하는 형태<br>
 */
public class PDF2MMLGenerator implements MFAIGenerator {

	/**
	 * 클래스(로거) 로깅
	 */
	private static final Logger logger = LoggerFactory.getLogger(PDF2MMLGenerator.class);

	/**
	 * 연결된 Processor
	 */
	private PDF2MMLProcessor processor;
	/**
	 * 연결된 Thumbnail Generator
	 */
	private PDF2ImageGenerator thumbnailGenerator;
	/**
	 * 생성중인 MmlDocument
	 */
	private MmlDocument document;
	/**
	 * 썸네일 포함 변환 여부
	 */
	private boolean extractThumbnail;

	/**
	 * 변환 스케일 레벨
	 */
	private float scale;
	/**
	 * 변환 대상 페이지
	 */
	private int pageIndex;

	/**
	 * Throws ClassCastException unless a PDF2MMLProcessor is passed. The defaults are no
	 * thumbnail, a scale of 1.0, and a page index of -1, which generate reads as "all pages".
	 */
	public PDF2MMLGenerator(MFAIProcessor processor) {
		this.processor = (PDF2MMLProcessor) processor;
		this.extractThumbnail = false;
		this.scale = 1.0f;
		this.pageIndex = -1;
	}

	/**
	 * The cast means only a PDF2ImageGenerator is accepted; generateThumbnail depends on this
	 * field being set.
	 */
	public void setThumbnailGenerator(MFAIGenerator thumbnailGenerator) {
		this.thumbnailGenerator = (PDF2ImageGenerator)thumbnailGenerator;
	}

	public boolean isExtractThumbnail() {
		return extractThumbnail;
	}

	public void setExtractThumbnail(boolean extractThumbnail) {
		this.extractThumbnail = extractThumbnail;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	/**
	 * Builds a new MmlDocument on every call, so the output holds only this call's pages. An
	 * IOException while writing becomes MFAICException(IO_EXCEPTION), and the UTF-8 bytes are
	 * written without closing the stream.
	 */
	@Override
	public void generate(InputStream is, OutputStream os) throws MFAICException {
		
	        // Loading an existing document
			processor.process(is);
			try {
				document = new MmlDocument();
				// For example, with a 3-page PDF and pageIndex -1, pages 0, 1 and 2 are added in
				// order. Any other value renders just that one page.
				if (pageIndex == -1) {
					// 전체 페이지 변환
					int numberOfPages = processor.getNumberOfPages();
			        for(int i = 0;i < numberOfPages; i++) {
			        	document.addPage(this.generateMML(is,i));
			        }
				} else {
					// 지정한 페이지만 변환
					document.addPage(this.generateMML(is,pageIndex));
				}
			} finally {
				// Runs even when rendering fails, so every page must be rendered before this
				// point. After it, toMML uses only the collected document.
				processor.close();
			}
		
		try {
			String mml = document.toMML();
			os.write(mml.getBytes(Charset.forName("UTF-8")));
			
			} catch (IOException e) {
				throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}

	/**
	 * MML 페이지 생성<br>
	 * 
	 * @param is
	 * @param pageIndex
	 * @throws MFAICException
	 */
	private MmlPage generateMML(InputStream is, int pageIndex) throws MFAICException {
		try {
			// Processes the stream again before each page to get the page count and the renderer
			// used below.
			processor.process(is);
			PDF2MMLRenderer renderer = (PDF2MMLRenderer) processor.getRenderer();
			
			int numberOfPages = processor.getNumberOfPages();
			// The valid range is 0 to numberOfPages-1. For a 3-page file, an index of 3 or -2
			// throws OUT_OF_RANGE_PDF_PAGE.
			if (pageIndex < 0 || pageIndex > numberOfPages-1) {
				throw new MFAICException(MFAICError.OUT_OF_RANGE_PDF_PAGE);
			}
			
			// The graphics object is tied to this.document, so document must already exist when
			// this runs.
			MMLGraphics2D mmlGraphics = new MMLGraphics2D(this.document);
			renderer.renderPageToGraphics(pageIndex, mmlGraphics, scale);
			
			MmlPage  page= mmlGraphics.getMMLPage();
			// Page numbers start at 1, so pageIndex 0 becomes page number 1.
			page.setNo(pageIndex + 1);
			
			return page;
				
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
		
	}
	
	/**
	 * Renders the page through the processor's current renderer at a fixed 0.25 scale as JPG and
	 * returns the bytes. It throws NULL_POINTER_EXCEPTION if no thumbnail generator was set.
	 */
	private byte[] generateThumbnail(int pageIndex) throws MFAICException {
		if (thumbnailGenerator == null) {
	        throw new MFAICException(MFAICError.NULL_POINTER_EXCEPTION);
		}

		PDFRenderer renderer = processor.getRenderer();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		thumbnailGenerator.setPageIndex(pageIndex);
		thumbnailGenerator.setScale(0.25f);
		thumbnailGenerator.setFormat(MFAIType.FORMAT_JPG);
		thumbnailGenerator.generate(renderer, baos);
		return baos.toByteArray();
	}

	/**
	 * Converts one local sample PDF to an .mml file beside it through MFAIConverter, using
	 * PDFUnit.THOUSAND_INCH, and prints any failure.
	 */
	public static void main(String[] args) {
		String path = "D:\\Work\\Sample\\team2\\Test\\mform\\mml\\communication\\";
		String fileName = "멤버십가입신청서_ML";
		
		try {
			FileInputStream fis = new FileInputStream(path + fileName +".pdf");
			FileOutputStream fos = new FileOutputStream(path + fileName +".mml");
			MFAIConverter.convertPDF2MML(fis, fos, PDFUnit.THOUSAND_INCH);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
