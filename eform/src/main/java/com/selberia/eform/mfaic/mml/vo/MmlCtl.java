/*
 * Abstract base for MML controls. It holds the owning document and a control type that starts as
 * CTL_UNKNOWN for subclasses to replace, and it routes attribute lookups by id to that document.
 */
package com.selberia.eform.mfaic.mml.vo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 컨트롤 명령어 class
 *
 */
public abstract class MmlCtl {
    private static final Logger logger = LoggerFactory.getLogger(MmlCtl.class);

    protected MmlCtlType ctlType;

	protected MmlDocument document;

    /**
     * @param document 컨트롤을 소유한 문서
     */
    public MmlCtl(MmlDocument document) {
    	this.document = document;
        this.ctlType = MmlCtlType.CTL_UNKNOWN;
    }

    public MmlCtlType getCtlType() {
		return ctlType;
	}

	public MmlDocument getDocument() {
		return document;
	}

	/**
	 * Each of these lookups logs a warning and returns null when no owning document was given, so
	 * callers must handle null.
	 */
	protected MmlTextAttr getTextAttr(int tid) {
    	if (document == null) {
    		logger.warn("[getTextAttr]Owner docuemnt is null. Invalid Usage.");
    		return null;
    	}
    	return document.getTextAttr(tid);
    }

    protected MmlLineAttr getLineAttr(int lid) {
    	if (document == null) {
    		logger.warn("[getLineAttr]Owner docuemnt is null. Invalid Usage.");
    		return null;
    	}
		return document.getLineAttr(lid);
	}

    protected MmlFaceAttr getFaceAttr(int fid) {
    	if (document == null) {
    		logger.warn("[getFaceAttr]Owner docuemnt is null. Invalid Usage.");
    		return null;
    	}
		return document.getFaceAttr(fid);
	}

    public abstract String toMML();
}
