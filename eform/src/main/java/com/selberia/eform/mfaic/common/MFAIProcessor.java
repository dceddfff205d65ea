/*
 * Contract for a step that consumes an input stream and returns nothing.
 */
package com.selberia.eform.mfaic.common;

import com.selberia.eform.mfaic.exception.MFAICException;

import java.io.InputStream;

public interface MFAIProcessor {
	public void process(InputStream in) throws MFAICException;
}
