/*
 * Builds one font folder per JVM for the tests and points CachedFontManager at it: a required
 * subfolder, an optional one, and a collection file assembled by collection from two separate
 * fonts.
 */
package com.selberia.eform.mfaic.pdf;

import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.pdf.pdfbox.font.CachedFontManager;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A font folder for the tests, made once: DejaVu Sans required, DejaVu Serif optional, and a
 * collection of DejaVu Sans Mono and DejaVu Sans Bold, from Debian's fonts-dejavu-core.
 */
public class TestFonts {
	public static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";
	private static File folder;

	/**
	 * Being synchronized, together with the null check, makes the copying and the manager set-up
	 * happen once even when several test classes call this; later calls just return the folder.
	 */
	public static synchronized File initialize() throws IOException, MFAICException {
		if (folder == null) {
			folder = Files.createTempDirectory("fonts").toFile();
			File required = new File(folder, "required");
			File optional = new File(folder, "optional");
			required.mkdirs();
			optional.mkdirs();
			Files.copy(Paths.get(DEJAVU, "DejaVuSans.ttf"), new File(required, "DejaVuSans.ttf").toPath());
			Files.copy(Paths.get(DEJAVU, "DejaVuSerif.ttf"), new File(optional, "DejaVuSerif.ttf").toPath());
			Files.write(new File(optional, "pair.ttc").toPath(), collection(Files.readAllBytes(Paths.get(DEJAVU, "DejaVuSansMono.ttf")),
					Files.readAllBytes(Paths.get(DEJAVU, "DejaVuSans-Bold.ttf"))));
			CachedFontManager.initialize(folder.getPath());
		}
		return folder;
	}

	/**
	 * A TrueType collection of whole fonts, each with its table offsets moved to where it lands.
	 */
	static byte[] collection(byte[]... fonts) {
		int[] offsets = new int[fonts.length];
		int size = 12 + 4 * fonts.length;
		// The header is three ints followed by one offset per face, so with two fonts the first
		// face starts at 12 + 8 = 20; each face is padded to a multiple of four, so a 10-byte face
		// takes 12.
		for (int i = 0; i < fonts.length; i++) {
			offsets[i] = size;
			size += (fonts[i].length + 3) & ~3;
		}
		ByteBuffer ttc = ByteBuffer.allocate(size);
		ttc.putInt(0x74746366).putInt(0x00010000).putInt(fonts.length);
		for (int i = 0; i < fonts.length; i++) {
			ttc.putInt(12 + 4 * i, offsets[i]);
			// The clone leaves the caller's bytes untouched. Each directory record's offset field,
			// at 20 + 16 * table, is moved by the face's position, because offsets in a collection
			// count from the start of the file.
			ByteBuffer font = ByteBuffer.wrap(fonts[i].clone());
			for (int table = 0; table < (font.getShort(4) & 0xFFFF); table++) {
				font.putInt(20 + 16 * table, font.getInt(20 + 16 * table) + offsets[i]);
			}
			ttc.position(offsets[i]);
			ttc.put(font.array());
		}
		return ttc.array();
	}
}
