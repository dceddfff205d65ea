/*
 * Collects the styled text runs of one line inside a boundary rectangle and walks them with a
 * cursor that keeps the previous and current run. The changed* methods compare those two runs and
 * return true for the first run, so a caller can tell which state differs from the run before.
 * getAlignedPosition maps the boundary through an InverseMatrix, measures the whole line and
 * returns the start point for the chosen TextAlign. If a run fails to measure, it drops the
 * characters the font cannot show and measures again.
 */
package com.selberia.eform.mfaic.pdf.pdfbox.editing;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.apache.fontbox.ttf.CmapSubtable;
import org.apache.pdfbox.pdmodel.font.PDCIDFontType2;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PDFTextList {
	private static final Logger logger = LoggerFactory.getLogger(PDFTextList.class);
	
	private Rectangle boundary = null;
	private List<PDFTextParameters> textItems = new ArrayList<PDFTextParameters>();
	/**
	 * Cursor shared by hasNext and next; it stays null until one of them or first runs.
	 */
	private ListIterator<PDFTextParameters> iterator = null;
	
	/**
	 * next moves current into prev before advancing, so both are null until the first call to
	 * next.
	 */
	private PDFTextParameters prev = null;
	private PDFTextParameters current = null;
	
	private TextAlign textAlign;
	
	public PDFTextList(Rectangle boundary) {
		this.boundary = boundary;
	}
	
	public Rectangle getBoundary() {
		return boundary;
	}
	
	public PDFTextParameters addItem(String text, Rectangle rect) {
		PDFTextParameters newItem = new PDFTextParameters(text, rect);
		textItems.add(newItem);
		return newItem;
	}
	
	public boolean hasNext() {
		// Creates the cursor lazily but leaves current untouched.
		if (iterator == null)
			iterator = textItems.listIterator();
		return iterator.hasNext();
	}
	
	public boolean hasUnderline() {
		ListIterator<PDFTextParameters> it = textItems.listIterator();
		while (it.hasNext()) {
			PDFTextParameters params = it.next();
			if (params.isUnderline()) return true;
		}
		return false;
	}
	
	public PDFTextParameters first() {
		// Rewinds and clears both runs, then returns null; next must be called to reach the first
		// item.
		iterator = textItems.listIterator();
		prev = null;
		current = null;
		return current;
	}
	
	public PDFTextParameters next() {
		if (iterator == null) {
			iterator = textItems.listIterator();
			current = null;		// 첫번째 next()가 호출될 때까지 current를 null로 처리하기 위해 추가함
		}
		// At the end, next returns null and keeps prev and current unchanged.
		if (!iterator.hasNext()) return null;
		prev = current;
		current = iterator.next();
		
		return current;
	}
	
	public String getText() {
		if (current == null) return "";
		return current.getText();
	}
	
	/**
	 * With no previous run this returns true. Bold followed by bold gives false; bold followed by
	 * regular gives true.
	 */
	public boolean changedBold() {
		if (prev != null)
			return prev.isBold() ^ current.isBold();
		return true;
	}
	
	public boolean isBold() {
		if (current == null) return false;
		return current.isBold();
	}
	
	public boolean changedUnderline() {
		if (prev != null)
			return prev.isUnderline() ^ current.isUnderline();
		return true;
	}

	public boolean isUnderline() {
		if (current == null) return false;
		return current.isUnderline();
	}

	public boolean changedColor() {
		if (prev != null) {
			if (prev.getColor() != current.getColor())
				return true;
			return false;
		}
		return true;
	}

	public Color getColor() {
		if (current == null) return null;
		return current.getColor();
	}

	public boolean changedFont() {
		if (prev != null) {
			// Unchanged only when the font is the same instance and the size is equal; 10pt
			// followed by 12pt of the same font reports true.
			if (prev.getPdFont() == current.getPdFont() &&
				prev.getFontSize() == current.getFontSize())
				return false;
			return true;
		}
		return true;
	}

	public PDFont getFont() {
		if (current == null) return null;
		return current.getPdFont();
	}

	public boolean changedStretch() {
		if (prev != null) {
			if (prev.getStretch() != current.getStretch())
				return true;
			return false;
		}
		return true;
	}

	public int getStretch() {
		// Defaults to 100 when there is no current run.
		if (current == null) return 100;
		return current.getStretch();
	}

	public float getFontSize() {
		if (current == null) return 0f;
		return current.getFontSize();
	}

	public boolean hasPosition() {
		if (current == null) return false;
		return current.hasPosition();
	}

	public void setTextAlign(TextAlign textAlign) {
		this.textAlign = textAlign;
	}
	public TextAlign getTextAlign() {
		return this.textAlign;
	}

	// Line에서 가장 큰 폰트 높이 반환
	public float getFontHeight() throws IOException {
		float maxFontHeight = 0;
		
		// Scans every run regardless of the cursor; an empty list gives 0.
		for (PDFTextParameters param : textItems) {
			float fontHeight = param.getFontHeight();
			if (maxFontHeight < fontHeight) {
				maxFontHeight = fontHeight;
			}
		}
		
		return maxFontHeight;
	}
	
	// Text 정렬을 위해서는 영역의 정보를 이용해야 한다.
	// ctm 으로 변환한 영역과 전체 텍스트 폭, 가장 큰 폰트 높이로 정렬 위치를 계산한다.
	public Point2D getAlignedPosition(InverseMatrix ctm) throws IOException {
		// With translate 800, a boundary of x=10, y=20, w=100, h=30 becomes left 10, top 780,
		// right 110, bottom 750.
		Rectangle2D rect = ctm.transform(boundary.x, boundary.y, boundary.width, boundary.height);
		
		double left = rect.getX();
		double top = rect.getY();
		double right = rect.getX() + rect.getWidth();
		double bottom = rect.getY() + rect.getHeight();
		
		// Needs right > left and top > bottom after the transform; otherwise it warns and returns
		// the transformed top-left corner.
		if (right <= left || top <= bottom) {
			logger.warn("This font can't calculate position for an alignment.");
			return new Point2D.Double(left, top);
		}
		
		// A null alignment is stored back as LEFT_CENTER, so it persists for later calls.
		if (textAlign == null)
			textAlign = TextAlign.LEFT_CENTER;	// default : LEFT_CENTER
		
		// LEFT_TOP returns before any fonts are measured.
		if (textAlign == null || textAlign == TextAlign.LEFT_TOP)
			return new Point2D.Double(left, top);

		float totalTextWidth = 0;
		float maxFontHeight = 0;
		
		for (PDFTextParameters param : textItems) {
			PDFont pdFont = param.getPdFont();
			float fontSize = param.getFontSize();
			
			String text = param.getText();
			try {
				// Widths are in thousandths of the font size: 500 units at 12pt gives 6pt.
				float textWidth = pdFont.getStringWidth(text) * fontSize / 1000;
				totalTextWidth += textWidth;
			} catch(IllegalArgumentException e) {
				try {
					// Retries without the unmappable characters; if stripping changes nothing, the
					// original exception is rethrown.
					String replaced = removeInvalidGlypse(pdFont, param.getText());
					if (replaced.equals(param.getText()))
						throw e;	// 잘못된 글자를 지워도 변함이 없으면 원래 에러 throw
					
					float textWidth = pdFont.getStringWidth(replaced)/1000 * fontSize;
					// The stripped text replaces the run's text, so the text drawn later matches
					// the text measured here.
					param.setText(replaced);	// 지워진 Text로 결과 출력
					totalTextWidth += textWidth;
				} catch(IOException e1) {
					// An IOException from stripping is replaced by the original
					// IllegalArgumentException.
					throw e;			// 원래 에러 throw
				}
			}
			
			// Uses getFontHeight(true), whereas getFontHeight() above calls the no-argument form.
			float fontHeight = param.getFontHeight(true);
			if (maxFontHeight < fontHeight) {
				maxFontHeight = fontHeight;
			}
		}
		
		// With centerX 60 and total width 40, hCenter is 40. With centerY 765 and tallest height
		// 10, vCenter is 770.
		double hCenter = rect.getCenterX() - totalTextWidth/2;
		double vCenter = rect.getCenterY() + maxFontHeight/2;
		
		Point2D point = null;
		switch (textAlign) {
		case LEFT_TOP: 
			point = new Point2D.Double(left, top);
			break;
		case CENTER_TOP: 
			point = new Point2D.Double(hCenter, top);
			break;
		case RIGHT_TOP: 
			point = new Point2D.Double(right - totalTextWidth, top);
			break;
		case LEFT_CENTER: 
			point = new Point2D.Double(left, vCenter);
			break;
		case CENTER: 
			point = new Point2D.Double(hCenter, vCenter);
			break;
		case RIGHT_CENTER: 
			point = new Point2D.Double(right - totalTextWidth, vCenter);
			break;
		case LEFT_BOTTOM: 
			// The returned y is the line's upper edge: top for *_TOP, center plus half the height
			// for *_CENTER, and one line height above bottom here.
			point = new Point2D.Double(left, bottom + maxFontHeight);
			break;
		case CENTER_BOTTOM: 
			point = new Point2D.Double(hCenter, bottom + maxFontHeight);
			break;
		case RIGHT_BOTTOM: 
			point = new Point2D.Double(right - totalTextWidth, bottom + maxFontHeight);
			break;
		default: 
			point = new Point2D.Double(left, top);
			break;
		}
		
		return point;
	}

	/**
	 * Keeps only characters whose code point maps to a non-zero glyph in the descendant font's
	 * Unicode cmap. Fonts that are not Type0, or that have no TrueType descendant, return the text
	 * unchanged.
	 */
	public String removeInvalidGlypse(PDFont pdFont, String text) throws IOException {
		// Used only for Type0 fonts; any other font gets its text back unchanged.
		String replaced = "";
		if (pdFont != null && pdFont instanceof PDType0Font) {
			PDType0Font type0Font = (PDType0Font)pdFont;
			if (!(type0Font.getDescendantFont() instanceof PDCIDFontType2)) return text;
			PDCIDFontType2 tt = (PDCIDFontType2) type0Font.getDescendantFont();
			
			CmapSubtable cmap = tt.getTrueTypeFont().getUnicodeCmap(false);
			// Steps by code point, so a surrogate pair is checked, and kept or dropped, as one
			// character.
			for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
		        int code = text.codePointAt(i);
		        // Glyph id 0 is the missing-glyph entry, so such characters are logged and left
		        // out.
		        if (cmap.getGlyphId(code) != 0)
		        	replaced += new String(Character.toChars(code));
		        else {
					logger.error(String.format("Invalid Char Found: U+%04X", code));
		        }
			}
			return replaced;
		}
		return text;
	}
}
