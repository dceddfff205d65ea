/*
 * Batch driver that scans a fixed folder for PDF files. Each PDF is converted through
 * MFAIConverter into a .izsv package beside it. The package is then read back with SvgListReader,
 * which produces a .svg, .html and .jpg file for each page, plus a .json file of form info when
 * the header version is 2 or later. A failure on one PDF is logged or printed and the loop moves
 * on to the next file.
 */
package com.selberia.eform.mfaic;

import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.svgpack.SvgListHeader;
import com.selberia.eform.svgpack.SvgListPage;
import com.selberia.eform.svgpack.SvgListReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class App {
    private static final Logger logger = LoggerFactory.getLogger(App.class);

    public static void main(String[] args) {
        logger.info("App start");
        
        test();
        
        logger.info("App complete");
    }
    
    private static void test() {
        String filePath = "D:\\Work\\Acme\\team2\\Test\\mfaic\\sample\\user1\\";
        File d = new File(filePath);
        File[] list = d.listFiles();
        // listFiles returns null when the path is missing or is not a directory, and in that case
        // the method ends without output.
        if (list == null) {
            return;
        }
        String filename;
        String filenameWithoutExt;
        String fileExt;
        for (File file : list) {
            // A name too short for a dot and an extension is skipped.
            if (file.isDirectory() == false && file.getName().length() >= 4) {
                filename = file.getName();
                // Assumes a three-letter extension after a dot: for "form.pdf" the base name is
                // "form" and the extension is "pdf"; the comparison ignores case, so "FORM.PDF" is
                // processed too.
                filenameWithoutExt = filename.substring(0, filename.length() - 4);
                fileExt = filename.substring(filename.length() - 3);
                if(fileExt.equalsIgnoreCase("pdf") == true) {
                    try {
                        // generate handles its own checked exceptions, so this catch only sees
                        // runtime failures.
                        generate(filePath, filenameWithoutExt);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }
    
    /**
     * Converts one PDF, then reads the resulting package; the base name decides every input and
     * output file name in the same folder.
     */
    private static void generate(String path, String fileName) {
        try {
            String pathPDFFile = path + fileName + ".pdf";
            String pathXMLFile = null;
            String pathResultFile = path + fileName + ".izsv";

            logger.info("PDF = " + fileName);
            logger.info("converting start");
            long t1 = System.currentTimeMillis();
            // No form XML is passed, and the call uses scale 2.0 with thumbnails extracted and
            // text not drawn as shapes.
            MFAIConverter.convertPDF2SVG(pathPDFFile, pathXMLFile, pathResultFile, 2.0F, true, false);
            long t2 = System.currentTimeMillis();
            logger.info("converting end {}", t2-t1);
            logger.info("reading start");
            
            // This prefix goes before each page's SVG in the .html file, and the page is closed
            // only with "</body>".
            String htmlStart = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\" lang=\"ko\"  xml:lang=\"ko\"><meta http-equiv=\"Content-Type\" Content=\"text/html; charset=utf-8\" /><body style=\"position: absolute; padding: 0px 0px 0px 0px !important;\">";
            SvgListReader reader = null;
            SvgListHeader header = null;
            reader = new SvgListReader(new FileInputStream(pathResultFile));
            List<SvgListPage> pages = new ArrayList<SvgListPage>();
            
            try {
                header = reader.readHeader();
                // Form info is written only for header version 2 or later, to a file named base
                // name + "_.json"; a null form info still leaves an empty file.
                if (header.getVersion() >= 2) {
                    //Json 결과 파일에 넣을 경우
                    FileOutputStream fosJson = new FileOutputStream(path + fileName + "_" + ".json");
                    String result = header.getFormInfo();
                    if (result != null) {
                        fosJson.write(result.getBytes("utf-8"));
                    }
                    fosJson.close();
                }

                // All pages from 1 to the header's page count are collected before any output is
                // written, and the finally block closes the reader even if reading the header
                // fails.
                reader.readPages(1, header.getPageCount(), pages);
            } finally {
                reader.close();
            }

            for (SvgListPage page : pages) {
                
                // Each page yields three files named by its index, such as "form_1.svg",
                // "form_1.html" and "form_1.jpg", and all three are closed when the block ends.
                try (FileOutputStream fosSVG = new FileOutputStream(path + fileName + "_" + page.getIndex() + ".svg");
                        FileOutputStream fosForm = new FileOutputStream(path + fileName + "_" + page.getIndex() + ".html");
                        FileOutputStream fosThumb = new FileOutputStream(path + fileName + "_" + page.getIndex() + ".jpg")) {
                
                    fosSVG.write(page.getSvg().getBytes("utf-8"));
                    fosForm.write(htmlStart.getBytes("utf-8"));
                    fosForm.write(page.getSvg().getBytes("utf-8"));

                    if (pathXMLFile != null) {
                        if (page.getMeta() != null) {
                            fosForm.write(page.getMeta().getBytes("utf-8"));
                        }
                    }
                
                    fosForm.write("</body>".getBytes("utf-8"));
                    // Writes the thumbnail bytes unchanged, as returned by the page.
                    fosThumb.write(page.getThumbnail());
                }
            }

            logger.info("reading end");
        } catch (FileNotFoundException e) {
            logger.error(e.getMessage(), e);
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        } catch (MFAICException e) {
            logger.error(e.getMessage(), e);
        }

    }
}
