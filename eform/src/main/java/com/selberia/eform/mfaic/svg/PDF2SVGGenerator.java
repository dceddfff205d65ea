package com.selberia.eform.mfaic.svg;

import com.selberia.eform.mfaic.common.MFAIGenerator;
import com.selberia.eform.mfaic.common.MFAIProcessor;
import com.selberia.eform.mfaic.common.MFAIType;
import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.formhtml.FormXML2FormHTMLGenerator;
import com.selberia.eform.mfaic.image.PDF2ImageGenerator;
import com.selberia.eform.mfaic.pdf.PDF2SVGProcessor;
import com.selberia.eform.mfaic.pdf.pdfbox.rendering.PDF2SVGRenderer;
import com.selberia.eform.mfaic.svg.batik.PDF2SVGGraphics2D;
import com.selberia.eform.svgpack.SvgListHeader;
import com.selberia.eform.svgpack.SvgListWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2DIOException;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * PDF를 SVG로 일괄 변환시키는 generator
 *
 */
public class PDF2SVGGenerator implements MFAIGenerator {

    /** Logger */
    private static final Logger logger = LoggerFactory.getLogger(PDF2SVGGenerator.class);

    /** PDF2SVGProcessor 객체 */
    private PDF2SVGProcessor processor;
    /** formHTML convert generator 객체 */
    private FormXML2FormHTMLGenerator formGenerator;
    /** thumbnail image generator 객체 */
    private PDF2ImageGenerator thumbnailGenerator;

    /** 변환대상 formXML */
    private InputStream isFormXML;

    /** form convert 여부 */
    private boolean convertForm;
    /** thumbnail 추출 여부 */
    private boolean extractThumbnail;
    /** 변환시 축소값 (크게보려면 1보다 크게, 작게보려면 1보다 작게, default는 1) */
    private float scale;
    /** text를 shape형태로 표시 여부(true면 text를 shape으로 표시하여 어떤 환경에서나 동일하게 표시됨) */
    private boolean textAsShapes;
    /**
     * 특정 페이지 번호를 변환할때 입력하는 변수 (0-based, 지정안하면 default -1이며 이것을 전체 페이지 변환으로 인식함)
     */
    private int pageIndex;

    /**
     * 생성자
     *
     * @param processor processor 객체
     */
    public PDF2SVGGenerator(MFAIProcessor processor) {
        // Throws ClassCastException unless the processor is a PDF2SVGProcessor.
        this.processor = (PDF2SVGProcessor) processor;
        convertForm = false;
        extractThumbnail = false;
        scale = 1f;
        textAsShapes = false;
        // Minus one means every page; any other value is range-checked in generateSVG.
        pageIndex = -1;
    }

    /**
     * formHTML convert generator 설정
     *
     * @param formGenerator formHTML convert generator
     */
    public void setFormGenerator(MFAIGenerator formGenerator) {
        this.formGenerator = (FormXML2FormHTMLGenerator) formGenerator;
    }

    /**
     * thumbnail 추출 generator 설정
     *
     * @param thumbnailGenerator thumbnail 추출 generator
     */
    public void setThumbnailGenerator(MFAIGenerator thumbnailGenerator) {
        this.thumbnailGenerator = (PDF2ImageGenerator) thumbnailGenerator;
    }

    /**
     * 입력 formXML stream 설정
     *
     * @param isFormXML 입력할 formXML stream
     */
    public void setIsFormXML(InputStream isFormXML) {
        this.isFormXML = isFormXML;
    }

    /**
     * form convert 여부 return
     *
     * @return convertForm form convert 여부
     */
    public boolean isConvertForm() {
        return convertForm;
    }

    /**
     * form convert 여부 설정
     *
     * @param convertForm 설정할 convertForm
     */
    public void setConvertForm(boolean convertForm) {
        this.convertForm = convertForm;
    }

    /**
     * thumbnail 추출 여부 return
     *
     * @return extractThumbnail thumbnail 추출 여부
     */
    public boolean isExtractThumbnail() {
        return extractThumbnail;
    }

    /**
     * thumbnail 추출 여부 설정
     *
     * @param extractThumbnail 설정할 extractThumbnail
     */
    public void setExtractThumbnail(boolean extractThumbnail) {
        this.extractThumbnail = extractThumbnail;
    }

    /**
     * scale값 설정
     *
     * @param scale 설정할 scale값
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * text를 shape형태로 표시 여부 여부 return
     *
     * @return textAsShapes text를 shape형태로 표시 여부 여부
     */
    public boolean isTextAsShapes() {
        return textAsShapes;
    }

    /**
     * text를 shape형태로 표시 여부 여부 설정
     *
     * @param textAsShapes 설정할 textAsShapes
     */
    public void setTextAsShapes(boolean textAsShapes) {
        this.textAsShapes = textAsShapes;
    }

    /**
     * 변환할 pageIndex설정
     *
     * @param pageIndex 설정할 pageIndex (0-based)
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * @see MFAIGenerator#generate(InputStream, OutputStream)
     */
    @Override
    public void generate(InputStream is, OutputStream os) throws MFAICException {
        processor.process(is);

        int numberOfPages = processor.getNumberOfPages();

        SvgListHeader header = new SvgListHeader();
        // The page count is the whole document's even when only pageIndex is converted, and the
        // short cast wraps counts above 32767.
        header.setVersion((short) 2);
        header.setPageCount((short) numberOfPages);
        header.setCompressFormat((byte) 0);

        SvgListWriter svgWriter = new SvgListWriter(os);

        try {
            // pageIndex가 -1이면 전체 페이지를 대상으로 변환함
            if (pageIndex == -1) {
                for (int i = 0; i < numberOfPages; i++) {
                    generatePage(is, i, svgWriter);
                }
            } else {
                // An out-of-range index fails in generateSVG before any page is reserved.
                generatePage(is, pageIndex, svgWriter);
            }

            // Form info has to be set before writeHeader, so the header is written only after all
            // pages.
            if (formGenerator != null) {
                header.setFormInfo(formGenerator.getFormJson());
            }

            svgWriter.writeHeader(header);
            svgWriter.closeWriter();
        } catch (IOException e) {
            // MFAICException from generatePage is not caught here and propagates unchanged.
            throw new MFAICException(MFAICError.IO_EXCEPTION, e);
        } finally {
            processor.close();
        }
    }

    /**
     * 개별 page를 처리하고 SvgListWriter에 넘기는 단위
     *
     * @param is pdf inputstream
     * @param pageIndex 처리할 page번호 (0-based)
     * @param svgWriter
     * @throws MFAICException
     */
    private void generatePage(InputStream is, int pageIndex, SvgListWriter svgWriter) throws MFAICException {

        // When form or thumbnail output is off, an empty form and a null thumbnail go to
        // reservePage.
        String svg = "";
        String form = "";
        byte[] thumbnail = null;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Writer writer = new OutputStreamWriter(baos, "UTF-8");
            generateSVG(is, pageIndex, writer);
            svg = baos.toString("utf-8");

            // generateForm fails with NULL_POINTER_EXCEPTION unless both the formXML stream and
            // the form generator are set.
            if (isConvertForm()) {
                form = generateForm(pageIndex);
            }
        } catch (UnsupportedEncodingException e) {
            throw new MFAICException(MFAICError.UNSUPPORTED_ENCODING_EXCEPTION, e);
        }

        // The thumbnail is drawn with the renderer left by the last process call.
        if (isExtractThumbnail()) {
            thumbnail = generateThumbnail(pageIndex);
        }

        try {
            svgWriter.reservePage(svg, form, thumbnail);
        } catch (IOException e) {
            throw new MFAICException(MFAICError.IO_EXCEPTION, e);
        }
    }

    /**
     * 개별 page를 SVG로 변환한다.
     *
     * @param is pdf inputstream
     * @param pageIndex 변환할 page번호 (0-based)
     * @param writer svg 출력할 Writer객체
     * @throws MFAICException
     */
    private void generateSVG(InputStream is, int pageIndex, Writer writer) throws MFAICException {

        PDF2SVGGraphics2D svgGraphics;

        // Prepare Document and Graphics
        DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();
        String svgNS = "http://www.w3.org/2000/svg";
        try {
            processor.process(is);

            PDF2SVGRenderer renderer = (PDF2SVGRenderer) processor.getRenderer();
            int numberOfPages = processor.getNumberOfPages();
            // Valid indexes run from 0 to count minus one; for 3 pages, 0, 1 and 2.
            if (pageIndex < 0 || pageIndex > numberOfPages - 1) {
                throw new MFAICException(MFAICError.OUT_OF_RANGE_PDF_PAGE);
            }

            Document document = domImpl.createDocument(svgNS, "svg", null);
            svgGraphics = new PDF2SVGGraphics2D(document);

            // 지원하지 않는 속성 목록을 비워 속성이 잘리지 않게 한다.
            svgGraphics.setUnsupportedAttributes(null);
            // renderPageToGraphics is PDFBox's own path and draws glyphs as shapes;
            // renderPageToSVGGraphics applies the crop box origin and page rotation here.
            if (isTextAsShapes()) {
                renderer.renderPageToGraphics(pageIndex, svgGraphics, scale);
            } else {
                renderer.renderPageToSVGGraphics(pageIndex, svgGraphics, scale);
            }

            // svg root element에 width, height를 직접 설정한다.
            Element svgRoot = svgGraphics.getRoot();
            // Size is page size times scale; a 595-wide page at 0.5 gives "297.5".
            svgRoot.setAttributeNS(null, "width",
                    Float.toString(processor.getPageWidth(pageIndex) * scale));
            svgRoot.setAttributeNS(null, "height",
                    Float.toString(processor.getPageHeight(pageIndex) * scale));

            // Passing the prepared root keeps the width and height set above on the returned root.
            svgRoot = svgGraphics.getRoot(svgRoot);
            // The flags ask for CSS style attributes and unescaped output.
            svgGraphics.stream(svgRoot, writer, true, false);
        } catch (DOMException e) {
            throw new MFAICException(MFAICError.DOM_EXCEPTION, e);
        } catch (UnsupportedEncodingException e) {
            throw new MFAICException(MFAICError.UNSUPPORTED_ENCODING_EXCEPTION, e);
        } catch (SVGGraphics2DIOException e) {
            throw new MFAICException(MFAICError.SVG_GRAPHICS2D_EXCEPTION, e);
        } catch (IOException e) {
            throw new MFAICException(MFAICError.IO_EXCEPTION, e);
        }
    }

    /**
     * 개별 page의 formXML을 formHTML로 변환한다.
     *
     * @param pageIndex 변환할 page번호 (0-based)
     * @return 변환된 formHTML 문자열
     * @throws MFAICException
     */
    private String generateForm(int pageIndex) throws MFAICException {

        if (isFormXML == null) {
            throw new MFAICException(MFAICError.NULL_POINTER_EXCEPTION);
        }
        if (formGenerator == null) {
            throw new MFAICException(MFAICError.NULL_POINTER_EXCEPTION);
        }

        // FormXML의 PageIndex는 1-based
        formGenerator.setPageIndex(pageIndex + 1);
        // Scale and page size match the SVG so the form HTML lines up with it.
        formGenerator.setScale(scale);
        formGenerator.setWidth(processor.getPageWidth(pageIndex));
        formGenerator.setHeight(processor.getPageHeight(pageIndex));

        return formGenerator.generate(isFormXML);
    }

    /**
     * 개별 page의 thumbnail 이미지를 생성한다.
     *
     * @param pageIndex 변환할 page번호 (0-based)
     * @return thumbnail 이미지 byte 배열
     * @throws MFAICException
     */
    private byte[] generateThumbnail(int pageIndex) throws MFAICException {

        if (thumbnailGenerator == null) {
            throw new MFAICException(MFAICError.NULL_POINTER_EXCEPTION);
        }

        PDFRenderer renderer = processor.getRenderer();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        thumbnailGenerator.setPageIndex(pageIndex);
        // Thumbnails are always quarter-size JPG, independent of the generator scale; a 600-wide
        // page gives 150.
        thumbnailGenerator.setScale(0.25f);
        thumbnailGenerator.setFormat(MFAIType.FORMAT_JPG);
        thumbnailGenerator.generate(renderer, baos);

        return baos.toByteArray();
    }
}
