/*
 * Runs the same convert-then-read flow as App on one fixed PDF. It converts the PDF into a .izsv
 * package, reads every page back, and writes .svg, .html and .jpg output for the first page only.
 * Checked failures are logged, and anything else reaching main is printed.
 */
package com.selberia.eform.mfaic;

import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.svgpack.SvgListHeader;
import com.selberia.eform.svgpack.SvgListPage;
import com.selberia.eform.svgpack.SvgListReader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class App2 {
    private static final Logger logger = LoggerFactory.getLogger(App2.class);

    private static void generate(String path, String fileName) {
        try {
            String pathPDFFile = path + fileName + ".pdf";
            String pathXMLFile = null;
            String pathResultFile = path + fileName + ".izsv";

            logger.info("PDF = " + fileName);
            logger.info("converting start");
            long t1 = System.currentTimeMillis();
            // Uses no form XML, scale 2.0, thumbnail extraction on and text as shapes off, which
            // is the same setting as the batch driver.
            MFAIConverter.convertPDF2SVG(pathPDFFile, pathXMLFile, pathResultFile, 2.0F, true, false);
            long t2 = System.currentTimeMillis();
            logger.info("converting end {}", t2-t1);
            logger.info("reading start");
            
            String htmlStart = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\" lang=\"ko\"  xml:lang=\"ko\"><meta http-equiv=\"Content-Type\" Content=\"text/html; charset=utf-8\" /><body style=\"position: absolute; padding: 0px 0px 0px 0px !important;\">";
            SvgListReader reader = null;
            SvgListHeader header = null;
            reader = new SvgListReader(new FileInputStream(pathResultFile));
            List<SvgListPage> pages = new ArrayList<SvgListPage>();
            
            try {
                header = reader.readHeader();
                // A header of version 2 or later produces a base name + "_.json" file holding the
                // form info, and that file is empty when the form info is null.
                if (header.getVersion() >= 2) {
                    // Json result file
                    FileOutputStream fosJson = new FileOutputStream(path + fileName + "_" + ".json");
                    String result = header.getFormInfo();
                    if (result != null) {
                        fosJson.write(result.getBytes("utf-8"));
                    }
                    fosJson.close();
                }

                // Every page is read even though only the first is written below; the reader is
                // closed in the finally block on both success and failure.
                reader.readPages(1, header.getPageCount(), pages);
            } finally {
                reader.close();
            }

            // i counts pages already written, and the loop breaks on the second pass, so only the
            // first page is written; a package with no pages writes no page files.
            int i = 1;
            for (SvgListPage page : pages) {       
                if (i > 1) {
                    break;					
                }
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
                    fosThumb.write(page.getThumbnail());
                }
                
                i++;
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
    
    /**
     * generate appends ".pdf" and ".izsv" to the base name within this folder.
     */
    public static void main(String[] args) throws IOException {
		String filePath = "C:\\eform\\";
		String fileName = "4300004";
		try {
			generate(filePath, fileName);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
    }
}
