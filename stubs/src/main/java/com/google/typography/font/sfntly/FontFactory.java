/*
 * Stand-in for the sfntly font library, which no package registry here serves: only the members
 * this project calls. See README.
 */
package com.google.typography.font.sfntly;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads every face of a TrueType collection (or the one face of a plain font) and writes one face
 * back as a stand-alone TrueType font.
 */
public class FontFactory {
	private static final int TTC_TAG = 't' << 24 | 't' << 16 | 'c' << 8 | 'f';

	private FontFactory() {}

	public static FontFactory getInstance() {
		return new FontFactory();
	}

	public Font[] loadFonts(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int read; (read = is.read(buffer)) != -1;) {
			bos.write(buffer, 0, read);
		}
		ByteBuffer data = ByteBuffer.wrap(bos.toByteArray());
		if (data.getInt(0) != TTC_TAG) {
			return new Font[] {readFont(data, 0)};
		}
		Font[] fonts = new Font[data.getInt(8)];
		for (int i = 0; i < fonts.length; i++) {
			fonts[i] = readFont(data, data.getInt(12 + 4 * i));
		}
		return fonts;
	}

	/**
	 * Table offsets count from the start of the file, in a collection as in a plain font.
	 */
	private static Font readFont(ByteBuffer data, int offset) {
		int numTables = data.getShort(offset + 4) & 0xFFFF;
		Map<Integer, byte[]> tables = new LinkedHashMap<Integer, byte[]>();
		for (int i = 0; i < numTables; i++) {
			int record = offset + 12 + 16 * i;
			int tableOffset = data.getInt(record + 8);
			tables.put(data.getInt(record), Arrays.copyOfRange(data.array(), tableOffset, tableOffset + data.getInt(record + 12)));
		}
		return new Font(data.getInt(offset), tables);
	}

	/**
	 * Writes the table directory sorted by tag, then each table padded to four bytes.
	 */
	public void serializeFont(Font font, OutputStream os) throws IOException {
		Map<Integer, byte[]> tables = new TreeMap<Integer, byte[]>((a, b) -> Long.compare(a & 0xFFFFFFFFL, b & 0xFFFFFFFFL));
		tables.putAll(font.tables);
		int numTables = tables.size();
		int entrySelector = 31 - Integer.numberOfLeadingZeros(numTables);
		int searchRange = (1 << entrySelector) * 16;

		DataOutputStream out = new DataOutputStream(os);
		out.writeInt(font.sfntVersion);
		out.writeShort(numTables);
		out.writeShort(searchRange);
		out.writeShort(entrySelector);
		out.writeShort(numTables * 16 - searchRange);
		int offset = 12 + 16 * numTables;
		for (Map.Entry<Integer, byte[]> table : tables.entrySet()) {
			byte[] bytes = table.getValue();
			out.writeInt(table.getKey());
			out.writeInt(checksum(bytes));
			out.writeInt(offset);
			out.writeInt(bytes.length);
			offset += (bytes.length + 3) & ~3;
		}
		for (byte[] bytes : tables.values()) {
			out.write(bytes);
			out.write(new byte[((bytes.length + 3) & ~3) - bytes.length]);
		}
		out.flush();
	}

	private static int checksum(byte[] bytes) {
		ByteBuffer padded = ByteBuffer.wrap(Arrays.copyOf(bytes, (bytes.length + 3) & ~3));
		int sum = 0;
		while (padded.hasRemaining()) {
			sum += padded.getInt();
		}
		return sum;
	}
}
