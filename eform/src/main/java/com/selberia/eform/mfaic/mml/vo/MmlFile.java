/*
 * Holds the documents parsed from one MML file, in the order they were added.
 */
package com.selberia.eform.mfaic.mml.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * One MML file: its documents in file order.
 */
public class MmlFile {
	/**
	 * Created empty, so getDocuments never returns null. It returns the list itself, so changes
	 * made through it show here.
	 */
	private List<MmlDocument> documents = new ArrayList<MmlDocument>();

	public List<MmlDocument> getDocuments() {
		return documents;
	}

	public void addDocument(MmlDocument document) {
		documents.add(document);
	}
}
