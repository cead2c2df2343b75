/*
 * Keeps each user's favourite reports and default report, with the user always taken from the
 * USER_ID session attribute and not from the request JSON. The public handlers take the servlet
 * request, the parsed request JSON and a ResponseBuilder, and return 0 or a status code. They read
 * and write ELAReportsFavourites and ELAReportsDefaults rows through the shared persistence
 * handle. Listing and removing favourites share one private query, which joins favourites to
 * report, group and format data and turns each report into an id/name/icon/isEnabled object.
 * addDefaults clears the user's defaults through removeDefaults before inserting, keeping a single
 * default row per user.
 */
package com.calvodex.ela.server.reports.client;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.reports.utils.ReportsUtil;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportFavManager {

	/**
	 * The request JSON is ignored here; the list comes back under the RESULT key, the same shape
	 * removeFavourites returns.
	 */
	public int getFavourites(HttpServletRequest req, JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws DataAccessException, JSONException {
		Long userID = (Long) req.getSession().getAttribute("USER_ID");
		JSONArray result = getFavourites(userID);
		JSONObject response = new JSONObject();
		response.put("RESULT", result);
		responseBuilder.setResponse(response);
		return 0;
	}

	/**
	 * One select with left joins brings favourites, report rows, group rows and format rows into a
	 * single DataObject. The later lookups then read from that object instead of querying again.
	 * Favourites match reports through REPORT_ID = IMPID, both in EventLogReports and in
	 * UserEventLogReports.
	 */
	private JSONArray getFavourites(Long userID) throws DataAccessException, JSONException {
		Table favTable = Table.getTable("ELAReportsFavourites");
		Table reportTable = Table.getTable("EventLogReports");
		Table reportGroupTable = Table.getTable("EventLogReportGroups");
		Table formatTable = Table.getTable("ReportsFormats");
		Table userReportTable = Table.getTable("UserEventLogReports");
		Table userReportGroupTable = Table.getTable("UserEventLogReportGroups");

		SelectQueryImpl query = new SelectQueryImpl(favTable);
		query.addSelectColumn(Column.getColumn(null, "*"));

		String[] impID = { "IMPID" };
		String[] reportID = { "REPORT_ID" };
		String[] impGid = { "IMPGROUPID" };
		String[] formatID = { "FORMAT_ID" };

		Join reportJoin = new Join(favTable, reportTable, reportID, impID, Join.LEFT_JOIN);
		Join userReportJoin = new Join(favTable, userReportTable, reportID, impID, Join.LEFT_JOIN);
		Join groupJoin = new Join(reportTable, reportGroupTable, impGid, impGid, Join.LEFT_JOIN);
		Join userGroupJoin = new Join(reportTable, userReportGroupTable, impGid, impGid, Join.LEFT_JOIN);
		Join formatJoin = new Join(reportGroupTable, formatTable, formatID, formatID, Join.LEFT_JOIN);

		query.addJoin(reportJoin);
		query.addJoin(groupJoin);
		query.addJoin(formatJoin);
		query.addJoin(userReportJoin);
		query.addJoin(userGroupJoin);

		query.setCriteria(new Criteria(Column.getColumn("ELAReportsFavourites", "USER_ID"), userID, QueryConstants.EQUAL));

		DataObject doo = PersistenceDBUtil.getPersistence().get(query);
		ProductBundle i18n = ProductBundle.getInstance();
		JSONArray result = new JSONArray();
		Row r, rf;

		// Entries are built only from the EventLogReports rows found in the DataObject, one object
		// per such row; an empty or null result yields an empty array.
		if (doo != null && !doo.isEmpty()) {
			Iterator<?> it = doo.getRows("EventLogReports");
			while (it.hasNext()) {
				JSONObject temp = new JSONObject();
				r = (Row) it.next();
				Long repID = (Long) r.get("IMPID");
				temp.put("id", repID);
				Boolean isPredefined = (Boolean) r.get("IS_PREDEFINED");
				String reportName;
				// Predefined reports use DISPLAY_NAME as the bundle key and others use
				// IMP_REPORTNAME; both go through ProductBundle.getString.
				if (isPredefined) {
					reportName = i18n.getString((String) r.get("DISPLAY_NAME"));
				} else {
					reportName = i18n.getString((String) r.get("IMP_REPORTNAME"));
				}
				temp.put("name", reportName);
				// Chains within the fetched rows: the report's IMPGROUPID selects its group row,
				// whose FORMAT_ID selects the format row that supplies ICON. The same FORMAT_ID is
				// also passed to ReportsUtil.isReportEnabled.
				rf = doo.getRow("EventLogReportGroups", new Criteria(Column.getColumn("EventLogReportGroups", "IMPGROUPID"), (Long) r.get("IMPGROUPID"),
						QueryConstants.EQUAL));
				Long format_ID = (Long) rf.get("FORMAT_ID");
				rf = doo.getRow("ReportsFormats", new Criteria(Column.getColumn("ReportsFormats", "FORMAT_ID"), format_ID, QueryConstants.EQUAL));
				temp.put("icon", (String) rf.get("ICON"));
				result.put(temp);
				// temp is already in result, but org.json's JSONArray holds the object reference,
				// so isEnabled still appears in the returned entry.
				temp.put("isEnabled", ReportsUtil.isReportEnabled(doo, repID, (Long) r.get("IMPGROUPID"), format_ID));
			}
		}
		return result;
	}

	/**
	 * Each user may hold at most 20 favourites. With 19 rows the count passes and the 20th is
	 * inserted; the next call sees 20 and returns 46000 without writing. No duplicate check is
	 * made, and optLong turns a missing REPORTID into 0. No response body is set.
	 */
	public int addFavourites(HttpServletRequest req, JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws DataAccessException {
		Long reportID = reqJsonObject.optLong("REPORTID");
		Long userID = (Long) req.getSession().getAttribute("USER_ID");
		Criteria crit = new Criteria(Column.getColumn("ELAReportsFavourites", "USER_ID"), userID, QueryConstants.EQUAL);
		Long count = DBUtil.getCount("ELAReportsFavourites", crit);
		if (count != null && count >= 20) {
			return 46000;
		}
		DataObject doo = DataAccess.constructDataObject();
		Row r = new Row("ELAReportsFavourites");
		r.set("REPORT_ID", reportID);
		r.set("USER_ID", userID);
		doo.addRow(r);

		// Updating a DataObject that holds only a newly built row inserts that row.
		PersistenceDBUtil.getPersistence().update(doo);
		return 0;
	}

	/**
	 * Deletes only the row matching both this report and this user. It then sends back the
	 * refreshed favourites list, so the client gets the new state without a separate call.
	 */
	public int removeFavourites(HttpServletRequest req, JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws DataAccessException, JSONException {
		Long reportID = reqJsonObject.optLong("REPORTID");
		Long userID = (Long) req.getSession().getAttribute("USER_ID");
		DeleteQueryImpl deleteQuery = new DeleteQueryImpl("ELAReportsFavourites");
		Criteria crit = new Criteria(Column.getColumn("ELAReportsFavourites", "REPORT_ID"), reportID, QueryConstants.EQUAL);
		crit = crit.and(new Criteria(Column.getColumn("ELAReportsFavourites", "USER_ID"), userID, QueryConstants.EQUAL));
		deleteQuery.setCriteria(crit);
		PersistenceDBUtil.getPersistence().delete(deleteQuery);
		JSONArray result = getFavourites(userID);
		JSONObject response = new JSONObject();
		response.put("RESULT", result);
		responseBuilder.setResponse(response);
		return 0;
	}

	/**
	 * Two independent existence checks, on favourites and on defaults, for the same user/report
	 * pair. A missing REPORTID becomes 0 through optLong.
	 */
	public int getMoreStatus(HttpServletRequest req, JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws DataAccessException, JSONException {

		Long reportID = reqJsonObject.optLong("REPORTID");
		Long userID = (Long) req.getSession().getAttribute("USER_ID");

		Criteria favcrit = new Criteria(Column.getColumn("ELAReportsFavourites", "REPORT_ID"), reportID, QueryConstants.EQUAL);
		favcrit = favcrit.and(new Criteria(Column.getColumn("ELAReportsFavourites", "USER_ID"), userID, QueryConstants.EQUAL));
		DataObject favdoo = PersistenceDBUtil.getPersistence().get("ELAReportsFavourites", favcrit);
		boolean isFav = true;
		if (favdoo == null || favdoo.isEmpty()) {
			isFav = false;
		}

		Criteria crit = new Criteria(Column.getColumn("ELAReportsDefaults", "REPORT_ID"), reportID, QueryConstants.EQUAL);
		crit = crit.and(new Criteria(Column.getColumn("ELAReportsDefaults", "USER_ID"), userID, QueryConstants.EQUAL));
		DataObject doo = PersistenceDBUtil.getPersistence().get("ELAReportsDefaults", crit);
		boolean isDefault = true;
		if (doo == null || doo.isEmpty()) {
			isDefault = false;
		}

		JSONObject response = new JSONObject();
		response.put("IS_FAV", isFav);
		response.put("IS_DEF", isDefault);
		responseBuilder.setResponse(response);
		return 0;
	}

	/**
	 * removeDefaults ignores REPORTID and deletes every default row for the user, so the row
	 * inserted next replaces any earlier default instead of adding a second one.
	 */
	public int addDefaults(HttpServletRequest req, JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws DataAccessException {
		Long reportID = reqJsonObject.optLong("REPORTID");
		Long userID = (Long) req.getSession().getAttribute("USER_ID");

		removeDefaults(req, reqJsonObject, responseBuilder);

		DataObject doo = DataAccess.constructDataObject();
		Row r = new Row("ELAReportsDefaults");
		r.set("REPORT_ID", reportID);
		r.set("USER_ID", userID);
		doo.addRow(r);

		PersistenceDBUtil.getPersistence().update(doo);
		return 0;
	}

	public int removeDefaults(HttpServletRequest req, JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws DataAccessException {
		Long userID = (Long) req.getSession().getAttribute("USER_ID");
		Criteria crit = new Criteria(Column.getColumn("ELAReportsDefaults", "USER_ID"), userID, QueryConstants.EQUAL);
		// The delete is keyed only on USER_ID; the table is the one named in the criteria's
		// column.
		PersistenceDBUtil.getPersistence().delete(crit);
		return 0;
	}

}
