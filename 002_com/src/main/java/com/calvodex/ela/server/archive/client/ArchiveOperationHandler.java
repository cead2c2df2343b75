/*
 * Serves archive requests given as JSON objects: each static method reads its request fields,
 * hands the work to the archive configuration manager or cache, the scheduler, the load executor
 * or a port checker, and turns the outcome into a BaseStatusCode. Whether this server is an admin
 * server decides between the centralized and the local configuration in the settings, edit and
 * status calls. The class keeps no state; only the configuration edit is synchronized, so two
 * edits never interleave their updates and scheduler refresh.
 */
package com.calvodex.ela.server.archive.client;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.ELAPortCheckerUtil;
import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationManager;
import com.calvodex.ela.server.archive.config.CentralizedArchiveSSHConfiguration;
import com.calvodex.ela.server.archive.load.ArchiveLoadExecutor;
import com.calvodex.ela.server.archive.load.ArchiveLoadManager;
import com.calvodex.ela.server.archive.scheduler.ArchiveScheduler;
import com.calvodex.ela.server.archive.util.ArchiveUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveOperationHandler {

    /**
     * Builds a SysArchivedFiles query for the AFID values listed under ARCHIVE_IDS and queues it
     * with the OPERATION name and the caller's login name, returning the executor's status as is.
     * A missing or mistyped field ends as INVALID_PARAMETERS, a DataAccessException as FAILED, and
     * other exceptions propagate.
     */
    public static BaseStatusCode loadOperations(JSONObject reqJsonObject){
        try {
            String operation = reqJsonObject.getString("OPERATION");
            // Only a LOAD request is refused while loading is suspended, and only for reason 1 or
            // 2; any other reason, or a null one, falls through and the load is queued.
            if ("LOAD".equals(operation) && ArchiveLoadManager.isSuspended() && ArchiveLoadManager.getSuspendedReason() != null) {
                switch(ArchiveLoadManager.getSuspendedReason()){
                    case 1:
                        return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_LOAD_SUSPENDED_DISKSPACE);
                    case 2:
                        return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_LOAD_SUSPENDED_EXPIRED_LICENSE);
                }
            }
            Long[] afidList = ArchiveUtil.jsonArrayToLongarray(reqJsonObject.getJSONArray("ARCHIVE_IDS"));
            SelectQuery archiveSql = new SelectQueryImpl(Table.getTable("SysArchivedFiles"));
            archiveSql.addSelectColumn(Column.getColumn("SysArchivedFiles", "*"));
            // 8 = IN comparator
            archiveSql.setCriteria(new Criteria(Column.getColumn("SysArchivedFiles", "AFID"), afidList, QueryConstants.IN));
            Credential cred = AuthUtil.getUserCredential();
            String actionPerformedBy = cred.getLoginName();
            return ArchiveLoadExecutor.addLoadOperationToExecutor(operation, archiveSql, actionPerformedBy);
        } catch (JSONException e) {
            e.printStackTrace();
            return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        } catch (DataAccessException e) {
            e.printStackTrace();
            return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED);
        }
    }

    /**
     * An admin server answers with the centralized archive configuration, any other server with
     * its local one; the request object is not read.
     */
    public static JSONObject getArchiveSettings(JSONObject reqJsonObject) throws BaseStatusCode {
            if(ServerDetailsBean.getInstance().isAdminServer()){
                return ArchiveConfigurationManager.getCentralizedArchiveConfiguration();
            }
            else {
                return ArchiveConfigurationManager.getArchiveConfiguration();
            }
    }
    /**
     * Extended settings are updated on every server, then the default centralized or default local
     * settings by server role; the names of all changed settings go together to the scheduler, and
     * the audit entry is written only if that succeeds.
     */
    public static synchronized BaseStatusCode editArchiveConfiguration(JSONObject reqJsonObject) throws BaseStatusCode {
            try {
                ArrayList<String> configChangedList = new ArrayList<>();
                configChangedList.addAll(ArchiveConfigurationManager.updateExtendedArchiveConfigurations(reqJsonObject));
                if(ServerDetailsBean.getInstance().isAdminServer()) {
                    configChangedList.addAll(ArchiveConfigurationManager.updateDefaultCentralizedArchiveConfigurations(reqJsonObject));
                }
                else {
                    configChangedList.addAll(ArchiveConfigurationManager.updateDefaultArchiveConfigurations(reqJsonObject));
                }

                ArchiveScheduler.getInstance().reflectArchiveConfigChangesScheduler(configChangedList);
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.ADMIN_SETTINGS, AuditEntry.ActionType.MODIFIED),"Archive Modified").commitEntry();
                return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS);

            }catch (BaseStatusCode baseStatusCode){
                throw baseStatusCode;
            } catch (Exception e) {
                e.printStackTrace();
                return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED);
            }
    }

    /**
     * Accepts only an absolute path written exactly as File reports it: an existing directory
     * gives the valid-existing code, otherwise a successful mkdirs gives the valid-created code.
     * For example "/data/arch/" becomes "/data/arch" inside File, so the comparison fails and the
     * location is invalid even if the directory exists.
     */
    public static BaseStatusCode verifyLocation(JSONObject reqJsonObject) throws BaseStatusCode {
        try {
            String archiveLocation = reqJsonObject.getString("ARCHIVE_LOCATION");
            File file = new File(archiveLocation);
            if(file.isDirectory() && file.getAbsolutePath().equals(archiveLocation)) {
                return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_LOCATION_VALID_EXIST);
            }
            else if(file.mkdirs() && file.getAbsolutePath().equals(archiveLocation)) {
                return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_LOCATION_VALID_CREATED);
            }
            else{
                return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_LOCATION_INVALID);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED);
        }
    }

    public static BaseStatusCode zipNow(JSONObject reqJsonObject) throws BaseStatusCode {
            try {
                ArchiveScheduler.getInstance().createInstantZip();
                return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ARCHIVE_ZIP_CREATION_INITIATED);
            } catch (Exception e) {
                e.printStackTrace();
                return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED);
            }
    }

    /**
     * Reports one of three raw status codes: 11020 on a non-admin server, and on an admin server
     * 11021 or 11022 depending on whether the cached default centralized configuration has
     * centralized archiving enabled.
     */
    public static BaseStatusCode cenrtralizedArchiveStatus(JSONObject reqJsonObject) throws BaseStatusCode {
        try {
            int status;
            if(ServerDetailsBean.getInstance().isAdminServer()) {
                if(ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().isCentralizedArchivingEnabled()) {
                    status= 11021;
                }
                else{
                    status= 11022;
                }
            }else{
                status= 11020;
            }
            return BaseStatusCode.getBaseStatusCode(status);
        } catch (Exception e) {
            e.printStackTrace();
            return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED);
        }
    }

    /**
     * A requested SSH_PORT equal to the configured one returns PORT_AVAILABLE without probing;
     * otherwise the status starts as 11032 and becomes 11031 only if checkPortAvailability returns
     * true. For example, with 2222 configured, 2222 returns at once while 2223 is probed; a null
     * configured port never matches.
     */
    public static BaseStatusCode portAvailability(JSONObject reqJsonObject) throws BaseStatusCode {
        try {
            Long existingPort = CentralizedArchiveSSHConfiguration.getInstance().getSSHPort();
            Integer port = reqJsonObject.getInt("SSH_PORT");
            int status;
            if(existingPort !=null && existingPort.longValue() == port.longValue()) {
                return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.PORT_AVAILABLE);
            }
            else {
                status = 11032;
            }
            ELAPortCheckerUtil pc = new ELAPortCheckerUtil();
            if(pc.checkPortAvailability(port, true)){
                status = 11031;
            }
            return BaseStatusCode.getBaseStatusCode(status);
        } catch (Exception e) {
            e.printStackTrace();
            return BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED);
        }
    }
}
