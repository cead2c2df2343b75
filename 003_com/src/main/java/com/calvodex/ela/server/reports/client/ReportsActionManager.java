/*
 * Handles report-settings requests by reading IDs and flags from a request JSON object and writing
 * them through the persistence layer. It covers turning report formats on or off, per-user enable
 * flags and ordering for reports and report groups, and comparison-report settings on a report.
 * Format changes are global, written with UpdateQuery by FORMAT_ID. Per-user changes update the
 * row keyed by the report or group ID plus the user ID, or add it when absent, then save the
 * DataObject in one update call. Each method returns 0 on success and reports failure by throwing.
 */
package com.calvodex.ela.server.reports.client;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.reports.utils.ReportsUtil;
import com.calvodex.ela.server.reports.views.ComparisonRange;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportsActionManager
{

	public static int enableOrDisableReportFormats(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException, DataAccessException, BaseStatusCode
	{
		// optLong yields 0 when REPORT_FORMAT_ID is absent or not numeric.
		Long formatID = reqJsonObject.optLong("REPORT_FORMAT_ID");
		// parseBoolean is true only for "true" in any case, so a missing status (optString gives
		// "") or any other text means disable.
		boolean status = Boolean.parseBoolean(reqJsonObject.optString("REPORT_FORMAT_STATUS"));
		// Only disabling is guarded; enabling always proceeds to the update.
		if(!status) 
		{
			Long moduleID = ReportsUtil.getModuleIDforFormatID(formatID);
			Criteria moduleCri = new Criteria(Column.getColumn("ReportsFormats", "MODULE_ID"), moduleID, QueryConstants.EQUAL);
			moduleCri = moduleCri.and(new Criteria(Column.getColumn("ReportsFormats", "IS_ENABLED"), true, QueryConstants.EQUAL));
			// Counts the enabled formats in the same module, the target included if it is enabled.
			// With two enabled formats the count is 2 and disabling goes ahead; with one the count
			// is 1 and the request is rejected.
			int enabledFormats = DBUtil.getCountInt("ReportsFormats", moduleCri);
			// At least one format of the module must stay enabled
			if(enabledFormats <= 1)
			{
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.REPORT_FORMAT_ALTEASTONE);
			}
		}
		// No user column is in the criteria, so the flag changes the format for every user.
		UpdateQueryImpl uQuery = new UpdateQueryImpl("ReportsFormats");
		uQuery.setUpdateColumn("IS_ENABLED", status);
		uQuery.setCriteria(new Criteria(Column.getColumn("ReportsFormats", "FORMAT_ID"), formatID, QueryConstants.EQUAL));
		DataAccess.update(uQuery);
		return 0;
	}

	public static int enableOrDisableReports(JSONObject reqJsonObject, ResponseBuilder responseBuilder, Long userID) throws JSONException, DataAccessException, BaseStatusCode
	{
        // A missing REPORT_ID becomes 0, and the row is looked up or created with that value.
        Long report_id = reqJsonObject.optLong("REPORT_ID");
        boolean status = Boolean.parseBoolean(reqJsonObject.optString("REPORT_STATUS"));
        Criteria crit = new Criteria(Column.getColumn("UserEventLogReports", "IMPID"), report_id, QueryConstants.EQUAL);
		crit = crit.and(new Criteria(Column.getColumn("UserEventLogReports", "USER_ID"), userID, QueryConstants.EQUAL));
		// Fetches only this user's row for this report, so one user's choice never touches another
		// user's row.
		DataObject doo = PersistenceDBUtil.getPersistence().get("UserEventLogReports", crit);
		Iterator<?> it = doo.getRows("UserEventLogReports");
		// Only the first matching row is changed.
		if(it.hasNext()) {
			Row r = (Row) it.next();
			r.set("IS_ENABLED", status);
			doo.updateRow(r);
		} else { 
				Row r = new Row("UserEventLogReports");
				r.set("IS_ENABLED", status);
				r.set("USER_ID", userID);
				r.set("IMPID", report_id);
				doo.addRow(r); 
			}
		// A single update call writes either the changed row or the added one.
		PersistenceDBUtil.getPersistence().update(doo);
		return 0;
	}


	/**
	 * Same pattern as enableOrDisableReports, keyed by IMPGROUPID in the group table.
	 */
	public static int enableOrDisableReportGroups(JSONObject reqJsonObject, ResponseBuilder responseBuilder, Long userID) throws JSONException, DataAccessException, BaseStatusCode
	{
        Long group_id = reqJsonObject.optLong("GROUP_ID");
        boolean status = Boolean.parseBoolean(reqJsonObject.optString("GROUP_STATUS"));

        Criteria crit = new Criteria(Column.getColumn("UserEventLogReportGroups", "IMPGROUPID"), group_id, QueryConstants.EQUAL);
		crit = crit.and(new Criteria(Column.getColumn("UserEventLogReportGroups", "USER_ID"), userID, QueryConstants.EQUAL));
		DataObject doo = PersistenceDBUtil.getPersistence().get("UserEventLogReportGroups", crit);
		Iterator<?> it = doo.getRows("UserEventLogReportGroups");
		if(it.hasNext()) {
			Row r = (Row) it.next();
			r.set("IS_ENABLED", status);
			doo.updateRow(r);
		} else { 
				Row r = new Row("UserEventLogReportGroups");
				r.set("IS_ENABLED", status);
				r.set("USER_ID", userID);
				r.set("IMPGROUPID", group_id);
				doo.addRow(r); 
			}
		PersistenceDBUtil.getPersistence().update(doo);
			
		return 0;
	}

	public static int reorderLogFormats(JSONObject reqJsonObject, ResponseBuilder responseBuilder, Long userID) throws JSONException, DataAccessException
	{
		// getJSONArray throws JSONException when DATA is missing, before anything is written.
		JSONArray viewList = reqJsonObject.getJSONArray("DATA");
		for(int i=0 ; i<viewList.length() ; i++){

			Long id = viewList.getLong(i);
			UpdateQuery query = new UpdateQueryImpl("ReportsFormats");
			// Array position becomes a 1-based ORDER: DATA [7, 3] sets format 7 to 1 and format 3
			// to 2. Formats not listed keep their old ORDER.
			query.setUpdateColumn("ORDER", i+1);
			query.setCriteria(new Criteria(Column.getColumn("ReportsFormats", "FORMAT_ID"), id, QueryConstants.EQUAL));
			// One update statement runs per ID, so earlier IDs are already saved if a later
			// getLong throws.
			PersistenceDBUtil.getPersistence().update(query);
		}
		return 0;
	}

	public static int reorderReportGroups(JSONObject reqJsonObject, ResponseBuilder responseBuilder, Long userID) throws JSONException, DataAccessException
	{
		JSONArray viewJSON = reqJsonObject.getJSONArray("DATA");
        // The IDs are copied to an array so a single IN query loads every existing row of this
        // user at once.
        Long[] viewList = new Long[viewJSON.length()];
        for(int i = 0; i < viewJSON.length(); i++) { 
            viewList[i] = viewJSON.getLong(i);
        }

		Criteria crit = new Criteria(Column.getColumn("UserEventLogReportGroups", "IMPGROUPID"), viewList, QueryConstants.IN);
		crit = crit.and(new Criteria(Column.getColumn("UserEventLogReportGroups", "USER_ID"), userID, QueryConstants.EQUAL));
		DataObject doo = PersistenceDBUtil.getPersistence().get("UserEventLogReportGroups", crit);
		for(int i=0 ; i<viewJSON.length() ; i++){
		   Long reportID = viewJSON.getLong(i);
            // The lookup runs against the fetched DataObject in memory, not the database.
            Row r = doo.getRow("UserEventLogReportGroups", new Criteria(Column.getColumn("UserEventLogReportGroups", "IMPGROUPID"), reportID, QueryConstants.EQUAL));
            // A group with no row for this user is created enabled, carrying its new position. For
            // DATA [12, 5] with only 5 stored, 12 is added with ORDER 1 and 5 is updated to ORDER
            // 2.
            if(r == null) { 
            r = new Row("UserEventLogReportGroups");
            r.set("IS_ENABLED", true);
            r.set("USER_ID", userID);
            r.set("IMPGROUPID", reportID);
            r.set("ORDER", i+1);
            doo.addRow(r);
            } else { 
            r.set("ORDER", i+1);
            doo.updateRow(r);
            }
		}
		PersistenceDBUtil.getPersistence().update(doo);
		return 0;
	}

	/**
	 * Same flow as reorderReportGroups, keyed by IMPID in the report table.
	 */
	public static int reorderReports(JSONObject reqJsonObject, ResponseBuilder responseBuilder, Long userID) throws JSONException, DataAccessException
	{
		JSONArray viewJSON = reqJsonObject.getJSONArray("DATA");
        Long[] viewList = new Long[viewJSON.length()];
        for(int i = 0; i < viewJSON.length(); i++) { 
            viewList[i] = viewJSON.getLong(i);
        }

		Criteria crit = new Criteria(Column.getColumn("UserEventLogReports", "IMPID"), viewList, QueryConstants.IN);
		crit = crit.and(new Criteria(Column.getColumn("UserEventLogReports", "USER_ID"), userID, QueryConstants.EQUAL));
		DataObject doo = PersistenceDBUtil.getPersistence().get("UserEventLogReports", crit);
		for(int i=0 ; i<viewJSON.length() ; i++){
		   Long reportID = viewJSON.getLong(i);
            Row r = doo.getRow("UserEventLogReports", new Criteria(Column.getColumn("UserEventLogReports", "IMPID"), reportID, QueryConstants.EQUAL));
            if(r == null) { 
            r = new Row("UserEventLogReports");
            r.set("IS_ENABLED", true);
            r.set("USER_ID", userID);
            r.set("IMPID", reportID);
            r.set("ORDER", i+1);
            doo.addRow(r);
            } else { 
            r.set("ORDER", i+1);
            doo.updateRow(r);
            }
		}
		PersistenceDBUtil.getPersistence().update(doo);
		return 0;
	}

	public static int enableDisableComparisonReport(JSONObject requestJsonObject) throws BaseStatusCode
	{
		try {
			// getLong and getBoolean throw when the keys are missing or mistyped, and the catch
			// below turns that into INVALID_PARAMETERS.
			Long reportId = requestJsonObject.getLong("IMPID");
			boolean isComparisonReportEnabled = requestJsonObject.getBoolean("COMPARISON_REPORT_ENABLED");
			ComparisonRange comparisonRange = null;
			if(isComparisonReportEnabled) {
				// The range is read only when enabling; optString passes null when
				// COMPARISON_RANGE is absent.
				comparisonRange = ComparisonRange.getComparisonRange(requestJsonObject.optString("COMPARISON_RANGE",null));
			}
			
			Criteria criteria = new Criteria(Column.getColumn("EventLogReports","IMPID"), reportId, QueryConstants.EQUAL);
			DataObject dataObject = PersistenceDBUtil.getPersistenceLite().get("EventLogReports",criteria);
			// A null row means no report has this IMPID.
			Row reportRow = dataObject.getRow("EventLogReports");
			if (reportRow == null) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
			}
			reportRow.set("IS_COMPARISON_REPORT_ENABLED", isComparisonReportEnabled);
			// Disabling always clears the stored range to null.
			reportRow.set("COMPARISON_RANGE", comparisonRange != null ? comparisonRange.getValue() : null);
			dataObject.updateRow(reportRow);
			PersistenceDBUtil.getPersistence().update(dataObject);
		} catch (JSONException | DataAccessException e) {
			e.printStackTrace();
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
		return 0;
	}
}
