/*
 * Serves report data and report exports to an external compliance client, driven by a JSON string
 * passed in the "request" parameter. On the data path, that JSON is parsed and each product report
 * name is resolved to a report ID. A summary, graph or table report is then run within the
 * caller's allowed device groups, and its rows are reshaped into flat JSON for the response.
 * Exports take two calls: the first starts one export per listed report and files each status
 * tracker in a shared static map under the client's EXPORT_ID. A later GET_STATUS call with that
 * ID zips the finished files and streams them, but only once every tracker is done.
 */
package com.adventnet.sa.webclient.api;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.Reports.ReportStatusUpdater;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.compliance.log360.util.Log360ComplianceDataUtil;
import com.calvodex.ela.server.reports.client.ReportExportManager;
import com.calvodex.ela.server.reports.client.ReportsManager;
import com.calvodex.ela.server.reports.export.ReportExportHandler;
import com.calvodex.ela.server.reports.export.jasper.SubReportHandler;
import com.calvodex.ela.server.reports.utils.FieldDetails;
import com.calvodex.ela.server.reports.utils.ReportsFieldHandler;
import com.calvodex.ela.server.reports.utils.ReportsFieldInfo;
import com.calvodex.ela.server.reports.utils.ReportsUtil;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Log360ComplianceDataHandler {

	private static final Logger LOGGER = Logger.getLogger(Log360ComplianceDataHandler.class.getName());
	/**
	 * Maps each client-chosen export ID to the status trackers of the reports started for it.
	 * initializeExport adds entries and getExportStatus removes them once every tracker reports
	 * completion. Both paths hold this map's monitor while using a list, since the ArrayList
	 * values are not thread-safe on their own.
	 */
	private static ConcurrentHashMap<Long, ArrayList<ReportStatusUpdater>> exportStatusMap = new ConcurrentHashMap<Long, ArrayList<ReportStatusUpdater>>();

	/**
	 * Dispatches on keys of the parsed request JSON in a fixed order. GET_ENABLED_REPORTS and a
	 * true GET_CRITERIA each return at once. Otherwise report criteria are normalised, and
	 * GROUP_ID (summary counts for each listed report) takes precedence over REPORT_ID (one
	 * report's graph or table). A missing parameter gives an empty object, and any exception gives
	 * null rather than a partial response.
	 */
	public static JSONObject fetchDataFromReportsForLog360(ClientRequestHandler elarequestHandler) {
		JSONObject responseJSON = new JSONObject();

		String requestParameter = elarequestHandler.getRequestParameter("request");

		try {
			if (requestParameter == null) {
				return responseJSON;
			}

			JSONObject requestJSON = new JSONObject(requestParameter);

			if (requestJSON.has("GET_ENABLED_REPORTS")) {

				JSONObject reportList = requestJSON.optJSONObject("REPORT_LIST");

				// A null set means no group restriction; only users without full data access get
				// the set of groups they may see.
				Set<Long> allowedGroups = null;
				if (!EmberRequestValidator.checkItHasFullDataAccess(elarequestHandler)) {
					allowedGroups = EmberRequestValidator.getAllAllowedGroups(elarequestHandler);
				}

				setEnableReportsList(reportList, responseJSON, allowedGroups);

				return responseJSON;
			}
			// getBoolean throws if GET_CRITERIA is present but not a boolean value, which lands in
			// the catch and makes the method return null.
			if (requestJSON.has("GET_CRITERIA") && requestJSON.getBoolean("GET_CRITERIA")) {

				if (!EmberRequestValidator.checkItHasFullDataAccess(elarequestHandler)) {
					setReportCriteria(requestJSON, responseJSON, EmberRequestValidator.getAllAllowedGroups(elarequestHandler));
				}
				else{
					setReportCriteria(requestJSON, responseJSON, null);
				}

				return responseJSON;
			}
			// Copies SELECTED_GROUPS and SELECTED_ELEMENTS into a DEVICES object on requestJSON
			// before any report runs, so the later getReportData calls, which pass requestJSON on,
			// carry the device filter; a request that also has GET_CRITERIA_SELECTION skips this.
			if(requestJSON.has("REPORT_CRITERIA") && !requestJSON.has("GET_CRITERIA_SELECTION") ){
				getReportCriteria(requestJSON);
			}
			if (requestJSON.has("GROUP_ID")) {
				if (requestJSON.has("REPORT_LIST")) {

					JSONArray details = new JSONArray();

					JSONArray reportList = requestJSON.getJSONArray("REPORT_LIST");

					// Each report object is filled in place with IS_REPORT_EXISTS and, when found,
					// COUNT, then collected; requestJSON is shared across iterations, so its
					// REPORTID is overwritten for each report.
					for (int i = 0; i < reportList.length(); i++) {

						JSONObject report = (JSONObject) reportList.get(i);
						getReportData(requestJSON, responseJSON, elarequestHandler, report, true);
						details.put(report);
					}

					responseJSON.put("RESPONSE_DATA", details);
				}

			} 
			else if (requestJSON.has("REPORT_ID")) {
				// Single-report path: details is only a scratch target, and the results are
				// written straight into responseJSON.
				JSONObject details = new JSONObject();
				getReportData(requestJSON, responseJSON, elarequestHandler, details, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return responseJSON;
	}

	/**
	 * Returns, under REPORT_LIST, the component IDs whose first report pattern maps to a known
	 * report with devices available within allowedGroups. A component is left out without stopping
	 * the loop if its array is empty, its report ID is unknown or zero, or a data-access or status
	 * failure occurs. For example, {"a":["p1"],"b":[]} can yield at most ["a"].
	 */
	private static void setEnableReportsList(JSONObject reportsList, JSONObject responseJSON, Set<Long> allowedGroups) {

		final Iterator<String> componentIds = reportsList.keys();
		JSONArray enabledReportsList = new JSONArray();

		try {
			while (componentIds.hasNext()) {

				final String componentId = componentIds.next();
				try {
					JSONArray reportNamesArray = reportsList.getJSONArray(componentId);

					if (reportNamesArray.length() > 0) {

						// Only the first pattern in each component's array decides its status;
						// later entries are ignored.
						String reportUvhPatternFromLog360 = reportNamesArray.getString(0);
						Long reportId = Log360ComplianceDataUtil.getReportId(reportUvhPatternFromLog360);

						if (reportId != null && reportId != 0) {

							JSONObject deviceJSON = ReportsUtil.getReportDevices(reportId, allowedGroups);

							if (deviceJSON.optBoolean("IS_AVAILABLE")) {
								enabledReportsList.put(componentId);
							}

						}

					}
				} catch (DataAccessException e) {
					e.printStackTrace();
				} catch (BaseStatusCode baseStatusCode) {
					baseStatusCode.printStackTrace();
				}
			}

			responseJSON.put("REPORT_LIST", enabledReportsList);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the device-group tree for the criteria picker, marking as selected whatever the
	 * request's REPORT_CRITERIA already chose; an absent criteria object means nothing is
	 * preselected. A null result from getOverallDevices becomes a JSONException, so the caller
	 * returns null.
	 */
	private static void setReportCriteria(JSONObject requestJSON, JSONObject responseJSON, Set<Long> allowedGroups) throws JSONException {
		JSONObject criteriaJSON = new JSONObject();
		if (requestJSON.has("REPORT_CRITERIA")){
			criteriaJSON = requestJSON.getJSONObject("REPORT_CRITERIA");
		}
		JSONObject overallDevices = getOverallDevices(criteriaJSON, allowedGroups);
		if (overallDevices == null) {
			throw new JSONException("Unable to read device groups");
		}
		responseJSON.put("REPORT_CRITERIA", overallDevices);
	}
	
	/**
	 * Writes rather than reads. It requires a REPORT_CRITERIA object, since getJSONObject throws
	 * otherwise, and puts DEVICES on requestJSON with selectedGroups and selectedDevices arrays,
	 * each empty when its source key is absent.
	 */
	private static void getReportCriteria(JSONObject requestJSON) throws JSONException{
		JSONObject criteriaJSON = requestJSON.getJSONObject("REPORT_CRITERIA");
		JSONArray selectedGroups = new JSONArray();
		JSONArray selectedDevices = new JSONArray();

		if (criteriaJSON.has("SELECTED_GROUPS")) {
			selectedGroups = criteriaJSON.getJSONArray("SELECTED_GROUPS");
		}
		if (criteriaJSON.has("SELECTED_ELEMENTS")) {
			selectedDevices = criteriaJSON.getJSONArray("SELECTED_ELEMENTS");
		}

		JSONObject devicesJSON = new JSONObject();

		devicesJSON.put("selectedGroups", selectedGroups);
		devicesJSON.put("selectedDevices", selectedDevices);

		requestJSON.put("DEVICES", devicesJSON);
	}

	/**
	 * Resolves the report name (from the item in summary mode, from the request otherwise), stores
	 * its ID as REPORTID and runs one of three paths. These are a summary count into report.COUNT,
	 * graph data reshaped by formatGraphData, or a paged table via SubReportHandler. DATA_EXISTS
	 * is set true once any path yields a non-zero count and is never reset, so across a group it
	 * means at least one report had data.
	 */
	private static void getReportData(JSONObject requestJSON, JSONObject responseJSON, ClientRequestHandler elarequestHandler, JSONObject report, boolean isSummaryReport)
			throws Exception {
		String reportName = null;

		if (isSummaryReport) {
			reportName = report.getString("PRODUCT_REPORT_NAME");
		} else {
			reportName = requestJSON.getString("PRODUCT_REPORT_NAME");
		}

		Long reportId = Log360ComplianceDataUtil.getReportId(reportName);
		// An unknown name marks the item and stops here, so it adds nothing to COUNT or
		// DATA_EXISTS.
		if (reportId == null) {
			report.put("IS_REPORT_EXISTS", false);
			return;
		}

		report.put("IS_REPORT_EXISTS", true);
		Long responseCount = 0L;
		requestJSON.put("REPORTID", reportId);
		ResponseBuilder responseBuilder = new ResponseBuilder();
		Set<Long> allowedGroups = null;
		
		if(!EmberRequestValidator.checkItHasFullDataAccess(elarequestHandler)){
			allowedGroups = EmberRequestValidator.getAllAllowedGroups(elarequestHandler);
		}

		// Time zone precedence is an explicit Timezone string in the request, then the handler's
		// zone, then the JVM default. An unrecognised zone ID makes TimeZone.getTimeZone return
		// GMT rather than fail.
		TimeZone timeZone = TimeZone.getDefault();
		if (requestJSON.has("Timezone")) {

			try {
				timeZone = TimeZone.getTimeZone(requestJSON.getString("Timezone"));

			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}

		else if (elarequestHandler.getTimeZone() != null) {
			timeZone = elarequestHandler.getTimeZone();
		}

		if (isSummaryReport) {
			// The returned int status is mapped onto the builder before the count is read from the
			// builder's JSON.
			int status = ReportsManager.getSummaryReport(elarequestHandler.getUserID(), timeZone, requestJSON, responseBuilder, elarequestHandler.getSession(), allowedGroups,
					elarequestHandler.isLog360Request());
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(status));
			responseCount = Log360ComplianceDataUtil.getResultCountForReportUnderGroup(responseBuilder.getResponseJson());
			report.put("COUNT", responseCount);

		} else if (requestJSON.optBoolean("GET_GRAPH_DATA")) {
			// The status of this call is not checked; getDeviceSpecificCount must leave GRAPH_DATA
			// with a HITS value in responseJSON, or getJSONObject throws.
			ReportsManager.getSummaryReport(elarequestHandler.getUserID(), timeZone, requestJSON, responseBuilder, elarequestHandler.getSession(), allowedGroups,
					elarequestHandler.isLog360Request());
			Log360ComplianceDataUtil.getDeviceSpecificCount(responseBuilder.getResponseJson(), responseJSON);
			responseCount = responseJSON.getJSONObject("GRAPH_DATA").getLong("HITS");

			// Rows are only reshaped when HITS is non-zero; otherwise GRAPH_DATA stays as returned
			// and no RESPONSE_DATA is added here.
			if (responseCount != 0) {

				try {
					if (!responseJSON.isNull("GRAPH_DATA")) {
						formatGraphData(responseJSON);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {

			SubReportHandler sbh = ReportsUtil.getReportHandler(elarequestHandler.getUserID(), timeZone, requestJSON, false, elarequestHandler.getSession().getId());

			// Paging defaults to 10 rows from STARTFROM 1. The client's 1-based STARTFROM becomes
			// a 0-based start, so 1 gives 0 and 21 gives 20.
			sbh.setLimit(requestJSON.optInt("LIMIT", 10));
			sbh.setStartLimit(requestJSON.optInt("STARTFROM", 1) - 1);
			List<ReportsFieldInfo<?>> fieldsInfo = ReportsFieldHandler.getFieldsForReportID(reportId);

			// Without VIEW_FIELDS, the field list keeps whatever view flags getFieldsForReportID
			// set.
			if (requestJSON.has("VIEW_FIELDS")) {
				setViewFields(requestJSON, fieldsInfo);
			}
			FieldDetails fields = new FieldDetails();
			fields.setRowFieldList(fieldsInfo);
			sbh.setFields(fields);
			JSONObject reportJSON = sbh.getClientReport();

			// formatTableData puts the flattened rows into responseJSON.ROWS, and the raw report
			// JSON still goes out as RESPONSE_DATA.
			if (!reportJSON.isNull("ROWS")) {
				formatTableData(reportJSON, responseJSON);
			}

			responseJSON.put("RESPONSE_DATA", reportJSON);
			responseCount = reportJSON.optLong("COUNT");
			responseJSON.put("COUNT", responseCount);
		}

		if (!responseJSON.has("DATA_EXISTS")) {
			if (responseCount != 0) {
				responseJSON.put("DATA_EXISTS", true);
			}
		}

	}

	/**
	 * Flattens graph rows, each an array of cells, into one object per row. A cell with a FIELD
	 * key gives its VALUE as FIELD, a cell with neither FIELD nor PERCENT gives its VALUE as
	 * COUNT, and percentage cells are dropped. E.g.
	 * [{FIELD:x,VALUE:"host1"},{VALUE:"7"},{PERCENT:p,VALUE:"50"}] becomes
	 * {FIELD:"host1",COUNT:"7"}. If a row holds two count cells, the later one wins.
	 */
	private static void formatGraphData(JSONObject responseJSON) throws JSONException {
		JSONObject responseDataJSON = responseJSON.getJSONObject("GRAPH_DATA");

		if (!responseDataJSON.isNull("ROWS")) {

			JSONArray reportRowsArray = responseDataJSON.getJSONArray("ROWS");
			JSONArray newReportRowsArray = new JSONArray();

			for (int i = 0; i < reportRowsArray.length(); i++) {

				JSONArray reportRowJSON = reportRowsArray.getJSONArray(i);
				JSONObject newReportRowJSON = new JSONObject();

				for (int j = 0; j < reportRowJSON.length(); j++) {
					JSONObject oldReportRowJSON = reportRowJSON.getJSONObject(j);
					if (oldReportRowJSON.has("FIELD")) {
						String fieldKey = oldReportRowJSON.getString("VALUE");
						newReportRowJSON.put("FIELD", fieldKey);
					} else if (!oldReportRowJSON.has("FIELD") && !oldReportRowJSON.has("PERCENT")) {
						String count = oldReportRowJSON.getString("VALUE");
						newReportRowJSON.put("COUNT", count);
					}

				}

				newReportRowsArray.put(newReportRowJSON);
			}
			responseJSON.put("RESPONSE_DATA", newReportRowsArray);
			// The column label is the same fixed text for every report.
			responseJSON.put("COLUMN", "Device");

		}

	}

	/**
	 * Turns each row of cells into one object keyed by ComplianceTableData_ plus the cell's FIELD;
	 * e.g. {FIELD:"User",VALUE:"admin"} becomes ComplianceTableData_User:"admin". Every cell needs
	 * FIELD and VALUE or getString throws, and a repeated field name in a row keeps its last
	 * value.
	 */
	private static void formatTableData(JSONObject reportJSON, JSONObject responseJSON) throws JSONException {
		JSONArray reportRowsArray = reportJSON.getJSONArray("ROWS");
		JSONArray newReportRowsArray = new JSONArray();

		for (int i = 0; i < reportRowsArray.length(); i++) {

			JSONArray reportRowJSON = reportRowsArray.getJSONArray(i);
			JSONObject newReportRowJSON = new JSONObject();

			for (int j = 0; j < reportRowJSON.length(); j++) {
				JSONObject oldReportRowJSON = reportRowJSON.getJSONObject(j);
				String fieldName = oldReportRowJSON.getString("FIELD");
				newReportRowJSON.put("ComplianceTableData_" + fieldName, oldReportRowJSON.getString("VALUE"));
			}

			newReportRowsArray.put(newReportRowJSON);
		}

		responseJSON.put("ROWS", newReportRowsArray);
	}

	/**
	 * Marks each field as a view field exactly when its key appears in VIEW_FIELDS, so every field
	 * not listed is hidden. The list entries are changed in place, so the same objects handed to
	 * FieldDetails carry the flags.
	 */
	private static void setViewFields(JSONObject requestJSON, List<ReportsFieldInfo<?>> fieldsInfo) throws JSONException {
		JSONArray viewFieldsArray = requestJSON.optJSONArray("VIEW_FIELDS");
		HashSet<String> viewFieldsSet = new HashSet<>();

		for (int i = 0; i < viewFieldsArray.length(); i++) {
			viewFieldsSet.add(viewFieldsArray.getString(i));
		}

		if (viewFieldsSet != null) {
			fieldsInfo.forEach(fieldInfo -> {
				if (viewFieldsSet.contains(fieldInfo.getFieldKey())) {
					fieldInfo.setIsViewField(true);
				} else {
					fieldInfo.setIsViewField(false);
				}
			});

		}
	}

	/**
	 * Reads every device group, or only the allowed ones, left-joined to its mappings and hosts in
	 * one query, then walks the result in memory. For each group it collects the hosts, flagging
	 * those in SELECTED_ELEMENTS, and marks the group selected if its ID is in SELECTED_GROUPS.
	 * Returns null on a JSON or data-access failure.
	 */
	private static JSONObject getOverallDevices(JSONObject criteriaJSON, Set<Long> allowedGroups) {

		try {
			LOGGER.info("Inside get overall crieria");
			Table mapping = Table.getTable("HostGroupMapping");
			Table device = Table.getTable("Hosts");
			Table deviceGroup = Table.getTable("HostGroup");

			SelectQueryImpl query = new SelectQueryImpl(Table.getTable("HostGroup"));

			query.addSelectColumn(Column.getColumn("HostGroup", "*"));
			query.addSelectColumn(Column.getColumn("HostGroupMapping", "*"));

			query.addSelectColumn(Column.getColumn("Hosts", "HOST_ID"));
			query.addSelectColumn(Column.getColumn("Hosts", "DISPLAY_NAME"));

			// left join, so groups without devices are still read
			query.addJoin(new Join(deviceGroup, mapping, new String[] { "ID" }, new String[] { "GROUPID" }, Join.LEFT_JOIN));

			query.addJoin(new Join(mapping, device, new String[] { "HOSTID" }, new String[] { "HOST_ID" }, Join.LEFT_JOIN));

			if (allowedGroups != null) {
				// The IN criterion on group ID limits rows to the caller's allowed groups; with a
				// null set, all groups are read.
				query.setCriteria(new Criteria(Column.getColumn("HostGroup", "ID"), allowedGroups.toArray(), QueryConstants.IN));
			}

			DataObject dataObject = PersistenceDBUtil.getPersistence().get(query);

			JSONArray selectedDevices = new JSONArray();
			JSONArray selectedGroups = new JSONArray();

			if (criteriaJSON.has("SELECTED_GROUPS")) {
				selectedGroups = criteriaJSON.getJSONArray("SELECTED_GROUPS");
			}
			if (criteriaJSON.has("SELECTED_ELEMENTS")) {
				selectedDevices = criteriaJSON.getJSONArray("SELECTED_ELEMENTS");
			}

			// Converted to Long lists so that contains compares by Long value against the IDs read
			// from rows.
			Long[] devicesArray = JSONUtil.toLongArray(selectedDevices);
			Long[] GroupsArray = JSONUtil.toLongArray(selectedGroups);

			List<Long> devicesList = Arrays.asList(devicesArray);
			List<Long> groupList = Arrays.asList(GroupsArray);

			Iterator<Row> deviceGroupsIterator = dataObject.getRows("HostGroup");

			JSONObject groupObject = new JSONObject();
			JSONArray selectedElements = new JSONArray();

			while (deviceGroupsIterator.hasNext()) {

				Row deviceGroupRow = deviceGroupsIterator.next();
				JSONObject group = new JSONObject();
				JSONArray hostArray = new JSONArray();
				Long groupId = (Long) deviceGroupRow.get("ID");
				group.put("GROUP_ID", groupId);
				group.put("GROUP_NAME", (String) deviceGroupRow.get("NAME"));
				long totalDevicesCount = 0L;
				long selectedDevicesCount = 0L;

				// Filters the already-fetched DataObject rather than querying again, so each group
				// sees only mapping rows carrying its own ID.
				Iterator<Row> deviceMappingRowIterator = dataObject.getRows("HostGroupMapping", new Criteria(Column.getColumn("HostGroupMapping", "GROUPID"), groupId, QueryConstants.EQUAL));

				while (deviceMappingRowIterator.hasNext()) {
					Row deviceMappingRow = deviceMappingRowIterator.next();
					Long hostId = (Long) deviceMappingRow.get("HOSTID");

					Row deviceRow = dataObject.getRow("Hosts", new Criteria(Column.getColumn("Hosts", "HOST_ID"), hostId, QueryConstants.EQUAL));
					JSONObject host = new JSONObject();
					host.put("ELEMENT_ID", hostId);
					host.put("ELEMENT_BACKUP_ID", hostId);
					host.put("GROUP_ID", groupId);
					host.put("ELEMENT_DISPLAY_NAME", deviceRow.get("DISPLAY_NAME"));

					if (devicesList.contains(hostId)) {
						host.put("SELECTED", true);
						selectedDevicesCount++;
						// A host mapped to several groups is counted and listed once per group; a
						// selected host in two groups appears twice in SELECTED_ELEMENTS.
						selectedElements.put(hostId);
					}

					hostArray.put(host);
					totalDevicesCount++;
				}

				if (groupList.contains(groupId)) {
					group.put("SELECTED", true);
				}
				// A group with no mapped hosts is never added, even when listed in SELECTED_GROUPS
				// and flagged selected above.
				if (totalDevicesCount > 0L) {
					group.put("SELECTED_COUNT", selectedDevicesCount);
					group.put("TOTAL_COUNT", totalDevicesCount);
					group.put("ELEMENTS", hostArray);
					// Keyed by the group ID string, so each group appears once however many join
					// rows it produced.
					groupObject.put(groupId.toString(), group);
				}
			}

			JSONArray groupArray = com.calvodex.ads.fw.util.JSONUtil.getOrderedJSONArray(groupObject);
			JSONObject returnObject = new JSONObject();
			returnObject.put("GROUP_DATA", groupArray);
			returnObject.put("SELECTED_ELEMENTS", selectedElements);
			returnObject.put("CRITERIA_NAME", "deviceList");

			LOGGER.info("Return from overall criteria");

			return returnObject;

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Entry point for both export steps, chosen by EXPORT_OPERATION. GET_STATUS answers on the
	 * response, while EXPORT_REPORT, any other value or an absent key falls through to starting
	 * exports, which writes nothing to the response. Failures, including a malformed request
	 * string, are only printed.
	 */
	public static void exportFromReportsForLog360(ClientRequestHandler clientRequestHandler, HttpServletResponse response) {
		String requestParameter = clientRequestHandler.getRequestParameter("request");

		if (requestParameter != null) {
			try {
				JSONObject requestJSON = new JSONObject(requestParameter);
				String exportOperation = requestJSON.optString("EXPORT_OPERATION", "EXPORT_REPORT");

				switch (exportOperation) {
				case "GET_STATUS":
					getExportStatus(requestJSON, response, clientRequestHandler);
					break;

				case "EXPORT_REPORT":

				default:
					// Both keys are needed, since EXPORT_ID is the only handle a later GET_STATUS
					// call can use to find the trackers.
					if (requestJSON != null && requestJSON.has("REPORT_LIST") && requestJSON.has("EXPORT_ID")) {
						initializeExport(requestJSON, clientRequestHandler);
					}
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Reports state in the EXPORT_STATUS header: COMPLETED with the zipped files in the body, or
	 * NOT_COMPLETED while any tracker is unfinished. FAILED is sent when no entry exists for the
	 * ID, which is also what a repeat poll after completion gets, because the entry was removed.
	 * An absent or zero EXPORT_ID writes nothing.
	 */
	private static void getExportStatus(JSONObject requestJSON, HttpServletResponse response, ClientRequestHandler clientRequestHandler) {

		if (requestJSON.has("EXPORT_ID")) {
			Long exportId = requestJSON.optLong("EXPORT_ID", 0L);

			if (exportId != 0) {
				ArrayList<ReportStatusUpdater> reportStatusUpdaters;
				boolean isOverallExportCompleted = true;
				ArrayList<File> filesList = null;

				// Checking the trackers and removing the entry happen under one lock, so only one
				// poll can see the export as complete and claim its files.
				synchronized (exportStatusMap) {
					reportStatusUpdaters = getExportStatusUpdater(exportId);
					if (reportStatusUpdaters != null) {
						for (ReportStatusUpdater statusUpdater : reportStatusUpdaters) {
							if (statusUpdater.isCompleted()) {
								if (filesList == null) {
									filesList = new ArrayList<File>();
								}
								filesList.add(new File(statusUpdater.getFilePath()));
							} else {
								isOverallExportCompleted = false;
								// Stops at the first unfinished tracker; the partly built file
								// list is then left unused.
								break;
							}
						}
						if (isOverallExportCompleted) {
							removeExportStatusUpdater(exportId);
						}
					}
				}

				if (reportStatusUpdaters != null) {
					if (isOverallExportCompleted) {
						response.setHeader("EXPORT_STATUS", "COMPLETED");
						// Zipping and streaming run outside the lock, so file I/O does not block
						// other polls or new exports.
						sendFileResponse(exportId, response, clientRequestHandler, filesList);
					} else {
						response.setHeader("EXPORT_STATUS", "NOT_COMPLETED");
					}
				} else {
					response.setHeader("EXPORT_STATUS", "FAILED");
				}
			}
		}
	}

	/**
	 * Starts one export per REPORT_LIST entry and registers each status tracker under EXPORT_ID.
	 * DATE must hold epoch-millisecond startDate and endDate, or getLong throws before any export
	 * starts. They are formatted once in the caller's zone, and the same dateJSON, overwritten
	 * with those strings, is put on every report along with FORMAT, which defaults to PDF.
	 */
	private static void initializeExport(JSONObject requestJSON, ClientRequestHandler clientRequestHandler) throws JSONException, DataAccessException, ParseException {

		JSONObject dateJSON = new JSONObject();

		if (requestJSON.has("DATE")) {
			dateJSON = requestJSON.optJSONObject("DATE");
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
		TimeZone timeZone = TimeZone.getDefault();

		if (clientRequestHandler.getTimeZone() != null) {
			timeZone = clientRequestHandler.getTimeZone();
		}
		dateFormat.setTimeZone(timeZone);

		String startTime = dateFormat.format(dateJSON.getLong("startDate"));
		String endTime = dateFormat.format(dateJSON.getLong("endDate"));

		JSONArray reportArray = requestJSON.optJSONArray("REPORT_LIST");

		if (reportArray != null) {
			// The whole loop holds the map's lock. A status poll for this ID therefore cannot see
			// a partial tracker list and report completion early, such as after only the first of
			// three reports has started.
			synchronized (exportStatusMap) {

			for (int i = 0; i < reportArray.length(); i++) {

				JSONObject reportJSON = reportArray.getJSONObject(i);

				JSONObject devicesJSON = new JSONObject();
				if (reportJSON.has("REPORT_CRITERIA")) {
					JSONObject criteriaJSON = reportJSON.getJSONObject("REPORT_CRITERIA");
					if (criteriaJSON.has("SELECTED_ELEMENTS") || criteriaJSON.has("SELECTED_GROUPS")) {

						JSONArray selectedDevices = criteriaJSON.has("SELECTED_ELEMENTS") ? criteriaJSON.getJSONArray("SELECTED_ELEMENTS") : new JSONArray();
						JSONArray selectedGroups = criteriaJSON.optJSONArray("SELECTED_GROUPS");

						// For users without full access, selections are intersected with the
						// allowed sets: requested devices [1,2,3] against allowed {2,3,9} keep
						// [2,3]. An empty intersection leaves the key out instead of sending an
						// empty array.
						if (!EmberRequestValidator.checkItHasFullDataAccess(clientRequestHandler)) {
						      Set<Long> devicesSet = EmberRequestValidator.getAllAllowedDevices(clientRequestHandler);
						      JSONArray allowedDevicesArray = new JSONArray();
						      for (int j = 0; j < selectedDevices.length(); j++) {
						        Long hostId = Long.valueOf(selectedDevices.getLong(j));
						        if (devicesSet.contains(hostId)) {
						          allowedDevicesArray.put(hostId);
						        }
						      }
						      if (allowedDevicesArray.length() > 0) {
						        devicesJSON.put("selectedDevices", allowedDevicesArray);
						      }
						      if ((selectedGroups != null) && (selectedGroups.length() > 0)) {
						        Set<Long> groupsSet = EmberRequestValidator.getAllAllowedGroups(clientRequestHandler);
						        JSONArray allowedGroupsArray = new JSONArray();
						        for (int j = 0; j < selectedGroups.length(); j++) {
						          Long hostId = Long.valueOf(selectedGroups.getLong(j));
						          if (groupsSet.contains(hostId)) {
						            allowedGroupsArray.put(hostId);
						          }
						        }
						        if (allowedGroupsArray.length() > 0) {
						          devicesJSON.put("selectedGroups", allowedGroupsArray);
						        }
						      }
						    }
						    else {
						      // Full-access users keep their selection as sent. getReportCriteria
						      // writes both arrays to DEVICES, so even [] for SELECTED_ELEMENTS
						      // yields a non-empty filter object and AllDevices is not set.
						      getReportCriteria(reportJSON);
						      if (reportJSON.has("DEVICES")) {
						        devicesJSON = reportJSON.getJSONObject("DEVICES");
						      }
						    }
						}

					}
				
				// An empty filter object, as for a report without REPORT_CRITERIA, becomes
				// AllDevices true.
				if(devicesJSON.length() == 0){
					devicesJSON.put("AllDevices",true);
				}
				if (reportJSON != null) {
					String reportName = reportJSON.getString("PRODUCT_REPORT_NAME");

					reportJSON.put("DEVICES", devicesJSON);
					if (startTime != null && endTime != null) {
						dateJSON.put("startDate", startTime);
						dateJSON.put("endDate", endTime);
					}

					reportJSON.put("DATE", dateJSON);
					reportJSON.put("FORMAT", requestJSON.optString("FORMAT", "PDF"));
					// The same EXPORT_ID applies to every report; a non-positive ID or a blank
					// report name skips that export without error.
					Long exportId = requestJSON.getLong("EXPORT_ID");

					if (reportName != null && reportName.length() > 0 && exportId > 0) {

						Long reportId = Log360ComplianceDataUtil.getReportId(reportName);
						reportJSON.put("REPORTID", reportId);

						ReportExportManager reportExportManager = new ReportExportManager();
						reportExportManager.exportReport(reportJSON, new ResponseBuilder(), clientRequestHandler.getUserID(), timeZone);
						ReportExportHandler reportExportHandler = reportExportManager.getReportExportHandler();
						ReportStatusUpdater statusUpdater = reportExportHandler.getStatus();
						// The tracker is taken from the handler after exportReport returns and
						// stored for later polls to check.
						setExportStatusUpdater(exportId, statusUpdater);
					}
				}
			}
			}
		}
	}

	/**
	 * Appends to the list for the ID, creating it on first use; the check and the put are separate
	 * steps, so callers hold the map lock.
	 */
	private static void setExportStatusUpdater(Long exportId, ReportStatusUpdater statusUpdater) {
		ArrayList<ReportStatusUpdater> reportStatusUpdaters = null;
		if (exportStatusMap.containsKey(exportId)) {
			reportStatusUpdaters = exportStatusMap.get(exportId);
		} else {
			reportStatusUpdaters = new ArrayList<ReportStatusUpdater>();
		}
		reportStatusUpdaters.add(statusUpdater);
		exportStatusMap.put(exportId, reportStatusUpdaters);
	}

	/**
	 * Returns the stored list itself, so callers read it while holding the map lock.
	 */
	private static ArrayList<ReportStatusUpdater> getExportStatusUpdater(Long exportId) {
		ArrayList<ReportStatusUpdater> reportStatusUpdaters = null;

		try {
			if (exportStatusMap.containsKey(exportId)) {
				reportStatusUpdaters = exportStatusMap.get(exportId);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return reportStatusUpdaters;
	}

	private static void removeExportStatusUpdater(Long exportId) {
		try {
			if (exportStatusMap.containsKey(exportId)) {
				exportStatusMap.remove(exportId);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Zips the finished export files into a file named after the export ID (for 42,
	 * 42_REPORT_EXPORT.zip), resolved against the JVM's working directory because the name has no
	 * folder. It then streams the zip as an attachment and deletes it; a zip failure is logged and
	 * no body is sent. The source export files are not deleted here.
	 */
	private static void sendFileResponse(Long exportId, HttpServletResponse response, ClientRequestHandler requestHandler, ArrayList<File> fileLocations) {
		String fileLocation = null;
		if (fileLocations != null) {
			try {
				String fileName = exportId + "_REPORT_EXPORT.zip";

				ZipFile zipFileObject = new ZipFile(fileName);

				ZipParameters zipParameters = new ZipParameters();

				// deflate compression, medium level
				zipParameters.setCompressionMethod(8);
				zipParameters.setCompressionLevel(5);

				zipFileObject.addFiles(fileLocations, zipParameters);

				LOGGER.log(Level.FINE, "Created zip");

				fileLocation = fileName;

			} catch (ZipException ze) {
				LOGGER.log(Level.INFO, "Exception while creating zip : " + ze.getMessage());
				ze.printStackTrace();
			}
		}

		if (fileLocation != null) {
			File file = new File(fileLocation);
			if (file.exists()) {
				setResponseHeaders(file, requestHandler.getRequest(), response, "attachment");
				response.setContentLength((int) file.length());
				try {
					fillServletresponse(file, response);
				} catch (IOException exp) {
					exp.printStackTrace();
				} finally {
					// Deleting in finally removes the zip whether or not streaming succeeded, so
					// the next export with this ID starts from no file.
					file.delete();
				}
			}
		}

	}

	/**
	 * Method to set exported FileResponse Headers
	 * 
	 * @param file
	 *            , exported file
	 * @param request
	 *            , HttpServletRequest request
	 * @param response
	 *            , HttpServletResponse response
	 * @param type
	 *            , Type of exporting file
	 */
	private static void setResponseHeaders(File file, HttpServletRequest request, HttpServletResponse response, String type) {
		String mimeType = null;
		try {
			// The file name is URL-encoded for the header, so a space becomes a plus sign;
			// FILE_TYPE carries the extension, such as zip.
			response.setHeader("Content-Disposition", type + ";filename=" + URLEncoder.encode(file.getName(), "UTF-8"));
			response.setHeader("FILE_TYPE", FilenameUtils.getExtension(file.getName()));
			ServletContext context = request.getSession().getServletContext();
			// The MIME type comes from the servlet container's mapping by file name; an unknown
			// type falls back to a generic binary type below.
			mimeType = context.getMimeType(file.getAbsolutePath());
			LOGGER.info("MIME type from ServletContext : " + mimeType);
			response.setHeader("REPORT_FILEPATH", file.getAbsolutePath());
			if (mimeType == null) {
				response.setContentType("application/octet-stream");
			} else {
				response.setContentType(mimeType);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * Method to fill Servlet Response
	 * 
	 * @param file
	 *            , exported file
	 * @param response
	 *            , HttpServletResponse response
	 * @throws IOException
	 */
	private static void fillServletresponse(File file, HttpServletResponse response) throws IOException {
		OutputStream outStream = null;
		FileInputStream inStream = null;
		try {
			outStream = response.getOutputStream();
			inStream = new FileInputStream(file);
			// Copies in 4 KB chunks until read returns -1. Both streams are closed in finally even
			// if a write fails, and the IOException still reaches the caller.
			byte[] buffer = new byte[4096];
			int bytesRead = -1;
			while ((bytesRead = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, bytesRead);
			}
		} finally {
			closeOutputsStream(inStream, outStream);
		}
	}

	/**
	 * Method to close the inputstream, outputstream here after writing the file to the response
	 * 
	 * @param input
	 *            InputStream, instance which reads data from file
	 * @param outPut
	 *            OutputStream, instance which writes data to the response
	 */
	private static void closeOutputsStream(InputStream input, OutputStream outPut) {
		// Each close has its own try, so a failure closing the response stream still lets the file
		// stream close.
		if (outPut != null) {
			try {
				outPut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
