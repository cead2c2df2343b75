/*
 * Manages the single Threat Analytics polling schedule and the related banner data. testConnection
 * checks an access token through ThreatManagementAPI. updateSchedule replaces the stored schedule
 * by calling deleteSchedule first and createSchedule second, and getAdvancedThreatBannerDetails
 * builds the banner JSON. The id of the current schedule is kept behind ThreatManagementAPI's
 * getter and updater rather than in this class, so each create or delete here is paired with an
 * update of that stored id. Failures are logged and rethrown as BaseStatusCode values from
 * PredefinedStatusCodes.
 */
package com.calvodex.ela.server.threat.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.sa.server.util.DBUtil;
import com.adventnet.taskengine.util.PersistenceUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.schedule.config.CalendarScheduleImpl;
import com.calvodex.ela.server.common.schedule.config.ELABaseScheduleImpl;
import com.calvodex.ela.server.common.schedule.config.PeriodicScheduleImpl;
import com.calvodex.ela.server.threat.action.ThreatAnalyticsPollTask;
import com.calvodex.ela.server.threat.data.ThreatAnalyticsDataHandler;
import com.zoho.za.dae.threat.ThreatManagementAPI;
import com.zoho.za.dae.threat.constants.ThreatServerStatus;

import java.io.IOException;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreatAnalyticsConfigHandler {

    public static final Logger LOGGER = Logger.getLogger(ThreatAnalyticsConfigHandler.class.getName());
    /**
     * Message bundle used only for the localized banner description and anchor text.
     */
    public static ProductBundle i18n = ProductBundle.getInstance();
    /**
     * Passed as the description of every schedule that createSchedule builds, whatever its type.
     */
    private static final String SERVER_SCHEDULE_DESCRIPTION = "Scheduler for polling ThreatAnalytics Feeds";

    public static JSONObject testConnection(String access_token) throws BaseStatusCode {
        try {
            // The JSON the API returns is handed back unchanged; only thrown exceptions are
            // translated.
            return ThreatManagementAPI.testThreatAnalyticsConnection(access_token);
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Exception: ", e);
            // IOException is caught first, so I/O failures report the feeds server as unavailable,
            // while every other exception is reported as a missing refresh token.
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FEEDS_SERVER_UNAVAILABLE);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception: ", e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.REFRESH_TOKEN_UNAVAILABLE);
        }
    }

    /**
     * Maps scheduleType to a schedule: 0 is hourly, 1 daily, 2 weekly and 3 none (returns null),
     * and any other value fails with INVALID_SCHEDULE_PARAMETERS. scheduleTimeMinutes counts
     * minutes from midnight for daily and weekly schedules, and only its minute-of-hour part is
     * used for hourly ones. All types share the name "ThreatAnalyticsServerSch" and run
     * ThreatAnalyticsPollTask.
     */
    private static Long createSchedule(int scheduleType, int scheduleTimeMinutes, Integer scheduleDayOfWeek) throws BaseStatusCode {
        try {
            String scheduleName = "ThreatAnalyticsServerSch";
            Long scheduleId;
            switch (scheduleType) {
                // default is written first but still matches only values other than 0 to 3. The
                // BaseStatusCode thrown here is not a DataAccessException, so the catch below does
                // not touch it.
                default:
                    LOGGER.log(Level.SEVERE, "Exception: Failed to create schedule for server");
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_SCHEDULE_PARAMETERS);
                case 3:
                    scheduleId = null;
                    break;
                case 1:
                    CalendarScheduleImpl calendarDailySchedule = new CalendarScheduleImpl(scheduleName, ThreatAnalyticsPollTask.class.getCanonicalName(), ThreatAnalyticsConfigHandler.SERVER_SCHEDULE_DESCRIPTION);
                    calendarDailySchedule.setRepeatFrequency(CalendarScheduleImpl.RepeatFrequency.DAILY);
                    calendarDailySchedule.setUnitsOfTime(ELABaseScheduleImpl.UnitofTime.MINUTES);
                    calendarDailySchedule.setTimeOfDay(scheduleTimeMinutes);
                    // Missed runs are not skipped here, unlike the TAXII server schedules, which
                    // pass true.
                    calendarDailySchedule.setSkipMissedSchedule(false);
                    calendarDailySchedule.createSchedule();

                    scheduleId = (Long) calendarDailySchedule.getScheduleId();
                    break;
                case 2:
                    CalendarScheduleImpl calendarWeeklySchedule = new CalendarScheduleImpl(scheduleName, ThreatAnalyticsPollTask.class.getCanonicalName(), ThreatAnalyticsConfigHandler.SERVER_SCHEDULE_DESCRIPTION);
                    calendarWeeklySchedule.setRepeatFrequency(CalendarScheduleImpl.RepeatFrequency.WEEKLY);
                    calendarWeeklySchedule.setUnitsOfTime(ELABaseScheduleImpl.UnitofTime.MINUTES);
                    // scheduleDayOfWeek is read only by the weekly case, so callers may pass null
                    // for other types.
                    calendarWeeklySchedule.setDayOfWeek(scheduleDayOfWeek);
                    calendarWeeklySchedule.setTimeOfDay(scheduleTimeMinutes);
                    calendarWeeklySchedule.setSkipMissedSchedule(false);
                    calendarWeeklySchedule.createSchedule();
                    scheduleId = (Long) calendarWeeklySchedule.getScheduleId();
                    break;
                case 0:
                    PeriodicScheduleImpl periodicSchedule = new PeriodicScheduleImpl(scheduleName, ThreatAnalyticsPollTask.class.getCanonicalName(), ThreatAnalyticsConfigHandler.SERVER_SCHEDULE_DESCRIPTION);
                    periodicSchedule.setUnitsOfTime(ELABaseScheduleImpl.UnitofTime.HOURS);
                    periodicSchedule.setTimePeriod(1L);
                    Calendar calendar = Calendar.getInstance();
                    // Picks the next future time at the requested minute. Example:
                    // scheduleTimeMinutes 605 gives minute 5. At 14:20 the start becomes 15:05:00,
                    // at 14:03 it stays 14:05:00, and at exactly 14:05 the >= moves it to
                    // 15:05:00.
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
            // Only persistence failures raised while building the schedule reach this point.
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SCHEDULE_CREATION_FAILED);
        }
    }

    /*Removes the stored analytics schedule, if any, together with its task entries*/
    private static void deleteSchedule() throws BaseStatusCode {
        try {
            // The stored id is cleared only after removeSchedule succeeds. Any failure, including
            // one from the id lookup, becomes SQL_PROBLEM.
            Long scheduleId = ThreatManagementAPI.getThreatAnalyticsScheduleID();
            if (scheduleId != null) {
                removeSchedule(scheduleId);
                ThreatManagementAPI.updateThreatAnalyticsScheduleID(null);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception: Failed to delete threat schedule", e);
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
        }
    }

    /*Removes the schedule with this id together with its task entries*/
    private static void removeSchedule(Long scheduleId) throws Exception {
        // The schedule's name is read first because its task rows are matched by TASK_NAME equal
        // to that name, and the criteria is built from it before the schedule itself is removed.
        DataObject dataObject = PersistenceUtil.getSchedule(scheduleId);
        Criteria criteria = new Criteria(Column.getColumn("TaskEngine_Task", "TASK_NAME"), dataObject.getFirstValue("Schedule", "SCHEDULE_NAME"), QueryConstants.EQUAL);
        PersistenceDBUtil.getScheduler().removeSchedule(scheduleId);
        DBUtil.deleteExistingRows("TaskEngine_Task", criteria);
    }

    /**
     * Callers pass the full new settings. The old schedule is always dropped first, so a disabled
     * update or a failed create leaves no schedule stored.
     */
    public static void updateSchedule(boolean isScheduleEnabled, int scheduleType, int scheduleTimeMinutes, Integer scheduleDayOfWeek) throws BaseStatusCode {
        deleteSchedule(); //Delete the old schedule irrespective of enabled or not
        if (isScheduleEnabled) {
            Long newScheduleId = null;
            try {
                newScheduleId = createSchedule(scheduleType, scheduleTimeMinutes, scheduleDayOfWeek);
                // For type 3, createSchedule returns null, so null is stored as the schedule id.
                ThreatManagementAPI.updateThreatAnalyticsScheduleID(newScheduleId);
            } catch (Exception e) {
                // Rollback removes the newly created schedule, if any, and then whatever schedule
                // id is stored at this point. If the latter fails, its 7430 is thrown instead of
                // the one below.
                if (newScheduleId != null) {
                    try {
                        removeSchedule(newScheduleId);
                    } catch (Exception ex) {
                        LOGGER.log(Level.SEVERE, "Exception: Failed to delete threat schedule", ex);
                    }
                }
                deleteSchedule();
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
            }
        } else {
            //schedule disabled
            try {
                // Only the disabled branch writes a status; the enabled branch leaves the stored
                // status as it is.
                ThreatManagementAPI.updateThreatAnalyticsScheduleStatus(ThreatServerStatus.DISABLED);
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception: Failed to update threat schedule status", e);
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM);
            }
        }
    }

    /**
     * Returns {"BANNER": false} when the banner should not show. Otherwise it returns the flag
     * together with the icon class, the localized description, the settings link and the anchor
     * text.
     */
    public static JSONObject getAdvancedThreatBannerDetails() throws JSONException
    {
        JSONObject banner = new JSONObject();

        try {
            if(ThreatAnalyticsDataHandler.showThreatAnalyticsBanner())
            {
                banner.put("BANNER", true);
                banner.put("BANNERICONCLASS", "ela-inline-icon icn-alert-user-info");
                banner.put("BANNERDESC", ThreatAnalyticsConfigHandler.i18n.getString("eventlog.report.banner.advancedthreatanalyticsdesc"));
                banner.put("BANNERLINKURL", "/event/index2.do?tab=system&url=emberapp#/settings/threatmanagement/advanced-threat-analytics");
                banner.put("BANNERANCHOR", ThreatAnalyticsConfigHandler.i18n.getString("ads.common.text.click"));
            }
            else
            {
                banner.put("BANNER", false);
            }
        } catch(JSONException e) {
            // A JSONException while filling the banner falls back to BANNER false, and keys
            // already put stay in the object. A failure of this put itself escapes as the declared
            // JSONException.
            banner.put("BANNER", false);
        }

        return banner;
    }
}
