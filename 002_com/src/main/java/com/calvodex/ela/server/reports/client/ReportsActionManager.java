/*
 * Applies user requests that change report settings: switching report formats, reports, report
 * groups and comparison reports on or off, and storing a new display order for formats, groups and
 * reports. Each static method reads its parameters from the request JSON and builds Criteria over
 * the matching table. It then either runs a direct UpdateQuery or fetches a DataObject, edits its
 * rows in memory and saves them with one update call. Reports and report groups keep per-user rows
 * keyed by USER_ID, and a row is created the first time that user changes the item. Format rows
 * and comparison settings have no user key, so they are shared. Every method returns 0 when it
 * succeeds and rejects a request by throwing a BaseStatusCode.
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

public class ReportsActionManager {

	/**
	 * Turns one report format on or off. It refuses to turn off the last enabled format of its
	 * module, so every module keeps at least one usable format.
	 */
	public static int enableOrDisableReportFormats(JSONObject reqJsonObject, ResponseBuilder responseBuilder)
			throws JSONException, DataAccessException, BaseStatusCode {

		// optLong yields 0 when REPORT_FORMAT_ID is absent, and the update then matches no format
		// with that ID.
		Long formatID = reqJsonObject.optLong("REPORT_FORMAT_ID");
		// Only the string "true" in any letter case enables the format, and any other or missing
		// value disables it.
		boolean status = Boolean.parseBoolean(reqJsonObject.optString("REPORT_FORMAT_STATUS"));
		if (status == false) {
			Long moduleID = ReportsUtil.getModuleIDforFormatID(formatID);
			Criteria moduleCri = new Criteria(Column.getColumn("ReportsFormats", "MODULE_ID"), moduleID, QueryConstants.EQUAL);
			moduleCri = moduleCri.and(new Criteria(Column.getColumn("ReportsFormats", "IS_ENABLED"), true, QueryConstants.EQUAL));
			int enabledFormats = DBUtil.getCountInt("ReportsFormats", moduleCri);
			// The count covers every enabled format of the module, including this one if it is
			// currently enabled. With 3 enabled formats, disabling one goes ahead because 3 > 1.
			// With 1 enabled format, the request is rejected before anything is written.
			if (enabledFormats <= 1) {
				throw com.calvodex.ela.server.common.response.BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.REPORT_FORMAT_ALTEASTONE);
			}

		}

		// Enabling skips the check above and goes straight to this update, which touches only the
		// row whose FORMAT_ID matches.
		UpdateQuery uQuery = new UpdateQueryImpl("ReportsFormats");
		uQuery.setUpdateColumn("IS_ENABLED", (Object) status);
		uQuery.setCriteria(new Criteria(Column.getColumn("ReportsFormats", "FORMAT_ID"), formatID, QueryConstants.EQUAL));
		DataAccess.update(uQuery);

		return 0;
	}

	/**
	 * Records whether one report is on or off for this user by updating the user's existing
	 * UserEventLogReports row, or by adding one if none exists yet.
	 */
	public static int enableOrDisableReports(JSONObject reqJsonObject, ResponseBuilder responseBuilder, Long userID)
			throws JSONException, DataAccessException, BaseStatusCode {

		Long report_id = reqJsonObject.optLong("REPORT_ID");
		boolean status = Boolean.parseBoolean(reqJsonObject.optString("REPORT_STATUS"));

		Criteria crit = new Criteria(Column.getColumn("UserEventLogReports", "IMPID"), report_id, QueryConstants.EQUAL);
		crit = crit.and(new Criteria(Column.getColumn("UserEventLogReports", "USER_ID"), userID, QueryConstants.EQUAL));
		DataObject doo = PersistenceDBUtil.getPersistence().get("UserEventLogReports", crit);
		Iterator<?> it = doo.getRows("UserEventLogReports");
		// Only the first matching row is changed, and any other rows with the same IMPID and
		// USER_ID are left as they are.
		if (it.hasNext()) {
			Row r = (Row) it.next();
			r.set("IS_ENABLED", status);
			doo.updateRow(r);
		}
		else {
			Row r = new Row("UserEventLogReports");
			r.set("IS_ENABLED", status);
			r.set("USER_ID", userID);
			r.set("IMPID", report_id);
			doo.addRow(r);

		}
		// The single update persists the changed row or the new row, whichever branch ran.
		PersistenceDBUtil.getPersistence().update(doo);

		return 0;
	}
	
	/**
	 * Works the same way as enableOrDisableReports, but on the per-user UserEventLogReportGroups
	 * rows keyed by IMPGROUPID.
	 */
	public static int enableOrDisableReportGroups(JSONObject reqJsonObject, ResponseBuilder responseBuilder, Long userID)
			throws JSONException, DataAccessException, BaseStatusCode {

		Long group_id = reqJsonObject.optLong("GROUP_ID");
		boolean status = Boolean.parseBoolean(reqJsonObject.optString("GROUP_STATUS"));

		Criteria crit = new Criteria(Column.getColumn("UserEventLogReportGroups", "IMPGROUPID"), group_id, QueryConstants.EQUAL);
		crit = crit.and(new Criteria(Column.getColumn("UserEventLogReportGroups", "USER_ID"), userID, QueryConstants.EQUAL));
		DataObject doo = PersistenceDBUtil.getPersistence().get("UserEventLogReportGroups", crit);
		Iterator<?> it = doo.getRows("UserEventLogReportGroups");
		if (it.hasNext()) {
			Row r = (Row) it.next();
			r.set("IS_ENABLED", status);
			doo.updateRow(r);
		}
		else {
			Row r = new Row("UserEventLogReportGroups");
			r.set("IS_ENABLED", status);
			r.set("USER_ID", userID);
			r.set("IMPGROUPID", group_id);
			doo.addRow(r);

		}
		PersistenceDBUtil.getPersistence().update(doo);

		return 0;
	}

	/**
	 * Writes ORDER as the 1-based position of each format ID in DATA. For example, DATA [12, 5]
	 * gives format 12 ORDER 1 and format 5 ORDER 2. The criteria match on FORMAT_ID alone, so the
	 * order applies to every user, and each ID causes its own database update.
	 */
	public static int reorderLogFormats(JSONObject reqJsonObject, ResponseBuilder responseBuilder, Long userID)
			throws JSONException, DataAccessException {
		JSONArray viewList = reqJsonObject.getJSONArray("DATA");
		for (int i = 0; i < viewList.length(); i++) {
			Long id = viewList.getLong(i);
			UpdateQuery query = new UpdateQueryImpl("ReportsFormats");
			query.setUpdateColumn("ORDER", i + 1);
			query.setCriteria(new Criteria(Column.getColumn("ReportsFormats", "FORMAT_ID"), id, QueryConstants.EQUAL));
			PersistenceDBUtil.getPersistence().update(query);
		}
		return 0;
	}

	/**
	 * Stores the user's order for report groups. It loads all of the user's existing rows for the
	 * listed IDs in one IN query, sets ORDER to each ID's 1-based position in DATA, and saves
	 * everything with a single update.
	 */
	public static int reorderReportGroups(JSONObject reqJsonObject, ResponseBuilder responseBuilder, Long userID)
			throws JSONException, DataAccessException {
		JSONArray viewJSON = reqJsonObject.getJSONArray("DATA");
		Long[] viewList = new Long[viewJSON.length()];
		for (int i = 0; i < viewJSON.length(); i++) {
			viewList[i] = viewJSON.getLong(i);
		}

		Criteria crit = new Criteria(Column.getColumn("UserEventLogReportGroups", "IMPGROUPID"), viewList, QueryConstants.IN);
		crit = crit.and(new Criteria(Column.getColumn("UserEventLogReportGroups", "USER_ID"), userID, QueryConstants.EQUAL));
		DataObject doo = PersistenceDBUtil.getPersistence().get("UserEventLogReportGroups", crit);

		for (int i = 0; i < viewJSON.length(); i++) {

			Long reportID = viewJSON.getLong(i);
			// The lookup runs against the rows already fetched into the DataObject, not against
			// the database.
			Row r = doo.getRow("UserEventLogReportGroups", new Criteria(Column.getColumn("UserEventLogReportGroups", "IMPGROUPID"), reportID, QueryConstants.EQUAL));
			if (r == null) {
				// A group that has no per-user row yet gets one created as enabled, so reordering
				// never disables a group.
				r = new Row("UserEventLogReportGroups");
				r.set("IS_ENABLED", true);
				r.set("USER_ID", userID);
				r.set("IMPGROUPID", reportID);
				r.set("ORDER", i + 1);
				doo.addRow(r);
			}
			else {
				r.set("ORDER", i + 1);
				doo.updateRow(r);
			}
		}
		PersistenceDBUtil.getPersistence().update(doo);

		return 0;
	}

	/**
	 * Works the same way as reorderReportGroups, but on the per-user UserEventLogReports rows
	 * keyed by IMPID. For example, DATA [40, 9] gives report 40 ORDER 1 and report 9 ORDER 2.
	 */
	public static int reorderReports(JSONObject reqJsonObject, ResponseBuilder responseBuilder, Long userID)
			throws JSONException, DataAccessException {
		JSONArray viewJSON = reqJsonObject.getJSONArray("DATA");
		Long[] viewList = new Long[viewJSON.length()];
		for (int i = 0; i < viewJSON.length(); i++) {
			viewList[i] = viewJSON.getLong(i);
		}

		Criteria crit = new Criteria(Column.getColumn("UserEventLogReports", "IMPID"), viewList, QueryConstants.IN);
		crit = crit.and(new Criteria(Column.getColumn("UserEventLogReports", "USER_ID"), userID, QueryConstants.EQUAL));
		DataObject doo = PersistenceDBUtil.getPersistence().get("UserEventLogReports", crit);

		for (int i = 0; i < viewJSON.length(); i++) {

			Long reportID = viewJSON.getLong(i);
			Row r = doo.getRow("UserEventLogReports", new Criteria(Column.getColumn("UserEventLogReports", "IMPID"), reportID, QueryConstants.EQUAL));
			if (r == null) {
				// This Condition will occour only
				// when the list of reports in view table is different or
				// No User Specific entries exists in the view table
				r = new Row("UserEventLogReports");
				r.set("IS_ENABLED", true);
				r.set("USER_ID", userID);
				r.set("IMPID", reportID);
				r.set("ORDER", i + 1);
				doo.addRow(r);
			}
			else {
				r.set("ORDER", i + 1);
				doo.updateRow(r);
			}
		}
		PersistenceDBUtil.getPersistence().update(doo);

		return 0;
	}
	
	/**
	 * Switches the comparison view of one report on or off in the shared EventLogReports row. A
	 * missing or wrongly typed field, or a database error, is reported as INVALID_PARAMETERS.
	 */
	public static int enableDisableComparisonReport(JSONObject requestJsonObject) throws com.calvodex.ela.server.common.response.BaseStatusCode {
		
		try {
			
			Long reportId = requestJsonObject.getLong("IMPID");
			// Unlike the methods above, getLong and getBoolean throw JSONException when a field is
			// absent, and the catch below turns that into INVALID_PARAMETERS.
			boolean isComparisonReportEnabled = requestJsonObject.getBoolean("COMPARISON_REPORT_ENABLED");
			ComparisonRange comparisonRange = null;
			
			// COMPARISON_RANGE is read only when the comparison is being enabled, so a disable
			// request need not send it.
			if(isComparisonReportEnabled) {
				comparisonRange = ComparisonRange.getComparisonRange(requestJsonObject.getString("COMPARISON_RANGE"));
			}
			
		    Criteria criteria = new Criteria(Column.getColumn("EventLogReports", "IMPID"), reportId, QueryConstants.EQUAL);
		    // The row is read through the lite persistence, but it is saved further down through
		    // the regular persistence.
		    DataObject dataObject = PersistenceDBUtil.getPersistenceLite().get("EventLogReports", criteria);
		    
		    Row reportRow = dataObject.getRow("EventLogReports");
		    // An IMPID that matches no report is rejected with INVALID_PARAMETERS. This is thrown
		    // directly, not through the catch below.
		    if (reportRow == null) {
		    	throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		    }
		    reportRow.set("IS_COMPARISON_REPORT_ENABLED", isComparisonReportEnabled);
		    // Disabling writes null, so the stored range is cleared rather than kept for later.
		    reportRow.set("COMPARISON_RANGE", comparisonRange != null ? comparisonRange.getValue() : null);
		    
		    dataObject.updateRow(reportRow);
		    PersistenceDBUtil.getPersistence().update(dataObject);
		} catch (JSONException | DataAccessException e) {
			e.printStackTrace();
			// The stack trace is printed and the caller receives only the generic
			// INVALID_PARAMETERS code.
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
		
		return 0;
	}

}
