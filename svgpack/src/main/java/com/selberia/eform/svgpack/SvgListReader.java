/*
 * Reads an izsv package header and its pages one at a time from a stream, a file or a byte array.
 * nextPage records the page the input stands before, so readPage either reads on directly, skips
 * forward over earlier pages by their stored lengths, or rewinds and rereads the header when asked
 * for a page behind it; readPage also reads the header itself if that hasn't been done.
 */
package com.selberia.eform.svgpack;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * Reads what SvgListWriter writes: the header, then each page as three int lengths and the
 * bodies. A zero length reads back as null.
 */
public class SvgListReader {
	private static final int SVG_MAGIC = 'i' << 24 | 'z' << 16 | 'S' << 8 | 'V';

	private final DataInput in;
	private final RandomAccessFile raf;
	private final ByteArrayInputStream bytes;
	private SvgListHeader header;
	// number of the page the reader stands before
	private int nextPage;

	public SvgListReader(InputStream is) {
		this.in = new DataInputStream(is);
		this.raf = null;
		// DataInputStream doesn't buffer, so resetting the wrapped byte array stream to its mark,
		// which is the start unless someone marked it, rewinds the reader too.
		this.bytes = is instanceof ByteArrayInputStream ? (ByteArrayInputStream) is : null;
	}

	public SvgListReader(RandomAccessFile raf) {
		this.in = raf;
		this.raf = raf;
		this.bytes = null;
	}

	public SvgListReader(byte[] data) {
		this(new ByteArrayInputStream(data));
	}

	public SvgListHeader readHeader() throws IOException {
		if (in.readInt() != SVG_MAGIC) {
			throw new IOException("Not an izsv file");
		}
		SvgListHeader h = new SvgListHeader();
		short version = in.readShort();
		h.setVersion(version);
		short headerSize = in.readShort();
		h.setHeaderSize(headerSize);
		if (version == 1) {
			h.setPageCount(in.readShort());
			h.setCompressFormat(in.readByte());
			// headerSize counts from after its own field, and page count and format take 3 bytes
			// of it, so a header size of 8 skips 5 bytes.
			in.skipBytes(headerSize - 3);
		} else if (version == 2) {
			h.setPageCount(in.readShort());
			h.setCompressFormat(in.readByte());
			// A zero-length form info reads as null and leaves formInfo unset.
			byte[] formInfo = readBody(in.readUnsignedShort());
			if (formInfo != null) {
				h.setFormInfo(new String(formInfo, "UTF-8"));
			}
		} else {
			throw new IOException("Not Supported izsv file format version: " + version);
		}
		// These are set only after a complete read, so a failed header read leaves the earlier
		// state in place.
		header = h;
		nextPage = 1;
		return h;
	}

	/**
	 * Reads pages from through to (1-based, inclusive) into pages.
	 */
	public void readPages(int from, int to, List<SvgListPage> pages) throws IOException {
		for (int pageNo = from; pageNo <= to; pageNo++) {
			pages.add(readPage(pageNo));
		}
	}

	/**
	 * Reads page pageNo (1-based). A file or byte array reader goes back to the start for a page
	 * behind it; a stream reads forward only.
	 */
	public SvgListPage readPage(int pageNo) throws IOException {
		if (header == null || pageNo < nextPage) {
			if (raf != null) {
				raf.seek(0);
			} else if (bytes != null) {
				bytes.reset();
			} else if (header != null) {
				throw new IOException("Page " + pageNo + " is behind the stream");
			}
			readHeader();
		}
		if (pageNo < 1 || pageNo > header.getPageCount()) {
			throw new IOException("No page " + pageNo);
		}
		while (nextPage < pageNo) {
			// Each skipped page costs its three lengths summed: standing at page 1, asking for
			// page 3 skips pages 1 and 2.
			in.skipBytes(in.readInt() + in.readInt() + in.readInt());
			nextPage++;
		}
		int svgSize = in.readInt();
		int metaSize = in.readInt();
		int thumbnailSize = in.readInt();
		SvgListPage page = new SvgListPage();
		page.setIndex(pageNo);
		page.setSvg(toText(readBody(svgSize)));
		page.setMeta(toText(readBody(metaSize)));
		page.setThumbnail(readBody(thumbnailSize));
		// Asking again for this same page now counts as behind and rewinds.
		nextPage++;
		return page;
	}

	public void close() throws IOException {
		if (raf != null) {
			raf.close();
		} else {
			((DataInputStream) in).close();
		}
	}

	private byte[] readBody(int size) throws IOException {
		if (size == 0) {
			return null;
		}
		byte[] body = new byte[size];
		in.readFully(body);
		return body;
	}

	private static String toText(byte[] body) throws IOException {
		return body == null ? null : new String(body, "UTF-8");
	}
}
