/*
 * Drives the lifecycle of remote log collector agents: install, reinstall, uninstall, upgrade,
 * start, stop, restart and registration approval, and which devices each collector gathers logs
 * for. The lifecycle methods follow one pattern. They filter or partition the requested
 * collectors, write a scheduled status through LogCollectorStatusHandler, and queue a matching
 * RLCollector task on the shared LogCollectorRequest queue. The association methods move a
 * device's ELAConfiguredLogCollection rows and its HostDetails SLID from one collector to another.
 * When the SLID changes, they raise DELETE and ADD sync requests so both collectors learn of the
 * move. A single instance is shared through getInstance.
 */
package com.calvodex.ela.server.logcollection.logcollector.config.remote;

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
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.agent.AgentUtil;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.config.ports.ManageSyslogListenerPort;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.common.network.node.cache.NetworkNodeInfo;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorActions;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorDetails;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorStatusHandler;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.config.worker.LogCollectorRequest;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCPlatforms;
import com.calvodex.ela.server.logcollection.logcollector.constants.LogCollectorStatus;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedData;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logcollection.logstore.LogStoreUtil;
import com.calvodex.ela.server.logsource.LogSourceConfigHandler;
import com.calvodex.ela.server.logsource.LogSourceInfo;
import com.calvodex.ela.server.logsource.device.config.AddOrUpdateSyslogDevice;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.server.technician.audit.AuditEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RLCollectorHandler implements LogCollectorActions {
    /**
     * Created lazily by getInstance; the private constructor keeps it the only instance built by
     * this class.
     */
    private static RLCollectorHandler instance = null;

    private RLCollectorHandler() {

    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static RLCollectorHandler getInstance() {
        if (instance == null)
            instance = new RLCollectorHandler();
        return instance;
    }

    /**
     * Returns the newly created collectors followed by any collectors that already existed for the
     * requested machines.
     */
    @Override
    public List<LogCollectorDetails> install(Map<NetworkNodeInfo, HostCredential> collectorsInfo, boolean isFimReq) throws Exception {
        List<LogCollectorDetails> duplicateList = new ArrayList<>();
        // Each node whose serial ID already matches a collector's MACHINE_IDENTITY is dropped from
        // the caller's map, and only the first matching collector is kept for the result. For
        // example, with three nodes of which one is already registered, two remain to install and
        // one goes to duplicateList.
        collectorsInfo.entrySet().removeIf(entry -> {
            Criteria criteria = new Criteria(Column.getColumn("ELALogCollectors", "MACHINE_IDENTITY"), entry.getKey().getSerialID(), QueryConstants.EQUAL);
            List<LogCollectorDetails> logCollectorDetailsList = LogCollectorUtil.getCollectorDetailsList(criteria);
            if (logCollectorDetailsList.size() > 0) {
                duplicateList.add(logCollectorDetailsList.get(0));
                return true;
            }
            return false;
        });
        // If every requested node was a duplicate, FIM requests get the existing collectors back,
        // while plain installs fail with AGENT_ALREADY_INSTALLED.
        if(collectorsInfo.size() == 0) {
            if(isFimReq)
                return duplicateList;
            else
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.AGENT_ALREADY_INSTALLED);
        }
        // New collector records start in INSTALLSCHEDULED, so they show as pending before the
        // background task picks them up.
        List<LogCollectorDetails> details = LogCollectorUtil.createNewLogCollectors(collectorsInfo, LogCollectorStatus.INSTALLSCHEDULED);
        for(LogCollectorDetails lcDetail : details) {
            new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.AGENT, AuditEntry.ActionType.ADDED), lcDetail.getDeviceInfo().getDisplayname()).commitEntry();
        }
        // Registers each new collector's own machine as a device and ties it to that collector;
        // its boolean result is not checked here.
        addAndAssociateRLCLocalDevice(details);
        LogCollectorUtil.checkAndUpdateCollectorCommunicationStatus(details);
        LogCollectorRequest.getInstance().add(new RLCollectorInstallationTask(details));
        // The existing duplicates are appended only after the install task has been queued.
        details.addAll(duplicateList);
        return details;
    }

    /**
     * Non-FIM entry point, so a request made up entirely of already-registered machines always
     * ends in AGENT_ALREADY_INSTALLED.
     */
    @Override
    public void install(Map<NetworkNodeInfo, HostCredential> collectorsInfo) throws Exception {
        install(collectorsInfo, false);
    }

    @Override
    public void installTryAgain(List<LogCollectorDetails> details) throws Exception {
        // On a non-Windows server only Linux collectors survive this filter. For example, a retry
        // of two Windows collectors there leaves an empty list and fails with
        // OPERATION_UNSUPPORTED_LINUX.
        List<LogCollectorDetails> newList = getModifiedList(details);
        if (newList.size() == 0)
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.OPERATION_UNSUPPORTED_LINUX);
        LogCollectorStatusHandler.updateCollectorStatus(newList, LogCollectorStatus.INSTALLSCHEDULED);
        LogCollectorRequest.getInstance().add(new RLCollectorInstallationTask(newList));
    }

    @Override
    public void forceInstall(List<LogCollectorDetails> details) throws Exception {
        // Same filtering and status as installTryAgain; the only difference is the true force flag
        // passed to the installation task.
        List<LogCollectorDetails> newList = getModifiedList(details);
        if (newList.size() == 0)
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.OPERATION_UNSUPPORTED_LINUX);
        LogCollectorStatusHandler.updateCollectorStatus(newList, LogCollectorStatus.INSTALLSCHEDULED);
        LogCollectorRequest.getInstance().add(new RLCollectorInstallationTask(newList, true));
    }

    @Override
    public void uninstall(List<LogCollectorDetails> details) throws Exception {
        // Collects only the collectors that need a real uninstall on the remote machine; the rest
        // are deleted outright below.
        List<LogCollectorDetails> newList = new ArrayList<>();
        boolean isFimConfigured=false;
        for(LogCollectorDetails lcDetails : details) {
            isFimConfigured=false;
            LogCollectorStatus status = lcDetails.getCollectorStatus();
            /**
             * To handle Uninstall operation from failed status itself
             */
            isFimConfigured=LogCollectorUtil.isFIMConfigured(lcDetails.getCollector_id());
            // Collectors still being installed, waiting, already being uninstalled, or stuck in an
            // install or connection failure are removed from the database directly instead of
            // being sent an uninstall.
            if (status == LogCollectorStatus.INSTALLFAILED ||
                    status == LogCollectorStatus.INSTALLACTIONSTARTED ||
                    status == LogCollectorStatus.INSTALLSCHEDULED ||
                    status == LogCollectorStatus.INSTALLFAILEDACCESSDENIED ||
                    status == LogCollectorStatus.INSTALLFAILEDRPCFAILED ||
                    status == LogCollectorStatus.UNINSTALLSCHEDULED ||
                    status == LogCollectorStatus.UNINSTALLACTIONSTARTED ||
                    status == LogCollectorStatus.AGENT_ALREADY_INSTALLED ||
                    status == LogCollectorStatus.SSH_CONNECTION_FAILURE ||
                    status == LogCollectorStatus.PLATFORM_NOT_SUPPORTED ||
                    status == LogCollectorStatus.ACCESS_RESTRICTION_SELINUX ||
                    status == LogCollectorStatus.AUDIT_SERVICE_UNAVAILABLE)
                LogCollectorUtil.deleteLogCollector(lcDetails.getCollector_id());
            else
                newList.add(lcDetails);
            // Audit entries are written for every requested collector, whether it was deleted
            // directly or scheduled for uninstall.
            if(isFimConfigured) {
                new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.FIM, AuditEntry.ActionType.DELETED), lcDetails.getDeviceInfo().getDisplayname()).commitEntry();
            }
            new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.AGENT, AuditEntry.ActionType.DELETED), lcDetails.getDeviceInfo().getDisplayname()).commitEntry();
        }
        // Runs even when every collector was deleted directly, in which case an empty list is
        // scheduled and queued.
        LogCollectorStatusHandler.updateCollectorStatus(newList, LogCollectorStatus.UNINSTALLSCHEDULED);
        LogCollectorRequest.getInstance().add(new RLCollectorUnInstallationTask(newList, false));
    }

    @Override
    public void upgrade(List<LogCollectorDetails> details) throws Exception {
        LogCollectorStatusHandler.updateCollectorStatus(details, LogCollectorStatus.UPGRADESCHEDULED);
        LogCollectorRequest.getInstance().add(new RLCollectorUpgradeTask(details, false));
    }

    @Override
    public void cancelUpgrade(List<LogCollectorDetails> details) throws Exception {
        // Only the status changes here; no task is queued, so any queued upgrade task is left to
        // act on the cancelled status.
        LogCollectorStatusHandler.updateCollectorStatus(details, LogCollectorStatus.UPGRADE_CANCELLED);
    }

    @Override
    public void forceUpgrade(List<LogCollectorDetails> details) throws Exception {
        LogCollectorStatusHandler.updateCollectorStatus(details, LogCollectorStatus.FORCEUPGRADESCHEDULED);
        LogCollectorRequest.getInstance().add(new RLCollectorUpgradeTask(details, true));
    }

    @Override
    public void stop(List<LogCollectorDetails> details) throws Exception {
        // Stop is not filtered by platform, unlike start.
        LogCollectorStatusHandler.updateCollectorStatus(details, LogCollectorStatus.STOPSCHEDULED);
        LogCollectorRequest.getInstance().add(new RLCollectorStartStopTask(details, RLCollectorStartStopTask.STOP));
    }

    @Override
    public void start(List<LogCollectorDetails> details) throws Exception {
        // Same platform filter as installTryAgain: on a non-Windows server, only Linux collectors
        // can be started.
        List<LogCollectorDetails> newList = getModifiedList(details);
        if (newList.size() == 0)
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.OPERATION_UNSUPPORTED_LINUX);
        LogCollectorStatusHandler.updateCollectorStatus(newList, LogCollectorStatus.STARTACTIONSCHEDULED);
        LogCollectorRequest.getInstance().add(new RLCollectorStartStopTask(newList, RLCollectorStartStopTask.START));
    }

    @Override
    public void restart(List<LogCollectorDetails> details) throws Exception {
        // Splits the request into collectors whose current status allows a restart and those it
        // skips.
        List<LogCollectorDetails> newList = new ArrayList<>();
        boolean partialRestart = false;
        for (LogCollectorDetails lcdetails : details) {
            if (LogCollectorStatus.isRestartActionAllowed(lcdetails.getCollectorStatus())) {
                newList.add(lcdetails);
            } else {
                partialRestart = true;
            }
        }
        // Restartable collectors are scheduled and queued first, so a PARTIAL_AGENT_RESTART
        // exception means the restart went ahead for the rest. For example, with 3 collectors of
        // which 1 is not allowed, 2 are queued and the call still throws.
        if (newList.size() > 0) {
            LogCollectorStatusHandler.updateCollectorStatus(newList, LogCollectorStatus.RESTARTACTIONSCHEDULED);
            LogCollectorRequest.getInstance().add(new RLCollectorStartStopTask(newList, RLCollectorStartStopTask.RESTART));
            if (partialRestart)
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.PARTIAL_AGENT_RESTART);
        } else
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.AGENT_FORCE_RESTART_NOT_ALLOWED);
    }

    /**
     * Tells whether a host with this name, compared without case, is already bound through
     * HostDetails.SLID to the given collector; any query failure gives false.
     */
    private boolean checkAlreadyAssociated(Long collectorID, String name) {
        try {
            SelectQuery sq = new SelectQueryImpl(Table.getTable("Hosts"));
            sq.addSelectColumn(Column.getColumn("Hosts", "*"));
            sq.addJoin(new Join("Hosts", "HostDetails", new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, Join.INNER_JOIN));
            Criteria criteria = new Criteria(Column.getColumn("HostDetails", "SLID"), collectorID, QueryConstants.EQUAL);
            sq.setCriteria(criteria);
            DataObject dObj = PersistenceDBUtil.getPersistence().get(sq);
            for (Iterator it = dObj.getRows("Hosts"); it.hasNext(); ) {
                Row r = (Row) it.next();
                String hostname = (String) r.get("HOST_NAME");
                if (hostname.equalsIgnoreCase(name))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds devices named in the request as Windows log sources and associates them with the first
     * collector in collectorIDs. It returns false once any device fails, and sets a status or
     * message on responseBuilder to explain.
     */
    public boolean addAssociate(JSONArray collectorIDs, JSONObject reqJson, ResponseBuilder responseBuilder) throws BaseStatusCode {

        boolean status = true, successfullDeviceAddition = false, failedDeviceAddition = false;
        try {
            Long collectorID = collectorIDs.getLong(0);
            LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(collectorID);
            // Only collectors that are not on Linux accept devices through this request.
            if (lcDetails.getPlatFormId().equals(LCPlatforms.LINUX.getPlatformId()))
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.OPERATION_UNSUPPORTED_LINUX);
            String deviceType = reqJson.optString("DEVICE_TYPE", null);
            List<String> deviceList = new ArrayList<>();
            int reqDeviceCount = 0, associatedDeviceCount = 0;
            // DEVICE_TYPE "manual" reads DEVICE_NAME as a comma list with spaces around commas
            // trimmed. For example, "hostA , hostB" gives hostA and hostB, and reqDeviceCount 2.
            if (deviceType.compareTo("manual") == 0) {
                String commaSeparatedDeviceList = reqJson.optString("DEVICE_NAME", null);
                String[] devices = commaSeparatedDeviceList.split("\\s*,\\s*");
                reqDeviceCount = devices.length;
                for (String device : devices)
                    deviceList.add(device);
            } else {
                JSONArray ids = reqJson.getJSONArray("DEVICE_ID");
                reqDeviceCount = ids.length();
                // For "others", device IDs are turned into names and empty names are skipped.
                // Skipped names still count in reqDeviceCount, which pushes a multi-device request
                // toward the partial message.
                if (deviceType.compareTo("others") == 0) {
                    for (int i = 0; i < ids.length(); i++) {
                        String deviceName = LogCollectorUtil.getNameFromDeviceID(ids.getLong(i));
                        if (deviceName.length() > 0)
                            deviceList.add(deviceName);
                    }
                } else {
                    // Any other type takes the DEVICE_ID entries as device names directly.
                    for (int i = 0; i < ids.length(); i++)
                        deviceList.add(ids.optString(i, null));
                }
            }
            // Domain authentication is the default; a username and password are read only when
            // USE_DOMAIN_AUTH is explicitly false.
            boolean defaultAuth = reqJson.optBoolean("USE_DOMAIN_AUTH", true);
            String userName = null;
            String password = null;
            if (!defaultAuth) {
                userName = reqJson.optString("USERNAME", null);
                password = reqJson.optString("PASSWORD", null);
            }
            LogSourceInfo info = null;
            for (String device : deviceList) {
                JSONObject deviceInfo = new JSONObject();
                deviceInfo.put("IS_AUTH_REQUIRED", !defaultAuth);
                deviceInfo.put("USERNAME", userName);
                deviceInfo.put("PASSWORD", password);
                deviceInfo.put("PRE_DNS_VERIFICATION", Boolean.FALSE);
                // Builds a log source description that carries only the device name.
                deviceInfo.put("LOGSOURCE_INFO", DeviceUtil.loadDeviceDetailsFromJSON(new JSONObject().put("DEVICE_NAME", device)));
                // The addNewDevice method is responsible only for device creation without collector association
                info = LogSourceConfigHandler.addNewDevice(deviceInfo, DeviceCategory.WINDOWS, Long.valueOf(TechnicianUtil.getDefaultAdminUserID()));
                long deviceID=info.getConfiguredDeviceID();
                ResponseBuilder response = info.getResponse();
                // A device that already exists and is already bound to this same collector is
                // reported as DUPLICATE_HOST. An existing device bound elsewhere falls through and
                // is re-associated.
                if (response.hasKey("DUPLICATE_DEVICE") && checkAlreadyAssociated(collectorID, device)) {
                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.DUPLICATE_HOST));
                    status = false;
                    failedDeviceAddition = true;
                } else {
                    boolean associatedStatus = addAssociate(collectorID, deviceID, LCPlatforms.WINDOWS);
                    // status accumulates across devices. After one failure, later devices take the
                    // failed branch even when their own association succeeds, though
                    // associatedDeviceCount still counts them.
                    status &= associatedStatus;
                    if (associatedStatus)
                        associatedDeviceCount++;
                    if (status)
                        successfullDeviceAddition = true;
                    else
                        failedDeviceAddition = true;
                }
            }
            // The partial message applies only to requests for more than one device. For example,
            // 3 requested and 2 associated gives it, while a single failed device never does.
            if (reqDeviceCount > 1 && (associatedDeviceCount < reqDeviceCount || (successfullDeviceAddition && failedDeviceAddition))) {
                responseBuilder.setCustomStatusMsg("ela.statuscode.agent.partialdeviceaddition");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
        return status;
    }

    /**
     * Sets how the server receives the device's logs. For a collector that is not the remote
     * native type on a non-Windows server, it uses the default syslog port and protocol and clears
     * the monitor interval. Otherwise it clears syslog and keeps the existing monitor interval, or
     * sets it to 10 when none is set.
     */
    private void handleDevicePortProtocolMonIntUpdate(Long collectorId,Long deviceId) throws DataAccessException {
        Criteria criteria=new Criteria(Column.getColumn("HostDetails","HOST_ID"),deviceId,QueryConstants.EQUAL);
        DataObject dataObject= PersistenceDBUtil.getPersistence().get("HostDetails",criteria);
        Row row=dataObject.getFirstRow("HostDetails");
        LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(collectorId);
        if(!lcDetails.getCollectorType().equals(LCCommonDataProvider.getRemoteNativeCollectorTypeID()) && !ServerDetailsBean.getInstance().isWindows()) {
            row.set("SYSLOG_PORT", ManageSyslogListenerPort.getDefaultPortPair().getPort());
            row.set("SYSLOG_PROTOCOL", ManageSyslogListenerPort.getDefaultPortPair().getProtocol());
            row.set("MON_INTERVAL", null);
        }
        else {
            row.set("SYSLOG_PORT", null);
            row.set("SYSLOG_PROTOCOL", null);
            if(row.get("MON_INTERVAL") == null)
                row.set("MON_INTERVAL", 10L);
        }
        dataObject.updateRow(row);
        PersistenceDBUtil.getPersistence().update(dataObject);
    }

    /**
     * Returns the host IDs in a group, leaving out the hosts that are collectors' own machines.
     */
    private Long[] getDevicesForGroup(long groupID,Boolean skipAssocDev) throws DataAccessException {
        SelectQuery sq = new SelectQueryImpl(Table.getTable("Hosts"));
        sq.addSelectColumn(Column.getColumn("Hosts", "HOST_ID"));
        sq.addJoin(new Join("Hosts", "HostGroupMapping", new String[]{"HOST_ID"}, new String[]{"HOSTID"}, Join.INNER_JOIN));
        Criteria criteria = new Criteria(Column.getColumn("HostGroupMapping", "GROUPID"), groupID, QueryConstants.EQUAL);
        Long[] colIds = LogCollectorUtil.getAllCollectorNodeIds();
        criteria = criteria.and(new Criteria(Column.getColumn("Hosts", "NODE_INFO_ID"), colIds, QueryConstants.NOT_IN));
        // When set, it keeps only hosts whose configured log collection is on the default native
        // collector. Because this goes through inner joins on format rows, hosts with no
        // configured formats drop out.
        if(skipAssocDev){
            sq.addJoin(new Join("Hosts","ELAConfiguredLogFormats",new String[]{"HOST_ID"},new String[]{"DEVICE_ID"},Join.INNER_JOIN));
            sq.addJoin(new Join("ELAConfiguredLogFormats","ELAConfiguredLogCollection",new String[]{"FORMAT_CONFIG_ID"},new String[]{"FORMAT_CONFIG_ID"},Join.INNER_JOIN));
            criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogCollection", "COLLECTOR_ID"), LCCommonDataProvider.getDefaultnativeCollectorID(), QueryConstants.EQUAL));
        }
        sq.setCriteria(criteria);
        DataObject dObj = PersistenceDBUtil.getPersistence().get(sq);
        return DBUtil.collectIDListfromDO(dObj, "Hosts", "HOST_ID");
    }

    /**
     * Points the device's configured log formats at the collector, then finishes the association
     * in the way that fits the platform. It returns false on any exception.
     */
    public boolean addAssociate(Long collectorID,Long deviceID,LCPlatforms platform) {
         try {
             Long[] formatConfigIds;
             if (platform == LCPlatforms.WINDOWS) {
                 formatConfigIds = LogStoreUtil.getLogFormatConfigIDs(deviceID, false);
             } else {
                 // For platforms other than Windows, the FIM format ID is passed as an extra
                 // argument to the format lookup.
                 formatConfigIds = LogStoreUtil.getLogFormatConfigIDs(deviceID, new Long[]{ELALogFormats.FIM.getFormatID()}, false);
             }
            // With no format configs, a Windows device is left unchanged and the call still
            // returns true. A Linux device still gets its SLID set below.
            if(formatConfigIds != null) {
                Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogCollection", "FORMAT_CONFIG_ID"), formatConfigIds, QueryConstants.IN);
                UpdateQuery updateQuery = new UpdateQueryImpl("ELAConfiguredLogCollection");
                updateQuery.setCriteria(criteria);
                updateQuery.setUpdateColumn("COLLECTOR_ID", collectorID);
                PersistenceDBUtil.getPersistence().update(updateQuery);
                // Windows devices also get their port and interval settings, the SLID change and
                // the collector sync notifications.
                if(platform == LCPlatforms.WINDOWS)
                    return handleDeviceColAssociate(collectorID,deviceID);
            }
            // For platforms other than Windows or Linux, the method reports success after the
            // format update.
            if(platform == LCPlatforms.LINUX)
                return updateCollectorIdForLinux(collectorID, deviceID);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Sets only HostDetails.SLID. Unlike handleDeviceColAssociate, it raises no sync requests and
     * does not touch syslog or interval settings.
     */
    public boolean updateCollectorIdForLinux(Long collectorID,Long deviceID){
        try {
            UpdateQuery updateQuery = new UpdateQueryImpl("HostDetails");
            Criteria criteria = new Criteria(Column.getColumn("HostDetails", "HOST_ID"), deviceID, QueryConstants.EQUAL);
            updateQuery.setCriteria(criteria);
            updateQuery.setUpdateColumn("SLID", collectorID);
            PersistenceDBUtil.getPersistence().update(updateQuery);
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Applies the port and interval settings and moves HostDetails.SLID to the collector, then
     * notifies the collectors. It returns false on any failure, including a device row with no
     * SLID.
     */
    public boolean handleDeviceColAssociate(Long collectorID, Long deviceID) {
        try {
            // The syslog and interval settings are refreshed even when the device stays on the
            // same collector.
            handleDevicePortProtocolMonIntUpdate(collectorID,deviceID);
            Criteria criteria=new Criteria(Column.getColumn("HostDetails","HOST_ID"),deviceID,QueryConstants.EQUAL);
            Long oldColId=(Long)PersistenceDBUtil.getPersistence().get("HostDetails",criteria).getFirstValue("HostDetails","SLID");
            // Nothing is synced when the device is already on this collector.
            if(!oldColId.equals(collectorID)) {
                UpdateQuery updateQuery = new UpdateQueryImpl("HostDetails");
                updateQuery.setCriteria(criteria);
                updateQuery.setUpdateColumn("SLID", collectorID);
                PersistenceDBUtil.getPersistence().update(updateQuery);
                
                // The old collector is told to drop the device before the new one is told to add
                // it, so each side hears of the move.
                LCModifiedData modifiedData = new LCModifiedData(deviceID, LCModifiedCategory.DEVICE, LCModifiedOperation.DELETE);
                modifiedData.setCollectorId(oldColId);
                LCUpdateRequestManager.getInstance().handleUpdateRequest(modifiedData);
                modifiedData = new LCModifiedData(deviceID, LCModifiedCategory.DEVICE, LCModifiedOperation.ADD);
                modifiedData.setCollectorId(collectorID);
                LCUpdateRequestManager.getInstance().handleUpdateRequest(modifiedData);
                
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Puts the device back to the unknown category with status 0 and moves its group mapping to
     * group 1. It reports true even when an update throws, because errors are only printed.
     */
    private boolean handleAssociateDeviceRemoval(Long deviceID) {

        try {
            UpdateQuery updateQuery = new UpdateQueryImpl("HostDetails");
            Criteria criteria=new Criteria(Column.getColumn("HostDetails","HOST_ID"),deviceID,QueryConstants.EQUAL);
            updateQuery.setCriteria(criteria);
            updateQuery.setUpdateColumn("TYPE", DeviceCategory.UNKNOWNCATEGORY.getCategoryName());
            updateQuery.setUpdateColumn("IMAGE", DeviceCategory.UNKNOWNCATEGORY.getImage());
            updateQuery.setUpdateColumn("STATUS", 0L);
            PersistenceDBUtil.getPersistence().update(updateQuery);
            UpdateQuery groupUpdateQuery = new UpdateQueryImpl("HostGroupMapping");
            Criteria groupCriteria=new Criteria(Column.getColumn("HostGroupMapping","HOSTID"),deviceID,QueryConstants.EQUAL);
            groupUpdateQuery.setCriteria(groupCriteria);
            groupUpdateQuery.setUpdateColumn("GROUPID", 1L);
            PersistenceDBUtil.getPersistence().update(groupUpdateQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Moves devices off the collector in collectorID[0] and back to the default native collector.
     * It counts each device moved.
     */
    public boolean removeAssociate(JSONArray collectorID, JSONArray deviceIDs) throws BaseStatusCode {
        try {
            Long defaultColID = LCCommonDataProvider.getDefaultnativeCollectorID();
            int count = 0;
            for(int index = 0; index < deviceIDs.length(); index++) {
                Long devID = deviceIDs.getLong(index);
                DataObject deviceDetails = DeviceUtil.getDeviceDetailsDO(devID);
                // The device's current collector comes from its own SLID, not from the collector
                // ID in the request.
                Long colId = (Long) deviceDetails.getFirstValue("HostDetails", "SLID");
                Long nodeId = (Long) deviceDetails.getFirstValue("Hosts", "NODE_INFO_ID");
                LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(colId);
                // A device is skipped when its current collector is a remote native collector
                // whose own machine is this device. A collector's own host therefore stays bound
                // to it.
                if (!lcDetails.getCollectorType().equals(LCCommonDataProvider.getRemoteNativeCollectorTypeID()) || !(lcDetails.getDeviceInfo().getSerialID().equals(nodeId))) {
                    Long[] formatConfigIds = LogStoreUtil.getLogFormatConfigIDs(devID, true);
                    Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogCollection", "FORMAT_CONFIG_ID"), formatConfigIds, QueryConstants.IN);
                    // Only format rows still owned by the requested collector are moved back to
                    // the default collector.
                    criteria = criteria.and(new Criteria(Column.getColumn("ELAConfiguredLogCollection", "COLLECTOR_ID"), collectorID.get(0), QueryConstants.EQUAL));
                    UpdateQuery updateQuery = new UpdateQueryImpl("ELAConfiguredLogCollection");
                    updateQuery.setCriteria(criteria);
                    updateQuery.setUpdateColumn("COLLECTOR_ID", defaultColID);
                    PersistenceDBUtil.getPersistence().update(updateQuery);
                    handleDeviceColAssociate(defaultColID, devID);
                    count++;
                    // On a non-Windows server, a released device also loses its category and group
                    // placement.
                    if (!ServerDetailsBean.getInstance().isWindows())
                        handleAssociateDeviceRemoval(devID);
                }
            }
            // The call fails only when no device was moved.
            if (count == 0)
                throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_REMOVE_COL_ASSOCIATION);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Whether the failure is the zero-count check above or any exception caught on the way,
        // the caller sees UNABLE_TO_REMOVE_COL_ASSOCIATION.
        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_REMOVE_COL_ASSOCIATION);
    }

    /**
     * Changes how the server authenticates to the first collector in collectorID. It returns false
     * on any exception, for example a request without PORT for a collector that is not on Windows.
     */
    public boolean updateCredential(JSONArray collectorID,JSONObject reqJsonObject) {
        try {
            LogCollectorDetails lcDetails = LogCollectorUtil.getCollectorDetails(Long.valueOf(collectorID.getLong(0)));
            boolean updateInDB=false;
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELALogCollectors"));
            selectQuery.addJoin(new Join("ELALogCollectors","ELANetworkNodeInfo",new String[]{"MACHINE_IDENTITY"},new String[]{"NODE_INFO_ID"},Join.INNER_JOIN));
            Criteria criteria = new Criteria(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"), collectorID.get(0), QueryConstants.EQUAL);
            selectQuery.addSelectColumn(Column.getColumn("ELALogCollectors","*"));
            selectQuery.addSelectColumn(Column.getColumn("ELANetworkNodeInfo","*"));
            selectQuery.setCriteria(criteria);
            DataObject dObj = PersistenceDBUtil.getPersistence().get(selectQuery);
            Row colRow = dObj.getFirstRow("ELALogCollectors");
            Row nodeInfoRow = dObj.getRow("ELANetworkNodeInfo",colRow);
            HostCredential cred = null;
//            useDomainAuth=true--->defaultAuth
//            useDomainAuth=false --->customCredential
            if (reqJsonObject.has("USE_DOMAIN_AUTH") && reqJsonObject.getBoolean("USE_DOMAIN_AUTH")) {
                colRow.set("CREDENTIAL_ID",null);
                updateInDB=true;
            } else if(reqJsonObject.has("USERNAME") && reqJsonObject.has("PASSWORD")){
                /*If the platform is linux then call 'AgentUtil.updateCredential' to update the credentials*/
                if (lcDetails.getPlatFormId().equals(LCPlatforms.WINDOWS.getPlatformId())) {
                    HostCredentialHandler hostredentialHandler = new HostCredentialHandler();
                    Long credID = (Long) dObj.getFirstValue("ELALogCollectors", "CREDENTIAL_ID");
                    // An existing custom credential is updated in place, so the collector row
                    // keeps its CREDENTIAL_ID and is not marked for rewriting.
                    if (credID != null) {
                        cred = HostCredentialHandler.getELACredential(credID);
                        cred.setCredentialID(credID);
                        HostCredentialHandler.setCredentialParameters(cred, null, reqJsonObject.optString("USERNAME", null), reqJsonObject.optString("PASSWORD", null));
                        hostredentialHandler.updateCredentialEntry(cred);
                    } else {
                        // With no credential yet, a new entry is created and its generated ID is
                        // stored on the collector row.
                        cred = (HostCredential) hostredentialHandler.getCustomCredential(reqJsonObject);
                        HostCredentialHandler.createNewCredentialEntry(cred);
                        credID = cred.getCredentialID();
                        colRow.set("CREDENTIAL_ID", credID);
                        updateInDB=true;
                    }
                } else {
                    // Collectors that are not on Windows get their credentials, including the SSH
                    // port, handed to AgentUtil under the collector's device name instead of being
                    // stored here.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("USERNAME", reqJsonObject.get("USERNAME"));
                    jsonObject.put("PASSWORD", reqJsonObject.get("PASSWORD"));
                    jsonObject.put("PORT", reqJsonObject.get("PORT"));
                    jsonObject.put("DEVICENAME", lcDetails.getDeviceInfo().getName());
                    jsonObject.put("PLATFORM", LCPlatforms.LINUX.getPlatFormName());
                    AgentUtil.updateCredential(jsonObject);
                }
            }
            if(cred == null) {
                if (nodeInfoRow.get("DOMAIN_ID") != null)
                    cred = HostCredentialHandler.getCredentialFromDomainID((Long) nodeInfoRow.get("DOMAIN_ID"));
                else if (nodeInfoRow.get("WORKGROUP_ID") != null)
                    cred = HostCredentialHandler.getCredentialFromWrkGrupID((Long) nodeInfoRow.get("WORKGROUP_ID"));
            }
            // Communication status is rechecked before the changed collector row is written below.
            LogCollectorUtil.checkAndUpdateCollectorCommunicationStatus(Long.valueOf(collectorID.getLong(0)));
            // The row is marked changed only when CREDENTIAL_ID was set or cleared; the
            // persistence update still runs either way.
            if(updateInDB) {
                dObj.updateRow(colRow);
            }
            PersistenceDBUtil.getPersistence().update(dObj);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Applies the edited collector settings and then the credential change. It returns the
     * credential result, or false on a data or JSON error.
     */
    public boolean updateRC(JSONArray collectorID,JSONObject reqJsonObject) {
        try {
            // "-" stands in for the name in the audit entry when the request does not rename the
            // collector.
            String rLCName="-";
            if(reqJsonObject.has("DISPLAY_NAME")){
                rLCName = reqJsonObject.optString("DISPLAY_NAME",null);
            }
            // The audit entry is committed before any update, so it is recorded even if the update
            // then fails.
            new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.AGENT, AuditEntry.ActionType.UPDATED), rLCName).commitEntry();
            SelectQuery sq = new SelectQueryImpl(Table.getTable("ELALogCollectors"));
            Criteria criteria = new Criteria(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"), collectorID.get(0), QueryConstants.EQUAL);
            // The inner joins need the collector, its node info, its extended info and its host
            // row to all exist. If any is missing, the getFirstRow calls below find nothing to
            // edit.
            Join join1 = new Join("ELALogCollectors", "ELANetworkNodeInfo", new String[]{"MACHINE_IDENTITY"}, new String[]{"NODE_INFO_ID"}, Join.INNER_JOIN);
            Join join2 = new Join("ELALogCollectors", "ELALogCollectorExtndInfo", new String[]{"COLLECTOR_ID"}, new String[]{"COLLECTOR_ID"}, Join.INNER_JOIN);
            Join join3 = new Join("ELANetworkNodeInfo", "Hosts", new String[]{"NODE_INFO_ID"}, new String[]{"NODE_INFO_ID"}, Join.INNER_JOIN);
            sq.addSelectColumn(Column.getColumn("ELALogCollectors", "MACHINE_IDENTITY"));
            sq.addSelectColumn(Column.getColumn("ELALogCollectors", "LOGLEVEL"));
            sq.addSelectColumn(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"));
            sq.addSelectColumn(Column.getColumn("ELALogCollectors", "CREDENTIAL_ID"));
            sq.addSelectColumn(Column.getColumn("ELALogCollectorExtndInfo", "COLLECTOR_ID"));
            sq.addSelectColumn(Column.getColumn("ELALogCollectorExtndInfo", "DESCRIPTION"));
            sq.addSelectColumn(Column.getColumn("ELALogCollectorExtndInfo", "SYNC_INTERVAL"));
            sq.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "DISPLAYNAME"));
            sq.addSelectColumn(Column.getColumn("ELANetworkNodeInfo", "NODE_INFO_ID"));
            sq.addSelectColumn(Column.getColumn("Hosts", "*"));
            sq.addJoin(join1);
            sq.addJoin(join2);
            sq.addJoin(join3);
            sq.setCriteria(criteria);
            DataObject dObj = PersistenceDBUtil.getPersistence().get(sq);
            Row colRow = dObj.getFirstRow("ELALogCollectors");
            Row nodeRow = dObj.getFirstRow("ELANetworkNodeInfo");
            Row extRow = dObj.getFirstRow("ELALogCollectorExtndInfo");
            Row devRow = dObj.getFirstRow("Hosts");
            if (reqJsonObject.has("LOG_LEVEL")) {
                colRow.set("LOGLEVEL", reqJsonObject.get("LOG_LEVEL"));
            }
            if (reqJsonObject.has("DISPLAY_NAME")) {
                // The display name is kept the same in both the node info and the host record.
                nodeRow.set("DISPLAYNAME", reqJsonObject.get("DISPLAY_NAME"));
                devRow.set("DISPLAY_NAME", reqJsonObject.get("DISPLAY_NAME"));
            }
            if (reqJsonObject.has("INTERVAL")) {
                // The request gives the interval in minutes and the column stores seconds; for
                // example, 5 becomes 300.
                extRow.set("SYNC_INTERVAL", reqJsonObject.getLong("INTERVAL") * 60);
            }
            if (reqJsonObject.has("DESC")) {
                extRow.set("DESCRIPTION", reqJsonObject.get("DESC"));
            }
            // updateCredential reads and writes its own copy of the collector row, so it runs
            // after the rows here are written.
            dObj.updateRow(colRow);
            // All four rows are written even when the request changed none of them.
            dObj.updateRow(nodeRow);
            dObj.updateRow(extRow);
            dObj.updateRow(devRow);
            PersistenceDBUtil.getPersistence().update(dObj);
            return updateCredential(collectorID,reqJsonObject);
        } catch (DataAccessException | JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * &= always evaluates its right side, so every collector is processed even after one fails;
     * the result is true only if all succeed.
     */
    public boolean addAndAssociateRLCLocalDevice(List<LogCollectorDetails> lcDetails) {
        boolean result = true;
        for (LogCollectorDetails lcDetail : lcDetails) {
            result &= addAndAssociateRLCLocalDevice(lcDetail);
        }
        return result;
    }

    /**
     * Adds the collector's machine as a device and binds it to that collector. It returns false
     * when it is skipped or fails.
     */
    public boolean addAndAssociateRLCLocalDevice(LogCollectorDetails lcDetail) {
        LogSourceInfo logsource = null;
        try {
            // A native collector on the server's own machine is skipped and reports false, which
            // also makes the list overload return false.
            if(!lcDetail.getCollectorType().equals(LCCommonDataProvider.getNativeCollectorTypeID()) || !InetAddressHandler.isLocalMachine(lcDetail.getDeviceInfo().getName())) {
                LCPlatforms platform = LCPlatforms.getLCPlatform(lcDetail.getPlatFormId());
                // Windows collectors are added as Windows devices with the collector's credential.
                // All others become extended application syslog devices.
                if(platform == LCPlatforms.WINDOWS)
                    logsource = LogSourceConfigHandler.addNewDevice(lcDetail.getDeviceInfo().getName(), lcDetail.getCredential(), 6, DeviceCategory.WINDOWS, Long.valueOf(TechnicianUtil.getDefaultAdminUserID()));
                else {
                    logsource = LogSourceConfigHandler.addNewDevice(lcDetail.getDeviceInfo().getName(), 6, DeviceCategory.EXTENDED_APPL_SYSLOG);
                    // With a credential, the SSH login and the default syslog port and protocol
                    // are recorded for the new syslog device.
                    if (lcDetail.getCredential() != null) {
                        JSONObject unixCredential = new JSONObject();
                        unixCredential.put("deviceID", logsource.getConfiguredDeviceID());
                        unixCredential.put("deviceName", lcDetail.getDeviceInfo().getName());
                        unixCredential.put("sshPort", lcDetail.getCredential().getPort());
                        unixCredential.put("username", lcDetail.getCredential().getUserName());
                        unixCredential.put("password", lcDetail.getCredential().getPassword());
                        unixCredential.put("syslogPort", ManageSyslogListenerPort.getDefaultPortPair().getPort());
                        unixCredential.put("syslogProtocol", ManageSyslogListenerPort.getDefaultPortPair().getProtocol());
                        AddOrUpdateSyslogDevice.updateSyslogDeviceTable(unixCredential);
                    }
                }
                return getInstance().addAssociate(lcDetail.getCollector_id(), logsource.getConfiguredDeviceID(), platform);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Marks each collector APPROVED and then adds its local device. The association result is
     * ignored, so the method always returns true unless an exception escapes.
     */
    public boolean acceptRegReq(List<LogCollectorDetails> collectorDetails) throws DataAccessException {
        for (LogCollectorDetails lcdetails : collectorDetails) {
            LogCollectorStatusHandler.updateCollectorStatus(lcdetails, LogCollectorStatus.APPROVED);
            addAndAssociateRLCLocalDevice(lcdetails);
        }
        return true;
    }

    /**
     * Only the status changes; nothing is queued and no devices are touched.
     */
    public boolean rejectRegReq(List<LogCollectorDetails> collectorDetails) throws DataAccessException {
        LogCollectorStatusHandler.updateCollectorStatus(collectorDetails, LogCollectorStatus.REJECTED);
        return true;
    }

    /**
     * On a non-Windows server it returns a new list of only the Linux collectors. On a Windows
     * server it returns the caller's own list object unchanged. For example, a Windows and a Linux
     * collector on a Linux server give a list holding just the Linux one.
     */
    public List<LogCollectorDetails> getModifiedList(List<LogCollectorDetails> details) {
        List<LogCollectorDetails> newList = new ArrayList<>();
        if (!ServerDetailsBean.getInstance().isWindows()) {
            for (LogCollectorDetails lcDetails : details) {
                if (lcDetails.getPlatFormId().equals(LCPlatforms.LINUX.getPlatformId())) {
                    newList.add(lcDetails);
                }
            }
        } else {
            newList = details;
        }
        return newList;
    }

}
