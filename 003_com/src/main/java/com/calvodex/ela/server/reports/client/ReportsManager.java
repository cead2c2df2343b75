/*
 * Builds the JSON payloads behind the reports screens: modules, formats (some responses call them
 * report groups), the per-user tree of report groups and reports, views, fields, and the summary
 * report data itself. Each public method reads its inputs from the request JSONObject and queries
 * the persistence layer with SelectQueryImpl joins and criteria. It turns the rows into arrays of
 * id/title objects, hands the result to the ResponseBuilder and returns 0. getReportModules feeds
 * the chosen module into getReportFormats and then the private getReportGroups, and uses
 * getDOforReportID to map a report back to its format and module. The HTTP session keeps the last
 * report viewed: getSummaryReport writes it, and getReportModules reads it back when the request
 * names no report.
 */
package com.calvodex.ela.server.reports.client;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.ELAReportData;
import com.adventnet.sa.server.lc.FieldRepository;
import com.adventnet.sa.server.parser.DbUtil;
import com.calvodex.ela.server.common.client.structure.ClientTableStructure;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.dashboard.DashboardMapReportsCache;
import com.calvodex.ela.server.reports.client.util.CustomReportDefaultDetails;
import com.calvodex.ela.server.reports.export.jasper.SubReportHandler;
import com.calvodex.ela.server.reports.utils.FieldDetails;
import com.calvodex.ela.server.reports.utils.LogTypesUtil;
import com.calvodex.ela.server.reports.utils.ReportsFieldHandler;
import com.calvodex.ela.server.reports.utils.ReportsFieldInfo;
import com.calvodex.ela.server.reports.utils.ReportsGraphBuilder;
import com.calvodex.ela.server.reports.utils.ReportsUtil;
import com.calvodex.ela.server.threat.config.ThreatAnalyticsConfigHandler;
import com.calvodex.ela.server.threat.data.ThreatAnalyticsDataHandler;
import com.zoho.za.dae.schedule.ArchiveManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so every call works only from its arguments, the
 * database and the session passed in.
 */
public class ReportsManager {
	/**
	 * Resolves which report, module and format are selected, then builds the module list, the
	 * format list, the report tree of the selected format and its promotions into one response. An
	 * explicitly requested report must be enabled for the user. A report taken from the session or
	 * from the user's stored default is used only when enabled; otherwise it is ignored.
	 */
	public static int getReportModules(final JSONObject reqJsonObject, final ResponseBuilder responseBuilder,
			Long userID, HttpSession session, boolean includeQuickLinks) throws Exception {
		JSONObject result = new JSONObject();
		JSONObject promotionDetails = new JSONObject();
		// optLong yields 0 when REPORT_ID is absent, so 0 means that no report was requested.
		Long report_id = reqJsonObject.optLong("REPORT_ID");
		long quickLinkId = reqJsonObject.optLong("QL_ID");
		// With no report requested, the session's last viewed report wins. The ELAReportsDefaults
		// row for the user is consulted only when the session holds none. If the fallback report
		// is disabled, report_id silently stays 0 instead of failing, which later makes the first
		// module, first format and first report the selection.
		if (report_id == 0) {
			Long sessionReportID = getReportIDInSession(session);
			if (sessionReportID == null) {
				Criteria defcrit = new Criteria(Column.getColumn("ELAReportsDefaults", "USER_ID"), userID, QueryConstants.EQUAL);
				DataObject defDO = PersistenceDBUtil.getPersistence().get("ELAReportsDefaults", defcrit);
				if (!defDO.isEmpty()) {
					// Only the first default row is read, even if the user has more than one.
					Long tempReportID = (Long) defDO.getFirstValue("ELAReportsDefaults", "REPORT_ID");
					if (ReportsUtil.isReportEnabled(tempReportID, userID)) {
						report_id = tempReportID;
					}
				}
			} else {
				if (ReportsUtil.isReportEnabled(sessionReportID, userID)) {
					report_id = sessionReportID;
				}
			}
		} else {
			// A disabled report that was asked for by id stops the whole request with status code
			// 2 and the disabled display text, before any list is built.
			if (!ReportsUtil.isReportEnabled(report_id, userID)) {
				throw BaseStatusCode.getBaseStatusCode(2, "ela.statuscode.displaytext.reports.disabled");
			}
		}
		// A positive QL_ID means the user arrived through a quick link, so that link's usage count
		// is bumped. It is bumped even though the tree is built from REPORT_ID alone.
		if (quickLinkId > 0) {
			ELAReportData.getInstance().updateQuickLinkCount(quickLinkId);
		}
		Long selectedModuleId = null;
		// A report id is mapped to its module through the report, group, format and module join.
		// With report_id 0 the module stays null until the first listed module is picked below.
		if (report_id != 0) {
			selectedModuleId = getModuleIdFromReportId(report_id);
		}
		ProductBundle i18n = ProductBundle.getInstance();
		JSONArray modulesList = new JSONArray();
		JSONObject module = null;
		SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ReportsModules"));
		query.addSelectColumn(Column.getColumn(null, "*"));
		// Modules are read in ascending ORDER, so the first array entry is the default selection
		// when no report pins one.
		query.addSortColumn(new SortColumn(Column.getColumn("ReportsModules", "ORDER"), true));
		DataObject doo = PersistenceDBUtil.getPersistence().get(query);
		Iterator<?> it = doo.getRows("ReportsModules");
		while (it.hasNext()) {
			Row row = (Row) it.next();
			module = new JSONObject();
			module.put("id", (Long) row.get("MODULE_ID"));
			// NAME holds a resource key, so the title is the localized text, not the stored value.
			module.put("title", i18n.getString((String) row.get("NAME")));
			modulesList.put(module);
		}
		JSONObject modules = new JSONObject();
		// The module array is wrapped in another array, so DATA has the form [[{id,title},...]]
		// and clients must index one level deeper. getmoduleslink uses the same shape.
		JSONArray fullList = new JSONArray();
		fullList.put(modulesList);
		modules.put("DATA", fullList);
		// Example: modules ordered with ids 5 and 3 and no report resolved gives selectedModuleId
		// 5 and SELECTED 5. With no module rows at all, selectedModuleId stays null and SELECTED
		// is not written.
		if (modulesList.length() > 0) {
			if (selectedModuleId == null) {
				selectedModuleId = (Long) modulesList.getJSONObject(0).get("id");
				modules.put("SELECTED", modulesList.getJSONObject(0).get("id"));
			} else {
				modules.put("SELECTED", selectedModuleId);
			}
		}
		result.put("REPORT_MODULES", modules);
		// A null module id makes getReportFormats list formats across all modules except the
		// custom reports format. A non-zero report_id forces that report's format as SELECTED.
		JSONObject formats = getReportFormats(selectedModuleId, report_id);
		result.put("REPORT_FORMATS", formats);
		// The tree and promotions are added only when some enabled format with reports exists.
		// Otherwise REPORT_GROUPS and PROMOTION are absent from the response.
		if (formats.has("SELECTED")) {
			result.put("REPORT_GROUPS", getReportGroups((Long) formats.get("SELECTED"), report_id, null, userID, includeQuickLinks));
			// SELECTED is read back as a string and parsed again, giving the same long value that
			// was passed to getReportGroups.
			promotionDetails.put("FORMAT_ID", Long.parseLong(formats.optString("SELECTED", null)));
			promotionDetails.put("USER_ID", userID);
			result.put("PROMOTION", ReportsUtil.getPromotions(promotionDetails));
		}
		responseBuilder.setResponse(result);
		return 0;
	}

	/**
	 * Builds the left pane tree for one format: its groups as categories, each listing the user's
	 * enabled reports, plus the selected report id and title and every fetched report id. The
	 * criteria on both user tables keep only groups and reports that have mapping rows for this
	 * user. An empty reportType adds no filter.
	 */
	private static JSONObject getReportGroups(Long formatID, Long report_id, String reportType, Long userID, boolean includeQuickLinks) throws JSONException, DataAccessException {
		JSONObject result = new JSONObject();
		ProductBundle i18n = ProductBundle.getInstance();
		JSONArray treedata = new JSONArray();
		SelectQueryImpl query = new SelectQueryImpl(Table.getTable("EventLogReportGroups"));
		Join join1 = new Join("EventLogReportGroups", "EventLogReports", new String[] { "IMPGROUPID" },
				new String[] { "IMPGROUPID" }, Join.LEFT_JOIN);
		Join join2 = new Join("EventLogReportGroups", "UserEventLogReportGroups", new String[] { "IMPGROUPID" },
				new String[] { "IMPGROUPID" }, Join.LEFT_JOIN);
		Join join3 = new Join("EventLogReports", "UserEventLogReports", new String[] { "IMPID" },
				new String[] { "IMPID" }, Join.LEFT_JOIN);
		query.addJoin(join1);
		query.addJoin(join2);
		query.addJoin(join3);
		// This join supplies, for each quick-link report row, the REFERENCE_REPORT_ID it points
		// to, which is read further down.
		query.addJoin(new Join("EventLogReports", "QuickLinkMapping", new String[] { "IMPID" },
				new String[] { "QL_REPORT_ID" }, Join.LEFT_JOIN));
		query.addSelectColumn(Column.getColumn(null, "*"));
		// The database sort only orders groups by the user's group ORDER. Reports are reordered in
		// memory on the next lines so that each group's report list comes out in report ORDER.
		query.addSortColumn(new SortColumn(Column.getColumn("UserEventLogReportGroups", "ORDER"), true));
		Criteria crit = new Criteria(Column.getColumn("EventLogReportGroups", "FORMAT_ID"), formatID, QueryConstants.EQUAL);
		crit = crit.and(new Criteria(Column.getColumn("UserEventLogReports", "USER_ID"), userID, QueryConstants.EQUAL));
		crit = crit.and(new Criteria(Column.getColumn("UserEventLogReportGroups", "USER_ID"), userID, QueryConstants.EQUAL));
		if(reportType != null && !reportType.isEmpty()) {
			crit = crit.and(new Criteria(Column.getColumn("EventLogReports", "REP_TYPE"), reportType, QueryConstants.EQUAL));
		}
		// Boolean.parseBoolean(null) is false, so unless the IS_SERVERREPORTS_SHOW system property
		// is set to true, reports flagged ISADREPORT are left out.
		if (!Boolean.parseBoolean(System.getProperty("IS_SERVERREPORTS_SHOW"))) {
			crit = crit.and(new Criteria(Column.getColumn("EventLogReports", "ISADREPORT"), Boolean.valueOf(false), QueryConstants.EQUAL));
		}
		query.setCriteria(crit);
		DataObject doo = PersistenceDBUtil.getPersistence().get(query);
		// This sort runs on the fetched DataObject, not in the database. It must happen before the
		// filtered getRows calls below, which return rows in the DataObject's order.
		doo.sortRows("EventLogReports", new SortColumn[] {new SortColumn(Column.getColumn("EventLogReports", "ORDER"), true)});
		Iterator<?> it = doo.getRows("EventLogReportGroups");
		// -1 marks that no report has been seen yet. The first report that survives every skip
		// becomes the default selection and title.
		Long selected = Long.valueOf(-1L);
		String selectedTitle = null;
		while (it.hasNext()) {
			Row row = (Row) it.next();
			Long groupID = (Long) row.get("IMPGROUPID");
			// skip groups the user has disabled
			Criteria groupcrit = new Criteria(Column.getColumn("UserEventLogReportGroups", "IMPGROUPID"), groupID, QueryConstants.EQUAL);
			groupcrit = groupcrit.and(new Criteria(Column.getColumn("UserEventLogReportGroups", "IS_ENABLED"), Boolean.valueOf(false), QueryConstants.EQUAL));
			// getRows with a criteria filters the already fetched rows in memory. Any user group
			// row with IS_ENABLED false for this group skips the whole category.
			Iterator<?> userGroupIT = doo.getRows("UserEventLogReportGroups", groupcrit);
			if (userGroupIT.hasNext()) {
				continue;
			}
			JSONObject category = new JSONObject();
			String groupName = ReportsUtil.getGroupNameValue(row);
			// Predefined group names are resource keys and get localized. User-made names are
			// shown as stored.
			if ((Boolean) row.get("IS_PREDEFINED")) {
				category.put("NAME", i18n.getString(groupName));
			} else {
				category.put("NAME", groupName);
			}
			category.put("HASCHILD", true);
			Iterator<?> it2 = doo.getRows("EventLogReports", new Criteria(Column.getColumn("EventLogReports", "IMPGROUPID"), groupID, QueryConstants.EQUAL));
			JSONArray reportsArray = new JSONArray();
			while (it2.hasNext()) {
				Row row2 = (Row) it2.next();
				Long reportID = (Long) row2.get("IMPID");
				// skip reports the user has disabled
				Criteria reportcrit = new Criteria(Column.getColumn("UserEventLogReports", "IMPID"), reportID, QueryConstants.EQUAL);
				reportcrit = reportcrit.and(new Criteria(Column.getColumn("UserEventLogReports", "IS_ENABLED"), Boolean.valueOf(false), QueryConstants.EQUAL));
				// Same in-memory check as for groups: one disabled user row for this report drops
				// it from the tree. It still stays in REPORTS_ID_LIST, which reads all rows.
				Iterator<?> userReportIT = doo.getRows("UserEventLogReports", reportcrit);
				if (userReportIT.hasNext()) {
					continue;
				}
				String report_name = ReportsUtil.getReportNameValue(row2);
				// The group row's IS_PREDEFINED flag, not the report row's, decides whether report
				// names are localized.
				if ((Boolean) row.get("IS_PREDEFINED")) {
					report_name = i18n.getString(report_name);
				}
				String repType = (String) row2.get("REP_TYPE");
				JSONObject report = new JSONObject();
				// REP_TYPE is compared ignoring case. A quick-link entry gets its target report as
				// ID and its own id as QL_ID. When includeQuickLinks is false it is skipped before
				// it can become the default selection.
				if (repType.equalsIgnoreCase("quickLink")) {
					if (!includeQuickLinks) {
						continue;
					}
					report.put("ID", doo.getValue("QuickLinkMapping", "REFERENCE_REPORT_ID",
							new Criteria(Column.getColumn("QuickLinkMapping", "QL_REPORT_ID"), reportID,
									QueryConstants.EQUAL)));
					report.put("QL_ID", reportID);
				} else {
					report.put("ID", reportID);
				}
				// Example: a group lists reports 11 and 12 and report_id is 12. Selected stays 11,
				// but the title is overwritten with report 12's name, and SELECTED below uses 12.
				if (selected.longValue() == -1L) {
					selected = reportID;
					selectedTitle = report_name;
				}
				if ((report_id != null) && reportID.equals(report_id)) {
					selectedTitle = report_name;
				}
				report.put("NAME", report_name);
				report.put("TYPE", repType);
				reportsArray.put(report);
			}
			category.put("LIST", reportsArray);
			// A group whose reports were all skipped is left out of the tree entirely.
			if (reportsArray.length() > 0) {
				treedata.put(category);
			}
		}
		JSONObject leftPaneTree = new JSONObject();
		leftPaneTree.put("tree", treedata);
		// count is always written as 1 and does not reflect how many categories were built.
		leftPaneTree.put("count", 1);
		result.put("LEFTPANETREE", leftPaneTree);
		// A positive requested report id is returned as SELECTED even if it did not appear in the
		// tree. Only otherwise is the first kept report used.
		if ((report_id != null) && (report_id > 0)) {
			result.put("SELECTED", report_id);
		} else {
			result.put("SELECTED", selected);
		}
		result.put("SELECTED_REPORT_TITILE", selectedTitle);
		// Built from the whole fetched DataObject, so it also holds ids of reports skipped above
		// as disabled or as excluded quick links.
		result.put("REPORTS_ID_LIST", getAllReportIds(doo));
		return result;
	}

	/**
	 * Collects IMPID from every EventLogReports row in the DataObject, in whatever order the rows
	 * currently hold.
	 */
	private static JSONArray getAllReportIds(DataObject dobj) throws DataAccessException {
		JSONArray rIds = new JSONArray();
		Iterator<?> it = dobj.getRows("EventLogReports");
		while (it.hasNext()) {
			Row row = (Row) it.next();
			rIds.put((Long) row.get("IMPID"));
		}
		return rIds;
	}

	/**
	 * Lists the enabled formats that have reports, sorted by ORDER, as id/title/is_predefined/icon
	 * objects under DATA. SELECTED is the requested report's format when report_id is non-zero,
	 * otherwise the first listed format. Nothing checks that the report's format is one of the
	 * listed entries. No rows means no SELECTED key.
	 */
	private static JSONObject getReportFormats(Long selectedModuleId, Long report_id) throws JSONException, DataAccessException {
		JSONObject formats = new JSONObject();
		ProductBundle i18n = ProductBundle.getInstance();
		Long selectedGroupId = null;
		if ((report_id != null) && (report_id != 0)) {
			selectedGroupId = getGroupIdFromReportId(report_id);
		}
		JSONArray groupList = new JSONArray();
		JSONObject group = null;
		SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ReportsFormats"));
		query.addSelectColumn(Column.getColumn("ReportsFormats", "*"));
		Criteria cri = new Criteria(Column.getColumn("ReportsFormats", "IS_ENABLED"), Boolean.valueOf(true), QueryConstants.EQUAL);



		cri = cri.and(new Criteria(Column.getColumn("ReportsFormats", "IS_REPORTS_AVAILABLE"), Boolean.valueOf(true), QueryConstants.EQUAL));

		// With a module id, formats are limited to that module. With none, the NOT_EQUAL criterion
		// below drops the custom reports format from the list.
		if (selectedModuleId != null) {
			cri = cri.and(new Criteria(Column.getColumn("ReportsFormats", "MODULE_ID"), selectedModuleId, QueryConstants.EQUAL));
		} else {
			// no module selected: filter on the custom reports format ID
			cri = cri.and(new Criteria(Column.getColumn("ReportsFormats", "FORMAT_ID"), CustomReportDefaultDetails.getInstance().getFormatID(), QueryConstants.NOT_EQUAL));
		}
		query.addSortColumn(new SortColumn(Column.getColumn("ReportsFormats", "ORDER"), true));
		query.setCriteria(cri);
		DataObject doo = PersistenceDBUtil.getPersistence().get(query);
		Iterator<?> it = doo.getRows("ReportsFormats");
		while (it.hasNext()) {
			Row row = (Row) it.next();
			group = new JSONObject();
			group.put("id", (Long) row.get("FORMAT_ID"));
			group.put("title", i18n.getString((String) row.get("NAME")));
			group.put("is_predefined", (Boolean) row.get("IS_PREDEFINED"));
			group.put("icon", (String) row.get("ICON"));
			groupList.put(group);
		}
		formats.put("DATA", groupList);
		if (groupList.length() > 0) {
			if (selectedGroupId == null) {
				formats.put("SELECTED", groupList.getJSONObject(0).get("id"));
			} else {
				formats.put("SELECTED", selectedGroupId);
			}
		}
		return formats;
	}

	/**
	 * Same format listing as getReportFormats, but keyed REPORTGROUPS and driven by the request. A
	 * MODULE of 0 or absent applies no module filter, and the custom reports format is not
	 * excluded here.
	 */
	public static int getReportGroups(final JSONObject reqJsonObject, final ResponseBuilder responseBuilder)
			throws DataAccessException, JSONException {
		JSONObject result = new JSONObject();
		// optLong gives 0 when REPORT_ID is missing, which skips the lookup and leaves the first
		// format as SELECTED.
		Long report_id = reqJsonObject.optLong("REPORT_ID");
		Long selectedGroupId = null;
		if ((report_id != null) && (report_id != 0)) {
			selectedGroupId = getGroupIdFromReportId(report_id);
		}
		ProductBundle i18n = ProductBundle.getInstance();
		JSONArray groupList = new JSONArray();
		JSONObject group = null;
		Long moduleid = reqJsonObject.optLong("MODULE");
		SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ReportsFormats"));
		query.addSelectColumn(Column.getColumn("ReportsFormats", "*"));
		Criteria cri = new Criteria(Column.getColumn("ReportsFormats", "IS_ENABLED"), Boolean.valueOf(true), QueryConstants.EQUAL);

		cri = cri.and(new Criteria(Column.getColumn("ReportsFormats", "IS_REPORTS_AVAILABLE"), Boolean.valueOf(true), QueryConstants.EQUAL));
		if ((moduleid != null) && (moduleid != 0)) {
			cri = cri.and(new Criteria(Column.getColumn("ReportsFormats", "MODULE_ID"), moduleid, QueryConstants.EQUAL));
		}
		query.addSortColumn(new SortColumn(Column.getColumn("ReportsFormats", "ORDER"), true));
		query.setCriteria(cri);
		DataObject doo = PersistenceDBUtil.getPersistence().get(query);
		Iterator<?> it = doo.getRows("ReportsFormats");
		while (it.hasNext()) {
			Row row = (Row) it.next();
			group = new JSONObject();
			group.put("id", (Long) row.get("FORMAT_ID"));
			group.put("title", i18n.getString((String) row.get("NAME")));
			group.put("is_predefined", (Boolean) row.get("IS_PREDEFINED"));
			group.put("icon", (String) row.get("ICON"));
			groupList.put(group);
		}
		result.put("REPORTGROUPS", groupList);
		if (groupList.length() > 0) {
			if (selectedGroupId == null) {
				result.put("SELECTED", groupList.getJSONObject(0).get("id"));
			} else {
				result.put("SELECTED", selectedGroupId);
			}
		}
		responseBuilder.setResponse(result);
		return 0;
	}

	/**
	 * Lists formats with reports available, regardless of their IS_ENABLED flag, as id/title pairs
	 * under REPORTFORMATS, with no SELECTED key. The join to ReportsModules exists only to provide
	 * the secondary sort column.
	 */
	public static int getAllReportFormats(final JSONObject reqJsonObject, final ResponseBuilder responseBuilder)
			throws DataAccessException, JSONException {
		ProductBundle i18n = ProductBundle.getInstance();
		JSONArray formatList = new JSONArray();
		JSONObject format = null;
		Long moduleid = reqJsonObject.optLong("MODULE");
		SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ReportsFormats"));
		query.addSelectColumn(Column.getColumn(null, "*"));
		query.addJoin(new Join(Table.getTable("ReportsFormats"), Table.getTable("ReportsModules"),
				new String[] { "MODULE_ID" }, new String[] { "MODULE_ID" }, Join.LEFT_JOIN));
		Criteria cri = new Criteria(Column.getColumn("ReportsFormats", "IS_REPORTS_AVAILABLE"), Boolean.valueOf(true), QueryConstants.EQUAL);
		if ((moduleid != null) && (moduleid != 0)) {
			cri = cri.and(new Criteria(Column.getColumn("ReportsFormats", "MODULE_ID"), moduleid, QueryConstants.EQUAL));
		}
		query.setCriteria(cri);
		// Format ORDER is applied first and module ORDER only breaks ties between formats.
		query.addSortColumn(new SortColumn(Column.getColumn("ReportsFormats", "ORDER"), true));
		query.addSortColumn(new SortColumn(Column.getColumn("ReportsModules", "ORDER"), true));
		DataObject doo = PersistenceDBUtil.getPersistence().get(query);
		Iterator<?> it = doo.getRows("ReportsFormats");
		while (it.hasNext()) {
			Row row = (Row) it.next();
			format = new JSONObject();
			format.put("id", (Long) row.get("FORMAT_ID"));
			format.put("title", i18n.getString((String) row.get("NAME")));
			formatList.put(format);
		}
		JSONObject result = new JSONObject();
		result.put("REPORTFORMATS", formatList);
		responseBuilder.setResponse(result);
		return 0;
	}

	/**
	 * Lists modules whose NAME is not like "Custom Reports" under REPORT_MODULES. No sort is set,
	 * so SELECTED, the first row, depends on the order the persistence layer returns.
	 */
	public static int getPredefinedReportModules(final JSONObject reqJsonObject,
			final ResponseBuilder responseBuilder) throws DataAccessException, JSONException {
		ProductBundle i18n = ProductBundle.getInstance();
		JSONArray modulesList = new JSONArray();
		JSONObject modules = new JSONObject();
		DataObject doo = PersistenceDBUtil.getPersistence().get("ReportsModules",
				new Criteria(Column.getColumn("ReportsModules", "NAME"), "Custom Reports", QueryConstants.NOT_LIKE));
		Iterator<?> it = doo.getRows("ReportsModules");
		while (it.hasNext()) {
			Row row = (Row) it.next();
			JSONObject module = new JSONObject();
			module.put("id", (Long) row.get("MODULE_ID"));
			module.put("title", i18n.getString((String) row.get("NAME")));
			modulesList.put(module);
		}
		modules.put("DATA", modulesList);
		if (modulesList.length() > 0) {
			modules.put("SELECTED", modulesList.getJSONObject(0).get("id"));
		}
		JSONObject result = new JSONObject();
		result.put("REPORT_MODULES", modules);
		responseBuilder.setResponse(result);
		return 0;
	}

	/**
	 * Lists every report of one group for the user together with an is_enabled flag, unlike the
	 * tree, which drops disabled ones. getLong throws if REPORT_GROUP_ID is missing. Only reports
	 * that have a UserEventLogReports row for the user match, sorted by the user's ORDER.
	 */
	public static int getReportGroupsReports(Long userID, final JSONObject reqJsonObject, final ResponseBuilder responseBuilder) throws DataAccessException, JSONException {
		JSONArray reportsList = new JSONArray();
		JSONObject report = null;
		Long groupID = reqJsonObject.getLong("REPORT_GROUP_ID");
		SelectQueryImpl query = new SelectQueryImpl(Table.getTable("EventLogReports"));
		query.addSelectColumn(Column.getColumn(null, "*"));
		Join join1 = new Join(Table.getTable("EventLogReports"), Table.getTable("UserEventLogReports"), new String[] { "IMPID" }, new String[] { "IMPID" },
				Join.LEFT_JOIN);
		query.addJoin(join1);
		Criteria crit = new Criteria(Column.getColumn("EventLogReports", "IMPGROUPID"), groupID, QueryConstants.EQUAL);
		crit = crit.and(new Criteria(Column.getColumn("UserEventLogReports", "USER_ID"), userID, QueryConstants.EQUAL));
		// Boolean.valueOf of a null property is false, so ISADREPORT reports are hidden unless the
		// property is true.
		if (!Boolean.valueOf(System.getProperty("IS_SERVERREPORTS_SHOW"))) {
			crit = crit.and(new Criteria(Column.getColumn("EventLogReports", "ISADREPORT"), Boolean.valueOf(false), QueryConstants.EQUAL));
		}
		query.setCriteria(crit);
		query.addSortColumn(new SortColumn(Column.getColumn("UserEventLogReports", "ORDER"), true));		
		DataObject doo = PersistenceDBUtil.getPersistence().get(query);
		ProductBundle i18n = ProductBundle.getInstance();
		Iterator<?> it = doo.getRows("EventLogReports");
		while (it.hasNext()) {
			Row r = (Row) it.next();
			report = new JSONObject();
			Boolean isPredefined = (Boolean) r.get("IS_PREDEFINED");
			String reportName;
			// Predefined reports show DISPLAY_NAME and custom ones show IMP_REPORTNAME. Both pass
			// through the bundle here, while the tree localizes only predefined names.
			if (isPredefined) {
				reportName = (String) r.get("DISPLAY_NAME");
			} else {
				reportName = (String) r.get("IMP_REPORTNAME");
			}
			reportName = i18n.getString(reportName);
			report.put("name", reportName);
			Long reportID = (Long) r.get("IMPID");
			report.put("id", reportID);
			// mark reports the user has disabled
			Criteria usercrit = new Criteria(Column.getColumn("UserEventLogReports", "IMPID"), reportID, QueryConstants.EQUAL);
			usercrit = usercrit.and(new Criteria(Column.getColumn("UserEventLogReports", "IS_ENABLED"), Boolean.valueOf(false), QueryConstants.EQUAL));
			// A matching row with IS_ENABLED false in the fetched result marks the report
			// disabled. No such row counts as enabled.
			Iterator<?> userit = doo.getRows("UserEventLogReports", usercrit);
			if (userit.hasNext()) {
				report.put("is_enabled", false);
			} else {
				report.put("is_enabled", true);
			}
			reportsList.put(report);
		}
		JSONObject result = new JSONObject();
		result.put("REPORTGROUPS_REPORTS", reportsList);
		responseBuilder.setResponse(result);
		return 0;
	}

	/**
	 * Rebuilds only the tree and promotions for one format. REPORTGROUP is required, and getLong
	 * throws without it. optString yields an empty REPORT_TYPE when absent, which getReportGroups
	 * treats as no type filter. A REPORT_ID of 0 leaves the first visible report selected.
	 */
	public static int getReportLeftTree(final JSONObject reqJsonObject, final ResponseBuilder responseBuilder, Long userID, boolean includeQuickLinks) throws Exception {
		Long report_id = reqJsonObject.optLong("REPORT_ID");
		String reportType=reqJsonObject.optString("REPORT_TYPE");
		Long formatID = reqJsonObject.getLong("REPORTGROUP");
		JSONObject result = null;
		JSONObject promotionDetails = new JSONObject();
		result = getReportGroups(formatID, report_id, reportType, userID, includeQuickLinks);
		promotionDetails.put("FORMAT_ID", formatID);
		promotionDetails.put("USER_ID", userID);
		result.put("PROMOTION", ReportsUtil.getPromotions(promotionDetails));
		responseBuilder.setResponse(result);
		return 0;
	}

	/**
	 * Lists the views of a report with each view's field count and map support. REPORTID defaults
	 * to 1 when absent. A non-null result passed in is reused, so the caller's keys survive, and
	 * it is also handed to ReportViewsHandler, which may add to it. DATA and SELECTED are then
	 * written over it.
	 */
	public static int getReportViews(final JSONObject reqJsonObject, final ResponseBuilder responseBuilder, JSONObject result)
			throws JSONException, DataAccessException {
		Long reportID = reqJsonObject.optLong("REPORTID", 1L);
		if (result == null) {
			result = new JSONObject();
		}
		List<ReportsViewInfo> viewsList = ReportViewsHandler.getReportViewsForReportID(reportID, result);
		Long defaultViewID = null;
		JSONArray viewList = new JSONArray();
		for (ReportsViewInfo aViewsList : viewsList) {
			viewList.put(aViewsList.toJSON()
					.put("FIELD_COUNT",
							ReportsFieldHandler
									.getFieldsForViewID(aViewsList.getViewID()).size())
					.put("isMapSupported", DashboardMapReportsCache.isMapSupported(aViewsList.getViewID())));
			// When several views are primary, the last one in the list wins. When none is,
			// SELECTED is -1.
			if (aViewsList.isPrimary()) {
				defaultViewID = aViewsList.getViewID();
			}
		}
		if (defaultViewID == null) {
			defaultViewID = -1L;
		}
		result.put("DATA", viewList);
		result.put("SELECTED", defaultViewID);
		responseBuilder.setResponse(result);
		return 0;
	}

	/**
	 * Runs the summary report with no unique id, so without a session the handler gets a null
	 * session key.
	 */
	public static int getSummaryReport(final Long userID, TimeZone timeZone, JSONObject request, final ResponseBuilder responseBuilder, HttpSession session, Set<Long> allowedGroups, boolean isLog360Request) throws Exception {
		return getSummaryReport(userID, timeZone, request, responseBuilder, session, allowedGroups, isLog360Request, null);
	}
	
	/**
	 * Produces the data of one report view. It fills in defaults for the view and devices, builds
	 * a SubReportHandler from the completed request, runs it, and adds a graph that depends on the
	 * view type. A TYPE of TOPLEAST is instead routed to getTopAndLeast.
	 */
	public static int getSummaryReport(final Long userID, TimeZone timeZone, JSONObject request, final ResponseBuilder responseBuilder, HttpSession session, Set<Long> allowedGroups, boolean isLog360Request, String uniqueID) throws Exception {
		ProductBundle.getInstance();
		JSONObject response = new JSONObject();
		Long reportID = request.optLong("REPORTID", 1L);
		String sessionID=null;
		// A negative report id returns at once without setting any response and without counting a
		// view.
		if(reportID < 0){
			return 0;
		}
		// The view count is updated before the view is built, so it rises even when a later step
		// throws.
		ELAReportData.getInstance().updateReportViewCount(reportID);
		// With a session, the report is remembered for getReportModules and the session id keys
		// the handler. Without one, the caller's uniqueID is used in its place.
		if(session != null) {
			setReportIDInSession(session, reportID);
			sessionID = session.getId();
		}else {
			sessionID=uniqueID;
		}
		// Here the first view in the list becomes the default, not the primary one that
		// getReportViews selects. The choice is written back into the request so the handler built
		// below sees it.
		if (!request.has("VIEWID")) {
			JSONObject views = new JSONObject();
			List<ReportsViewInfo> viewsList = ReportViewsHandler.getReportViewsForReportID(reportID);
			Long defaultViewID = null;
			JSONArray viewList = new JSONArray();
			for (int viewsLength=0; viewsLength < viewsList.size(); viewsLength++) {
				ReportsViewInfo view = viewsList.get(viewsLength);
				viewList.put(view.toJSON());
				if (defaultViewID == null) {
					defaultViewID = view.getViewID();
				}
			}
			views.put("DATA", viewList);
			views.put("SELECTED", defaultViewID);
			response.put("VIEWS", views);
			request.put("VIEWID", defaultViewID);
		}
		// Without DEVICES, the report's devices allowed for these groups are looked up and stored
		// in both request and response. Devices sent by the client are echoed back with host view
		// details and IS_AVAILABLE set true.
		if (!request.has("DEVICES")) {
			JSONObject hostDetailsJson = ReportsUtil.getReportDevices(reportID, allowedGroups);
			response.put("DEVICES", hostDetailsJson);
			request.put("DEVICES", hostDetailsJson);
		} else {
			response.put("DEVICES", request.get("DEVICES"));
			ReportsUtil.setHostViewDetails(response.getJSONObject("DEVICES"));
			response.getJSONObject("DEVICES").put("IS_AVAILABLE", true);
		}
		String type = request.optString("TYPE");
		// The top/least path sets its own response, so the VIEWS and DEVICES collected so far in
		// this method are not sent.
		if ((type != null) && (!type.isEmpty()) && (type.equals("TOPLEAST"))) {
			return getTopAndLeast(userID, timeZone, request, responseBuilder, sessionID);
		}
		SubReportHandler sbh = ReportsUtil.getReportHandler(userID, timeZone, request, true, sessionID);
		sbh.setLog360Request(isLog360Request);
		// ADDITIONAL_PARAMS, when present, becomes a working-hour filter on the handler before the
		// report runs.
		JSONObject timeRangeDetails = request.optJSONObject("ADDITIONAL_PARAMS");
		if (timeRangeDetails != null) {
			sbh.setWorkingHourFilter(ReportsUtil.getTimeRangeFilters(timeRangeDetails));
		}
		JSONObject data = sbh.getClientReport();
		JSONObject viewData = new JSONObject();
		viewData.put("DATA", data);
		// Type 2 with exactly one field gets a column graph on that field. Type 2 with a trend
		// aggregation on its data field gets a column graph on the data field's display name,
		// replacing the first graph when both apply. Type 3 with one field gets a matrix graph.
		if ((sbh.getReportType() == 2)
				&& (sbh.getFields() != null) && (sbh.getFields().length == 1)) {
			ReportsGraphBuilder rgb = new ReportsGraphBuilder();
			viewData.put("GRAPH", rgb.getColumnGraphFromResult(data, sbh.getFields()[0]));
		}
		// getDataField is tested first so that checkTrendReport never dereferences a null data
		// field.
		if ((sbh.getDataField() != null) && (sbh.getReportType() == 2) && (checkTrendReport(sbh))) {
			ReportsGraphBuilder rgb = new ReportsGraphBuilder();
			viewData.put("GRAPH", rgb.getColumnGraphFromResult(data, sbh.getDataField().getDataField().getDisplayName()));
		}
		if ((sbh.getReportType() == 3) && (sbh.getFields() != null)
				&& (sbh.getFields().length == 1)) {
			ReportsGraphBuilder rgb = new ReportsGraphBuilder();
			viewData.put("GRAPH", rgb.getMatrixGraphFromResult(data, sbh.getFields()[0]));
		}
		// For type 4 the free space check covers the handler's start and end time with the "logs_"
		// prefix. It runs after getClientReport has already produced data, and failing it throws
		// NO_DRIVE_SPACE instead of returning that data.
		if ((sbh.getReportType() == 4)
				&& (!ArchiveManager.isFreeSpaceAvailable(sbh.getStartTime(), sbh.getEndTime(), "logs_"))) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.NO_DRIVE_SPACE);
		}
		viewData.put("VIEWTYPE", sbh.getReportType());
		response.put("VIEWDATA", viewData);
		response.put("TITLE", sbh.getReportName());
		response.put("REPORT_COMPONENT", sbh.getReportComponent());
		// HITS is copied up from the report data to the top level of the response when the data
		// carries it.
		if (data.has("HITS")) {
			response.put("HITS", data.get("HITS"));
		}
		responseBuilder.setResponse(response);
		return 0;
	}

	/**
	 * True when the data field's aggregation type is in ReportsUtil.TREND_REPORT_TYPE. The caller
	 * must have checked getDataField for null.
	 */
	private static boolean checkTrendReport(SubReportHandler sbh) {
		return ReportsUtil.TREND_REPORT_TYPE.contains(sbh.getDataField().getAggregationType());
	}

	/**
	 * Returns the advanced threat banner details only for the report named EXTERNAL_THREAT while
	 * the threat analytics data handler says to show it. Every other name, including any exception
	 * such as a null name in the switch, yields BANNER false, and the stack trace is printed.
	 */
	private static JSONObject getBanner(long reportID) throws JSONException {
		JSONObject banner = new JSONObject();
		try {
			switch (ReportsUtil.getReportName(reportID)) {
				case "EXTERNAL_THREAT":
					if (ThreatAnalyticsDataHandler.showThreatAnalyticsBanner()) {
						banner = ThreatAnalyticsConfigHandler.getAdvancedThreatBannerDetails();
					} else {
						banner.put("BANNER", false);
					}
					break;
				default:
					banner.put("BANNER", false);
			}
		} catch(Exception e) {
			banner.put("BANNER", false);
			e.printStackTrace();
		}
		return banner;
	}

	/**
	 * Returns every device within allowedGroups under deviceDetails, using neither the user id nor
	 * the request.
	 */
	public static int getReportDeviceList(final Long userID, final JSONObject reqJsonObject, final ResponseBuilder responseBuilder,
												Set<Long> allowedGroups) throws DataAccessException, JSONException, BaseStatusCode {
		JSONObject result = new JSONObject();
		JSONObject hostDetailsJson = ReportsUtil.getAllDevices(allowedGroups);
		result.put("deviceDetails", hostDetailsJson);
		responseBuilder.setResponse(result);
		return 0;
	}

	/**
	 * Looks the report up through getDOforReportID. When the ReportsFormats size is anything but
	 * -1, the module comes from the first joined ReportsModules row. Otherwise the custom reports
	 * module id is used.
	 */
	private static Long getModuleIdFromReportId(Long report_id) throws DataAccessException {
		DataObject doo = getDOforReportID(report_id);
		if (doo.size("ReportsFormats") != -1) {
			Row r = doo.getFirstRow("ReportsModules");
			return (Long) r.get("MODULE_ID");
		} else {
			return CustomReportDefaultDetails.getInstance().getModuleID();
		}
	}

	/**
	 * Gives the report's FORMAT_ID from the same join. When the ReportsFormats size is -1, it
	 * falls back to the custom reports format id.
	 */
	private static Long getGroupIdFromReportId(Long report_id) throws DataAccessException {
		DataObject doo = getDOforReportID(report_id);
		if (doo.size("ReportsFormats") != -1) {
			Row r = doo.getFirstRow("ReportsFormats");
			return (Long) r.get("FORMAT_ID");
		} else {
			return CustomReportDefaultDetails.getInstance().getFormatID();
		}
	}

	/**
	 * Joins a report to its group, format and module in one query. The criteria on
	 * ReportsFormats.IS_ENABLED means a report whose format is disabled returns no rows from this
	 * query.
	 */
	private static DataObject getDOforReportID(Long report_id) throws DataAccessException {
		SelectQueryImpl query = null;
		query = new SelectQueryImpl(Table.getTable("EventLogReports"));
		query.addSelectColumn(Column.getColumn("EventLogReports", "*"));
		query.addSelectColumn(Column.getColumn("EventLogReportGroups", "*"));
		query.addSelectColumn(Column.getColumn("ReportsFormats", "*"));
		query.addSelectColumn(Column.getColumn("ReportsModules", "*"));
		Join join1 = new Join(Table.getTable("EventLogReports"), Table.getTable("EventLogReportGroups"),
				new String[] { "IMPGROUPID" }, new String[] { "IMPGROUPID" }, Join.LEFT_JOIN);
		Join join2 = new Join(Table.getTable("EventLogReportGroups"), Table.getTable("ReportsFormats"),
				new String[] { "FORMAT_ID" }, new String[] { "FORMAT_ID" }, Join.LEFT_JOIN);
		Join join3 = new Join(Table.getTable("ReportsFormats"), Table.getTable("ReportsModules"),
				new String[] { "MODULE_ID" }, new String[] { "MODULE_ID" }, Join.LEFT_JOIN);
		query.addJoin(join1);
		query.addJoin(join2);
		query.addJoin(join3);
		Criteria cri = new Criteria(Column.getColumn("EventLogReports", "IMPID"), report_id, QueryConstants.EQUAL);
		cri = cri.and(new Criteria(Column.getColumn("ReportsFormats", "IS_ENABLED"), Boolean.valueOf(true), QueryConstants.EQUAL));
		query.setCriteria(cri);
		return PersistenceDBUtil.getPersistence().get(query);
	}

	/**
	 * Runs the same handler twice on the single field VIEWFIELD, once sorted COUNT_TOP and once
	 * COUNT_LEAST, both as type 2, and returns them as TOPDATA and LEASTDATA. VIEWFIELD is
	 * required. The field info is fetched again for the second run rather than reused.
	 */
	public static int getTopAndLeast(Long userID, TimeZone timeZone, JSONObject request,
			final ResponseBuilder responseBuilder, String sessionID) throws JSONException, ParseException, DataAccessException {
		SubReportHandler sbh = ReportsUtil.getReportHandler(userID, timeZone, request, true, sessionID);
		Long fieldID = Long.valueOf(request.getLong("VIEWFIELD"));
		JSONObject response = new JSONObject();
		FieldDetails feilds = new FieldDetails();
		ReportsFieldInfo<?> fieldInfo = ReportsFieldHandler.getFieldForFieldID(fieldID);
		fieldInfo.setSortBy("COUNT_TOP");
		ArrayList<ReportsFieldInfo<?>> fieldsList = new ArrayList<>();
		fieldsList.add(fieldInfo);
		feilds.setRowFieldList(fieldsList);
		sbh.setFields(feilds);
		sbh.setType(2);
		response.put("TOPDATA", sbh.getClientReport());
		FieldDetails feilds1 = new FieldDetails();
		ReportsFieldInfo<?> fieldInfo1 = ReportsFieldHandler.getFieldForFieldID(fieldID);
		fieldInfo1.setSortBy("COUNT_LEAST");
		ArrayList<ReportsFieldInfo<?>> fieldsList1 = new ArrayList<>();
		fieldsList1.add(fieldInfo1);
		feilds1.setRowFieldList(fieldsList1);
		sbh.setFields(feilds1);
		sbh.setType(2);
		response.put("LEASTDATA", sbh.getClientReport());
		responseBuilder.setResponse(response);
		return 0;
	}

	/**
	 * Returns the report's fields as AVAILABLE_FIELDS and the view fields among them as
	 * SELECTED_FIELDS, with both arrays sharing the same objects. For a custom report,
	 * AVAILABLE_FIELDS is replaced by the indexed fields of a log format, and REPORT_FORMATS lists
	 * all log types. SELECTED_FIELDS keeps the report's configured view fields.
	 */
	public static int getReportFields(JSONObject reqJsonObject, final ResponseBuilder responseBuilder) throws JSONException, DataAccessException {
		JSONObject result = new JSONObject();
		Long reportID = reqJsonObject.getLong("REPORTID");
		ProductBundle i18n = ProductBundle.getInstance();
		ArrayList<ReportsFieldInfo<?>> list = ReportsFieldHandler.getFieldsForReportID(reportID);
		JSONObject reportFields = new JSONObject();
		JSONArray availableFields = new JSONArray();
		JSONArray visibleFields = new JSONArray();
		JSONObject eachField = null;
		for (ReportsFieldInfo<?> field : list) {
			eachField = new JSONObject();
			eachField.put("id", field.getFieldKey());
			eachField.put("field", field.getFieldKey());
			eachField.put("title", i18n.getString(field.getDisplayName()));
			availableFields.put(eachField);
			if (field.isViewField()) {
				visibleFields.put(eachField);
			}
		}
		DataObject doObject = PersistenceDBUtil.getPersistence().get("EventLogReports",
				new Criteria(Column.getColumn("EventLogReports", "IMPID"), reportID, QueryConstants.EQUAL));
		Boolean isPredefined = (Boolean) doObject.getFirstValue("EventLogReports", "IS_PREDEFINED");
		if (!isPredefined) {
			JSONObject formats = new JSONObject();
			Map<?, ?> logDescVsName = LogTypesUtil.getLogTypes();
			// Keys of the log type map serve as both id and selection. The title comes from the
			// map value, and the first key is the default format unless the request sends
			// FORMAT_ID.
			Set<?> formatList = logDescVsName.keySet();
			Iterator<?> formatIT = formatList.iterator();
			JSONArray groupList = new JSONArray();
			while (formatIT.hasNext()) {
				String formatName = (String) formatIT.next();
				JSONObject group = new JSONObject();
				group.put("id", formatName);
				group.put("title", logDescVsName.get(formatName));
				groupList.put(group);
			}
			formats.put("DATA", groupList);
			formats.put("SELECTED", groupList.getJSONObject(0).get("id"));
			String formatID = null;
			if (reqJsonObject.has("FORMAT_ID")) {
				formatID = reqJsonObject.optString("FORMAT_ID", null);
				formats.put("SELECTED", formatID);
			} else {
				formatID = formats.optString("SELECTED", null);
			}
			result.put("REPORT_FORMATS", formats);
			// When the format name resolves to a numeric id, the repository is queried with that
			// id and the name. Otherwise it is queried by name alone.
			Long formatId = DbUtil.get_instance().getFormatId(formatID);
			List<?> formatFields = null;
			if (formatId != null) {
				formatFields = FieldRepository.get_instance().getIndexedFields(formatId.toString(), formatID);
			} else {
				formatFields = FieldRepository.get_instance().getIndexedFields(formatID);
			}
			availableFields = new JSONArray();
			for (int j = 0; j < formatFields.size(); j++) {
				eachField = new JSONObject();
				String fieldName = (String) formatFields.get(j);
				eachField.put("id", fieldName);
				eachField.put("field", fieldName);
				eachField.put("title", i18n.getString(fieldName));
				availableFields.put(eachField);
			}
		}
		reportFields.put("AVAILABLE_FIELDS", availableFields);
		reportFields.put("SELECTED_FIELDS", visibleFields);
		result.put("REPORT_FIELDS", reportFields);
		responseBuilder.setResponse(result);
		return 0;
	}

	/**
	 * Saves the chosen fields and their order from FIELDS. Position i in the array becomes ORDER
	 * i+1. Example: [{id:"A"},{id:"B"}] stores A with ORDER 1 and B with ORDER 2, both shown. No
	 * response body is set.
	 */
	public static int saveReportFields(JSONObject reqJsonObject, final ResponseBuilder responseBuilder) throws JSONException, DataAccessException, BaseStatusCode {
		Long reportID = reqJsonObject.getLong("REPORTID");
		String uniqueID=reqJsonObject.optString("UNIQUE_ID",null);
		JSONArray fieldsList = reqJsonObject.getJSONArray("FIELDS");
		// Predefined reports keep their field rows: all are first hidden by a bulk update, then
		// re-read so the loop edits rows that already reflect the hidden state. Fields missing
		// from FIELDS therefore end up hidden.
		if (ReportsUtil.isPredefinedReport(reportID).booleanValue()){
			UpdateQueryImpl updateQueryImpl = new UpdateQueryImpl("ReportFields");
			updateQueryImpl.setCriteria(new Criteria(Column.getColumn("ReportFields", "IMPID"), reportID,
					QueryConstants.EQUAL));
			updateQueryImpl.setUpdateColumn("IS_SHOW_FIELD", false);
			PersistenceDBUtil.getPersistence().update(updateQueryImpl);
			DataObject doo = PersistenceDBUtil.getPersistence().get("ReportFields",
					new Criteria(Column.getColumn("ReportFields", "IMPID"), reportID, QueryConstants.EQUAL));
			JSONObject field = null;
			Row r = null;
			for (int i = 0; i < fieldsList.length(); i++) {
				field = fieldsList.getJSONObject(i);
				r = doo.getRow("ReportFields", new Criteria(Column.getColumn("ReportFields", "FIELD_NAME"),
						field.optString("id", null), QueryConstants.EQUAL));
				r.set("ORDER", Integer.valueOf(i + 1));
				r.set("IS_SHOW_FIELD", Boolean.valueOf(true));
				doo.updateRow(r);
			}
			PersistenceDBUtil.getPersistence().update(doo);
		} else {
			// For other reports every existing field row is deleted, then one new shown row per
			// listed field is added. The stored set is exactly the request's list.
			PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn("ReportFields", "IMPID"), reportID,
					QueryConstants.EQUAL));
			DataObject doo = PersistenceDBUtil.getPersistence().constructDataObject();
			Row r = null;
			for (int i = 0; i < fieldsList.length(); i++) {
				JSONObject field = fieldsList.getJSONObject(i);
				r = new Row("ReportFields");
				r.set("FIELD_NAME", field.optString("id", null));
				r.set("ORDER", Integer.valueOf(i + 1));
				r.set("IS_SHOW_FIELD", Boolean.valueOf(true));
				r.set("IMPID", reportID);
				doo.addRow(r);
			}
			PersistenceDBUtil.getPersistence().add(doo);
		}
		// The cached table structure for this UNIQUE_ID is dropped so the next render picks up the
		// new field layout.
		if(uniqueID!=null){
			ClientTableStructure.removeTableStructureFromCache(uniqueID);
		}
		return 0;
	}
	
	/**
	 * Lists every module with its localized title, raw NAME and default report id, nested one
	 * level like getReportModules. One extra query runs per module to find the report id.
	 */
	public static int getmoduleslink(JSONObject reqJsonObject, final ResponseBuilder responseBuilder)
			throws DataAccessException, JSONException {
		ProductBundle i18n = ProductBundle.getInstance();
		JSONArray modulesList = new JSONArray();
		JSONObject module = null;
		DataObject doo = PersistenceDBUtil.getPersistence().get("ReportsModules", (Criteria) null);
		Iterator<?> it = doo.getRows("ReportsModules");
		while (it.hasNext()) {
			Row row = (Row) it.next();
			module = new JSONObject();
			module.put("id", (Long) row.get("MODULE_ID"));
			module.put("title", i18n.getString((String) row.get("NAME")));
			module.put("name", (String) row.get("NAME"));
			module.put("report_id",getReportIdFromId((Long) row.get("MODULE_ID"),true));
			modulesList.put(module);
		}
		JSONArray fullList = new JSONArray();
		fullList.put(modulesList);
		JSONObject result = new JSONObject();
		result.put("MODULES", fullList);
		responseBuilder.setResponse(result);
		return 0;
	}
	
	/**
	 * Finds the default report for a module, or a format when moduleId is false, among predefined
	 * groups and enabled reports, returning -3 when nothing is found. Rows are ordered by format,
	 * group and report ORDER. A mapped DEF_REPORT_ID is preferred when the mapping table is in the
	 * result. Otherwise it is the first report's IMPID, which for a module is the first report of
	 * its first format's first group.
	 */
	private static Long getReportIdFromId(Long idValue, boolean moduleId) throws DataAccessException, JSONException {
		Long reportId = -3L;
		SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ReportsFormats"));
		Join join1 = new Join(Table.getTable("ReportsFormats"), Table.getTable("EventLogReportGroups"),
				new String[] { "FORMAT_ID" }, new String[] { "FORMAT_ID" }, Join.LEFT_JOIN);
		Join join2 = new Join(Table.getTable("EventLogReportGroups"), Table.getTable("EventLogReports"),
				new String[] { "IMPGROUPID" }, new String[] { "IMPGROUPID" },
				Join.LEFT_JOIN);
		Join join3 = new Join(Table.getTable("EventLogReports"), Table.getTable("ReportsFormat2DefaultReportMapping"),
				new String[] { "IMPID" }, new String[] { "DEF_REPORT_ID" }, Join.LEFT_JOIN);
		query.addJoin(join1);
		query.addJoin(join2);
		query.addJoin(join3);
		query.addSelectColumn(Column.getColumn("EventLogReportGroups", "*"));
		query.addSelectColumn(Column.getColumn("EventLogReports", "*"));
		query.addSelectColumn(Column.getColumn("ReportsFormat2DefaultReportMapping", "*"));
		SortColumn sort = new SortColumn("ReportsFormats", "ORDER", true);
		query.addSortColumn(sort);
		sort = new SortColumn("EventLogReportGroups", "ORDER", true);
		query.addSortColumn(sort);
		sort = new SortColumn("EventLogReports", "ORDER", true);
		query.addSortColumn(sort);
		if (moduleId) {
			Criteria crit1 = new Criteria(Column.getColumn("ReportsFormats", "MODULE_ID"), idValue, QueryConstants.EQUAL);
			Criteria crit2 = new Criteria(Column.getColumn("EventLogReportGroups", "IS_PREDEFINED"), "t", QueryConstants.EQUAL);
			Criteria crit3 = new Criteria(Column.getColumn("EventLogReports", "IS_ENABLED"), "t", QueryConstants.EQUAL);
			Criteria crit = crit1.and(crit2).and(crit3);
			query.setCriteria(crit);
		} else {
			Criteria crit1 = new Criteria(Column.getColumn("ReportsFormats", "FORMAT_ID"), idValue, QueryConstants.EQUAL);
			Criteria crit2 = new Criteria(Column.getColumn("EventLogReportGroups", "IS_PREDEFINED"), "t", QueryConstants.EQUAL);
			Criteria crit3 = new Criteria(Column.getColumn("EventLogReports", "IS_ENABLED"), "t", QueryConstants.EQUAL);
			Criteria crit = crit1.and(crit2).and(crit3);
			query.setCriteria(crit);
		}		
		DataObject doo = PersistenceDBUtil.getPersistence().get(query);
		if(!doo.isEmpty() && doo.containsTable("ReportsFormat2DefaultReportMapping")) {
			reportId = (Long) doo.getFirstValue("ReportsFormat2DefaultReportMapping", "DEF_REPORT_ID");
		} else if(!doo.isEmpty() && doo.containsTable("EventLogReports")) {
			reportId = (Long) doo.getFirstValue("EventLogReports", "IMPID");
		}
		return reportId;
	}
	
	/**
	 * Groups the reports in selectedReportIDs by their group. The ids are turned into strings for
	 * the IN criteria. Each group carries its raw name and id, and each report its IMPID as value
	 * and its localized name as title. Only groups that contain a selected report appear.
	 */
	public static int getSelectedReportsDetails(JSONObject reqJsonObject, final ResponseBuilder responseBuilder)
			throws JSONException, DataAccessException {
		ProductBundle i18n = ProductBundle.getInstance();
		JSONArray reportList = reqJsonObject.getJSONArray("selectedReportIDs");
		String[] IDs = new String[reportList.length()];
		for (int i = 0; i < reportList.length(); i++) {
			IDs[i] = String.valueOf(reportList.get(i));
		}
		SelectQuery query = new SelectQueryImpl(Table.getTable("EventLogReportGroups"));
		query.addSelectColumn(Column.getColumn((String) null, "*"));
		query.addJoin(new Join("EventLogReportGroups", "EventLogReports", new String[] { "IMPGROUPID" },
				new String[] { "IMPGROUPID" }, Join.LEFT_JOIN));
		Criteria crit = new Criteria(Column.getColumn("EventLogReports", "IMPID"), IDs, QueryConstants.IN);
		query.setCriteria(crit);
		DataObject doo = PersistenceDBUtil.getPersistence().get(query);
		JSONArray groups = new JSONArray();
		for (Iterator<?> gIT = doo.getRows("EventLogReportGroups"); gIT.hasNext();) {
			Row gr = (Row) gIT.next();
			JSONObject eachGroup = new JSONObject();
			Long groupID = (Long) gr.get("IMPGROUPID");
			eachGroup.put("groupName", (String) gr.get("IMP_GROUP_NAME"));
			eachGroup.put("groupID", groupID);
			Iterator<?> it = doo.getRows("EventLogReports",
					new Criteria(Column.getColumn("EventLogReports", "IMPGROUPID"), groupID, QueryConstants.EQUAL));
			JSONArray reports = new JSONArray();
			while (it.hasNext()) {
				Row r = (Row) it.next();
				JSONObject eachReport = new JSONObject();
				eachReport.put("value", (Long) r.get("IMPID"));
				eachReport.put("title", i18n.getString(ReportsUtil.getReportNameValue(r)));
				reports.put(eachReport);
			}
			eachGroup.put("groupReports", reports);
			groups.put(eachGroup);
		}
		JSONObject selectedReportDetails = new JSONObject();
		selectedReportDetails.put("groups", groups);
		JSONObject result = new JSONObject();
		result.put("selectedReportDetails", selectedReportDetails);
		responseBuilder.setResponse(result);
		return 0;
	}
	
	/**
	 * Maps a log type or a module name to a default report id. A non-empty LOGTYPE takes
	 * precedence: its first mapped format with reports available is resolved. Otherwise MODULE is
	 * matched by exact name. The result is -1 when nothing matched and -3 when a match has no
	 * report, and DEVICE_ID is echoed back.
	 */
	public static int getReportID(JSONObject reqJsonObject, final ResponseBuilder responseBuilder)
			throws JSONException, DataAccessException {
		String logType = reqJsonObject.optString("LOGTYPE");
		String module = reqJsonObject.optString("MODULE");
		String deviceID = reqJsonObject.optString("DEVICE_ID");
		Long reportId = -1L;
		if(logType != null && !logType.isEmpty()) {
			SelectQuery query = new SelectQueryImpl(Table.getTable("ReportsFormatsToDeviceTypeMapping"));
			Join join1 = new Join(Table.getTable("ReportsFormatsToDeviceTypeMapping"),Table.getTable("ReportsFormats"),
					new String[] { "FORMAT_ID" },new String[] { "FORMAT_ID" }, Join.LEFT_JOIN);
			query.addJoin(join1);
			query.addSelectColumn(Column.getColumn((String) null, "*"));
			Criteria crit1 = new Criteria(Column.getColumn("ReportsFormatsToDeviceTypeMapping", "LOG_TYPE"), logType, QueryConstants.EQUAL);
			Criteria crit2 = new Criteria(Column.getColumn("ReportsFormats", "IS_REPORTS_AVAILABLE"), "t", QueryConstants.EQUAL);
			Criteria crit = crit1.and(crit2);
			query.setCriteria(crit);
			DataObject doo = PersistenceDBUtil.getPersistence().get(query);
			if(!doo.isEmpty()) {
				Long formatID = (Long) doo.getFirstValue("ReportsFormats", "FORMAT_ID");
				reportId = getReportIdFromId(formatID,false);
			}
		} else {
			SelectQuery query = new SelectQueryImpl(Table.getTable("ReportsModules"));
			query.addSelectColumn(Column.getColumn("ReportsModules", "*"));
			Criteria crit = new Criteria(Column.getColumn("ReportsModules", "NAME"), module, QueryConstants.EQUAL);
			query.setCriteria(crit);
			DataObject doo = PersistenceDBUtil.getPersistence().get(query);
			if(!doo.isEmpty()) {
				Long moduleId = (Long) doo.getFirstValue("ReportsModules", "MODULE_ID");
				reportId = getReportIdFromId(moduleId,true);
			}
		}
		JSONObject result = new JSONObject();
		result.put("REPORT_ID", reportId);
		if(deviceID != null) {
			result.put("DEVICE_ID", deviceID);
		}
		responseBuilder.setResponse(result);
		return 0;
	}

	/**
	 * For a predefined report, returns one option group named after the report that lists its
	 * fields except MESSAGE, RAWLOG and ADVANCED_THREAT_ANALYTICS. Other reports are answered by
	 * ReportManagementManager.getAllViewFields. The report row must exist, since getFirstRow is
	 * read without a check.
	 */
	public static int getViewFields(JSONObject reqJsonObject, final ResponseBuilder responseBuilder) throws JSONException, DataAccessException {
		JSONObject result = new JSONObject();
		Long reportID = reqJsonObject.getLong("REPORTID");
		List excludeFields = Arrays.asList("MESSAGE","RAWLOG","ADVANCED_THREAT_ANALYTICS");

		DataObject doObject = PersistenceDBUtil.getPersistence().get("EventLogReports", new Criteria(Column.getColumn("EventLogReports", "IMPID"), reportID, QueryConstants.EQUAL));
		Row reportRow = doObject.getFirstRow("EventLogReports");
		Boolean isPredefined = (Boolean)reportRow.get("IS_PREDEFINED");
		if(isPredefined){
			ProductBundle i18n = ProductBundle.getInstance();
			ArrayList<ReportsFieldInfo<?>> list = ReportsFieldHandler.getFieldsForReportID(reportID);

			String reportName = ReportsUtil.getReportNameValue(reportRow);
			JSONArray options = new JSONArray();
			JSONObject eachoption = null;
			for (ReportsFieldInfo<?> field : list) {
				eachoption = new JSONObject();
				if (excludeFields.contains(field.getFieldKey())) {
					continue;
				}
				eachoption.put("id", field.getFieldKey());
				eachoption.put("title", i18n.getString(field.getDisplayName()));
				options.put(eachoption);
			}
			JSONArray groups = new JSONArray();
			JSONObject eachgroup = new JSONObject();
			eachgroup.put("id", reportName);
			eachgroup.put("title", i18n.getString(reportName));
			eachgroup.put("options", options);
			groups.put(eachgroup);
			JSONObject criteriaFields = new JSONObject();
			criteriaFields.put("groups", groups);
			result.put("criteriaFields", criteriaFields);
			responseBuilder.setResponse(result);
			return 0;
		}else{
			return ReportManagementManager.getAllViewFields(reqJsonObject, responseBuilder);
		}
	}


	/**
	 * Lists the report's view fields, except HOSTID, TIME and ADVANCED_THREAT_ANALYTICS, as filter
	 * choices under AVAILABLE_FIELDS. Fields that are not view fields are left out.
	 */
	public static int getFilterFields(JSONObject reqJsonObject, final ResponseBuilder responseBuilder) throws JSONException, DataAccessException {
		JSONObject result = new JSONObject();
		Long reportID = reqJsonObject.getLong("REPORTID");
		ProductBundle i18n = ProductBundle.getInstance();
		ArrayList<ReportsFieldInfo<?>> list = ReportsFieldHandler.getFieldsForReportID(reportID);
		JSONObject reportFields = new JSONObject();
		JSONArray availableFields = new JSONArray();
		JSONObject eachField = null;
		for (ReportsFieldInfo<?> field : list) {
			String fieldKey=(String) field.getFieldKey();
			if((!fieldKey.equals("HOSTID"))&&(!fieldKey.equals("TIME"))&&(!fieldKey.equals("ADVANCED_THREAT_ANALYTICS"))) {
				eachField = new JSONObject();
				eachField.put("id", field.getFieldKey());
				eachField.put("title", i18n.getString(field.getDisplayName()));
				if (field.isViewField()) {
					availableFields.put(eachField);
				}
			}
		}
		reportFields.put("AVAILABLE_FIELDS", availableFields);
		result.put("REPORT_FIELDS", reportFields);
		responseBuilder.setResponse(result);
		return 0;
	}

	/**
	 * Stores the report id under LAST_REPORT_VIEWED. getReportIDInSession reads the same key, so
	 * the two must stay in step.
	 */
	private static void setReportIDInSession (HttpSession session, Long reportId){
			session.setAttribute("LAST_REPORT_VIEWED", reportId);
	}
	/**
	 * Returns null when no report has been viewed in this session. The cast expects the Long
	 * written by setReportIDInSession.
	 */
	private static Long getReportIDInSession(HttpSession session){
		return (Long) session.getAttribute("LAST_REPORT_VIEWED");
	}

}
