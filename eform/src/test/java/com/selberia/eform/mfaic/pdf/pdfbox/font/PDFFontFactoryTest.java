/*
 * Checks that PDFFontFactory caches a loaded PDFont per font file and document, both for a plain
 * TrueType file and for one face of a collection, and that the font format is taken from a file
 * name.
 */
package com.selberia.eform.mfaic.pdf.pdfbox.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selberia.eform.mfaic.pdf.TestFonts;

import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.junit.Test;

public class PDFFontFactoryTest {
	@Test
	public void loadsEachFontFileOnceADocument() throws Exception {
		String ttf = new File(TestFonts.DEJAVU, "DejaVuSans.ttf").getPath();
		String ttc = new File(TestFonts.initialize(), "optional/pair.ttc").getPath();
		try (PDDocument first = new PDDocument(); PDDocument second = new PDDocument()) {
			// The plain file passes null as the face name; the collection names the face to take.
			for (String[] file : new String[][] {{ttf, null}, {ttc, "DejaVuSansMono"}}) {
				PDFont font = PDFFontFactory.getPDFFont(file[0], file[1], 10).getPDFont(first);
				// a second font object for the same file gets the cached font and its height
				PDFFont again = PDFFontFactory.getPDFFont(file[0], file[1], 10);
				assertSame(font, again.getPDFont(first));
				assertTrue(again.getFontHeight() > 0);
				// another document gets a font of its own
				assertNotSame(font, PDFFontFactory.getPDFFont(file[0], file[1], 10).getPDFont(second));
			}
		}
		// An upper-case .OTF extension still gives the OTF format.
		assertEquals(FontFormat.FONT_FORMAT_OTF, FontFormat.getFontFormat(new File("serif.OTF")));
	}
}
