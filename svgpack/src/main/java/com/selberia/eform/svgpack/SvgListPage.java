/*
 * Holds what SvgListReader.readPage reads for one page: svg and meta as UTF-8 text and the
 * thumbnail as raw bytes, any of them null when its stored length was zero.
 */
package com.selberia.eform.svgpack;

/**
 * One page of an izsv package: the svg, its meta and its thumbnail. index is 1-based, in file
 * order.
 */
public class SvgListPage {
	private int index;
	private String svg;
	private String meta;
	private byte[] thumbnail;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getSvg() {
		return svg;
	}

	public void setSvg(String svg) {
		this.svg = svg;
	}

	public String getMeta() {
		return meta;
	}

	public void setMeta(String meta) {
		this.meta = meta;
	}

	public byte[] getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}
}
