/*
 * Serialises an izsv file with big-endian DataOutputStream writes: a header carrying a magic
 * number, a version and a size-prefixed body, followed by page records. Pages can be written
 * immediately with writePage, or buffered with reservePage and written in insertion order by
 * closeWriter, which then closes the stream. writeHeader has to be called first so the header
 * comes before every page record.
 */
package com.selberia.eform.svgpack;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SvgListWriter extends DataOutputStream {
	/**
	 * Packs the characters i, z, S and V into one int. writeInt emits the high byte first, so they
	 * appear in the file in that order.
	 */
	private static final int SVG_MAGIC = 'i' << 24 | 'z' << 16 | 'S' << 8 | 'V';

	/**
	 * Pages buffered by reservePage; they stay in memory until closeWriter writes them.
	 */
	private List<SvgListPage> svgListPages;

	// Constructor
	public SvgListWriter(OutputStream out) {
		super(out);
		svgListPages = new ArrayList<SvgListPage>();
	}

	/**
	 * writeHeader
	 *
	 * @param svgListHeader
	 * @return value ( byte size of the definition header )
	 * @throws IOException
	 */
	public int writeHeader(SvgListHeader svgListHeader) throws IOException {
		// The 8 covers the magic (4 bytes), the version (2) and the header size field (2). Adding
		// the declared header size makes the return value the full header length.
		int size = 8;

		writeInt(SVG_MAGIC);
		int header_version = svgListHeader.getVersion();
		writeShort(header_version);

		if (header_version == 1) {
			short header_size = svgListHeader.getHeaderSize();
			writeShort(header_size);
			size += header_size;
			writeShort(svgListHeader.getPageCount());
			header_size -= 2;
			writeByte(svgListHeader.getCompressFormat());
			header_size -= 1;

			// Pads with zero bytes up to the declared size; with the default size of 4, one
			// padding byte follows the page count and compression byte.
			while (header_size > 0) {
				writeByte(0x00);
				header_size--;
			}
		}
		// 만약 헤더버전이 2가 오면 확장해서 작성한다.
		else if (header_version == 2) {
			// The fixed body is 5 bytes: page count (2), compression format (1) and form-info
			// length (2). For example, 10 bytes of form info make the size 15 and the return value
			// 23, which leaves nothing to pad.
			short header_size = 5;
			byte[] formInfoBinary = svgListHeader.getFormInfoBinary();

			if (formInfoBinary != null) {
				header_size += formInfoBinary.length;
			}

			writeShort(header_size);
			size += header_size;
			writeShort(svgListHeader.getPageCount());
			header_size -= 2;
			writeByte(svgListHeader.getCompressFormat());
			header_size -= 1;

			if (formInfoBinary != null) {
				writeShort(formInfoBinary.length);
			} else {
				writeShort(0);
			}

			header_size -= 2;

			// write formInfo binary
			if (formInfoBinary != null) {
				write(formInfoBinary);
				header_size -= formInfoBinary.length;
			}

			while (header_size > 0) {
				writeByte(0x00);
				header_size--;
			}
		} else {
			// The magic and version have already been written when this is thrown.
			throw new IOException("Not Supported izsv file format version: " + header_version);
		}

		return size;
	}

	/**
	 * writePage
	 *
	 * @param svg
	 * @param meta
	 * @param thumbnail
	 * @return size
	 * @throws IOException
	 */
	public int writePage(String svg, String meta, byte[] thumbnail) throws IOException {
		byte[] svgByte = null;
		int svgSize = 0;
		byte[] metaByte = null;
		int metaSize = 0;
		int thumbnailSize = 0;
		// The 12 covers the three 4-byte length fields that come before the bodies.
		int size = 12;

		// svg must not be null. meta and thumbnail may be null, in which case they get a zero
		// length and no body.
		svgByte = svg.getBytes("utf-8");
		svgSize = svgByte.length;

		writeInt(svgSize);

		if (meta == null) {
			writeInt(0);
		} else {
			metaByte = meta.getBytes("utf-8");
			metaSize = metaByte.length;

			writeInt(metaSize);
		}

		if (thumbnail == null) {
			writeInt(0);
		} else {
			thumbnailSize = thumbnail.length;
			writeInt(thumbnailSize);
		}

		// Bodies follow in the same order as their lengths. For example, svg "ab", a null meta and
		// a 3-byte thumbnail give 12 + 2 + 3 = 17 bytes.
		write(svgByte);
		size += svgSize;

		if (metaByte != null) {
			write(metaByte);
			size += metaSize;
		}

		if (thumbnail != null) {
			write(thumbnail);
			size += thumbnailSize;
		}

		return size;
	}

	/*
	 * reservePage
	 */
	public void reservePage(String svg, String meta, byte[] thumbnail) throws IOException {
		SvgListPage svgListPage = new SvgListPage();

		svgListPage.setSvg(svg);
		svgListPage.setMeta(meta);
		svgListPage.setThumbnail(thumbnail);

		svgListPages.add(svgListPage);
	}

	/*
	 * closeWriter
	 */
	public void closeWriter() throws IOException {
		// reservePage로 수집된 페이지를 모두 writePage 한다.
		for(SvgListPage svgListPage : svgListPages) {
			// Writes pages in the order they were reserved and discards the returned sizes. The
			// stream is closed right after, so writeHeader must already have been called.
			writePage(svgListPage.getSvg(), svgListPage.getMeta(), svgListPage.getThumbnail());
		}
		
		close();
	}

}
