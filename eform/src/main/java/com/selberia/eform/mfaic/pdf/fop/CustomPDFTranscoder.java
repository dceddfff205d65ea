/*
 * Runs FOP's SVG-to-PDF transcoding with two changes. When CachedFontManager holds font info, that
 * info is given to the PDF graphics and FOP's font configuration is dropped, and both overrides
 * make the same null check so they always agree. Each phase the superclass enters is also recorded
 * on the optional NetCounter: start, image set-up, bridge context and paint.
 */
package com.selberia.eform.mfaic.pdf.fop;

import com.selberia.eform.mfaic.pdf.pdfbox.font.CachedFontManager;
import com.selberia.eform.mfaic.util.NetCounter;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.fop.svg.PDFTranscoder;
import org.w3c.dom.Document;

/**
 * A PDFTranscoder that draws text with the fonts CachedFontManager was initialized with (FOP's
 * own font set-up otherwise), and marks each step of the transcoding on a NetCounter when one is
 * set.
 */
public class CustomPDFTranscoder extends PDFTranscoder {
	/**
	 * Optional. While it is null, setMode does nothing, so transcoding works the same without a
	 * counter.
	 */
	private NetCounter netCounter;

	public void setNetCounter(NetCounter netCounter) {
		this.netCounter = netCounter;
	}

	private void setMode(int mode) {
		if (netCounter != null) {
			netCounter.setMode(mode);
		}
	}

	@Override
	protected void transcode(Document document, String uri, TranscoderOutput output) throws TranscoderException {
		// Marked before super runs, so the start is recorded even if transcoding fails early.
		setMode(NetCounter.MODE_START_SVG2PDF);
		super.transcode(document, uri, output);
	}

	/**
	 * Runs once the PDF graphics exist and before their fonts are set up, so the cached fonts are
	 * handed over here.
	 */
	@Override
	protected void setupImageInfrastructure(String baseURI) {
		setMode(NetCounter.MODE_SVG2PDF_SETUPIMAGEINFRA);
		super.setupImageInfrastructure(baseURI);
		// Without cached font info, the graphics keep whatever font info FOP gave them in super.
		if (CachedFontManager.getFontInfo() != null) {
			graphics.setFontInfo(CachedFontManager.getFontInfo());
		}
	}

	/**
	 * No font configuration when the cached fonts are used, so FOP keeps them.
	 */
	@Override
	protected Configuration getEffectiveConfiguration() {
		if (CachedFontManager.getFontInfo() != null) {
			// Null only while cached font info exists, matching the check in
			// setupImageInfrastructure. Otherwise FOP's own effective configuration is used.
			return null;
		}
		return super.getEffectiveConfiguration();
	}

	@Override
	public BridgeContext createBridgeContext(String svgVersion) {
		// Marked before the bridge context is built, which begins the transcode phase.
		setMode(NetCounter.MODE_SVG2PDF_TRANSCODE);
		return super.createBridgeContext(svgVersion);
	}

	/**
	 * Called when the SVG tree is built, just before it is painted.
	 */
	@Override
	protected void setImageSize(float docWidth, float docHeight) {
		// Set after super, so the paint phase begins only once the image size is stored.
		super.setImageSize(docWidth, docHeight);
		setMode(NetCounter.MODE_SVG2PDF_PAINT);
	}
}
