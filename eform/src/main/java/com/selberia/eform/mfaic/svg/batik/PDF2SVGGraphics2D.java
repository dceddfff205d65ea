/*
 * Draws PDF text as SVG text elements gathered under one shared g element, and installs a base64
 * image handler and the stripping group manager in every constructor. Calls must run in order:
 * beginDrawString makes a detached group, each drawString appends one text element, and
 * endDrawString hands the group to the group manager. The first drawString after beginDrawString
 * writes font size, family, fill and opacity on the group and keeps them as a baseline. Later
 * texts set only the values that differ from that baseline. setMixBlendMode marks the manager's
 * current group with multiply blending.
 */
package com.selberia.eform.mfaic.svg.batik;

import java.awt.Font;
import java.awt.geom.AffineTransform;

import org.apache.batik.svggen.CachedImageHandlerBase64Encoder;
import org.apache.batik.svggen.DOMGroupManager;
import org.apache.batik.svggen.ExtensionHandler;
import org.apache.batik.svggen.ImageHandler;
import org.apache.batik.svggen.SVGGeneratorContext;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.svggen.SVGStylingAttributes;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PDF2SVGGraphics2D extends SVGGraphics2D {
	private static final Logger logger = LoggerFactory.getLogger(PDF2SVGGraphics2D.class);

	private static final String CSS_MIX_BLEND_MODE = "mix-blend-mode";
	private static final String BLEND_MODE_MULTIPLY = "multiply";
	
	/**
	 * True between beginDrawString and the first drawString, telling that call to write the
	 * group's baseline attributes.
	 */
	private boolean needToUpdateGroupData = false; 
	private Element group;
	/**
	 * Baseline values compared against each later text; they persist across groups until the next
	 * beginDrawString.
	 */
	private float groupFontSize;
	private String groupFontFamily;
	private String groupColor;
	private float groupOpacity;

	public PDF2SVGGraphics2D(Document domFactory, ImageHandler imageHandler, ExtensionHandler extensionHandler, boolean textAsShapes) {
		super(domFactory, imageHandler, extensionHandler, textAsShapes);
		initCustomDomGroupManager();
	}

	public PDF2SVGGraphics2D(Document domFactory) {
		super(domFactory);
		initCustomDomGroupManager();
	}

	public PDF2SVGGraphics2D(SVGGeneratorContext generatorCtx, boolean textAsShapes) {
		super(generatorCtx, textAsShapes);
		initCustomDomGroupManager();
	}

	public PDF2SVGGraphics2D(SVGGraphics2D g) {
		super(g);
		initCustomDomGroupManager();
	}
	
	/**
	 * SVGStylingAttributes.set is static and shared by every SVGGraphics2D in the JVM, and as a
	 * set it keeps one copy of mix-blend-mode however many instances are built.
	 */
	private void initCustomDomGroupManager() {
		CachedImageHandlerBase64Encoder imageHandler = new CachedImageHandlerBase64Encoder();
		imageHandler.setDOMTreeManager(domTreeManager);
		generatorCtx.setGenericImageHandler(imageHandler);
		CustomDOMGroupManager cdgm = new CustomDOMGroupManager(gc, domTreeManager);
		setDOMGroupManager(cdgm);
		
		// Add mix-blend-mode CSS property
		SVGStylingAttributes.set.add(CSS_MIX_BLEND_MODE);		
	}

	/**
	 * The group is not in the document yet, and drawString needs it to exist.
	 */
	public void beginDrawString() {
		group = getDOMFactory().createElementNS(SVG_NAMESPACE_URI, "g");
		needToUpdateGroupData = true;
	}

	public void drawString(String s, PDFont font, String color, float opacity, float size, float x, float y) {
		AffineTransform txtTxf = transformText(x, y);
		
		Element text = getDOMFactory().createElementNS(SVG_NAMESPACE_URI, "text");
		text.setAttributeNS(null, "x", generatorCtx.doubleString(x));
		text.setAttributeNS(null, "y", generatorCtx.doubleString(y));
		// The group takes the graphics transform; the font transform goes on the text itself.
		if (txtTxf != null) {
			// getMatrix fills m00, m10, m01, m11, m02, m12, which is the a b c d e f order of SVG
			// matrix(); substring(1) drops the leading space.
			double[] m = new double[6];
			txtTxf.getMatrix(m);
			StringBuilder matrix = new StringBuilder();
			for (double value : m) {
				matrix.append(' ').append(generatorCtx.doubleString(value));
			}
			text.setAttributeNS(null, "transform", "matrix(" + matrix.substring(1) + ")");
		}

		// A font without a descriptor, such as a Type 3 font, is named by the font itself.
		PDFontDescriptor fontDesc = font.getFontDescriptor();
		// String.valueOf turns a null font name into the text "null" rather than failing.
		String fontFamily = getFontFamily(fontDesc != null ? fontDesc.getFontName() : String.valueOf(font.getName()));
		
		// 그룹 데이터를 업데이트 해야하는 경우는 "BeginDrawString"을 호출 한 후다.
		if (needToUpdateGroupData) {
			group.setAttributeNS(null, "font-size", Float.toString(size) + "px");
			group.setAttributeNS(null, "font-family", fontFamily);
			group.setAttributeNS(null, "fill", color);
			group.setAttributeNS(null, "fill-opacity", Float.toString(opacity));
			groupFontSize = size;
			groupFontFamily = fontFamily;
			groupColor = color;
			groupOpacity = opacity;
			needToUpdateGroupData = false;
		}
		// 그룹 데이터와 다른 경우에만 설정 한다.
		if (size != groupFontSize) {
			text.setAttributeNS(null, "font-size", Float.toString(size) + "px");
		}
		if (!fontFamily.equals(groupFontFamily)) {
			text.setAttributeNS(null, "font-family", fontFamily);
		}
		// Colors are compared as exact strings, so two spellings of the same color count as
		// different.
		if (!color.equals(groupColor)) {
			text.setAttributeNS(null, "fill", color);
		}
		if (opacity != groupOpacity) {
			text.setAttributeNS(null, "fill-opacity", Float.toString(opacity));
		}
		
		// Weight and style are never put on the group, so each text carries its own; for example,
		// weight 700 gives bold and 500 does not unless force-bold is set.
		if (fontDesc != null && (fontDesc.getFontWeight() >= 600 || fontDesc.isForceBold())) {
			text.setAttributeNS(null, "font-weight", "bold");
		}
		if (fontDesc != null && fontDesc.isItalic()) {
			text.setAttributeNS(null, "font-style", "italic");
		}
		
		text.appendChild(getDOMFactory().createTextNode(s));
		
		// Text reaches the document only once endDrawString adds the group.
		group.appendChild(text);
	}
	
  public void endDrawString() {
		// CustomDOMGroupManager.addElement also strips the rendering-hint attributes from this
		// group; clearing the field means a new beginDrawString is needed before drawing more
		// text.
		domGroupManager.addElement(group, DOMGroupManager.FILL);
		group = null;
  }
	
	/**
	 * Applies to the group that received the most recent added element; the cast holds because
	 * each constructor installs a CustomDOMGroupManager.
	 */
	public void setMixBlendMode() {
		CustomDOMGroupManager cdgm = (CustomDOMGroupManager) domGroupManager;
		Element group = cdgm.getCurrentGroup();
		group.setAttributeNS(null, CSS_MIX_BLEND_MODE, BLEND_MODE_MULTIPLY);
	}
	
	/**
	 * Makes the font transform pivot on (x, y) rather than the origin: translate(x, y), then the
	 * font transform, then translate(-x, -y). Returns that transform, or null for none.
	 */
	private AffineTransform transformText(float x, float y) {
		AffineTransform txtTxf = null;

		// Translate text as a font transform is typically applied at (0,0)
		Font font = getFont();
		if (font != null) {
			txtTxf = font.getTransform();
			// A null or identity transform gives null, so no transform attribute is written. For
			// example, scale 2 pivoting on (10,5) keeps (10,5) in place and maps (11,5) to (12,5).
			if (txtTxf != null && !txtTxf.isIdentity()) {
				AffineTransform t = new AffineTransform();
				t.translate(x, y);
				t.concatenate(txtTxf);
				t.translate(-x, -y);
				txtTxf = t;
			} else {
				txtTxf = null;
			}
		}

		return txtTxf;
	}

	/**
	 * Drops everything up to the last '+', so "ABCDEF+Arial" gives "Arial" and a name without '+'
	 * is returned unchanged.
	 */
	private String getFontFamily(String fontName) {
		String fontFamily = fontName;
		
		int indexOf = fontName.lastIndexOf("+");
		if (indexOf != -1) {
			fontFamily = fontName.substring(indexOf + 1);
		}
		
		return fontFamily;
	}
}
