/*
 * Holds the values of an izsv file header: format version, declared header size, page count,
 * compression format byte and an optional form-info string. SvgListWriter gets the form info as
 * UTF-8 bytes through getFormInfoBinary.
 */
package com.selberia.eform.svgpack;

import java.io.UnsupportedEncodingException;

public class SvgListHeader {
  // Header Info
	private short version = 2;
	/**
	 * Only the version-1 write path uses this value. The default of 4 leaves one zero padding byte
	 * after the page count and compression byte.
	 */
	private short headerSize = 4;

	//	Header Body
	private short pageCount;
	private byte compressFormat;
	private String formInfo;
	
	public SvgListHeader() {
		this((short) 0);
	}
	
	public SvgListHeader(short pagecount) {
		this.pageCount = pagecount;
		this.compressFormat = 0;
	}
	
	public short getPageCount() {
		return pageCount;
	}

	public void setPageCount(short pagecount) {
		this.pageCount = pagecount;
	}
	
	public short getVersion() {
		return version;
	}
	
	public void setVersion(short version) {
		this.version = version;
	}
	
	public short getHeaderSize() {
		return headerSize;
	}
	
	public void setHeaderSize(short headersize) {
		this.headerSize = headersize;
	}
	
	public byte getCompressFormat() {
		return compressFormat;
	}
	
	public void setCompressFormat(byte compressFormat) {
		this.compressFormat = compressFormat;
	}
	
	public String getFormInfo() { return this.formInfo; }
	
	public byte[] getFormInfoBinary() {
		byte[] utf8formInfo = null;
		
		// Null and empty strings both return null, and the writer treats null as a zero-length
		// form info.
		if(this.formInfo != null && !this.formInfo.isEmpty()) {
			try {
				utf8formInfo = this.formInfo.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				// leave null when the encoding is unavailable
			}
		}

		return utf8formInfo;
	}
	
	public void setFormInfo(String formInfo) {
		this.formInfo = formInfo;
	}

}
