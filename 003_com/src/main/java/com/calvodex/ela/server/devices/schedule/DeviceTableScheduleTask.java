/*
 * Builds one scheduled device-table export and puts it on the export queue. It loads the schedule
 * row by the task's schedule ID, with its host, host-group and configuration rows left-joined. It
 * turns EXPORT_TIME_TYPE into a start and end time, in the schedule's time zone, counted back from
 * the task's actual run time. It gathers the selected host and group IDs into one JSON object. It
 * then fills a ReportExportHandler and its SearchQueryParams, attaches the handler to the
 * ExportDetails and adds that to the ExportQueueHandler singleton. Any failure is rethrown as a
 * TaskExecutionException.
 */
package com.calvodex.ela.server.devices.schedule;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.LaUtil;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.DepartmentUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.ads.fw.util.JSONUtil;
import com.calvodex.ela.server.devices.datamodel.DeviceTableExportDataModel;
import com.calvodex.ela.server.reports.export.ExportDetails;
import com.calvodex.ela.server.reports.export.ExportQueueHandler;
import com.calvodex.ela.server.reports.export.ReportExportHandler;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.calvodex.ela.server.reports.query.ReportsQueryBuilder;
import com.calvodex.ela.server.reports.utils.ReportQueryFilters;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTableScheduleTask implements Task{
    
    private static final Logger LOGGER = Logger.getLogger(DeviceTableScheduleTask.class.getName());
    
    /**
     * EXPORT_TIME_TYPE values. Each PREV_ type is the last whole calendar period before the run
     * time. Each LAST_ type is a rolling period that ends at the run time.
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
     * FORMAT value that selects CSV output. Every other value gives "pdf".
     */
    private static final int CSV = 1;
    
    @Override
    public void executeTask(TaskContext taskContext) throws TaskExecutionException {
        Long scheduleID = taskContext.getScheduleID();
        try {
            // All three joins are left joins, so the schedule row comes back even with no host or
            // group rows. The device and group arrays below then stay empty.
            SelectQuery query = new SelectQueryImpl(Table.getTable("ELATableExportSchedules"));
            query.addSelectColumn(Column.getColumn(null, "*"));
            String[] exportId = {"EXPORT_ID"};
            Join join1 = new Join(Table.getTable("ELATableExportSchedules"), Table.getTable("ExportSchedule2Hosts"), exportId, exportId, Join.LEFT_JOIN);
            Join join2 = new Join(Table.getTable("ELATableExportSchedules"), Table.getTable("ExportSchedule2HostGroup"), exportId, exportId, Join.LEFT_JOIN);
            Join join3 = new Join(Table.getTable("ELATableExportSchedules"), Table.getTable("ELAExportScheduleConfigurations"), exportId, exportId, Join.LEFT_JOIN);
            
            query.addJoin(join1);
            query.addJoin(join2);
            query.addJoin(join3);
            query.setCriteria(new Criteria(Column.getColumn("ELATableExportSchedules", "SCHEDULE_ID"), scheduleID, QueryConstants.EQUAL));
            DataObject doo = PersistenceDBUtil.getPersistence().get(query);
            
            ExportDetails ed = new ExportDetails();
            Row profileRow = doo.getFirstRow("ELATableExportSchedules");
            ed.setParamsFromELATableExportSchedules(profileRow);
            ed.setscheduleID(scheduleID);
            
            LOGGER.info("Schedule Started For : "+ed.getReportName());
            
            // The configuration row supplies the JSON string of extra filters and the output
            // format.
            String additionalParams = (String)doo.getFirstValue("ELAExportScheduleConfigurations", "ADDITIONAL_PARAMS_STR");
            
            int fileFormatInt = (int)doo.getFirstValue("ELAExportScheduleConfigurations", "FORMAT");
            String fileFormat = "pdf";
            if(fileFormatInt == CSV){
                fileFormat = "csv";
            }
            
            // The JSON may hold HOUR_RANGE_TYPE, with START_TIME and END_TIME, and DAYS_OF_WEEK.
            // If DAYS_OF_WEEK is missing, the work-day range stays null.
            JSONObject additionalParamsJSON = new JSONObject(additionalParams);
            ReportQueryFilters timeRangeFilters = new ReportQueryFilters();
            timeRangeFilters.setWorkTimeRange(getWorkingTimeRange(additionalParamsJSON));
            String[] work_dayRange = null;
            if(additionalParamsJSON.has("DAYS_OF_WEEK")) {
                JSONArray daysOfWeekJSONArray = additionalParamsJSON.getJSONArray("DAYS_OF_WEEK");
                work_dayRange = JSONUtil.getStringArray(daysOfWeekJSONArray);
            }
            timeRangeFilters.setWorkDayRange(work_dayRange);
            ZoneId zoneId = ed.getTimeZone().toZoneId();
            // The run time in epoch milliseconds is converted into the schedule's own zone, so the
            // hour, day, week and month boundaries below fall in that zone.
            ZonedDateTime end = ZonedDateTime.ofInstant(Instant.ofEpochMilli(taskContext.getActualScheduleTime()), zoneId);
            ZonedDateTime start;
            switch((int)profileRow.get("EXPORT_TIME_TYPE")){
                    
                // A run at 14:37:12 truncates to 14:00:00, then gives start 13:00:00 and end
                // 13:59:59. Taking one second off keeps the end inside the previous hour.
                case PREV_HOUR:{
                    end = end.withMinute(0).withSecond(0).withNano(0);
                    start = end.minusHours(1);
                    end = end.minusSeconds(1);
                    break;
                }
                // No truncation here: a run at 14:37:12 covers 13:37:12 to 14:37:12.
                case LAST_HOUR:{
                    start = end.minusHours(1);
                    break;
                }
                // A run at 02:15 gives a start of 00:00:00 and an end of 23:59:59, both on the
                // previous day.
                case PREV_DAY:{
                    end = end.withHour(0).withMinute(0).withSecond(0).withNano(0);
                    start = end.minusDays(1);
                    end = end.minusSeconds(1);
                    break;
                }
                case LAST_DAY:{
                    start = end.minusDays(1);
                    break;
                }
                case PREV_WEEK:{
                    // previousOrSame(SUNDAY) moves back to the latest Sunday, or stays on a Sunday.
                    // A run on a Wednesday gives an end of 00:00:00 on the Sunday three days
                    // earlier and a start of 00:00:00 on the Sunday ten days earlier. A run on a
                    // Sunday ends at 00:00:00 that day. As in the other PREV cases, one second is
                    // then subtracted from the end.
                    end = end.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)).withHour(0).withMinute(0).withSecond(0).withNano(0);
                    start = end.minusDays(7);
                    end = end.minusSeconds(1);
                    break;
                }
                // A rolling seven days back from the run instant, with no alignment to Sunday.
                case LAST_WEEK:{
                    start = end.minusWeeks(1);
                    break;
                }
                // A run on the 15th of a month gives a start of 00:00:00 on the 1st of the
                // previous month and an end of 23:59:59 on that month's last day, whatever its
                // length.
                case PREV_MONTH:{
                    end = end.withDayOfMonth(1).withHour(0).withMinute(0).withSecond(0).withNano(0);
                    start = end.minusMonths(1);
                    end = end.minusSeconds(1);
                    break;
                }
                // minusMonths clamps to the end of a shorter month. A run on the 31st, after a
                // 30-day month, starts on the 30th.
                case LAST_MONTH:{
                    start = end.minusMonths(1);
                    break;
                }
                // An unknown type gives a zero-length window, with start equal to end, both at the
                // run time.
                default:{
                    start = end;
                    break;
                }
            }
            
            // The same epoch-millisecond bounds also go into the search parameters below. The
            // display-formatted strings are used only for the log and for the handler's setTime.
            ed.setStartTime(start.toInstant().toEpochMilli());
            ed.setEndTime(end.toInstant().toEpochMilli());
            DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern(DateFormatUtil.getDisplayDateformat());
            String startTime = start.format(dateFormat);
            String endTime = end.format(dateFormat);
            LOGGER.info("Report For Time : "+startTime+" to "+endTime);
            JSONObject deviceList = new JSONObject();
            JSONArray devices = new JSONArray();
            // Each joined ExportSchedule2Hosts row adds its HOST_ID. The group loop below does the
            // same with GROUP_ID.
            Iterator<?> hit = doo.getRows("ExportSchedule2Hosts");
            while(hit.hasNext()){
                Row r = (Row)hit.next();
                devices.put((Long)r.get("HOST_ID"));
            }
            JSONArray groups = new JSONArray();
            Iterator<?> git = doo.getRows("ExportSchedule2HostGroup");
            while(git.hasNext()){
                Row r = (Row)git.next();
                groups.put((Long)r.get("GROUP_ID"));
            }
            // The object takes the form {"selectedDevices":[...],"selectedGroups":[...]}. The same
            // instance goes to filterDevices and to the export handler.
            deviceList.put("selectedDevices", (Object)devices);
            deviceList.put("selectedGroups", (Object)groups);
            
            LOGGER.info("Report For Devices : "+deviceList.toString());
            
            ReportExportHandler exportHandler = new ReportExportHandler(ed.getUserID(), ed.getscheduleID());
            
            ResourceBundle rb = ProductBundle.getInstance().getBundle();
            
            // One localized name serves as both the search title and the handler's report list
            // entry.
            String repName = rb.getString("hostdetails.HostDetails");
            SearchQueryParams searchQueryParams = new SearchQueryParams();
            searchQueryParams.setUserID(ed.getUserID());
            // The schedule ID, as a string, serves as the session ID for this run.
            searchQueryParams.setSessionID(ed.getscheduleID().toString());
            searchQueryParams.setAccessMap(LaUtil.getAccessMap(ed.getUserID()));
            searchQueryParams.setTitle(repName);
            searchQueryParams.setIsCancellable(false);
            searchQueryParams.setDuration(start.toInstant().toEpochMilli(), end.toInstant().toEpochMilli());
            
            // filterDevices gets the user's access map and the same deviceList object that
            // setDeviceList receives later. Any change it makes to that object therefore carries
            // into the export.
            ReportsQueryBuilder.filterDevices(searchQueryParams.getAccessMap(), deviceList);
            searchQueryParams.setWorkingHourFilter(timeRangeFilters);
            exportHandler.setReportFormat(fileFormat);
            exportHandler.setReportName((String)profileRow.get("SCHEDULE_DISPLAY_NAME"));
            exportHandler.setTime(startTime,endTime);
            exportHandler.addDataModal(new DeviceTableExportDataModel());
            exportHandler.setReportsList(repName);
            exportHandler.setSearchQueryParams(searchQueryParams);
            exportHandler.setStatusUpdater();
            exportHandler.setDeviceList(deviceList);
            
            // The handler is fully configured before it is added to the details and the details
            // are queued.
            ed.addReport(exportHandler);
            ExportQueueHandler exportQueueHandler = ExportQueueHandler.getInstance();
            exportQueueHandler.add(ed);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskExecutionException(e.getMessage());
        }
        
    }

    /**
     * Does nothing, so a call here has no effect on an executeTask that is already running.
     */
    @Override
    public void stopTask() throws TaskExecutionException {
    }
    
    /**
     * Returns null when HOUR_RANGE_TYPE is missing or is not 1, 2 or 3. The value may be stored as
     * a number or a string, because it is parsed from its string form. A non-numeric value throws
     * NumberFormatException up to executeTask.
     */
    private String getWorkingTimeRange(JSONObject additionalParamsJSON) throws NumberFormatException, JSONException {
        String work_timeRange = null;
        if(additionalParamsJSON.has("HOUR_RANGE_TYPE")) {
                int hourType = Integer.parseInt(String.valueOf(additionalParamsJSON.get("HOUR_RANGE_TYPE")));
                
                if(hourType == 1){      // to add working hours in query
                    work_timeRange  = StringUtils.join(DepartmentUtil.getWorkHourList(), ",");
                } else if(hourType == 2) {  // to add non working hours in query
                    work_timeRange  = StringUtils.join(DepartmentUtil.getNonWorkHourList(), ",");
                }else if(hourType == 3) { // to add custom time range as "start-end" (e.g. from hour 4 to 8 gives "4-8")
                    // A missing START_TIME or END_TIME counts as 0, so only START_TIME 4 gives
                    // "4-0".
                    Long startHour = additionalParamsJSON.optLong("START_TIME",0L);
                    Long endHour = additionalParamsJSON.optLong("END_TIME", 0L);
                    work_timeRange = startHour+"-"+endHour;
                }
            }
        return work_timeRange;
    }
    
}
