/*
 * Builds MML control objects (lines, rectangles, text runs and images) from PDFBox text state and
 * Batik graphic-context data, and registers the style each one uses in the owning MmlDocument.
 * Each create method reads coordinates from the path list of the MMLGraphicContext or from its
 * arguments, then asks a lookup method for an attribute id. Each lookup builds a candidate
 * attribute and scans the matching document map for an equal one. If it finds one it returns that
 * id; otherwise it adds the candidate with the current map size as its id, so equal styles share
 * one entry. createText also merges consecutive glyphs into one text control when style and
 * baseline match.
 */
package com.selberia.eform.mfaic.mml.generating;

import com.selberia.eform.mfaic.mml.vo.MmlCtlImage;
import com.selberia.eform.mfaic.mml.vo.MmlCtlLine;
import com.selberia.eform.mfaic.mml.vo.MmlCtlRect;
import com.selberia.eform.mfaic.mml.vo.MmlCtlText;
import com.selberia.eform.mfaic.mml.vo.MmlDocument;
import com.selberia.eform.mfaic.mml.vo.MmlFaceAttr;
import com.selberia.eform.mfaic.mml.vo.MmlFont;
import com.selberia.eform.mfaic.mml.vo.MmlLineAttr;
import com.selberia.eform.mfaic.mml.vo.MmlTextAttr;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Image;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.batik.ext.awt.g2d.GraphicContext;
import org.apache.commons.codec.binary.Base64;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.graphics.state.PDTextState;
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMLVoFactory {
    private static final Logger logger = LoggerFactory.getLogger(MMLVoFactory.class);

    /** PDF font stretch names and their width in percent. */
    private static final List<String> FONT_STRETCH_NAMES = Arrays.asList("UltraCondensed", "ExtraCondensed",
            "Condensed", "SemiCondensed", "Normal", "SemiExpanded", "Expanded", "ExtraExpanded", "UltraExpanded");
    /**
     * This array runs parallel to FONT_STRETCH_NAMES: the name at index i maps to the percent at
     * index i, so "Condensed" at index 2 gives 75. Both lists must keep the same order and length.
     */
    private static final int[] FONT_STRETCH_PERCENTS = { 50, 62, 75, 87, 100, 112, 125, 150, 200 };

	/**
	 * Reads the first two path entries as the start and end points, so the list must hold at least
	 * two. Coordinates are floored before the int cast, so 10.7 becomes 10 and -0.5 becomes -1
	 * rather than 0.
	 */
	public static MmlCtlLine createLine(MmlDocument document, MMLGraphicContext mmlGc) {

		List<MMLGraphicPath> pathList = mmlGc.getPathList();

		double[] startPoint = pathList.get(0).getPoints();
		double[] endPoint = pathList.get(1).getPoints();

		int lineAttrId = lookupLineAttr(document, mmlGc.getGraphicContext());

		MmlCtlLine line = new MmlCtlLine(document);
		line.setLineAttrId(lineAttrId);
		line.setSx((int)Math.floor(startPoint[0]));
		line.setSy((int)Math.floor(startPoint[1]));
		line.setEx((int)Math.floor(endPoint[0]));
		line.setEy((int)Math.floor(endPoint[1]));

		return line;
	}

	/**
	 * Takes path entries 0 and 2 as opposite corners, which needs at least three entries recorded
	 * corner by corner; entry 1 is not read. isFill decides whether the face attribute carries the
	 * paint colour or a zero alpha.
	 */
	public static MmlCtlRect createRect(MmlDocument document, MMLGraphicContext mmlGc, boolean isFill) {

		List<MMLGraphicPath> pathList = mmlGc.getPathList();

		double[] startPoint = pathList.get(0).getPoints(); // Left-Top
		double[] endPoint = pathList.get(2).getPoints();	// right-bottom

		int lineAttrId = lookupLineAttr(document, mmlGc.getGraphicContext());
		int faceAttrId = lookupFaceAttr(document, mmlGc.getGraphicContext(), isFill);

		MmlCtlRect rect = new MmlCtlRect(document);
		rect.setLineAttrId(lineAttrId);
		rect.setFaceAttrId(faceAttrId);
		rect.setSx((int)Math.floor(startPoint[0]));
		rect.setSy((int)Math.floor(startPoint[1]));
		rect.setEx((int)Math.floor(endPoint[0]));
		rect.setEy((int)Math.floor(endPoint[1]));

		return rect;
	}

	public static MMLGraphicText createText(MmlDocument document, MMLGraphicText currentGText, MMLGraphicContext mmlGc, int code, String str, int color, float x, float y) {

		PDTextState textState = mmlGc.getTextState();

		int fontId = lookupFont(document, textState.getFont());
		int textAttrId = lookupTextAttr(document, textState, fontId, color);

		// A glyph joins the current run only if its text attribute id matches and its computed
		// bottom equals the run's bottom after int truncation. Otherwise a new run is built below,
		// and the caller must keep the returned object as its current run.
		if (currentGText != null) {
			// Check same text attribute id with current text instance
			MmlTextAttr textAttr = currentGText.getText().getTextAttr();
			if (textAttr.getId() == textAttrId) {
				// Check same baseline with current text instance
				float fontHeight = (currentGText.getFontHeight() * Math.abs(mmlGc.getScaleY()));
				// The bottom is y plus a quarter of the scaled font height: with font height 12,
				// scale 1 and y 100, bottom is (int)103.0 = 103.
				int bottom = (int)(y + (fontHeight / 4));
				if (currentGText.getText().getBottom() == bottom) {
					// same TextAttr and same baseline => append to current text
					currentGText.getText().appendText(str);
					currentGText.addTextCode(code);
					return currentGText;
				}
			}
		}

		MMLGraphicText newGText = new MMLGraphicText();
		newGText.setTextState(textState);
		newGText.addTextCode(code);
		MmlCtlText newText = new MmlCtlText(document);
		// Math.abs keeps the height positive under a flipped y scale. Top is bottom minus the full
		// height, so for height 12 and y 100 the box runs from 91 to 103.
		float fontHeight = (newGText.getFontHeight() * Math.abs(mmlGc.getScaleY()));
		newText.setTextAttrId(textAttrId);
		newText.setLeft((int)x);
		newText.setBottom((int)(y + (fontHeight / 4)));
		newText.setTop((int)(newText.getBottom() - fontHeight));
		newText.appendText(str);
		newGText.setText(newText);
		return newGText;
	}

	/**
	 * img must be a BufferedImage, or the cast throws ClassCastException. The pixels are
	 * PNG-encoded into a data URI. On a write error the message is logged and null is returned, so
	 * callers must handle a null image. ex and ey are x+width and y+height.
	 */
	public static MmlCtlImage createImage(MmlDocument document, Image img, int x, int y, int width, int height, ImageObserver observer) {

		MmlCtlImage image = new MmlCtlImage(document);

		image.setSx(x);
		image.setSy(y);
		image.setEx(x + width);
		image.setEy(y + height);

        BufferedImage bImage = (BufferedImage)img;

		ByteArrayOutputStream baos = null;
        try {
        	baos = new ByteArrayOutputStream();
            ImageIO.write(bImage, "png", baos);
            baos.flush();
            /*
            data:[<mediatype>][;base64],<data>
            */
            String data = "data:image/png;base64,"+Base64.encodeBase64String(baos.toByteArray());
            image.setData(data);
        } catch ( IOException e ) {
        	logger.warn(e.getMessage());
            return null;
        } finally {
        	if (baos != null) {
        		try {
					baos.close();
				} catch (IOException e) {
					logger.warn(e.getMessage());
				}
        	}
		}

		return image;
	}

	/**
	 * The stroke must be a BasicStroke for the cast. The candidate takes the stroke width and dash
	 * style, and takes the RGB colour only for a plain Color paint; other paints leave the colour
	 * unset. Matching is a linear scan using MmlLineAttr.equals.
	 */
	private static int lookupLineAttr(MmlDocument document, GraphicContext gc) {

		MmlLineAttr lineAttr = new MmlLineAttr();

		BasicStroke stroke = (BasicStroke) gc.getStroke();
		lineAttr.setWidth(stroke.getLineWidth());
		float[] dashArray = stroke.getDashArray();
		lineAttr.setLineDashPatternType(ConvertUtil.getDashStyle(dashArray));

		Paint paint = gc.getPaint();
		if (paint instanceof Color) {
			Color color = (Color)paint;
			// Masking with 0xFFFFFF drops the alpha byte, so 0xFFFF0000 and 0x80FF0000 both store
			// 0xFF0000.
			int colorNum = color.getRGB() & 0xFFFFFF;
			lineAttr.setColor(colorNum);
		} else {
			logger.debug("paint is " + paint.getClass());
		}

		Map<Integer, MmlLineAttr> lineAttrs = document.getLineAttrs();
		for (Iterator<Integer> iterator = lineAttrs.keySet().iterator(); iterator.hasNext();) {
			Integer key = iterator.next();
			MmlLineAttr existAttr = lineAttrs.get(key);
			if (existAttr.equals(lineAttr)) {
				return existAttr.getId();
			}
		}

		// The new id is the count of stored attributes, e.g. 3 when ids 0 to 2 already exist.
		lineAttr.setId(lineAttrs.size());
		document.addLineAttr(lineAttr);

		return lineAttr.getId();
	}

	private static int lookupFaceAttr(MmlDocument document, GraphicContext gc, boolean isFill) {

		MmlFaceAttr faceAttr = new MmlFaceAttr();

		if (isFill) {
			Paint paint = gc.getPaint();

			if (paint instanceof Color) {
				Color color = (Color)paint;

				// Alpha is stored as a 0 to 1 fraction, e.g. 128 / 255 gives about 0.502. The RGB
				// part is masked as for line colours.
				faceAttr.setAlpha(color.getAlpha() / 255.0f);
				int colorNum = color.getRGB() & 0xFFFFFF;
				faceAttr.setColor(colorNum);
			} else if (paint instanceof GradientPaint) {
				logger.debug("paint is " + paint.getClass());
			} else if (paint instanceof TexturePaint) {
				logger.debug("paint is " + paint.getClass());
			} else {
				logger.debug("paint is " + paint.getClass());
			}
		} else {
			// Unfilled shapes get alpha 0 and no colour, so unfilled rectangles can share one face
			// attribute entry.
			faceAttr.setAlpha(0);
		}

		Map<Integer, MmlFaceAttr> faceAttrs = document.getFaceAttrs();
		for (Iterator<Integer> iterator = faceAttrs.keySet().iterator(); iterator.hasNext();) {
			Integer key = iterator.next();
			MmlFaceAttr existAttr = faceAttrs.get(key);
			if (existAttr.equals(faceAttr)) {
				return existAttr.getId();
			}
		}

		faceAttr.setId(faceAttrs.size());
		document.addFaceAttr(faceAttr);

		return faceAttr.getId();
	}

	/**
	 * A font is identified by the family name derived from its descriptor's font name. The
	 * candidate is created with the next free id up front and is registered through addFont only
	 * when no equal font exists.
	 */
	private static int lookupFont(MmlDocument document, PDFont font) {

		PDFontDescriptor fontDesc = font.getFontDescriptor();

		String fontFamily = MMLGraphicText.getFontFamily(fontDesc.getFontName());

		Map<Integer, MmlFont> fonts = document.getFonts();
		MmlFont mmlFont = new MmlFont(fonts.size(), fontFamily);

		for (Iterator<Integer> iterator = fonts.keySet().iterator(); iterator.hasNext();) {
			Integer key = iterator.next();
			MmlFont existfont = fonts.get(key);
			if (existfont.equals(mmlFont)) {
				return existfont.getId();
			}
		}

		document.addFont(mmlFont.getId(), fontFamily);

		return mmlFont.getId();
	}

	/**
	 * Combines font id, colour, size, weight, italic and stretch into one text attribute and
	 * deduplicates it the same way as the other lookups.
	 */
	private static int lookupTextAttr(MmlDocument document, PDTextState textState, int fontId, int color) {

		PDFont font = textState.getFont();
		float fontSize = textState.getFontSize();

		MmlTextAttr textAttr = new MmlTextAttr();
		textAttr.setFontId(fontId);
		textAttr.setColor(color);

		// 소수점 첫째자리까지만 잘라서 저장 (x10)
		textAttr.setFontSize((int)(fontSize * 10));

		PDFontDescriptor fontDesc = font.getFontDescriptor();
		float fWeight = fontDesc.getFontWeight(); // 400 - normal, 700 - bold
		// Weight 700, a forced-bold descriptor, or a 400-weight font drawn with FILL_STROKE each
		// count as bold.
		textAttr.setBold(fWeight >= 600 || fontDesc.isForceBold() || textState.getRenderingMode() == RenderingMode.FILL_STROKE);
		textAttr.setItalic(fontDesc.isItalic());

		String fontStretch = fontDesc.getFontStretch();
		// A stretch name that is unknown or null is not in the list, so the attribute's stretch
		// keeps its default.
		if (FONT_STRETCH_NAMES.contains(fontStretch)) {
			textAttr.setStretch(FONT_STRETCH_PERCENTS[FONT_STRETCH_NAMES.indexOf(fontStretch)]);
		}

		Map<Integer, MmlTextAttr> textAttrs = document.getTextAttrs();
		for (Iterator<Integer> iterator = textAttrs.keySet().iterator(); iterator.hasNext();) {
			Integer key = iterator.next();
			MmlTextAttr existAttr = textAttrs.get(key);
			if (existAttr.equals(textAttr)) {
				return existAttr.getId();
			}
		}

		textAttr.setId(textAttrs.size());
		document.addTextAttr(textAttr);

		return textAttr.getId();
	}

}
