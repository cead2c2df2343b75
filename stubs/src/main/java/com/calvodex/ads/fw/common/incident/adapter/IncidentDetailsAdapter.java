// Stand-in for the maker's shared framework: the product's part in showing and changing incidents.
package com.calvodex.ads.fw.common.incident.adapter;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;
import com.calvodex.ela.server.common.response.BaseStatusCode;

import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IncidentDetailsAdapter {

	boolean isNotesAvailable(JSONObject requestJson);

	void customizeData(JSONObject incidentDetails, Long userId, JSONObject request, ADSResourceBundle resourceBundle, TimeZone timeZone);

	JSONArray getUsersList(Long userId, boolean isCreatedByUsersList) throws BaseStatusCode;

	String getUserName(Long userId) throws BaseStatusCode;

	void updateStatusAction(DataObject incidentDO, Row incidentRow, String newStatusUpdateActionValue, String oldStatusUpdateActionValue, StringBuilder activityName) throws DataAccessException;

	void customizeTableData(JSONObject tableRow, ADSResourceBundle adsResourceBundle, TimeZone timeZone) throws BaseStatusCode;
}
