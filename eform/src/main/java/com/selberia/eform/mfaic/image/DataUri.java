/*
 * Splits a data URI into its MIME type and its decoded bytes, both fixed once parse has built the
 * object. getData returns the held array itself.
 */
package com.selberia.eform.mfaic.image;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;

import org.apache.commons.codec.binary.Base64;

/**
 * A data URI, data:[<mime>][;charset=...][;base64],<data>. Without ";base64" the data is
 * percent-decoded text, turned into bytes with the given charset.
 */
public class DataUri {
	private final String mime;
	private final byte[] data;

	private DataUri(String mime, byte[] data) {
		this.mime = mime;
		this.data = data;
	}

	/**
	 * Throws IllegalArgumentException for text that is not a data URI.
	 */
	public static DataUri parse(String uri, Charset charset) {
		int comma = uri.indexOf(',');
		// The scheme is matched case-insensitively and the first comma ends the header, so any
		// later commas stay in the data.
		if (!uri.regionMatches(true, 0, "data:", 0, 5) || comma < 0) {
			throw new IllegalArgumentException("Not a data URI");
		}
		String[] params = uri.substring(5, comma).split(";");
		// An empty type falls back to text/plain, as in "data:,hi" or "data:;base64,...". A
		// charset parameter is not read; the charset argument is used instead.
		String mime = params[0].isEmpty() ? "text/plain" : params[0];
		String body = uri.substring(comma + 1);
		if ("base64".equalsIgnoreCase(params[params.length - 1])) {
			return new DataUri(mime, Base64.decodeBase64(body));
		}
		try {
			// Plus signs are escaped first so URLDecoder keeps them rather than turning them into
			// spaces: "a%20b+c" decodes to "a b+c".
			return new DataUri(mime, URLDecoder.decode(body.replace("+", "%2B"), charset.name()).getBytes(charset));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String getMime() {
		return mime;
	}

	public byte[] getData() {
		return data;
	}
}
