/*
 * Runs one report export schedule when the task engine fires it and queues the result for export.
 * executeTask loads the schedule, its linked reports, hosts, host groups and configuration with
 * one query keyed by the schedule ID. It then derives the report time window from EXPORT_TIME_TYPE
 * and the actual fire time, and builds device, hour and weekday filters. Each linked report
 * becomes a ReportExportHandler of sub reports inside one ExportDetails, which is handed to
 * ExportQueueHandler. The two enums and the helper methods turn the stored hour-range and weekday
 * settings into localized header text.
 */
package com.calvodex.ela.server.reports.schedule;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.LaUtil;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.DepartmentUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.ads.fw.util.JSONUtil;
import com.calvodex.ela.server.reports.criteria.CriteriaGroup;
import com.calvodex.ela.server.reports.criteria.CriteriaHandler;
import com.calvodex.ela.server.reports.criteria.CriteriaRow;
import com.calvodex.ela.server.reports.export.ExportDetails;
import com.calvodex.ela.server.reports.export.ExportQueueHandler;
import com.calvodex.ela.server.reports.export.ReportExportHandler;
import com.calvodex.ela.server.reports.export.jasper.SubReportHandler;
import com.calvodex.ela.server.reports.utils.ReportQueryFilters;
import com.calvodex.ela.server.reports.utils.ReportsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportScheduleTask implements Task {
	private static final Logger LOGGER = Logger.getLogger(ReportScheduleTask.class.getName());

	/**
	 * Codes stored in EXPORT_TIME_TYPE. The PREV codes cover the last whole hour, day, week or
	 * month before the run, ending one second before a boundary. The LAST codes are rolling
	 * windows that end at the run minute.
	 */
	private static final int PREV_HOUR = 0;
	private static final int LAST_HOUR = 1;
	private static final int PREV_DAY = 2;
	private static final int LAST_DAY = 3;
	private static final int PREV_WEEK = 4;
	private static final int LAST_WEEK = 5;
	private static final int PREV_MONTH = 6;
	private static final int LAST_MONTH = 7;

	/**
	 * Declared Sunday first, so a stored day number n maps to values()[n - 1]: 1 is SUN and 7 is
	 * SAT.
	 */
	public enum Days {
		SUN("sun"), MON("mon"), TUE("tue"), WED("wed"), THU("thu"), FRI("fri"), SAT("sat");

		private String displayName;

		Days(String displayName) {
			this.displayName = displayName;
		}

		/**
		 * Each entry must be a decimal string from 1 to 7. A non-number throws
		 * NumberFormatException and a number outside the range throws
		 * ArrayIndexOutOfBoundsException. For example, "2" picks MON and looks up
		 * "ads.common.text.mon". Labels are joined with a bare comma, and an empty array yields an
		 * empty string.
		 */
		public static String getDaysSelected(String[] daysSelected, Locale locale) {
			ArrayList<String> selectedDays = new ArrayList<>();
			ResourceBundle bundle = ProductBundle.getInstance().getBundle(locale);
			for (String day : daysSelected) {
				String selectedDay = bundle.getString(
						"ads.common.text." + Days.values()[Integer.parseInt(day) - 1].displayName());
				selectedDays.add(selectedDay);
			}
			return String.join(",", selectedDays);
		}

		private String displayName() {
			return this.displayName;
		}
	}

	/**
	 * The numeric values match the HOUR_RANGE_TYPE codes that getWorkingTimeRange also checks (1,
	 * 2 and 3).
	 */
	public enum HourRange {
		ALL_HOUR(0, "All"), WORK_HOUR(1, "Working"), NON_WORK_HOUR(2, "NonWorking"), CUSTOM_HOUR(3, "Custom");

		private int value;
		private String displayName;

		private HourRange(int value, String displayName) {
			this.value = value;
			this.displayName = displayName;
		}

		/**
		 * Linear search over the four constants. An unknown code returns null.
		 */
		public static HourRange getHourRange(int value) {
			for (HourRange hour : values()) {
				if (hour.value == value) {
					return hour;
				}
			}
			return null;
		}

		/**
		 * HOUR_RANGE_TYPE is passed through String.valueOf before parseInt, so it may be stored as
		 * a number or a string. An unknown code makes hourType null, and switching on null throws
		 * NullPointerException.
		 */
		public static String getHours(JSONObject additionalParamsJSON, Locale locale) throws JSONException {
			HourRange hourType = HourRange
					.getHourRange(Integer.parseInt(String.valueOf(additionalParamsJSON.get("HOUR_RANGE_TYPE"))));
			ResourceBundle bundle = ProductBundle.getInstance().getBundle(locale);
			String hourRange = "";
			switch (hourType) {
			case ALL_HOUR:
				// Unlike the other cases, this one looks up the bare key "All" with no
				// "AddSchedule." prefix.
				hourRange = bundle.getString(HourRange.ALL_HOUR.getDisplayName());
				break;
			case WORK_HOUR:
				hourRange = bundle.getString("AddSchedule." + HourRange.WORK_HOUR.getDisplayName())
						+ LaUtil.getRanges(DepartmentUtil.getWorkHourList());
				break;
			case NON_WORK_HOUR:
				hourRange = bundle.getString("AddSchedule." + HourRange.NON_WORK_HOUR.getDisplayName())
						+ LaUtil.getRanges(DepartmentUtil.getNonWorkHourList());
				break;
			case CUSTOM_HOUR:
				// Missing bounds default to 0. With START_TIME 9 and END_TIME 18, the text is the
				// Custom label followed by "(9 - 18 Hr )".
				long startHour = additionalParamsJSON.optLong("START_TIME", 0);
				long endHour = additionalParamsJSON.optLong("END_TIME", 0);
				hourRange = (bundle.getString("AddSchedule." + HourRange.CUSTOM_HOUR.getDisplayName()) + "("
						+ startHour + " - " + endHour + " Hr )");
					break;
			}
			return hourRange;
		}

		public String getDisplayName() {
			return displayName;
		}
	}

	public void executeTask(TaskContext context) throws TaskExecutionException {
		Long scheduleID = context.getScheduleID();
		try {
			// Left joins keep the schedule row even when no reports, hosts, groups or
			// configuration rows are linked. Each joined table's rows are read back separately
			// from the DataObject.
			SelectQuery query = new SelectQueryImpl(Table.getTable("ELATableExportSchedules"));
			query.addSelectColumn(Column.getColumn(null, "*"));

			Join join1 = new Join(Table.getTable("ELATableExportSchedules"), Table.getTable("ExportSchedule2Reports"),
					new String[] { "EXPORT_ID" }, new String[] { "EXPORT_ID" }, Join.LEFT_JOIN);
			Join join2 = new Join(Table.getTable("ELATableExportSchedules"), Table.getTable("ExportSchedule2Hosts"),
					new String[] { "EXPORT_ID" }, new String[] { "EXPORT_ID" }, Join.LEFT_JOIN);
			Join join3 = new Join(Table.getTable("ELATableExportSchedules"), Table.getTable("ExportSchedule2HostGroup"),
					new String[] { "EXPORT_ID" }, new String[] { "EXPORT_ID" }, Join.LEFT_JOIN);
			Join join4 = new Join(Table.getTable("ELATableExportSchedules"),
					Table.getTable("ELAExportScheduleConfigurations"), new String[] { "EXPORT_ID" },
					new String[] { "EXPORT_ID" }, Join.LEFT_JOIN);

			query.addJoin(join1);
			query.addJoin(join2);
			query.addJoin(join3);
			query.addJoin(join4);
			query.setCriteria(
					new Criteria(Column.getColumn("ELATableExportSchedules", "SCHEDULE_ID"), scheduleID, QueryConstants.EQUAL));

			DataObject doo = PersistenceDBUtil.getPersistence().get(query);

			ExportDetails ed = new ExportDetails();
			Row profileRow = doo.getFirstRow("ELATableExportSchedules");
			ed.setExportID((Long) profileRow.get("EXPORT_ID"));
			ed.setMailDetails((String) profileRow.get("EMAIL_ADDRESS"), (String) profileRow.get("EMAIL_SUBJECT"));
			ed.setUserID((Long) profileRow.get("AUTHOR"));
			ed.setReportName((String) profileRow.get("SCHEDULE_DISPLAY_NAME"));
			ed.setscheduleID(scheduleID);
			LOGGER.info("Schedule Started For : " + ed.getReportName());

			String additionalParams = (String) doo.getFirstValue("ELAExportScheduleConfigurations",
					"ADDITIONAL_PARAMS_STR");
			// FORMAT 1 selects CSV. Any other value keeps PDF.
			int fileFormatInt = (int) doo.getFirstValue("ELAExportScheduleConfigurations", "FORMAT");
			String fileFormat = "pdf";
			if (fileFormatInt == 1) {
				fileFormat = "csv";
			}

			// Malformed ADDITIONAL_PARAMS_STR throws JSONException, which is caught at the end of
			// the method, so nothing is queued.
			JSONObject additionalParamsJSON = new JSONObject(additionalParams);
			ReportQueryFilters timeRangeFilters = new ReportQueryFilters();
			timeRangeFilters.setWorkTimeRange(this.getWorkingTimeRange(additionalParamsJSON));

			String[] work_dayRange = null;

			// Without DAYS_OF_WEEK, the day filter is set to null.
			if (additionalParamsJSON.has("DAYS_OF_WEEK")) {
				JSONArray daysOfWeekJSONArray = additionalParamsJSON.getJSONArray("DAYS_OF_WEEK");
				work_dayRange = JSONUtil.getStringArray(daysOfWeekJSONArray);
			}
			timeRangeFilters.setWorkDayRange(work_dayRange);
			
			// The fire time is read in the JVM default zone and truncated to the minute. Only end
			// is initialized here; every switch branch assigns start. Example for PREV_HOUR: a run
			// at 10:17:45 gives end 10:00, start 09:00, then end 09:59:59.
			DateTime start, end = new DateTime(context.getActualScheduleTime()).withSecondOfMinute(0).withMillisOfSecond(0);
			switch ((int) profileRow.get("EXPORT_TIME_TYPE")) {
			case PREV_HOUR:
				end = end.withMinuteOfHour(0);
				start = end.minusHours(1);
				end = end.minusSeconds(1);
				break;
			case LAST_HOUR:
				start = end.minusHours(1);
				break;
			// A run at 10:17 on the 5th gives a window from 00:00 to 23:59:59 on the 4th. LAST_DAY
			// would instead give 10:17 on the 4th to 10:17 on the 5th.
			case PREV_DAY:
				end = end.withHourOfDay(0).withMinuteOfHour(0);
				start = end.minusDays(1);
				end = end.minusSeconds(1);
				break;
			case LAST_DAY:
				start = end.minusDays(1);
				break;
			// Gives the whole Sunday-to-Saturday week before the run. The end is set to the most
			// recent Sunday at 00:00, on or before the run day, and the start is 7 days earlier.
			// Run on a Wednesday, the end is the midnight that began the Sunday just past. Run on
			// a Sunday, the end is that day's midnight. As in the other PREV cases, one second is
			// subtracted from the end.
			case PREV_WEEK:
				end = end.withHourOfDay(0).withMinuteOfHour(0);
				// Joda numbers Monday as 1 and Sunday as 7, so modulo 7 is the number of days
				// since Sunday. Wednesday (3) steps back 3 days, and Sunday (7) steps back 0.
				end = end.minusDays(end.getDayOfWeek() % DateTimeConstants.SUNDAY);
				start = end.minusDays(7);
				end = end.minusSeconds(1);
				break;
			case LAST_WEEK:
				start = end.minusWeeks(1);
				break;
			case PREV_MONTH:
				// A run on 15 March gives a window from 1 February 00:00 to the last day of
				// February at 23:59:59, whatever the month's length.
				end = end.withDayOfMonth(1).withHourOfDay(0).withMinuteOfHour(0);
				start = end.minusMonths(1);
				end = end.minusSeconds(1);
				break;
			case LAST_MONTH:
				start = end.minusMonths(1);
				break;
			default:
				// An unknown code gives a zero-length window with start equal to end.
				start = end;
			}
			ed.setStartTime(start.getMillis());
			ed.setEndTime(end.getMillis());

			// The formatted strings feed both the log line and each export handler's time header.
			SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
			String startTime = dateFormat.format(start.toDate());
			String endTime = dateFormat.format(end.toDate());
			LOGGER.info("Report For Time : " + startTime + " to " + endTime);

			JSONObject deviceList = new JSONObject();
			JSONArray devices = new JSONArray();
			// Host and group IDs are collected into the selectedDevices and selectedGroups JSON
			// shape that each sub report receives. With no linked rows, the arrays stay empty.
			Iterator<?> hit = doo.getRows("ExportSchedule2Hosts");
			while (hit.hasNext()) {
				Row r = (Row) hit.next();
				devices.put((Long) r.get("HOST_ID"));
			}
			JSONArray groups = new JSONArray();
			Iterator<?> git = doo.getRows("ExportSchedule2HostGroup");
			while (git.hasNext()) {
				Row r = (Row) git.next();
				groups.put((Long) r.get("GROUP_ID"));
			}
			deviceList.put("selectedDevices", devices);
			deviceList.put("selectedGroups", groups);
			LOGGER.info("Report For Devices : " + deviceList);

			boolean mergeReports = false;

			if (mergeReports) {
				ReportExportHandler exportHandler = new ReportExportHandler(ed.getUserID(), ed.getscheduleID());

				exportHandler.setReportFormat(fileFormat);
				exportHandler.setReportName((String) profileRow.get("SCHEDULE_DISPLAY_NAME"));
				exportHandler.setTime(startTime, endTime);
				exportHandler
						.setHourRange(getHourRange(additionalParamsJSON, exportHandler.getStatus().getUserID()));
				exportHandler
						.setSelectedDays(getSelectedDays(additionalParamsJSON, exportHandler.getStatus().getUserID()));

				Iterator<?> it = doo.getRows("ExportSchedule2Reports");

				while (it.hasNext()) {
					Row r = (Row) it.next();
					Long reportID = (Long) r.get("REPORT_ID");
					SubReportHandler srh = new SubReportHandler(reportID, null, ed.getUserID(),
							ed.getscheduleID().toString());
					srh.setIsCancellable(false); 
					srh.setDuration(start.getMillis(), end.getMillis());
					srh.setDevices(deviceList);
					srh.setWorkingHourFilter(timeRangeFilters);
					if (srh.getReportType() == 1) {
						if (fileFormat.equalsIgnoreCase("pdf") || (fileFormat.equalsIgnoreCase("csv")
								&& ReportsUtil.ENABLE_CSV_SUMMARY)) {
							ArrayList<Long> viewArr = ReportsUtil.getEnabledViewID(reportID);
							for (int i = 0; i < viewArr.size(); i++) {
								Long viewId = viewArr.get(i);
								SubReportHandler summarySRH = new SubReportHandler(reportID, viewId, ed.getUserID(),
										ed.getscheduleID().toString());
								summarySRH.setDuration(start.getMillis(), end.getMillis());
								summarySRH.setDevices(deviceList);
								summarySRH.setWorkingHourFilter(timeRangeFilters);
								summarySRH.setIsCancellable(false); 
								exportHandler.addSubReport(summarySRH, false);
							}
						}
					}
					exportHandler.setDeviceList(deviceList);
					exportHandler.setReportsList(srh.getReportName());
					exportHandler.addSubReport(srh, true);

				}
				ed.addReport(exportHandler);
			} else {
				// Each linked report gets its own ReportExportHandler, so a schedule with three
				// reports adds three exports to one ExportDetails.
				Iterator<?> it = doo.getRows("ExportSchedule2Reports");
				while (it.hasNext()) {
					Row r = (Row) it.next();
					Long reportID = (Long) r.get("REPORT_ID");
					ReportExportHandler exportHandler = new ReportExportHandler(ed.getUserID(), ed.getscheduleID());

					SubReportHandler srh = new SubReportHandler(reportID, null, ed.getUserID(),
							ed.getscheduleID().toString());
					srh.setIsCancellable(false);
					srh.setDuration(start.getMillis(), end.getMillis());
					srh.setDevices(deviceList);
					srh.setWorkingHourFilter(timeRangeFilters);
					// Set when the summary split yields per-value sub reports. The unfiltered main
					// report is then left out at the end.
					boolean isSplitReportAdded = false;
					// Enabled summary views are added only for report type 1, and only for PDF, or
					// for CSV when ReportsUtil.ENABLE_CSV_SUMMARY is set. The views are added with
					// false as the second argument, while main and split sub reports use true.
					if (srh.getReportType() == 1) {
						if (fileFormat.equalsIgnoreCase("pdf") || (fileFormat.equalsIgnoreCase("csv")
								&& ReportsUtil.ENABLE_CSV_SUMMARY)) {
							ArrayList<Long> viewArr = ReportsUtil.getEnabledViewID(reportID);
							for (int i = 0; i < viewArr.size(); i++) {
								Long viewId = viewArr.get(i);
								SubReportHandler summarySRH = new SubReportHandler(reportID, viewId, ed.getUserID(),
										ed.getscheduleID().toString());
								summarySRH.setDuration(start.getMillis(), end.getMillis());
								summarySRH.setDevices(deviceList);
								summarySRH.setWorkingHourFilter(timeRangeFilters);
								summarySRH.setIsCancellable(false); 
								exportHandler.addSubReport(summarySRH, false);
							
							// Split the summary into one filtered sub report per summary row
							if (summarySRH.isSplitReport()) {
								// Only the first cell of each summary row is read, and it supplies
								// the FIELD, KEY and VALUE. A row whose VALUE is missing or empty
								// produces no sub report.
								JSONObject summaryDetail = summarySRH.getClientReport();
								JSONArray rows = summaryDetail.getJSONArray("ROWS");
								for (int j = 0; j < rows.length(); j++) {
									JSONArray values = rows.getJSONArray(j);
									JSONObject value = values.getJSONObject(0);
									String field = value.optString("FIELD");
									String key = value.optString("KEY");
									String data = value.optString("VALUE");

									if (field != null && data != null && !data.isEmpty()) {
										// The criteria holds one row built from the summary FIELD,
										// code 1 and the VALUE. It is serialized by
										// CriteriaHandler and added as a filter on a fresh copy of
										// the main report.
										CriteriaHandler ch = new CriteriaHandler();
										CriteriaGroup cg = new CriteriaGroup(111);
										CriteriaRow cr = new CriteriaRow(field, 1, data);
										cg.addCriteriaRow(cr);
										ch.addCriteriaGroup(cg);

										SubReportHandler sbhSummary = new SubReportHandler(reportID, null,
												ed.getUserID(), ed.getscheduleID().toString());
										sbhSummary.setIsCancellable(false);
										sbhSummary.setDuration(start.getMillis(), end.getMillis());
										sbhSummary.setDevices(deviceList);
										sbhSummary.setWorkingHourFilter(timeRangeFilters);
										sbhSummary.addFilter(ch.getJSON());
										String reportName = sbhSummary.getReportName();
										// For report "Logon Report", KEY "User" and VALUE "admin",
										// the title becomes: Logon Report - User "admin".
										reportName = reportName + " - " + key + " \"" + data + "\"";
										sbhSummary.setReportTitle(reportName);
										exportHandler.addSubReport(sbhSummary, true);
										isSplitReportAdded = true;
									}
								}
							}
							}
						}
					}
					exportHandler.setDeviceList(deviceList);
					exportHandler.setReportFormat(fileFormat);
					exportHandler.setReportName(srh.getReportName());
					exportHandler.setTime(startTime, endTime);
					// The hour-range and weekday texts are localized to the locale of the user ID
					// held in the handler's status.
					exportHandler
							.setHourRange(getHourRange(additionalParamsJSON, exportHandler.getStatus().getUserID()));
					exportHandler.setSelectedDays(
							getSelectedDays(additionalParamsJSON, exportHandler.getStatus().getUserID()));
					// When split sub reports were added, they replace the unfiltered main report
					// in this export.
					if (!isSplitReportAdded) {
						exportHandler.addSubReport(srh, true);
					}
					exportHandler.setReportsList(srh.getReportName());
					ed.addReport(exportHandler);

				}

			}

			// ExportDetails is queued once, after all reports are built. Any exception before this
			// point leaves the run with nothing queued.
			ExportQueueHandler eqHandler = ExportQueueHandler.getInstance();
			eqHandler.add(ed);
		} catch (DataAccessException | JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the hour filter string. Code 1 joins the department work hours with commas, and code
	 * 2 does the same for non-work hours. Code 3 gives "start-end", for example "9-18". Code 0, an
	 * unknown code or a missing key returns null.
	 */
	private String getWorkingTimeRange(JSONObject additionalParamsJSON) throws NumberFormatException, JSONException {
		String work_timeRange = null;
		if (additionalParamsJSON.has("HOUR_RANGE_TYPE")) {
			int hourType = Integer.parseInt(String.valueOf(additionalParamsJSON.get("HOUR_RANGE_TYPE")));
			if (hourType == 1) {
				work_timeRange = StringUtils.join(DepartmentUtil.getWorkHourList(), ",");
			} else if (hourType == 2) {
				work_timeRange = StringUtils.join(DepartmentUtil.getNonWorkHourList(), ",");
			} else if (hourType == 3) {
				Long startHour = additionalParamsJSON.optLong("START_TIME", 0);
				Long endHour = additionalParamsJSON.optLong("END_TIME", 0);
				work_timeRange = startHour + "-" + endHour;
			}
		}
		return work_timeRange;
	}

	/**
	 * Defaults to the localized "All" text. Otherwise it defers to HourRange.getHours, which
	 * carries the same parsing and null rules.
	 */
	public static String getHourRange(JSONObject additionalParamsJSON, Long userID)
			throws NumberFormatException, JSONException {
		Locale locale = ResourceBundleMgr.getInstance().getUserLocale(userID);
		String hourRange = ProductBundle.getInstance().getBundle(locale).getString("All");
		if (additionalParamsJSON.has("HOUR_RANGE_TYPE")) {
			hourRange = HourRange.getHours(additionalParamsJSON, locale);
		}
		return hourRange;
	}

	/**
	 * Returns the localized "All" text when DAYS_OF_WEEK is missing or lists seven entries. Fewer
	 * entries become a joined label list; ["2","4"] gives the bundle texts for mon and wed
	 * separated by a comma.
	 */
	private String getSelectedDays(JSONObject additionalParamsJSON, Long userID)
			throws NumberFormatException, JSONException, Exception {
		Locale locale = ResourceBundleMgr.getInstance().getUserLocale(userID);
		String selectedDays = ProductBundle.getInstance().getBundle(locale).getString("All");
		if (additionalParamsJSON.has("DAYS_OF_WEEK")) {
			JSONArray daysOfWeekJSONArray = additionalParamsJSON.getJSONArray("DAYS_OF_WEEK");
			String[] daysSelected = JSONUtil.getStringArray(daysOfWeekJSONArray);
			if (daysSelected.length < 7) {
				selectedDays = Days.getDaysSelected(daysSelected, locale);
			}
		}
		return selectedDays;
	}

	public void stopTask() throws TaskExecutionException {
	}
}
