/*
 * Draws images, text, lines, shapes and form objects onto one PDFBox page of a PDFDocument. Caller
 * coordinates become page coordinates through the ctm matrix, and lengths through the scale factor
 * that setInverseMatrix computes. Drawing is written to one content stream that getContentStream
 * opens lazily in append mode and keeps in contents, so close must be called once drawing is done
 * to finish that output. Most methods wrap their work in save/restore of the graphics state so
 * colors, widths and clips do not leak; drawRoundRect with clip type 1 instead leaves a saved
 * state open until a later call with clip type 2. Text methods measure strings with the font to
 * align them in a box and, when a glyph is missing, retry with the text filtered by
 * removeInvalidGlypse.
 */
package com.selberia.eform.mfaic.pdf.pdfbox.editing;

import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.pdf.pdfbox.phmodel.font.PDCIDFontType22;
import com.selberia.eform.mfaic.pdf.pdfbox.phmodel.font.PDType0Font2;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.fontbox.ttf.CmapSubtable;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.io.RandomAccessBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.common.function.PDFunctionType2;
import org.apache.pdfbox.pdmodel.font.PDCIDFontType2;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.CCITTFactory;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.pattern.PDShadingPattern;
import org.apache.pdfbox.pdmodel.graphics.shading.PDShading;
import org.apache.pdfbox.pdmodel.graphics.shading.PDShadingType2;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import org.apache.pdfbox.util.Matrix;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance per page: the first two constructors create and append a new page to the document,
 * the third wraps a page that already exists.
 */
public class PDFPage {
	private static final Logger logger = LoggerFactory.getLogger(PDFPage.class);

	/**
	 * Owning wrapper; the PDFBox document is read from it once in each constructor.
	 */
	private PDFDocument pdfDocument;

	/** pdfbox document */
	private PDDocument document;

	/** pdfbox page */
	private PDPage page;

	/** pdfbox contentstream */
	private PDPageContentStream contents;

	/**
	 * 입력 좌표계를 현재 페이지 좌표계로 변환하기 위한 Matrix <br>
	 * 회전 및 offset을 반영함. <br>
	 *
	 */
	private InverseMatrix ctm;

	/** 입력 scale */
	private float scale = 1.0f;

	/** 단위 */
	private PDFUnit unit = PDFUnit.PIXEL;
	/**
	 * Set true when drawRoundRect opens a clip (type 1) and false when a type 2 call closes it.
	 */
	private boolean isClipping = false;

	// imageTextType 정의
	// 라디오 on 상태, 라디오 off 상태 , 체크 on 상태, 체크 off 상태
	public static final int TYPE_IT_RADIO_ON = 0;
	public static final int TYPE_IT_RADIO_OFF = 1;
	public static final int TYPE_IT_CHECK_ON = 2;
	public static final int TYPE_IT_CHECK_OFF = 3;

	/**
	 * Creates an A4 page, appends it to the document and keeps the default matrix, so scale stays
	 * 1 and input lengths are used as page points.
	 */
	public PDFPage(PDFDocument pdfDocument) {
		this.pdfDocument = pdfDocument;

		this.document = pdfDocument.getDocument();
		this.page = new PDPage(PDRectangle.A4);
		this.document.addPage(this.page);
		contents = null;

		if (logger.isDebugEnabled()) {
			PDRectangle bbox = this.page.getBBox();
			logger.debug("BBOX : " + bbox.toString());
		}

		// Only the height flip and page rotation are applied here; no input-size scaling.
		setInverseMatrix();
	}

	/**
	 * Creates a page whose size is width and height converted from unit by PDFUnit.getPixel, then
	 * maps an input space of width × height onto it.
	 */
	public PDFPage(PDFDocument pdfDocument, int width, int height, float offset, PDFUnit unit) {
		this.pdfDocument = pdfDocument;
		this.document = pdfDocument.getDocument();
		this.unit = unit;

		float convertedWidth = PDFUnit.getPixel(unit, width);
		float convertedHeight = PDFUnit.getPixel(unit, height);

		PDRectangle rect = new PDRectangle(convertedWidth, convertedHeight);
		this.page = new PDPage(rect);

		this.document.addPage(this.page);
		contents = null;

		if (logger.isDebugEnabled()) {
			PDRectangle bbox = this.page.getBBox();
			logger.debug("BBOX : " + bbox.toString());
		}

		// Uses the unconverted width and height, so scale becomes the ratio between the converted
		// page size and the input size.
		setInverseMatrix(width, height, offset);
	}

	/**
	 * Wraps an existing page without adding it again; the page's own crop box height and rotation
	 * drive the matrix.
	 */
	public PDFPage(PDFDocument pdfDocument, PDPage page) {
		this.pdfDocument = pdfDocument;
		this.document = pdfDocument.getDocument();
		this.page = page;

		contents = null;

		setInverseMatrix();
	}

	public PDFDocument getPDFDocument() {
		return this.pdfDocument;
	}

	/**
	 * Returns -1 when either the document or the page is null; otherwise the position reported by
	 * the document's page tree.
	 */
	public int indexOf() {
		if ((document != null) && (page != null)) {
			return document.getPages().indexOf(page);
		}
		return -1;
	}

	/**
	 * 입력 좌표계를 현재 페이지 좌표계로 변화하기 위한 기본 MATRIX 설정 <br>
	 * 페이지 높이와 회전을 반영 <br>
	 */
	public void setInverseMatrix() {
		// A new InverseMatrix replaces the old one, so any matrix set by an earlier call is
		// discarded.
		ctm = new InverseMatrix();
		// Translates by the crop-box height and rotates by the page's rotation value in degrees.
		ctm.setTranslateY(getHeight());
		ctm.rotate(this.page.getRotation());
	}

	/**
	 * Same as the three-argument form with no offset.
	 */
	public void setInverseMatrix(int width, int height) {
		setInverseMatrix(width, height, 0);
	}

	/**
	 * 입력 좌표계를 현재 페이지 좌표계로 변화하기 위한 MATRIX를 설정한다.
	 * 
	 * @param width  입력 좌표계의 가로
	 * @param height 입력 좌표계의 세로
	 * @param offset 입력 좌표계에 부여된 offset
	 */
	public void setInverseMatrix(int width, int height, float offset) {
		// Rebuilds the base matrix first so the scaling matrix below is set on a fresh ctm rather
		// than stacked on an older one.
		setInverseMatrix();

		Matrix matrix = new Matrix();

		PDRectangle bbox = this.page.getBBox();

		// Ratio of page box width to input width: a 595-point wide box with an input width of 1190
		// gives scale 0.5, so every input unit becomes half a point.
		scale = bbox.getWidth() / width;
		if (logger.isDebugEnabled())
			logger.debug("scale:" + scale);
		// The negative y scale flips the axis; because PDFBox's translate works in the matrix's
		// pre-scale space, both translations below are in input units. Within this matrix an input
		// y of height maps to 0 and an input y of 0 maps to scale × height, and offset is added to
		// x and y before scaling.
		matrix.scale(scale, -scale);
		matrix.translate(0, -height);
		matrix.translate(offset, offset);

		ctm.setMatrix(matrix);
	}

	public float getScale() {
		return scale;
	}

	/**
	 * Width and height come from the crop box, while scale is computed from the bounding box.
	 */
	public float getWidth() {
		return this.page.getCropBox().getWidth();
	}

	public float getHeight() {
		return this.page.getCropBox().getHeight();
	}

	/**
	 * Finishes the single content stream; drawing done through this page is only complete after
	 * this call.
	 */
	public void close() throws MFAICException {
		try {
			if (contents != null) {
				contents.close();
			}
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}

	/**
	 * Draws an image file with its top-left corner at the transformed (x, y); width and height are
	 * used as given and are not multiplied by scale.
	 */
	public void addImage(File imageFile, float x, float y, float width, float height) throws MFAICException {
		Point2D point = new Point2D.Float(x, y);

		ctm.transform(point);

		try {
			// The image format is detected from the file content, not from its extension.
			PDImageXObject image = PDImageXObject.createFromFileByContent(imageFile, document);
			// -1 in either dimension means use the image's pixel size for both; other values,
			// including other negatives, are passed through.
			if ((width == -1) || (height == -1)) {
				width = image.getWidth();
				height = image.getHeight();
			}
			// drawImage anchors at the lower-left corner, so subtracting height places the
			// transformed point at the image's top edge.
			getContentStream().drawImage(image, (float) point.getX(), (float) point.getY() - height, width, height);
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}

	/**
	 * 지정된 원점 좌표계에서 이미지를 그린다. <br>
	 * width 또는 height가 0 이하이면 이미지 크기를 사용한다. <br>
	 * 
	 * @param data
	 * @param mimetype
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @throws MFAICException
	 * 
	 */
	public void addImageWithOriginCood(byte[] data, String mimetype, float x, float y, float width, float height)
			throws MFAICException {
		// Unlike the other addImage methods, x and y are not passed through ctm and sizes are not
		// scaled: they are used directly as page coordinates.
		try {
			PDImageXObject imageXObject = null;
			mimetype = mimetype.toLowerCase();
			// Matching is by substring on the lower-cased type, so values like "image/jpeg" or
			// "jpg" both take this branch.
			if (mimetype.contains("jpg") || mimetype.contains("jpeg")) {
				ByteArrayInputStream bis = new ByteArrayInputStream(data);
				imageXObject = JPEGFactory.createFromStream(document, bis);
				// The stream wraps an in-memory array, so closing it here releases nothing
				// external.
				bis.close();
			} else if (mimetype.contains("tif") || mimetype.contains("tiff")) {
				// Reads the image at index 0 of the TIFF data through PDFBox's CCITT factory.
				imageXObject = CCITTFactory.createFromRandomAccess(document, new RandomAccessBuffer(data), 0);
			} else if (mimetype.contains("gif") || mimetype.contains("bmp") || mimetype.contains("png")) {
				ByteArrayInputStream bis = new ByteArrayInputStream(data);
				BufferedImage bim = ImageIO.read(bis);
				// ImageIO.read returns null when no installed reader recognises the bytes; the
				// method then logs and returns without drawing or throwing.
				if (bim == null) {
					logger.error(String.format("ImageIO.read is null, mimetype: %s", mimetype));
					return;
				}
				imageXObject = LosslessFactory.createFromImage(document, bim);
			} else {
				// This unchecked exception is not converted to MFAICException and reaches the
				// caller as is.
				throw new IllegalArgumentException("Image type not supported: " + mimetype);
			}

			// Zero or negative size in either dimension falls back to the image's pixel width and
			// height.
			if ((width <= 0) || (height <= 0)) {
				width = imageXObject.getWidth();
				height = imageXObject.getHeight();
			}

			// drawImage()는 image의 bottom <- left에 그려진다.
			getContentStream().drawImage(imageXObject, x, y - height, width, height);

		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}

	/**
	 * Draws an image file centred on the page box, shrinking it proportionally only if it is
	 * larger than the box; ctm is not used. Example: a 1200 × 600 image on a 600 × 800 box becomes
	 * 600 × 300, drawn at x 0, y 250.
	 */
	public void addImageToCenter(File imageFile) throws MFAICException {
		PDRectangle bbox = this.page.getBBox();
		try {
			PDImageXObject image = PDImageXObject.createFromFileByContent(imageFile, document);

			// 가운데 위치하기 위해서 절대 좌표 계산
			float w = image.getWidth();
			float h = image.getHeight();

			// Fits width first, scaling height by the same ratio; the height check below can then
			// shrink both again.
			if (bbox.getWidth() < w) {
				h = (h * bbox.getWidth()) / w;
				w = bbox.getWidth();
			}
			if (bbox.getHeight() < h) {
				w = (w * bbox.getHeight()) / h;
				h = bbox.getHeight();
			}

			// Centres by splitting the free space equally on each side, measured from the box's
			// lower-left corner.
			float x = bbox.getLowerLeftX() + (bbox.getWidth() - w) / 2;
			float y = bbox.getLowerLeftY() + (bbox.getHeight() - h) / 2;

			getContentStream().drawImage(image, x, y, w, h);
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}

	/**
	 * Draws the image stretched to the given size rather than fitted.
	 */
	public void addImage(byte[] data, String mimetype, float x, float y, float width, float height)
			throws MFAICException {
		addImage(data, mimetype, x, y, width, height, false);
	}

	/**
	 * Transforms the top-left point through ctm and multiplies width and height by scale, so all
	 * arguments are in input units. With isBestFit the image keeps its aspect ratio and is centred
	 * inside the width × height box.
	 */
	public void addImage(byte[] data, String mimetype, float x, float y, float width, float height, boolean isBestFit)
			throws MFAICException {
		Point2D.Float point = new Point2D.Float(x, y);

		ctm.transform(point);

		// Scaling happens before the zero check below, so a zero or negative size still falls back
		// to the unscaled pixel size.
		width *= scale;
		height *= scale;

		try {
			PDImageXObject imageXObject = null;
			mimetype = mimetype.toLowerCase();
			if (mimetype.contains("jpg") || mimetype.contains("jpeg")) {
				ByteArrayInputStream bis = new ByteArrayInputStream(data);
				imageXObject = JPEGFactory.createFromStream(document, bis);
				bis.close();
			} else if (mimetype.contains("tif") || mimetype.contains("tiff")) {
				imageXObject = CCITTFactory.createFromRandomAccess(document, new RandomAccessBuffer(data), 0);
			} else if (mimetype.contains("gif") || mimetype.contains("bmp") || mimetype.contains("png")) {
				ByteArrayInputStream bis = new ByteArrayInputStream(data);
				BufferedImage bim = ImageIO.read(bis);
				if (bim == null) {
					logger.error(String.format("ImageIO.read is null, mimetype: %s", mimetype));
					return;
				}
				imageXObject = LosslessFactory.createFromImage(document, bim);
			} else {
				throw new IllegalArgumentException("Image type not supported: " + mimetype);
			}

			if ((width <= 0) || (height <= 0)) {
				width = imageXObject.getWidth();
				height = imageXObject.getHeight();
			} else if (isBestFit) {
				// Example: a 200 × 100 box (ratio 2) with a 400 × 400 image (ratio 1) takes the
				// first branch, giving width 100 and shifting x right by 50 to centre it; equal
				// ratios change nothing.
				float ratioContainer = width / height;
				float ratioImage = (float) imageXObject.getWidth() / imageXObject.getHeight();

				if (ratioContainer > ratioImage) {
					float oldWidth = width;
					width = height * ratioImage;
					// Moves the left edge right by half of the width that was removed.
					point.x = point.x + (oldWidth - width) / 2;
				} else if (ratioContainer < ratioImage) {
					float oldHeight = height;
					height = width / ratioImage;
					// point.y is the top edge in page space, where y grows upward, so subtracting
					// half the removed height moves the image down to centre it vertically.
					point.y = point.y - (oldHeight - height) / 2;
				}
			}

			// drawImage()는 image의 bottom <- left에 그려진다.
			getContentStream().drawImage(imageXObject, point.x, point.y - height, width, height);
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}

	/**
	 * PDFont에서 지원되지 않는 영역에 대한 문자 삭제
	 *
	 * @param pdFont PDF font
	 * @param text   target text
	 * @return valid text
	 * @throws IOException
	 */
	public String removeInvalidGlypse(PDFont pdFont, String text) throws IOException {
		// Builds the result by appending each code point the font can render; unsupported ones are
		// logged and dropped.
		String replaced = "";
		// Fonts of any other type, and null, return the text unchanged because no cmap lookup is
		// available for them.
		if ((pdFont == null) || (pdFont instanceof PDType0Font == false && pdFont instanceof PDType0Font2 == false)) {
			return text;
		}

		if (pdFont instanceof PDType0Font) {
			PDType0Font pdFont0Type = (PDType0Font) pdFont;
			if (!(pdFont0Type.getDescendantFont() instanceof PDCIDFontType2)) {
				return text;
			}
			PDCIDFontType2 tt = (PDCIDFontType2) pdFont0Type.getDescendantFont();
			// The Unicode cmap of the embedded TrueType font maps a code point to a glyph id; id 0
			// means the font has no glyph for it.
			CmapSubtable cmap = tt.getTrueTypeFont().getUnicodeCmap(false);

			// Steps by whole code points, so a character stored as a surrogate pair advances i by
			// 2 and is looked up as one code.
			for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
				int code = text.codePointAt(i);
				if (cmap.getGlyphId(code) != 0) {
					replaced += new String(Character.toChars(code));
				} else {
					logger.error(String.format("Invalid Char Found: U+%04X", code));
				}
			}
		} else if (pdFont instanceof PDType0Font2) {
			PDType0Font2 pdFont0Type = (PDType0Font2) pdFont;
			// For this font type the descendant is cast without a type check and a null descendant
			// returns the text unchanged.
			PDCIDFontType22 tt = (PDCIDFontType22) pdFont0Type.getDescendantFont();
			if (tt == null) {
				return text;
			}
			CmapSubtable cmap = tt.getTrueTypeFont().getUnicodeCmap(false);

			for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
				int code = text.codePointAt(i);
				if (cmap.getGlyphId(code) != 0) {
					replaced += new String(Character.toChars(code));
				} else {
					logger.error(String.format("Invalid Char Found: U+%04X", code));
				}
			}
		}

		// May be empty when none of the characters has a glyph.
		return replaced;
	}

	/**
	 * 멀티라인 텍스트 입력
	 * 
	 * @param params parameter
	 * @throws MFAICException
	 */
	public void addMultilineText(PDFTextParameters params) throws MFAICException {
		// Wraps text into lines that fit the box width, then draws them top-down inside a clip of
		// the box. Breaks happen at spaces and at '\n'; only the horizontal part of the alignment
		// is used, and lines always start at the top.
		try {
			String text = params.getText();
			if (text == null || text.isEmpty()) {
				logger.debug("Text is Empty");
				return;
			}

			// 입력 좌표 변환
			Rectangle2D.Float rect = ctm.transform(params.getX(), params.getY(), params.getWidth(), params.getHeight());
			float fontSize = params.getFontSize();
			PDFont pdFont = params.getPdFont();
			// Line spacing is 1.2 × font size, e.g. 12 for a 10-point font; decoration lines are
			// 0.05 × font size, 0.5 at 10 points.
			float leading = 1.2f * fontSize;
			float lineWidth = 0.5f * fontSize / 10; // 10 Point 폰트 크기 기준
			int horizontalAlign = 0; // 0 : 좌측, 1 : 가운데, 2 : 우측

			// Align Parameter 변환
			switch (params.getTextAlign()) {
			case LEFT_TOP:
			case LEFT_CENTER:
			case LEFT_BOTTOM: {
				horizontalAlign = 0;
				break;
			}

			case CENTER_TOP:
			case CENTER:
			case CENTER_BOTTOM: {
				horizontalAlign = 1;
				break;
			}

			case RIGHT_TOP:
			case RIGHT_CENTER:
			case RIGHT_BOTTOM: {
				horizontalAlign = 2;
				break;
			}

			default: {
				horizontalAlign = 0;
			}
			}

			if (logger.isDebugEnabled()) {
				logger.debug("DRAW TEXTAREA:" + text);
			}

			// A 2-unit margin is kept inside each side of the box, so the usable width is the box
			// width minus 4.
			float margin = 2.0f;
			// 입력영역 너비 보정
			float width = (float) rect.getWidth() - 2 * margin;
			// 입력영역 시작점 보정
			float startX = (float) rect.getX() + margin;
			// The max handles a box whose transformed height is negative; the first baseline sits
			// one font height plus the margin below the box's highest y.
			float startY = (float) Math.max(rect.getY(), rect.getY() + rect.getHeight()) - params.getFontHeight()
					- margin;

			// size and lastSize hold the measured width of the text up to the current and previous
			// break candidates.
			float size = 0;
			float lastSize = 0;
			List<MLineInfo> lines = new ArrayList<MLineInfo>();
			int lastSpace = -1;
			int spaceIndex;
			int linefeedIndex;
			// Each pass extends the candidate line to the next space or newline. Example with
			// width 100 and words 40 wide plus a 10-wide space in "aa bb cc": "aa" (40) and "aa
			// bb" (90) fit and become candidates, "aa bb cc" (140) overflows, so "aa bb" is
			// emitted and "cc" starts the next line.
			while (text.length() > 0) {
				// Searching from lastSpace + 1 moves past the candidate break already accepted for
				// this line.
				spaceIndex = text.indexOf(' ', (lastSpace + 1));

				if (spaceIndex < 0)
					spaceIndex = text.length();

				// A newline before the next space becomes the break point so the line ends there.
				linefeedIndex = text.indexOf('\n', (lastSpace + 1));

				if (((linefeedIndex) >= 0) && (linefeedIndex < spaceIndex)) {
					spaceIndex = linefeedIndex;
				}

				String subString = text.substring(0, spaceIndex);
				lastSize = size;
				// getStringWidth returns thousandths of the font size: 5000 units at 12 points is
				// 60.
				size = fontSize * pdFont.getStringWidth(subString) / 1000;

				// Overflow: emit the text up to the last break that still fitted.
				if (size > width) {
					// 폭보다 크고 line space를 찾지 못한 경우 한 word씩 처리
					if (lastSpace < 0) {
						// No earlier break fitted, so a single word wider than the box becomes its
						// own line; the clip below cuts off the part outside the box.
						lastSpace = spaceIndex;
						lastSize = size;
					}
					// lastSize was set on the previous pass for exactly this prefix, so the stored
					// width matches the emitted text.
					subString = text.substring(0, lastSpace);
					lines.add(new MLineInfo(subString, lastSize));
					// trim also removes leading newlines, so several newlines in a row yield one
					// break and no empty lines.
					text = text.substring(lastSpace).trim();
					lastSpace = -1;
				} else if (spaceIndex == text.length()) {
					// The remaining text fits and has no further break, so it ends the loop as the
					// last line.
					lines.add(new MLineInfo(text, size));
					text = "";
				} else if ((linefeedIndex >= 0) && (linefeedIndex <= spaceIndex)) {
					// A newline that fits ends the line here regardless of remaining width.
					lines.add(new MLineInfo(subString, size));
					text = text.substring(spaceIndex).trim();
					lastSpace = -1;
					linefeedIndex = -1;
				} else {
					// This space fits, so it becomes the fallback break if the next word
					// overflows.
					lastSpace = spaceIndex;
				}
			}

			PDPageContentStream pcs = getContentStream();
			// The clip is set inside a saved state so it ends at the restore after all text and
			// lines are drawn.
			pcs.saveGraphicsState();
			pcs.addRect(rect.x, rect.y, rect.width, rect.height);
			pcs.clip();

			// FONT CMD BOLD 효과 적용 후 FONT 선언.
			// 볼드체의 경우 stroke을 사용해야 정상적으로 표시됨.
			if (params.isBold()) {
				// Render mode 2 fills and then strokes the glyph outlines, and the 0.5 line width
				// thickens them to simulate bold; this must precede beginText to apply to the
				// whole block.
				pcs.setStrokingColor(params.getColor());
				pcs.appendRawCommands("2 Tr\n");
				pcs.appendRawCommands(0.5f + " w\n");
			}

			// The fill color set inside the text object colours the glyphs.
			pcs.beginText();
			pcs.setNonStrokingColor(params.getColor());

			// 폰트 및 사이즈 설정
			pcs.setFont(pdFont, fontSize);

			// 시작 위치 설정
			pcs.newLineAtOffset(startX, startY);

			// Align Numeric 처리
			float leftMargin = 0, currentY = startY;

			// Draw Text
			for (MLineInfo lineInfo : lines) {
				// Align(left: pass)
				if (horizontalAlign == 2) {
					// Example: usable width 100 and a 60-wide line give offset 40 for right
					// alignment and 20 for centre; left keeps 0.
					leftMargin = width - lineInfo.getWidth();
				} else if (horizontalAlign == 1) {
					leftMargin = (width - lineInfo.getWidth()) / 2;
				}

				// Draw
				if (params.isItalic()) {
					// The third value shears x by 0.21256 per unit of y, slanting glyphs to the
					// right for a synthetic italic.
					pcs.setTextMatrix(new Matrix(1f, 0f, 0.21256f, 1f, startX + leftMargin, currentY));
				} else {
					pcs.setTextMatrix(new Matrix(1f, 0f, 0f, 1f, startX + leftMargin, currentY));
				}
				
				// Transparency comes from a shared extended graphics state for this alpha, applied
				// before each line.
				if (params.getAlpha() < 1f) {
					PDExtendedGraphicsState extGS = PDFExtendedGraphicsStateManager
							.getExtGSWithAlpha(params.getAlpha());
					pcs.setGraphicsStateParameters(extGS);
				}
				// Each line uses the absolute position from setTextMatrix above, so the
				// newLineAtOffset start only matters before the first line.
				pcs.showText(lineInfo.getText());

				// 다음 line 시작위치 설정
				currentY -= leading;
			}

			// Path drawing is not allowed inside a text object, so underline and strike lines are
			// drawn in a second pass after endText.
			pcs.endText();

			// line display
			if (params.isUnderline() || params.isStrike()) {
				// Resets the position and offset so the second pass retraces the same line
				// positions as the text pass.
				leftMargin = 0;
				currentY = startY;

				for (MLineInfo lineInfo : lines) {
					// Align(left: pass)
					if (horizontalAlign == 2) {
						leftMargin = width - lineInfo.getWidth();
					} else if (horizontalAlign == 1) {
						leftMargin = (width - lineInfo.getWidth()) / 2;
					}

					if (params.isUnderline()) {
						pcs.setLineWidth(lineWidth);
						pcs.setStrokingColor(params.getColor());

						// The underline sits one line width below the baseline.
						pcs.moveTo(startX + leftMargin, currentY - lineWidth);
						pcs.lineTo(startX + leftMargin + lineInfo.getWidth(), currentY - lineWidth);
						pcs.stroke();
					}

					if (params.isStrike()) {
						pcs.setLineWidth(lineWidth);
						pcs.setStrokingColor(params.getColor());

						// The strike line sits 0.4 × font size above the baseline, e.g. 4.8 for a
						// 12-point font.
						pcs.moveTo(startX + leftMargin, currentY + (fontSize * 0.4f));
						pcs.lineTo(startX + leftMargin + lineInfo.getWidth(), currentY + (fontSize * 0.4f));
						pcs.stroke();
					}
					// 다음 line 시작위치 설정
					currentY -= leading;
				}

			}

			// Removes the clip and the color, render-mode and line settings made above.
			pcs.restoreGraphicsState();
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}

	}

	/**
	 * Draws one line of text aligned in its box, optionally underlined, with spacing, stretch,
	 * bold and alpha. getAlignedTextPosition may already have replaced params' text with a
	 * filtered copy.
	 */
	public void addText(PDFTextParameters params) throws MFAICException {
		AlignedTextPosition atp = getAlignedTextPosition(params);

		try {
			PDPageContentStream pcs = getContentStream();

			pcs.saveGraphicsState();

			// 밑줄 OPTION이 있을 경우 Path선언 후 Font선언부 상단에 위치시켜 처리.
			if (params.isUnderline()) {
				// The underline is drawn before beginText because path operators are not allowed
				// inside a text object; its width is 0.075 × font size.
				pcs.setLineWidth(0.75f * params.getFontSize() / 10); // 10 Point 폰트 크기 기준
				pcs.setStrokingColor(params.getColor());
				pcs.moveTo((float) atp.getUnderlineStartPos().getX(), (float) atp.getUnderlineStartPos().getY());
				pcs.lineTo((float) atp.getUnderlineEndPos().getX(), (float) atp.getUnderlineEndPos().getY());
				pcs.stroke();
			}

			pcs.beginText();
			// The aligned point marks the top of the text, so the baseline is one font height
			// lower.
			pcs.newLineAtOffset((float) atp.getTextPos().getX(),
					(float) atp.getTextPos().getY() - params.getFontHeight());
			pcs.setNonStrokingColor(params.getColor());

			if (params.getCharSpace() != 0) {
				// Tc expects page units, so input spacing is multiplied by scale: 2 input units at
				// scale 0.5 give "1.000 Tc".
				float unscaledTextSpaceUnit = params.getCharSpace() * scale;
				pcs.appendRawCommands(String.format("%.3f Tc\n", unscaledTextSpaceUnit));
			}

			// Char stretch
			if (params.getStretch() != 100) {
				// Tz is a horizontal scaling percentage; 100 is normal width and is skipped.
				pcs.appendRawCommands(params.getStretch() + " Tz\n");
			}

			// FONT CMD BOLD 효과 적용 후 FONT 선언.
			// 볼드체의 경우 stroke을 사용해야 정상적으로 표시됨.
			if (params.isBold()) {
				pcs.setStrokingColor(params.getColor());
				pcs.appendRawCommands("2 Tr\n");
				pcs.appendRawCommands(0.5f + " w\n");
			}


			if (params.getAlpha() < 1f) {
				PDExtendedGraphicsState extGS = PDFExtendedGraphicsStateManager
						.getExtGSWithAlpha(params.getAlpha());
				pcs.setGraphicsStateParameters(extGS);
			}
			
			// An IllegalArgumentException here signals characters the font cannot encode, and
			// triggers the filtered retry.
			try {
				pcs.setFont(params.getPdFont(), params.getFontSize());
				pcs.showText(params.getText());
			} catch (IllegalArgumentException e) {
				// 지원되지 않는 문자가 있는 경우
				String replaced = removeInvalidGlypse(params.getPdFont(), params.getText());
				// If filtering removed nothing, retrying would fail the same way, so the text is
				// logged and skipped.
				if (!replaced.equals(params.getText())) {
					pcs.showText(replaced);
				} else {
					logger.error("Skip Text: " + params.getText());
				}
			}

			pcs.endText();

			pcs.restoreGraphicsState();
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}

	/**
	 * Draws a run of differently styled text pieces one after another from one aligned start
	 * point. It makes two passes over pdfTextList: the first draws underlines by summing piece
	 * widths, and the second, after first() rewinds, draws the text.
	 */
	public void addText(PDFTextList pdfTextList) throws MFAICException {
		try {
			Point2D pt = pdfTextList.getAlignedPosition(ctm);
			PDFont pdFont = null;
			// Font and size carry over from piece to piece; they are only read when changedFont
			// reports a change.
			float fontSize = 10;

			PDPageContentStream pcs = getContentStream();
			pcs.saveGraphicsState();

			// Underlines are drawn first and outside the text object, since path operators are not
			// allowed between beginText and endText.
			if (pdfTextList.hasUnderline()) {

				pcs.saveGraphicsState();

				// 현재 위치
				float currentPosX = (float) pt.getX();
				while (pdfTextList.hasNext()) {
					PDFTextParameters params = pdfTextList.next();

					if (pdfTextList.changedFont()) {
						pdFont = pdfTextList.getFont();
						fontSize = pdfTextList.getFontSize();
					}

					// Width in page units from thousandths of the font size, then reduced or
					// enlarged by the stretch percentage below.
					float textWidth = pdFont.getStringWidth(params.getText()) / 1000 * params.getFontSize();

					if (pdfTextList.getStretch() != 100) {
						textWidth = textWidth * pdfTextList.getStretch() / 100;
					}

					// Only pieces marked underlined get a line, but each piece's width still
					// advances currentPosX so later lines start in the right place.
					if (pdfTextList.isUnderline()) {
						pcs.setLineWidth(0.55f * params.getFontSize() / 10); // 10 Point 폰트 크기 기준

						pcs.setStrokingColor(params.getColor());

						float fontHeightWithDescendant = params.getFontHeight(true);
						// The line is placed a font height including the descent below the start
						// point.
						pcs.moveTo(currentPosX, (float) pt.getY() - fontHeightWithDescendant);
						pcs.lineTo(currentPosX + textWidth, (float) pt.getY() - fontHeightWithDescendant);
						pcs.stroke();
					}

					currentPosX += textWidth;
				}

				// Rewinds the list so the text pass iterates the same pieces from the start.
				pdfTextList.first();

				pcs.restoreGraphicsState();
			}

			pcs.beginText();
			// Baseline sits one font height below the aligned point.
			pcs.newLineAtOffset((float) pt.getX(), (float) pt.getY() - pdfTextList.getFontHeight());

			while (pdfTextList.hasNext()) {
				PDFTextParameters params = pdfTextList.next();

				// 폰트 설정
				if (pdfTextList.changedFont()) {
					// setFont is only written when the font changes, because the font setting
					// stays in force within the text object.
					pdFont = pdfTextList.getFont();
					fontSize = pdfTextList.getFontSize();
					pcs.setFont(pdFont, fontSize);
				}

				// 컬러 설정
				if (pdfTextList.changedColor()) {
					pcs.setNonStrokingColor(pdfTextList.getColor());
				}

				// 문자 여백: written for every item, since Tc stays in force until changed.
				float unscaledTextSpaceUnit = params.getCharSpace() * scale;
				pcs.appendRawCommands(String.format("%.3f Tc\n", unscaledTextSpaceUnit));

				// Tz stays in force, so it is written only when the stretch changes.
				if (pdfTextList.changedStretch()) {
					pcs.appendRawCommands(pdfTextList.getStretch() + " Tz\n");
				}

				// 볼드체의 경우 stroke을 사용해야 정상적으로 표시됨.
				pcs.setStrokingColor(pdfTextList.getColor());
				// Render mode and line width are written for every piece; without the reset to 0
				// Tr and 1 w a bold piece would leave later pieces bold.
				if (pdfTextList.isBold()) {
					pcs.appendRawCommands("2 Tr\n");
					pcs.appendRawCommands(0.5f + " w\n");
				} else {
					pcs.appendRawCommands("0 Tr\n");
					pcs.appendRawCommands("1 w\n");
				}

				// Unencodable characters fall back to the filtered text, as in the single-piece
				// addText.
				try {
					pcs.showText(pdfTextList.getText());
				} catch (IllegalArgumentException e) {
					// 지원되지 않는 문자가 있는 경우
					String replaced = removeInvalidGlypse(pdFont, pdfTextList.getText());
					if (!replaced.equals(pdfTextList.getText())) {
						pcs.showText(replaced);
					} else {
						logger.error("Skip Text: " + pdfTextList.getText());
					}
				}
			}

			pcs.endText();
			pcs.restoreGraphicsState();
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}

	/**
	 * Turns page 0 of another document into a form XObject reusing that page's resources and
	 * bounding box; only the page's first content stream is taken into the form.
	 */
	public static PDFormXObject createPDFormXObject(PDDocument doc) throws MFAICException {
		PDPage page = doc.getPage(0);

		Iterator<PDStream> streams = page.getContentStreams();

		// 첫번째 페이지(0)의 첫번째 content stream을 폼에 담음.
		PDFormXObject form = new PDFormXObject(streams.next());
		form.setResources(page.getResources());
		form.setBBox(page.getBBox());

		return form;
	}

	/**
	 * 
	 * @param form
	 * @param x
	 * @param y
	 * @param w
	 * @param height
	 * @throws MFAICException
	 */
	public void addXFormObject(PDFormXObject form, float x, float y, float w, float height) throws MFAICException {
		// Draws the form with a pure translation, so it keeps its own size; w and height do not
		// scale it, and height only positions it.
		try {
			Point2D pt = ctm.transformPoint(x, y);
			// pt is the transformed top-left point; subtracting height × scale puts the form's
			// origin at its bottom edge.
			AffineTransform matrix = new AffineTransform(1, 0.0, 0.0, 1, pt.getX(), pt.getY() - (height * scale));
			form.setMatrix(matrix);
			getContentStream().drawForm(form);
		} catch (UnsupportedEncodingException e) {
			throw new MFAICException(MFAICError.UNSUPPORTED_ENCODING_EXCEPTION, e);
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}

	public void drawLine(float x1, float y1, float x2, float y2) throws MFAICException {

		drawLine(x1, y1, x2, y2, Color.BLACK, 1f);
	}

	public void drawLine(float x1, float y1, float x2, float y2, Color lineColor, float lineWidth)
			throws MFAICException {

		drawLine(x1, y1, x2, y2, lineColor, lineWidth, 0);
	}

	/**
	 * Draws a line between two transformed points. lineDashPatternType 1 to 4 selects a dash
	 * pattern; 0 and any other value give a solid line.
	 */
	public void drawLine(float x1, float y1, float x2, float y2, Color lineColor, float lineWidth,
			int lineDashPatternType) throws MFAICException {

		Point2D ptStart = new Point2D.Float(x1, y1);
		ctm.transform(ptStart);

		Point2D ptEnd = new Point2D.Float(x2, y2);
		ctm.transform(ptEnd);

		try {
			PDPageContentStream pcs = getContentStream();

			pcs.saveGraphicsState();

			pcs.setStrokingColor(lineColor);
			// The width is multiplied by 0.75, so 2 becomes 1.5 points; it is not multiplied by
			// scale.
			pcs.setLineWidth(lineWidth * 0.75f);

			if (lineDashPatternType > 0 && lineDashPatternType < 5) {
				if (lineDashPatternType == 1) {

					// Type 1: dashes 6 on, 1 off.
					float shortPattern[] = { 6, 1 };
					float shortPhase = 0;
					pcs.setLineDashPattern(shortPattern, shortPhase);
				} else if (lineDashPatternType == 2) {
					// Type 2: 2 on, 2 off, with the pattern started 2 units in.
					float shortPattern[] = { 2 };
					float shortPhase = 2;
					pcs.setLineDashPattern(shortPattern, shortPhase);
				} else if (lineDashPatternType == 3) {
					// Type 3: dash-dot (6 on, 1 off, 1 on, 1 off); type 4 adds a second dot.
					float dashDotPattern[] = { 6, 1, 1, 1 };
					float dashDotPhase = 0;
					pcs.setLineDashPattern(dashDotPattern, dashDotPhase);
				} else if (lineDashPatternType == 4) {
					float dashDotPattern[] = { 6, 1, 1, 1, 1, 1 };
					float dashDotPhase = 0;
					pcs.setLineDashPattern(dashDotPattern, dashDotPhase);
				}
			}

			// Cap style 1 rounds both ends, extending them by half the line width.
			pcs.setLineCapStyle(1);

			pcs.moveTo((float) ptStart.getX(), (float) ptStart.getY());
			pcs.lineTo((float) ptEnd.getX(), (float) ptEnd.getY());
			pcs.stroke();

			pcs.restoreGraphicsState();

		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}

	}

	/**
	 * 테두리만 그리는 사각형
	 *
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param lineWidth
	 * @param strokeColor
	 * @throws MFAICException
	 */
	public void drawRect(float x, float y, float width, float height, float lineWidth, Color strokeColor)
			throws MFAICException {
		// Outline only: fillColor null and full opacity.
		drawRect(x, y, width, height, lineWidth, strokeColor, null, 1.0f);
	}

	/**
	 * Filled rectangle with the given outline and full opacity.
	 */
	public void drawRect(float x, float y, float width, float height, float lineWidth, Color strokeColor,
			Color fillColor) throws MFAICException {
		drawRect(x, y, width, height, lineWidth, strokeColor, fillColor, 1.0f);
	}

	/**
	 * fillColor가 null이 아닌 경우 채움
	 */
	public void drawRect(float x, float y, float width, float height, float lineWidth, Color strokeColor,
			Color fillColor, float alpha) throws MFAICException {

		// Transforms the whole rectangle through ctm, so origin and size are in input units.
		Rectangle2D rect = ctm.transform(x, y, width, height);

		try {
			PDPageContentStream pcs = getContentStream();

			pcs.saveGraphicsState();

			pcs.setStrokingColor(strokeColor);
			// Same 0.75 width factor as drawLine.
			pcs.setLineWidth(lineWidth * 0.75f);

			if (fillColor != null) {
				pcs.setNonStrokingColor(fillColor);
			}

			// Alpha below 1 applies a shared extended graphics state; 1 or more draws opaque.
			if (alpha < 1f) {
				PDExtendedGraphicsState extGS = PDFExtendedGraphicsStateManager
						.getExtGSWithAlpha(alpha);
				pcs.setGraphicsStateParameters(extGS);
			}

			pcs.addRect((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight());

			// No fill color strokes only, a positive line width fills and strokes, otherwise fills
			// only.
			if (fillColor == null) {
				pcs.stroke();
			} else if (lineWidth > 0) {
				pcs.fillAndStroke();
			} else {
				pcs.fill();
			}

			pcs.restoreGraphicsState();

		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}

	}

	/**
	 * Outline-only rounded rectangle at full opacity.
	 */
	public void drawRoundRect(float x, float y, float w, float h, float lineWidth, Color strokeColor,
			int nArcWidth, int nArcHeight, int nClipType) throws MFAICException {

		drawRoundRect(x, y, w, h, lineWidth, strokeColor, null, nArcWidth, nArcHeight, nClipType, 1.0f);
	}

	/**
	 * Rounded rectangle with optional fill at full opacity.
	 */
	public void drawRoundRect(float x, float y, float w, float h, float lineWidth, Color strokeColor,
			Color fillColor, int nArcWidth, int nArcHeight, int nClipType) throws MFAICException {

		drawRoundRect(x, y, w, h, lineWidth, strokeColor, fillColor, nArcWidth, nArcHeight, nClipType, 1.0f);
	}

	/**
	 * 
	 * @param x           사각형 X 좌표
	 * @param y           사각형 Y 좌표
	 * @param w           사각형 width
	 * @param h           사각형 height
	 * @param lineWidth   선 두께(point, 1/72)
	 * @param strokeColor 선 색상
	 * @param fillColor   배경색
	 * @param nArcWidth   직각될 곡선의 가로 길이
	 * @param nArcHeight  직각될 곡선의 세로 길이
	 * @param nClipType   시작/종료 구분, 값설명 nClippingType:0 or 1:Start or 2:End
	 * @param alpha       불투명도
	 * @throws MFAICException
	 */
	public void drawRoundRect(float x, float y, float w, float h, float lineWidth, Color strokeColor,
			Color fillColor, int nArcWidth, int nArcHeight, int nClipType, float alpha) throws MFAICException {

		// The rectangle is transformed through ctm; arc sizes are multiplied by scale below.
		Rectangle2D.Float rect = ctm.transform(x, y, w, h);
		float left = rect.x;
		float right = rect.x + rect.width;
		// top is the smaller y and bottom the larger, whichever way the transformed height points.
		float top = Math.min(rect.y, rect.y + rect.height);
		float bottom = Math.max(rect.y, rect.y + rect.height);

		// Arc sizes are input units: nArcWidth 20 at scale 0.5 gives a 10-point corner.
		float arcW = nArcWidth * scale;
		float arcH = nArcHeight * scale;

		try {
			PDPageContentStream pcs = getContentStream();

			// Type 2 first ends a clip opened by an earlier type 1 call by restoring the state
			// that call left saved; calls must pair in that order.
			if (nClipType == 2) {
				isClipping = false;
				pcs.restoreGraphicsState();

				// Fill, Stroke 미정의 경우 그리기 작업이 없음.
				if (lineWidth == 0 && fillColor == null) {
					// Ending a clip with no stroke width and no fill draws nothing more.
					return;
				}
			}

			// Saved here; type 1 leaves this saved state open until the matching type 2 call, all
			// other types restore it below.
			pcs.saveGraphicsState();

			// A clip-only path needs no color, width or alpha.
			if (nClipType != 1) {
				pcs.setStrokingColor(strokeColor);
				pcs.setLineWidth(lineWidth * 0.75f);

				if (fillColor != null) {
					pcs.setNonStrokingColor(fillColor);
				}
				// Unlike drawRect, alpha is applied only strictly between 0 and 1.
				if (alpha > 0 && alpha < 1) {
					PDExtendedGraphicsState extGS = PDFExtendedGraphicsStateManager
							.getExtGSWithAlpha(alpha);
					pcs.setGraphicsStateParameters(extGS);
				}
			}

			// Each corner is one 'v' curve whose first control point is the current point and
			// whose second is the sharp corner; e.g. from (right - arcW, top) the curve reaches
			// (right, top + arcH) pulled toward (right, top).
			pcs.moveTo(left + arcW, top);
			pcs.lineTo(right - arcW, top);
			pcs.curveTo2(right, top, right, top + arcH);
			pcs.lineTo(right, bottom - arcH);
			pcs.curveTo2(right, bottom, right - arcW, bottom);
			pcs.lineTo(left + arcW, bottom);
			pcs.curveTo2(left, bottom, left, bottom - arcH);
			pcs.lineTo(left, top + arcH);
			pcs.curveTo2(left, top, left + arcW, top);
			pcs.closePath();

			if (nClipType == 1) {
				// The path becomes the clip for everything drawn until the type 2 call restores
				// the state.
				pcs.clip();
				isClipping = true;
			} else {
				if (fillColor == null) {
					pcs.stroke();
				} else if (lineWidth > 0) {
					// Even-odd fill and stroke of the closed rounded path.
					pcs.fillAndStrokeEvenOdd();
				} else {
					pcs.fillEvenOdd();
				}
				pcs.restoreGraphicsState();
			}

		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}

	}

	/**
	 * 세로 방향 그라디언트로 채운 둥근 사각형을 그린다.
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param lineWidth
	 * @param strokeColor
	 * @param gradClr1    배경색1
	 * @param gradClr2    배경색2
	 * @throws MFAICException
	 */
	public void drawVGradientRect(float x, float y, float width, float height, float lineWidth, Color strokeColor,
			Color gradClr1, Color gradClr2) throws MFAICException {

		// Draws a rounded rectangle filled with a linear two-color gradient along y and stroked
		// with strokeColor; the corner radius is fixed at 20 input units.
		Rectangle2D.Float rect = ctm.transform(x, y, width, height);
		float left = rect.x;
		float right = rect.x + rect.width;
		float top = Math.min(rect.y, rect.y + rect.height);
		float bottom = Math.max(rect.y, rect.y + rect.height);

		float arcW = 20 * scale;
		float arcH = 20 * scale;

		// 1. 그라디언트 색상 설정
		// Define a PDF dictionary for a exponential interpolation type function
		COSDictionary fdict = new COSDictionary();
		// Function type 2 with exponent 1 interpolates linearly from C0 to C1 over the domain 0 to
		// 1.
		fdict.setInt(COSName.FUNCTION_TYPE, 2);

		COSArray domain = new COSArray();
		domain.add(COSInteger.get(0));
		domain.add(COSInteger.get(1));
		COSArray c0 = new COSArray();
		// Color components are converted from 0–255 to the 0–1 range PDF uses, e.g. 255 becomes
		// 1.0.
		c0.add(new COSFloat(gradClr1.getRed() / 255f));
		c0.add(new COSFloat(gradClr1.getGreen() / 255f));
		c0.add(new COSFloat(gradClr1.getBlue() / 255f));
		COSArray c1 = new COSArray();
		c1.add(new COSFloat(gradClr2.getRed() / 255f));
		c1.add(new COSFloat(gradClr2.getGreen() / 255f));
		c1.add(new COSFloat(gradClr2.getBlue() / 255f));

		fdict.setItem(COSName.DOMAIN, domain);
		fdict.setItem(COSName.C0, c0); // C0 = Starting Color
		fdict.setItem(COSName.C1, c1); // C1 = Ending Color
		fdict.setInt(COSName.N, 1); // N = Interpolation Exponent. 1 == Linear

		// Generate instance from dictionary
		PDFunctionType2 func = new PDFunctionType2(fdict);

		// Define a PDF dictionary for a axial shading pattern
		PDShadingType2 axialShading = new PDShadingType2(new COSDictionary());
		axialShading.setColorSpace(PDDeviceRGB.INSTANCE);
		axialShading.setShadingType(PDShading.SHADING_TYPE2);

		// The axis runs from the larger y (bottom) to the smaller y (top) at the left edge, so
		// gradClr1 appears at the larger y and gradClr2 at the smaller.
		COSArray coords1 = new COSArray();
		coords1.add(new COSFloat(left));
		coords1.add(new COSFloat(bottom));
		coords1.add(new COSFloat(left));
		coords1.add(new COSFloat(top));
		axialShading.setCoords(coords1); // Starting and ending coordinates.
											// Ex) 0.0 0.0 400.0 400.0

		axialShading.setFunction(func); // Specify a function for calculating
										// color values along the axis.

		// Define a PDF shading pattern from the defined axial shading pattern
		PDShadingPattern shadingPattern = new PDShadingPattern();
		shadingPattern.setShading(axialShading);
		// Identity matrix: the axis coordinates are already page coordinates.
		shadingPattern.setMatrix(new AffineTransform());
		try {
			PDPageContentStream pcs = getContentStream();
			// Each call adds a new pattern entry to the page resources, which the content stream
			// creates on a new page.
			COSName patternName = page.getResources().add(shadingPattern);

			pcs.saveGraphicsState();

			pcs.setStrokingColor(strokeColor);
			pcs.setLineWidth(lineWidth * 0.75f);

			// Selects the Pattern color space for filling and then the pattern by its resource
			// name, through raw operators.
			pcs.appendRawCommands("/Pattern cs\n");
			pcs.appendRawCommands("/" + patternName.getName() + " scn\n");

			pcs.moveTo(left + arcW, top);
			pcs.lineTo(right - arcW, top);
			pcs.curveTo2(right, top, right, top + arcH);
			pcs.lineTo(right, bottom - arcH);
			pcs.curveTo2(right, bottom, right - arcW, bottom);
			pcs.lineTo(left + arcW, bottom);
			pcs.curveTo2(left, bottom, left, bottom - arcH);
			pcs.lineTo(left, top + arcH);
			pcs.curveTo2(left, top, left + arcW, top);
			pcs.closePath();

			// Always fills and strokes even-odd, whatever lineWidth is.
			pcs.fillAndStrokeEvenOdd();

			pcs.restoreGraphicsState();
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}

	private PDPageContentStream getContentStream() throws IOException {
		// One stream is opened on first use and returned to every later caller, so all drawing on
		// this page goes through it in call order. It appends after the page's existing content
		// with compression on.
		if (contents != null) {
			return contents;
		}

		// 기존 내용 뒤에 이어서 기록하고 압축함.
		contents = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true);

		return contents;
	}

	/**
	 * No extra left margin.
	 */
	private AlignedTextPosition getAlignedTextPosition(PDFTextParameters params) throws MFAICException {
		return getAlignedTextPosition(params, 0f);
	}

	/**
	 * Computes where aligned text starts in page space, plus its width, height and underline ends;
	 * leftMargin shifts left-aligned text by its full value and centred text by half, while
	 * right-aligned text is not shifted.
	 */
	private AlignedTextPosition getAlignedTextPosition(PDFTextParameters params, float leftMargin)
			throws MFAICException {

		AlignedTextPosition atp = new AlignedTextPosition();
		// After transformation, top is rect.y and bottom is rect.y + height, so a usable box has a
		// negative height and top above bottom.
		Rectangle2D rect = ctm.transform(params.getX(), params.getY(), params.getWidth(), params.getHeight());
		double left = rect.getX();
		double top = rect.getY();
		double right = rect.getX() + rect.getWidth();
		double bottom = rect.getY() + rect.getHeight();

		float fontHeight = params.getFontHeight(true);
		// A zero font height or a box that does not fit that orientation falls back to the box's
		// top-left without measuring; underline ends are not set in that case.
		if (fontHeight == 0 || (right <= left) || (top <= bottom)) {
			logger.warn("This font can't calculate position for an alignment.");
			atp.setTextPos(new Point2D.Double(left, top));
			return atp;
		}

		PDFont pdFont = params.getPdFont();
		float textWidth = 0;

		try {
			// Example: 2500 thousandths at 12 points give a width of 30.
			textWidth = pdFont.getStringWidth(params.getText()) / 1000 * params.getFontSize();
		} catch (IllegalArgumentException e) {
			// 일부 문자가 지원되지 않는 경우 예외 처리
			try {
				// The filtered text is written back into params, so callers that show params' text
				// later draw the reduced string.
				String replaced = removeInvalidGlypse(pdFont, params.getText());
				if (!replaced.equals(params.getText())) {
					textWidth = pdFont.getStringWidth(replaced) / 1000 * params.getFontSize();
					params.setText(replaced);
				} else {
					// Nothing was removed, so the failure is not caused by missing glyphs and is
					// rethrown.
					throw e;
				}
			} catch (IOException e1) {
				// If filtering itself fails, the original unchecked exception is thrown instead.
				throw e;
			}
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
		// Stretch is a percentage: 30 wide at 80 becomes 24.
		if (params.getStretch() != 100) {
			textWidth = textWidth * params.getStretch() / 100;
		}
		if (params.getCharSpace() != 0) {
			// n characters have n - 1 gaps: 5 characters with spacing 2 at scale 0.5 add 4. Length
			// counts UTF-16 units.
			textWidth += (params.getText().length() - 1) * params.getCharSpace() * scale;
		}

		atp.setTextHeight(fontHeight);
		atp.setTextWidth(textWidth);

		// Example: a box from y 680 to 700 with a 10-high font gives vCenter 695, so the glyph
		// block spans 685 to 695; bottom alignment gives 690.
		double hCenter = rect.getCenterX() - (textWidth / 2);
		double vCenter = rect.getCenterY() + (fontHeight / 2);

		Point2D point = null;
		switch (params.getTextAlign()) {
		case LEFT_TOP:
			// The returned y is the top of the text; callers subtract the font height for the
			// baseline.
			point = new Point2D.Double(left + leftMargin, top);
			break;
		case CENTER_TOP:
			point = new Point2D.Double(hCenter + (leftMargin / 2f), top);
			break;
		case RIGHT_TOP:
			point = new Point2D.Double(right - textWidth, top);
			break;
		case LEFT_CENTER:
			point = new Point2D.Double(left + leftMargin, vCenter);
			break;
		case CENTER:
			point = new Point2D.Double(hCenter + (leftMargin / 2f), vCenter);
			break;
		case RIGHT_CENTER:
			point = new Point2D.Double(right - textWidth, vCenter);
			break;
		case LEFT_BOTTOM:
			point = new Point2D.Double(left + leftMargin, bottom + fontHeight);
			break;
		case CENTER_BOTTOM:
			point = new Point2D.Double(hCenter + (leftMargin / 2f), bottom + fontHeight);
			break;
		case RIGHT_BOTTOM:
			point = new Point2D.Double(right - textWidth, bottom + fontHeight);
			break;
		default:
			point = new Point2D.Double(left + leftMargin, top); // LEFT_TOP
		}

		// 밑줄의 시작과 끝의 위치 지정.
		if (params.isUnderline()) {

			float fontHeightWithDescendant = params.getFontHeight(true);

			// Underline ends sit one font height including descent below the top, spanning the
			// measured text width.
			atp.setUnderlineStartPos(new Point2D.Double(point.getX(), point.getY() - fontHeightWithDescendant));
			atp.setUnderlineEndPos(
					new Point2D.Double(point.getX() + textWidth, point.getY() - fontHeightWithDescendant));
		}

		atp.setTextPos(point);
		return atp;

	}

	@Deprecated
	private Point2D getAlignedPosition(PDFTextParameters params) throws MFAICException {
		// Older form of getAlignedTextPosition: no left margin, no character spacing, and no retry
		// when a glyph is missing.
		Rectangle2D rect = ctm.transform(params.getX(), params.getY(), params.getWidth(), params.getHeight());
		double left = rect.getX();
		double top = rect.getY();
		double right = rect.getX() + rect.getWidth();
		double bottom = rect.getY() + rect.getHeight();

		float fontHeight = params.getFontHeight(true);
		if (fontHeight == 0 || (right <= left) || (top <= bottom)) {
			logger.warn("This font can't calculate position for an alignment.");
			return new Point2D.Double(left, top);
		}

		PDFont pdFont = params.getPdFont();
		float textWidth = 0;

		try {
			textWidth = pdFont.getStringWidth(params.getText()) / 1000 * params.getFontSize();
			if (params.getStretch() != 100) {
				textWidth = textWidth * params.getStretch() / 100;
			}
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}

		double hCenter = rect.getCenterX() - (textWidth / 2);
		double vCenter = rect.getCenterY() + (fontHeight / 2);

		switch (params.getTextAlign()) {
		case LEFT_TOP:
			return new Point2D.Double(left, top);
		case CENTER_TOP:
			return new Point2D.Double(hCenter, top);
		case RIGHT_TOP:
			return new Point2D.Double(right - textWidth, top);
		case LEFT_CENTER:
			return new Point2D.Double(left, vCenter);
		case CENTER:
			return new Point2D.Double(hCenter, vCenter);
		case RIGHT_CENTER:
			return new Point2D.Double(right - textWidth, vCenter);
		case LEFT_BOTTOM:
			return new Point2D.Double(left, bottom + fontHeight);
		case CENTER_BOTTOM:
			return new Point2D.Double(hCenter, bottom + fontHeight);
		case RIGHT_BOTTOM:
			return new Point2D.Double(right - textWidth, bottom + fontHeight);
		default:
			return new Point2D.Double(left, top); // LEFT_TOP
		}
	}

	/**
	 * 이미지 입력 및 이미지 오른쪽에 텍스트 입력을 처리. imageTextType(Check/Radio) 그리기 후 텍스트를 그림.
	 * 
	 * @param params:  TextParameter
	 * @param imageType: imageText type
	 * @throws MFAICException
	 */
	public void addImageText(PDFTextParameters params, int imageType) throws MFAICException {
		// The 16-unit left margin leaves room for the check box or radio button to the left of the
		// text.
		AlignedTextPosition atp = getAlignedTextPosition(params, 16f);

		try {
			PDPageContentStream pcs = getContentStream();

			// 라디오 버튼 위치 계산.
			Point2D imageCenter = new Point2D.Double(atp.getTextPos().getX() - 14.0f, atp.getTextPos().getY());
			// The box is centred vertically on the text height. Horizontally, textPos.x - 14 plus
			// the +6 in drawCheck and drawRadio gives a centre 8 units left of the text; with a
			// 5-unit half-size the symbol spans x - 13 to x - 3.
			float textHeight = atp.getTextHeight();

			// 타입별 점형 그리기
			if (imageType == TYPE_IT_RADIO_ON) {
				// The symbol is drawn before the text; an unknown imageType throws before anything
				// is drawn.
				drawRadio(pcs, true, imageCenter, textHeight);
			} else if (imageType == TYPE_IT_RADIO_OFF) {
				drawRadio(pcs, false, imageCenter, textHeight);
			} else if (imageType == TYPE_IT_CHECK_ON) {
				drawCheck(pcs, true, imageCenter, textHeight);
			} else if (imageType == TYPE_IT_CHECK_OFF) {
				drawCheck(pcs, false, imageCenter, textHeight);
			} else {
				throw new MFAICException("Invalid ImageText Type: " + imageType);
			}

			// 이미지 텍스트 입력.
			// 밑줄 OPTION이 있을 경우 Path선언 후 Font선언부 상단에 위치시켜 처리.

			// 텍스트가 없는 경우 그리기를 중단.
			String text = params.getText();
			// The check box or radio button stays drawn even when there is no text.
			if (text == null || text.isEmpty()) {
				return;
			}

			// The text part follows the same steps as addText.
			pcs.saveGraphicsState();

			if (params.isUnderline()) {
				pcs.setLineWidth(0.75f * params.getFontSize() / 10); // 10 Point 폰트 크기 기준
				pcs.setStrokingColor(params.getColor());
				pcs.moveTo((float) atp.getUnderlineStartPos().getX(), (float) atp.getUnderlineStartPos().getY());
				pcs.lineTo((float) atp.getUnderlineEndPos().getX(), (float) atp.getUnderlineEndPos().getY());
				pcs.stroke();
			}

			pcs.beginText();
			pcs.newLineAtOffset((float) atp.getTextPos().getX(),
					(float) atp.getTextPos().getY() - params.getFontHeight());
			pcs.setNonStrokingColor(params.getColor());

			if (params.getCharSpace() != 0) {
				float unscaledTextSpaceUnit = params.getCharSpace() * scale;
				pcs.appendRawCommands(String.format("%.3f Tc\n", unscaledTextSpaceUnit));
			}
			// Char stretch

			if (params.getStretch() != 100) {
				pcs.appendRawCommands(params.getStretch() + " Tz\n");
			}

			// FONT CMD BOLD 효과 적용 후 FONT 선언.
			// 볼드체의 경우 stroke을 사용해야 정상적으로 표시됨.
			if (params.isBold()) {
				pcs.setStrokingColor(params.getColor());
				pcs.appendRawCommands("2 Tr\n");
				pcs.appendRawCommands(0.5f + " w\n");
			}

			try {
				pcs.setFont(params.getPdFont(), params.getFontSize());
				pcs.showText(params.getText());
			} catch (IllegalArgumentException e) {
				// 지원되지 않는 문자가 있는 경우
				String replaced = removeInvalidGlypse(params.getPdFont(), params.getText());
				if (!replaced.equals(params.getText())) {
					pcs.showText(replaced);
				} else {
					logger.error("Skip Text: " + params.getText());
				}
			}

			pcs.endText();

			pcs.restoreGraphicsState();
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}

	}

	/**
	 * Get 위치 Point, selected여부, 높이 변수palam > Check 그리기.
	 * 
	 * @param pcs
	 * @param selected
	 * @param pos
	 * @param height
	 * @throws IOException
	 */
	public void drawCheck(PDPageContentStream pcs, boolean selected, Point2D pos, float height) throws IOException {

		// x-axis, y-axis 중심점을 이동.
		float imageCenterX = (float) pos.getX() + 6.0f;
		// Centres the symbol half a text height below the given point and 6 units to its right.
		float imageCenterY = (float) pos.getY() - (height / 2);

		// The translation below is undone by the restore at the end, so it does not affect later
		// drawing.
		pcs.saveGraphicsState();
		// Moves the origin to the symbol's centre so the squares below can use coordinates around
		// (0, 0).
		pcs.transform(new Matrix(1, 0, 0, 1, imageCenterX, imageCenterY));

		// 1. Check 박스 그리기.
		// 1-1. Check 박스 배경(box) 그리기
		pcs.setNonStrokingColor(1f);
		// White 10 × 10 background square centred on the origin.
		pcs.addRect(-5, -5, 10, 10);
		pcs.fill();

		// 1-2. Check 박스 Boundary 그리기
		pcs.setLineWidth(1.0f);
		pcs.setStrokingColor(0f);
		// Black 9-unit border, inset half a unit so its 1-unit width stays within the background.
		pcs.addRect(-4.5f, -4.5f, 9, 9);
		pcs.closeAndStroke();

		pcs.setLineWidth(0.5f);
		pcs.setStrokingColor(0.501953f);
		// Thinner grey inner border 8 units wide.
		pcs.addRect(-4, -4, 8, 8);
		pcs.stroke();

		if (selected) {
			pcs.setLineWidth(2f);
			// Cap style 2 squares off and extends the line ends; the check mark is a two-segment
			// path 2 units wide.
			pcs.setLineCapStyle(2);
			pcs.setStrokingColor(0f);

			// 2-1. Check 그리기.
			pcs.moveTo(-3f, 2f);
			pcs.lineTo(-0.1f, -2.5f);
			pcs.lineTo(5f, 4f);
			pcs.stroke();
		}
		pcs.restoreGraphicsState();
	}

	/**
	 * Get 위치 Point, selected여부, 높이 변수palam > Radio 그리기.
	 * 
	 * @param pcs
	 * @param selected
	 * @param pos
	 * @param height
	 * @throws IOException
	 */
	public void drawRadio(PDPageContentStream pcs, boolean selected, Point2D pos, float height) throws IOException {

		// x-axis, y-axis 중심점을 이동.
		float imageCenterX = (float) pos.getX() + 6.0f;
		// Same centring rule as drawCheck.
		float imageCenterY = (float) pos.getY() - (height / 2);

		pcs.saveGraphicsState();
		// Each shape uses its own saved state and translation, so every part restores to the
		// caller's state.
		pcs.transform(new Matrix(1, 0, 0, 1, imageCenterX, imageCenterY));

		// 1. Radio 원 그리기.
		// 1-1. Radio 배경(Circle) 그리기
		pcs.setNonStrokingColor(1f);
		// White background disc of radius 5.
		drawCircle(pcs, 5);
		pcs.fill();

		// 1-2. Radio Boundary 그리기
		pcs.setLineWidth(1.0f);
		pcs.setStrokingColor(0f);
		// Black ring of radius 4.5 with a 1-unit line.
		drawCircle(pcs, 4.5f);
		pcs.closeAndStroke();

		pcs.restoreGraphicsState();

		// 1-3. Radio Boundary Highlight 그리기
		pcs.saveGraphicsState();
		// Rotates the axes by 45 degrees about the centre, so the upper and lower half-circles are
		// split along a diagonal.
		pcs.transform(new Matrix(0.7071f, 0.7071f, -0.7071f, 0.7071f, imageCenterX, imageCenterY));

		pcs.setLineWidth(0.5f);
		pcs.setStrokingColor(0.501953f);
		// The darker grey half on one side of the diagonal and the lighter grey half below give a
		// shaded edge.
		drawSemiCircleUpper(pcs, 4);
		pcs.stroke();

		pcs.setLineWidth(0.5f);
		pcs.setStrokingColor(0.75293f);
		drawSemiCircleLower(pcs, 4);
		pcs.stroke();
		pcs.restoreGraphicsState();

		// Selected adds a black dot of radius 2.5 in the centre.
		if (selected) {
			pcs.saveGraphicsState();

			// 2-1. 선택 표시 원 그리기.
			pcs.setNonStrokingColor(0f);
			pcs.transform(new Matrix(1, 0, 0, 1, imageCenterX, imageCenterY));
			drawCircle(pcs, 2.5f);
			pcs.fill();

			pcs.restoreGraphicsState();

		}
	}

	// 반지름 SemiRadius에 맞춰 Circle Path 그리기.
	// current 좌표계 x, y 중심 기준.
	public void drawCircle(PDPageContentStream pcs, float semiRadius) throws IOException {
		// Builds a full circle path around the current origin from four quarter-arc Bézier curves;
		// the path is left open for the caller to fill or stroke.
		float r = semiRadius;
		// 0.5523 × radius is the usual control-point offset for approximating a quarter circle
		// with one cubic Bézier.
		float b = r * 0.5523f;

		pcs.moveTo(r, 0f);
		pcs.curveTo(r, b, b, r, 0f, r);
		pcs.curveTo(-b, r, -r, b, -r, 0f);
		pcs.curveTo(-r, -b, -b, -r, 0f, -r);
		pcs.curveTo(b, -r, r, -b, r, 0);
	}

	// 반지름 SemiRadius에 맞춰 반원 (current 좌표계 y축 기준 위쪽).
	// current 좌표계 x, y 중심 기준.
	public void drawSemiCircleUpper(PDPageContentStream pcs, float semiRadius) throws IOException {
		float r = semiRadius;
		// Two quarter arcs from (r, 0) through (0, r) to (-r, 0), the half with positive y.
		float b = r * 0.5523f;

		pcs.moveTo(r, 0f);
		pcs.curveTo(r, b, b, r, 0f, r);
		pcs.curveTo(-b, r, -r, b, -r, 0f);
	}

	// 반지름 SemiRadius에 맞춰 반원 (current 좌표계 y축 기준 아래쪽).
	// current 좌표계 x, y 중심 기준.
	public void drawSemiCircleLower(PDPageContentStream pcs, float semiRadius) throws IOException {
		float r = semiRadius;
		// Two quarter arcs from (-r, 0) through (0, -r) to (r, 0), the half with negative y.
		float b = r * 0.5523f;

		pcs.moveTo(-r, 0f);
		pcs.curveTo(-r, -b, -b, -r, 0f, -r);
		pcs.curveTo(b, -r, r, -b, r, 0);
	}

	/**
	 * drawNeonPen Method
	 * 
	 * @param cood 입력 좌표 Vector List
	 * @throws MFAICException
	 */
	public void drawNeonPen(List<Point2D.Float> cood) throws MFAICException {
		// A highlighter stroke: yellow, 9.94 units wide, half transparent.
		drawPolyLine(cood, Color.YELLOW, 9.94f, 0.5f);
	}

	/**
	 * drawPolyLine Method
	 * 
	 * @param cood  입력 좌표 Vector List
	 * @param color 입력 컬러
	 * @param width 입력 선 너비
	 * @param alpha 입력 컬러 투명도
	 * @throws MFAICException
	 */
	public void drawPolyLine(List<Point2D.Float> cood, Color color, float width, float alpha) throws MFAICException {
		try {
			// A line needs two points; a null or shorter list draws nothing.
			if (cood == null || cood.size() < 2) {
				return;
			}

			PDPageContentStream pcs = getContentStream();

			pcs.saveGraphicsState();

			// Width is used in page units and is not multiplied by scale or 0.75.
			pcs.setLineWidth(width);
			pcs.setLineCapStyle(1); // CAP: round
			pcs.setLineJoinStyle(1); // JOIN: round
			// The integer overload takes components in the 0–255 range.
			pcs.setStrokingColor(color.getRed(), color.getGreen(), color.getBlue());

			// Alpha below 1 makes the whole polyline translucent in one stroke, so overlapping
			// segments do not darken.
			if (alpha < 1f) {
				PDExtendedGraphicsState extGS = PDFExtendedGraphicsStateManager
						.getExtGSWithAlpha(alpha);
				pcs.setGraphicsStateParameters(extGS);
			}

			boolean isFirst = true;

			for (Point2D.Float input : cood) {
				// The caller's points stay as they are, so the same list can be drawn again.
				Point2D pt = ctm.transformPoint(input.x, input.y);

				// The first point starts the path and is then also joined to itself, a zero-length
				// segment before the real ones.
				if (isFirst) {
					isFirst = false;
					pcs.moveTo((float) pt.getX(), (float) pt.getY());
				}
				pcs.lineTo((float) pt.getX(), (float) pt.getY());
			}
			// Stroked once after all points, so round joins connect segments smoothly.
			pcs.stroke();

			pcs.restoreGraphicsState();

		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}

	/**
	 * 메모(배경 채움) 형태로 멀티라인 텍스트를 그린다.
	 * 
	 * @param params: PDFTextParameters 
	 * @throws MFAICException
	 */
	public void drawMemo (PDFTextParameters params) throws MFAICException{
		// Filled background and no border.
		drawMemo(params, true, false);
	}
	
	/**
	 * 메모 형태로 멀티라인 텍스트를 그린다.
	 * 
	 * @param params: PDFTextParameters 
	 * @param isFill: BackGround Fill On/Off
	 * @param isBorder: BackGround Border Fill On/Off
	 * @throws MFAICException
	 */
	public void drawMemo(PDFTextParameters params, boolean isFill, boolean isBorder) throws MFAICException {
		// 입력 좌표 변환
		try {
			// The box is transformed here only to draw the background; addMultilineText transforms
			// it again from params itself.
			Rectangle2D.Float rect = ctm.transform(params.getX(), params.getY(), params.getWidth(), params.getHeight());

			PDPageContentStream pcs = getContentStream();

			pcs.saveGraphicsState();

			if (isFill) {
				// Pale yellow background filling the whole box.
				pcs.setNonStrokingColor(250, 244, 192);
				pcs.addRect(rect.x, rect.y, rect.width, rect.height);
				pcs.fill();
			}

			if (isBorder) {
				pcs.setLineWidth(1.0f);
				pcs.setStrokingColor(0, 0, 0);
				pcs.addRect(rect.x, rect.y, rect.width, rect.height);
				pcs.stroke();
			}

			// Restoring before the text keeps the background colors out of addMultilineText.
			pcs.restoreGraphicsState();

			// The text is drawn over the background, clipped to the same box.
			addMultilineText(params);
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}
	

	/**
	 * One wrapped line from addMultilineText and its measured width in page units, used for
	 * alignment and for the length of underline and strike lines.
	 */
	public class MLineInfo {
		public String text;
		public float width;

		// 생성자
		public MLineInfo(String text, float width) {
			this.text = text;
			this.width = width;
		}

		public String getText() {
			return text;
		}

		public float getWidth() {
			return width;
		}
	}
}
