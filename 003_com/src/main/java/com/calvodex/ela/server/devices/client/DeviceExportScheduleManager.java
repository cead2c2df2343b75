/*
 * Handles scheduled device exports: saving a schedule with its selected hosts and host groups,
 * reading it back, enabling or disabling it, and deleting it. Hosts and groups are stored as
 * mapping rows in ExportSchedule2Hosts and ExportSchedule2HostGroup, keyed by EXPORT_ID. A save
 * first normalises the weekday options. It then either updates an existing schedule, replacing all
 * its mappings, or builds a new one through TableScheduleUtil. Updates, enabling, disabling and
 * deletion all pass through checkUserAccess, which admits administrators and the schedule's
 * author.
 */
package com.calvodex.ela.server.devices.client;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.export.utils.TableScheduleUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.schedule.config.ScheduleUtil;
import com.calvodex.ela.server.devices.schedule.DeviceTableScheduleTask;
import com.calvodex.ela.server.reports.utils.ReportsUtil;

import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceExportScheduleManager {

    private static final Logger LOGGER = Logger.getLogger(DeviceExportScheduleManager.class.getName());

    /**
     * A request carrying data.EXPORT_ID updates that schedule, and one without it creates a new
     * schedule for userId. The result is always 0; problems surface as exceptions.
     */
    public static int addOrUpdateSchedule(JSONObject reqJsonObject, Long userId) throws JSONException, BaseStatusCode, DataAccessException {
        JSONObject data = reqJsonObject.getJSONObject("data");
        JSONObject scheduleDetails = data.getJSONObject("SCHEDULE_REQUEST_PARAMS");
        JSONObject additionalParams = scheduleDetails.getJSONObject("ADDITIONAL_PARAMS_STR");
        // Choosing weekdays makes the schedule weekly. The computed weekday value becomes
        // TIME.DAY_OF_WEEK, and FREQUENCY is set to the WEEKLY ordinal, replacing the frequency
        // the client sent. The JSON is edited in place, so createSchedule and updateSchedule see
        // the change.
        if (additionalParams.has("RUN_ON_WEEKDAYS")) { //no i18n
            int daysOfWeekValue = ScheduleUtil.setWeekDaysParams(additionalParams);
            LOGGER.log(Level.FINE, "Setting days of week : {0}", daysOfWeekValue);
            scheduleDetails.put("FREQUENCY", TableScheduleUtil.Frequency.WEEKLY.ordinal());
            JSONObject timeJSON = scheduleDetails.getJSONObject("TIME");
            timeJSON.put("DAY_OF_WEEK", daysOfWeekValue); //no i18n
            scheduleDetails.put("TIME", timeJSON);
        }
        if (data.has("EXPORT_ID")) {
            // A caller who is not an administrator or the author gets ACCESS_DENIED before
            // anything is written.
            if (!checkUserAccess(userId, data.getLong("EXPORT_ID"))) {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
            }
            updateSchedule(data);
        } else {
            createSchedule(reqJsonObject, userId);
        }
        return 0;
    }

    private static void createSchedule(JSONObject reqJsonObject, Long userID) throws JSONException, BaseStatusCode, DataAccessException {
        JSONObject data = reqJsonObject.getJSONObject("data");
        JSONObject scheduleDetails = data.getJSONObject("SCHEDULE_REQUEST_PARAMS");
        // Fixed table and request identifiers and the DeviceTableScheduleTask class name are
        // stamped onto the request before the generic schedule builder runs. The locale is always
        // English.
        scheduleDetails.put("TABLE_ID", 8000);
        scheduleDetails.put("REQ_UNIQUE_ID", 1L);
        scheduleDetails.put("SCHEDULE_CLASS", DeviceTableScheduleTask.class.getCanonicalName());
        DataObject scheduleDO = TableScheduleUtil.getNewScheduleDO(scheduleDetails, userID, Locale.ENGLISH);
        // Mapping rows join the same DataObject before it is persisted, so the schedule and its
        // hosts and groups go out in one update.
        createReportProfile(data, scheduleDO);
        PersistenceDBUtil.getPersistence().update(scheduleDO);
    }

    /**
     * EXPORT_ID is read from the top level of the request, not from a data object.
     */
    public static int getScheduleDetails(TimeZone timeZone, JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException, DataAccessException, BaseStatusCode {
        Long exportID = reqJsonObject.getLong("EXPORT_ID");

        responseBuilder.addKeyPair("SCHEDULE_DETAILS", TableScheduleUtil.getScheduleInfo(exportID, timeZone));
        JSONObject reportDetails = getReportDetails(exportID);
        responseBuilder.addKeyPair("REPORT_DETAILS", reportDetails);
        return 0;
    }

    private static JSONObject getReportDetails(Long exportID) throws DataAccessException, JSONException {
        JSONObject reportDetails = new JSONObject();

        // Both mapping tables are left-joined, so a schedule without hosts or groups still matches
        // and yields empty arrays.
        SelectQueryImpl query = new SelectQueryImpl(Table.getTable("ELATableExportSchedules"));
        query.addSelectColumn(Column.getColumn(null, "*"));
        query.addJoin(new Join("ELATableExportSchedules", "ExportSchedule2Hosts", new String[]{"EXPORT_ID"}, new String[]{"EXPORT_ID"}, Join.LEFT_JOIN));
        query.addJoin(new Join("ELATableExportSchedules", "ExportSchedule2HostGroup", new String[]{"EXPORT_ID"}, new String[]{"EXPORT_ID"}, Join.LEFT_JOIN));
        query.setCriteria(new Criteria(Column.getColumn("ELATableExportSchedules", "EXPORT_ID"), exportID, QueryConstants.EQUAL));

        DataObject doo = PersistenceDBUtil.getPersistence().get(query);

        Iterator<?> hIT = doo.getRows("ExportSchedule2Hosts");
        JSONArray hosts = new JSONArray();
        while (hIT.hasNext()) {
            Row r = (Row) hIT.next();
            hosts.put((Long) r.get("HOST_ID"));
        }
        reportDetails.put("SELECTED_HOSTS", hosts);
        Iterator<?> gIT = doo.getRows("ExportSchedule2HostGroup");
        JSONArray groups = new JSONArray();
        while (gIT.hasNext()) {
            Row r = (Row) gIT.next();
            groups.put((Long) r.get("GROUP_ID"));
        }
        reportDetails.put("SELECTED_HOSTGROUPS", groups);
        // The same arrays are published under both key styles before
        // ReportsUtil.setHostViewDetails receives the object.
        reportDetails.put("selectedDevices", hosts);
        reportDetails.put("selectedGroups", groups);
        ReportsUtil.setHostViewDetails(reportDetails);
        // groupEditCount and deviceDisplayText are not set in this method before
        // setHostViewDetails runs. JSONObject.get throws JSONException when either key is absent.
        reportDetails.put("SELECTED_GROUPBASEDHOST_COUNT", reportDetails.get("groupEditCount"));
        reportDetails.put("SELECTED_HOSTS_GROUPS_DISPLAYTEXT", reportDetails.get("deviceDisplayText"));
        return reportDetails;
    }

    private static void updateSchedule(JSONObject data) throws JSONException, DataAccessException, BaseStatusCode {
        JSONObject scheduleDetails = data.getJSONObject("SCHEDULE_REQUEST_PARAMS");
        DataObject doo = TableScheduleUtil.getUpdatedScheduleDO(scheduleDetails);
        // Host and group mappings are swapped before the single persistence update of the rebuilt
        // schedule.
        updateReportProfile(data, doo);
        PersistenceDBUtil.getPersistence().update(doo);
    }

    private static void updateReportProfile(JSONObject data, DataObject doo) throws JSONException, DataAccessException {
        // Replacement is delete-then-insert. Old mappings are deleted directly in the database,
        // while new ones are only added to doo and are stored by the caller's update.
        removeReportProfiles(data);
        createReportProfile(data, doo);
    }

    private static void removeReportProfiles(JSONObject data) throws JSONException, DataAccessException {
        Long exportID = data.getLong("EXPORT_ID");
        PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn("ExportSchedule2Hosts", "EXPORT_ID"), exportID, QueryConstants.EQUAL));
        PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn("ExportSchedule2HostGroup", "EXPORT_ID"), exportID, QueryConstants.EQUAL));
    }

    /**
     * Reads SELECTED_HOSTS and SELECTED_HOSTGROUPS from data.SCHEDULE_REPORT_PARAMS and adds one
     * mapping row per entry. Every row points at the EXPORT_ID of the first schedule row in doo.
     * Empty arrays add no rows, and duplicate ids add duplicate rows.
     */
    private static void createReportProfile(JSONObject data, DataObject doo) throws DataAccessException, JSONException {
        JSONObject reportDetails = data.getJSONObject("SCHEDULE_REPORT_PARAMS");
        Row exportRow = doo.getFirstRow("ELATableExportSchedules");
        Long profileID = (Long) exportRow.get("EXPORT_ID");
        JSONArray hosts = reportDetails.getJSONArray("SELECTED_HOSTS");
        for (int i = 0; i < hosts.length(); i++) {
            Row mapRow = new Row("ExportSchedule2Hosts");
            mapRow.set("EXPORT_ID", profileID);
            mapRow.set("HOST_ID", hosts.getLong(i));
            doo.addRow(mapRow);
        }
        JSONArray hostGroup = reportDetails.getJSONArray("SELECTED_HOSTGROUPS");
        for (int i = 0; i < hostGroup.length(); i++) {
            Row mapRow = new Row("ExportSchedule2HostGroup");
            mapRow.set("EXPORT_ID", profileID);
            mapRow.set("GROUP_ID", hostGroup.getLong(i));
            doo.addRow(mapRow);
        }
    }

    public static int enableDisableScheduledReports(JSONObject reqJsonObject, Long userId) throws JSONException, BaseStatusCode {
        JSONObject data = (JSONObject) reqJsonObject.get("data");
        JSONArray exportIDs = (JSONArray) data.get("exportIDs");
        // Every id is checked before ACTION is applied, so one refused id stops the whole batch.
        checkUserAccess(userId, exportIDs);
        TableScheduleUtil.enableDisableSchedule(exportIDs, data.getBoolean("ACTION"));
        return 0;
    }

    public static int deleteScheduledReports(JSONObject reqJsonObject, Long userId) throws JSONException, BaseStatusCode {
        JSONObject data = (JSONObject) reqJsonObject.get("data");
        LOGGER.log(Level.INFO, " Going to delete scheduled reports data ::: " + data.toString());
        JSONArray exportIDs = (JSONArray) data.get("exportIDs");
        // As with enabling, all ids pass the access check before any schedule is deleted.
        checkUserAccess(userId, exportIDs);
        TableScheduleUtil.deleteExportSchedule(exportIDs);
        return 0;
    }

    /**
     * Ids are checked in order, and ACCESS_DENIED is thrown at the first refused one; an empty
     * array passes.
     */
    private static void checkUserAccess(long userId, JSONArray exportIDs) throws JSONException, BaseStatusCode {
        for (int i = 0; i < exportIDs.length(); i++) {
            if (!checkUserAccess(userId, exportIDs.getLong(i))) {
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
            }
        }
    }

    /**
     * Administrators pass without a database read. Others pass only when exactly one row matches
     * both the export id and AUTHOR equal to userId. For example, user 5 asking about export 12,
     * authored by user 7, counts 0 and is refused.
     */
    private static boolean checkUserAccess(long userId, long exportId) {
        if (TechnicianUtil.isAdministrator(userId)) {
            return true;
        }
        Criteria criteria = new Criteria(Column.getColumn("ELATableExportSchedules", "EXPORT_ID"), exportId, QueryConstants.EQUAL);
        criteria = criteria.and(new Criteria(Column.getColumn("ELATableExportSchedules", "AUTHOR"), userId, QueryConstants.EQUAL));
        if (DBUtil.getCountInt("ELATableExportSchedules", criteria) == 1) {
            return true;
        }
        return false;
    }
}
