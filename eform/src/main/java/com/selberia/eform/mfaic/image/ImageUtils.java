/*
 * Looks up javax.imageio writers by file suffix.
 */
package com.selberia.eform.mfaic.image;

import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;

public class ImageUtils {
	private ImageUtils() {}

	/**
	 * An image writer for a file extension such as ".jpg"; null when none is installed.
	 */
	public static ImageWriter getWriter(String extension) {
		// A leading dot is dropped, so ".png" and "png" find the same writers, and the first one
		// found is returned.
		Iterator<ImageWriter> writers = ImageIO.getImageWritersBySuffix(extension.startsWith(".") ? extension.substring(1) : extension);
		return writers.hasNext() ? writers.next() : null;
	}
}
