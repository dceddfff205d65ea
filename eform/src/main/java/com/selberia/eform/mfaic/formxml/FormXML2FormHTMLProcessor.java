/*
 * Implements MFAIProcessor by running a DOM parse of the stream and passing the root element to
 * FormXMLParser; the resulting FormXMLDocument is then kept for getFormXMLDoc. The cached document
 * and its source stream are instance state shared by every call on the same processor.
 * getFormXMLDoc returns null until a parse succeeds. Each checked parser failure is rethrown as an
 * MFAICException with a matching MFAICError.
 */
package com.selberia.eform.mfaic.formxml;

import com.selberia.eform.mfaic.common.MFAIProcessor;
import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Parses a form XML into a FormXMLDocument. The document is parsed once and kept, so later calls
 * with the same (already read) stream reuse it; another stream is parsed anew.
 */
public class FormXML2FormHTMLProcessor implements MFAIProcessor {
	private FormXMLDocument formXMLDoc = null;
	private InputStream source = null;

	public FormXMLDocument getFormXMLDoc() {
		return formXMLDoc;
	}

	@Override
	public void process(InputStream is) throws MFAICException {
		// The stream is compared by identity, not by content: passing the same object again
		// returns at once without reading, while any other stream object is parsed.
		if (formXMLDoc != null && is == source) return;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// keep external entities and DTDs from being resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			formXMLDoc = new FormXMLParser().parse(builder.parse(is).getDocumentElement());
			// Set only after a successful parse, so if parsing throws, the earlier document and
			// stream are kept.
			source = is;
		} catch (ParserConfigurationException e) {
			throw new MFAICException(MFAICError.PARSER_CONFIGURATION_EXCEPTION, e);
		} catch (SAXException e) {
			throw new MFAICException(MFAICError.SAX_EXCEPTION, e);
		} catch (DOMException e) {
			throw new MFAICException(MFAICError.DOM_EXCEPTION, e);
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}
}
