/*
 * Links a PMP session ID to an activity history ID through the PMPSessionToActivityHistoryMapping
 * table and serves that history's info, data and raw logs as JSON. The info and data reads first
 * fetch PROVIDER_ID and PROFILE_ID from the ActivityRuleProviders row whose TYPE is the PMP
 * provider code. They then resolve the session ID to a HISTORY_ID and hand both to a data loader
 * with a TimePack for the caller's timezone. Lookup failures surface as BaseStatusCode values.
 */
package com.calvodex.ela.server.correlation.session.data;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.TimePack;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.correlation.session.constants.ActivityConstants;
import com.calvodex.ela.server.correlation.session.dataloader.DataLoader;
import com.calvodex.ela.server.correlation.session.dataloader.DataLoaderController;
import com.calvodex.ela.server.correlation.session.dataloader.DefaultDataLoader;
import com.calvodex.ela.server.correlation.session.dataloader.PMPSessionDataLoader;

import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PMPSessionDataHandler {
	private static final Logger LOGGER = Logger.getLogger(PMPSessionDataHandler.class.getName());


	/**
	 * Only adds the mapping row to the given DataObject; nothing here writes it to the database.
	 * Any exception is logged and swallowed, so the caller gets no sign of failure.
	 */
	public static void mapSessionToHistoryId(DataObject dObj, String sessionID, Object historyID) {
		try {

			Row row = new Row("PMPSessionToActivityHistoryMapping");
			row.set("HISTORY_ID", historyID);
			row.set(ActivityConstants.SESSION_ID, sessionID);
			dObj.addRow(row);
			
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "Exception While Updating HistoryId to session_id mapping");
			e.printStackTrace();
		}

	}

	/**
	 * Returns HISTORY_ID from the first mapping row for the session. An empty result, a database
	 * error and a value that is not a Long all end as SESSION_ID_NOT_FOUND.
	 */
	public static Long getHistoryId(String sessionId) throws BaseStatusCode {
		try {

            Criteria criteria = new Criteria(Column.getColumn("PMPSessionToActivityHistoryMapping", ActivityConstants.SESSION_ID),
					sessionId, QueryConstants.EQUAL);

			DataObject dobj = PersistenceDBUtil.getPersistence().get("PMPSessionToActivityHistoryMapping", criteria);

			if (dobj.isEmpty()) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SESSION_ID_NOT_FOUND);
			}
			
			Row loginDetails = dobj.getFirstRow("PMPSessionToActivityHistoryMapping");
			return (Long) loginDetails.get("HISTORY_ID");
			
		} catch (Exception e) {
			e.printStackTrace();
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SESSION_ID_NOT_FOUND);
		}
	}

	/**
	 * Always uses PMPSessionDataLoader, whatever PROVIDER_ID the provider row holds. The request
	 * carries PROVIDER_ID, PROFILE_ID and REQUEST_FIELDS with the HISTORY_ID; a missing timezone
	 * or SESSION_ID key throws JSONException.
	 */
	public static JSONObject getActivityHistoryInfo(JSONObject requestInfoParams) throws JSONException, BaseStatusCode {

		try {
            JSONObject requestInfo = getPMPProfileProviderDetails();
            // TimeZone.getTimeZone falls back to GMT for an unknown ID, so a bad timezone string
            // raises no error.
            TimePack timePack = new TimePack(TimeZone.getTimeZone(requestInfoParams.getString("timezone")));
            DataLoader loader = PMPSessionDataLoader.get();


            requestInfo.put("REQUEST_FIELDS",
                    new JSONObject()
                        .put("HISTORY_ID", PMPSessionDataHandler.getHistoryId(requestInfoParams.getString("SESSION_ID"))));

            JSONObject sessionInfo = loader.getActivityHistoryInfo(requestInfo, Locale.ENGLISH, timePack);

			return sessionInfo;
		} catch (BaseStatusCode e) {
			// A BaseStatusCode whose original code is 65535 is replaced by
			// CANNOT_FETCH_ACTIVITY_HISTORY_DATA; any other code passes through unchanged.
			if (e.getOrgStatusCode() == 65535) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.CANNOT_FETCH_ACTIVITY_HISTORY_DATA);
			} else {
				throw e;
			}
		}
	}

	/**
	 * Unlike the info read, this picks the loader by PROVIDER_ID through DataLoaderController.
	 * EXCL_SEVERITIES must be present in the request, or getJSONArray throws JSONException.
	 */
	public static JSONObject getActivityHistoryData(JSONObject requestInfoParams) throws JSONException, BaseStatusCode {

		try {

            JSONObject requestInfo = getPMPProfileProviderDetails();
            TimePack timePack = new TimePack(TimeZone.getTimeZone(requestInfoParams.getString("timezone")));
            DataLoader loader = DataLoaderController.getLoader(requestInfo.getLong("PROVIDER_ID"));


            // REQUEST_FIELDS names four CONF_FIELDS to return. Without REQUEST_PARAMS the defaults
            // are a forward search with COUNT 1000, LAST_LOG_TIME -1 and an empty LAST_DOC_ID; a
            // caller's own REQUEST_PARAMS replaces all four.
            requestInfo.put("REQUEST_FIELDS",
                    new JSONObject()
                        .put("HISTORY_ID", PMPSessionDataHandler.getHistoryId(requestInfoParams.getString("SESSION_ID")))
                        .put("CONF_FIELDS",
                            new JSONArray()
                                .put("PMP_SERVER_NAME")
                                .put("LOGGED_IN_USERNAME")
                                .put("RESOURCE_NAME")
                                .put("PMP_ACCOUNT_NAME"      )
                        )
                        .put("EXCL_SEVERITIES", requestInfoParams.getJSONArray("EXCL_SEVERITIES"))
                        .put("REQUEST_PARAMS",
                                    requestInfoParams.has("REQUEST_PARAMS") ? requestInfoParams.getJSONObject("REQUEST_PARAMS") :
                                            new JSONObject().put("IS_FORWARD_SEARCH",true).put("COUNT",1000).put("LAST_LOG_TIME",-1).put("LAST_DOC_ID", "")

                        )
            );

            JSONObject sessionData = loader.getActivityHistory(requestInfo,
                    null,
                    null, timePack);

			return sessionData;

		} catch (BaseStatusCode e) {
			if (e.getOrgStatusCode() == 65535) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.CANNOT_FETCH_ACTIVITY_HISTORY_DATA);
			} else {
				throw e;
			}
		}
	}
	
	/**
	 * Any failure, including an empty result, is printed and then turned into
	 * CANNOT_FETCH_ACTIVITY_HISTORY_DATA.
	 */
	public static JSONObject getPMPProfileProviderDetails() throws BaseStatusCode {
		
		try {
            // Only the first matching provider row is used.
            Criteria criteria = new Criteria(Column.getColumn("ActivityRuleProviders", "TYPE"), ActivityConstants.ACTIVITY_PMP_PROVIDER, QueryConstants.EQUAL);

			DataObject dobj = PersistenceDBUtil.getPersistence().get("ActivityRuleProviders", criteria);

			if (dobj.isEmpty()) {
				throw new Exception("Cannot fetch Provider and profile details for pmp session ");
			}
			
			Row ruleinfo = dobj.getFirstRow("ActivityRuleProviders");
			
			return  new JSONObject()
					.put("PROVIDER_ID", ruleinfo.get("PROVIDER_ID"))
					.put("PROFILE_ID", ruleinfo.get("PROFILE_ID"));
			
		} catch (Exception e) {
			e.printStackTrace();
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.CANNOT_FETCH_ACTIVITY_HISTORY_DATA);
		}
	}

	/**
	 * Reads TIME and DOCID from REQUEST_FIELDS and returns the matching log under LOGDATA. It goes
	 * straight to DefaultDataLoader with no session or provider lookup, and it does not remap
	 * status codes as the other reads do.
	 */
	public static JSONObject getRawLogData(JSONObject requestInfoParams) throws JSONException, BaseStatusCode {
        JSONObject requestFields = requestInfoParams.getJSONObject("REQUEST_FIELDS");
        TimePack timePack = new TimePack(TimeZone.getTimeZone(requestInfoParams.getString("timezone")));


		JSONObject rawLogs = new JSONObject();
		rawLogs.put("LOGDATA", DefaultDataLoader.get().getLogData(requestFields.getLong("TIME"), requestFields.getString("DOCID"),Locale.ENGLISH, timePack));

		return rawLogs;
	}
}
