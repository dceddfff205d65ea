/*
 * Wraps a single PDFDocument behind a path- and index-based API: create or load a document, add
 * pages, place images or text on a page chosen by index, then save and close. Every instance
 * method except attachImages forwards to the pdfDocument field, and page-level calls first fetch a
 * PDFPage by index and then hand the work to it. attachImages opens its own short-lived editor on
 * a target file. The static routines below run the same sequence: load or create, add a page,
 * draw, save, close.
 */
package com.selberia.eform.mfaic.pdf;

import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.pdf.pdfbox.editing.PDFDocument;
import com.selberia.eform.mfaic.pdf.pdfbox.editing.PDFPage;
import com.selberia.eform.mfaic.pdf.pdfbox.editing.PDFTextParameters;
import com.selberia.eform.mfaic.pdf.pdfbox.editing.TextAlign;
import com.selberia.eform.mfaic.pdf.pdfbox.font.CachedFontManager;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.font.PDFont;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PDFEditor {
	private static final Logger logger = LoggerFactory.getLogger(PDFEditor.class);
	/**
	 * The single document owned by this editor; each delegating method acts on this instance, so
	 * one editor works on one document at a time.
	 */
	PDFDocument pdfDocument = new PDFDocument();
	
	public void create() throws MFAICException{
		pdfDocument.create();
	}
	
	public void load(String filePath) throws MFAICException {
		
		// Only turns the path into a File; any existence or read error comes from the File
		// overload's call into PDFDocument.
		load(new File(filePath));
	}
	
	public void load(File file) throws MFAICException {
		
		pdfDocument.load(file);
	}
	
	public void save() throws MFAICException {
		
		// The cast fixes which save overload gets the null, whereas saveAs always passes an
		// explicit target.
		pdfDocument.save((File)null);
	}
	
	public void saveAs(String filePath) throws MFAICException {
		
		pdfDocument.save(new File(filePath));
	}
	
	public void saveAs(File saveFile) throws MFAICException {
		
		pdfDocument.save(saveFile);
	}
	
	public PDFPage addPage() throws MFAICException {
		return pdfDocument.addPage();		
	}
	
	public void close() throws MFAICException {
		
		pdfDocument.close();
		
	}

	public PDFDocument getPDFDocument() {
		return pdfDocument;
	}
	
	public int getNumberOfPages() {
		return getPDFDocument().getNumberOfPages();
	}
	
	public float getPageWidth(int pageIndex) throws MFAICException {
		// The index goes to getPage without a range check here, and the width is read from the
		// page that comes back.
		PDFPage pdfPage = getPDFDocument().getPage(pageIndex);
		return pdfPage.getWidth();
	}

	public float getPageHeight(int pageIndex) throws MFAICException {
		PDFPage pdfPage = getPDFDocument().getPage(pageIndex);
		return pdfPage.getHeight();
	}
	
	public void addImage(int pageIndex, String imagePath, float x, float y) throws MFAICException {
		// Passes -1f for width and height, a non-positive size that the six-argument overload
		// documents as fitting the image to the page.
		addImage(pageIndex, new File(imagePath), x, y, -1f, -1f);
	}
	
	
	public void addImage(int pageIndex, File imageFile, float x, float y) throws MFAICException {
		addImage(pageIndex, imageFile, x, y, -1f, -1f);
	}

	public void addImage(int pageIndex, String imagePath, float x, float y, float width, float height) throws MFAICException {
		addImage(pageIndex, new File(imagePath), x, y, width, height);
	}

	/**
	 * PDF 페이지에 이미지를 그려준다
	 * @throws MFAICException 이미지 파일을 읽는데 실패한 경우...
	 * @param pageIndex
	 * @param imageFile
	 * @param x 이미지가 배치될 PDF 페이지의 위치(이미지의 좌측 하단)
	 * @param y
	 * @param width 이미지의 폭. 만일 0f 이거나 이하이면 PDF 페이지에 꽉차게 맞춰 넣어준다.
	 * @param height 이미지의 높이
	 */
	public void addImage(int pageIndex, File imageFile, float x, float y, float width, float height) throws MFAICException {
		PDFPage pdfPage = getPDFDocument().getPage(pageIndex);
		pdfPage.addImage(imageFile, x, y, width, height);
	}
	
	public void addText(int pageIndex, PDFTextParameters params) throws MFAICException {
		// Text, font, rectangle and style all travel in params; this method only chooses the page.
		PDFPage pdfPage = getPDFDocument().getPage(pageIndex);
		pdfPage.addText(params);
	}
	
	/**
	 * 주어진 PDF 파일에 이미지를 삽입하여 준다 (이미지 1장마다 PDF 페이지를 새롭게 추가한다)
	 * @param targetPdf 이미지가 추가될 PDF 파일
	 * @param attachedImages 이미지들
	 * @return 성공적으로 추가된 페이지 또는 이미지의 수. 존재하지 않는 이미지 파일은 skip 한다.
	 * @throws MFAICException 대상 PDF 파일이 없거나 이미지 목록이 비어 있는 경우
	 */
	public int attachImages(File targetPdf, List<File> attachedImages) throws MFAICException {
		
		// Both checks run before any document is opened, so a missing target or a null or empty
		// list fails at once with IO_EXCEPTION and leaves nothing to close.
		if(targetPdf.exists()==false) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, "Target PDF not found.");
		}
		
		if(attachedImages==null || attachedImages.isEmpty()) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, "No attachedImages");
		}
		
		// A separate editor is used instead of this instance's pdfDocument, so whatever this
		// editor has loaded is left untouched.
		PDFEditor pdfEditor = new PDFEditor();
		int addedCount = 0;
		
		try {

			pdfEditor.load(targetPdf);
			
			for(File image : attachedImages) {
				// A missing image is logged and skipped without adding a page. For example, with
				// three images where the second is missing, two pages are added and 2 is returned.
				if(image.exists()==false) {
					logger.error("Image File not found: "+image.getAbsolutePath());
					System.out.println("Image File not found.");
					continue;
				}
				// Each existing image gets its own new page, with the image centered on it.
				PDFPage pdfPage = pdfEditor.addPage();
				pdfPage.addImageToCenter(image);
				addedCount++;
			}
			
			// Saving only when at least one page was added leaves the target file unwritten when
			// every listed image is missing; the method then returns 0.
			if(addedCount > 0) {
				pdfEditor.save();
			}
			return addedCount;
		} finally {
			
			// Close runs on every path, including a failed load or save. A close failure is
			// discarded so it cannot replace the count or the exception already leaving the try
			// block.
			try {pdfEditor.close();} catch (MFAICException e) {}	
		}
		
	}
	
	
	private static String sourcePath = "C:\\mform\\pdf\\";
	private static String imageFilePath = "C:\\Users\\Public\\Pictures\\Sample Pictures\\Jellyfish.jpg";
	public static void testAddImage() {
		String filename = "FRM02010_2017040314122901";
		String targetFilename = filename+"_imageAdded";
		
		PDFEditor pdfEditor = new PDFEditor();
		try {
			File imageFile = new File(imageFilePath);
			// The image is checked before the PDF is loaded, so a missing image returns without
			// opening any document.
			if(imageFile.exists()==false) {
				System.out.println("Image File not found.");
				return;
			}
			
			pdfEditor.load(sourcePath+filename);
			
			// The inner finally is reached only after load has succeeded, and it closes the
			// document whether addPage, the drawing or saveAs fails.
			try {
				PDFPage pdfPage = pdfEditor.addPage();
				
				pdfPage.addImageToCenter(imageFile);
				
				// Writes to a second path built from the source name plus a suffix.
				pdfEditor.saveAs(sourcePath+targetFilename);
			} finally {
				pdfEditor.close();
			}

			
		} catch (MFAICException e) {
			e.printStackTrace();
		} 
		
		
	}
	
	/**
	 * Runs only the memo drawing routine; the image and polyline routines are not called here.
	 */
	public static void main(String args[]) {

		testMemo();
	}

	
	public static void testMemo() {
		String targetFilename = "SampleMemoAdded.pdf";
		PDFEditor pdfEditor = new PDFEditor();
		try {
			
			// The font directory is set up and the document created before loadFont is called on
			// the document; the PDFont it returns is used by every drawing below.
			CachedFontManager.initialize("C:\\mform\\font");
			
			PDFDocument pdfDocument = pdfEditor.getPDFDocument();
			pdfEditor.create();
			
			//First of all, load font
			PDFont pdFont = pdfDocument.loadFont("굴림체");
			
			PDFPage pdfPage = pdfEditor.addPage();
			
			//prepare text parameters
			PDFTextParameters params = new PDFTextParameters();
			
			// One params object is reused for every drawing below, so each block inherits the
			// text, the font and any style the previous block left set.
			params.setText("선거철..\n각종 인쇄물...\n후보 광고지 말인데요..\n엄청난 종이가 낭비됩니다..\n이거 언제까지 쓰레기 만들까요?\n원하는 사람은 간단한 방법으로 받지 않겠다는 데이터를\n받아야 합니다..\n수신동의한 사람만 받는게 맞죠\n세금 안아깝습니까?");
			params.setFontInfo(pdFont, 10);

			//normal case
			params.setRect(10, 10, 100, 100);
			pdfPage.drawMemo(params);
			
			//test fitCharSize
			params.setRect(120,10,100,100);
			pdfPage.drawMemo(params, false, true);
			
			//test fitTextSize
			params.setRect(230,10,100,100);
			pdfPage.drawMemo(params, true, true);
			
			//bold text
			params.setBold(true);
			params.setRect(340,10,100,100);
			pdfPage.drawMemo(params);
			// Bold is switched off right after its drawing so it does not carry into the italic
			// box or the later boxes; italic is reset the same way.
			params.setBold(false);
			
			//italic text
			params.setItalic(true);
			params.setRect(450,10,100,100);
			pdfPage.drawMemo(params);
			params.setItalic(false);
			
			//text aligns
			//default align
			params.setRect(10,120, 100, 200);
			pdfPage.drawMemo(params);
			
			//center, underline
			params.setRect(120,120, 100, 200);
			params.setTextAlign(TextAlign.CENTER);
			params.setUnderline(true);
			// Underline and strike are both set on each alignment case because params keeps
			// whatever the previous case left.
			params.setStrike(false);
			pdfPage.drawMemo(params);
			
			//right center, strike
			params.setRect(230,120, 100, 200);
			params.setTextAlign(TextAlign.RIGHT_CENTER);
			params.setUnderline(false);
			params.setStrike(true);
			pdfPage.drawMemo(params);
			
			//color
			params.setTextAlign(TextAlign.LEFT_CENTER);
			params.setUnderline(false);
			params.setStrike(false);
			// Color is set on params and stays there; this is the last drawing, so only this box
			// uses it.
			params.setColor(Color.BLUE);
			params.setRect(10,330, 200, 200);
			pdfPage.drawMemo(params);
			
			pdfEditor.saveAs(sourcePath+targetFilename);
			
			pdfEditor.close();

			
		} catch (MFAICException e) {
			e.printStackTrace();
		} 
		
		
	}
	
	public static void testPolyline() {
		// Points of one stroke path, in drawing order; the same list is rendered three times
		// below.
		List<Point2D.Float> ptList = new ArrayList<>();
		ptList.add(new Point2D.Float(120.1f,770.83f));
		ptList.add(new Point2D.Float(120.1f,771.62f));
		ptList.add(new Point2D.Float(120.82f,772.34f));
		ptList.add(new Point2D.Float(122.33f,772.34f));
		ptList.add(new Point2D.Float(123.77f,772.34f));
		ptList.add(new Point2D.Float(126.79f,771.62f));
		ptList.add(new Point2D.Float(132.7f,769.39f));
		ptList.add(new Point2D.Float(137.88f,768.67f));
		ptList.add(new Point2D.Float(146.02f,767.88f));
		ptList.add(new Point2D.Float(154.94f,767.16f));
		ptList.add(new Point2D.Float(165.31f,764.21f));
		ptList.add(new Point2D.Float(174.96f,763.42f));
		ptList.add(new Point2D.Float(187.56f,762.7f));
		ptList.add(new Point2D.Float(200.16f,759.74f));
		ptList.add(new Point2D.Float(206.86f,759.02f));
		ptList.add(new Point2D.Float(214.99f,758.23f));
		ptList.add(new Point2D.Float(223.2f,758.23f));
		ptList.add(new Point2D.Float(231.34f,758.23f));
		ptList.add(new Point2D.Float(239.47f,758.23f));
		ptList.add(new Point2D.Float(246.89f,758.23f));
		ptList.add(new Point2D.Float(252.86f,758.23f));
		ptList.add(new Point2D.Float(258.05f,758.23f));
		ptList.add(new Point2D.Float(264.67f,758.23f));
		ptList.add(new Point2D.Float(272.88f,758.23f));
		ptList.add(new Point2D.Float(281.02f,758.23f));
		ptList.add(new Point2D.Float(291.38f,758.23f));
		ptList.add(new Point2D.Float(301.75f,758.23f));
		ptList.add(new Point2D.Float(314.35f,758.23f));
		ptList.add(new Point2D.Float(329.18f,758.23f));
		ptList.add(new Point2D.Float(341.86f,758.23f));
		ptList.add(new Point2D.Float(352.22f,758.23f));
		ptList.add(new Point2D.Float(364.82f,758.23f));
		ptList.add(new Point2D.Float(374.47f,758.23f));
		ptList.add(new Point2D.Float(385.56f,758.23f));
		ptList.add(new Point2D.Float(395.93f,758.23f));
		ptList.add(new Point2D.Float(402.62f,758.23f));
		ptList.add(new Point2D.Float(410.04f,758.23f));
		ptList.add(new Point2D.Float(415.22f,758.23f));
		ptList.add(new Point2D.Float(420.41f,758.23f));
		ptList.add(new Point2D.Float(423.43f,758.23f));
		ptList.add(new Point2D.Float(426.38f,758.23f));
		ptList.add(new Point2D.Float(428.62f,758.23f));
		ptList.add(new Point2D.Float(432.29f,758.23f));
		ptList.add(new Point2D.Float(436.03f,758.23f));
		ptList.add(new Point2D.Float(439.7f,758.23f));
		ptList.add(new Point2D.Float(442.66f,758.23f));
		ptList.add(new Point2D.Float(446.4f,758.23f));
		ptList.add(new Point2D.Float(448.63f,758.23f));
		ptList.add(new Point2D.Float(451.58f,759.74f));
		ptList.add(new Point2D.Float(456.05f,759.74f));
		ptList.add(new Point2D.Float(459.0f,760.46f));
		ptList.add(new Point2D.Float(464.18f,761.26f));
		ptList.add(new Point2D.Float(466.42f,761.26f));
		ptList.add(new Point2D.Float(470.09f,761.98f));
		ptList.add(new Point2D.Float(473.11f,761.98f));
		ptList.add(new Point2D.Float(473.83f,762.7f));
		ptList.add(new Point2D.Float(473.83f,763.42f));
		ptList.add(new Point2D.Float(474.55f,763.42f));
		ptList.add(new Point2D.Float(475.34f,764.21f));
		ptList.add(new Point2D.Float(476.06f,764.93f));
		String filename = "FRM02010_2017040314122901";
		String targetFilename = filename+"_annoAdded";
		
		PDFEditor pdfEditor = new PDFEditor();
		try {

			pdfEditor.load(sourcePath+filename);
			
			PDFPage pdfPage = pdfEditor.addPage();
			
			// Each call strokes the same points on the new page with a different color, width and
			// last argument, and each call is drawn after the one before it.
			pdfPage.drawPolyLine(ptList, Color.BLACK, 2f, 1f);
			pdfPage.drawPolyLine(ptList, Color.GREEN, 4.97f, 0.44f);
			pdfPage.drawPolyLine(ptList, Color.YELLOW, 9.94f, 0.5f);

			pdfEditor.saveAs(sourcePath+targetFilename);
			
			pdfEditor.close();

			
		} catch (MFAICException e) {
			e.printStackTrace();
		} 
		
		
	}

}
