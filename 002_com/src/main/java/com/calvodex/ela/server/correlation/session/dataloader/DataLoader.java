package com.calvodex.ela.server.correlation.session.dataloader;

import com.adventnet.la.TimePack;
import com.calvodex.ela.server.common.response.BaseStatusCode;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads what is known of activities (ActivityHistory rows) and of the logs that make them up.
 * Requests name the activity in REQUEST_FIELDS.HISTORY_ID and its provider in PROVIDER_ID.
 */
public interface DataLoader {

    /** The activity: its status, times, duration and the details of the log that started it. */
    JSONObject getActivityHistoryInfo(JSONObject requestInfo, Locale locale, TimePack timePack) throws JSONException, BaseStatusCode;

    /** One page of the logs of the activity (REQUEST_FIELDS.REQUEST_PARAMS). */
    JSONObject getActivityHistory(JSONObject requestInfo, String serverName, Integer serverPort, TimePack timePack) throws JSONException, BaseStatusCode;

    /** The log search that finds the logs of the activity. */
    JSONObject getSearchViewLink(JSONObject requestInfo, String serverName, Integer serverPort, TimePack timePack) throws JSONException, BaseStatusCode;

    /** The status, and once ended the end time and duration, of the activity. */
    JSONObject getDynamicStatusInfo(Long historyID, TimePack timePack) throws BaseStatusCode;

    /** The status of each activity found, by history ID. */
    Map<Long, JSONObject> getCurrentActivityStatus(List<Long> histIDArray, TimePack timePack) throws BaseStatusCode;
}
