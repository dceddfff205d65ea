/*
 * Adapts form XML to HTML conversion to the MFAIGenerator interface. The processor first parses
 * the input stream into a FormXMLDocument. A fresh converter then renders it for all pages, or
 * only for pageIndex, with the configured width, height and scale. The JSON form description is
 * built lazily from the same document's JSON container and cached until the next generate.
 */
package com.selberia.eform.mfaic.formhtml;

import com.selberia.eform.mfaic.common.MFAIGenerator;
import com.selberia.eform.mfaic.common.MFAIGeneratorFactory;
import com.selberia.eform.mfaic.common.MFAIProcessor;
import com.selberia.eform.mfaic.common.MFAIType;
import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.formhtml.formjson.FormXML2FormJsonConverter;
import com.selberia.eform.mfaic.formxml.FormXML2FormHTMLProcessor;
import com.selberia.eform.mfaic.formxml.FormXMLDocument;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * use to generate form html file from form xml file
 *
 */
public class FormXML2FormHTMLGenerator implements MFAIGenerator {
	private FormXML2FormHTMLProcessor processor;
	private float scale;
	/**
	 * Width and height stay 0 unless set, and they are multiplied by scale for the page container.
	 */
	private float width;
	private float height;
	private int pageIndex;
	/**
	 * Cache for getFormJson; "" means not built yet.
	 */
	private String formJson;

	public FormXML2FormHTMLGenerator(MFAIProcessor processor) {
		// The cast requires a FormXML2FormHTMLProcessor; any other processor throws
		// ClassCastException here.
		this.processor = (FormXML2FormHTMLProcessor) processor;
		this.scale = 1.0f;
		this.pageIndex = -1; //convert all pages of formxml to form html
		this.formJson = "";
	}

	//setter, getter
	public float getScale() {
		return scale;
	}
	public void setScale(float scale) {
		this.scale = scale;
	}
	public float getWidth() {
		return width;
	}
	public void setWidth(float width) {
		this.width = width;
	}
	public float getHeight() {
		return height;
	}
	public void setHeight(float height) {
		this.height = height;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}	
	/**
	 * The first non-empty result is cached until the next generate. Changes to width, height or
	 * scale made afterwards do not change it. The result stays "" until a document has been
	 * processed.
	 */
	public String getFormJson() throws MFAICException {
		if(formJson.isEmpty()) {
			FormXMLDocument formXMLDoc = this.processor.getFormXMLDoc();
			if(formXMLDoc != null) {
				formJson = FormXML2FormJsonConverter.convert(formXMLDoc.getJsonContainer(), this.width, this.height, this.scale);
			}
		}		
		return formJson;
	}

	/* (non-Javadoc)
	 * @see MFAIGenerator#generate(java.io.InputStream, java.io.OutputStream)
	 */
	@Override
	public void generate(InputStream is, OutputStream os) throws MFAICException {
		String html = generate(is);			
		// Only the single-page path returns null, when pageIndex names no page.
		if (html == null) {
			throw new MFAICException(MFAICError.OUT_OF_RANGE_PDF_PAGE);
		}
		try {
			os.write(html.getBytes(Charset.forName("UTF-8")));
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}
	
	public String generate(InputStream is) throws MFAICException {
		this.processor.process(is);
		// Cleared after processing so the next getFormJson rebuilds from the newly parsed document
		// instead of returning the previous one.
		this.formJson = "";
		FormXMLDocument formXMLDoc = processor.getFormXMLDoc();
		// A new converter per call means script names issued for one input never affect another.
		FormXML2FormHTMLConverter formConverter = new FormXML2FormHTMLConverter();

		// -1 selects the whole document; any other value is passed through as the page number to
		// convert.
		if(pageIndex == -1) {
			FormHTMLDocument formHTMLDoc = formConverter.convert(formXMLDoc, this.width, this.height, this.scale);
			return formHTMLDoc.toString();
		} else {
			FormHTMLPage formHTMLPage = formConverter.convert(formXMLDoc, this.pageIndex, this.width, this.height, this.scale);
			if(formHTMLPage == null) {
				return null;
			}
			return formHTMLPage.toString();
		}				
	}

	public static void main(String args[]) {
		String xml = "D:\\Download\\서식 header 샘플\\이슈2번.xml";
		String html = "D:\\Download\\서식 header 샘플\\이슈2번.html";
		String json = "D:\\Download\\서식 header 샘플\\이슈2번.json";
		try (FileInputStream fis = new FileInputStream(xml);
				FileOutputStream fos = new FileOutputStream(html)) {

			// The factory result is cast, so it must be this class for the form XML to form HTML
			// pair.
			MFAIGenerator generator = MFAIGeneratorFactory.getMFAIGenerator(MFAIType.FORMAT_FORM_XML, MFAIType.FORMAT_FORM_HTML);
			
			FormXML2FormHTMLGenerator xmlGenerator = (FormXML2FormHTMLGenerator)generator;
			xmlGenerator.setWidth(595.276f);
			xmlGenerator.setHeight(841.890f);
			xmlGenerator.setScale(1.5f); 
			xmlGenerator.generate(fis, fos);
			
			// The JSON is requested after generate, so it is built from the document just
			// processed with the same width, height and scale.
			try (FileOutputStream fosJson = new FileOutputStream(json)) {
				String formInfo = xmlGenerator.getFormJson();
				fosJson.write(formInfo.getBytes("utf-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
