// Stand-in for the maker's shared framework: the product's part in showing one kind of incident
// participant (actor).
package com.calvodex.ads.fw.common.incident.adapter;

import com.calvodex.ela.server.common.response.BaseStatusCode;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IncidentParticipantAdapter {

	/** What formatting the participants of the tab's rows needs, fetched once for all of them. */
	Object getValuesFromDataStore(Long userId, JSONArray tabDataArray, String fieldName);

	void formatParticipantData(Long userId, Locale locale, String fieldName, Object fieldValue, JSONObject participantData, JSONObject tabData, Object valuesFromDataStore) throws BaseStatusCode;
}
