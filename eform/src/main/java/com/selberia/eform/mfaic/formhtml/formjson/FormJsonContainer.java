/*
 * A FormXMLDocument owns one instance, and FormXML2FormJsonConverter turns it into a single JSON
 * object. The five lists start empty and grow in call order through the add methods, and that
 * order is the order their entries are written. The deposit and withdrawal sections stay null
 * until they are set.
 */
package com.selberia.eform.mfaic.formhtml.formjson;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of a form XML that go into the form JSON.
 */
public class FormJsonContainer {
	/**
	 * Each list is created with the object and never replaced, so a list reference taken through
	 * its getter stays valid for the object's whole life.
	 */
	private List<FormJsonGatherGroup> gatherGroups = new ArrayList<FormJsonGatherGroup>();
	private List<FormJsonSyncField> syncFields = new ArrayList<FormJsonSyncField>();
	private List<FormJsonRankGroup> rankGroups = new ArrayList<FormJsonRankGroup>();
	private List<FormJsonPenSignEtcGatherGroup> penSignEtcGatherGroups = new ArrayList<FormJsonPenSignEtcGatherGroup>();
	private List<FormJsonZoomGroup> zoomGroups = new ArrayList<FormJsonZoomGroup>();
	private FormJsonDeposit deposit;
	private FormJsonWithDrawal withdrawal;

	/**
	 * The getters return the live lists, not copies, so anything a caller adds or removes through
	 * them shows up in the JSON.
	 */
	public List<FormJsonGatherGroup> getGatherGroups() {
		return gatherGroups;
	}

	public void addGatherGroup(FormJsonGatherGroup gatherGroup) {
		gatherGroups.add(gatherGroup);
	}

	public List<FormJsonSyncField> getSyncFields() {
		return syncFields;
	}

	public void addSyncFields(FormJsonSyncField syncField) {
		syncFields.add(syncField);
	}

	public List<FormJsonRankGroup> getRankGroups() {
		return rankGroups;
	}

	public void addRankGroup(FormJsonRankGroup rankGroup) {
		rankGroups.add(rankGroup);
	}

	public List<FormJsonPenSignEtcGatherGroup> getPenSignEtcGatherGroups() {
		return penSignEtcGatherGroups;
	}

	public void addPenSignEtcGatherGroup(FormJsonPenSignEtcGatherGroup penSignEtcGatherGroup) {
		penSignEtcGatherGroups.add(penSignEtcGatherGroup);
	}

	public List<FormJsonZoomGroup> getZoomGroups() {
		return zoomGroups;
	}

	public void addZoomGroup(FormJsonZoomGroup zoomGroup) {
		zoomGroups.add(zoomGroup);
	}

	/**
	 * Null until setDeposit is called, in which case the converter writes the deposit key with a
	 * null value.
	 */
	public FormJsonDeposit getDeposit() {
		return deposit;
	}

	public void setDeposit(FormJsonDeposit deposit) {
		this.deposit = deposit;
	}

	public FormJsonWithDrawal getWithdrawal() {
		return withdrawal;
	}

	public void setWithdrawal(FormJsonWithDrawal withdrawal) {
		this.withdrawal = withdrawal;
	}
}
