/*
 * Persists MySQL log-collection settings in two forms: discovered servers awaiting setup, and
 * configured servers tied to a device, an application entry, a schedule and a credential.
 * Configuring or updating first validates the request through hasError, which checks each enabled
 * log file's path and whether an import protocol handler can be resolved for it; only then are
 * rows written. Every server links to its MySQLLogInfo rows (one per enabled error or general log)
 * through a mapping table, so deletes collect the LOG_IDs first and remove those rows separately.
 * A configured server's collection runs on a MySQLScheduler schedule whose interval lives in both
 * the schedule and the server row.
 */
package com.calvodex.ela.server.application.mysqlserver.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.application.ApplicationStatusHolder;
import com.calvodex.ela.server.application.mysqlserver.constants.MySQLDeviceType;
import com.calvodex.ela.server.application.mysqlserver.constants.MySQLLogSource;
import com.calvodex.ela.server.application.mysqlserver.constants.MySQLLogType;
import com.calvodex.ela.server.application.mysqlserver.constants.MySQLServerConstants;
import com.calvodex.ela.server.application.mysqlserver.data.MySQLDiscoveryInput;
import com.calvodex.ela.server.application.mysqlserver.data.MySQLProperties;
import com.calvodex.ela.server.application.mysqlserver.schedule.MySQLScheduler;
import com.calvodex.ela.server.application.mysqlserver.util.MySQLUtil;
import com.calvodex.ela.server.common.application.ApplicationConstants;
import com.calvodex.ela.server.common.application.util.ApplicationUtil;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.credential.BaseCredential;
import com.calvodex.ela.server.common.credential.BaseCredentialHandler;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.schedule.config.ScheduleUtil;
import com.calvodex.ela.server.common.util.TimeZoneUtil;
import com.calvodex.ela.server.importlog.ImportFile;
import com.calvodex.ela.server.importlog.ImportUtils;
import com.calvodex.ela.server.importlog.LogProperties;
import com.calvodex.ela.server.importlog.datasource.FormatUtil;
import com.calvodex.ela.server.importlog.protocols.ImportProtocolBean;
import com.calvodex.ela.server.importlog.protocols.ImportProtocolUtils;
import com.calvodex.ela.server.logsource.LogSourceConfigHandler;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.elasticsearch.common.Strings;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods; the logger is its sole shared state, and every database access goes
 * through PersistenceDBUtil.getPersistence() at call time.
 */
public class MySQLConfigHandler {

    private static final Logger LOGGER = Logger
            .getLogger(MySQLConfigHandler.class.getName());

    /**
     * Stores one discovered server with its log rows and returns true only when the combined
     * DataObject is added; invalid properties give false without touching the database, and any
     * exception is printed and also gives false.
     */
    public static boolean addMySQLDiscoveredInstance(MySQLProperties mySQLProperties, MySQLDiscoveryInput discoveryInput) {
        try {
            if(!mySQLProperties.isValid())
                return false;
            // All rows go into one DataObject, so the server, its log rows and their mappings are
            // written together by the single add call at the end.
            Persistence PERSISTENCE = PersistenceDBUtil.getPersistence();
            DataObject dataObject = PERSISTENCE.constructDataObject();
            Row disServerRow = new Row("MySQLDiscoveredServers");
            disServerRow.set("SERVER_NAME", mySQLProperties.getHostName());
            disServerRow.set("PORT", mySQLProperties.getServerPort());
            disServerRow.set("DEVICE_TYPE", mySQLProperties.getDeviceType().getValue());
            // Only Windows devices record a domain or workgroup; a domain id wins when both are
            // present, and neither column is set when both are null.
            if(mySQLProperties.getDeviceType() == MySQLDeviceType.WINDOWS) {
                if(discoveryInput.getDomainId() != null) {
                    disServerRow.set("DOMAIN_ID", discoveryInput.getDomainId());
                } else if(discoveryInput.getWorkgroupId() != null) {
                    disServerRow.set("WORKGROUP_ID", discoveryInput.getWorkgroupId());
                }
            }
            // Values must be generated here, before the mapping rows are built, because the
            // mappings copy SERVER_ID from this row.
            DataAccess.generateValues(disServerRow);
            dataObject.addRow(disServerRow);

            // A general log is stored only when it is enabled and has a non-empty file name; for
            // example, enabled with an empty name adds no row.
            if(mySQLProperties.isGeneralLogEnabled() && !Strings.isNullOrEmpty(mySQLProperties.getGeneralLogFile())) {
                Row generalLogRow = new Row("MySQLLogInfo");
                generalLogRow.set("LOG_TYPE", MySQLLogType.GENERAL_LOG.getValue());
                generalLogRow.set("READ_FROM", mySQLProperties.getGeneralLogSource().getValue());
                // FILE_PATH is recorded only when the log is read from a file; other sources leave
                // it unset.
                if(mySQLProperties.getGeneralLogSource() == MySQLLogSource.FILE)
                    generalLogRow.set("FILE_PATH", mySQLProperties.getGeneralLogFilePath());
                // LOG_ID is generated before the mapping row reads it, so the mapping points at
                // this exact log row.
                DataAccess.generateValues(generalLogRow);
                dataObject.addRow(generalLogRow);
                Row discoverdMappingRow = new Row("MySQLDiscoveredServerLogMapping");
                discoverdMappingRow.set("SERVER_ID", disServerRow.get("SERVER_ID"));
                discoverdMappingRow.set("LOG_ID", generalLogRow.get("LOG_ID"));
                dataObject.addRow(discoverdMappingRow);
            }

            // Unlike the general log, the error log has no enabled flag to check; a non-empty
            // error log file name alone adds the row.
            if(!Strings.isNullOrEmpty(mySQLProperties.getErrorLogFile())) {
                Row errorLogRow = new Row("MySQLLogInfo");
                errorLogRow.set("LOG_TYPE", MySQLLogType.ERROR_LOG.getValue());
                errorLogRow.set("READ_FROM", mySQLProperties.getErrorLogSource().getValue());
                if(mySQLProperties.getErrorLogSource() == MySQLLogSource.FILE)
                    errorLogRow.set("FILE_PATH", mySQLProperties.getErrorLogFilePath());
                DataAccess.generateValues(errorLogRow);
                dataObject.addRow(errorLogRow);
                Row discoverdMappingRow = new Row("MySQLDiscoveredServerLogMapping");
                discoverdMappingRow.set("SERVER_ID", disServerRow.get("SERVER_ID"));
                discoverdMappingRow.set("LOG_ID", errorLogRow.get("LOG_ID"));
                dataObject.addRow(discoverdMappingRow);
            }

            PersistenceDBUtil.getPersistence().add(dataObject);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Passes a null port, so every discovered entry with this name and device type is matched
     * regardless of port.
     */
    public static boolean deleteDiscoveredMySQLInstance(String serverName, MySQLDeviceType deviceType) {
        return deleteDiscoveredMySQLInstance(serverName, null, deviceType);
    }

    /**
     * Removes matching discovered servers and their log rows and returns true when the deletes
     * finish; a null or empty name returns false without any query, and a failure is logged at
     * FINER and also returns false.
     */
    public static boolean deleteDiscoveredMySQLInstance(String serverName, Long port, MySQLDeviceType deviceType) {
        if(!Strings.isNullOrEmpty(serverName)) {
            try {
                Criteria deleteCrit = new Criteria(Column.getColumn("MySQLDiscoveredServers", "SERVER_NAME"), serverName, QueryConstants.EQUAL);
                // Null port or null device type drops that condition, widening the match; for
                // example, name "db1" with null port deletes "db1" on 3306 and on 3307.
                if(port != null)
                    deleteCrit = deleteCrit.and(new Criteria(Column.getColumn("MySQLDiscoveredServers", "PORT"), port, QueryConstants.EQUAL));
                if(deviceType != null)
                    deleteCrit = deleteCrit.and(new Criteria(Column.getColumn("MySQLDiscoveredServers", "DEVICE_TYPE"), deviceType.getValue(), QueryConstants.EQUAL));
                SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("MySQLDiscoveredServers"));
                // The LEFT join keeps servers without mappings, while the INNER join to
                // MySQLLogInfo means only logs that actually exist are collected.
                selectQuery.addJoin(new Join("MySQLDiscoveredServers", "MySQLDiscoveredServerLogMapping", new String[]{"SERVER_ID"}, new String[]{"SERVER_ID"}, Join.LEFT_JOIN));
                selectQuery.addJoin(new Join("MySQLDiscoveredServerLogMapping", "MySQLLogInfo", new String[]{"LOG_ID"}, new String[]{"LOG_ID"}, Join.INNER_JOIN));
                selectQuery.addSelectColumn(Column.getColumn("MySQLLogInfo", "LOG_ID"));
                // Only the logs of the servers being deleted
                selectQuery.setCriteria(deleteCrit);
                // The LOG_IDs are read before the server rows are deleted, because afterwards the
                // mapping from server to log can no longer be followed through this query.
                DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
                // Stays null when no rows come back, in which case the log delete below is
                // skipped.
                Set<Long> logSet = null;
                if(dataObject != null && !dataObject.isEmpty()) {
                    logSet = new HashSet<>();
                    Iterator logs = dataObject.getRows("MySQLLogInfo");
                    while (logs.hasNext()) {
                        Row log = (Row) logs.next();
                        logSet.add((Long) log.get("LOG_ID"));
                    }
                }
                // Deletes by the same criteria used for the select, so exactly the servers whose
                // logs were collected are removed.
                DeleteQuery deleteQuery = new DeleteQueryImpl("MySQLDiscoveredServers");
                deleteQuery.setCriteria(deleteCrit);
                PersistenceDBUtil.getPersistence().delete(deleteQuery);
                if(logSet != null && !logSet.isEmpty())
                    PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn("MySQLLogInfo", "LOG_ID"), logSet.toArray(), QueryConstants.IN));
                return true;
            } catch (Exception e) {
                LOGGER.log(Level.FINER, "Exception while deleting discovered MySQL instance on {0}:{1}", new Object[]{serverName, port});
            }
        }
        return false;
    }

    /**
     * Creates a configured MySQL server from a request; a duplicate host and port sets status 5139
     * and stops, an empty name or a port outside 0–65535 sets INVALID_PARAMETERS, and a validation
     * failure leaves the status set by hasError.
     */
    public static void configureMySQLServer(JSONObject mySQLReq, ResponseBuilder responseBuilder, UserAccessResource accessControl) throws Exception{
        String serverName = mySQLReq.getString("SERVER_NAME");
        int port = mySQLReq.getInt("PORT");
        // The duplicate check runs before any field is validated, so a request for an existing
        // host and port is rejected even if other fields are wrong.
        if(checkIfServerAvailable(serverName, port)) {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(5139L));
            return;
        }
        String timeZone = mySQLReq.getString("TIMEZONE_KEY");
        String encoding = mySQLReq.getString("ENCODING_KEY");
        // Port 0 and 65535 are both accepted; -1 or 65536 fall through to INVALID_PARAMETERS.
        if(!Strings.isNullOrEmpty(serverName) && (port >= 0 && port <= 65535)) {
            if(hasError(mySQLReq, responseBuilder))
                return;
            // The device is added or looked up by name before anything else is written, and a null
            // id aborts with UNABLE_TO_ADD, so no MySQL rows are created for an unregistered
            // device.
            Long deviceId = LogSourceConfigHandler.addNewDevice(serverName, 6, DeviceCategory.EXTENDED_APPL_WINDOWS).getConfiguredDeviceID();
            if(deviceId == null)
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD);
            DataObject mysqlDO = PersistenceDBUtil.getPersistence().constructDataObject();
            JSONObject json = new JSONObject();
            json.put("HOST_ID", deviceId);
            json.put("FGROUP", "mysql_logs");
            // When addAndGetAppId returns null, the device is instead configured through the
            // format config handler for the mysql_logs format, using device details built from
            // this JSON.
            Long appId = ApplicationUtil.addAndGetAppId(deviceId, FormatUtil.getReportID("mysql_logs"), ApplicationConstants.ENABLED, ApplicationConstants.ApplicationType.PRIMARY, false, true);
            if(appId == null) {
                json.put("DEVICE_NAME", serverName);
                json.put("APPTYPE", "mysql_logs");
                json.put("LOG_FORMAT", "mysql_logs");
                JSONArray deviceDetails = DeviceUtil.loadDeviceDetailsFromJSON(json);
                json.put("LOGSOURCE_INFO", deviceDetails);
                LogSourceConfigHandler.getFormatConfigHandler(DeviceCategory.EXTENDED_APPL_WINDOWS, ELALogFormats.getFormat("mysql_logs")).configure(json, responseBuilder, DeviceCategory.EXTENDED_APPL_WINDOWS, accessControl);
            }
            Row mysqlServerRow = new Row("MySQLServers");
            // SERVER_ID is generated first because the credential and mapping rows below copy it.
            DataAccess.generateValues(mysqlServerRow);
            mysqlServerRow.set("APP_ID", appId);
            mysqlServerRow.set("PORT", port);
            // A new schedule is created right away with a 10-minute interval, and the same 10 is
            // stored as MONITORING_INTERVAL so the row and the schedule agree.
            Long scheduleId = addAndGetScheduleID(10, appId);
            mysqlServerRow.set("SCHEDULE_ID", scheduleId);
            mysqlServerRow.set("MONITORING_INTERVAL", 10);
            mysqlServerRow.set("TIME_ZONE", timeZone);
            mysqlServerRow.set("FILE_ENCODING", encoding);
            mysqlDO.addRow(mysqlServerRow);

            Row credentialConfigRow = new Row("MySQLCredentialConfigInfo");
            credentialConfigRow.set("CONFIGURED_SERVER_ID", mysqlServerRow.get("SERVER_ID"));
            credentialConfigRow.set("PROTOCOL_ID", mySQLReq.getLong("PROTOCOL_ID"));
            credentialConfigRow.set("PROTOCOL_PORT", mySQLReq.getLong("PROTOCOL_PORT"));
            // With default authentication no credential row is made and CREDENTIAL_ID is cleared;
            // otherwise a new host credential is created from USERNAME and PASSWORD and its id is
            // stored.
            if(mySQLReq.getBoolean("IS_DEFAULT_AUTH")) {
                credentialConfigRow.set("IS_DEFAULT_AUTH", true);
                credentialConfigRow.set("CREDENTIAL_ID", null);
            } else {
                HostCredential credential = HostCredentialHandler.getCustomCredential(mySQLReq.getString("USERNAME"), mySQLReq.getString("PASSWORD"), null, serverName);
                HostCredentialHandler.createNewCredentialEntry(credential);
                credentialConfigRow.set("IS_DEFAULT_AUTH", false);
                credentialConfigRow.set("CREDENTIAL_ID", credential.getCredentialID());
            }
            mysqlDO.addRow(credentialConfigRow);

            // Each enabled log is always stored as read from a file, with its path taken from the
            // request; missing flags count as disabled because optBoolean defaults to false.
            if(mySQLReq.optBoolean("IS_ERROR_LOG_ENABLED")) {
                Row logInfoRow = new Row("MySQLLogInfo");
                logInfoRow.set("LOG_TYPE", MySQLLogType.ERROR_LOG.getValue());
                logInfoRow.set("READ_FROM", MySQLLogSource.FILE.getValue());
                logInfoRow.set("FILE_PATH", mySQLReq.getString("ERROR_LOG_FILE_PATH"));
                DataAccess.generateValues(logInfoRow);
                mysqlDO.addRow(logInfoRow);
                Row mapRow = new Row("MySQLServerLogMapping");
                mapRow.set("SERVER_ID", mysqlServerRow.get("SERVER_ID"));
                mapRow.set("LOG_ID", logInfoRow.get("LOG_ID"));
                mysqlDO.addRow(mapRow);
            }

            if(mySQLReq.optBoolean("IS_GENERAL_LOG_ENABLED")) {
                Row logInfoRow = new Row("MySQLLogInfo");
                logInfoRow.set("LOG_TYPE", MySQLLogType.GENERAL_LOG.getValue());
                logInfoRow.set("READ_FROM", MySQLLogSource.FILE.getValue());
                logInfoRow.set("FILE_PATH", mySQLReq.getString("GENERAL_LOG_FILE_PATH"));
                DataAccess.generateValues(logInfoRow);
                mysqlDO.addRow(logInfoRow);

                Row mapRow = new Row("MySQLServerLogMapping");
                mapRow.set("SERVER_ID", mysqlServerRow.get("SERVER_ID"));
                mapRow.set("LOG_ID", logInfoRow.get("LOG_ID"));
                mysqlDO.addRow(mapRow);
            }

            // The status holder, first schedule run, audit entry and success message follow the
            // add, so they only happen once the rows are stored.
            PersistenceDBUtil.getPersistence().add(mysqlDO);
            ApplicationStatusHolder.getInstance().setApplicationStatus(true, appId);
            new MySQLScheduler().executeSchedule(scheduleId);
            new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.MYSQL_SERVER, AuditEntry.ActionType.ADDED), serverName).commitEntry();
            responseBuilder.setCustomStatusMsg(BaseStatusCode.getBaseStatusCode(5122L).getDisplayTextKey());
            LOGGER.log(Level.INFO, "New mysql server[{0}] configured at {1}", new Object[]{serverName, System.currentTimeMillis()});
        } else {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
    }

    /**
     * Returns true when the request must not be saved, after putting the reason on the response;
     * credential checks run first, then each enabled log is validated, and at least one log must
     * be enabled.
     */
    private static boolean hasError(JSONObject mySQLReq, ResponseBuilder responseBuilder) throws Exception {
        String serverName = mySQLReq.getString("SERVER_NAME");
        long protocolId = mySQLReq.getLong("PROTOCOL_ID");
        Integer protocolPort = mySQLReq.getInt("PROTOCOL_PORT");
        String username = mySQLReq.optString("USERNAME", null);
        String password = mySQLReq.optString("PASSWORD", null);
        boolean isDefaultAuth = mySQLReq.optBoolean("IS_DEFAULT_AUTH");
        // Custom authentication needs both a username and a password; either missing or empty sets
        // INVALID_CREDENTIALS and returns at once.
        if(!isDefaultAuth)
            if(Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(password)) {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_CREDENTIALS));
                return true;
            }
        boolean isGeneralLogEnabled = mySQLReq.optBoolean("IS_GENERAL_LOG_ENABLED");
        String generalLogFile = null;
        boolean isGLInvalid = false;
        // Each enabled log is checked separately; when both are invalid, the error log check runs
        // second, so its status is the one left on the response.
        if(isGeneralLogEnabled) {
            generalLogFile = mySQLReq.getString("GENERAL_LOG_FILE_PATH");
            isGLInvalid = isInvalid(serverName, isDefaultAuth, username, password, generalLogFile, protocolId, protocolPort, responseBuilder);
        }
        boolean isErrorLogEnabled = mySQLReq.optBoolean("IS_ERROR_LOG_ENABLED");
        String errorLogFile = null;
        boolean isELInvalid = false;
        if(isErrorLogEnabled) {
            errorLogFile = mySQLReq.getString("ERROR_LOG_FILE_PATH");
            isELInvalid = isInvalid(serverName, isDefaultAuth, username, password, errorLogFile, protocolId, protocolPort, responseBuilder);
        }
        // This test follows the log checks, so with neither log enabled status 5140 replaces
        // nothing and is returned.
        if(!isGeneralLogEnabled && !isErrorLogEnabled) {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(5140L));
            return true;
        }
        // Both validity flags are returned to the caller so the form can mark which path failed;
        // for example, a bad error log path gives IS_ERROR_LOG_INVALID true and
        // IS_GENERAL_LOG_INVALID false.
        if((isErrorLogEnabled && isELInvalid) || ( isGeneralLogEnabled && isGLInvalid)) {
            responseBuilder.addKeyPair("IS_ERROR_LOG_INVALID", isELInvalid);
            responseBuilder.addKeyPair("IS_GENERAL_LOG_INVALID", isGLInvalid);
            LOGGER.log(Level.INFO, "Error log validity({0}). General log validity({1})", new Object[]{isELInvalid, isGLInvalid});
            return true;
        }
        return false;
    }
    
    /**
     * Returns true when a configured MySQL server already exists for this host's device id and
     * port, found by joining to AppResources on the app id; any exception is logged at FINER and
     * yields false.
     */
    public static boolean checkIfServerAvailable(String serverName, int port) {
        boolean result = false;
        try {
            Long deviceID = DeviceUtil.getDeviceId(serverName);
            Criteria criteria = new Criteria(Column.getColumn("AppResources", "HOSTID"), deviceID, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("MySQLServers", "PORT"), port, QueryConstants.EQUAL));
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("MySQLServers"));
            selectQuery.addJoin(new Join("MySQLServers", "AppResources", new String[] {"APP_ID"}, new String[] {"APPID"}, Join.INNER_JOIN));
            selectQuery.addSelectColumn(Column.getColumn(null, "*"));
            selectQuery.setCriteria(criteria);
            DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
            if(dataObject != null && !dataObject.isEmpty())
                result = true;
        } catch (Exception e) {
            LOGGER.log(Level.FINER, "Exception while check if MySQL server({0}:{1}) is available", new Object[]{serverName, port});
        }
        return result;
    }

    /**
     * Applies an edit to the configured server found by APP_ID, or sets INVALID_PARAMETERS when
     * none exists; the duplicate check, then hasError, must both pass before any row changes.
     */
    public static void updateMySQLServer(JSONObject updateReq, ResponseBuilder responseBuilder) throws Exception {
        Long appId = updateReq.getLong("APP_ID");
        boolean executeNow = false;
        Criteria criteria = new Criteria(Column.getColumn("MySQLServers","APP_ID"), appId, QueryConstants.EQUAL);
        SelectQuery query = MySQLUtil.getMySQLServersQuery();
        query.setCriteria(criteria);
        DataObject dataObject = PersistenceDBUtil.getPersistence().get(query);
        if(dataObject != null && !dataObject.isEmpty()) {
            Row mysqlServerRow = dataObject.getRow("MySQLServers");
            int port = (Integer) mysqlServerRow.get("PORT");
            Long scheduleId = (Long) mysqlServerRow.get("SCHEDULE_ID");
            int newPort = updateReq.getInt("PORT");
            // The duplicate check runs only when the port changes, so saving a server on its
            // current port does not find itself as a conflict.
            if(port != newPort && checkIfServerAvailable(updateReq.getString("SERVER_NAME"), newPort)) {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(5139L));
                return;
            }
            if(hasError(updateReq, responseBuilder))
                return;
            mysqlServerRow.set("PORT", newPort);
            mysqlServerRow.set("TIME_ZONE", updateReq.getString("TIMEZONE_KEY"));
            mysqlServerRow.set("FILE_ENCODING", updateReq.getString("ENCODING_KEY"));
            Integer monInt = (Integer) mysqlServerRow.get("MONITORING_INTERVAL");
            // A row without a monitoring interval gets a new 10-minute schedule, and executeNow
            // makes that schedule run once the update is stored.
            if(monInt == null) {
                scheduleId = MySQLConfigHandler.addAndGetScheduleID(10, appId);
                mysqlServerRow.set("SCHEDULE_ID", scheduleId);
                mysqlServerRow.set("MONITORING_INTERVAL", 10);
                executeNow = true;
            }
            dataObject.updateRow(mysqlServerRow);

            Row credentialConfigRow = dataObject.getRow("MySQLCredentialConfigInfo");
            credentialConfigRow.set("PROTOCOL_ID", updateReq.getLong("PROTOCOL_ID"));
            credentialConfigRow.set("PROTOCOL_PORT", updateReq.getLong("PROTOCOL_PORT"));
            // Three credential cases: switching to default clears CREDENTIAL_ID; switching from
            // default to custom creates a new credential; custom to custom updates the existing
            // credential under its stored id.
            if(updateReq.getBoolean("IS_DEFAULT_AUTH")) {
                credentialConfigRow.set("IS_DEFAULT_AUTH", true);
                credentialConfigRow.set("CREDENTIAL_ID", null);
            } else {
                BaseCredential credential = BaseCredentialHandler.getCredentialHandler().getCustomCredential(updateReq);
                if((Boolean) credentialConfigRow.get("IS_DEFAULT_AUTH")) {
                    credentialConfigRow.set("IS_DEFAULT_AUTH", false);
                    HostCredentialHandler.createNewCredentialEntry((HostCredential) credential);
                    credentialConfigRow.set("CREDENTIAL_ID", credential.getCredentialID());
                } else {
                    Long credentialId = (Long) credentialConfigRow.get("CREDENTIAL_ID");
                    credential.setCredentialID(credentialId);
                    BaseCredentialHandler.getCredentialHandler().updateCredentialEntry(credential);
                }
            }
            dataObject.updateRow(credentialConfigRow);

            // Each log type is matched by its own criteria and then added, updated or removed to
            // match the request's flag and path.
            Row oldErrRow = dataObject.getRow("MySQLLogInfo", MySQLServerConstants.ERROR_LOG_CRITERIA);
            checkAndAddOrUpdateOrDelete(dataObject, oldErrRow, mysqlServerRow, updateReq, "IS_ERROR_LOG_ENABLED", "ERROR_LOG_FILE_PATH", MySQLLogType.ERROR_LOG);

            Row oldGeneralRow = dataObject.getRow("MySQLLogInfo", MySQLServerConstants.GENERAL_LOG_CRITERIA);
            checkAndAddOrUpdateOrDelete(dataObject, oldGeneralRow, mysqlServerRow, updateReq, "IS_GENERAL_LOG_ENABLED", "GENERAL_LOG_FILE_PATH", MySQLLogType.GENERAL_LOG);
            // All changes to the server, credential and log rows go out in this single update; the
            // audit entry and the scheduled run follow it.
            PersistenceDBUtil.getPersistence().update(dataObject);
            new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.MYSQL_SERVER, AuditEntry.ActionType.MODIFIED), updateReq.optString("SERVER_NAME")).commitEntry();
            responseBuilder.setCustomStatusMsg(BaseStatusCode.getBaseStatusCode(5123L).getDisplayTextKey());
            LOGGER.log(Level.INFO, "Mysql server[{0}] has been updated at {1}", new Object[]{updateReq.getString("SERVER_NAME"), System.currentTimeMillis()});
            if(executeNow) {
                new MySQLScheduler().executeSchedule(scheduleId);
            }
        } else {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
    }

    /**
     * Brings one log row in line with the request: enabled with no row adds a log and mapping,
     * disabled with a row deletes both, enabled with a row updates the path, and disabled with no
     * row does nothing.
     */
    private static void checkAndAddOrUpdateOrDelete(DataObject dataObject, Row oldRow, Row serverRow, JSONObject updateJSON, String statusKey, String filePathKey, MySQLLogType logType) throws Exception {
        // getBoolean needs the key to be present, unlike the optBoolean used during validation.
        boolean status = updateJSON.getBoolean(statusKey);
        if (oldRow != null && !status) {
            // The mapping row is found through its link to the log row and removed together with
            // it in the same DataObject.
            Row mappingRow = dataObject.getRow("MySQLServerLogMapping", oldRow);
            dataObject.deleteRow(mappingRow);
            dataObject.deleteRow(oldRow);
        } else if (oldRow == null && status) {
            Row newRow = new Row("MySQLLogInfo");
            newRow.set("READ_FROM", MySQLLogSource.FILE.getValue());
            newRow.set("FILE_PATH", updateJSON.getString(filePathKey));
            newRow.set("LOG_TYPE", logType.getValue());
            dataObject.addRow(newRow);
            // LOG_ID is generated before the mapping row reads it, so the new mapping points at
            // the new log.
            DataAccess.generateValues(newRow);
            Row mappingRow = new Row("MySQLServerLogMapping");
            mappingRow.set("SERVER_ID", serverRow.get("SERVER_ID"));
            mappingRow.set("LOG_ID", newRow.get("LOG_ID"));
            dataObject.addRow(mappingRow);
        } else if (oldRow != null) {
            oldRow.set("FILE_PATH", updateJSON.getString(filePathKey));
            dataObject.updateRow(oldRow);
        }
    }

    /**
     * Builds the schedule from getScheduleJSON as the default admin user and in the resource
     * bundle locale, stores it, and returns the SCHEDULE_ID of the first ELATableExportSchedules
     * row.
     */
    public static Long addAndGetScheduleID(int monInt, Long appId) throws Exception {
        DataObject scheduleDO = ScheduleUtil.getNewScheduleDO(getScheduleJSON(monInt, appId), TechnicianUtil.getDefaultAdminUserID(), ResourceBundleMgr.getInstance().getLocale());
        PersistenceDBUtil.getScheduler().updateSchedule(scheduleDO);
        return (Long) scheduleDO.getFirstRow("ELATableExportSchedules").get("SCHEDULE_ID");
    }

    /**
     * Builds the scheduler request for a MySQLScheduler run every monInt minutes; for example,
     * monInt 10 and id 42 give display name "MySQLSchedule_42" and TIME {EVERY_MINUTES:10,
     * TYPE:0}.
     */
    public static JSONObject getScheduleJSON(int monInt, Long uniqueId) throws JSONException {
        JSONObject request = new JSONObject();
        // A null id leaves out the display name, which is how setMonitoringInterval builds an
        // update for an existing schedule.
        if(uniqueId != null)
            request.put("SCHEDULE_DISPLAY_NAME", "MySQLSchedule_" + uniqueId);
        request.put("SCHEDULE_CLASS", MySQLScheduler.class.getCanonicalName());
        JSONObject time = new JSONObject();
        request.put("FREQUENCY", ScheduleUtil.Frequency.EVERY.getValue());
        time.put("EVERY_MINUTES", monInt);
        time.put("TYPE", 0);
        request.put("TIME", time);
        return request;
    }

    /**
     * Sets LOG_COLLECTION_STATUS for the given app ids and turns their schedules on or off; only 1
     * counts as enabled, and every other value disables.
     */
    public static void enableDisableServer(Long[] ids, long logCollectionStatus, ResponseBuilder responseBuilder) throws DataAccessException, BaseStatusCode, JSONException {
        Criteria criteria = new Criteria(Column.getColumn("MySQLServers", "APP_ID"), ids, QueryConstants.IN);
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("MySQLServers"));
        selectQuery.addJoin(new Join("MySQLServers", "AppResources", new String[]{"APP_ID"}, new String[]{"APPID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("AppResources", "Hosts", new String[]{"HOSTID"}, new String[]{"HOST_ID"}, Join.INNER_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("MySQLServers", "SERVER_ID"));
        selectQuery.addSelectColumn(Column.getColumn("MySQLServers", "SCHEDULE_ID"));
        selectQuery.addSelectColumn(Column.getColumn("Hosts", "HOST_NAME"));
        selectQuery.setCriteria(criteria);
        DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
        // Nothing is changed unless at least one of the ids belongs to a MySQL server; otherwise
        // INVALID_PARAMETERS is set.
        if(dataObject != null && !dataObject.isEmpty()) {
            Criteria appCriteria = new Criteria(Column.getColumn("AppResources", "APPID"), ids, QueryConstants.IN);
            UpdateQuery updateQuery = new UpdateQueryImpl("AppResources");
            updateQuery.setUpdateColumn("LOG_COLLECTION_STATUS", logCollectionStatus);
            updateQuery.setCriteria(appCriteria);
            PersistenceDBUtil.getPersistence().update(updateQuery);
            JSONArray array = new JSONArray();
            Iterator rows = dataObject.getRows("MySQLServers");
            while(rows.hasNext()) {
                Row row = (Row) rows.next();
                Long scheduleId = (Long) row.get("SCHEDULE_ID");
                // Servers without a schedule are skipped, and the scheduler call is made only when
                // at least one id was collected.
                if(scheduleId != null)
                    array.put(row.get("SCHEDULE_ID"));
            }
            if(array.length() > 0)
                ScheduleUtil.enableDisableSchedule(array, logCollectionStatus == 1L);
            ApplicationStatusHolder.getInstance().setApplicationStatus(logCollectionStatus == 1L, ids);
            // For example, status 0 for ids {5, 7} disables both schedules, records a DISABLED
            // audit entry for their hosts and returns message 5126; status 1 returns 5125.
            commitAuditEntry(dataObject, logCollectionStatus == 1L ? AuditEntry.ActionType.ENABLED : AuditEntry.ActionType.DISABLED);
            responseBuilder.setCustomStatusMsg(BaseStatusCode.getBaseStatusCode(logCollectionStatus == 1L ? 5125L : 5126L).getDisplayTextKey());
        } else {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
    }

    /**
     * Removes configured servers with their app entries, schedules and log rows, then clears their
     * status and audits the deletion; ids matching no server set INVALID_PARAMETERS and change
     * nothing.
     */
    public static void deleteServer(Long[] ids, ResponseBuilder responseBuilder) throws DataAccessException, JSONException {
        Persistence PERSISTENCE = PersistenceDBUtil.getPersistence();
        Criteria criteria = new Criteria(Column.getColumn("MySQLServers", "APP_ID"), ids, QueryConstants.IN);
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("MySQLServers"));
        selectQuery.addJoin(new Join("MySQLServers", "AppResources", new String[]{"APP_ID"}, new String[]{"APPID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("AppResources", "Hosts", new String[]{"HOSTID"}, new String[]{"HOST_ID"}, Join.INNER_JOIN));
        // LEFT joins keep servers that have no schedule or no logs, so those servers are still
        // found and deleted.
        selectQuery.addJoin(new Join("MySQLServers", "Schedule", new String[]{"SCHEDULE_ID"}, new String[]{"SCHEDULE_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("MySQLServers", "MySQLServerLogMapping", new String[]{"SERVER_ID"}, new String[]{"SERVER_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join("MySQLServerLogMapping", "MySQLLogInfo", new String[]{"LOG_ID"}, new String[]{"LOG_ID"}, Join.LEFT_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("MySQLServers", "SERVER_ID"));
        selectQuery.addSelectColumn(Column.getColumn("MySQLServers", "SCHEDULE_ID", "ELA_SCHEDULE_ID"));
        selectQuery.addSelectColumn(Column.getColumn("Schedule", "SCHEDULE_ID"));
        selectQuery.addSelectColumn(Column.getColumn("Hosts", "HOST_NAME"));
        selectQuery.addSelectColumn(Column.getColumn("MySQLLogInfo", "LOG_ID"));
        selectQuery.setCriteria(criteria);
        DataObject dataObject = PERSISTENCE.get(selectQuery);
        if(dataObject != null && !dataObject.isEmpty()) {
            // Schedule and log ids come from the DataObject fetched before any delete, so removing
            // the server and app rows first does not lose them.
            Iterator schedules = dataObject.getRows("Schedule");
            // Reuses the APP_ID criteria, so this removes the MySQLServers rows for the given ids.
            PERSISTENCE.delete(criteria);
            PERSISTENCE.delete(new Criteria(Column.getColumn("AppResources", "APPID"), ids, QueryConstants.IN));
            JSONArray scheduleIDs = new JSONArray();
            while(schedules.hasNext())
                scheduleIDs.put(((Row) schedules.next()).get("SCHEDULE_ID"));
            if(scheduleIDs.length() > 0)
                ScheduleUtil.deleteSchedule(scheduleIDs);
            Iterator mysqlLogInfoIte = dataObject.getRows("MySQLLogInfo");
            Set<Long> logsSet = new HashSet<>();
            while(mysqlLogInfoIte.hasNext()) {
                Row mysqlLog = (Row) mysqlLogInfoIte.next();
                logsSet.add((Long) mysqlLog.get("LOG_ID"));
            }
            // The IN delete runs only when logs were found, since servers with no enabled logs
            // contribute no LOG_IDs.
            if(!logsSet.isEmpty())
                PERSISTENCE.delete(new Criteria(Column.getColumn("MySQLLogInfo", "LOG_ID"), logsSet.toArray(), QueryConstants.IN));
            ApplicationStatusHolder.getInstance().deleteApplicationStatus(ids);
            commitAuditEntry(dataObject, AuditEntry.ActionType.DELETED);
            responseBuilder.setCustomStatusMsg(BaseStatusCode.getBaseStatusCode(5128L).getDisplayTextKey());
        } else {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
    }

    /**
     * Records one audit entry for all affected hosts, joining their names with a trailing '|'; for
     * example, hosts "db1" and "db2" give "db1|db2|".
     */
    private static void commitAuditEntry(DataObject dataObject, AuditEntry.ActionType actionType) throws DataAccessException {
        Iterator hostRowIte = dataObject.getRows("Hosts");
        StringBuilder names = new StringBuilder();
        while (hostRowIte.hasNext()) {
            Row hostRow = (Row) hostRowIte.next();
            names.append((String) hostRow.get("HOST_NAME")).append('|');
        }
        new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.MYSQL_SERVER, actionType), names.toString()).commitEntry();
    }

    /**
     * Changes the interval of an existing schedule and the MONITORING_INTERVAL of every server
     * using it; an unknown schedule id throws INVALID_PARAMETERS.
     */
    public static void setMonitoringInterval(Long scheduleId, int monInt, ResponseBuilder responseBuilder) throws Exception {
        DataObject dataObject = PersistenceDBUtil.getPersistence().get("ELATableExportSchedules", new Criteria(Column.getColumn("ELATableExportSchedules", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL));
        if(dataObject != null && !dataObject.isEmpty()) {
            Row row = dataObject.getFirstRow("ELATableExportSchedules");
            // The schedule request carries EXPORT_ID and no display name, so the existing schedule
            // is rebuilt rather than a new one created.
            JSONObject scheduleReq = MySQLConfigHandler.getScheduleJSON(monInt, null);
            scheduleReq.put("EXPORT_ID", row.get("EXPORT_ID"));
            DataObject newScheduleDO = ScheduleUtil.getUpdatedScheduleDO(scheduleReq);
            PersistenceDBUtil.getScheduler().updateSchedule(newScheduleDO);
            UpdateQuery updateQuery = new UpdateQueryImpl("MySQLServers");
            updateQuery.setCriteria(new Criteria(Column.getColumn("MySQLServers", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL));
            updateQuery.setUpdateColumn("MONITORING_INTERVAL", monInt);
            PersistenceDBUtil.getPersistence().update(updateQuery);
            responseBuilder.setCustomStatusMsg(BaseStatusCode.getBaseStatusCode(5127L).getDisplayTextKey());
        } else {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    /**
     * Returns true and sets a status when a log path cannot be used: 12161 for an empty path,
     * 12200 for a rejected file format, and 5121 when no protocol handler resolves or any step
     * throws.
     */
    private static boolean isInvalid(String host, boolean isDefault, String userName, String password, String filePath, Long protocolId, Integer protocolPort, ResponseBuilder responseBuilder) {
        try {
            if(Strings.isNullOrEmpty(filePath)) {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(12161L));
                return true;
            }
            if(ImportUtils.isInvalidFileFormat(filePath)) {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(12200L));
                return true;
            }
            ImportFile importFile = new ImportFile(filePath, 0);
            LogProperties logProperties = new LogProperties(importFile);
            ImportProtocolBean protocolBean = new ImportProtocolBean();
            protocolBean.setProtocolId(protocolId);
            protocolBean.setDeviceName(host);
            protocolBean.setPort(protocolPort);
            // Custom authentication uses the request's username and password; default
            // authentication uses the host's stored credential only when it exists and is valid,
            // and otherwise sends none.
            if(!isDefault) {
                protocolBean.setUsername(userName);
                protocolBean.setPassword(password);
            } else {
                HostCredential credential = DeviceUtil.getExistingCredential(host);
                if(credential != null && credential.isValidCredential()) {
                    protocolBean.setUsername(credential.getUserNameWithDomain());
                    protocolBean.setPassword(credential.getPassword());
                }
            }
            logProperties.setImportProtocolBean(protocolBean);
            // Resolving a handler is the actual reachability test; a non-null handler means the
            // path is accepted.
            if(ImportProtocolUtils.resolveProtocolHandler(logProperties) != null) {
                return false;
            } else {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(5121L));
                return true;
            }
        } catch (Exception e) {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(5121L));
            return true;
        }
    }

    /**
     * Builds the form data for a discovered server, reporting each log as enabled with its path or
     * as disabled; an unknown id throws INVALID_PARAMETERS.
     */
    public static JSONObject getDiscoveredServerInfo(Long serverId) throws DataAccessException, JSONException, BaseStatusCode {
        Criteria criteria = new Criteria(Column.getColumn("MySQLDiscoveredServers", "SERVER_ID"), serverId, QueryConstants.EQUAL);
        SelectQuery query = new SelectQueryImpl(Table.getTable("MySQLDiscoveredServers"));
        // LEFT joins keep a discovered server that has no log rows, which then reports both logs
        // as disabled.
        query.addJoin(new Join("MySQLDiscoveredServers", "MySQLDiscoveredServerLogMapping", new String[]{"SERVER_ID"}, new String[]{"SERVER_ID"}, Join.LEFT_JOIN));
        query.addJoin(new Join("MySQLDiscoveredServerLogMapping", "MySQLLogInfo", new String[]{"LOG_ID"}, new String[]{"LOG_ID"}, Join.LEFT_JOIN));
        query.addSelectColumn(Column.getColumn(null, "*"));
        query.setCriteria(criteria);
        DataObject dataObject = PersistenceDBUtil.getPersistence().get(query);
        if(dataObject != null && !dataObject.isEmpty()) {
            JSONObject responseJSON = new JSONObject();
            Row discoveredServerRow = dataObject.getRow("MySQLDiscoveredServers");
            responseJSON.put("SERVER_NAME", discoveredServerRow.get("SERVER_NAME"));
            responseJSON.put("PORT", discoveredServerRow.get("PORT"));
            Row errorLogRow = dataObject.getRow("MySQLLogInfo", MySQLServerConstants.ERROR_LOG_CRITERIA);
            if(errorLogRow != null) {
                responseJSON.put("IS_ERROR_LOG_ENABLED", true);
                responseJSON.put("ERROR_LOG_FILE_PATH", errorLogRow.get("FILE_PATH"));
            } else {
                responseJSON.put("IS_ERROR_LOG_ENABLED", false);
            }
            Row generalLogRow = dataObject.getRow("MySQLLogInfo", MySQLServerConstants.GENERAL_LOG_CRITERIA);
            if(generalLogRow != null) {
                responseJSON.put("IS_GENERAL_LOG_ENABLED", true);
                responseJSON.put("GENERAL_LOG_FILE_PATH", generalLogRow.get("FILE_PATH"));
            } else {
                responseJSON.put("IS_GENERAL_LOG_ENABLED", false);
            }
            return responseJSON;
        } else {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    /**
     * Builds the edit form data for a configured server; when no server matches the app id, an
     * empty JSON object is returned instead of an error.
     */
    public static JSONObject getConfiguredServersInfo(Long appId) throws DataAccessException, BaseStatusCode, JSONException {
        JSONObject responseJSON = new JSONObject();
        Criteria criteria = new Criteria(Column.getColumn("MySQLServers", "APP_ID"), appId, QueryConstants.EQUAL);
        SelectQuery query = MySQLUtil.getMySQLServersQuery();
        query.setCriteria(criteria);
        DataObject dataObject = PersistenceDBUtil.getPersistence().get(query);
        if(dataObject != null && !dataObject.isEmpty()) {

            Row mysqlAppRow = dataObject.getRow("AppResources");
            Long hostId = (Long) mysqlAppRow.get("HOSTID");
            Row mysqlServerRow = dataObject.getRow("MySQLServers");
            // The server name is looked up from the host id rather than stored on the MySQL row.
            responseJSON.put("SERVER_NAME", DeviceUtil.getDeviceName(hostId));
            responseJSON.put("PORT", mysqlServerRow.get("PORT"));
            // Stored time zone and encoding values are turned back into the keys the request uses,
            // matching what update reads.
            responseJSON.put("TIMEZONE_KEY",  TimeZoneUtil.getTimeZoneKey((String) mysqlServerRow.get("TIME_ZONE")));
            responseJSON.put("ENCODING_KEY", ImportUtils.getFileEncodingKey((String) mysqlServerRow.get("FILE_ENCODING")));
            Row credentialConfigRow = dataObject.getRow("MySQLCredentialConfigInfo");
            responseJSON.put("PROTOCOL_ID", credentialConfigRow.get("PROTOCOL_ID"));
            responseJSON.put("PROTOCOL_PORT", credentialConfigRow.get("PROTOCOL_PORT"));
            boolean isDefaultAuth = (Boolean) credentialConfigRow.get("IS_DEFAULT_AUTH");
            responseJSON.put("IS_DEFAULT_AUTH", isDefaultAuth);
            // Only the username of a custom credential is returned; no password is put in the
            // response.
            if(!isDefaultAuth) {
                HostCredential credential = HostCredentialHandler.getELACredential((Long) credentialConfigRow.get("CREDENTIAL_ID"));
                responseJSON.put("USERNAME", credential.getUserNameWithDomain());
            }
            Row generalLogInfoRow = dataObject.getRow("MySQLLogInfo", MySQLServerConstants.GENERAL_LOG_CRITERIA);
            if(generalLogInfoRow != null) {
                responseJSON.put("IS_GENERAL_LOG_ENABLED", true);
                responseJSON.put("GENERAL_LOG_FILE_PATH", generalLogInfoRow.get("FILE_PATH"));
            } else {
                responseJSON.put("IS_GENERAL_LOG_ENABLED", false);
            }
            Row errorLogInfoRow = dataObject.getRow("MySQLLogInfo", MySQLServerConstants.ERROR_LOG_CRITERIA);
            if(errorLogInfoRow != null) {
                responseJSON.put("IS_ERROR_LOG_ENABLED", true);
                responseJSON.put("ERROR_LOG_FILE_PATH", errorLogInfoRow.get("FILE_PATH"));
            } else {
                responseJSON.put("IS_ERROR_LOG_ENABLED", false);
            }

        }
        return responseJSON;
    }

}
