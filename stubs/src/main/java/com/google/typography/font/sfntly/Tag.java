/*
 * Stand-in for the sfntly font library, which no package registry here serves: only the members
 * this project calls. See README.
 */
package com.google.typography.font.sfntly;

/**
 * Table tags as the four tag bytes read as one big-endian int.
 */
public final class Tag {
	/**
	 * Only name is defined here; sfntly's Tag has every standard table tag.
	 */
	public static final int name = 'n' << 24 | 'a' << 16 | 'm' << 8 | 'e';

	private Tag() {}
}
