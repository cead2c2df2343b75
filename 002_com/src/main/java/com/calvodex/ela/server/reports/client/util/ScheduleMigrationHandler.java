/*
 * Turns a report's schedule records from the old task tables into new schedules. migrateSchedule
 * loads every related row in one joined query through getOldScheduleDataObject, then for each
 * TaskDetails row builds a JSON request holding the frequency, run time, mail settings, output
 * format and hour and day filters. It hands that request to TableScheduleUtil.getNewScheduleDO and
 * links the report to the new task input through a fresh ReportTaskInput row. The new schedules
 * are merged into one DataObject. convertReportForTimeRange maps the old REPORT_CRITERIA codes to
 * the time-range constants below.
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

public class ScheduleMigrationHandler {

    private static final Logger LOGGER = Logger.getLogger(ScheduleMigrationHandler.class.getName());

    /**
     * Table names used both in the joined query and in the in-memory lookups on its result.
     */
    private static final String REPORT_CONFIG_TABLE = "ReportConfig";

    private static final String TASK_DETAILS_TABLE = "TaskDetails";

    private static final String TASK_TO_SCHEDULE_MAP = "TaskToScheduleMap";

    private static final String SCHEDULE = "Schedule";

    private static final String CALENDAR = "Calendar";

    private static final String TASK_INPUT = "Task_Input";

    private static final String TASK_ENGINE_TASK = "TaskEngine_Task";

    /**
     * Time-range codes produced by convertReportForTimeRange and sent as TIME.TYPE, in PREV/LAST
     * pairs for hour, day, week and month.
     */
    public static final Integer PREV_HOUR = 0; // NO I18N

    public static final Integer LAST_HOUR = 1; // NO I18N

    public static final Integer PREV_DAY = 2; // NO I18N

    public static final Integer LAST_DAY = 3; // NO I18N

    public static final Integer PREV_WEEK = 4; // NO I18N

    public static final Integer LAST_WEEK = 5; // NO I18N

    public static final Integer PREV_MONTH = 6; // NO I18N

    public static final Integer LAST_MONTH = 7; // NO I18N

    /**
     * Builds one new schedule per TaskDetails row of the report and returns them merged. The
     * result is null when the report has no TaskDetails rows, because resultDO is only set inside
     * the loop.
     */
    public static DataObject migrateSchedule(Long reportID, Long userID) throws DataAccessException, JSONException, ParseException, BaseStatusCode {

        // Every later getRow call filters this one loaded DataObject in memory rather than
        // querying again.
        DataObject oldScheduleDO = getOldScheduleDataObject(reportID);

        Row reportConfig = oldScheduleDO.getFirstRow(REPORT_CONFIG_TABLE);
        DataObject resultDO = null ;

        String reportFormat = (String) reportConfig.get("REPORTFORMAT");

        Iterator<?> taskIT = oldScheduleDO.getRows(TASK_DETAILS_TABLE);

        while (taskIT.hasNext()) {

            Row taskDetails = (Row) taskIT.next();

            String frequencyType = (String) taskDetails.get("TYPE");

            String taskName = (String) taskDetails.get("TASKNAME");

            // Kept as an Integer so the day filters below can test it before it is replaced by its
            // converted time-range code.
            Integer criteriaField = Integer.parseInt(taskDetails.get("REPORT_CRITERIA").toString());

            DataObject newScheduleDO = null;

            Row taskToSchedule = oldScheduleDO.getRow(TASK_TO_SCHEDULE_MAP, new Criteria(Column.getColumn(TASK_TO_SCHEDULE_MAP, "TASKNAME"), taskName, QueryConstants.EQUAL));

            String scheduleName = (String) taskToSchedule.get("SCHEDULENAME");

            Row schedule = oldScheduleDO.getRow(SCHEDULE, new Criteria(Column.getColumn(SCHEDULE, "SCHEDULE_NAME"), scheduleName, QueryConstants.EQUAL));

            Long scheduleID = (Long) schedule.get("SCHEDULE_ID");

            Row taskInput = oldScheduleDO.getRow(TASK_INPUT, new Criteria(Column.getColumn(TASK_INPUT, "SCHEDULE_ID"), scheduleID, QueryConstants.EQUAL));

            JSONObject request = new JSONObject();

            JSONObject time = new JSONObject();

            // Frequency names are matched case-insensitively. A TYPE other than these five sets no
            // FREQUENCY unless the five-schedule case below applies.
            if (frequencyType.equalsIgnoreCase("Once")) {

                request.put("FREQUENCY", TableScheduleUtil.Frequency.ONCE.ordinal());

                SimpleDateFormat dateFormat = null;

                Long scheduleTime = null;

                try {

                    // A past or unreadable time never reaches the request. Details shorter than 16
                    // characters make substring throw, and the catch then schedules the run
                    // 3,600,000 ms (one hour) from now.
                    String details = (String) taskDetails.get("DETAILS");

                    // The schedule time is the trailing "yyyy-MM-dd HH:mm" part of the details
                    String timeString = details.substring(details.length() - 16);

                    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                    Date dt = dateFormat.parse(timeString);

                    scheduleTime = dt.getTime();

                    // A one-time run already in the past is moved to one hour after the current
                    // time.
                    if (scheduleTime < System.currentTimeMillis()) {

                        scheduleTime = System.currentTimeMillis() + (60 * 60 * 1000L);
                    }
                }
                catch (Exception ex) {

                    scheduleTime = System.currentTimeMillis() + (60 * 60 * 1000L);
                }

                time.put("SCHEDULE_AT", scheduleTime);

                Integer timeRange = Integer.parseInt(taskDetails.get("REPORT_CRITERIA").toString());

                time.put("TYPE", convertReportForTimeRange(timeRange));
            }
            else if (frequencyType.equalsIgnoreCase("Hourly")) {

                request.put("FREQUENCY", TableScheduleUtil.Frequency.HOURLY.ordinal());

                Timestamp timestamp = (Timestamp) taskInput.get("SCHEDULE_TIME");

                Calendar calendar = Calendar.getInstance();

                calendar.setTimeInMillis(timestamp.getTime());

                int minutes = calendar.get(Calendar.MINUTE);

                // Rounds the minute up to the next multiple of 5. For example, 57 gives ceil(11.4)
                // = 12, so 60, and the modulo below turns 60 into 0.
                Double rounded = 5*(Math.ceil(Math.abs(minutes/5.0)));

                time.put("MINUTES", rounded.intValue() % 60);
            }
            else if (frequencyType.equalsIgnoreCase("Daily")) {

                request.put("FREQUENCY", TableScheduleUtil.Frequency.DAILY.ordinal());

                Timestamp timestamp = (Timestamp) taskInput.get("SCHEDULE_TIME");

                Calendar calendar = Calendar.getInstance();

                calendar.setTimeInMillis(timestamp.getTime());

                int minutes = calendar.get(Calendar.MINUTE);

                // Same upward rounding, but it is added to the calendar, so 60 carries into the
                // hour. For example, 14:57 becomes 15:00, and 23:58 becomes 00:00 with HOURS 0.
                Double rounded = 5*(Math.ceil(Math.abs(minutes/5.0)));

                calendar.add(Calendar.MINUTE, rounded.intValue() - minutes);

                time.put("MINUTES", calendar.get(Calendar.MINUTE));

                time.put("HOURS", calendar.get(Calendar.HOUR_OF_DAY));
            }
            else if (frequencyType.equalsIgnoreCase("Weekly")) {

                request.put("FREQUENCY", TableScheduleUtil.Frequency.WEEKLY.ordinal());

                // Weekly and monthly runs read their time from the Calendar row of the old
                // schedule, not from Task_Input.
                Row calendar = oldScheduleDO.getRow(CALENDAR, new Criteria(Column.getColumn(CALENDAR, "SCHEDULE_ID"), scheduleID, QueryConstants.EQUAL));

                Object dayOfWeek = calendar.get("DAY_OF_WEEK");

                time.put("DAY_OF_WEEK", dayOfWeek);

                String unitOfTime = (String) calendar.get("UNIT_OF_TIME");

                if (unitOfTime.equalsIgnoreCase("seconds")) {

                    // TIME_OF_DAY counts seconds here, and Long / int division already drops the
                    // remainder. For example, 52620 s gives 877 min and 14 hours, so 37 minutes,
                    // rounded down to 35. Unlike the hourly and daily cases, these minutes round
                    // down.
                    Long timeOfDay = (Long) calendar.get("TIME_OF_DAY");

                    Double minutes = Math.floor(timeOfDay / 60);

                    Double hours = Math.floor(minutes / 60);

                    Double effectMinutes = minutes - (hours * 60);

                    effectMinutes = 5 * Math.floor(Math.abs(effectMinutes / 5));

                    time.put("MINUTES", effectMinutes.intValue());

                    time.put("HOURS", hours.intValue());
                }
                else {

                    // Any other unit stores TIME_OF_DAY directly as the hour, with the minute set
                    // to 0.
                    time.put("MINUTES", 0);

                    time.put("HOURS", calendar.get("TIME_OF_DAY"));
                }
            }
            else if (frequencyType.equalsIgnoreCase("Monthly")) {

                request.put("FREQUENCY", TableScheduleUtil.Frequency.MONTHLY.ordinal());

                Row calendar = oldScheduleDO.getRow(CALENDAR, new Criteria(Column.getColumn(CALENDAR, "SCHEDULE_ID"), scheduleID, QueryConstants.EQUAL));

                time.put("DATE_OF_MONTH", calendar.get("DATE_OF_MONTH"));

                String unitOfTime = (String) calendar.get("UNIT_OF_TIME");

                if (unitOfTime.equalsIgnoreCase("seconds")) {

                    // Same seconds-to-hours-and-minutes split as the weekly case, with minutes
                    // rounded down to a multiple of 5.
                    Long timeOfDay = (Long) calendar.get("TIME_OF_DAY");

                    Double minutes = Math.floor(timeOfDay / 60);

                    Double hours = Math.floor(minutes / 60);

                    Double effectMinutes = minutes - ( hours * 60 );

                    effectMinutes = 5*(Math.floor(Math.abs(effectMinutes/5)));

                    time.put("MINUTES", effectMinutes.intValue());

                    time.put("HOURS", hours.intValue());
                }
                else {

                    time.put("MINUTES", 0);

                    time.put("HOURS", calendar.get("TIME_OF_DAY"));
                }
            }

            // The report ID is sent both as the report and as the request's unique ID. SCID
            // carries the old schedule's ID.
            request.put("REPORT_ID", reportID);

            request.put("REQ_UNIQUE_ID", reportID);

            request.put("EMAIL_ADDRESS", reportConfig.get("MAILID"));

            request.put("EMAIL_SUBJECT", reportConfig.get("SUBJECT"));

            request.put("OPERATION", "CREATE"); // NO I18N

            request.put("SCID", scheduleID);

            // Case-insensitive: a "PDF" format gives 2, and every other value, including an empty
            // one, gives 1.
            if (reportFormat.equalsIgnoreCase("PDF")) {

                request.put("FORMAT", 2);

            }else{
                request.put("FORMAT", 1);
            }

            JSONObject additionalParam = new JSONObject();

            // A task mapped to five schedules is migrated as a weekly schedule running on weekdays
            if (DBUtil.getCountInt(TASK_TO_SCHEDULE_MAP, new Criteria(Column.getColumn(TASK_TO_SCHEDULE_MAP, "TASKNAME"), taskName, QueryConstants.EQUAL)) == 5) {

                request.put("FREQUENCY", TableScheduleUtil.Frequency.WEEKLY.ordinal());

                JSONArray daysOfWeekArray = new JSONArray();

                daysOfWeekArray.put(2);

                daysOfWeekArray.put(3);

                daysOfWeekArray.put(4);

                daysOfWeekArray.put(5);

                daysOfWeekArray.put(6);

                // encodeDaysOfWeek takes the days as a sorted int array. The same JSON list is
                // also kept as RUN_ON_WEEKDAYS.
                int[] daysOfWeek = new int[daysOfWeekArray.length()];

                for (int index = 0; index < daysOfWeekArray.length(); index++) {

                    daysOfWeek[index] = daysOfWeekArray.getInt(index);
                }

                Arrays.sort(daysOfWeek);

                time.put("DAY_OF_WEEK", CalendarRowConfig.encodeDaysOfWeek(daysOfWeek));

                additionalParam.put("RUN_ON_WEEKDAYS", daysOfWeekArray);
            }

            request.put("SCHEDULE_DISPLAY_NAME", scheduleName);

            // Only the part before the first colon is kept, so "09:30" gives 9. A null column
            // becomes the text "null", which, like an empty value, falls back to 0.
            String startTime = String.valueOf(taskDetails.get("REPORT_START_TIME")).split(":")[0];

            String endTime = String.valueOf(taskDetails.get("REPORT_END_TIME")).split(":")[0];

            long reportStartTime = Long.valueOf((startTime != null && !startTime.trim().isEmpty() && !"null".equals(startTime)) ? startTime : "0");

            long reportEndTime = Long.valueOf((endTime != null && !endTime.trim().isEmpty() && !"null".equals(endTime)) ? endTime : "0");

            additionalParam.put("START_TIME", reportStartTime);

            additionalParam.put("END_TIME", reportEndTime);// NO I18N

            String nonWorkHour = (String) taskDetails.get("NON_WORK_HOUR");

            // Order matters: a set start or end hour gives type 3, and NON_WORK_HOUR "true" then
            // overwrites it with 2.
            if (reportStartTime != 0 || reportEndTime != 0) {
                additionalParam.put("HOUR_RANGE_TYPE", 3);
            }

            if ("true".equalsIgnoreCase(nonWorkHour)) {
                additionalParam.put("HOUR_RANGE_TYPE", 2);
            }

            // Codes 3, 4, 7 and 8 limit the report to days 2 to 6, while 5, 6, 9 and 10 cover all
            // seven days. Both groups map to week or month ranges in convertReportForTimeRange.
            // Other codes add no DAYS_OF_WEEK.
            if (criteriaField == 3 || criteriaField == 4 || criteriaField == 7 || criteriaField == 8) {

                JSONArray daysOfWeekArray = new JSONArray();

                daysOfWeekArray.put(2);

                daysOfWeekArray.put(3);

                daysOfWeekArray.put(4);

                daysOfWeekArray.put(5);

                daysOfWeekArray.put(6);

                additionalParam.put("DAYS_OF_WEEK", daysOfWeekArray);
            } else if (criteriaField == 5 || criteriaField == 6 || criteriaField == 9 || criteriaField == 10) {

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

            // For example, code 9 becomes PREV_MONTH (6), and an unknown code becomes PREV_HOUR
            // (0).
            criteriaField = convertReportForTimeRange(criteriaField);

            time.put("TYPE", criteriaField);

            request.put("TIME", time);

            // The same JSONObject is placed under both keys, so both carry identical content.
            request.put("ADDITIONAL_PARAMS_STR", additionalParam);

            request.put("ADDITIONAL_PARAMS_ROW", additionalParam);
            request.put("TABLE_ID", 7001); // NO I18N

            // The new schedule runs ReportScheduleTask, named by its canonical class name.
            request.put("SCHEDULE_CLASS", ReportScheduleTask.class.getCanonicalName()); // NO I18N

            // The new schedule is built for the given user with the server locale.
            newScheduleDO = TableScheduleUtil.getNewScheduleDO(request, userID, ResourceBundleMgr.getInstance().getServerLocale());

            Row taskInputRow = newScheduleDO.getRow(TASK_INPUT);

            // When the new schedule has a task input, the report's ReportTaskInput row is replaced
            // by one pointing at the new INSTANCE_ID. A later task of the same report finds the old
            // row already deleted.
            if ( taskInputRow != null ) {

                Row reportTaskInputRow = oldScheduleDO.getRow("ReportTaskInput" , new Criteria(Column.getColumn("ReportTaskInput" , "REPORTID") , reportID , QueryConstants.EQUAL )) ;

                // SCHEDULETYPE is read before the row is deleted. String.valueOf turns a null
                // column into "null", which the check below excludes along with an empty string.
                String schedulerType = reportTaskInputRow == null ? null : String.valueOf(reportTaskInputRow.get("SCHEDULETYPE")) ;

                if ( reportTaskInputRow != null ) {
                    oldScheduleDO.deleteRow(reportTaskInputRow);
                }

                reportTaskInputRow = new Row("ReportTaskInput");

                reportTaskInputRow.set("INSTANCE_ID", taskInputRow.get("INSTANCE_ID"));

                reportTaskInputRow.set("REPORTID", reportID);

                if (schedulerType != null && !"null".equals(schedulerType) && !"" . equals(schedulerType)) {
                    reportTaskInputRow.set("SCHEDULETYPE", schedulerType);
                }

                newScheduleDO.addRow(reportTaskInputRow);

                // The status comes from the old Task_Input row. Only the value 4 is copied onto
                // the new task input; other values leave what getNewScheduleDO set.
                int status = (Integer) taskInput.get("ADMIN_STATUS") ;

                if ( status == 4 ) {
                    taskInputRow.set("ADMIN_STATUS", 4);

                    newScheduleDO.updateRow(taskInputRow);
                }
            }

            // The first task's schedule becomes the result, and each later one is merged into it.
            if ( resultDO == null ) {
                resultDO = newScheduleDO ;
            } else {
                resultDO.merge(newScheduleDO);
            }
        }

        return resultDO ;
    }

    /**
     * Maps an old REPORT_CRITERIA code to a time-range constant: 11 and 12 give the hour pair, 1
     * and 2 the day pair, 3 to 6 the week pair and 7 to 10 the month pair. Odd codes 3 to 9 give
     * PREV and even codes 4 to 10 give LAST, and anything else falls back to PREV_HOUR.
     */
    private static Integer convertReportForTimeRange(Integer timeRange) {

        if (timeRange == 11) {

            return PREV_HOUR;
        }
        else if (timeRange == 12) {

            return LAST_HOUR;
        }
        else if (timeRange == 1) {

            return PREV_DAY;
        }
        else if (timeRange == 2) {

            return LAST_DAY;
        }
        else if (timeRange == 3 || timeRange == 5) {

            return PREV_WEEK;
        }
        else if (timeRange == 4 || timeRange == 6) {

            return LAST_WEEK;
        }
        else if (timeRange == 7 || timeRange == 9) {

            return PREV_MONTH;
        }
        else if (timeRange == 8 || timeRange == 10) {

            return LAST_MONTH;
        }
        else {
            return PREV_HOUR;
        }
    }

    /**
     * Fetches the report's config with its tasks, schedule maps, schedules, calendars, task
     * inputs, engine tasks, ReportTaskInput and selected-report rows in one query. Every join is a
     * left join, so the ReportConfig row is returned even when the report has no tasks.
     */
    private static DataObject getOldScheduleDataObject(Long reportID) throws DataAccessException {

        SelectQuery selectQuery = new SelectQueryImpl(new Table(REPORT_CONFIG_TABLE));

        selectQuery.addJoin(new Join(REPORT_CONFIG_TABLE, TASK_DETAILS_TABLE, new String[] { "REPORTID" }, new String[] { "REPORTID" }, Join.LEFT_JOIN));

        selectQuery.addJoin(new Join(REPORT_CONFIG_TABLE, "ReportTaskInput", new String[] { "REPORTID" }, new String[] { "REPORTID" }, Join.LEFT_JOIN));

        selectQuery.addJoin(new Join(TASK_DETAILS_TABLE, TASK_TO_SCHEDULE_MAP, new String[] { "TASKNAME" }, new String[] { "TASKNAME" }, Join.LEFT_JOIN));

        selectQuery.addJoin(new Join(TASK_TO_SCHEDULE_MAP, SCHEDULE, new String[] { "SCHEDULENAME" }, new String[] { "SCHEDULE_NAME" }, Join.LEFT_JOIN));

        selectQuery.addJoin(new Join(SCHEDULE, CALENDAR, new String[] { "SCHEDULE_ID" }, new String[] { "SCHEDULE_ID" }, Join.LEFT_JOIN));

        selectQuery.addJoin(new Join(SCHEDULE, TASK_INPUT, new String[] { "SCHEDULE_ID" }, new String[] { "SCHEDULE_ID" }, Join.LEFT_JOIN));

        // Engine tasks are matched by the schedule name, not by an ID column.
        selectQuery.addJoin(new Join(SCHEDULE, TASK_ENGINE_TASK, new String[] { "SCHEDULE_NAME" }, new String[] { "TASK_NAME" }, Join.LEFT_JOIN));

        selectQuery.addJoin(new Join(Table.getTable(REPORT_CONFIG_TABLE), Table.getTable("ReportConfigToSelectedReports"), new String[] { "REPORTID" }, new String[] { "REPORTID" }, Join.LEFT_JOIN));

        // A null table with "*" selects the columns of every joined table, so rows of each table
        // appear in the returned DataObject.
        selectQuery.addSelectColumn(Column.getColumn(null, "*"));

        Criteria criteria = new Criteria(Column.getColumn(REPORT_CONFIG_TABLE, "REPORTID"), reportID, QueryConstants.EQUAL);

        selectQuery.setCriteria(criteria);

        DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);

        // Logs the whole loaded DataObject at INFO for each migrated report.
        LOGGER.info("Old Schedule DataObject : " + dataObject);

        return dataObject;
    }
}
