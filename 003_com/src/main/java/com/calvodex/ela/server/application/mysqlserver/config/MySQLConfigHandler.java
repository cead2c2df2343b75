/*
 * Stores and manages MySQL log collection in two forms: discovered instances
 * (MySQLDiscoveredServers rows) and configured servers (MySQLServers rows tied to an application
 * id). Each has MySQLLogInfo rows, linked through a mapping table. Configuring and updating first
 * validate the request through hasError and isInvalid, which report problems on the
 * ResponseBuilder. Only after that do they write rows, schedules and credentials. Configuring adds
 * a device, an application and a repeating MySQLScheduler schedule, stores every row in one add
 * call, and then runs the schedule at once. Enable, disable and delete take batches of application
 * ids and keep AppResources, the schedules, ApplicationStatusHolder and the audit trail in step.
 * All methods are static and share no state besides the logger.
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
 * Holds only static methods. Callers reach configured servers by application id and discovered
 * servers by server id or host name.
 */
public class MySQLConfigHandler {

    private static final Logger LOGGER = Logger.getLogger(MySQLConfigHandler.class.getName());

    /**
     * Builds one discovered-server row and at most two log rows, each with its own mapping row, in
     * a single DataObject, then stores them all with one add call. Returns false without writing
     * when the properties are not valid, and also when any step throws; the exception is printed.
     * For Windows devices a domain id takes precedence over a workgroup id, and at most one of the
     * two is set.
     */
    public static boolean addMySQLDiscoveredInstance(MySQLProperties properties, MySQLDiscoveryInput discoveryInput) {
        try {
            if(!properties.isValid()) {
                return false;
            }
            Persistence PERSISTENCE = PersistenceDBUtil.getPersistence();
            DataObject dataObject = PERSISTENCE.constructDataObject();
            Row row = new Row("MySQLDiscoveredServers");
            row.set("SERVER_NAME", properties.getHostName());
            row.set("PORT", properties.getServerPort());
            row.set("DEVICE_TYPE", properties.getDeviceType().getValue());
            if(properties.getDeviceType() == MySQLDeviceType.WINDOWS) {
                if (discoveryInput.getDomainId() != null) {
                    row.set("DOMAIN_ID", discoveryInput.getDomainId());
                } else if (discoveryInput.getWorkgroupId() != null) {
                    row.set("WORKGROUP_ID", discoveryInput.getWorkgroupId());
                }
            }
            // Fills in the generated key values for the server row now. The mapping rows below
            // read SERVER_ID from this row before anything has been stored.
            DataAccess.generateValues(row);
            dataObject.addRow(row);

            //setting the generalLog
            if(properties.isGeneralLogEnabled() && !Strings.isNullOrEmpty(properties.getGeneralLogFile())) {
                Row generalLogInfo = new Row("MySQLLogInfo");
                generalLogInfo.set("LOG_TYPE", MySQLLogType.GENERAL_LOG.getValue());
                generalLogInfo.set("READ_FROM", properties.getGeneralLogSource().getValue());
                if(properties.getGeneralLogSource() == MySQLLogSource.FILE) {
                    generalLogInfo.set("FILE_PATH", properties.getGeneralLogFilePath());
                }
                // LOG_ID must be generated before the mapping row below copies it.
                DataAccess.generateValues(generalLogInfo);
                dataObject.addRow(generalLogInfo);

                Row mappingRow = new Row("MySQLDiscoveredServerLogMapping");
                mappingRow.set("SERVER_ID", row.get("SERVER_ID"));
                mappingRow.set("LOG_ID", generalLogInfo.get("LOG_ID"));
                dataObject.addRow(mappingRow);
            }

            //setting the errorLog
                if(!Strings.isNullOrEmpty(properties.getErrorLogFile())) {
                    Row errLogInfo = new Row("MySQLLogInfo");
                    errLogInfo.set("LOG_TYPE", MySQLLogType.ERROR_LOG.getValue());
                    errLogInfo.set("READ_FROM", properties.getErrorLogSource().getValue());
                    if (properties.getErrorLogSource() == MySQLLogSource.FILE) {
                        errLogInfo.set("FILE_PATH", properties.getErrorLogFilePath());
                    }
                    DataAccess.generateValues(errLogInfo);
                    dataObject.addRow(errLogInfo);

                    Row mappingRow = new Row("MySQLDiscoveredServerLogMapping");
                    mappingRow.set("SERVER_ID", row.get("SERVER_ID"));
                    mappingRow.set("LOG_ID", errLogInfo.get("LOG_ID"));
                    dataObject.addRow(mappingRow);
                }

            // One add call stores the server, log and mapping rows together. If it throws, the
            // catch below returns false.
            PersistenceDBUtil.getPersistence().add(dataObject);
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Passing a null port drops the port condition, so every discovered instance with this name
     * and type is removed.
     */
    public static boolean deleteDiscoveredMySQLInstance(String device, MySQLDeviceType deviceType) {
        return deleteDiscoveredMySQLInstance(device, null, deviceType);
    }
    /**
     * Deletes discovered instances that match the name and, when given, the port and the device
     * type. The log ids of the matched instances are collected first, then the server rows are
     * deleted, and then the log rows. A null or empty device name returns false without any query.
     * Exceptions are logged at FINER and also give false.
     */
    public static boolean deleteDiscoveredMySQLInstance(String device, Long port, MySQLDeviceType deviceType) {
        if(!Strings.isNullOrEmpty(device)) {
            try {
                // The same criteria drive both the select and the delete, so the logs collected
                // belong to exactly the servers that get removed.
                Criteria deleteCrit = new Criteria(Column.getColumn("MySQLDiscoveredServers", "SERVER_NAME"),
                        device, QueryConstants.EQUAL);

                if(port != null) {
                    deleteCrit = deleteCrit.and(new Criteria(Column.getColumn("MySQLDiscoveredServers", "PORT"),
                            port, QueryConstants.EQUAL));
                }
                if(deviceType != null) {
                    deleteCrit = deleteCrit.and(new Criteria(Column.getColumn("MySQLDiscoveredServers", "DEVICE_TYPE"),
                            deviceType.getValue(), QueryConstants.EQUAL));
                }

                SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("MySQLDiscoveredServers"));
                // Log rows can only be reached through the mapping table. The inner join to
                // MySQLLogInfo means servers without logs add no LOG_ID, so for them logSet stays
                // null and only the server rows are deleted.
                selectQuery.addJoin(new Join(
                        "MySQLDiscoveredServers", "MySQLDiscoveredServerLogMapping",
                        new String[]{"SERVER_ID"}, new String[]{"SERVER_ID"}, Join.LEFT_JOIN));
                selectQuery.addJoin(new Join(
                        "MySQLDiscoveredServerLogMapping", "MySQLLogInfo",
                        new String[]{"LOG_ID"}, new String[]{"LOG_ID"}, Join.INNER_JOIN));
                selectQuery.addSelectColumn(Column.getColumn("MySQLLogInfo", "LOG_ID"));
                // only the logs of the instance being deleted
                selectQuery.setCriteria(deleteCrit);
                DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
                Set<Long> logSet = null;
                if(dataObject != null && !dataObject.isEmpty()) {

                    logSet = new HashSet<>();
                    Iterator logs = dataObject.getRows("MySQLLogInfo");
                    while(logs.hasNext()) {
                        Row log = (Row) logs.next();
                        logSet.add((Long) log.get("LOG_ID"));
                    }
                }

                // Server rows go first. Their log ids are already held in logSet, because once the
                // servers are gone the join above would find nothing to match.
                DeleteQuery deleteQuery = new DeleteQueryImpl("MySQLDiscoveredServers");

                deleteQuery.setCriteria(deleteCrit);
                PersistenceDBUtil.getPersistence().delete(deleteQuery);

                // The IN delete runs only when at least one log id was found.
                if(logSet != null && !logSet.isEmpty())
                PersistenceDBUtil.getPersistence().delete(new Criteria(
                        Column.getColumn("MySQLLogInfo", "LOG_ID"),
                        logSet.toArray(), QueryConstants.IN));
                return true;
            }catch (Exception e) {
                LOGGER.log(Level.FINER, "Exception while deleting discovered MySQL instance on {0}:{1}",
                        new Object[]{device, port});
            }
        }
        return false;
    }

    /**
     * Configure MySQL server
     * @param request the json request
     * @param responseBuilder the responseBuilder
     * @param accessControl User accessControl Resource
     */

    public static void configureMySQLServer(JSONObject request, ResponseBuilder responseBuilder, UserAccessResource accessControl) throws Exception{

        // The duplicate check runs before the name and port range checks, so an existing host and
        // port pair answers with status 5139 even for otherwise bad input. getInt throws
        // JSONException if PORT is missing or not numeric.
        String serverName = request.optString("SERVER_NAME", null);
        int port = request.getInt("PORT");
        if(checkIfServerAvailable(serverName, port)) {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(5139L));
            return;
        }
        String timeZone = request.optString("TIMEZONE_KEY", null);
        String encoding = request.optString("ENCODING_KEY", null);
        // The port must lie in 0..65535. For example, 70000 or -1 is rejected with
        // INVALID_PARAMETERS before anything is written.
        if(Strings.isNullOrEmpty(serverName) || port < 0 || port > 65535) {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            return;
        }
        // hasError has already put its own status and flags on the responseBuilder, so the method
        // just stops.
        if(hasError(request, responseBuilder)) {
            return;
        }

        // A null configured device id is thrown as an UNABLE_TO_ADD status. This stops the method
        // before any MySQL row, schedule or credential exists.
        Long deviceId = LogSourceConfigHandler.addNewDevice(serverName, 6, DeviceCategory.EXTENDED_APPL_WINDOWS).getConfiguredDeviceID();
        if(deviceId == null) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD);
        }
        DataObject dataObject = PersistenceDBUtil.getPersistence().constructDataObject();
        JSONObject json = new JSONObject();
        json.put("HOST_ID", deviceId);
        json.put("FGROUP", "mysql_logs");
        // The application is added as enabled and primary under the report id of the mysql_logs
        // format. When no id comes back, the format's config handler is run with a JSON describing
        // the device, app type, log format and loaded device details.
        Long appId =  ApplicationUtil.addAndGetAppId(
                deviceId,
                Long.valueOf(FormatUtil.getReportID("mysql_logs")),
                ApplicationConstants.ENABLED,
                ApplicationConstants.ApplicationType.PRIMARY, false,true);

        if(appId == null) {
            json.put("DEVICE_NAME", serverName);
            json.put("APPTYPE", "mysql_logs");
            json.put("LOG_FORMAT", "mysql_logs");
            JSONArray deviceDetails = DeviceUtil.loadDeviceDetailsFromJSON(json);
            json.put("LOGSOURCE_INFO", deviceDetails);
            LogSourceConfigHandler.getFormatConfigHandler(DeviceCategory.EXTENDED_APPL_WINDOWS,
                    ELALogFormats.getFormat("mysql_logs"))
                    .configure(json,responseBuilder,DeviceCategory.EXTENDED_APPL_WINDOWS, accessControl);
        }

        // Values are generated right after the row is created, so SERVER_ID is available to the
        // credential and mapping rows built below.
        Row serverRow = new Row("MySQLServers");
        DataAccess.generateValues(serverRow);
        serverRow.set("APP_ID", appId);
        serverRow.set("PORT", port);
        // The schedule is created and stored before the DataObject is added. It repeats every 10
        // minutes, and no separate audit entry is written for it.
        Long scheduleId = addAndGetScheduleID(10, appId, true);
        serverRow.set("SCHEDULE_ID", scheduleId);
        serverRow.set("MONITORING_INTERVAL", 10);
        serverRow.set("TIME_ZONE", timeZone);
        serverRow.set("FILE_ENCODING", encoding);
        dataObject.addRow(serverRow);

        Row credentialRow = new Row("MySQLCredentialConfigInfo");
        credentialRow.set("CONFIGURED_SERVER_ID", serverRow.get("SERVER_ID"));
        credentialRow.set("PROTOCOL_ID", request.getLong("PROTOCOL_ID"));
        credentialRow.set("PROTOCOL_PORT", request.getLong("PROTOCOL_PORT"));

        // With default authentication no credential row is referenced. Otherwise a credential is
        // built from the request's username and password for this host and stored first, so that
        // its generated id can go into CREDENTIAL_ID.
        if(request.getBoolean("IS_DEFAULT_AUTH")) {
            credentialRow.set("IS_DEFAULT_AUTH", true);
            credentialRow.set("CREDENTIAL_ID", null);
        }
        else {
            HostCredential credential = HostCredentialHandler
                    .getCustomCredential(request.optString("USERNAME", null),
                            request.optString("PASSWORD", null), null, serverName);
            HostCredentialHandler.createNewCredentialEntry(credential);
            credentialRow.set("IS_DEFAULT_AUTH", false);
            credentialRow.set("CREDENTIAL_ID", credential.getCredentialID());
        }
        dataObject.addRow(credentialRow);

        // Configured servers always read both logs from FILE, with the path taken from the
        // request. Each enabled log gets one MySQLLogInfo row and one mapping row to this server.
        if(request.optBoolean("IS_ERROR_LOG_ENABLED")) {
            Row errorLogRow = new Row("MySQLLogInfo");
            errorLogRow.set("LOG_TYPE", MySQLLogType.ERROR_LOG.getValue());
            errorLogRow.set("READ_FROM", MySQLLogSource.FILE.getValue());
            errorLogRow.set("FILE_PATH", request.optString("ERROR_LOG_FILE_PATH", null));
            DataAccess.generateValues(errorLogRow);
            dataObject.addRow(errorLogRow);
            Row mappingRow = new Row("MySQLServerLogMapping");
            mappingRow.set("SERVER_ID", serverRow.get("SERVER_ID"));
            mappingRow.set("LOG_ID", errorLogRow.get("LOG_ID"));
            dataObject.addRow(mappingRow);
        }

        if(request.optBoolean("IS_GENERAL_LOG_ENABLED")) {
            Row generalLogRow = new Row("MySQLLogInfo");
            generalLogRow.set("LOG_TYPE", MySQLLogType.GENERAL_LOG.getValue());
            generalLogRow.set("READ_FROM", MySQLLogSource.FILE.getValue());
            generalLogRow.set("FILE_PATH", request.optString("GENERAL_LOG_FILE_PATH", null));
            DataAccess.generateValues(generalLogRow);
            dataObject.addRow(generalLogRow);
            Row mappingRow = new Row("MySQLServerLogMapping");
            mappingRow.set("SERVER_ID", serverRow.get("SERVER_ID"));
            mappingRow.set("LOG_ID", generalLogRow.get("LOG_ID"));
            dataObject.addRow(mappingRow);
        }


        // The server, credential, log and mapping rows are stored with one add call. Only after
        // that are the application marked active, the schedule run immediately, the audit entry
        // committed and the success message 5122 set.
        PersistenceDBUtil.getPersistence().add(dataObject);
        ApplicationStatusHolder.getInstance().setApplicationStatus(true, appId);
        new MySQLScheduler().executeSchedule(scheduleId);
        new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.MYSQL_SERVER,
                AuditEntry.ActionType.ADDED), serverName).commitEntry();
        responseBuilder.setCustomStatusMsg(BaseStatusCode
                .getBaseStatusCode(5122L).getDisplayTextKey());
        LOGGER.log(Level.INFO, "New mysql server[{0}] configured at {1}",
                new Object[]{serverName, System.currentTimeMillis()});
    }

    /**
     * Returns true when the request must be rejected, and has then already set a status or flags
     * on the responseBuilder. The checks run in order: credentials, then validation of each
     * enabled log, then at least one log enabled, then the per-log results. Example: general log
     * enabled with a readable path, error log enabled with an empty path. The status becomes 12161
     * and the response carries IS_ERROR_LOG_INVALID=true and IS_GENERAL_LOG_INVALID=false.
     */
    private static boolean hasError(JSONObject request, ResponseBuilder responseBuilder) throws Exception{
        String serverName = request.optString("SERVER_NAME", null),
               username = request.optString("USERNAME", null),
               password = request.optString("PASSWORD", null);
        // getLong and getInt throw JSONException if PROTOCOL_ID or PROTOCOL_PORT is missing, even
        // when neither log is enabled.
        long protocolId = request.getLong("PROTOCOL_ID");
        Integer protocolPort = request.getInt("PROTOCOL_PORT");
        boolean isDefaultAuth = request.optBoolean("IS_DEFAULT_AUTH");
        // Custom authentication needs both a username and a password. A missing IS_DEFAULT_AUTH
        // counts as false here.
        if(!isDefaultAuth && (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(password))) {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_CREDENTIALS));
            return true;
        }

        boolean isGeneralLogEnabled = request.optBoolean("IS_GENERAL_LOG_ENABLED"), isGLInvalid = false;
        String generalLogFile = null;
        if(isGeneralLogEnabled){
            generalLogFile = request.optString("GENERAL_LOG_FILE_PATH", null);
            // isInvalid sets a status on the responseBuilder when it fails. When both logs fail,
            // the error-log call runs second and its status is the one left.
            isGLInvalid = isInvalid(serverName, isDefaultAuth, username, password, generalLogFile, protocolId, protocolPort, responseBuilder);
        }

        boolean isErrorLogEnabled = request.optBoolean("IS_ERROR_LOG_ENABLED"), isELInvalid = false;
        String errorLogFile = null;
        if(isErrorLogEnabled){
            errorLogFile = request.optString("ERROR_LOG_FILE_PATH", null);
            isELInvalid = isInvalid(serverName, isDefaultAuth, username, password, errorLogFile, protocolId, protocolPort, responseBuilder);
        }

        // This check can only be reached after the enabled logs were validated. With neither log
        // enabled no validation ran, and the answer is status 5140.
        if(!isGeneralLogEnabled && !isErrorLogEnabled) {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(5140L));
            return true;
        }

        // The non-short-circuit operators evaluate both sides. Each invalid flag can only be true
        // when its log was enabled, so this amounts to either log being invalid.
        if((isErrorLogEnabled & isELInvalid) | (isGeneralLogEnabled & isGLInvalid)) {
            responseBuilder.addKeyPair("IS_ERROR_LOG_INVALID", isELInvalid);
            responseBuilder.addKeyPair("IS_GENERAL_LOG_INVALID", isGLInvalid);
            LOGGER.log(Level.INFO, "Error log validity({0}). General log validity({1})", new Object[]{isELInvalid, isGLInvalid});
            return true;
        }
        return false;
    }

    /**
     * Returns true when some MySQLServers row on this port belongs to an application whose host is
     * the device with this name. Any exception is logged at FINER and yields false, so a failed
     * lookup reads as not configured.
     */
    public static boolean checkIfServerAvailable(String serverName, int port) {
        boolean result = false;
        try {
            Long deviceID = DeviceUtil.getDeviceId(serverName);
            // The criteria span two tables. The host id is matched on AppResources, which the
            // inner join reaches through MySQLServers.APP_ID.
            Criteria criteria = new Criteria(Column.getColumn("AppResources",
                    "HOSTID"), deviceID, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("MySQLServers",
                            "PORT"), port, QueryConstants.EQUAL));
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("MySQLServers"));
            selectQuery.addJoin(new Join("MySQLServers", "AppResources",
                    new String[]{"APP_ID"}, new String[]{"APPID"}, Join.INNER_JOIN));
            selectQuery.addSelectColumn(Column.getColumn(null, "*"));
            selectQuery.setCriteria(criteria);
            DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
            if(dataObject != null && !dataObject.isEmpty()) {
                result = true;
            }
        } catch (Exception e) {
            LOGGER.log(Level.FINER, "Exception while check if MySQL server({0}:{1}) is available",
                    new Object[]{serverName, port});
        }
        return result;
    }

    public static void updateMySQLServer(JSONObject updateReq, ResponseBuilder responseBuilder) throws Exception{
        // Loads the configured server by application id. The method reads the MySQLServers,
        // MySQLCredentialConfigInfo, MySQLLogInfo and MySQLServerLogMapping rows from the result,
        // edits them in memory, and stores them with one update call. An id with no match only
        // sets INVALID_PARAMETERS.
        Long appId = updateReq.getLong("APP_ID");
        boolean executeNow = false;
        Criteria criteria = new Criteria(Column.getColumn("MySQLServers", "APP_ID"), appId, QueryConstants.EQUAL);
        SelectQuery query = MySQLUtil.getMySQLServersQuery();
        query.setCriteria(criteria);
        DataObject dataObject = PersistenceDBUtil.getPersistence().get(query);
        if(dataObject != null && !dataObject.isEmpty()) {
            Row serverRow = dataObject.getRow("MySQLServers");
            int port = (int)serverRow.get("PORT");
            Long scheduleId = (Long) serverRow.get("SCHEDULE_ID");
            int newPort = updateReq.getInt("PORT");
            // The duplicate check runs only when the port changes. Keeping the old port would
            // otherwise match this very server and be reported as a conflict with 5139.
            if(port != newPort && checkIfServerAvailable(updateReq.optString("SERVER_NAME", null), newPort)) {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(5139L));
                return;
            }
            if(hasError(updateReq, responseBuilder)){
                return;
            }
            serverRow.set("PORT", newPort);

            serverRow.set("TIME_ZONE", updateReq.optString("TIMEZONE_KEY",null));
            serverRow.set("FILE_ENCODING", updateReq.optString("ENCODING_KEY", null));
            // A server stored without a monitoring interval gets a new 10-minute schedule here.
            // executeNow then makes that schedule run once after the update is saved.
            Integer monInt = (Integer) serverRow.get("MONITORING_INTERVAL");
            if(monInt == null) {
                scheduleId = addAndGetScheduleID(10, appId, true);
                serverRow.set("SCHEDULE_ID", scheduleId);
                serverRow.set("MONITORING_INTERVAL", 10);
                executeNow = true;
            }

            dataObject.updateRow(serverRow);

            Row credentialRow = dataObject.getRow("MySQLCredentialConfigInfo");
            credentialRow.set("PROTOCOL_ID", updateReq.getLong("PROTOCOL_ID"));
            credentialRow.set("PROTOCOL_PORT", updateReq.getLong("PROTOCOL_PORT"));
            // There are three cases. Default authentication clears CREDENTIAL_ID. Switching from
            // default to custom creates a new credential entry and stores its id. Custom to custom
            // overwrites the entry under the existing CREDENTIAL_ID with the request's values.
            if(updateReq.getBoolean("IS_DEFAULT_AUTH")) {
                credentialRow.set("IS_DEFAULT_AUTH", true);
                credentialRow.set("CREDENTIAL_ID", null);
            }
            else {
                BaseCredential credential = BaseCredentialHandler.getCredentialHandler().getCustomCredential(updateReq);
                if ((Boolean) credentialRow.get("IS_DEFAULT_AUTH")) {
                    credentialRow.set("IS_DEFAULT_AUTH", false);
                    HostCredentialHandler.createNewCredentialEntry((HostCredential) credential);
                    credentialRow.set("CREDENTIAL_ID", credential.getCredentialID());
                }
                else {
                    Long credentialId = (Long) credentialRow.get("CREDENTIAL_ID");
                    credential.setCredentialID(credentialId);
                    BaseCredentialHandler.getCredentialHandler().updateCredentialEntry(credential);
                }
            }
            dataObject.updateRow(credentialRow);
            // Each existing log row is picked out of the loaded DataObject by its log-type
            // criteria. The helper then adds, updates or removes it to match the request.
            Row oldErrRow = dataObject.getRow("MySQLLogInfo", MySQLServerConstants.ERROR_LOG_CRITERIA);
            checkAndAddOrUpdateOrDelete(dataObject, oldErrRow, serverRow, updateReq, "IS_ERROR_LOG_ENABLED",
                    "ERROR_LOG_FILE_PATH", MySQLLogType.ERROR_LOG);
            Row oldGeneralRow = dataObject.getRow("MySQLLogInfo", MySQLServerConstants.GENERAL_LOG_CRITERIA);
            checkAndAddOrUpdateOrDelete(dataObject, oldGeneralRow, serverRow, updateReq, "IS_GENERAL_LOG_ENABLED",
                    "GENERAL_LOG_FILE_PATH", MySQLLogType.GENERAL_LOG);
            // One update call writes the server, credential, log and mapping changes collected in
            // the DataObject.
            PersistenceDBUtil.getPersistence().update(dataObject);
            new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.MYSQL_SERVER,
                    AuditEntry.ActionType.MODIFIED), updateReq.optString("SERVER_NAME")).commitEntry();
            responseBuilder.setCustomStatusMsg(BaseStatusCode
                    .getBaseStatusCode(5123L).getDisplayTextKey());
            LOGGER.log(Level.INFO, "Mysql server[{0}] has been updated at {1}",
                    new Object[]{updateReq.optString("SERVER_NAME", null), System.currentTimeMillis()});
            // The new schedule runs only after the update is saved, so it sees the stored server
            // rows.
            if(executeNow) {
                new MySQLScheduler().executeSchedule(scheduleId);
            }
        }
        else {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
    }

    /**
     * Brings one log type in line with the request. An existing row with the flag false is removed
     * together with its mapping. No row with the flag true adds a FILE-sourced row and a mapping
     * to the server. An existing row with the flag true only gets its FILE_PATH replaced. No row
     * with the flag false changes nothing. getBoolean throws if the status key is missing.
     */
    private static void checkAndAddOrUpdateOrDelete(DataObject dataObject, Row oldRow, Row serverRow, JSONObject updateJSON,
                                                    String statusKey, String filePathKey, MySQLLogType logType) throws Exception {
        boolean status = updateJSON.getBoolean(statusKey);
        if(oldRow != null && !status) {
            //discard previous log
            Row mappingRow = dataObject.getRow("MySQLServerLogMapping", oldRow);
            dataObject.deleteRow(mappingRow);
            dataObject.deleteRow(oldRow);
        }
        else if(oldRow == null && status) {
            //log newly enabled
            Row newRow = new Row("MySQLLogInfo");
            newRow.set("READ_FROM", MySQLLogSource.FILE.getValue());
            newRow.set("FILE_PATH", updateJSON.optString(filePathKey, null));
            newRow.set("LOG_TYPE", logType.getValue());
            dataObject.addRow(newRow);
            //this has to be generated
            DataAccess.generateValues(newRow);
            // The mapping copies LOG_ID from newRow, which has a value only after the generation
            // call above.
            Row mappingRow = new Row("MySQLServerLogMapping");
            mappingRow.set("SERVER_ID", serverRow.get("SERVER_ID"));
            mappingRow.set("LOG_ID", newRow.get("LOG_ID"));
            dataObject.addRow(mappingRow);

        }
        else if(oldRow != null){
            // Only the path changes. LOG_TYPE and READ_FROM keep their stored values.
            oldRow.set("FILE_PATH", updateJSON.optString(filePathKey, null));
            dataObject.updateRow(oldRow);
        }
    }

    /**
     * Method to get new schedule id.
     */
    public static Long addAndGetScheduleID(int monInt, Long appId, boolean auditEntryNotNeeded)
            throws Exception {
        //Schedule JSON.
        JSONObject request = getScheduleJSON(monInt, appId);
        // The flag travels inside the schedule JSON to ScheduleUtil, which builds the schedule for
        // the default admin user and the current locale.
        request.put("auditEntryNotNeeded", auditEntryNotNeeded);

        //Adding schedule.
        DataObject scheduleDO = ScheduleUtil.getNewScheduleDO(request, TechnicianUtil.getDefaultAdminUserID(),
                ResourceBundleMgr.getInstance().getLocale());

        PersistenceDBUtil.getScheduler().updateSchedule(scheduleDO);

        // The new id is taken from the first ELATableExportSchedules row of the DataObject that
        // was just passed to updateSchedule.
        return (Long) scheduleDO.getFirstRow("ELATableExportSchedules").get("SCHEDULE_ID");

    }

    /**
     * Method that creates schedule JSON.
     */
    public static JSONObject getScheduleJSON(int monInt, Long uniqueId) throws JSONException {
        // Builds a request that repeats every monInt minutes and runs MySQLScheduler. The display
        // name is set only when an id is given: application id 42 gives MySQLSchedule_42.
        // setMonitoringInterval passes null, so an existing schedule keeps its name.
        JSONObject request = new JSONObject();
        if(uniqueId != null) {
            request.put("SCHEDULE_DISPLAY_NAME", "MySQLSchedule_" + uniqueId);
        }
        request.put("SCHEDULE_CLASS", MySQLScheduler.class.getCanonicalName());
        JSONObject time = new JSONObject();
        request.put("FREQUENCY", ScheduleUtil.Frequency.EVERY.getValue());
        time.put("EVERY_MINUTES", monInt);
        time.put("TYPE", 0);
        request.put("TIME", time);
        return request;
    }

    /**
     * Method that enables or disables the specified servers.
     */
    public static void enableDisableServer(Long[] appIds, long status, ResponseBuilder response)
            throws DataAccessException, BaseStatusCode, JSONException {
        // The select first checks that at least one given id belongs to a MySQL server. It also
        // gathers the schedule ids and the Hosts rows that commitAuditEntry reads for display
        // names. A status of 1 enables; any other value disables and picks the disable message and
        // audit action.
        Criteria criteria = new Criteria(Column.getColumn("MySQLServers",
                "APP_ID"), appIds, QueryConstants.IN);
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("MySQLServers"));
        selectQuery.addJoin(new Join("MySQLServers", "AppResources",
                new String[]{"APP_ID"}, new String[]{"APPID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("AppResources", "Hosts",
                new String[]{"HOSTID"}, new String[]{"HOST_ID"}, Join.INNER_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("MySQLServers", "SERVER_ID"));
        selectQuery.addSelectColumn(Column.getColumn("MySQLServers", "SCHEDULE_ID"));
        selectQuery.addSelectColumn(Column.getColumn("Hosts", "*"));
        selectQuery.setCriteria(criteria);
        DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
        if(dataObject != null && !dataObject.isEmpty()) {
            Criteria appCriteria = new Criteria(Column.getColumn("AppResources",
                    "APPID"), appIds, QueryConstants.IN);
            // LOG_COLLECTION_STATUS is written to the AppResources rows whose APPID is in the
            // given ids.
            UpdateQuery updateQuery = new UpdateQueryImpl("AppResources");
            updateQuery.setUpdateColumn("LOG_COLLECTION_STATUS", status);
            updateQuery.setCriteria(appCriteria);
            PersistenceDBUtil.getPersistence().update(updateQuery);
            //Modifying the status of respective schedule
            JSONArray array = new JSONArray();
            Iterator servers = dataObject.getRows("MySQLServers");
            while(servers.hasNext()) {
                Row server = (Row) servers.next();
                Long scheduleId = (Long) server.get("SCHEDULE_ID");
                // Servers without a schedule are skipped, and ScheduleUtil is called only when at
                // least one schedule id was collected.
                if(scheduleId != null) {
                    array.put(server.get("SCHEDULE_ID"));
                }
            }
            if(array.length() > 0) {
                ScheduleUtil.enableDisableSchedule(array, status == 1L, false);
            }
            ApplicationStatusHolder.getInstance().setApplicationStatus(status == 1L, appIds);
            commitAuditEntry(dataObject, status == 1L ? AuditEntry.ActionType.ENABLED : AuditEntry.ActionType.DISABLED);
            response.setCustomStatusMsg(BaseStatusCode.getBaseStatusCode(status == 1L ? 5125L :
                5126L).getDisplayTextKey());
        }
        else {
            response.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
    }

    /**
     * Method that deletes configured MySQL server info.
     */
    public static void deleteServer(Long[] appId, ResponseBuilder response)
            throws DataAccessException, JSONException {
        // Everything needed for cleanup is selected up front: schedule ids through a left join,
        // host rows for the audit, and log ids through the mapping. The deletes that follow remove
        // the matched rows. An id list that matches no server only sets INVALID_PARAMETERS.
        Persistence persistence = PersistenceDBUtil.getPersistence();
        Criteria criteria = new Criteria(
                Column.getColumn("MySQLServers", "APP_ID"),
                appId,
                QueryConstants.IN);
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("MySQLServers"));
        selectQuery.addJoin(new Join(
                "MySQLServers",
                "AppResources",
                new String[]{"APP_ID"},
                new String[]{"APPID"}, Join.INNER_JOIN));

        selectQuery.addJoin(new Join(
                "AppResources",
                "Hosts",
                new String[]{"HOSTID"},
                new String[]{"HOST_ID"}, Join.INNER_JOIN));

        selectQuery.addJoin(new Join(
                "MySQLServers",
                "Schedule",
                new String[]{"SCHEDULE_ID"},
                new String[]{"SCHEDULE_ID"},
                Join.LEFT_JOIN));

        selectQuery.addJoin(new Join("MySQLServers",
                "MySQLServerLogMapping",
                new String[]{"SERVER_ID"},
                new String[]{"SERVER_ID"},
                Join.LEFT_JOIN));

        selectQuery.addJoin(new Join("MySQLServerLogMapping",
                "MySQLLogInfo",
                new String[]{"LOG_ID"},
                new String[]{"LOG_ID"},
                Join.LEFT_JOIN));

        selectQuery.addSelectColumn(Column.getColumn("MySQLServers",
                "SERVER_ID"));
        // The alias keeps this column apart from Schedule.SCHEDULE_ID, which is also selected.
        // Only servers whose schedule still exists contribute a Schedule row.
        selectQuery.addSelectColumn(Column.getColumn("MySQLServers", "SCHEDULE_ID", "ELA_SCHEDULE_ID"));
        selectQuery.addSelectColumn(Column.getColumn("Schedule",
                "SCHEDULE_ID"));
        selectQuery.addSelectColumn(Column.getColumn("Hosts", "*"));
        selectQuery.addSelectColumn(Column.getColumn("MySQLLogInfo", "LOG_ID"));
        selectQuery.setCriteria(criteria);
        DataObject dataObject = persistence.get(selectQuery);
        if(dataObject != null && !dataObject.isEmpty()) {
            //Storing schedule ids to a JSONArray to remove schedules.
            Iterator schedules = dataObject.getRows("Schedule");

            // The fetched DataObject is held in memory, so the schedule, log and host rows can
            // still be read after the server rows are deleted here.
            persistence.delete(criteria);

            //removing the configured application
            persistence.delete(new Criteria(
                    Column.getColumn("AppResources", "APPID"),
                    appId, QueryConstants.IN));

            JSONArray scheduleIDs = new JSONArray();
            while(schedules.hasNext()) {
                scheduleIDs.put(((Row) schedules.next()).get("SCHEDULE_ID"));
            }

            //remove schedule if it is existing
            if(scheduleIDs.length() > 0) {
                ScheduleUtil.deleteSchedule(scheduleIDs, false);
            }

            // Log ids come from the earlier select, because after the server rows are gone the
            // mapping join would no longer reach the log rows.
            Iterator logs = dataObject.getRows("MySQLLogInfo");
            Set<Long> logsSet = new HashSet<>();
            while(logs.hasNext()) {
                Row log = (Row) logs.next();
                logsSet.add((Long) log.get("LOG_ID"));
            }
            if(!logsSet.isEmpty()) {
                persistence.delete(new Criteria(
                        Column.getColumn("MySQLLogInfo", "LOG_ID"),
                        logsSet.toArray(), QueryConstants.IN
                ));
            }

            ApplicationStatusHolder.getInstance().deleteApplicationStatus(appId);
            commitAuditEntry(dataObject, AuditEntry.ActionType.DELETED);
            response.setCustomStatusMsg(BaseStatusCode
                    .getBaseStatusCode(5128L).getDisplayTextKey());
        }
        else {
            response.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
    }
    /**
     * Joins the display names of all Hosts rows with '|' and drops the trailing separator. Hosts
     * db1 and db2 give "db1|db2". With no hosts the audit text is empty.
     */
    private static void commitAuditEntry(DataObject dataObject, AuditEntry.ActionType action) throws DataAccessException {
        Iterator iterator = dataObject.getRows("Hosts");
        StringBuilder builder = new StringBuilder();
        while(iterator.hasNext()) {
            Row hostRow = (Row) iterator.next();
            builder.append((String) hostRow.get("DISPLAY_NAME")).append('|');
        }
        if(builder.length() != 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.MYSQL_SERVER, action), builder.toString()).commitEntry();
    }

    public static void setMonitoringInterval(Long scheduleId, int monInt, ResponseBuilder responseBuilder) throws Exception {
        // Finds the export schedule by id, rebuilds its request with the new interval and its
        // EXPORT_ID, and updates it. Then every MySQLServers row using that schedule gets the same
        // MONITORING_INTERVAL. For example, 30 gives EVERY_MINUTES 30 and MONITORING_INTERVAL 30.
        // An unknown id is thrown as INVALID_PARAMETERS.
        DataObject dataObject = PersistenceDBUtil.getPersistence().get("ELATableExportSchedules",
                new Criteria(Column.getColumn("ELATableExportSchedules", "SCHEDULE_ID"),
                        scheduleId, QueryConstants.EQUAL));

        if(dataObject != null && !dataObject.isEmpty()) {
            Row scheduleRow = dataObject.getFirstRow("ELATableExportSchedules");
            JSONObject scheduleReq = MySQLConfigHandler.getScheduleJSON(monInt, null);
            scheduleReq.put("EXPORT_ID", scheduleRow.get("EXPORT_ID"));
            DataObject newScheduleDO = ScheduleUtil.getUpdatedScheduleDO(scheduleReq);
            PersistenceDBUtil.getScheduler().updateSchedule(newScheduleDO);
            UpdateQuery updateQuery = new UpdateQueryImpl("MySQLServers");
            updateQuery.setCriteria(new Criteria(Column.getColumn("MySQLServers",
                    "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL));
            updateQuery.setUpdateColumn("MONITORING_INTERVAL", monInt);
            PersistenceDBUtil.getPersistence().update(updateQuery);
            responseBuilder.setCustomStatusMsg(BaseStatusCode
                    .getBaseStatusCode(5127L).getDisplayTextKey());
        }
        else {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    /**
     * Returns true when the log file cannot be used, and has then set a status: 12161 for an empty
     * path, 12200 for a path ImportUtils rejects, and 5121 when no protocol handler resolves or
     * any step throws. A resolved protocol handler is the only result that returns false.
     */
    private static boolean isInvalid(String deviceName, boolean isDefaultAuth, String username, String password,
                                     String filePath, Long protocolId, Integer protoColPort, ResponseBuilder responseBuilder) {
        try {
            if(Strings.isNullOrEmpty(filePath)) {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(12161L));
                return true;
            }
            if(ImportUtils.isInvalidFileFormat(filePath)) {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(12200L));
                return true;
            }
            ImportFile file = new ImportFile(filePath, 0);
            LogProperties properties = new LogProperties(file);
            ImportProtocolBean bean = new ImportProtocolBean();
            bean.setProtocolId(protocolId);
            bean.setDeviceName(deviceName);
            bean.setPort(protoColPort);

            // Custom authentication uses the request's values. Default authentication uses the
            // device's existing credential, and only if it is present and valid; otherwise the
            // bean goes on with no username or password.
            if(!isDefaultAuth) {
                bean.setUsername(username);
                bean.setPassword(password);
            }
            else {
                HostCredential credential = DeviceUtil.getExistingCredential(deviceName);
                if(credential != null && credential.isValidCredential()) {
                    bean.setUsername(credential.getUserNameWithDomain());
                    bean.setPassword(credential.getPassword());
                }
            }
            properties.setImportProtocolBean(bean);
            if(ImportProtocolUtils.resolveProtocolHandler(properties) != null) {
                return false;
            }
            else {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(5121L));
                return true;
            }
        }catch (Exception e) {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(5121L));
            return true;
        }
    }

    /**
     * Returns the discovered instance's name, port and per-log flags and paths, under the same
     * keys that configureMySQLServer reads. The left joins keep a server that has no logs, and
     * then both flags are false. An unknown id is thrown as INVALID_PARAMETERS.
     */
    public static JSONObject getDiscoveredServerInfo(Long serverId)
            throws DataAccessException, JSONException, BaseStatusCode{
        Criteria criteria = new Criteria(Column.getColumn("MySQLDiscoveredServers",
                "SERVER_ID"), serverId, QueryConstants.EQUAL);
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("MySQLDiscoveredServers"));
        selectQuery.addJoin(new Join(
                "MySQLDiscoveredServers",
                "MySQLDiscoveredServerLogMapping",
                new String[]{"SERVER_ID"},
                new String[]{"SERVER_ID"}, Join.LEFT_JOIN));
        selectQuery.addJoin(new Join(
                "MySQLDiscoveredServerLogMapping",
                "MySQLLogInfo",
                new String[]{"LOG_ID"},
                new String[]{"LOG_ID"}, Join.LEFT_JOIN));
        selectQuery.addSelectColumn(Column.getColumn(null, "*"));
        selectQuery.setCriteria(criteria);
        DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
        if(dataObject != null && !dataObject.isEmpty()) {
            JSONObject response = new JSONObject();
            Row serverRow = dataObject.getRow("MySQLDiscoveredServers");
            response.put("SERVER_NAME", serverRow.get("SERVER_NAME"));
            response.put("PORT", serverRow.get("PORT"));
            Row errorLogRow = dataObject.getRow("MySQLLogInfo", MySQLServerConstants.ERROR_LOG_CRITERIA);
            if(errorLogRow != null) {
                response.put("IS_ERROR_LOG_ENABLED", true);
                response.put("ERROR_LOG_FILE_PATH", errorLogRow.get("FILE_PATH"));
            }
            else {
                response.put("IS_ERROR_LOG_ENABLED", false);
            }
            Row generalLogRow = dataObject.getRow("MySQLLogInfo", MySQLServerConstants.GENERAL_LOG_CRITERIA);
            if(generalLogRow != null) {
                response.put("IS_GENERAL_LOG_ENABLED", true);
                response.put("GENERAL_LOG_FILE_PATH", generalLogRow.get("FILE_PATH"));
            }else {
                response.put("IS_GENERAL_LOG_ENABLED", false);
            }
            return response;
        }
        else {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    /**
     * Returns the stored settings of one configured server under the request keys used by
     * configure and update. The server name comes from the host, and time zone and encoding are
     * converted back to keys. The username is included only for custom credentials, and no
     * password is put in the response. When nothing matches, an empty JSON object comes back
     * instead of an error.
     */
    public static JSONObject getConfiguredServersInfo(Long appId)
            throws DataAccessException, BaseStatusCode, JSONException{
        JSONObject response = new JSONObject();
        Criteria criteria = new Criteria(Column.getColumn("MySQLServers", "APP_ID"),
                appId, QueryConstants.EQUAL);
        SelectQuery selectQuery = MySQLUtil.getMySQLServersQuery();
        selectQuery.setCriteria(criteria);
        DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
        if(dataObject != null && !dataObject.isEmpty()) {
            Row appRow = dataObject.getRow("AppResources");
            Long hostId = (Long) appRow.get("HOSTID");
            Row serverRow = dataObject.getRow("MySQLServers");
            response.put("SERVER_NAME", DeviceUtil.getDeviceName(hostId));
            response.put("PORT", serverRow.get("PORT"));
            response.put("TIMEZONE_KEY", TimeZoneUtil.
                    getTimeZoneKey((String) serverRow.get("TIME_ZONE")));
            response.put("ENCODING_KEY", ImportUtils.
                    getFileEncodingKey((String) serverRow.get("FILE_ENCODING")));
            Row credentialRow = dataObject.getRow("MySQLCredentialConfigInfo");
            response.put("PROTOCOL_ID", credentialRow.get("PROTOCOL_ID"));
            response.put("PROTOCOL_PORT", credentialRow.get("PROTOCOL_PORT"));
            // Unboxing the stored flag means the credential row must exist in the result, because
            // getRow would otherwise return null here.
            boolean isDefaultAuth = (Boolean) credentialRow.get("IS_DEFAULT_AUTH");
            response.put("IS_DEFAULT_AUTH", isDefaultAuth);
            if(!isDefaultAuth) {
                HostCredential credential =
                        HostCredentialHandler.getELACredential((Long) credentialRow.get("CREDENTIAL_ID"));
                response.put("USERNAME", credential.getUserNameWithDomain());
            }

            Row generalLogRow = dataObject.getRow("MySQLLogInfo", MySQLServerConstants.GENERAL_LOG_CRITERIA);
            if(generalLogRow != null) {
                response.put("IS_GENERAL_LOG_ENABLED", true);
                response.put("GENERAL_LOG_FILE_PATH", generalLogRow.get("FILE_PATH"));
            }
            else {
                response.put("IS_GENERAL_LOG_ENABLED", false);
            }

            Row errorLogRow = dataObject.getRow("MySQLLogInfo", MySQLServerConstants.ERROR_LOG_CRITERIA);
            if(errorLogRow != null) {
                response.put("IS_ERROR_LOG_ENABLED", true);
                response.put("ERROR_LOG_FILE_PATH", errorLogRow.get("FILE_PATH"));
            }
            else {
                response.put("IS_ERROR_LOG_ENABLED", false);
            }
        }
        return response;
    }
}
