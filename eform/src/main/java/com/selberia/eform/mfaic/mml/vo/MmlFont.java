/*
 * A FONTLIST font whose identity is its name alone, and which writes itself as one FT element.
 */
package com.selberia.eform.mfaic.mml.vo;

/**
 * A FONTLIST entry. Two fonts are equal when their names are, whatever their ids.
 */
public class MmlFont {
	private int id;
	private String name;

	public MmlFont(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj != null && getClass() == obj.getClass()) {
			String otherName = ((MmlFont) obj).getName();
			// The comparison handles a null name. Fonts with ids 0 and 3 that are both named
			// "DejaVu Sans" are equal, so a HashSet keeps only the first one added.
			return name == null ? otherName == null : name.equals(otherName);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes only the name, as equals does, with 0 for a null name, so equal fonts land in the
		// same bucket.
		return name == null ? 0 : name.hashCode();
	}

	/**
	 * e.g. <FT id="0" fn="DejaVu Sans"/>.
	 */
	public String toMML() {
		return "<FT id=\"" + id + "\" fn=\"" + name + "\"/>";
	}
}
