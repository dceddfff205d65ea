/*
 * Checks that EfdParser packs a PDF file and an XML file into one stream and unpacks them byte for
 * byte, that encode's written count, the stream's size and getFileSize all agree, and which error
 * messages a bad header and a missing input give. Files live in a TemporaryFolder that JUnit
 * clears after each test.
 */
package com.selberia.eform.efd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EfdParserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void encodeThenDecodeGivesBothFilesBack() throws IOException {
		byte[] pdf = new byte[10000];
		for (int i = 0; i < pdf.length; i++) {
			// Bytes cycle through all 256 values, so the round trip is checked on every byte
			// value, not only text.
			pdf[i] = (byte) i;
		}
		byte[] xml = "<form/>".getBytes("UTF-8");
		File pdfFile = tmp.newFile("in.pdf");
		File xmlFile = tmp.newFile("in.xml");
		Files.write(pdfFile.toPath(), pdf);
		Files.write(xmlFile.toPath(), xml);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int written = EfdParser.encode(pdfFile.getPath(), xmlFile.getPath(), bos);
		// A 16-byte header plus both files: 16 + 10000 + 7 = 10023.
		assertEquals(16 + pdf.length + xml.length, written);
		assertEquals(written, bos.size());
		// getFileSize predicts the packed size from the two paths alone, without writing anything.
		assertEquals(written, EfdParser.getFileSize(pdfFile.getPath(), xmlFile.getPath()));

		File outPdf = new File(tmp.getRoot(), "out.pdf");
		File outXml = new File(tmp.getRoot(), "out.xml");
		// decode returns the bytes it consumed, the whole packed stream.
		int read = EfdParser.decode(new ByteArrayInputStream(bos.toByteArray()), outPdf.getPath(), outXml.getPath());
		assertEquals(written, read);
		assertArrayEquals(pdf, Files.readAllBytes(outPdf.toPath()));
		assertArrayEquals(xml, Files.readAllBytes(outXml.toPath()));
	}

	@Test
	public void refusesBadMagicAndMissingFiles() throws IOException {
		File outPdf = new File(tmp.getRoot(), "out.pdf");
		try {
			// Sixteen zero bytes, a header-sized input whose magic does not match.
			EfdParser.decode(new ByteArrayInputStream(new byte[16]), outPdf.getPath(), "out.xml");
			fail("decoded a bad magic");
		} catch (IOException e) {
			assertEquals("[EFDParser] Invalid Magic", e.getMessage());
		}
		// A rejected header leaves no PDF output file behind.
		assertFalse(outPdf.exists());
		try {
			// outPdf was never created, so the PDF path fails before the XML path is looked at.
			EfdParser.encode(outPdf.getPath(), outPdf.getPath(), new ByteArrayOutputStream());
			fail("encoded a missing file");
		} catch (IOException e) {
			assertEquals("[EFDParser] PDF File Not Found", e.getMessage());
		}
	}
}
