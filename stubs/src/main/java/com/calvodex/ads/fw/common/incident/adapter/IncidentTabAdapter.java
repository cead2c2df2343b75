// Stand-in for the maker's shared framework: the product's part in an incident's tabs.
package com.calvodex.ads.fw.common.incident.adapter;

import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.common.response.BaseStatusCode;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public interface IncidentTabAdapter {

	JSONObject saveActivityData(Long incidentId, Long incidentCreationTime, String activityName, Long userId, String oldValue, String newValue) throws BaseStatusCode;

	void deleteIncidents(Long[] incidentIds) throws BaseStatusCode;

	<T> void createIncidentFromRule(Long incidentId, Long ruleCreatedByUserId, long incidentCreationTime, T objectToBeMatchedWithCriteria, Locale locale);

	JSONObject getUnsavedIncidentTabData(Long userId, JSONObject requestJson, TimeZone timeZone, Locale locale) throws DataAccessException, BaseStatusCode;
}
