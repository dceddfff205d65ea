/*
 * Lists the MML element kinds a parser can be in, each tied to its element name. toString returns
 * that name, and the equals overloads compare names ignoring case. They overload rather than
 * override Object.equals, so switch and collections still compare constants by identity.
 */
package com.selberia.eform.mfaic.mml.internal;

/**
 * 각 Element별 Parsing Mode
 *
 */
public enum ParsingMode {

	PMODE_LICENSE("LICENSE"),
	PMODE_INFORMATION("INFORMATION"),
	PMODE_FONTLIST("FONTLIST"),
	PMODE_TALIST("TALIST"),
	PMODE_LALIST("LALIST"),
	PMODE_FALIST("FALIST"),
	PMODE_FFALIST("FF_ALIST"),
	PMODE_VALIST("VALIST"),

	PMODE_DSURL("DSURL"),
	PMODE_PG("PG"),
	PMODE_CT("CT"),

	PMODE_UNKNOWN("UNKNOWN"),
	;

	private String qName;

	private ParsingMode(String qName) {
		this.qName = qName;
	}

	public String toString() {
        return qName;
    }

	public boolean equals(String qName) {
        return (this.qName.equalsIgnoreCase(qName));
    }

	public boolean equals(ParsingMode other) {
        return (qName.equalsIgnoreCase(other.toString()));
    }

	public boolean isUnknown() {
        return (qName.equalsIgnoreCase((PMODE_UNKNOWN).toString()));
    }
}
