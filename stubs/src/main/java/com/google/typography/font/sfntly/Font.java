/*
 * Stand-in for the sfntly font library, which no package registry here serves: only the members
 * this project calls. See README.
 */
package com.google.typography.font.sfntly;

import com.google.typography.font.sfntly.table.core.NameTable;

import java.util.Map;

/**
 * One face of a TrueType font or collection: its sfnt version and its tables by tag, in the
 * order of its table directory.
 */
public class Font {
	final int sfntVersion;
	final Map<Integer, byte[]> tables;
	private NameTable nameTable;

	Font(int sfntVersion, Map<Integer, byte[]> tables) {
		this.sfntVersion = sfntVersion;
		this.tables = tables;
	}

	/**
	 * The name table for Tag.name; null for a missing table or any other tag.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getTable(int tag) {
		// Other tags give null here; sfntly returns any table the font has.
		if (tag != Tag.name || !tables.containsKey(tag)) {
			return null;
		}
		if (nameTable == null) {
			nameTable = new NameTable(tables.get(tag));
		}
		return (T) nameTable;
	}
}
