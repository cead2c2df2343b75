package com.calvodex.ela.server.common.schedule.config;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.taskengine.Scheduler;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.util.CalendarRowConfig;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

/**
 * The product's schedules: a row of ELATableExportSchedules (the export id, its name, author,
 * mail and time settings) on top of a task engine schedule running the request's SCHEDULE_CLASS.
 *
 * A request names FREQUENCY (see Frequency) and TIME: SCHEDULE_AT (ms) for ONCE; MINUTES for
 * HOURLY; HOURS and MINUTES for DAILY, with DAY_OF_WEEK (CalendarRowConfig encoding) for WEEKLY
 * and DATE_OF_MONTH for MONTHLY; EVERY_MINUTES for EVERY; and TYPE, the time range of an export.
 */
public class ScheduleUtil {

	private static final Logger LOGGER = Logger.getLogger(ScheduleUtil.class.getName());
	static final String EXPORT_SCHEDULES = "ELATableExportSchedules"; //No I18N

	public enum Frequency {
		ONCE(0), HOURLY(1), DAILY(2), WEEKLY(3), MONTHLY(4), EVERY(5);

		private final int value;

		Frequency(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static Frequency getFrequency(int value) {
			for (Frequency frequency : values()) {
				if (frequency.value == value) {
					return frequency;
				}
			}
			return null;
		}
	}

	/**
	 * The rows of a new schedule (not stored yet) for the request, authored by the user.
	 */
	public static DataObject getNewScheduleDO(JSONObject request, Long userID, Locale locale) throws JSONException, DataAccessException, BaseStatusCode {
		DataObject scheduleDO = new WritableDataObject();
		Row scheduleRow = new Row("Schedule");
		String name = request.optString("SCHEDULE_DISPLAY_NAME", "Schedule_" + System.currentTimeMillis()); //No I18N
		scheduleRow.set("SCHEDULE_NAME", name + "_" + System.nanoTime());
		scheduleDO.addRow(scheduleRow);
		scheduleDO.addRow(getTimingRow(request, scheduleRow.get("SCHEDULE_ID")));

		Row taskInput = new Row("Task_Input");
		taskInput.set("SCHEDULE_ID", scheduleRow.get("SCHEDULE_ID"));
		taskInput.set("TASK_ID", getTaskID(request.getString("SCHEDULE_CLASS"), scheduleDO));
		taskInput.set("ADMIN_STATUS", Scheduler.ENABLED);
		scheduleDO.addRow(taskInput);

		Row exportRow = new Row(EXPORT_SCHEDULES);
		exportRow.set("SCHEDULE_ID", scheduleRow.get("SCHEDULE_ID"));
		exportRow.set("SCHEDULE_DISPLAY_NAME", name);
		exportRow.set("AUTHOR", userID);
		setExportDetails(exportRow, request);
		scheduleDO.addRow(exportRow);
		return scheduleDO;
	}

	/**
	 * The rows of the request's schedule (EXPORT_ID) with the request's changes, not stored yet:
	 * the timing row is replaced when FREQUENCY or TIME is given.
	 */
	public static DataObject getUpdatedScheduleDO(JSONObject request) throws JSONException, DataAccessException, BaseStatusCode {
		long exportID = request.getLong("EXPORT_ID");
		DataObject exportDO = PersistenceDBUtil.getPersistence().get(EXPORT_SCHEDULES, new Criteria(Column.getColumn(EXPORT_SCHEDULES, "EXPORT_ID"), exportID, QueryConstants.EQUAL));
		Row exportRow = exportDO.getFirstRow(EXPORT_SCHEDULES);
		if (exportRow == null) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
		Object scheduleID = exportRow.get("SCHEDULE_ID");
		DataObject scheduleDO = PersistenceDBUtil.getPersistence().get(java.util.Arrays.asList("Schedule", "Periodic", "Calendar", "Task_Input"), //No I18N
				new Criteria(Column.getColumn("Schedule", "SCHEDULE_ID"), scheduleID, QueryConstants.EQUAL));
		scheduleDO.merge(exportDO);
		if (request.has("SCHEDULE_DISPLAY_NAME")) {
			exportRow.set("SCHEDULE_DISPLAY_NAME", request.getString("SCHEDULE_DISPLAY_NAME"));
		}
		setExportDetails(exportRow, request);
		scheduleDO.updateRow(exportRow);
		if (request.has("FREQUENCY") || request.has("TIME")) {
			JSONObject stored = exportRow.get("TIME_DETAILS") == null ? new JSONObject() : new JSONObject(exportRow.get("TIME_DETAILS").toString());
			if (!request.has("FREQUENCY")) {
				request.put("FREQUENCY", exportRow.get("FREQUENCY"));
			}
			if (!request.has("TIME")) {
				request.put("TIME", stored);
			}
			for (String table : new String[] { "Periodic", "Calendar" }) { //No I18N
				Iterator<?> rows = scheduleDO.getRows(table);
				List<Row> old = new ArrayList<>();
				while (rows.hasNext()) {
					old.add((Row) rows.next());
				}
				for (Row row : old) {
					scheduleDO.deleteRow(row);
				}
			}
			scheduleDO.addRow(getTimingRow(request, scheduleID));
			exportRow.set("FREQUENCY", request.getInt("FREQUENCY"));
			exportRow.set("TIME_DETAILS", request.getJSONObject("TIME").toString());
			scheduleDO.updateRow(exportRow);
		}
		if (request.has("SCHEDULE_CLASS")) {
			Row taskInput = scheduleDO.getFirstRow("Task_Input");
			if (taskInput != null) {
				taskInput.set("TASK_ID", getTaskID(request.getString("SCHEDULE_CLASS"), scheduleDO));
				scheduleDO.updateRow(taskInput);
			}
		}
		return scheduleDO;
	}

	private static void setExportDetails(Row exportRow, JSONObject request) throws JSONException {
		if (request.has("EMAIL_ADDRESS")) {
			exportRow.set("EMAIL_ADDRESS", request.optString("EMAIL_ADDRESS", null));
		}
		if (request.has("EMAIL_SUBJECT")) {
			exportRow.set("EMAIL_SUBJECT", request.optString("EMAIL_SUBJECT", null));
		}
		if (request.has("FREQUENCY")) {
			exportRow.set("FREQUENCY", request.getInt("FREQUENCY"));
		}
		if (request.has("TIME")) {
			JSONObject time = request.getJSONObject("TIME");
			exportRow.set("TIME_DETAILS", time.toString());
			exportRow.set("EXPORT_TIME_TYPE", time.optInt("TYPE", 0));
		}
	}

	/**
	 * The Periodic or Calendar row of the request's frequency and time.
	 */
	private static Row getTimingRow(JSONObject request, Object scheduleID) throws JSONException, BaseStatusCode {
		Frequency frequency = Frequency.getFrequency(request.getInt("FREQUENCY"));
		JSONObject time = request.optJSONObject("TIME");
		if (time == null) {
			time = new JSONObject();
		}
		int hours = time.optInt("HOURS", 0);
		int minutes = time.optInt("MINUTES", 0);
		if (frequency == null) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
		Row row;
		switch (frequency) {
		case ONCE:
			row = new Row("Periodic");
			row.set("START_DATE", new Timestamp(time.optLong("SCHEDULE_AT", System.currentTimeMillis())));
			break;
		case HOURLY:
			Calendar start = Calendar.getInstance();
			if (start.get(Calendar.MINUTE) >= minutes % 60) {
				start.add(Calendar.HOUR_OF_DAY, 1);
			}
			start.set(Calendar.MINUTE, minutes % 60);
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MILLISECOND, 0);
			row = periodic(start.getTimeInMillis(), 1, ELABaseScheduleImpl.UnitofTime.HOURS);
			break;
		case EVERY:
			int every = time.optInt("EVERY_MINUTES", 0);
			if (every <= 0) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
			}
			row = periodic(System.currentTimeMillis() + every * 60000L, every, ELABaseScheduleImpl.UnitofTime.MINUTES);
			break;
		default:
			row = new Row("Calendar");
			row.set("REPEAT_FREQUENCY", frequency == Frequency.DAILY ? CalendarScheduleImpl.RepeatFrequency.DAILY.toString()
					: frequency == Frequency.WEEKLY ? CalendarScheduleImpl.RepeatFrequency.WEEKLY.toString() : CalendarScheduleImpl.RepeatFrequency.MONTHLY.toString());
			row.set("TIME_OF_DAY", hours * 60 + minutes);
			row.set("UNIT_OF_TIME", ELABaseScheduleImpl.UnitofTime.MINUTES.name());
			if (frequency == Frequency.WEEKLY) {
				row.set("DAY_OF_WEEK", time.optInt("DAY_OF_WEEK", Calendar.getInstance().get(Calendar.DAY_OF_WEEK)));
			} else if (frequency == Frequency.MONTHLY) {
				row.set("DATE_OF_MONTH", time.optInt("DATE_OF_MONTH", 1));
			}
			row.set("SKIP_MISSED_SCHEDULE", true);
			break;
		}
		row.set("SCHEDULE_ID", scheduleID);
		return row;
	}

	private static Row periodic(long start, long period, ELABaseScheduleImpl.UnitofTime unit) {
		Row row = new Row("Periodic");
		row.set("START_DATE", new Timestamp(start));
		row.set("TIME_PERIOD", period);
		row.set("UNIT_OF_TIME", unit.name());
		return row;
	}

	/**
	 * The TaskEngine_Task running the class, added to the data object when there is none.
	 */
	private static Object getTaskID(String className, DataObject scheduleDO) throws DataAccessException {
		DataObject tasks = PersistenceDBUtil.getPersistence().get("TaskEngine_Task", new Criteria(Column.getColumn("TaskEngine_Task", "CLASS_NAME"), className, QueryConstants.EQUAL));
		Row task = tasks.getFirstRow("TaskEngine_Task");
		if (task == null) {
			task = new Row("TaskEngine_Task");
			task.set("TASK_NAME", className.substring(className.lastIndexOf('.') + 1));
			task.set("CLASS_NAME", className);
			scheduleDO.addRow(task);
		}
		return task.get("TASK_ID");
	}

	/**
	 * The schedule of an export: EXPORT_ID, SCHEDULE_ID, SCHEDULE_DISPLAY_NAME, FREQUENCY, TIME,
	 * the mail settings, whether it is enabled, and SCHEDULE_TIME, the next run
	 * ("yyyy-MM-dd HH:mm:ss", server time).
	 */
	public static JSONObject getScheduleInfo(Long exportID) throws DataAccessException, JSONException, BaseStatusCode {
		SelectQuery query = getScheduleQuery();
		query.addJoin(new Join(EXPORT_SCHEDULES, "Task_Input", new String[] { "SCHEDULE_ID" }, new String[] { "SCHEDULE_ID" }, Join.LEFT_JOIN));
		query.addSelectColumn(Column.getColumn("Task_Input", "*"));
		query.setCriteria(new Criteria(Column.getColumn(EXPORT_SCHEDULES, "EXPORT_ID"), exportID, QueryConstants.EQUAL));
		DataObject dataObject = PersistenceDBUtil.getPersistence().get(query);
		Row exportRow = dataObject.getFirstRow(EXPORT_SCHEDULES);
		if (exportRow == null) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
		JSONObject info = new JSONObject();
		info.put("EXPORT_ID", exportRow.get("EXPORT_ID"));
		info.put("SCHEDULE_ID", exportRow.get("SCHEDULE_ID"));
		info.put("SCHEDULE_DISPLAY_NAME", exportRow.get("SCHEDULE_DISPLAY_NAME"));
		info.put("FREQUENCY", exportRow.get("FREQUENCY"));
		info.put("TIME", exportRow.get("TIME_DETAILS") == null ? new JSONObject() : new JSONObject(exportRow.get("TIME_DETAILS").toString()));
		info.put("EMAIL_ADDRESS", exportRow.get("EMAIL_ADDRESS"));
		info.put("EMAIL_SUBJECT", exportRow.get("EMAIL_SUBJECT"));
		Row taskInput = dataObject.getFirstRow("Task_Input");
		if (taskInput != null) {
			info.put("INSTANCE_ID", taskInput.get("INSTANCE_ID"));
			Object status = taskInput.get("ADMIN_STATUS");
			info.put("IS_ENABLED", !(status instanceof Number && ((Number) status).intValue() == Scheduler.DISABLED));
			Object next = taskInput.get("SCHEDULE_TIME");
			if (next instanceof Date) {
				info.put("SCHEDULE_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) next)); //No I18N
			}
		}
		return info;
	}

	/**
	 * All export schedules with their task engine Schedule rows.
	 */
	public static SelectQuery getScheduleQuery() {
		SelectQuery query = new SelectQueryImpl(Table.getTable(EXPORT_SCHEDULES));
		query.addJoin(new Join(EXPORT_SCHEDULES, "Schedule", new String[] { "SCHEDULE_ID" }, new String[] { "SCHEDULE_ID" }, Join.INNER_JOIN));
		query.addSelectColumn(Column.getColumn(EXPORT_SCHEDULES, "*"));
		query.addSelectColumn(Column.getColumn("Schedule", "*"));
		return query;
	}

	public static Long getScheduleID(String scheduleName) throws DataAccessException {
		DataObject dataObject = PersistenceDBUtil.getPersistence().get("Schedule", new Criteria(Column.getColumn("Schedule", "SCHEDULE_NAME"), scheduleName, QueryConstants.EQUAL));
		Row row = dataObject.getFirstRow("Schedule");
		return row == null ? null : (Long) row.get("SCHEDULE_ID");
	}

	/**
	 * Removes the schedules (task engine rows and export rows). A failure is logged and the other
	 * schedules are still removed.
	 */
	public static void deleteSchedule(JSONArray scheduleIDs) {
		deleteSchedule(scheduleIDs, true);
	}

	/**
	 * As deleteSchedule; logAction false leaves out the log line of each removal.
	 */
	public static void deleteSchedule(JSONArray scheduleIDs, boolean logAction) {
		for (int i = 0; i < scheduleIDs.length(); i++) {
			try {
				Long scheduleID = scheduleIDs.getLong(i);
				PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn(EXPORT_SCHEDULES, "SCHEDULE_ID"), scheduleID, QueryConstants.EQUAL));
				PersistenceDBUtil.getScheduler().removeSchedule(scheduleID);
				if (logAction) {
					LOGGER.log(Level.INFO, "Schedule {0} deleted", scheduleID); //No I18N
				}
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Unable to delete schedule " + scheduleIDs.opt(i), e); //No I18N
			}
		}
	}

	public static void enableDisableSchedule(JSONArray scheduleIDs, boolean enable) throws DataAccessException {
		enableDisableSchedule(scheduleIDs, enable, true);
	}

	/**
	 * Enables or disables every task instance of the schedules; logAction false leaves out the log
	 * line.
	 */
	public static void enableDisableSchedule(JSONArray scheduleIDs, boolean enable, boolean logAction) throws DataAccessException {
		if (scheduleIDs.length() == 0) {
			return;
		}
		Long[] ids = new Long[scheduleIDs.length()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = scheduleIDs.getLong(i);
		}
		DataObject inputs = PersistenceDBUtil.getPersistence().get("Task_Input", new Criteria(Column.getColumn("Task_Input", "SCHEDULE_ID"), ids, QueryConstants.IN));
		Iterator<?> rows = inputs.getRows("Task_Input");
		while (rows.hasNext()) {
			Row row = (Row) rows.next();
			PersistenceDBUtil.getScheduler().setTaskInputAdminStatus(((Number) row.get("INSTANCE_ID")).longValue(), enable ? Scheduler.ENABLED : Scheduler.DISABLED);
		}
		if (logAction) {
			LOGGER.log(Level.INFO, "Schedules {0} {1}", new Object[] { scheduleIDs, enable ? "enabled" : "disabled" }); //No I18N
		}
	}

	/**
	 * Enables or disables the schedules of the exports.
	 */
	public static void enableDisableELASchedules(JSONArray exportIDs, boolean enable) throws DataAccessException {
		enableDisableSchedule(getScheduleIDs(exportIDs), enable);
	}

	static JSONArray getScheduleIDs(JSONArray exportIDs) throws DataAccessException {
		JSONArray scheduleIDs = new JSONArray();
		if (exportIDs.length() == 0) {
			return scheduleIDs;
		}
		Long[] ids = new Long[exportIDs.length()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = exportIDs.getLong(i);
		}
		DataObject exports = PersistenceDBUtil.getPersistence().get(EXPORT_SCHEDULES, new Criteria(Column.getColumn(EXPORT_SCHEDULES, "EXPORT_ID"), ids, QueryConstants.IN));
		Iterator<?> rows = exports.getRows(EXPORT_SCHEDULES);
		while (rows.hasNext()) {
			scheduleIDs.put(((Row) rows.next()).get("SCHEDULE_ID"));
		}
		return scheduleIDs;
	}

	/**
	 * Runs the task instance once now, on its own thread, besides its planned runs.
	 */
	public static void startScheduleNow(long instanceID) throws Exception {
		DataObject input = PersistenceDBUtil.getPersistence().get("Task_Input", new Criteria(Column.getColumn("Task_Input", "INSTANCE_ID"), instanceID, QueryConstants.EQUAL));
		Row inputRow = input.getFirstRow("Task_Input");
		if (inputRow == null) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
		DataObject taskDO = PersistenceDBUtil.getPersistence().get("TaskEngine_Task", new Criteria(Column.getColumn("TaskEngine_Task", "TASK_ID"), inputRow.get("TASK_ID"), QueryConstants.EQUAL));
		Row taskRow = taskDO.getFirstRow("TaskEngine_Task");
		if (taskRow == null) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
		Task task = (Task) Class.forName((String) taskRow.get("CLASS_NAME")).getDeclaredConstructor().newInstance();
		TaskContext context = new TaskContext((Long) inputRow.get("SCHEDULE_ID"), instanceID, input, System.currentTimeMillis());
		Thread thread = new Thread(() -> {
			try {
				task.executeTask(context);
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Task instance " + instanceID + " failed", e); //No I18N
			}
		}, "ScheduleRunNow-" + instanceID); //No I18N
		thread.start();
	}

	/**
	 * Sets the period of the data object's Periodic rows and has the task engine plan them again.
	 */
	public static void changePeriodicScheduleInterval(DataObject dataObject, Long interval) throws DataAccessException {
		Iterator<?> rows = dataObject.getRows("Periodic");
		List<Row> periodicRows = new ArrayList<>();
		while (rows.hasNext()) {
			periodicRows.add((Row) rows.next());
		}
		for (Row row : periodicRows) {
			row.set("TIME_PERIOD", interval);
			dataObject.updateRow(row);
		}
		PersistenceDBUtil.getScheduler().updateSchedule(dataObject);
	}

	/**
	 * The RUN_ON_WEEKDAYS days (java.util.Calendar numbers) as one DAY_OF_WEEK value.
	 */
	public static int setWeekDaysParams(JSONObject additionalParams) throws JSONException {
		JSONArray days = additionalParams.getJSONArray("RUN_ON_WEEKDAYS");
		int[] values = new int[days.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = days.getInt(i);
		}
		java.util.Arrays.sort(values);
		return CalendarRowConfig.encodeDaysOfWeek(values);
	}
}
