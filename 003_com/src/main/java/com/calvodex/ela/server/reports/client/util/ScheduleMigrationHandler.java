/*
 * Converts a report's existing task-engine schedules into request JSON for TableScheduleUtil and
 * returns the new schedule rows it builds from them. migrateSchedule first loads every old row
 * linked to the report in one joined query through getOldScheduleDataObject. Then, for each
 * TaskDetails row, it walks TaskToScheduleMap, Schedule, Task_Input and Calendar in memory to
 * rebuild frequency, time of day, hour range, day set and time-range type.
 * convertReportForTimeRange maps the old REPORT_CRITERIA codes to the PREV_/LAST_ constants. Each
 * request becomes a DataObject through TableScheduleUtil.getNewScheduleDO, is linked back to the
 * report by a ReportTaskInput row, and is merged into one result.
 */
package com.calvodex.ela.server.reports.client.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.DBUtil;
import com.adventnet.taskengine.util.CalendarRowConfig;
import com.calvodex.ela.server.common.export.utils.TableScheduleUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.devices.schedule.DeviceTableScheduleTask;
import com.calvodex.ela.server.reports.schedule.ReportScheduleTask;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, so calls share no state beyond the logger.
 */
public class ScheduleMigrationHandler {

    private static final Logger LOGGER = Logger.getLogger(ScheduleMigrationHandler.class.getName());

    /**
     * Table names used to find rows in the joined DataObject. getOldScheduleDataObject spells most
     * of them out as literals, so a rename must change both places.
     */
    private static final String REPORT_CONFIG_TABLE = "ReportConfig";
    private static final String TASK_DETAILS_TABLE = "TaskDetails";
    private static final String TASK_TO_SCHEDULE_MAP = "TaskToScheduleMap";
    private static final String SCHEDULE = "Schedule";
    private static final String CALENDAR = "Calendar";
    private static final String TASK_INPUT = "Task_Input";
    private static final String TASK_ENGINE_TASK = "TaskEngine_Task";

    /**
     * Time-range codes 0 to 7 that convertReportForTimeRange returns and migrateSchedule stores
     * under TIME.TYPE.
     */
    public static final Integer PREV_HOUR = 0;
    public static final Integer LAST_HOUR = 1;
    public static final Integer PREV_DAY = 2;
    public static final Integer LAST_DAY = 3;
    public static final Integer PREV_WEEK = 4;
    public static final Integer LAST_WEEK = 5;
    public static final Integer PREV_MONTH = 6;
    public static final Integer LAST_MONTH = 7;

    /**
     * Builds one new schedule per TaskDetails row of the report and merges them. reportType picks
     * the table ID and task class, and userID goes to TableScheduleUtil. The old DataObject is
     * only changed in memory (its ReportTaskInput row is deleted), and this method does not write
     * it back.
     */
    public static DataObject migrateSchedule(Long reportID, Long userID, String reportType) throws DataAccessException, JSONException, ParseException, BaseStatusCode {

        DataObject oldScheduleDO = getOldScheduleDataObject(reportID);

        // REPORTFORMAT, MAILID and SUBJECT come from the single ReportConfig row and are shared by
        // every task's request.
        Row reportConfig  = oldScheduleDO.getFirstRow(REPORT_CONFIG_TABLE);
        DataObject resultDO = null;
        String reportFormat = (String) reportConfig.get("REPORTFORMAT");

        for(Iterator taskIT = oldScheduleDO.getRows(TASK_DETAILS_TABLE); taskIT.hasNext();) {
            Row taskDetails = (Row) taskIT.next();
            String frequencyType = (String) taskDetails.get("TYPE");
            String taskName = (String) taskDetails.get("TASKNAME");
            // REPORT_CRITERIA is read through toString, so any stored type whose text is an
            // integer works. It drives both the day set and the time-range TYPE below.
            Integer criteriaField = Integer.parseInt((taskDetails.get("REPORT_CRITERIA").toString()));

            DataObject newScheduleDO = null;

            // The schedule is found by name among the rows already loaded, not by a new query.
            // TASKNAME leads to SCHEDULENAME, which leads to SCHEDULE_ID, the key for Task_Input
            // and Calendar.
            Row taskToSchedule = oldScheduleDO.getRow(TASK_TO_SCHEDULE_MAP, new Criteria(Column.getColumn(TASK_TO_SCHEDULE_MAP, "TASKNAME"), taskName, QueryConstants.EQUAL));
            String scheduleName = (String) taskToSchedule.get("SCHEDULENAME");

            Row schedule = oldScheduleDO.getRow(SCHEDULE, new Criteria(Column.getColumn(SCHEDULE, "SCHEDULE_NAME"), scheduleName, QueryConstants.EQUAL));
            Long scheduleID = (Long) schedule.get("SCHEDULE_ID");

            Row taskInput = oldScheduleDO.getRow(TASK_INPUT, new Criteria(Column.getColumn(TASK_INPUT, "SCHEDULE_ID"), scheduleID, QueryConstants.EQUAL));

            JSONObject request = new JSONObject();
            JSONObject time = new JSONObject();

            // Frequency names are matched ignoring case. Any other TYPE leaves FREQUENCY unset
            // unless the five-row weekday case below sets it.
            if(frequencyType.equalsIgnoreCase("Once")) {
                request.put("FREQUENCY", TableScheduleUtil.Frequency.ONCE.ordinal());
                Long scheduleTime = null;

                SimpleDateFormat sdf = null;
                try {
                    String details = (String) taskDetails.get("DETAILS");
                    // DETAILS must end with a 16-character "yyyy-MM-dd HH:mm" timestamp. A shorter
                    // string or an unparseable tail throws and falls to the catch.
                    String timeString = details.substring(details.length() - 16);
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date dt = sdf.parse(timeString);
                    scheduleTime = dt.getTime();
                    // A run time already in the past is moved to one hour (3600000 ms) from now,
                    // the same fallback the catch uses, so a Once schedule always starts no
                    // earlier than now.
                    if (scheduleTime < System.currentTimeMillis()) {
                        scheduleTime = System.currentTimeMillis() + 3600000l;
                    }
                } catch (Exception ex) {
                    scheduleTime = System.currentTimeMillis() + 3600000l;
                }
                time.put("SCHEDULE_AT", scheduleTime);
                Integer timeRange = Integer.parseInt(taskDetails.get("REPORT_CRITERIA").toString());
                time.put("TYPE", convertReportForTimeRange(timeRange));
            }
            else if(frequencyType.equalsIgnoreCase("Hourly")) {
                request.put("FREQUENCY", TableScheduleUtil.Frequency.HOURLY.ordinal());
                Timestamp timestamp = (Timestamp) taskInput.get("SCHEDULE_TIME");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timestamp.getTime());
                int minutes = calendar.get(Calendar.MINUTE);
                // The minute is rounded up to a multiple of 5, so minute 37 gives 40 and minute 57
                // gives 0 of the next hour.
                Double rounded = 5*Math.ceil(Math.abs(minutes/5.0));
                time.put("MINUTES", rounded.intValue() % 60);
            }
            else if(frequencyType.equalsIgnoreCase("Daily")) {
                request.put("FREQUENCY", TableScheduleUtil.Frequency.DAILY.ordinal());
                // The timestamp is split into hour and minute in the JVM's default time zone.
                Timestamp timestamp = (Timestamp) taskInput.get("SCHEDULE_TIME");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timestamp.getTime());
                int minutes = calendar.get(Calendar.MINUTE);
                Double rounded = 5*Math.ceil(Math.abs(minutes/5.0));
                // Unlike the hourly case, the rounding is added to the calendar, so a carry moves
                // the hour. 09:58 becomes 10:00, and 23:57 becomes 00:00, giving HOURS 10 or 0
                // with MINUTES 0.
                calendar.add(Calendar.MINUTE, rounded.intValue() - minutes);
                time.put("MINUTES", calendar.get(Calendar.MINUTE));
                time.put("HOURS", calendar.get(Calendar.HOUR_OF_DAY));
            }
            else if(frequencyType.equalsIgnoreCase("Weekly")) {
                request.put("FREQUENCY", TableScheduleUtil.Frequency.WEEKLY.ordinal());
                // Weekly and monthly schedules take their time from this schedule's Calendar row,
                // and DAY_OF_WEEK is passed on unchanged.
                Row calendar = oldScheduleDO.getRow(CALENDAR, new Criteria(Column.getColumn(CALENDAR, "SCHEDULE_ID"), scheduleID, QueryConstants.EQUAL));
                Object dayOfWeek = calendar.get("DAY_OF_WEEK");
                time.put("DAY_OF_WEEK", dayOfWeek);
                String unitOfTime = (String) calendar.get("UNIT_OF_TIME");
                // TIME_OF_DAY counts seconds only when UNIT_OF_TIME says "seconds". Otherwise it
                // is taken as a whole hour, with MINUTES 0.
                if(unitOfTime.equalsIgnoreCase("seconds")) {
                    Long timeOfDay = (Long) calendar.get("TIME_OF_DAY");
                    // TIME_OF_DAY counts seconds since midnight. For example, 52380 s gives 873
                    // min, hour 14 and minute 33, and 33/5 = 6.6 rounds down to 6, giving 14:30.
                    Double minutes = Math.floor(timeOfDay/60l);
                    Double hours = Math.floor(minutes/60);
                    Double effectMinutes = minutes - (hours*60);
                    // Here minutes are rounded down to a multiple of 5, unlike the hourly and
                    // daily cases, so the hour never changes.
                    effectMinutes = 5*Math.floor(Math.abs(effectMinutes/5));
                    time.put("MINUTES", effectMinutes.intValue());
                    time.put("HOURS", hours.intValue());
                }
                else {
                    time.put("MINUTES", 0);
                    time.put("HOURS", calendar.get("TIME_OF_DAY"));
                }
            }
            else if(frequencyType.equalsIgnoreCase("Monthly")) {
                request.put("FREQUENCY", TableScheduleUtil.Frequency.MONTHLY.ordinal());
                Row calendar = oldScheduleDO.getRow(CALENDAR, new Criteria(Column.getColumn(CALENDAR, "SCHEDULE_ID"), scheduleID, QueryConstants.EQUAL));
                // DATE_OF_MONTH is copied unchanged.
                time.put("DATE_OF_MONTH", calendar.get("DATE_OF_MONTH"));
                String unitOfTime = (String) calendar.get("UNIT_OF_TIME");
                if(unitOfTime.equalsIgnoreCase("seconds")) {
                    Long timeOfDay = (Long) calendar.get("TIME_OF_DAY");
                    // Same conversion as the weekly case. For example, 35940 s gives 599 min, hour
                    // 9 and minute 59, and 59 rounds down to 55, giving 09:55.
                    Double minutes = Math.floor(timeOfDay/60l);
                    Double hours = Math.floor(minutes/60);
                    Double effectMinutes = minutes - (hours*60);
                    effectMinutes = 5*Math.floor(Math.abs(effectMinutes/5));
                    time.put("MINUTES", effectMinutes.intValue());
                    time.put("HOURS", hours.intValue());
                }
                else {
                    time.put("MINUTES", 0);
                    time.put("HOURS", calendar.get("TIME_OF_DAY"));
                }
            }

            // REQ_UNIQUE_ID reuses the report ID, and SCID carries the old SCHEDULE_ID into the
            // request.
            request.put("REPORT_ID", reportID);
            request.put("REQ_UNIQUE_ID", reportID);
            request.put("EMAIL_ADDRESS", reportConfig.get("MAILID"));
            request.put("EMAIL_SUBJECT", reportConfig.get("SUBJECT"));
            request.put("OPERATION", "CREATE");
            request.put("SCID",scheduleID);
            // FORMAT is 2 for PDF in any letter case and 1 for every other format.
            if(reportFormat.equalsIgnoreCase("PDF")) {
                request.put("FORMAT", 2);
            }
            else {
                request.put("FORMAT", 1);
            }


            JSONObject additionalParam = new JSONObject();

            // This count is a fresh database query, not a lookup in the loaded rows. A task mapped
            // to exactly five schedules becomes one weekly schedule on days 2 to 6, replacing any
            // frequency chosen above. Four or six rows leave the frequency as it is.
            if(DBUtil.getCountInt(TASK_TO_SCHEDULE_MAP, new Criteria(Column.getColumn(TASK_TO_SCHEDULE_MAP, "TASKNAME"), taskName, QueryConstants.EQUAL)) == 5) {
                request.put("FREQUENCY", TableScheduleUtil.Frequency.WEEKLY.ordinal());
                JSONArray daysOfWeekArray = new JSONArray();
                daysOfWeekArray.put(2);
                daysOfWeekArray.put(3);
                daysOfWeekArray.put(4);
                daysOfWeekArray.put(5);
                daysOfWeekArray.put(6);
                // The JSON days are copied to an int array and sorted, then encodeDaysOfWeek packs
                // them into one DAY_OF_WEEK value. The same JSON array also goes into
                // RUN_ON_WEEKDAYS.
                int dayCol[]  = new int[daysOfWeekArray.length()];
                for(int index = 0; index < daysOfWeekArray.length(); index++){
                    dayCol[index] = daysOfWeekArray.getInt(index);
                }
                Arrays.sort(dayCol);
                time.put("DAY_OF_WEEK", CalendarRowConfig.encodeDaysOfWeek(dayCol));
                additionalParam.put("RUN_ON_WEEKDAYS", daysOfWeekArray);
            }

            request.put("SCHEDULE_DISPLAY_NAME", scheduleName);

            // Only the text before the first colon is kept, so "09:30" gives 9. A null column
            // becomes the text "null" through String.valueOf and is treated as 0, as is blank
            // text.
            String startTime = String.valueOf(taskDetails.get("REPORT_START_TIME")).split(":")[0];
            String endTime = String.valueOf(taskDetails.get("REPORT_END_TIME")).split(":")[0];
            String nonWorkHour = (String) taskDetails.get("NON_WORK_HOUR");
            long reportStartTime;
            long reportEndTime;
            try {
                reportStartTime = new Long(startTime != null && !startTime.trim().isEmpty() && !"null".equals(startTime) ? startTime : "0");
                reportEndTime = new Long(endTime != null && !endTime.trim().isEmpty() && !"null".equals(endTime) ? endTime : "0");
            }
            catch (Exception e) {
                reportStartTime = new Long("0");
                reportEndTime = new Long("0");
            }

            additionalParam.put("START_TIME", reportStartTime);
            additionalParam.put("END_TIME", reportEndTime);

            // HOUR_RANGE_TYPE is 3 when either hour is nonzero. NON_WORK_HOUR "true" then replaces
            // it with 2, whatever the hours, which needs that check to stay after this one. With
            // neither condition, the key is absent.
            if (reportStartTime != 0 || reportEndTime != 0) {
                additionalParam.put("HOUR_RANGE_TYPE", 3);
            }

            if("true".equalsIgnoreCase(nonWorkHour)) {
                additionalParam.put("HOUR_RANGE_TYPE", 2);
            }

            // Codes 3, 4, 7 and 8 get days 2 to 6, codes 5, 6, 9 and 10 get days 1 to 7, and other
            // codes get no DAYS_OF_WEEK. convertReportForTimeRange maps 3 and 5 (and likewise 4
            // and 6, 7 and 9, 8 and 10) to the same code, so this day set is the only trace of
            // which one the task had.
            if (criteriaField == 3 || criteriaField == 4 ||
                    criteriaField == 7 || criteriaField == 8) {
                JSONArray daysOfWeekArray = new JSONArray();
                daysOfWeekArray.put(2);
                daysOfWeekArray.put(3);
                daysOfWeekArray.put(4);
                daysOfWeekArray.put(5);
                daysOfWeekArray.put(6);
                additionalParam.put("DAYS_OF_WEEK", daysOfWeekArray);
            } else if (criteriaField == 5 || criteriaField == 6
                    || criteriaField == 9 || criteriaField == 10) {
                JSONArray daysOfWeekArray = new JSONArray();
                daysOfWeekArray.put(1);
                daysOfWeekArray.put(2);
                daysOfWeekArray.put(3);
                daysOfWeekArray.put(4);
                daysOfWeekArray.put(5);
                daysOfWeekArray.put(6);
                daysOfWeekArray.put(7);
                additionalParam.put("DAYS_OF_WEEK", daysOfWeekArray);
            }
            
            // From here criteriaField holds the converted PREV_/LAST_ code, not REPORT_CRITERIA.
            // TYPE is set for every frequency; for Once it equals what the Once branch stored, as
            // both come from REPORT_CRITERIA.
            criteriaField = convertReportForTimeRange(criteriaField);
            time.put("TYPE",  criteriaField);
            request.put("TIME", time);

            // The same JSONObject goes under both keys, so any later change to additionalParam
            // shows in both.
            request.put("ADDITIONAL_PARAMS_STR", additionalParam);
            request.put("ADDITIONAL_PARAMS_ROW", additionalParam);

            // reportType is compared case-sensitively. Only "SYSLOG-HR" selects table 8000 with
            // DeviceTableScheduleTask; everything else gets 7001 with ReportScheduleTask.
            if (reportType.equals("SYSLOG-HR")) {
                request.put("TABLE_ID", 8000);
                request.put("SCHEDULE_CLASS", DeviceTableScheduleTask.class.getCanonicalName());
            } else {
                request.put("TABLE_ID", 7001);
                request.put("SCHEDULE_CLASS", ReportScheduleTask.class.getCanonicalName());
            }
            // The server locale, not the user's, is passed when building the new rows.
            newScheduleDO = TableScheduleUtil.getNewScheduleDO(request, userID, ResourceBundleMgr.getInstance().getServerLocale());

            // The ReportTaskInput link and the admin status are set only when the new DataObject
            // has a Task_Input row. Otherwise newScheduleDO is merged as built.
            Row taskInputRow = newScheduleDO.getRow(TASK_INPUT);

            if(taskInputRow != null) {
                Row reportTaskInputRow = oldScheduleDO.getRow("ReportTaskInput", new Criteria(Column.getColumn("ReportTaskInput", "REPORTID"), reportID, QueryConstants.EQUAL));
                // SCHEDULETYPE is saved before the old row is deleted from oldScheduleDO. A null
                // column becomes the text "null", which the check below skips, as it does an empty
                // string.
                String schedulerType = reportTaskInputRow == null ? null : String.valueOf(reportTaskInputRow.get("SCHEDULETYPE"));

                if (reportTaskInputRow != null) {
                    oldScheduleDO.deleteRow(reportTaskInputRow);
                }
                // The new row ties the new task instance, by INSTANCE_ID from the new Task_Input
                // row, to the report.
                reportTaskInputRow = new Row("ReportTaskInput");
                reportTaskInputRow.set("INSTANCE_ID", taskInputRow.get("INSTANCE_ID"));
                reportTaskInputRow.set("REPORTID", reportID);
                if (schedulerType != null && !"null".equals(schedulerType) && !"".equals(schedulerType)) {
                    reportTaskInputRow.set("SCHEDULETYPE", schedulerType);
                }
                newScheduleDO.addRow(reportTaskInputRow);

                // ADMIN_STATUS comes from the old Task_Input row found by SCHEDULE_ID. Only the
                // value 4 is copied; any other value keeps what getNewScheduleDO set.
                int status = (int) taskInput.get("ADMIN_STATUS");
                if(status == 4) {
                    taskInputRow.set("ADMIN_STATUS", 4);
                    newScheduleDO.updateRow(taskInputRow);
                }
            }

            // The first task's DataObject becomes the result, and later ones are merged into it.
            if(resultDO == null) {
                resultDO = newScheduleDO;
            }
            else {
                resultDO.merge(newScheduleDO);
            }
        }

        // Null when the report has no TaskDetails rows, since the loop then never runs.
        return resultDO;
    }

    /**
     * Maps old REPORT_CRITERIA codes to time-range constants: 11 and 12 to the hour codes, 1 and 2
     * to the day codes, and 3 to 10 in pairs to the week and month codes. Any other code, such as
     * 0 or 13, falls back to PREV_HOUR, the same as 11. A null argument throws
     * NullPointerException when unboxed.
     */
    private static Integer convertReportForTimeRange(Integer criteriaField) {

        if(criteriaField == 11) {
            return PREV_HOUR;
        }
        if(criteriaField == 12) {
            return LAST_HOUR;
        }
        if(criteriaField == 1) {
            return PREV_DAY;
        }
        if(criteriaField == 2) {
            return LAST_DAY;
        }
        if(criteriaField == 3 || criteriaField == 5) {
            return PREV_WEEK;
        }
        if(criteriaField == 4 || criteriaField == 6) {
            return LAST_WEEK;
        }
        if(criteriaField == 7 || criteriaField == 9) {
            return PREV_MONTH;
        }
        if(criteriaField == 8 || criteriaField == 10) {
            return LAST_MONTH;
        }

        return PREV_HOUR;
    }

    /**
     * Loads every row the migration needs in one query. ReportConfig is joined to TaskDetails,
     * ReportTaskInput and ReportConfigToSelectedReports; TaskDetails to TaskToScheduleMap; that to
     * Schedule; and Schedule to Calendar, Task_Input and TaskEngine_Task. All joins are left
     * joins, so a report with no tasks still yields its ReportConfig row.
     */
    private static DataObject getOldScheduleDataObject(Long reportID) throws DataAccessException {

        SelectQuery selectQuery = (new SelectQueryImpl(new Table("ReportConfig")));
        selectQuery.addJoin(new Join("ReportConfig", "TaskDetails", new String[] {
                "REPORTID"
        }, new String[] {
                "REPORTID"
        }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("ReportConfig", "ReportTaskInput", new String[] {
                "REPORTID"
        }, new String[] {
                "REPORTID"
        }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("TaskDetails", "TaskToScheduleMap", new String[] {
                "TASKNAME"
        }, new String[] {
                "TASKNAME"
        }, Join.LEFT_JOIN));
        // The column names differ across this join: SCHEDULENAME matches Schedule's SCHEDULE_NAME.
        selectQuery.addJoin(new Join("TaskToScheduleMap", "Schedule", new String[] {
                "SCHEDULENAME"
        }, new String[] {
                "SCHEDULE_NAME"
        }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("Schedule", "Calendar", new String[] {
                "SCHEDULE_ID"
        }, new String[] {
                "SCHEDULE_ID"
        }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("Schedule", "Task_Input", new String[] {
                "SCHEDULE_ID"
        }, new String[] {
                "SCHEDULE_ID"
        }, Join.LEFT_JOIN));
        // TaskEngine_Task rows are matched by TASK_NAME equal to the schedule's name, not by ID.
        selectQuery.addJoin(new Join("Schedule", "TaskEngine_Task", new String[] {
                "SCHEDULE_NAME"
        }, new String[] {
                "TASK_NAME"
        }, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join(Table.getTable(REPORT_CONFIG_TABLE), Table.getTable("ReportConfigToSelectedReports"), new String[] {
                "REPORTID"
        }, new String[] {
                "REPORTID"
        }, Join.LEFT_JOIN));
        // Selecting "*" with no table keeps every column of every joined table, so migrateSchedule
        // can find rows by table name in the result.
        selectQuery.addSelectColumn(Column.getColumn(null, "*"));
        // Only this REPORTID filter on ReportConfig limits the rows; the joined tables bring
        // whatever is linked to that report.
        Criteria criteria = new Criteria(Column.getColumn(REPORT_CONFIG_TABLE, "REPORTID"), reportID, QueryConstants.EQUAL);
        selectQuery.setCriteria(criteria);
        DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);

        // The whole DataObject, including the report's mail address and subject, is written to the
        // log at INFO level.
        LOGGER.info("Old Schedule DataObject : "+ dataObject);
        return dataObject;
    }
}
