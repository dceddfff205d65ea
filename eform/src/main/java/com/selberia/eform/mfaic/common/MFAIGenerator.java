/*
 * Contract for converting data read from one stream into another stream.
 */
package com.selberia.eform.mfaic.common;

import com.selberia.eform.mfaic.exception.MFAICException;

import java.io.InputStream;
import java.io.OutputStream;

public interface MFAIGenerator {
	public void generate(InputStream in, OutputStream out) throws MFAICException;
}
