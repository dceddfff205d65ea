/*
 * Stand-in for the sfntly font library, which no package registry here serves: only the members
 * this project calls. See README.
 */
package com.google.typography.font.sfntly.table.core;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The entries of a font's name table. Windows and Unicode platform names are UTF-16BE; other
 * platforms are read as ISO-8859-1.
 */
public class NameTable implements Iterable<NameTable.NameEntry> {
	/**
	 * This stub lists only two name IDs; sfntly's NameId covers all the standard ones.
	 */
	public enum NameId {
		FontFamilyName(1),
		FullFontName(4);

		private final int value;

		private NameId(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public static class NameEntry {
		private final int platformId;
		private final int encodingId;
		private final int languageId;
		private final int nameId;
		private final String name;

		NameEntry(int platformId, int encodingId, int languageId, int nameId, String name) {
			this.platformId = platformId;
			this.encodingId = encodingId;
			this.languageId = languageId;
			this.nameId = nameId;
			this.name = name;
		}

		public int platformId() {
			return platformId;
		}

		public int encodingId() {
			return encodingId;
		}

		public int languageId() {
			return languageId;
		}

		public int nameId() {
			return nameId;
		}

		public String name() {
			return name;
		}

		@Override
		public String toString() {
			return "P=" + platformId + ", E=" + encodingId + ", L=" + languageId + ", N=" + nameId + ", " + name;
		}
	}

	private final List<NameEntry> entries = new ArrayList<NameEntry>();

	public NameTable(byte[] table) {
		ByteBuffer data = ByteBuffer.wrap(table);
		int count = data.getShort(2) & 0xFFFF;
		int stringOffset = data.getShort(4) & 0xFFFF;
		for (int i = 0; i < count; i++) {
			int record = 6 + 12 * i;
			int platformId = data.getShort(record) & 0xFFFF;
			int length = data.getShort(record + 8) & 0xFFFF;
			int offset = stringOffset + (data.getShort(record + 10) & 0xFFFF);
			Charset charset = Charset.forName(platformId == 0 || platformId == 3 ? "UTF-16BE" : "ISO-8859-1");
			entries.add(new NameEntry(platformId, data.getShort(record + 2) & 0xFFFF, data.getShort(record + 4) & 0xFFFF,
					data.getShort(record + 6) & 0xFFFF, new String(table, offset, length, charset)));
		}
	}

	@Override
	public Iterator<NameEntry> iterator() {
		return entries.iterator();
	}
}
