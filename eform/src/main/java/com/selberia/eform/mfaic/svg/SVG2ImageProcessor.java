/*
 * Satisfies the MFAIProcessor contract with no state and no work, so using it has no side effects.
 */
package com.selberia.eform.mfaic.svg;

import com.selberia.eform.mfaic.common.MFAIProcessor;
import com.selberia.eform.mfaic.exception.MFAICException;

import java.io.InputStream;

public class SVG2ImageProcessor implements MFAIProcessor {

    public SVG2ImageProcessor() {

    }

    /**
     * The stream is neither read nor closed here, so the caller keeps ownership of it.
     */
    @Override
    public void process(InputStream is) throws MFAICException {
        // 아무 처리도 하지 않는다.
    }

}
