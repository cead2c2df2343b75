/*
 * Configures TAXII threat feed servers. testConnection runs a discovery request, and addServer
 * inserts a ThreatServers row with its own poll schedule. editServer swaps credentials and
 * schedule, while deleteServer removes the schedule, the tasks and the row. toggleServer and
 * disableEnableFeed flip enabled flags and move in-progress feeds to POLL_FAILED. Each schedule is
 * named "TAXIIServerSch_" plus the display name, and its id is kept in the row's SCHEDULE_ID
 * column, which editServer and deleteServer read back before deleting it. Task state lives in
 * ThreatManagementAPI, so methods update it alongside the database.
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
     * Passed as the description of every server schedule created by createScheduleForServer.
     */
    private static final String SERVER_SCHEDULE_DESCRIPTION = "Scheduler for polling TAXII Feeds";

    public static void testConnection(String serverUrl, String username, String password) throws BaseStatusCode {
        try {
            // Only success or failure matters; nothing from the discovery request is kept.
            ThreatManagementAPI.makeDiscoveryRequest(serverUrl, username, password);
        } catch (MalformedURLException e1) {
            LOGGER.log(Level.SEVERE, "Exception: MalformedURLException for: " + serverUrl);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.MALFORMED_DISCOVERY_URL);
        } catch (ServerStatusException e1) {
            LOGGER.log(Level.SEVERE, "Exception: ServerStatusException for: " + serverUrl);
            // Only UNAUTHORIZED gets its own status code. The other listed types and any unknown
            // one all map to DISCOVERY_FAILED.
            switch (e1.statusType) {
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
     * userName and password must be non-null, because isEmpty is called on them; empty strings are
     * stored as null. The row starts in DISCOVERY_RUNNING. scheduleType follows
     * createScheduleForServer, where 3 means no schedule and no SCHEDULE_ID.
     */
    public static void addServer(String userName, String password, String url, String serverName, long lastPollTime, int scheduleType, int scheduleTimeMinutes, Integer scheduleDayOfWeek) throws BaseStatusCode {
        Long scheduleId = null;
        try {
            Persistence persistence = PersistenceDBUtil.getPersistence();
            DataObject dataObject = persistence.constructDataObject();
            Row serverRow = new Row("ThreatServers");
            serverRow.set("DISPLAY_NAME", serverName);
            serverRow.set("URL", url);
            serverRow.set("USERNAME", userName.isEmpty() ? null : userName);
            serverRow.set("PASSWORD", password.isEmpty() ? null : password);
            serverRow.set("STATUS", ThreatServerStatus.DISCOVERY_RUNNING.ordinal());

            // The schedule is created before the row is inserted so that its id goes into the same
            // insert. If the insert fails, the catch deletes the schedule again.
            scheduleId = createScheduleForServer(serverName, scheduleType, scheduleTimeMinutes, scheduleDayOfWeek);
            if (scheduleId != null) {
                serverRow.set("SCHEDULE_ID", scheduleId);
            }

            dataObject.addRow(serverRow);
            persistence.add(dataObject);
            // ID is read from the row only after persistence.add. The server is registered in the
            // API's server id set before discovery is queued.
            ThreatManagementAPI.updateServerIdsSet((Long) serverRow.get("ID"), true);
            // The last argument is true when a poll schedule exists, which is the case for every
            // type except 3.
            ThreatManagementAPI.addDiscoveryAction((Long) serverRow.get("ID"), lastPollTime, scheduleType != 3);
        } catch (DataAccessException e) {
            if (scheduleId != null) {
                deleteSchedule(scheduleId);
            }
            LOGGER.log(Level.SEVERE, "Exception: ", e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
        }
    }

    /**
     * Maps scheduleType the same way for every server: 0 is hourly, 1 daily, 2 weekly and 3 none
     * (returns null), and other values fail with INVALID_SCHEDULE_PARAMETERS. The server name is
     * part of the schedule name, so each server gets its own TAXIIPollTask schedule.
     */
    private static Long createScheduleForServer(String serverName, int scheduleType, int scheduleTimeMinutes, Integer scheduleDayOfWeek) throws BaseStatusCode {
        try {
            String scheduleName = "TAXIIServerSch_" + serverName;
            Long scheduleId;
            switch (scheduleType) {
                default:
                    LOGGER.log(Level.SEVERE, "Exception: Failed to create schedule for server");
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_SCHEDULE_PARAMETERS);
                case 3:
                    scheduleId = null;
                    break;
                case 1:
                    CalendarScheduleImpl calendarDailySchedule = new CalendarScheduleImpl(scheduleName, TAXIIPollTask.class.getCanonicalName(), ThreatManagementConfigHandler.SERVER_SCHEDULE_DESCRIPTION);
                    calendarDailySchedule.setRepeatFrequency(CalendarScheduleImpl.RepeatFrequency.DAILY);
                    calendarDailySchedule.setUnitsOfTime(ELABaseScheduleImpl.UnitofTime.MINUTES);
                    calendarDailySchedule.setTimeOfDay(scheduleTimeMinutes);
                    // Missed runs are skipped for server schedules, unlike the analytics schedule,
                    // which passes false.
                    calendarDailySchedule.setSkipMissedSchedule(true);
                    calendarDailySchedule.createSchedule();

                    scheduleId = (Long) calendarDailySchedule.getScheduleId();
                    break;
                case 2:
                    CalendarScheduleImpl calendarWeeklySchedule = new CalendarScheduleImpl(scheduleName, TAXIIPollTask.class.getCanonicalName(), ThreatManagementConfigHandler.SERVER_SCHEDULE_DESCRIPTION);
                    calendarWeeklySchedule.setRepeatFrequency(CalendarScheduleImpl.RepeatFrequency.WEEKLY);
                    calendarWeeklySchedule.setUnitsOfTime(ELABaseScheduleImpl.UnitofTime.MINUTES);
                    calendarWeeklySchedule.setDayOfWeek(scheduleDayOfWeek);
                    calendarWeeklySchedule.setTimeOfDay(scheduleTimeMinutes);
                    calendarWeeklySchedule.setSkipMissedSchedule(true);
                    calendarWeeklySchedule.createSchedule();
                    scheduleId = (Long) calendarWeeklySchedule.getScheduleId();
                    break;
                // hourly schedule
                case 0:
                    PeriodicScheduleImpl periodicSchedule = new PeriodicScheduleImpl(scheduleName, TAXIIPollTask.class.getCanonicalName(), ThreatManagementConfigHandler.SERVER_SCHEDULE_DESCRIPTION);
                    periodicSchedule.setUnitsOfTime(ELABaseScheduleImpl.UnitofTime.HOURS);
                    periodicSchedule.setTimePeriod(1L);
                    Calendar calendar = Calendar.getInstance();
                    // Moves to the next hour when the requested minute has already arrived.
                    // Example: scheduleTimeMinutes 90 gives minute 30. At 09:45 the start is
                    // 10:30:00, and at 09:10 it is 09:30:00.
                    if (calendar.get(Calendar.MINUTE) >= scheduleTimeMinutes % 60)
                        calendar.add(Calendar.HOUR_OF_DAY, 1);
                    calendar.set(Calendar.MINUTE, scheduleTimeMinutes % 60);
                    calendar.set(Calendar.SECOND, 0);
                    periodicSchedule.setStartDate(calendar.getTime());
                    periodicSchedule.createSchedule();
                    scheduleId = (Long) periodicSchedule.getScheduleId();
                    break;
            }
            return scheduleId;
        } catch (DataAccessException e) {
            LOGGER.log(Level.SEVERE, "Exception: Failed to create schedule for server", e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SCHEDULE_CREATION_FAILED);
        }
    }

    /**
     * Wraps the single id in a JSONArray because ScheduleUtil.deleteSchedule takes a batch of ids.
     * It declares no checked exception, so the rollback paths call it directly.
     */
    private static void deleteSchedule(long scheduleId) {
        JSONArray scheduleIds = new JSONArray();
        scheduleIds.put(scheduleId);
        ScheduleUtil.deleteSchedule(scheduleIds);
    }

    /**
     * A null newServerName keeps the display name, and the new schedule is then named from
     * oldServerName. Username and password are always put into the update values, unlike
     * DISPLAY_NAME.
     */
    public static void editServer(long serverId, String oldServerName, String newServerName, String newUsername, String newPassword, int scheduleType, int scheduleTimeMinutes, Integer scheduleDayOfWeek) throws BaseStatusCode {
        Long newScheduleId = null;
        boolean oldScheduleDeleted = false;
        try {
            // The server's tasks are removed before its schedule is replaced; the success path
            // queues a rediscovery at the end.
            ThreatManagementAPI.removeServerTasks(serverId);

            HashMap<String, Object> serverCriteriaMap = new HashMap<>();
            serverCriteriaMap.put("ID", serverId);
            // The old schedule id comes from the row, not from the caller, so it matches the
            // schedule the server currently points to.
            Long oldScheduleId = (Long) DBManager.getSingleResult("ThreatServers", new String[]{"ID", "SCHEDULE_ID"}, DBManager.formCriteriaMap(serverCriteriaMap), null, "SCHEDULE_ID");
            if (oldScheduleId != null) {
                deleteSchedule(oldScheduleId);
                oldScheduleDeleted = true;
            }

            // Type 3 yields null here, and that null is then written as SCHEDULE_ID.
            newScheduleId = createScheduleForServer((newServerName != null ? newServerName : oldServerName), scheduleType, scheduleTimeMinutes, scheduleDayOfWeek);
            HashMap<String, Object> values = new HashMap<>();
            if (newServerName != null) {
                values.put("DISPLAY_NAME", newServerName);
            }
            values.put("USERNAME", newUsername);
            values.put("PASSWORD", newPassword);
            values.put("SCHEDULE_ID", newScheduleId);
            DBManager.executeUPDATEQuery("ThreatServers", DBManager.formCriteriaMap(serverCriteriaMap), values);

            ThreatManagementAPI.addReDiscoveryAction(serverId);
        } catch (Exception e) {
            // Rollback deletes the new schedule but does not recreate the old one. So the row's
            // SCHEDULE_ID is set to null to stop it pointing at a deleted schedule, and
            // rediscovery is queued again. A failed reset is only logged, and SQL_PROBLEM is
            // thrown either way.
            if (newScheduleId != null) {
                deleteSchedule(newScheduleId);
            }
            if (oldScheduleDeleted) {
                try {
                    HashMap<String, Object> resetValues = new HashMap<>();
                    resetValues.put("SCHEDULE_ID", null);
                    HashMap<String, Object> resetCriteriaMap = new HashMap<>();
                    resetCriteriaMap.put("ID", serverId);
                    DBManager.executeUPDATEQuery("ThreatServers", DBManager.formCriteriaMap(resetCriteriaMap), resetValues);
                    ThreatManagementAPI.addReDiscoveryAction(serverId);
                } catch (Exception ex) {
                    LOGGER.log(Level.SEVERE, "Exception: Failed to reset server schedule", ex);
                }
            }
            LOGGER.log(Level.SEVERE, "Exception: Failed to edit server", e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
        }
    }

    public static void deleteServer(long serverId) throws BaseStatusCode {
        try {
            //remove schedule
            HashMap<String, Object> columnValues = new HashMap<>();
            columnValues.put("ID", serverId);
            // The schedule id must be read before the row is deleted at the end, since here the
            // row is the only place it is kept.
            Object scheduleId = DBManager.getSingleResult("ThreatServers", new String[]{"ID", "SCHEDULE_ID"}, DBManager.formCriteriaMap(columnValues), null, "SCHEDULE_ID");
            if (scheduleId != null) {
                deleteSchedule((Long) scheduleId);
            }

            //delete all server tasks
            ThreatManagementAPI.removeServerTasks(serverId);
            // The server leaves the API's server id set before its row is deleted.
            ThreatManagementAPI.updateServerIdsSet(serverId, false);
            ThreatManagementAPI.setServerDeleted();

            //delete server db data
            DBManager.executeDELETEQuery("ThreatServers", DBManager.formCriteriaMap(columnValues));
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception: Failed to delete server: " + serverId, e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
        }
    }

    /**
     * currentEnabledState is the state before the toggle: true disables the server and removes its
     * poll tasks, and false enables it. Both paths mark its POLLING and POLL_WAITING feeds
     * POLL_FAILED. They then set STATUS to DISABLED or IDLE and IS_ENABLED to the opposite of
     * currentEnabledState.
     */
    public static void toggleServer(long serverId, boolean currentEnabledState) throws BaseStatusCode {
        try {
            // The API's server id set receives the new state before any database change.
            ThreatManagementAPI.updateServerIdsSet(serverId, !currentEnabledState);
            if (currentEnabledState) {
                ThreatManagementAPI.removeServerPollTasks(serverId);
            }

            //Update the polling feeds to POLL_FAILED state
            Persistence persistence = DBManager.getPersistence();
            UpdateQuery updateQuery = new UpdateQueryImpl("ThreatFeeds");
            Criteria criteria = new Criteria(Column.getColumn("ThreatFeeds", "FEED_STATUS"), Long.valueOf(FeedStatus.POLLING.getValue()), QueryConstants.EQUAL); //NO I18N
            criteria = criteria.or(new Criteria(Column.getColumn("ThreatFeeds", "FEED_STATUS"), Long.valueOf(FeedStatus.POLL_WAITING.getValue()), QueryConstants.EQUAL)); //NO I18N
            // The chain forms (POLLING or POLL_WAITING) and SERVER_ID, so feeds of other servers
            // are untouched.
            criteria = criteria.and(new Criteria(Column.getColumn("ThreatFeeds", "SERVER_ID"), serverId, QueryConstants.EQUAL)); //NO I18N
            updateQuery.setCriteria(criteria);
            updateQuery.setUpdateColumn("FEED_STATUS", FeedStatus.POLL_FAILED.getValue());
            persistence.update(updateQuery);

            updateQuery = new UpdateQueryImpl("ThreatServers");
            criteria = new Criteria(Column.getColumn("ThreatServers", "ID"), serverId, QueryConstants.EQUAL);
            updateQuery.setCriteria(criteria);
            if (currentEnabledState) {
                updateQuery.setUpdateColumn("STATUS", ThreatServerStatus.DISABLED.ordinal());
            } else {
                updateQuery.setUpdateColumn("STATUS", ThreatServerStatus.IDLE.ordinal());
            }
            updateQuery.setUpdateColumn("IS_ENABLED", !currentEnabledState);
            persistence.update(updateQuery);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception: Failed to toggle server", e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
        }
    }

    /**
     * The feed's poll task is removed whether the feed is being enabled or disabled, and no poll
     * task is added here. isEnabled is written to IS_FEED_ENABLED.
     */
    public static void disableEnableFeed(long serverId, long feedId, boolean isEnabled) throws BaseStatusCode {
        try {
            //Stop the poll for the particular feed only, rest are unchanged
            ThreatManagementAPI.removeServerPollTask(serverId, feedId);
            HashMap<String, Object> columnValues = new HashMap<>();
            columnValues.put("FEEDS_ID", feedId);
            DBManager.executeUPDATEQuery("ThreatFeeds", DBManager.formCriteriaMap(columnValues), "IS_FEED_ENABLED", isEnabled);

            //Make the feed status 'POLL_FAILED' if current state is POLLING or POLL_WAITING
            Persistence persistence = DBManager.getPersistence();
            UpdateQuery updateQuery = new UpdateQueryImpl("ThreatFeeds");
            Criteria pollingFeedsCriteria = new Criteria(Column.getColumn("ThreatFeeds", "FEED_STATUS"), Long.valueOf(FeedStatus.POLLING.getValue()), QueryConstants.EQUAL); //NO I18N
            pollingFeedsCriteria = pollingFeedsCriteria.or(new Criteria(Column.getColumn("ThreatFeeds", "FEED_STATUS"), Long.valueOf(FeedStatus.POLL_WAITING.getValue()), QueryConstants.EQUAL)); //NO I18N
            // Scoped to this FEEDS_ID, so the server's other feeds keep their status in this
            // update.
            Criteria criteria = pollingFeedsCriteria.and(new Criteria(Column.getColumn("ThreatFeeds", "FEEDS_ID"), feedId, QueryConstants.EQUAL)); //NO I18N
            updateQuery.setCriteria(criteria);
            updateQuery.setUpdateColumn("FEED_STATUS", FeedStatus.POLL_FAILED.getValue());
            persistence.update(updateQuery);

            //set an enabled server to IDLE if it still has feeds in POLLING or POLL_WAITING state
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ThreatServers"));
            // The inner join lets the ThreatFeeds status criteria filter servers. A row comes back
            // only if this server has some feed still in POLLING or POLL_WAITING after the update
            // above, which by then excludes this feed.
            selectQuery.addJoin(new Join("ThreatServers", "ThreatFeeds", new String[]{"ID"}, new String[]{"SERVER_ID"}, Join.INNER_JOIN));
            selectQuery.addSelectColumn(Column.getColumn("ThreatServers", "ID"));
            selectQuery.addSelectColumn(Column.getColumn("ThreatServers", "IS_ENABLED"));
            criteria = pollingFeedsCriteria.and(new Criteria(Column.getColumn("ThreatServers", "ID"), serverId, QueryConstants.EQUAL)); //NO I18N
            selectQuery.setCriteria(criteria);
            DataObject dataObject = persistence.get(selectQuery);
            // A size of 0 means no such feed remains, and the server status is left unchanged; a
            // disabled server is left unchanged too.
            if (dataObject.size("ThreatServers") > 0) {
                Row serverRow = dataObject.getFirstRow("ThreatServers");
                if ((boolean) serverRow.get("IS_ENABLED")) {
                    // Only STATUS changes. The row was loaded with just ID and IS_ENABLED, and
                    // persistence.update writes the modified row back.
                    serverRow.set("STATUS", ThreatServerStatus.IDLE.ordinal());
                    dataObject.updateRow(serverRow);
                    persistence.update(dataObject);
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception: Failed to toggle feed", e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
        }
    }
}
