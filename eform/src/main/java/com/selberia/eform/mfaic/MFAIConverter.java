/*
 * Static entry points for format conversion. Each one asks MFAIGeneratorFactory for a generator by
 * source and target format, configures it, and runs it from an input stream to an output stream.
 * The path-based PDF-to-SVG overloads open the files and delegate to the full stream overload.
 * That overload is the only place that attaches form XML conversion and thumbnail extraction
 * before generate runs. Shorter overloads fill in defaults: scale 1.5 for path forms, 1.0 for the
 * two-stream form, thumbnails on and text as shapes off.
 */
package com.selberia.eform.mfaic;

import com.selberia.eform.mfaic.common.MFAIGeneratorFactory;
import com.selberia.eform.mfaic.common.MFAIType;
import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.formhtml.FormXML2FormHTMLGenerator;
import com.selberia.eform.mfaic.image.PDF2ImageGenerator;
import com.selberia.eform.mfaic.image.SVG2ImageGenerator;
import com.selberia.eform.mfaic.mml.PDF2MMLGenerator;
import com.selberia.eform.mfaic.pdf.SVG2PDFGenerator;
import com.selberia.eform.mfaic.pdf.pdfbox.editing.PDFUnit;
import com.selberia.eform.mfaic.svg.PDF2SVGGenerator;
import com.selberia.eform.mfaic.util.NetCounter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MFAIConverter {

    /**
     * Takes no form XML and uses scale 1.5.
     */
    public static void convertPDF2SVG(String pathPDFFile, String pathResultFile) throws MFAICException {
        convertPDF2SVG(pathPDFFile, null, pathResultFile, 1.5F, true, false);
    }
    public static void convertPDF2SVG(String pathPDFFile, String pathXMLFile, String pathResultFile) throws MFAICException {
        convertPDF2SVG(pathPDFFile, pathXMLFile, pathResultFile, 1.5F, true, false);
    }
    
    /**
     * A null PDF or result path is rejected before any file is opened, while a null XML path only
     * skips form conversion.
     */
    public static void convertPDF2SVG(String pathPDFFile, String pathXMLFile, String pathResultFile, float scale, boolean extractThumbnail, boolean textAsShapes) throws MFAICException {
        try {
            if (pathPDFFile == null || pathResultFile == null) {
                throw new MFAICException(MFAICError.NULL_POINTER_EXCEPTION);
            }
            // Resources open in order and close in reverse, and a null XML resource is allowed; a
            // missing PDF fails before the result file is created.
            try (FileInputStream fisPDF = new FileInputStream(pathPDFFile);
                    FileOutputStream fos = new FileOutputStream(pathResultFile);
                    FileInputStream fisXML = pathXMLFile != null ? new FileInputStream(pathXMLFile) : null) {
                convertPDF2SVG(fisPDF, fisXML, fos, scale, extractThumbnail, textAsShapes);
            }
        } catch (FileNotFoundException e) {
            throw new MFAICException(MFAICError.FILE_NOT_FOUND_EXCEPTION, e);
        } catch (IOException e) {
            throw new MFAICException(MFAICError.IO_EXCEPTION , e);
        }
    }
    
    /**
     * Uses scale 1.0, which differs from the 1.5 default of the path overloads.
     */
    public static void convertPDF2SVG(InputStream is, OutputStream os) throws MFAICException {
        convertPDF2SVG(is, null, os, 1.0F, true, false);
    }
    
    public static void convertPDF2SVG(InputStream is, OutputStream os, float scale) throws MFAICException {
        convertPDF2SVG(is, null, os, scale, true, false);
    }
    
    public static void convertPDF2SVG(InputStream isPDF, InputStream isFormXML, OutputStream os, float scale) throws MFAICException {
        convertPDF2SVG(isPDF, isFormXML, os, scale, true, false);
    }
    
    /**
     * Builds a fresh PDF2SVGGenerator on each call and attaches optional helpers before running
     * it; all settings must be in place before generate is called.
     */
    public static void convertPDF2SVG(InputStream isPDF, InputStream isFormXML, OutputStream os, float scale, boolean extractThumbnail, boolean textAsShapes) throws MFAICException {
        PDF2SVGGenerator generator = (PDF2SVGGenerator) MFAIGeneratorFactory.getMFAIGenerator(MFAIType.FORMAT_PDF, MFAIType.FORMAT_SVG);
        
        // Form conversion is switched on only when a form XML stream is given, and the generator
        // reads that stream itself rather than this method.
        if (isFormXML != null) {
            FormXML2FormHTMLGenerator formGenerator = (FormXML2FormHTMLGenerator) MFAIGeneratorFactory.getMFAIGenerator(MFAIType.FORMAT_FORM_XML, MFAIType.FORMAT_FORM_HTML);
            generator.setFormGenerator(formGenerator);
            generator.setConvertForm(true);
            generator.setIsFormXML(isFormXML);
        }
        
        // When thumbnails are off, no image generator is attached and the extract flag is left
        // unchanged.
        if(extractThumbnail) {
            PDF2ImageGenerator thumbnailGenerator = (PDF2ImageGenerator) MFAIGeneratorFactory.getMFAIGenerator(MFAIType.FORMAT_PDF, MFAIType.FORMAT_JPG);
            generator.setThumbnailGenerator(thumbnailGenerator);
            generator.setExtractThumbnail(true);
        }
        
        // Scale and the text-as-shapes choice are set on every call, whichever helpers were
        // attached.
        generator.setScale(scale);
        generator.setTextAsShapes(textAsShapes);
        generator.generate(isPDF, os);
    }
    
    /**
     * Passes the target format both to the factory lookup and to setFormat on the generator that
     * comes back; the PNG and TIFF methods below follow the same pattern.
     */
    public static void convertSVG2JPEG(InputStream is, OutputStream os) throws MFAICException {
        SVG2ImageGenerator generator = (SVG2ImageGenerator) MFAIGeneratorFactory.getMFAIGenerator(MFAIType.FORMAT_SVG, MFAIType.FORMAT_JPG);
        generator.setFormat(MFAIType.FORMAT_JPG);
        generator.generate(is, os);
    }
    
    public static void convertSVG2PNG(InputStream is, OutputStream os) throws MFAICException {
        SVG2ImageGenerator generator = (SVG2ImageGenerator) MFAIGeneratorFactory.getMFAIGenerator(MFAIType.FORMAT_SVG, MFAIType.FORMAT_PNG);
        generator.setFormat(MFAIType.FORMAT_PNG);
        generator.generate(is, os);
    }
    
    public static void convertSVG2TIFF(InputStream is, OutputStream os) throws MFAICException {
        SVG2ImageGenerator generator = (SVG2ImageGenerator) MFAIGeneratorFactory.getMFAIGenerator(MFAIType.FORMAT_SVG, MFAIType.FORMAT_TIFF);
        generator.setFormat(MFAIType.FORMAT_TIFF);
        generator.generate(is, os);
    }
    
    /**
     * Width and height are both set in the given unit before generating.
     */
    public static void convertSVG2PDF(InputStream is, OutputStream os, float resultWidth, float resultHeight, PDFUnit unit) throws MFAICException {
        SVG2PDFGenerator generator = (SVG2PDFGenerator) MFAIGeneratorFactory.getMFAIGenerator(MFAIType.FORMAT_SVG, MFAIType.FORMAT_PDF);
        generator.setResultWidth(resultWidth, unit);
        generator.setResultHeight(resultHeight, unit);
        generator.generate(is, os);
    }
    
    /**
     * Same as the overload above, except that netCounter is handed to generate.
     */
    public static void convertSVG2PDF(InputStream is, OutputStream os, float resultWidth, float resultHeight, PDFUnit unit, NetCounter netCounter) throws MFAICException {
        SVG2PDFGenerator generator = (SVG2PDFGenerator) MFAIGeneratorFactory.getMFAIGenerator(MFAIType.FORMAT_SVG, MFAIType.FORMAT_PDF);
        generator.setResultWidth(resultWidth, unit);
        generator.setResultHeight(resultHeight, unit);
        generator.generate(is, os, netCounter);
    }
    
    /**
     * Runs the PDF-to-MML generator from the factory without configuring it first.
     */
    public static void convertPDF2MML(InputStream is, OutputStream os, PDFUnit unit) throws MFAICException {
        PDF2MMLGenerator generator = (PDF2MMLGenerator) MFAIGeneratorFactory.getMFAIGenerator(MFAIType.FORMAT_PDF, MFAIType.FORMAT_MML);
        generator.generate(is, os);
    }
}
