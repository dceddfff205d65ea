/*
 * Wraps one PDFBox document, either created empty or loaded from a file, and hands out PDFPage
 * wrappers cached by page index. Each save method first closes every cached wrapper and then
 * writes to a file, a stream, or incrementally. IOExceptions are rethrown as MFAICException. The
 * class can also attach an AcroForm, rewrite the info dictionary with matching XMP metadata and an
 * sRGB output intent, and resolve fonts by name. create or load must run first, because the other
 * members use the document field directly.
 */
package com.selberia.eform.mfaic.pdf.pdfbox.editing;

import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.pdf.pdfbox.font.CachedFontManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.color.PDOutputIntent;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.xmpbox.XMPMetadata;
import org.apache.xmpbox.schema.AdobePDFSchema;
import org.apache.xmpbox.schema.DublinCoreSchema;
import org.apache.xmpbox.schema.PDFAIdentificationSchema;
import org.apache.xmpbox.schema.XMPBasicSchema;
import org.apache.xmpbox.type.BadFieldValueException;
import org.apache.xmpbox.xml.XmpSerializer;

public class PDFDocument {
	private PDDocument document;
	private File file;
	/**
	 * Insertion-ordered cache keyed by zero-based page index. getPage and addPage fill it, and
	 * every save walks it.
	 */
	private Map<Integer, PDFPage> pages = new LinkedHashMap<>();

	public PDFDocument() {
		
	}

	/**
	 * Starts an empty document with no pages and leaves file unset, so later saves need an
	 * explicit target.
	 */
	public void create() throws MFAICException {
		document = new PDDocument();
	}
	
	public PDDocument getDocument() {
		return this.document;
	}
	
	public void load(File file) throws MFAICException {
		try {
			// The file is remembered only after a successful load; it is the fallback target for a
			// null save argument.
			this.document = PDDocument.load(file);
			this.file = file;
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}

	public int getNumberOfPages() {
		return document.getNumberOfPages();
	}

	public PDFPage getPage(int pageIndex) throws MFAICException {
		// Accepts only 0..count-1. For example, with 3 pages, index 3 gives 3+1 > 3 and throws
		// OUT_OF_RANGE_PDF_PAGE.
		if (pageIndex < 0 || pageIndex + 1 > this.getNumberOfPages())
			throw new MFAICException(MFAICError.OUT_OF_RANGE_PDF_PAGE);
		
		PDFPage page = pages.get(pageIndex);
		if (page == null) {
			// The first access wraps and caches the page, so later calls and the close done at
			// save time see the same wrapper.
			page = new PDFPage(this, document.getPage(pageIndex));
			pages.put(pageIndex, page);
		}
		return page;
	}
	
	public PDFPage addPage(int width, int height, float offset, PDFUnit unit) throws MFAICException {
		PDFPage page = new PDFPage(this, width, height, offset, unit);
		// The new wrapper reports its own index; a negative value makes this method return null
		// without caching the page.
		int newPageIndex = page.indexOf(); 
		if (newPageIndex < 0)
			return null;
		pages.put(newPageIndex, page);
		return page;
	}

	public PDFPage addPage() throws MFAICException {
		PDFPage page = new PDFPage(this);
		int newPageIndex = page.indexOf(); 
		if (newPageIndex < 0)
			return null;
		pages.put(newPageIndex, page);
		return page;
	}
	
	// AcroForm 객체를 생성한다
	public PDAcroForm createAcroForm() {
		// Returns null when neither create nor load has run.
		if (document == null)
			return null;

		PDAcroForm acroForm = new PDAcroForm(document);
		// Setting the catalog entry replaces any AcroForm that was already there.
		document.getDocumentCatalog().setAcroForm(acroForm);
		return acroForm;
	}

	public void save(File saveFile) throws MFAICException {
		// Only wrappers obtained through getPage or addPage are closed; all other pages are
		// written as they are.
		for (Integer pageIndex : pages.keySet())
			pages.get(pageIndex).close();

		try {
            // A null target falls back to the file given to load.
            if (saveFile != null)
    			document.save(saveFile);
            else
            	document.save(file);
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}
	
	public void save(OutputStream outputStream) throws MFAICException {
		for (Integer pageIndex : pages.keySet())
			pages.get(pageIndex).close();

		try {
            // A null stream likewise falls back to the loaded file.
            if (outputStream != null)
    			document.save(outputStream);
            else
            	document.save(file);
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}

	public void saveIncremental(OutputStream outputStream) throws MFAICException {
		// Unlike save, a null stream is rejected with NULL_POINTER_EXCEPTION instead of falling
		// back.
		if (outputStream == null)
			throw new MFAICException(MFAICError.NULL_POINTER_EXCEPTION);

		for (Integer pageIndex : pages.keySet())
			pages.get(pageIndex).close();

		try {
			// Writes an incremental update through PDFBox instead of a full rewrite.
			document.saveIncremental(outputStream);
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}

	public void addMetadataFromDocInfo(String formCode) throws MFAICException {
		PDDocumentInformation info = document.getDocumentInformation();
		
		// The existing values are echoed to standard output before they are overwritten below.
		System.out.println("Page Count=" + document.getNumberOfPages() );
		
		if (info != null) {
			System.out.println("Title=" + info.getTitle() );
			System.out.println("Author=" + info.getAuthor() );
			System.out.println("Subject=" + info.getSubject() );
			System.out.println("Keywords=" + info.getKeywords() );
			System.out.println("Creator=" + info.getCreator() );
			System.out.println("Producer=" + info.getProducer() );
			System.out.println("Creation Date=" + info.getCreationDate() );
			System.out.println("Modification Date=" + info.getModificationDate() );
			System.out.println("Trapped=" + info.getTrapped() );
			
		} else {
			// Without an info dictionary, a new one is built so that the setters and the XMP code
			// below have values to read.
			info = new PDDocumentInformation();
		}

		info.setTitle(formCode);
		info.setSubject("ExampleVendorMformTester");
		info.setProducer("ExampleVendor");
		info.setKeywords("AAA");
		info.setCreator("mForm-1.0");
		// One Calendar instance feeds both dates, so the creation and modification times are
		// identical.
		Calendar current = Calendar.getInstance();
		info.setCreationDate(current); 
		info.setModificationDate(current);
		
		try {
			
	        XMPMetadata metadata = XMPMetadata.createXMPMetadata();

	        // Declares PDF/A part 1, conformance B, in the identification schema.
	        PDFAIdentificationSchema id = metadata.createAndAddPFAIdentificationSchema();
	        id.setPart( 1 );
	        id.setConformance( "B" );
	        AdobePDFSchema pdfSchema = metadata.createAndAddAdobePDFSchema();
	        // The Adobe PDF, XMP basic and Dublin Core entries copy the info values just set, so
	        // the XMP packet agrees with the info dictionary.
	        pdfSchema.setKeywords( info.getKeywords() );
	        pdfSchema.setProducer( info.getProducer() );
	        XMPBasicSchema basicSchema = metadata.createAndAddXMPBasicSchema();
	        basicSchema.setModifyDate( info.getModificationDate() );
	        basicSchema.setCreateDate( info.getCreationDate() );
	        basicSchema.setCreatorTool( info.getCreator() );
	        // The metadata date is read fresh, so it can be slightly later than the creation date.
	        basicSchema.setMetadataDate( new GregorianCalendar() );
	        DublinCoreSchema dcSchema = metadata.createAndAddDublinCoreSchema();		
	        dcSchema.setTitle( info.getTitle() );
	        dcSchema.addCreator( "mForm" );
	        dcSchema.setDescription( info.getSubject() );
	        
	        PDMetadata metadataStream = new PDMetadata( this.document );
	        XmpSerializer serializer = new XmpSerializer();
	        ByteArrayOutputStream baos = new ByteArrayOutputStream( );
	        // Serialized without an xpacket wrapper and stored as the catalog's metadata stream,
	        // replacing any earlier one.
	        serializer.serialize( metadata, baos, false );
	        metadataStream.importXMPMetadata( baos.toByteArray() );
	        PDDocumentCatalog catalog = this.document.getDocumentCatalog();

	        catalog.setMetadata( metadataStream );

	        // The ICC profile is read from the classpath. Each call adds another output intent to
	        // the catalog.
	        InputStream colorProfile =
	        		PDFDocument.class.getResourceAsStream("/com/selberia/eform/mfaic/icc/sRGB_IEC61966-2-1_black_scaled.icc");
	        PDOutputIntent intent = new PDOutputIntent(this.document, colorProfile);
	        
	        intent.setInfo("sRGB IEC61966-2.1");

	        intent.setOutputCondition("sRGB IEC61966-2.1");
	        intent.setOutputConditionIdentifier("sRGB IEC61966-2.1");
	        intent.setRegistryName("http://www.color.org");
	        catalog.addOutputIntent(intent);

		} catch (IOException e) {
			// All three failure types map to IO_EXCEPTION with the cause attached.
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		} catch (TransformerException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		} catch (BadFieldValueException e ) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}

	}
	
	public void close() throws MFAICException {
		try {
			// Releases the PDFBox document; saving afterwards is not possible.
			this.document.close();
		} catch (IOException e) {
			throw new MFAICException(MFAICError.IO_EXCEPTION, e);
		}
	}
	
	/**
	 * Per-document font lookup by name, checked before the shared font manager.
	 */
	private Map<String,PDFont> mapName2PdFont = new HashMap<String, PDFont>();
	
	public PDFont loadFont(String fontName) throws MFAICException {
		PDFont pdFont = mapName2PdFont.get(fontName);
		if (pdFont == null) {
			// On a local miss, the font is requested from CachedFontManager with this document
			// passed in.
			pdFont = CachedFontManager.getFont(fontName, document);
		}
		return pdFont;
	}
	
	public static void main(String[] args) {
		File targetPDF = new File("D:\\Data\\original_big\\original_big.pdf");
		
		try {
			System.out.println("------------------------ start --------------------------------");
			
			long stime = System.currentTimeMillis();
			// Standalone timing check: loads a PDF with an empty password and temp-file-only
			// buffering, then prints the load time in milliseconds.
			PDDocument document = PDDocument.load(targetPDF, "", null, null, MemoryUsageSetting.setupTempFileOnly());
			long etime = System.currentTimeMillis();
			
			System.out.println("------------------------ end --------------------------------: " + (etime - stime));
			
			document.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}
