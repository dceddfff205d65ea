/*
 * Converts an MML markup stream into a PDF document. The input is parsed into MML documents. Each
 * one's fonts are loaded into two caches, and each MML page becomes one PDF page whose controls
 * are dispatched by type to the draw methods. Form-field values and per-page annotations come from
 * an optional form manager, and an optional progress counter is switched between phases. The font
 * caches are instance fields shared by every draw method and cleared only after the PDF is saved,
 * so one generate call should run at a time per instance.
 */
package com.selberia.eform.mfaic.pdf;

import com.selberia.eform.mfaic.MFAIConverter;
import com.selberia.eform.mfaic.common.MFAIGenerator;
import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.image.DataUri;
import com.selberia.eform.mfaic.mml.MML2PDFProcessor;
import com.selberia.eform.mfaic.mml.MmlUtil;
import com.selberia.eform.mfaic.mml.formdata.MmlFormAnnoItem;
import com.selberia.eform.mfaic.mml.formdata.MmlFormManager;
import com.selberia.eform.mfaic.mml.vo.MmlCtl;
import com.selberia.eform.mfaic.mml.vo.MmlCtlChart;
import com.selberia.eform.mfaic.mml.vo.MmlCtlFormField;
import com.selberia.eform.mfaic.mml.vo.MmlCtlFormFieldType;
import com.selberia.eform.mfaic.mml.vo.MmlCtlImage;
import com.selberia.eform.mfaic.mml.vo.MmlCtlLine;
import com.selberia.eform.mfaic.mml.vo.MmlCtlRect;
import com.selberia.eform.mfaic.mml.vo.MmlCtlRoundRect;
import com.selberia.eform.mfaic.mml.vo.MmlCtlText;
import com.selberia.eform.mfaic.mml.vo.MmlCtlTextSub;
import com.selberia.eform.mfaic.mml.vo.MmlCtlType;
import com.selberia.eform.mfaic.mml.vo.MmlDocument;
import com.selberia.eform.mfaic.mml.vo.MmlFaceAttr;
import com.selberia.eform.mfaic.mml.vo.MmlFile;
import com.selberia.eform.mfaic.mml.vo.MmlFont;
import com.selberia.eform.mfaic.mml.vo.MmlLineAttr;
import com.selberia.eform.mfaic.mml.vo.MmlPage;
import com.selberia.eform.mfaic.mml.vo.MmlTextAttr;
import com.selberia.eform.mfaic.pdf.pdfbox.editing.PDFDocument;
import com.selberia.eform.mfaic.pdf.pdfbox.editing.PDFPage;
import com.selberia.eform.mfaic.pdf.pdfbox.editing.PDFTextList;
import com.selberia.eform.mfaic.pdf.pdfbox.editing.PDFTextParameters;
import com.selberia.eform.mfaic.pdf.pdfbox.editing.PDFUnit;
import com.selberia.eform.mfaic.pdf.pdfbox.editing.TextAlign;
import com.selberia.eform.mfaic.pdf.pdfbox.font.CachedFontManager;
import com.selberia.eform.mfaic.util.NetCounter;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns parsed MML controls into PDF drawing calls on a PDFPage. Text-like form fields are first
 * converted to plain text controls so they reuse the text drawing path.
 */
public class MML2PDFGenerator implements MFAIGenerator {

	private static final Logger logger = LoggerFactory.getLogger(MML2PDFGenerator.class);

	/**
	 * Maps the numeric font ids declared by an MML document to loaded fonts. Text attributes
	 * without a font name resolve through this map, and id 0 is the fallback font. It is not
	 * cleared between documents of one input, so an id from an earlier document stays mapped
	 * unless a later document reuses it.
	 */
	private Map<Integer, PDFont> fontMap = new HashMap<Integer, PDFont>();
	/**
	 * Caches loaded fonts by name, so a font shared by several ids or documents is loaded only
	 * once per generate call.
	 */
	private Map<String, PDFont> fontNameMap = new HashMap<String, PDFont>();
	
	/**
	 * Supplies field values, check states and page annotations. While null, value-driven fields
	 * draw nothing or their unset state, and no annotations are added.
	 */
	private MmlFormManager formManager = null;
	/**
	 * Optional progress tracker; each generate phase sets its mode only when this is non-null.
	 */
	private NetCounter netCounter = null;
	
	/**
	 * Must be called before generate for form values and annotations to appear in the output.
	 */
	public void setUserData(MmlFormManager formManager) {
		this.formManager = formManager;
	}

	public void setNetCounter(NetCounter netCounter) {
		this.netCounter = netCounter;
	}

	/**
	 * Same as the three-argument form with the sample barcode turned off.
	 */
	@Override
	public void generate(InputStream is, OutputStream os) throws MFAICException {
		this.generate(is, os, false);
	}

	/**
	 * Builds the whole PDF in memory and writes it to os only after every page is drawn. Any
	 * MFAICException from a draw method aborts generation, and nothing is saved. The streams are
	 * not closed here; the caller owns them.
	 */
	public void generate(InputStream is, OutputStream os, boolean printBarcode) throws MFAICException {

		if (netCounter != null) {
			netCounter.setMode(NetCounter.MODE_FORM_PARSING);
		}
		MML2PDFProcessor processor = new MML2PDFProcessor();
		processor.process(is);
		MmlFile mmlFile = processor.getMmlFile();
		// An input that parses to no documents is rejected before a PDF is created, so an empty
		// PDF is never produced.
		if (mmlFile == null || mmlFile.getDocuments().isEmpty()) {
			throw new MFAICException(MFAICError.INVALID_MML_FORMAT);
		}

		PDFEditor pdfEditor = new PDFEditor();
		PDFDocument pdfDocument = pdfEditor.getPDFDocument();
		pdfDocument.create();

		// currentPageIndex is 1-based and restarts at each MML document. Page-number text and
		// annotation lookup therefore count pages within the current document, not across the
		// whole output.
		int currentPageIndex = 0;
		int pageCount = 0;
		boolean isFirstPage = true;
		// Collects the PDFs rendered from chart SVGs. They stay open until the output has been
		// saved, because the form objects placed on pages are built from them.
		List<PDDocument> formXObjects = new ArrayList<PDDocument>();
		for (MmlDocument mmlDocument : mmlFile.getDocuments()) {
			List<MmlPage> mmlPages = mmlDocument.getPages();
			currentPageIndex = 0;

			if (netCounter != null) {
				netCounter.setMode(NetCounter.MODE_LOAD_FONT);
			}
			// Load Fonts;
			Map<Integer, MmlFont> mmlFonts = mmlDocument.getFonts();
			// Fonts must all be loaded before any page of this document is drawn, since getFont
			// only reads the caches or falls back to id 0.
			if (mmlFonts != null) {
				for (Map.Entry<Integer, MmlFont> mmlFontSet : mmlFonts.entrySet()) {
					int key = mmlFontSet.getKey();
					MmlFont mmlFont = mmlFontSet.getValue();

					String fontName = mmlFont.getName();
					if (logger.isInfoEnabled()) {
						logger.info("Loading Fonts ============= : " + fontName);
					}
					// A name already cached only gets a new id mapping. For example, ids 1 and 2
					// both naming the same font share one loaded PDFont.
					if (fontNameMap.get(fontName) == null) {
						PDFont pdFont = pdfDocument.loadFont(fontName);
						fontMap.put(key, pdFont);
						fontNameMap.put(fontName, pdFont);
					} else {
						PDFont pdFont = fontNameMap.get(fontName);
						fontMap.put(key, pdFont);
					}
					if (logger.isInfoEnabled()) {
						logger.info(String.format("Loaded Fonts ============= : [%d]%s", key, fontName));
					}
				}
			}

			if (netCounter != null) {
				netCounter.setMode(NetCounter.MODE_MAKE_PDF);
			}
			pageCount = mmlPages.size();
			for (MmlPage mmlPage : mmlPages) {
				currentPageIndex++;
				// A width or height that is not positive falls back to 8270 or 11690 thousandths
				// of an inch, which is 8.27 by 11.69 inches (A4 portrait).
				PDFPage pdfPage = pdfDocument.addPage(mmlPage.getWd() > 0 ? mmlPage.getWd() : 8270, 
						mmlPage.getHt() > 0 ? mmlPage.getHt() : 11690, 250.29f, PDFUnit.THOUSAND_INCH);
				List<MmlCtl> mmlCtls = mmlPage.getControls();
				for (MmlCtl mmlCtl : mmlCtls) {
					MmlCtlType mmlCtlType = mmlCtl.getCtlType();
					switch (mmlCtlType) {
					case CTL_RA: {
						this.drawRect((MmlCtlRect) mmlCtl, pdfPage);
						break;
					}
					case CTL_RR: {
						this.drawRoundRect((MmlCtlRoundRect) mmlCtl, pdfPage);
						break;
					}
					case CTL_TL: {
						MmlCtlText ctlText = (MmlCtlText) mmlCtl;
						// Text with sub-runs is drawn as one list of separately styled pieces.
						// Only plain text gets page-number substitution.
						if (ctlText.hasTextSubs()) {
							this.drawTextList(ctlText, pdfPage);
						} else {
							// When the ft flag is 1, the text is treated as a page-number template
							// and overwritten in the control itself. For example, the third page
							// of a five-page document formats with 3 and 5.
							if (ctlText.getFt() == 1) {
								String pageFormat = MmlUtil.formatPageNums(ctlText.getText(), currentPageIndex, pageCount);
								ctlText.setText(pageFormat);
							}
							this.drawText(ctlText, pdfPage);
						}
						break;
					}
					case CTL_LN: {
						this.drawLine((MmlCtlLine) mmlCtl, pdfPage);
						break;
					}
					// Controls of this type are only logged to standard output; nothing is drawn
					// for them.
					case CTL_TX: {
						System.out.println("CTL_TX =============");
						break;
					}
					case CTL_IM: {
						this.drawImage((MmlCtlImage) mmlCtl, pdfPage);
						break;
					}
					// Charts are converted from SVG to a one-page PDF in memory, then stamped onto
					// this page as a form object at the chart's position and size.
					case CTL_CT: {
						MmlCtlChart ctlChart = (MmlCtlChart) mmlCtl;
						try {
							// The SVG text is encoded as UTF-8 bytes, because the converter reads
							// a byte stream.
							InputStream isSVG = new ByteArrayInputStream(ctlChart.getData().getBytes("UTF-8"));
							ByteArrayOutputStream baos = new ByteArrayOutputStream();

							MFAIConverter.convertSVG2PDF(isSVG, baos, ctlChart.getWidth(), ctlChart.getHeight(),
									PDFUnit.THOUSAND_INCH);
							PDDocument doc = PDDocument.load(baos.toByteArray());
							formXObjects.add(doc);
							PDFormXObject form = PDFPage.createPDFormXObject(doc);

							pdfPage.addXFormObject(form, ctlChart.getSx(), ctlChart.getSy(), ctlChart.getWidth(),
									ctlChart.getHeight());

						} catch (UnsupportedEncodingException e) {
							throw new MFAICException(
									MFAICError.UNSUPPORTED_ENCODING_EXCEPTION, e);
						} catch (IOException e) {
							throw new MFAICException(MFAICError.IO_EXCEPTION, e);
						}
						break;
					}
					case CTL_FF: {
						this.drawFormField((MmlCtlFormField) mmlCtl, pdfPage);
						break;
					}
					// Unknown control types are skipped after a console message, so the rest of
					// the page is still drawn.
					default: {
						System.out.println("Unknown =============");
						break;
					}
					}
				}

				// Annotations are drawn after all controls, so they appear on top of the page
				// content. Because the index restarts per document, page 1 of every MML document
				// receives the annotation list stored for page 1.
				if (formManager != null) {
					List<MmlFormAnnoItem> annoItems = formManager.getPageAnno(currentPageIndex);
					if (annoItems != null && !annoItems.isEmpty()) {
						for (MmlFormAnnoItem item : annoItems) {
							// The type code is compared after trimming and ignoring case. "pl"
							// draws a polyline from a parsed point list, "mm" draws a text memo
							// box, and anything else is only logged.
							if ("pl".equalsIgnoreCase(item.getTy().trim())) {
								try {
									float width = item.getWd();
									Color lineColor = MmlUtil.getColor(item.getLc());
									float alpha = item.getAl();
									List<Point2D.Float> ptList = MmlUtil.getPointList(item.getDt());
									pdfPage.drawPolyLine(ptList, lineColor, width, alpha);
								} catch (NumberFormatException nfe) {
									if (logger.isDebugEnabled()) {
										logger.debug("Invalid float value", nfe);
									}
								} catch (Exception e) {
									if (logger.isDebugEnabled()) {
										logger.debug("Invalid PolyLine", e);
									}
								}
							} else if ("mm".equalsIgnoreCase(item.getTy().trim())) {
								try {
									float x = item.getX(); // x
									float y = item.getY(); // y
									float w = item.getW(); // w
									float h = item.getH(); // h
									String fn = item.getFn(); // font
									float pt = item.getPt(); // size
									Color color = MmlUtil.getColor(item.getCl()); // color
									boolean isBold = item.isCb();
									boolean isItalic = item.isCi();
									boolean isUnderline = item.isCu();
									boolean isStrike = item.isCs();
									int ha = item.getHa(); // ha
									String vl = item.getVl(); // vl
									
									boolean hasBorder = item.isSb();
									boolean hasFill = item.isDb();
									
									// The memo font is resolved by name through loadFont, which
									// shares the name cache with the control text.
									PDFTextParameters params = new PDFTextParameters();
									PDFont pdFont = this.loadFont(pdfDocument, fn);
									params.setText(vl);
									params.setFontInfo(pdFont, pt);
									params.setRect(x, y, w, h);
									params.setColor(color);
									params.setBold(isBold);
									params.setUnderline(isUnderline);
									params.setItalic(isItalic);
									params.setStrike(isStrike);
									
									// Memo text is always centred vertically. ha 1 centres it
									// horizontally, 2 right-aligns it, and every other value
									// left-aligns it.
									if (ha == 1) {
										params.setTextAlign(TextAlign.CENTER);
									} else if (ha == 2) {
										params.setTextAlign(TextAlign.RIGHT_CENTER);
									} else {
										params.setTextAlign(TextAlign.LEFT_CENTER);
									}
									
									// A failure building or drawing the memo is swallowed and
									// logged at debug level, like the polyline case.
									pdfPage.drawMemo(params, hasFill, hasBorder);
								} catch (Exception e) {
									if (logger.isDebugEnabled()) {
										logger.debug("Invalid Memo", e);
									}
								}
							} else {
								logger.info(String.format("Invalid anno type: %s", item.getTy().trim()));
							}
						}
					}
				}
				
				// isFirstPage is set once for the whole output, not per document, so the barcode
				// appears only on the very first page generated.
				if (isFirstPage) {
					if (printBarcode) {

						InputStream isBarcode = null;
						// The barcode width comes from the A4 page width, not from this page's
						// size. The image spans that width less 40, starting at x 20.
						float width = PDRectangle.A4.getWidth();
						try {
							// The image is read from the classpath. A missing resource or read
							// failure is logged, and the page is left without the barcode.
							isBarcode = MML2PDFGenerator.class.getResourceAsStream("/com/selberia/eform/mfaic/barcode_sample.png");
							pdfPage.addImageWithOriginCood(IOUtils.toByteArray(isBarcode), "iamge/png", 20, 40, width - 40, 30);
						} catch (IOException e) {
							logger.info("Cannot find barcode_sample.png", e);
						} finally {
							// The resource stream is closed in finally so it is released whether
							// or not the image was added. A failure while closing is ignored.
							if (isBarcode != null) {
								try {
									isBarcode.close();
									isBarcode = null;
								} catch (IOException e) {
								}
							}
						}
					}
					isFirstPage = false;
				}

			}
		}

		if (netCounter != null) {
			netCounter.setMode(NetCounter.MODE_SAVE_PDF);
		}
		// The output document is saved and closed before the chart documents are closed, since its
		// pages refer to content from them.
		pdfDocument.save(os);
		pdfDocument.close();

		// The font caches are cleared so a later generate call on this instance loads fonts into
		// its own new PDF document.
		fontMap.clear();
		fontNameMap.clear();

		// One failing close stops the loop and reports an IO error, and any later chart documents
		// in the list are not closed.
		try {
			// Close cached form xobjects.
			for (PDDocument doc : formXObjects) {
				doc.close();
			}
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}

	/**
	 * The control's data string is parsed as a data URI using ISO-8859-1. The decoded bytes and
	 * their MIME type are then placed in the control's rectangle.
	 */
	public void drawImage(MmlCtlImage ctlImage, PDFPage pdfPage) throws MFAICException {
		String imageData = ctlImage.getData();
		DataUri dataUri = DataUri.parse(imageData, Charset.forName("ISO-8859-1"));
		pdfPage.addImage(dataUri.getData(), dataUri.getMime(), ctlImage.getSx(), ctlImage.getSy(), ctlImage.getWidth(),
				ctlImage.getHeight());
	}

	/**
	 * A missing line attribute is a format error. A width of zero or less draws nothing, and the
	 * dash pattern type comes from the attribute.
	 */
	public void drawLine(MmlCtlLine ctlLine, PDFPage pdfPage) throws MFAICException {
		MmlLineAttr mmlLineAttr = ctlLine.getLineAttr();
		if (mmlLineAttr == null) {
			throw new MFAICException(MFAICError.INVALID_MML_FORMAT, "No LineAttr");
		}

		Color color = new Color(mmlLineAttr.getColor());
		float lineWidth = mmlLineAttr.getWidth();

		if (lineWidth > 0.0f) {
			pdfPage.drawLine(ctlLine.getSx(), ctlLine.getSy(), ctlLine.getEx(), ctlLine.getEy(), color, lineWidth,
					mmlLineAttr.getLineDashPatternType());
		}
	}

	/**
	 * Both line and face attributes are required here; a missing one is a format error.
	 */
	public void drawRect(MmlCtlRect ctlRect, PDFPage pdfPage) throws MFAICException {
		MmlLineAttr mmlLineAttr = ctlRect.getLineAttr();
		if (mmlLineAttr == null) {
			throw new MFAICException(MFAICError.INVALID_MML_FORMAT, "No LineAttr");
		}

		MmlFaceAttr mmlFaceAttr = ctlRect.getFaceAttr();
		if (mmlFaceAttr == null) {
			throw new MFAICException(MFAICError.INVALID_MML_FORMAT, "No FaceAttr");
		}

		Color color = new Color(mmlLineAttr.getColor());
		float lineWidth = mmlLineAttr.getWidth();
		float alpha = mmlFaceAttr.getAlpha();
		Color bkColor = new Color(mmlFaceAttr.getColor());

		// An alpha of zero means no fill, and then only the outline is drawn, and only if its
		// width is positive. Any other alpha draws a filled rectangle with the given opacity,
		// passing the outline width even when it is zero.
		if (alpha == 0.0f) { // Transparent Fill
			if (lineWidth > 0.0f) {
				pdfPage.drawRect(ctlRect.getSx(), ctlRect.getSy(), ctlRect.getWidth(), ctlRect.getHeight(), lineWidth,
						color);
			}
		} else {
			pdfPage.drawRect(ctlRect.getSx(), ctlRect.getSy(), ctlRect.getWidth(), ctlRect.getHeight(), lineWidth, color,
					bkColor, alpha);
		}
	}

	/**
	 * Unlike drawRect, a missing face attribute is allowed here. It is treated as transparent
	 * white fill and is logged as an error unless cl is 2.
	 */
	public void drawRoundRect(MmlCtlRoundRect ctlRect, PDFPage pdfPage) throws MFAICException {
		MmlLineAttr mmlLineAttr = ctlRect.getLineAttr();
		if (mmlLineAttr == null) {
			throw new MFAICException(MFAICError.INVALID_MML_FORMAT, "No LineAttr");
		}

		MmlFaceAttr mmlFaceAttr = ctlRect.getFaceAttr();
		if (mmlFaceAttr == null) {
			if (ctlRect.getCl() != 2) {
				logger.error("RoundRect has no face Attributes");
			}
		}

		Color color = new Color(mmlLineAttr.getColor());
		float lineWidth = mmlLineAttr.getWidth();
		float alpha;
		Color bkColor;

		// With no face attribute, alpha 0 routes the shape to the unfilled branch below.
		if (mmlFaceAttr == null) {
			alpha = 0;
			bkColor = Color.WHITE;
		} else {
			alpha = mmlFaceAttr.getAlpha();
			bkColor = new Color(mmlFaceAttr.getColor());
		}

		// The aw and ah values are passed unchanged to the page's rounded-rectangle call together
		// with cl.
		int aw = ctlRect.getAw();
		int ah = ctlRect.getAh();

		// With no fill and no positive line width, the shape is still passed to the page when cl
		// is 1 or 2, and skipped for other cl values.
		if (alpha == 0.0f) { // Transparent fill
			if (lineWidth > 0.0f) {
				pdfPage.drawRoundRect(ctlRect.getSx(), ctlRect.getSy(), ctlRect.getWidth(), ctlRect.getHeight(), lineWidth,
						color, aw, ah, ctlRect.getCl());
			} else {
				if (ctlRect.getCl() == 1 || ctlRect.getCl() == 2) {
					pdfPage.drawRoundRect(ctlRect.getSx(), ctlRect.getSy(), ctlRect.getWidth(), ctlRect.getHeight(),
							lineWidth, color, aw, ah, ctlRect.getCl());
				}
			}
		} else {
			pdfPage.drawRoundRect(ctlRect.getSx(), ctlRect.getSy(), ctlRect.getWidth(), ctlRect.getHeight(), lineWidth,
					color, bkColor, aw, ah, ctlRect.getCl(), alpha);
		}
	}

	/**
	 * A missing text attribute is a format error, and null or empty text returns without drawing.
	 * The font comes from getFont, so the control's font name wins over the attribute's font id.
	 */
	public void drawText(MmlCtlText ctlText, PDFPage pdfPage) throws MFAICException {
		MmlTextAttr mmlTextAttr = ctlText.getTextAttr();
		if (mmlTextAttr == null) {
			throw new MFAICException(MFAICError.INVALID_MML_FORMAT, "No TextAttr");
		}

		String text = ctlText.getText();
		if (text == null || text.isEmpty()) {
			return;
		}

		PDFTextParameters textParam = new PDFTextParameters();
		textParam.setText(ctlText.getText());
		textParam.setRect(ctlText.getLeft(), ctlText.getTop(), ctlText.getWidth(), ctlText.getHeight());

		PDFont pdFont = this.getFont(pdfPage.getPDFDocument(), ctlText.getFn(), mmlTextAttr);
		// The MML font size is divided by ten before use. For example, a stored 120 becomes 12.
		textParam.setFontInfo(pdFont, mmlTextAttr.getFontSize() / 10);
		textParam.setBold(mmlTextAttr.isBold());
		textParam.setUnderline(mmlTextAttr.isUnderline());
		textParam.setColor(new Color(mmlTextAttr.getColor()));
		int ha = ctlText.getHorizontalAlign();
		// The horizontal alignment code comes from the control, and the text is always centred
		// vertically (va 1). For example, ha 2 yields RIGHT_CENTER.
		textParam.setTextAlign(getTextAlign(ha, 1));
		textParam.setStretch(mmlTextAttr.getStretch());
		textParam.setCharSpace(ctlText.getCharSpace());
		pdfPage.addText(textParam);

	}

	/**
	 * Like drawText, but it lays text out over several lines in the rectangle. It has no
	 * empty-text check, so null or empty text is passed on to the page unchanged.
	 */
	public void drawTextArea(MmlCtlText ctlText, PDFPage pdfPage) throws MFAICException {
		MmlTextAttr mmlTextAttr = ctlText.getTextAttr();
		if (mmlTextAttr == null) {
			throw new MFAICException(MFAICError.INVALID_MML_FORMAT, "No TextAttr");
		}

		PDFTextParameters textParam = new PDFTextParameters();
		textParam.setText(ctlText.getText());
		textParam.setRect(ctlText.getLeft(), ctlText.getTop(), ctlText.getWidth(), ctlText.getHeight());

		PDFont pdFont = getFont(pdfPage.getPDFDocument(), ctlText.getFn(), mmlTextAttr);
		textParam.setFontSize(mmlTextAttr.getFontSize() / 10);
		textParam.setPdFont(pdFont);
		textParam.setBold(mmlTextAttr.isBold());
		textParam.setUnderline(mmlTextAttr.isUnderline());
		textParam.setColor(new Color(mmlTextAttr.getColor()));
		int ha = ctlText.getHorizontalAlign();
		textParam.setTextAlign(getTextAlign(ha, 1));
		textParam.setStretch(mmlTextAttr.getStretch());
		textParam.setCharSpace(ctlText.getCharSpace());
		pdfPage.addMultilineText(textParam);
	}

	/**
	 * Draws a label next to a state image chosen by type, such as a radio or check mark. Empty or
	 * null text is replaced by "" and written back into the control, so the image is drawn even
	 * without a label.
	 */
	public void drawImageText(MmlCtlText ctlText, PDFPage pdfPage, int type) throws MFAICException {
		MmlTextAttr mmlTextAttr = ctlText.getTextAttr();
		if (mmlTextAttr == null) {
			throw new MFAICException(MFAICError.INVALID_MML_FORMAT, "No TextAttr");
		}

		PDFTextParameters textParam = new PDFTextParameters();
		String text = ctlText.getText();
		if (text == null || text.isEmpty()) {
			text = "";
			ctlText.setText(text);
		}

		textParam.setText(ctlText.getText());
		textParam.setRect(ctlText.getLeft(), ctlText.getTop(), ctlText.getWidth(), ctlText.getHeight());

		PDFont pdFont = this.getFont(pdfPage.getPDFDocument(), ctlText.getFn(), mmlTextAttr);
		textParam.setFontInfo(pdFont, mmlTextAttr.getFontSize() / 10);
		textParam.setBold(mmlTextAttr.isBold());
		textParam.setUnderline(mmlTextAttr.isUnderline());
		textParam.setColor(new Color(mmlTextAttr.getColor()));
		int ha = ctlText.getHorizontalAlign();
		textParam.setTextAlign(getTextAlign(ha, 1));
		textParam.setStretch(mmlTextAttr.getStretch());
		textParam.setCharSpace(ctlText.getCharSpace());

		pdfPage.addImageText(textParam, type);
	}

	/**
	 * Each sub-run is added to one list at its own rectangle with its own font, style and colour.
	 * The list takes the parent's horizontal alignment, centred vertically. Character spacing
	 * comes from the parent control for every sub-run, not from the sub-run.
	 */
	public void drawTextList(MmlCtlText ctlText, PDFPage pdfPage) throws MFAICException {
		PDFTextList pdfTextList = new PDFTextList(ctlText.getRectangle());
		int ha = ctlText.getHorizontalAlign();
		pdfTextList.setTextAlign(getTextAlign(ha, 1));

		List<MmlCtlTextSub> ctlTextSubs = ctlText.getTextSubs();
		for (MmlCtlTextSub ctlTextSub : ctlTextSubs) {
			MmlTextAttr mmlTextAttr = ctlTextSub.getTextAttr();
			// A single sub-run without text attributes fails the whole control, and the list is
			// never added to the page.
			if (mmlTextAttr == null) {
				throw new MFAICException(MFAICError.INVALID_MML_FORMAT, "No TextAttr");
			}

			PDFTextParameters textParam = pdfTextList.addItem(ctlTextSub.getText(), ctlTextSub.getRectangle());
			textParam.setBold(mmlTextAttr.isBold());
			textParam.setUnderline(mmlTextAttr.isUnderline());
			textParam.setStretch(mmlTextAttr.getStretch());
			textParam.setColor(new Color(mmlTextAttr.getColor()));
			PDFont pdFont = getFont(pdfPage.getPDFDocument(), ctlTextSub.getFn(), mmlTextAttr);
			textParam.setPdFont(pdFont);

			textParam.setFontSize(mmlTextAttr.getFontSize() / 10);
			textParam.setCharSpace(ctlText.getCharSpace());
		}

		pdfPage.addText(pdfTextList);
	}

	/**
	 * Chooses how to render a form field from its type. Most types read their value from the form
	 * manager by form id and field id. A break inside an inner if leaves the whole switch, so a
	 * missing value draws nothing for that field.
	 */
	public void drawFormField(MmlCtlFormField ctlFormField, PDFPage pdfPage) throws MFAICException {
		MmlCtlFormFieldType formFieldType = ctlFormField.getType();

		boolean isInfoEnabled = logger.isInfoEnabled();
		switch (formFieldType) {
		// Text fields draw only with a form manager and a non-empty value. A missing value is
		// logged as a warning and skipped.
		case FF_TEXTFIELD: {
			String txtValue = "";
			if (formManager != null) {
				txtValue = formManager.getFieldValue(ctlFormField.getFormId(), ctlFormField.getId());
				if (txtValue == null || txtValue.isEmpty()) {
					if (logger.isWarnEnabled()) {
						logger.warn(String.format("[NoTextData] FormId: %s, FieldId: %s", ctlFormField.getFormId(),
								ctlFormField.getId()));
					}
					break;
				}
				// Password values are masked through the regex ".", so every character except line
				// terminators becomes '*'. For example, "abc1" draws as "****".
				if (ctlFormField.isPassword()) {
					txtValue = txtValue.replaceAll(".", "*");
				}
				this.drawFFTextField(ctlFormField, txtValue, pdfPage);
			}
			break;
		}
		case FF_TEXTAREA: {
			String txtValue = "";
			if (formManager != null) {
				txtValue = formManager.getFieldValue(ctlFormField.getFormId(), ctlFormField.getId());
				if (txtValue == null || txtValue.isEmpty()) {
					if (logger.isWarnEnabled()) {
						logger.warn(String.format("[NoTextData] FormId: %s, FieldId: %s", ctlFormField.getFormId(),
								ctlFormField.getId()));
					}
					break;
				}
				this.drawFFTextArea(ctlFormField, txtValue, pdfPage);
			}
			break;
		}
		// Check boxes are always drawn. Without a form manager, or if it reports false, they show
		// the unchecked image.
		case FF_CHECK: {
			boolean checked = false;
			if (formManager != null) {
				checked = formManager.getFieldCheck(ctlFormField.getFormId(), ctlFormField.getId());
			}
			drawFFCheck(ctlFormField, checked, pdfPage);
			break;
		}
		// A radio button's value is stored under its group id. The button is on when that value
		// equals the button's own value or, failing that, its id. For example, a group value "B"
		// selects the button whose value or id is "B", and every other button in the group draws
		// off.
		case FF_RADIOBUTTON: {
			boolean selected = false;
			if (formManager != null) {
				String value = formManager.getFieldValue(ctlFormField.getFormId(), ctlFormField.getGroupId());
				if (value == null || value.isEmpty()) {
					if (logger.isWarnEnabled()) {
						logger.warn(String.format("[FF_RADIOBUTTON]Value Not Found: FormId(%s), GroupId(%s)",
								ctlFormField.getFormId(), ctlFormField.getGroupId()));
					}
				} else {
					selected = value.equals(ctlFormField.getValue());
					if (!selected) {
						selected = value.equals(ctlFormField.getId());
					}
				}
			}

			this.drawFFRadioButton(ctlFormField, selected, pdfPage);
			break;
		}

		// A combo box is drawn as static text of its selected value. A missing value is logged
		// only at info level.
		case FF_COMBO: {
			String txtValue = "";
			if (formManager != null) {
				txtValue = formManager.getFieldValue(ctlFormField.getFormId(), ctlFormField.getId());
				if (txtValue == null || txtValue.isEmpty()) {
					if (isInfoEnabled) {
						logger.info(String.format("[NoTextData] FormId: %s, FieldId: %s", ctlFormField.getFormId(),
								ctlFormField.getId()));
					}
					break;
				}
				this.drawFFTextField(ctlFormField, txtValue, pdfPage);
			}
			break;
		}
		// A signature is skipped only when its value is null; an empty string goes on to the
		// decoding branch. Values starting with "data:" in any case are parsed as data URIs, and
		// all others are Base64-decoded and placed as PNG in the field's rectangle.
		case FF_SIGNATURE: {
			String value = "";
			if (formManager != null) {
				value = formManager.getFieldValue(ctlFormField.getFormId(), ctlFormField.getId());
				if (value == null) {
					logger.warn(String.format("[FF_SIGNATURE]Value Not Found: FormId(%s), Id(%s)",
							ctlFormField.getFormId(), ctlFormField.getId()));
					break;
				}
				if (value.toLowerCase().startsWith("data:")) {
					DataUri dataUri = DataUri.parse(value, Charset.forName("ISO-8859-1"));
					pdfPage.addImage(dataUri.getData(), dataUri.getMime(), ctlFormField.getLeft(), ctlFormField.getTop(),
							ctlFormField.getWidth(), ctlFormField.getHeight());
				} else {
					byte[] image = Base64.decodeBase64(value);
					if (image != null) {
						pdfPage.addImage(image, "image/png", ctlFormField.getLeft(), ctlFormField.getTop(),
								ctlFormField.getWidth(), ctlFormField.getHeight());
					} else {
						if (isInfoEnabled) {
							logger.info(String.format("[FF_SIGNATURE]No decoed data: FormId(%s), Id(%s)",
									ctlFormField.getFormId(), ctlFormField.getId()));
						}
					}
				}

			}
			break;
		}
		// An image field works like a signature, except that an empty value is also skipped.
		case FF_IMAGE: {
			String value = "";
			if (formManager != null) {
				value = formManager.getFieldValue(ctlFormField.getFormId(), ctlFormField.getId());
				if (value == null || value.isEmpty()) {
					if (isInfoEnabled) {
						logger.info(String.format("[FF_IMAGE]Value Not Found: FormId(%s), Id(%s)",
								ctlFormField.getFormId(), ctlFormField.getId()));
					}
					break;
				}

				if (value.toLowerCase().startsWith("data:")) {
					DataUri dataUri = DataUri.parse(value, Charset.forName("ISO-8859-1"));
					pdfPage.addImage(dataUri.getData(), dataUri.getMime(), ctlFormField.getLeft(), ctlFormField.getTop(),
							ctlFormField.getWidth(), ctlFormField.getHeight());
				} else {
					byte[] image = Base64.decodeBase64(value);
					if (image != null) {
						pdfPage.addImage(image, "image/png", ctlFormField.getLeft(), ctlFormField.getTop(),
								ctlFormField.getWidth(), ctlFormField.getHeight());
					} else {
						if (isInfoEnabled) {
							logger.info(String.format(
									"[FF_IMAGE] Cannot decode image by Base64.decodeBase64 : FormId(%s), Id(%s)",
									ctlFormField.getFormId(), ctlFormField.getGroupId()));
						}
					}
				}
			}
			break;
		}
		// Submit buttons are drawn whatever the form manager holds.
		case FF_SUBMIT: {
			drawFFSubmit(ctlFormField, pdfPage);
			break;
		}

		// A file field shows its stored value as text, and shows nothing when the value is null or
		// empty or there is no form manager.
		case FF_FILE: {
			String txtValue = "";
			if (formManager != null) {
				txtValue = formManager.getFieldValue(ctlFormField.getFormId(), ctlFormField.getId());
			}

			if (txtValue != null && !txtValue.isEmpty()) {
				this.drawFFTextField(ctlFormField, txtValue, pdfPage);
			}
			break;
		}

		// The pen field's background text is drawn first, so the pen image decoded below is placed
		// over it in the same rectangle. A missing background text is only a warning.
		case FF_PEN: {
			String value = "";
			String backgroundText = ctlFormField.getBt();
			if (backgroundText != null && !backgroundText.isEmpty()) {
				this.drawFFTextField(ctlFormField, backgroundText, pdfPage);
			} else {
				if (logger.isWarnEnabled()) {
					logger.warn(String.format("[NoTextData] FormId: %s, FieldId: %s", ctlFormField.getFormId(),
							ctlFormField.getId()));
				}
			}

			if (formManager != null) {
				value = formManager.getFieldValue(ctlFormField.getFormId(), ctlFormField.getId());
				if (value == null) {
					logger.warn(String.format("[FF_PEN]Value Not Found: FormId(%s), Id(%s)", ctlFormField.getFormId(),
							ctlFormField.getId()));
					break;
				}
				if (value.toLowerCase().startsWith("data:")) {
					DataUri dataUri = DataUri.parse(value, Charset.forName("ISO-8859-1"));
					pdfPage.addImage(dataUri.getData(), dataUri.getMime(), ctlFormField.getLeft(), ctlFormField.getTop(),
							ctlFormField.getWidth(), ctlFormField.getHeight());
				} else {
					byte[] image = Base64.decodeBase64(value);
					if (image != null) {
						pdfPage.addImage(image, "image/png", ctlFormField.getLeft(), ctlFormField.getTop(),
								ctlFormField.getWidth(), ctlFormField.getHeight());
					} else {
						if (isInfoEnabled) {
							logger.info(String.format("[FF_PEN]No decoed data: FormId(%s), Id(%s)",
									ctlFormField.getFormId(), ctlFormField.getId()));
						}
					}
				}
			}
			break;
		}
		// Unknown field types get a placeholder box with a label instead of failing the document.
		default: {
			logger.error("Unknown FormFieldType!!!");
			drawFormFieldDummy(ctlFormField, "Unknown FormField", pdfPage);
		}
		}
	}

	/**
	 * Checks the text attribute here so a missing one is reported with the field id. The field is
	 * then converted to a text control carrying the given value and drawn by drawText.
	 */
	public void drawFFTextField(MmlCtlFormField ctlFormField, String text, PDFPage pdfPage) throws MFAICException {
		MmlTextAttr textAttr = ctlFormField.getTextAttr();
		if (textAttr == null) {
			logger.error("FFTextField has no TextAttr:" + ctlFormField.getId());
			throw new MFAICException(MFAICError.INVALID_MML_FORMAT, "No TextAttr");
		}

		MmlCtlText mmlCtlText = ctlFormField.toCtlText();
		mmlCtlText.setText(text);

		this.drawText(mmlCtlText, pdfPage);
	}

	/**
	 * Same conversion as drawFFTextField, but drawn as multi-line text through drawTextArea.
	 */
	public void drawFFTextArea(MmlCtlFormField ctlFormField, String text, PDFPage pdfPage) throws MFAICException {
		MmlTextAttr textAttr = ctlFormField.getTextAttr();
		if (textAttr == null) {
			logger.error("FFTextField has no TextAttr:" + ctlFormField.getId());
			throw new MFAICException(MFAICError.INVALID_MML_FORMAT, "No TextAttr");
		}
		MmlCtlText mmlCtlText = ctlFormField.toCtlText();
		mmlCtlText.setText(text);
		this.drawTextArea(mmlCtlText, pdfPage);
	}

	/**
	 * The label becomes the text next to the radio image, and selected picks the on or off image.
	 */
	public void drawFFRadioButton(MmlCtlFormField ctlFormField, boolean selected, PDFPage pdfPage) throws MFAICException {
		MmlTextAttr textAttr = ctlFormField.getTextAttr();
		if (textAttr == null) {
			logger.error("FFRadioButton has no TextAttr:" + ctlFormField.getId());
			throw new MFAICException(MFAICError.INVALID_MML_FORMAT, "No TextAttr");
		}
		MmlCtlText mmlCtlText = ctlFormField.toCtlText();
		mmlCtlText.setText(ctlFormField.getLabel());
		drawImageText(mmlCtlText, pdfPage, selected ? PDFPage.TYPE_IT_RADIO_ON : PDFPage.TYPE_IT_RADIO_OFF);
	}

	/**
	 * Same as drawFFRadioButton, but with check-box images.
	 */
	public void drawFFCheck(MmlCtlFormField ctlFormField, boolean checked, PDFPage pdfPage) throws MFAICException {
		MmlTextAttr textAttr = ctlFormField.getTextAttr();
		if (textAttr == null) {
			logger.error("FFCheck has no TextAttr:" + ctlFormField.getId());
			throw new MFAICException(MFAICError.INVALID_MML_FORMAT, "No TextAttr");
		}
		MmlCtlText mmlCtlText = ctlFormField.toCtlText();
		mmlCtlText.setText(ctlFormField.getLabel());
		drawImageText(mmlCtlText, pdfPage, checked ? PDFPage.TYPE_IT_CHECK_ON : PDFPage.TYPE_IT_CHECK_OFF);
	}

	/**
	 * Draws a vertical-gradient box with fixed colours when there is no button image. Otherwise
	 * the image data URI fills the button rectangle, with the extra true flag passed to the page.
	 * The label text drawn on top is whatever toCtlText supplies, because no text is set here.
	 */
	public void drawFFSubmit(MmlCtlFormField ctlFormField, PDFPage pdfPage) throws MFAICException {
		MmlTextAttr textAttr = ctlFormField.getTextAttr();
		if (textAttr == null) {
			logger.error("Submit has no TextAttr:" + ctlFormField.getId());
			throw new MFAICException(MFAICError.INVALID_MML_FORMAT, "No TextAttr");
		}

		if (ctlFormField.getButtonImage() == null) {
			pdfPage.drawVGradientRect(ctlFormField.getLeft(), ctlFormField.getTop(), ctlFormField.getWidth(),
					ctlFormField.getHeight(), 1.0f, new Color(114, 153, 190), new Color(221, 233, 240),
					new Color(151, 177, 201));
		} else {
			String imageData = ctlFormField.getButtonImage();
			DataUri dataUri = DataUri.parse(imageData, Charset.forName("ISO-8859-1"));
			pdfPage.addImage(dataUri.getData(), dataUri.getMime(), ctlFormField.getLeft(), ctlFormField.getTop(),
					ctlFormField.getWidth(), ctlFormField.getHeight(), true);
		}
		MmlCtlText mmlCtlText = ctlFormField.toCtlText();
		drawText(mmlCtlText, pdfPage);
	}

	/**
	 * Draws a red-outlined grey box with the title centred in it. It uses font id 0 directly, so
	 * it relies on the document having declared that id.
	 */
	public void drawFormFieldDummy(MmlCtlFormField ctlFormField, String title, PDFPage pdfPage) throws MFAICException {
		pdfPage.drawRect(ctlFormField.getLeft(), ctlFormField.getTop(), ctlFormField.getWidth(), ctlFormField.getHeight(), 1.0f,
				Color.RED, Color.GRAY);

		PDFTextParameters textParam = new PDFTextParameters();
		textParam.setText(title);
		textParam.setRect(ctlFormField.getLeft(), ctlFormField.getTop(), ctlFormField.getWidth(), ctlFormField.getHeight());

		PDFont pdFont = fontMap.get(0);
		textParam.setFontInfo(pdFont, 10);
		textParam.setColor(Color.BLACK);
		textParam.setTextAlign(getTextAlign(1, 1));
		pdfPage.addText(textParam);
	}

	/**
	 * Returns the cached font for the name, loading and caching it on a miss. It returns null when
	 * there is no document or the load yields null, and null results are never cached, so a
	 * failing name is retried on each call.
	 */
	private PDFont loadFont(PDFDocument pdfDocument, String fontName) throws MFAICException {
		if (pdfDocument == null) {
			logger.error("[loadFont] pdfDocument is null : " + fontName);
			return null;
		}
		PDFont pdFont = fontNameMap.get(fontName);
		if (pdFont == null) {
			pdFont = pdfDocument.loadFont(fontName);
			if (pdFont == null) {
				return null;
			}
			fontNameMap.put(fontName, pdFont);
		}
		return pdFont;
	}

	/**
	 * Resolution order: a non-empty font name through the name cache and loadFont; otherwise the
	 * attribute's font id through fontMap; and if either gives null, font id 0. For example, an
	 * empty name with unloaded id 3 resolves to id 0. The method throws only when id 0 is also
	 * absent, so it never returns null.
	 */
	private PDFont getFont(PDFDocument pdfDocument, String fontName, MmlTextAttr mmlTextAttr)
			throws MFAICException {
		PDFont pdFont;
		if (fontName != null && !fontName.isEmpty()) {
			pdFont = fontNameMap.get(fontName);
			if (pdFont == null) {
				pdFont = this.loadFont(pdfDocument, fontName);
				if (pdFont == null) {
					logger.error("[getFont] Can not load Font (name : " + fontName + ")");
				}
			}
		} else {
			pdFont = fontMap.get(mmlTextAttr.getFontId());
			if (pdFont == null) {
				logger.error("[getFont] No Font (id : " + mmlTextAttr.getFontId() + ")");
			}
		}

		if (pdFont == null) { // Default font (id 0)
			pdFont = fontMap.get(0);
			if (pdFont == null) {
				throw new MFAICException(MFAICError.INVALID_MML_FORMAT, "[getFont] No Defaut Font!!!");
			}
		}
		return pdFont;
	}

	/**
	 * Maps ha 0, 1 and 2 to left, centre and right, and va 0, 1 and 2 to top, centre and bottom.
	 * For example, (1, 2) gives CENTER_BOTTOM. An unknown va keeps the column and uses top, and an
	 * unknown ha gives LEFT_TOP whatever va is.
	 */
	public static TextAlign getTextAlign(int ha, int va) {

		if (ha == 0) {
			if (va == 0) {
				return TextAlign.LEFT_TOP;
			} else if (va == 1) {
				return TextAlign.LEFT_CENTER;
			} else if (va == 2) {
				return TextAlign.LEFT_BOTTOM;
			}
			return TextAlign.LEFT_TOP;
		} else if (ha == 1) {
			if (va == 0) {
				return TextAlign.CENTER_TOP;
			} else if (va == 1) {
				return TextAlign.CENTER;
			} else if (va == 2) {
				return TextAlign.CENTER_BOTTOM;
			}
			return TextAlign.CENTER_TOP;
		} else if (ha == 2) {
			if (va == 0) {
				return TextAlign.RIGHT_TOP;
			} else if (va == 1) {
				return TextAlign.RIGHT_CENTER;
			} else if (va == 2) {
				return TextAlign.RIGHT_BOTTOM;
			}
			return TextAlign.RIGHT_TOP;
		}

		return TextAlign.LEFT_TOP;
	}

	/**
	 * Fixed local paths and file names used only by main.
	 */
	public static final String MML_PATH = "C:\\mform\\MML\\sample\\";
	public static final String MML_SAMPLE_FILENAME = "M2F00001.mml";
	public static final String MML_TARGET_FILENAME = "M2F00001_ML.pdf";

	/**
	 * Runs one conversion count times from fixed local paths and prints each run's time and the
	 * average. Fonts are initialised from a fixed folder before each run.
	 */
	public static void main(String[] args) {
		long avgTime = 0;
		int count = 1;
		for (int i = 0; i < count; i++) {

			System.out.println("------------------------ start --------------------------------");
			long stime = System.currentTimeMillis();

			try {
				CachedFontManager.initialize("C:\\mform\\font");

				FileInputStream fis = new FileInputStream(new File(MML_PATH, MML_SAMPLE_FILENAME));
				FileOutputStream fos = new FileOutputStream(new File(MML_PATH, MML_TARGET_FILENAME));

				// The form-data path is the sample name without its extension plus ".json" in the
				// same folder, giving M2F00001.json.
				String fileData = MML_PATH
						+ MML_SAMPLE_FILENAME.substring(0, MML_SAMPLE_FILENAME.lastIndexOf('.'))
						+ ".json";

				MmlFormManager formManager = new MmlFormManager();
				formManager.load(fileData);

				MML2PDFGenerator generator = new MML2PDFGenerator();
				generator.setUserData(formManager);
				// Generation errors are caught here, so the streams below are still closed when
				// generate fails.
				try {
					generator.generate(fis, fos);
				} catch (MFAICException e) {
					e.printStackTrace();
				}
				fis.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (MFAICException e) {
				e.printStackTrace();
			}
			long etime = System.currentTimeMillis();
			avgTime += (etime - stime);
			System.out.println("------------------------ end --------------------------------: " + (etime - stime));

		}

		// Integer division of the summed milliseconds by the run count. With count 1, this is just
		// the single run's time.
		System.out.println("elapse time = " + Long.toString((avgTime / count)));
	}
}
