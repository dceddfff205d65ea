/*
 * Serializes a FormJsonContainer into one JSON object string whose keys always come in the same
 * order. The zoom groups are first rebuilt with their numbers passed through FormXMLConvertUtil
 * using the page width, height and scale. Every other list and section is handed to Jackson as it
 * is. Jackson failures come back as an MFAICException.
 */
package com.selberia.eform.mfaic.formhtml.formjson;

import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;
import com.selberia.eform.mfaic.formhtml.util.FormXMLConvertUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Writes the groups of a form XML as the form JSON. Zoom positions and sizes are scaled like the
 * form HTML; the container is left unchanged.
 */
public class FormXML2FormJsonConverter {
	private FormXML2FormJsonConverter() {}

	public static String convert(FormJsonContainer container, float width, float height, float scale) throws MFAICException {
		List<FormJsonZoomGroup> zoomGroups = new ArrayList<FormJsonZoomGroup>();
		// Each copy gets the scaled numbers while the source group is left alone. Example at scale
		// 1.5 on an 800-high page: posX "100" gives "150.0", and posY "700" with height "150" is
		// first pulled up to 650 and then scaled to "975.0".
		for (FormJsonZoomGroup group : container.getZoomGroups()) {
			FormJsonZoomGroup scaled = new FormJsonZoomGroup();
			scaled.setPageNo(group.getPageNo());
			scaled.setZoomGroupNo(group.getZoomGroupNo());
			scaled.setZoomBtnField(group.getZoomBtnField());
			scaled.setPosX(FormXMLConvertUtil.getLeft(group.getPosX(), scale));
			scaled.setPosY(FormXMLConvertUtil.getTop(group.getPosY(), group.getHeight(), height, scale));
			scaled.setWidth(FormXMLConvertUtil.getWidth(group.getWidth(), width, scale));
			scaled.setHeight(FormXMLConvertUtil.getHeight(group.getHeight(), height, scale));
			zoomGroups.add(scaled);
		}

		// A LinkedHashMap keeps insertion order, so the keys are always written in this order. A
		// null deposit or withdrawal is written as null.
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("gatherGroups", container.getGatherGroups());
		json.put("syncFields", container.getSyncFields());
		json.put("rankGroups", container.getRankGroups());
		json.put("penSignEtcGatherGroups", container.getPenSignEtcGatherGroups());
		json.put("zoomGroups", zoomGroups);
		json.put("deposit", container.getDeposit());
		json.put("withdrawal", container.getWithdrawal());
		try {
			// A new ObjectMapper is made on each call, so no mapper state carries over between
			// calls.
			return new ObjectMapper().writeValueAsString(json);
		} catch (JsonProcessingException e) {
			throw new MFAICException(MFAICError.JSON_PROCESSING_EXCEPTION, e);
		}
	}
}
