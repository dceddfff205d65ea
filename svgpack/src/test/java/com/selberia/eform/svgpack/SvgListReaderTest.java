/*
 * Round-trips archives between SvgListWriter and SvgListReader. pack builds a three-page archive
 * in memory, and the tests read it back through a stream, a RandomAccessFile and a byte array,
 * checking each page against the pattern assertPage expects. Corrupted copies of the same bytes
 * must make readHeader throw IOException.
 */
package com.selberia.eform.svgpack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SvgListReaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Page 2 is written with null meta and thumbnail so the tests can check that nulls survive the
	 * round trip. The 3 given to the header is the page count read back later.
	 */
	private static byte[] pack(short version) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		SvgListWriter writer = new SvgListWriter(bos);
		SvgListHeader header = new SvgListHeader((short) 3);
		header.setVersion(version);
		header.setFormInfo("{\"deposit\": \"한글\"}");
		writer.writeHeader(header);
		writer.reservePage("<svg>1</svg>", "meta1", new byte[] {1, 2, 3});
		writer.reservePage("<svg>2</svg>", null, null);
		writer.reservePage("<svg>3</svg>", "meta3", new byte[] {7, 8, 9});
		// The bytes are taken only after closeWriter, so they hold everything the writer emitted.
		writer.closeWriter();
		return bos.toByteArray();
	}

	/**
	 * Page n must carry "<svg>n</svg>", "metan" and the thumbnail given to pack. Page 2 is the
	 * only one expected to have nulls.
	 */
	private static void assertPage(SvgListPage page, int index) {
		assertEquals(index, page.getIndex());
		assertEquals("<svg>" + index + "</svg>", page.getSvg());
		if (index == 2) {
			assertNull(page.getMeta());
			assertNull(page.getThumbnail());
		} else {
			assertEquals("meta" + index, page.getMeta());
			assertArrayEquals(index == 1 ? new byte[] {1, 2, 3} : new byte[] {7, 8, 9}, page.getThumbnail());
		}
	}

	@Test
	public void readsEveryPageThroughEachReader() throws IOException {
		byte[] data = pack((short) 2);
		SvgListReader reader = new SvgListReader(new ByteArrayInputStream(data));
		SvgListHeader header = reader.readHeader();
		assertEquals(2, header.getVersion());
		assertEquals(3, header.getPageCount());
		assertEquals("{\"deposit\": \"한글\"}", header.getFormInfo());
		List<SvgListPage> pages = new ArrayList<SvgListPage>();
		// Pages are numbered from 1, so the range 1 to 3 returns all three.
		reader.readPages(1, 3, pages);
		reader.close();
		assertEquals(3, pages.size());
		for (int i = 0; i < 3; i++) {
			assertPage(pages.get(i), i + 1);
		}

		File file = tmp.newFile("a.izsv");
		Files.write(file.toPath(), data);
		SvgListReader[] readers = {new SvgListReader(new RandomAccessFile(file, "r")), new SvgListReader(data)};
		for (SvgListReader r : readers) {
			// no readHeader first, and the last page first
			for (int pageNo = 3; pageNo > 0; pageNo--) {
				assertPage(r.readPage(pageNo), pageNo);
			}
			r.close();
		}
	}

	@Test
	public void readsVersionOneHeader() throws IOException {
		SvgListReader reader = new SvgListReader(pack((short) 1));
		SvgListHeader header = reader.readHeader();
		assertEquals(1, header.getVersion());
		// A version-1 header must report size 4 and no form info, even though pack set one.
		assertEquals(4, header.getHeaderSize());
		assertNull(header.getFormInfo());
		assertPage(reader.readPage(2), 2);
	}

	@Test
	public void refusesBadMagicAndVersion() throws IOException {
		byte[] data = pack((short) 2);
		data[0] = 'x';
		assertRefused(data);
		// Each corruption starts from a fresh copy, so only one byte differs from a valid archive.
		data = pack((short) 2);
		data[5] = 9;
		assertRefused(data);
	}

	/**
	 * Passes only when readHeader throws IOException. A successful read reaches fail, and any
	 * other exception escapes and fails the test.
	 */
	private static void assertRefused(byte[] data) {
		try {
			new SvgListReader(data).readHeader();
			fail("read a bad header");
		} catch (IOException e) {
			// expected
		}
	}
}
