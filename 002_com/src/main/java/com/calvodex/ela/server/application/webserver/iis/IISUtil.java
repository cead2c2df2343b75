package com.calvodex.ela.server.application.webserver.iis;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.ela.server.application.webserver.iis.constants.IISApplicationConstants;
import com.calvodex.ela.server.common.application.ApplicationConstants;
import com.calvodex.ela.server.common.application.util.ApplicationUtil;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.io.file.pattern.DynamicPattern;
import com.calvodex.ela.server.common.io.file.pattern.PatternUtils;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.schedule.application.webserver.IISScheduler;
import com.calvodex.ela.server.common.schedule.config.ScheduleUtil;
import com.calvodex.ela.server.importlog.datasource.FormatUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IIS web servers configured for log collection. Each is an IIS application of a device
 * (AppResources, APPID), a WebServerConfiguration row (WEBSERVER_ID, APPID, credential, schedule,
 * time zone, monitor interval, number of sites) and an IISApplicationInfo row whose APPID is the
 * id its configured sites (IISConfiguredSites) are kept under. The state of the discovery of a
 * server's sites is kept by device name in IISDiscoveryStatus.
 */
public class IISUtil {

    private static final Logger LOGGER = Logger.getLogger(IISUtil.class.getName());

    private static final String SERVERS = "WebServerConfiguration";
    private static final String INFO = "IISApplicationInfo";
    private static final String DISCOVERY_STATUS = "IISDiscoveryStatus";
    private static final String IIS_FORMAT = "iis_w3cweb";

    /**
     * Discovery status of a server whose discovery has not been asked for yet.
     */
    private static final long NOT_DISCOVERED = 16145L;

    private static Criteria equal(String table, String column, Object value) {
        return new Criteria(Column.getColumn(table, column), value, QueryConstants.EQUAL);
    }

    private static Row getServerRow(Long webServerId) throws DataAccessException {
        return PersistenceDBUtil.getPersistence().get(SERVERS, equal(SERVERS, "WEBSERVER_ID", webServerId)).getFirstRow(SERVERS);
    }

    private static Object getServerValue(Long webServerId, String column) throws DataAccessException {
        Row server = getServerRow(webServerId);
        return server == null ? null : server.get(column);
    }

    /**
     * The IIS application of the device, added when it has none.
     */
    public static Long addAndGetIISAppId(Long deviceId) throws Exception {
        return ApplicationUtil.addAndGetAppId(deviceId, FormatUtil.getReportID(IIS_FORMAT), false);
    }

    public static Long addAndGetWebServerId(Long appId, HostCredential credential, long monitorInterval, String timeZone, Long credentialSource) throws Exception {
        return addAndGetWebServerId(appId, credential, monitorInterval, timeZone, credentialSource, false);
    }

    /**
     * The web server of the IIS application, added when there is none: a given credential is
     * stored, and a collection schedule every monitorInterval minutes is made (and run at once
     * when asked).
     */
    public static Long addAndGetWebServerId(Long appId, HostCredential credential, long monitorInterval, String timeZone, Long credentialSource,
                                            boolean runNow) throws Exception {
        Row existing = PersistenceDBUtil.getPersistence().get(SERVERS, equal(SERVERS, "APPID", appId)).getFirstRow(SERVERS);
        if (existing != null) {
            return (Long) existing.get("WEBSERVER_ID");
        }
        Long credentialId = null;
        if (credential != null && IISApplicationConstants.CONFIGURED_CREDENTIAL.equals(credentialSource)) {
            new HostCredentialHandler().createNewCredentialEntry(credential, false);
            credentialId = credential.getCredentialID();
        }
        DataObject scheduleDO = ScheduleUtil.getNewScheduleDO(getScheduleParamsJson(monitorInterval, appId), TechnicianUtil.getDefaultAdminUserID(),
                ResourceBundleMgr.getInstance().getLocale());
        PersistenceDBUtil.getScheduler().updateSchedule(scheduleDO);
        Long scheduleId = (Long) scheduleDO.getFirstRow("ELATableExportSchedules").get("SCHEDULE_ID");

        DataObject dataObject = new WritableDataObject();
        Row server = new Row(SERVERS);
        DataAccess.generateValues(server);
        server.set("APPID", appId);
        server.set("CREDENTIAL_ID", credentialId);
        server.set("CREDENTIAL_SOURCE_ID", credentialSource);
        server.set("SCHEDULE_ID", scheduleId);
        server.set("TIME_ZONE", timeZone);
        server.set("MONITOR_INTERVAL", monitorInterval);
        server.set("NUMBER_OF_SITES", 0L);
        dataObject.addRow(server);
        PersistenceDBUtil.getPersistence().add(dataObject);
        if (runNow) {
            new IISScheduler().executeSchedule(scheduleId);
        }
        return (Long) server.get("WEBSERVER_ID");
    }

    /**
     * The id the server's configured sites are kept under, made when the server has none.
     */
    public static Long addAndGetIISUniqueId(Long webServerId) throws DataAccessException {
        Row info = PersistenceDBUtil.getPersistence().get(INFO, equal(INFO, "WEBSERVER_ID", webServerId)).getFirstRow(INFO);
        if (info != null) {
            return (Long) info.get("APPID");
        }
        DataObject dataObject = new WritableDataObject();
        info = new Row(INFO);
        DataAccess.generateValues(info);
        info.set("WEBSERVER_ID", webServerId);
        info.set("IS_CONFIG_LOG_COLLECTION_ENABLED", false);
        dataObject.addRow(info);
        PersistenceDBUtil.getPersistence().add(dataObject);
        return (Long) info.get("APPID");
    }

    public static Long getAppidFromWebServerId(Long webServerId) throws DataAccessException {
        return (Long) getServerValue(webServerId, "APPID");
    }

    public static Long getScheduleIdFromWebServerId(Long webServerId) throws DataAccessException {
        return (Long) getServerValue(webServerId, "SCHEDULE_ID");
    }

    public static Long getCredentialIdFromWebServerId(Long webServerId) throws DataAccessException {
        return (Long) getServerValue(webServerId, "CREDENTIAL_ID");
    }

    public static String getTimeZone(Long webServerId) throws DataAccessException {
        return (String) getServerValue(webServerId, "TIME_ZONE");
    }

    public static Long getNumberOfSites(Long webServerId) throws DataAccessException {
        Object sites = getServerValue(webServerId, "NUMBER_OF_SITES");
        return sites == null ? 0L : ((Number) sites).longValue();
    }

    public static void setNumberOfSites(Long webServerId, Long numberOfSites) throws DataAccessException {
        DataObject dataObject = PersistenceDBUtil.getPersistence().get(SERVERS, equal(SERVERS, "WEBSERVER_ID", webServerId));
        Row server = dataObject.getFirstRow(SERVERS);
        if (server != null) {
            server.set("NUMBER_OF_SITES", numberOfSites);
            dataObject.updateRow(server);
            PersistenceDBUtil.getPersistence().update(dataObject);
        }
    }

    /**
     * The log collection status of the IIS application (ApplicationConstants ENABLED or DISABLED).
     */
    public static Long getStatus(Long appId) throws DataAccessException {
        Object status = PersistenceDBUtil.getPersistence().get("AppResources", equal("AppResources", "APPID", appId))
                .getFirstValue("AppResources", "LOG_COLLECTION_STATUS");
        return status == null ? null : ((Number) status).longValue();
    }

    /**
     * Enables or disables log collection of the IIS applications.
     */
    public static void setStatus(Long[] appIds, boolean enable) throws DataAccessException {
        DataObject dataObject = PersistenceDBUtil.getPersistence().get("AppResources", new Criteria(Column.getColumn("AppResources", "APPID"), appIds, QueryConstants.IN));
        Iterator rows = dataObject.getRows("AppResources");
        while (rows.hasNext()) {
            Row row = (Row) rows.next();
            row.set("LOG_COLLECTION_STATUS", enable ? ApplicationConstants.ENABLED : ApplicationConstants.DISABLED);
            dataObject.updateRow(row);
        }
        PersistenceDBUtil.getPersistence().update(dataObject);
    }

    /**
     * The web server of the device's IIS application.
     */
    public static Long getWebserverIdFromDeviceName(String deviceName) throws DataAccessException {
        SelectQuery query = new SelectQueryImpl(Table.getTable(SERVERS));
        query.addJoin(new Join(SERVERS, "AppResources", new String[] {"APPID"}, new String[] {"APPID"}, Join.INNER_JOIN));
        query.addJoin(new Join("AppResources", "Hosts", new String[] {"HOSTID"}, new String[] {"HOST_ID"}, Join.INNER_JOIN));
        query.addSelectColumn(Column.getColumn(SERVERS, "*"));
        query.setCriteria(new Criteria(Column.getColumn("Hosts", "HOST_NAME"), deviceName, QueryConstants.EQUAL, false));
        DataObject dataObject = PersistenceDBUtil.getPersistence().get(query);
        return dataObject.isEmpty() ? null : (Long) dataObject.getFirstValue(SERVERS, "WEBSERVER_ID");
    }

    /**
     * The stored credential of the server, else the device's own.
     */
    public static HostCredential getCredential(Long credentialId, Long deviceId) throws DataAccessException {
        return credentialId != null ? HostCredentialHandler.getELACredential(credentialId) : HostCredentialHandler.getDeviceCredential(deviceId);
    }

    public static Long getDeviceIdFromWebserverId(Long webServerId) throws DataAccessException {
        Long appId = getAppidFromWebServerId(webServerId);
        return appId == null ? null : ApplicationUtil.getDeviceIDFromAPPID(appId);
    }

    public static ArrayList<Long> getDeviceIdArrayFromWebserverIdArray(Long[] webServerIds) throws DataAccessException {
        ArrayList<Long> deviceIds = new ArrayList<Long>();
        for (Long webServerId : webServerIds) {
            Long deviceId = getDeviceIdFromWebserverId(webServerId);
            if (deviceId != null) {
                deviceIds.add(deviceId);
            }
        }
        return deviceIds;
    }

    /**
     * 1 for logs rotated by time (Hourly, Daily, Weekly, Monthly), whose current file name follows
     * from the date; 2 for logs rotated by size.
     */
    public static int getRotationType(String rollover) {
        if ("Hourly".equals(rollover) || "Daily".equals(rollover) || "Weekly".equals(rollover) || "Monthly".equals(rollover)) {
            return 1;
        }
        return 2;
    }

    /**
     * The current file name of a dated pattern in the time zone.
     */
    public static String generateNewFileName(String pattern, String timeZoneId) throws BaseStatusCode {
        return PatternUtils.generateNewFileName(new DynamicPattern(pattern, TimeZone.getTimeZone(timeZoneId)), null, Locale.ENGLISH);
    }

    /**
     * The newest file of a log rotated by size can only be told by listing the server's log
     * folder, which happens at the first collection; null here, so the format's first file name
     * is used.
     */
    public static String getFileNameForMaxSize(String directory, Long formatId, String deviceName, Long webServerId) {
        LOGGER.log(Level.FINE, "Size rotated log of {0} in {1} starts at the first file", new Object[] {deviceName, directory});
        return null;
    }

    /**
     * The log files of the server's sites that use local time follow its new time zone.
     */
    public static void updateFileInfoAfterTimeZoneUpdate(Long webServerId, String timeZone) throws DataAccessException {
        SelectQuery query = new SelectQueryImpl(Table.getTable(INFO));
        query.addJoin(new Join(INFO, "IISConfiguredSites", new String[] {"APPID"}, new String[] {"APPID"}, Join.INNER_JOIN));
        query.addJoin(new Join("IISConfiguredSites", "IISLogFIleInfo", new String[] {"SITE_ID"}, new String[] {"SITE_ID"}, Join.INNER_JOIN));
        query.addJoin(new Join("IISLogFIleInfo", "ELADynamicPatterns", new String[] {"PATTERN_ID"}, new String[] {"PATTERN_ID"}, Join.INNER_JOIN));
        query.addSelectColumn(Column.getColumn("ELADynamicPatterns", "*"));
        query.setCriteria(equal(INFO, "WEBSERVER_ID", webServerId).and(equal("IISLogFIleInfo", "USE_LOCAL_TIME", true)));
        DataObject patterns = PersistenceDBUtil.getPersistence().get(query);
        Iterator rows = patterns.getRows("ELADynamicPatterns");
        while (rows.hasNext()) {
            Row pattern = (Row) rows.next();
            pattern.set("TIME_ZONE", timeZone);
            patterns.updateRow(pattern);
        }
        PersistenceDBUtil.getPersistence().update(patterns);
    }

    /**
     * The schedule request of a server's collection: every monitorInterval minutes by
     * IISScheduler. A null uniqueId leaves out the display name, for an update.
     */
    public static JSONObject getScheduleParamsJson(long monitorInterval, Long uniqueId) throws JSONException {
        JSONObject request = new JSONObject();
        if (uniqueId != null) {
            request.put("SCHEDULE_DISPLAY_NAME", "IISSchedule_" + uniqueId);
        }
        request.put("SCHEDULE_CLASS", IISScheduler.class.getCanonicalName());
        request.put("FREQUENCY", ScheduleUtil.Frequency.EVERY.getValue());
        JSONObject time = new JSONObject();
        time.put("EVERY_MINUTES", monitorInterval);
        time.put("TYPE", 0);
        request.put("TIME", time);
        return request;
    }

    /**
     * Sets the monitor interval (MONITOR_INTERVAL minutes) of the server (WEBSERVER_ID) and its
     * schedule.
     */
    public static void updateMonitorInterval(JSONObject request, ResponseBuilder response) throws Exception {
        Long webServerId = request.getLong("WEBSERVER_ID");
        long monitorInterval = request.getLong("MONITOR_INTERVAL");
        DataObject dataObject = PersistenceDBUtil.getPersistence().get(SERVERS, equal(SERVERS, "WEBSERVER_ID", webServerId));
        Row server = dataObject.getFirstRow(SERVERS);
        if (server == null) {
            response.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
            return;
        }
        Object scheduleId = server.get("SCHEDULE_ID");
        DataObject export = PersistenceDBUtil.getPersistence().get("ELATableExportSchedules", equal("ELATableExportSchedules", "SCHEDULE_ID", scheduleId));
        if (!export.isEmpty()) {
            JSONObject scheduleRequest = getScheduleParamsJson(monitorInterval, null);
            scheduleRequest.put("EXPORT_ID", export.getFirstValue("ELATableExportSchedules", "EXPORT_ID"));
            PersistenceDBUtil.getScheduler().updateSchedule(ScheduleUtil.getUpdatedScheduleDO(scheduleRequest));
        }
        server.set("MONITOR_INTERVAL", monitorInterval);
        dataObject.updateRow(server);
        PersistenceDBUtil.getPersistence().update(dataObject);
        response.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
    }

    /**
     * The discovery status of the device's sites: 16145 before any discovery, 16146 while it runs,
     * 0 when done, 16130 when it failed.
     */
    public static Long getDiscoveryStatus(String deviceName) throws DataAccessException {
        Object status = PersistenceDBUtil.getPersistence().get(DISCOVERY_STATUS, new Criteria(Column.getColumn(DISCOVERY_STATUS, "DEVICE_NAME"), deviceName, QueryConstants.EQUAL, false))
                .getFirstValue(DISCOVERY_STATUS, "STATUS");
        return status == null ? NOT_DISCOVERED : ((Number) status).longValue();
    }

    public static BaseStatusCode getDiscoveryStatus(JSONObject request) throws DataAccessException, JSONException {
        return BaseStatusCode.getBaseStatusCode(getDiscoveryStatus(request.getString("DEVICE_NAME")));
    }

    public static void updateDiscoveryStatus(long status, JSONObject request) throws DataAccessException, JSONException {
        String deviceName = request.getString("DEVICE_NAME");
        DataObject dataObject = PersistenceDBUtil.getPersistence().get(DISCOVERY_STATUS, new Criteria(Column.getColumn(DISCOVERY_STATUS, "DEVICE_NAME"), deviceName, QueryConstants.EQUAL, false));
        Row row = dataObject.getFirstRow(DISCOVERY_STATUS);
        if (row == null) {
            row = new Row(DISCOVERY_STATUS);
            row.set("DEVICE_NAME", deviceName);
            row.set("STATUS", status);
            dataObject.addRow(row);
            PersistenceDBUtil.getPersistence().add(dataObject);
        } else {
            row.set("STATUS", status);
            dataObject.updateRow(row);
            PersistenceDBUtil.getPersistence().update(dataObject);
        }
    }

    private static JSONObject describe(Long webServerId, Row server) throws DataAccessException, JSONException {
        JSONObject details = new JSONObject();
        Long appId = (Long) server.get("APPID");
        Long deviceId = ApplicationUtil.getDeviceIDFromAPPID(appId);
        details.put("WEBSERVER_ID", webServerId);
        details.put("APPID", appId);
        details.put("DEVICE_ID", deviceId);
        details.put("DEVICE_NAME", PersistenceDBUtil.getPersistence().get("Hosts", equal("Hosts", "HOST_ID", deviceId)).getFirstValue("Hosts", "HOST_NAME"));
        details.put("TIME_ZONE", server.get("TIME_ZONE"));
        details.put("MONITOR_INTERVAL", server.get("MONITOR_INTERVAL"));
        details.put("NUMBER_OF_SITES", getNumberOfSites(webServerId));
        details.put("CREDENTIAL_SOURCE_ID", server.get("CREDENTIAL_SOURCE_ID"));
        details.put("STATUS", getStatus(appId));
        return details;
    }

    /**
     * The server's settings, with the user name of its stored credential.
     */
    public static void getServerDetails(Long webServerId, ResponseBuilder response) throws DataAccessException, JSONException {
        Row server = getServerRow(webServerId);
        if (server == null) {
            response.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            return;
        }
        JSONObject details = describe(webServerId, server);
        Long credentialId = (Long) server.get("CREDENTIAL_ID");
        if (credentialId != null) {
            HostCredential credential = HostCredentialHandler.getELACredential(credentialId);
            details.put("USERNAME", credential == null ? null : credential.getUserName());
        }
        response.setResponse(details);
    }

    /**
     * The server's settings with its configured sites (SITE_NAME, SITE_TYPE, STATUS).
     */
    public static JSONObject getSummaryInfo(Long webServerId) throws DataAccessException, JSONException {
        Row server = getServerRow(webServerId);
        if (server == null) {
            return new JSONObject();
        }
        JSONObject summary = describe(webServerId, server);
        JSONArray sites = new JSONArray();
        DataObject configured = PersistenceDBUtil.getPersistence().get("IISConfiguredSites", equal("IISConfiguredSites", "APPID", addAndGetIISUniqueId(webServerId)));
        Iterator rows = configured.getRows("IISConfiguredSites");
        while (rows.hasNext()) {
            Row site = (Row) rows.next();
            JSONObject siteJson = new JSONObject();
            siteJson.put("SITE_ID", site.get("SITE_ID"));
            siteJson.put("SITE_NAME", site.get("SITE_NAME"));
            siteJson.put("SITE_TYPE", site.get("SITE_TYPE"));
            siteJson.put("STATUS", site.get("STATUS"));
            sites.put(siteJson);
        }
        summary.put("SITES", sites);
        return summary;
    }

    /**
     * Log collection status of the servers asked for (WEBSERVER_ID, one or a list), by server id.
     */
    public static JSONObject getServerStatus(JSONObject request) throws DataAccessException, JSONException {
        JSONObject statuses = new JSONObject();
        JSONArray ids = request.optJSONArray("WEBSERVER_ID");
        if (ids == null) {
            ids = new JSONArray().put(request.getLong("WEBSERVER_ID"));
        }
        for (int index = 0; index < ids.length(); index++) {
            Long webServerId = ids.getLong(index);
            Long appId = getAppidFromWebServerId(webServerId);
            statuses.put(String.valueOf(webServerId), appId == null ? JSONObject.NULL : getStatus(appId));
        }
        return statuses;
    }
}
