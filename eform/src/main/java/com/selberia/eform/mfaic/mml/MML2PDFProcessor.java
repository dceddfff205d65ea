/*
 * Parses MML markup with a SAX parser into an MmlFile and exposes its first document and that
 * document's page count. process must run before the getters, which report null or zero until a
 * file has been parsed. Parser setup, SAX and I/O failures are rethrown as MFAICException with a
 * matching error code.
 */
package com.selberia.eform.mfaic.mml;

import com.selberia.eform.mfaic.common.MFAIProcessor;
import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.mml.vo.MmlDocument;
import com.selberia.eform.mfaic.mml.vo.MmlFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class MML2PDFProcessor implements MFAIProcessor {

	private MmlFile mmlFile;

	public MML2PDFProcessor() {
	}

	public MmlFile getMmlFile() {
		return this.mmlFile;
	}

	/**
	 * Returns null both before process has run and when the parsed file holds no documents.
	 */
	public MmlDocument getFirstDocument() {
		if(this.mmlFile != null) {
			List<MmlDocument> mmlDocuments = this.mmlFile.getDocuments();

			if(!mmlDocuments.isEmpty()) {
				return mmlDocuments.get(0);
			}
		}

		return null;
	}

	public int getNumberOfPages() {
		MmlDocument firstDoc = getFirstDocument();
		if(firstDoc == null) return 0;

		return firstDoc.getPages().size();
	}

	@Override
	public void process(InputStream is) throws MFAICException {
	    try {
	        SAXParserFactory factory = SAXParserFactory.newInstance();
	        // Namespace prefixes are left unresolved, so the handler sees element names exactly as
	        // written.
	        factory.setNamespaceAware(false);
	        // keep external entities and DTDs from being resolved
	        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	        SAXParser parser = factory.newSAXParser();

	        MmlSaxHandler mmlSaxHandler = new MmlSaxHandler();
	        parser.parse(is, mmlSaxHandler);
	        // The handler builds the model while parsing, so reading it after parse returns yields
	        // the complete file.
	        mmlFile = mmlSaxHandler.getMmlFile();
	    } catch (ParserConfigurationException e) {
	    	throw new MFAICException(MFAICError.PARSER_CONFIGURATION_EXCEPTION, e);
		} catch (SAXException e) {
			throw new MFAICException(MFAICError.SAX_EXCEPTION, e);
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}
}
