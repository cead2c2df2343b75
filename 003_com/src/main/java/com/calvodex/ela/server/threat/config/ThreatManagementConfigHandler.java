/*
 * Manages TAXII threat server rows in ThreatServers, their feeds in ThreatFeeds, and the poll
 * schedule linked to each server through SCHEDULE_ID. Adding and editing a server create a
 * schedule with createScheduleForServer before the row is written, and delete that schedule again
 * if the database step fails. Deleting, toggling and feed changes also call ThreatManagementAPI to
 * drop or queue the server's tasks and keep its server id set current. Failures reach callers as
 * BaseStatusCode exceptions carrying a predefined status code.
 */
package com.calvodex.ela.server.threat.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.schedule.config.CalendarScheduleImpl;
import com.calvodex.ela.server.common.schedule.config.ELABaseScheduleImpl;
import com.calvodex.ela.server.common.schedule.config.PeriodicScheduleImpl;
import com.calvodex.ela.server.common.schedule.config.ScheduleUtil;
import com.zoho.za.dae.database.DBManager;
import com.zoho.za.dae.threat.ThreatManagementAPI;
import com.zoho.za.dae.threat.action.taxii.TAXIIPollTask;
import com.zoho.za.dae.threat.constants.ThreatServerStatus;
import com.zoho.za.dae.threat.constants.taxii.FeedStatus;
import com.zoho.za.dae.threat.constants.taxii.ServerStatusException;

import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;

public class ThreatManagementConfigHandler {
    public static final Logger LOGGER = Logger.getLogger(ThreatManagementConfigHandler.class.getName());
    /**
     * Returns normally only if the discovery request succeeds. A malformed URL gives
     * MALFORMED_DISCOVERY_URL, a server status of UNAUTHORIZED gives
     * DISCOVERY_FAILED_UNAUTHORIZED, and every other status or exception gives DISCOVERY_FAILED.
     */
    public static void testConnection(String url, String userName, String password) throws BaseStatusCode {
        try {
            ThreatManagementAPI.makeDiscoveryRequest(url, userName, password);
        } catch (MalformedURLException e) {
            LOGGER.log(Level.SEVERE, "Exception: MalformedURLException for: "+url);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.MALFORMED_DISCOVERY_URL);
        } catch(ServerStatusException e) {
            LOGGER.log(Level.SEVERE, "Exception: ServerStatusException for: "+url);
            // Only "UNAUTHORIZED" gets its own code; the three listed statuses fall through to
            // default, as does any status not listed.
            switch(e.statusType) {
                case "UNAUTHORIZED":
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DISCOVERY_FAILED_UNAUTHORIZED);
                case "FAILURE":
                case "BAD_MESSAGE":
                case "UNSUPPORTED_MESSAGE":
                default:
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DISCOVERY_FAILED);
            }

        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception: test failed: ", e.getMessage());
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DISCOVERY_FAILED);
        }
    }

    /**
     * Shared description for all three schedule kinds built in createScheduleForServer.
     */
    private static final String SERVER_SCHEDULE_DESCRIPTION = "Scheduler for polling TAXII Feeds";

    /**
     * Accepted scheduleType values are 0 (hourly), 1 (daily), 2 (weekly) and 3 (no schedule). Any
     * other value throws INVALID_SCHEDULE_PARAMETERS from createScheduleForServer before anything
     * is persisted. The new row starts in DISCOVERY_RUNNING.
     */
    public static void addServer(String userName,String password,String url,String serverName,long lastPollTime, int scheduleType, int scheduleTimeMinutes, Integer scheduleDayOfWeek) throws BaseStatusCode {
        Long scheduleId = null;
        try {
            Persistence persistence = PersistenceDBUtil.getPersistence();
            DataObject dataObject = persistence.constructDataObject();
            Row row = new Row("ThreatServers");
            row.set("DISPLAY_NAME",serverName);
            row.set("URL",url);
            // userName and password must be non-null because isEmpty is called on them; an empty
            // string is stored as null.
            row.set("USERNAME",(userName.isEmpty()) ? null: userName);
            row.set("PASSWORD",(password.isEmpty()) ? null: password);
            row.set("STATUS",ThreatServerStatus.DISCOVERY_RUNNING.ordinal());
            // The schedule is created before the insert so its id can go on the row, and so the
            // catch below can delete it if the insert fails.
            scheduleId =  createScheduleForServer(serverName,scheduleType,scheduleTimeMinutes,scheduleDayOfWeek);
            if(scheduleId != null) {
                row.set("SCHEDULE_ID", scheduleId);
            }
            dataObject.addRow(row);
            persistence.add(dataObject);
            // ID is read only after persistence.add, so both API calls must stay below the insert.
            ThreatManagementAPI.updateServerIdsSet((Long) row.get("ID"),true);
            // schedule type 3 means no schedule
            ThreatManagementAPI.addDiscoveryAction((Long) row.get("ID"), lastPollTime, scheduleType != 3);

        } catch (DataAccessException e) {
            // Removes the schedule made above so a failed insert leaves no schedule that no server
            // row points to.
            if(scheduleId != null) {
                deleteSchedule(scheduleId);
            }
            LOGGER.log(Level.SEVERE, "Exception: ", e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
        }
    }

    /**
     * Every schedule is named "TAXIIServerSch_" plus the server name and runs TAXIIPollTask. The
     * method returns the created schedule's id, or null for type 3.
     */
    private static Long createScheduleForServer(String serverName,int scheduleType, int scheduleTimeMinutes, Integer scheduleDayOfWeek) throws BaseStatusCode {
        Long scheduleId;
        try {
            String scheduleName = "TAXIIServerSch_" + serverName;
            switch(scheduleType) {
                case 0 -> {
                    PeriodicScheduleImpl periodicSchedule = new PeriodicScheduleImpl(scheduleName, TAXIIPollTask.class.getCanonicalName(), SERVER_SCHEDULE_DESCRIPTION);
                    periodicSchedule.setUnitsOfTime(ELABaseScheduleImpl.UnitofTime.HOURS);
                    periodicSchedule.setTimePeriod(1);
                    Calendar calendar = Calendar.getInstance();
                    // The first hourly run is set to the next time the clock reaches minute
                    // scheduleTimeMinutes % 60. For example, with scheduleTimeMinutes 90 the
                    // target minute is 30. At 10:25, 25 < 30, so the start is 10:30:00. At 10:40
                    // or at 10:30, the hour is advanced, giving 11:30:00.
                    if (calendar.get(Calendar.MINUTE)>=scheduleTimeMinutes%60) {
                        calendar.add(Calendar.HOUR_OF_DAY, 1);
                    }
                    calendar.set(Calendar.MINUTE,scheduleTimeMinutes%60);
                    calendar.set(Calendar.SECOND,0);
                    periodicSchedule.setStartDate(calendar.getTime());
                    periodicSchedule.createSchedule();
                    scheduleId = (Long) periodicSchedule.getScheduleId();
                }
                case 1 -> {
                    CalendarScheduleImpl calendarDailySchedule = new CalendarScheduleImpl(scheduleName, TAXIIPollTask.class.getCanonicalName(), SERVER_SCHEDULE_DESCRIPTION);
                    calendarDailySchedule.setRepeatFrequency(CalendarScheduleImpl.RepeatFrequency.DAILY);
                    calendarDailySchedule.setUnitsOfTime(ELABaseScheduleImpl.UnitofTime.MINUTES);
                    // With the unit set to MINUTES, scheduleTimeMinutes is passed unchanged as the
                    // time of day.
                    calendarDailySchedule.setTimeOfDay(scheduleTimeMinutes);
                    calendarDailySchedule.setSkipMissedSchedule(true);
                    calendarDailySchedule.createSchedule();
                    scheduleId = (Long) calendarDailySchedule.getScheduleId();
                }
                case 2 -> {

                    CalendarScheduleImpl calendarWeeklySchedule = new CalendarScheduleImpl(scheduleName, TAXIIPollTask.class.getCanonicalName(), SERVER_SCHEDULE_DESCRIPTION);
                    calendarWeeklySchedule.setRepeatFrequency(CalendarScheduleImpl.RepeatFrequency.WEEKLY);
                    calendarWeeklySchedule.setUnitsOfTime(ELABaseScheduleImpl.UnitofTime.MINUTES);
                    // Only the weekly type reads scheduleDayOfWeek; the other types ignore it, so
                    // it may be null for them.
                    calendarWeeklySchedule.setDayOfWeek(scheduleDayOfWeek);
                    calendarWeeklySchedule.setTimeOfDay(scheduleTimeMinutes);
                    calendarWeeklySchedule.setSkipMissedSchedule(true);
                    calendarWeeklySchedule.createSchedule();
                    scheduleId = (Long) calendarWeeklySchedule.getScheduleId();
                }
                // A null id leaves SCHEDULE_ID unset in addServer and writes it as null in
                // editServer.
                case 3 -> {
                    scheduleId = null;
                }
                // This BaseStatusCode is thrown inside the try but is not caught there, because
                // the catch handles only DataAccessException.
                default -> {
                    LOGGER.log(Level.SEVERE, "Exception: Failed to create schedule for server");
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_SCHEDULE_PARAMETERS);
                }
            }
        } catch (DataAccessException e) {
            LOGGER.log(Level.SEVERE, "Exception: Failed to create schedule for server",e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SCHEDULE_CREATION_FAILED);
        }
        return scheduleId;
    }

    /**
     * ScheduleUtil.deleteSchedule takes an array of ids, so the single id is wrapped. The
     * parameter is a primitive long, so callers check for null before calling.
     */
    private static void deleteSchedule(long scheduleId) {
        JSONArray scheduleIds = new JSONArray();
        scheduleIds.put(scheduleId);
        ScheduleUtil.deleteSchedule(scheduleIds);
    }

    /**
     * A null displayName keeps the stored name, and the new schedule is then named from
     * serverName. Unlike addServer, username and password are written exactly as given, so empty
     * strings are not turned into null here.
     */
    public static void editServer(long serverId, String serverName,String displayName,String username,String password, int scheduleType, int scheduleTimeMinutes, Integer scheduleDayOfWeek) throws BaseStatusCode {
        Long scheduleId = null;
        boolean oldScheduleDeleted = false;
        try {
            // Pending tasks for this server are dropped before anything changes, and rediscovery
            // is queued after the row update, or after the row is reset when the edit fails.
            ThreatManagementAPI.removeServerTasks(serverId);
            HashMap<String,Object> params = new HashMap<>();
            params.put("ID",serverId);
            // Fetches the server's current SCHEDULE_ID, which is null when the server has no
            // schedule.
            Long oldScheduledId = (Long) DBManager.getSingleResult("ThreatServers",new String[]{"ID","SCHEDULE_ID"},DBManager.formCriteriaMap(params),null,"SCHEDULE_ID");
            if(oldScheduledId != null) {
                deleteSchedule(oldScheduledId);
                // Records that the old schedule is gone, so the catch knows the row now points at
                // a deleted schedule.
                oldScheduleDeleted = true;
            }
            scheduleId =  createScheduleForServer(displayName != null ? displayName : serverName,scheduleType,scheduleTimeMinutes,scheduleDayOfWeek);
            HashMap<String,Object> updatedData = new HashMap<>();
            if(displayName != null) {
                updatedData.put("DISPLAY_NAME",displayName);
            }
            updatedData.put("USERNAME",username);
            updatedData.put("PASSWORD",password);
            updatedData.put("SCHEDULE_ID",scheduleId);
            // Credentials and the new SCHEDULE_ID are written in one update; for type 3
            // SCHEDULE_ID becomes null.
            DBManager.executeUPDATEQuery("ThreatServers",DBManager.formCriteriaMap(params),updatedData);
            ThreatManagementAPI.addReDiscoveryAction(serverId);
        } catch (Exception e) {
            // The new schedule is dropped first. If the old one was already deleted, SCHEDULE_ID
            // is cleared so the row does not keep an id with no schedule behind it.
            if(scheduleId != null) {
                deleteSchedule(scheduleId);
            }
            if(oldScheduleDeleted) {
                try {
                    HashMap<String,Object> resetParams = new HashMap<>();
                    resetParams.put("ID",serverId);
                    HashMap<String,Object> resetData = new HashMap<>();
                    resetData.put("SCHEDULE_ID",null);
                    DBManager.executeUPDATEQuery("ThreatServers",DBManager.formCriteriaMap(resetParams),resetData);
                    ThreatManagementAPI.addReDiscoveryAction(serverId);
                } catch (Exception ex) {
                    // A failed reset is only logged, so the original error still decides the code
                    // thrown below.
                    LOGGER.log(Level.SEVERE, "Exception: Failed to reset server schedule",ex);
                }
            }
            LOGGER.log(Level.SEVERE, "Exception: Failed to edit server",e);
            // Any exception caught here, including the one for a bad schedule type, is reported as
            // SQL_PROBLEM.
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
        }
    }

    /**
     * SCHEDULE_ID is read before the row is deleted because the delete removes the only record of
     * it. The steps are not undone if a later one fails. For example, if removeTAXIITrees throws,
     * the schedule and tasks are already gone but the row remains.
     */
    public static void deleteServer(long serverId) throws BaseStatusCode {
        try {
            HashMap<String,Object> params = new HashMap<>();
            params.put("ID",serverId);
            Object scheduleId = DBManager.getSingleResult("ThreatServers",new String[]{"ID","SCHEDULE_ID"},DBManager.formCriteriaMap(params),null,"SCHEDULE_ID");
            if(scheduleId != null) {
                deleteSchedule((Long) scheduleId);
            }
            ThreatManagementAPI.removeServerTasks(serverId);
            ThreatManagementAPI.updateServerIdsSet(serverId,false);
            ThreatManagementAPI.removeTAXIITrees(serverId);
            DBManager.executeDELETEQuery("ThreatServers",DBManager.formCriteriaMap(params));
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception: Failed to delete server: "+serverId, e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
        }
    }

    /**
     * currentEnabledState is the state before the toggle. true disables the server: its id leaves
     * the set, its poll tasks are removed, and STATUS becomes DISABLED. false enables it, and
     * STATUS becomes IDLE.
     */
    public static void toggleServer(long serverId,boolean currentEnabledState) throws BaseStatusCode {
        try {
            ThreatManagementAPI.updateServerIdsSet(serverId,!currentEnabledState);
            if(currentEnabledState) {
                ThreatManagementAPI.removeServerPollTasks(serverId);
            }
            Persistence persistence = DBManager.getPersistence();
            UpdateQuery updateQuery = new UpdateQueryImpl("ThreatFeeds");
            // This server's feeds still marked POLLING or POLL_WAITING are set to POLL_FAILED, so
            // no feed is left in a polling state after the switch. This happens in both
            // directions.
            Criteria allFeeds = new Criteria(Column.getColumn("ThreatFeeds","FEED_STATUS"),Long.valueOf(FeedStatus.POLLING.getValue()),QueryConstants.EQUAL);
            allFeeds = allFeeds.or(new Criteria(Column.getColumn("ThreatFeeds","FEED_STATUS"),Long.valueOf(FeedStatus.POLL_WAITING.getValue()),QueryConstants.EQUAL));
            allFeeds = allFeeds.and(new Criteria(Column.getColumn("ThreatFeeds","SERVER_ID"),serverId,QueryConstants.EQUAL));
            updateQuery.setCriteria(allFeeds);
            updateQuery.setUpdateColumn("FEED_STATUS",FeedStatus.POLL_FAILED.getValue());
            persistence.update(updateQuery);
            UpdateQuery updateQuery1 = new UpdateQueryImpl("ThreatServers");
            Criteria criteria1 = new Criteria(Column.getColumn("ThreatServers","ID"),serverId,QueryConstants.EQUAL);
            updateQuery1.setCriteria(criteria1);
            //if enabled disable
            //else IDLE
            if(currentEnabledState) {
                updateQuery1.setUpdateColumn("STATUS", ThreatServerStatus.DISABLED.ordinal());
            } else {
                updateQuery1.setUpdateColumn("STATUS",ThreatServerStatus.IDLE.ordinal());
            }
            // IS_ENABLED is flipped in the same update as STATUS, so the two columns change
            // together.
            updateQuery1.setUpdateColumn("IS_ENABLED",!currentEnabledState);
            persistence.update(updateQuery1);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception: Failed to toggle server",e);throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);

        }

    }

    /**
     * The feed's poll task is removed before the flag changes, whether the feed is being enabled
     * or disabled. The feed is then marked POLL_FAILED if it was polling or waiting.
     */
    public static void disableEnableFeed(long serverId,long feedId,boolean shouldEnable) throws BaseStatusCode {
        try {
            ThreatManagementAPI.removeServerPollTask(serverId,feedId);
            HashMap<String,Object> params = new HashMap<>();
            params.put("FEEDS_ID",feedId);
            DBManager.executeUPDATEQuery("ThreatFeeds",DBManager.formCriteriaMap(params),"IS_FEED_ENABLED",shouldEnable);
            Persistence persistence = DBManager.getPersistence();
            UpdateQuery updateQuery = new UpdateQueryImpl("ThreatFeeds");
            Criteria allFeeds = new Criteria(Column.getColumn("ThreatFeeds","FEED_STATUS"),Long.valueOf(FeedStatus.POLLING.getValue()),QueryConstants.EQUAL);
            allFeeds = allFeeds.or(new Criteria(Column.getColumn("ThreatFeeds","FEED_STATUS"),Long.valueOf(FeedStatus.POLL_WAITING.getValue()),QueryConstants.EQUAL));
            updateQuery.setCriteria(allFeeds.and(new Criteria(Column.getColumn("ThreatFeeds","FEEDS_ID"),feedId,QueryConstants.EQUAL)));
            updateQuery.setUpdateColumn("FEED_STATUS",FeedStatus.POLL_FAILED.getValue());
            persistence.update(updateQuery);
            //set the server to idle if it is enabled and has feeds polling or waiting to poll
            SelectQuery updateServerQuery = new SelectQueryImpl(Table.getTable("ThreatServers"));
            updateServerQuery.addJoin(new Join("ThreatServers","ThreatFeeds",new String[]{"ID"},new String[]{"SERVER_ID"},Join.INNER_JOIN));
            updateServerQuery.addSelectColumn(Column.getColumn("ThreatServers","ID"));
            updateServerQuery.addSelectColumn(Column.getColumn("ThreatServers","IS_ENABLED"));
            // allFeeds is reused through the join, so a server row comes back only if one of its
            // feeds is still POLLING or POLL_WAITING. The feed just updated no longer matches. For
            // example, if it was the server's only polling feed, nothing is returned and STATUS
            // stays as it was.
            updateServerQuery.setCriteria(allFeeds.and(new Criteria(Column.getColumn("ThreatServers","ID"),serverId,QueryConstants.EQUAL)));
            DataObject dataObject = persistence.get(updateServerQuery);
            // The criteria pin a single server ID, so the first row is that server even if several
            // of its feeds matched the join.
            if(dataObject.size("ThreatServers")>0){
                Row serverRow = dataObject.getFirstRow("ThreatServers");
                // A server whose IS_ENABLED is false keeps its current STATUS.
                if((Boolean) serverRow.get("IS_ENABLED")) {
                    serverRow.set("STATUS",ThreatServerStatus.IDLE.ordinal());
                    dataObject.updateRow(serverRow);
                    persistence.update(dataObject);
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception: Failed to toggle feed",e);throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);

        }
    }

}
