/*
 * Sets up and edits Windows log sources by building, checking and updating the HostDetails row
 * that sits beside a Hosts row in the DataObject carried by LogSourceInfo. customizeInputData adds
 * domain or workgroup details to the incoming JSON device list before the base DNS check.
 * isAlreadyConfigured reports duplicates, and preConfigureAction may move the device into the WKS
 * group. includeConfigInfo writes the new HostDetails row, and after a successful save
 * postConfigureAction refreshes host caches and queues a collector update. updateModificationInfo
 * applies edits to the credential, category, collection mode, encoding and timezone of an existing
 * device.
 */
package com.calvodex.ela.server.logsource.device.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.nf.NotificationManager;
import com.adventnet.sa.server.util.HostDBHandler;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.config.ports.ManageSyslogListenerPort;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.common.network.node.cache.NetworkNodeInfo;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logcollection.logstore.ExtendedLogStoreInfo;
import com.calvodex.ela.server.logcollection.logstore.LogStoreInfo;
import com.calvodex.ela.server.logcollection.logstore.LogStoreUtil;
import com.calvodex.ela.server.logsource.LogSourceInfo;
import com.calvodex.ela.server.logsource.base.config.BaseConfigHandler;
import com.calvodex.ela.server.logsource.base.config.LogSourceConfigUtil;
import com.calvodex.ela.server.logsource.device.group.DeviceGroupUtil;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;

import org.apache.commons.lang3.StringEscapeUtils;
import org.elasticsearch.common.Strings;
import org.json.JSONArray;
import org.json.JSONObject;

public class WindowsDeviceConfigHandler extends BaseConfigHandler {
    /**
     * Single shared handler, created on the first getInstance call and returned by every later
     * call; the private constructor leaves getInstance as the only way to obtain one.
     */
    private static WindowsDeviceConfigHandler instence = null;

    private WindowsDeviceConfigHandler() {
    }

    public static WindowsDeviceConfigHandler getInstance() {
        if (instence == null) {
            instence = new WindowsDeviceConfigHandler();
        }
        return instence;
    }

    /**
     * Selects every HostDetails column for the given HOST_IDs through an IN criteria, with an
     * inner join to Hosts, so a HostDetails row with no matching Hosts row is not returned.
     */
    @Override
    public void includeSelectQueryConfigurationInput(SelectQuery query, Long... identity) throws BaseStatusCode {
        query.setCriteria(new Criteria(Column.getColumn("HostDetails", "HOST_ID"), identity, QueryConstants.IN));
        query.addSelectColumn(Column.getColumn("HostDetails", "*"));
        query.addJoin(new Join("Hosts", "HostDetails", new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, Join.INNER_JOIN));
    }

    /**
     * Windows devices pass this check for any input.
     */
    @Override
    public boolean isAllowed(JSONObject processResponseInfo, LogSourceInfo info) {
        return true;
    }

    /**
     * Two checks run in order. A device that already has this log format is added to the duplicate
     * list. Otherwise a device already set up for syslog is reported as already configured, except
     * an EXTENDED_APPL_WINDOWS device whose extended-application syslog is configured, which
     * returns false and is not reported.
     */
    @Override
    public boolean isAlreadyConfigured(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode {
        if (LogSourceConfigUtil.isFormatAlreadyConfigured(info.getConfiguredDeviceID(), info.getLogFormat())) {
            super.addDuplicateDevice(processResponseInfo, info);
            return true;
        }
        if (LogSourceConfigUtil.isSyslogDeviceAlreadyConfigured(info.getConfiguredDeviceID())) {
            if (info.getDeviceCategory() == DeviceCategory.EXTENDED_APPL_WINDOWS && LogSourceConfigUtil.isExtendedApplicationSyslogConfigured(info.getConfiguredDeviceID())) {
                return false;
            }
            super.addAlreadyConfiguredSyslogDevices(processResponseInfo, info);
            return true;
        }

        return false;
    }

    @Override
    public void preConfigureAction(LogSourceInfo info) throws BaseStatusCode {
        super.preConfigureAction(info);
        // If server is in windows and configuring a Windows device, change the DeviceGroup to Workstation when applicable
        if (ServerDetailsBean.getInstance().isWindows() && info.getDeviceCategory().getCategoryName().contains("Windows")) {
            checkAndSetWorkstationDeviceGroup(info);
        }
    }

    /**
     * Puts the device in the WKS group when its reported OS contains "WKS". Otherwise a
     * device-type probe using the supplied credentials decides. On a match both the group on info
     * and the GROUPID of the HostGroupMapping row are set, so the two agree. Any exception,
     * including a missing HostGroupMapping row, is printed and swallowed, so configuration
     * continues.
     */
    protected void checkAndSetWorkstationDeviceGroup(LogSourceInfo info) {
        try {
            String os = "";
            os = info.getLogsourceIdentityInfo() != null ? info.getLogsourceIdentityInfo().getDeviceOS() : "";
            if (os != null && os.contains("WKS")) {
                DeviceGroupUtil.setDeviceGroup(info, "WKS");
                info.getLogsourceConfigDO().getRow("HostGroupMapping").set("GROUPID", DeviceGroupUtil.getWindowsWKSGroupID());
            } else if (info.getLogsourceIdentityInfo() != null) {
                // A missing credential, user name or password is passed to the probe as an empty
                // string rather than null.
                String username = "";
                String password = "";
                if (info.getCredential() != null) {
                    username = (info.getCredential().getUserName() != null) ? info.getCredential().getUserName() : "";
                    password = (info.getCredential().getPassword() != null) ? info.getCredential().getPassword() : "";
                }
                // 2576 is the device type reported for a Windows workstation
                if (DeviceUtil.findDeviceType(info.getLogsourceIdentityInfo().getName(), username, password) == 2576) {
                    DeviceGroupUtil.setDeviceGroup(info, "WKS");
                    info.getLogsourceConfigDO().getRow("HostGroupMapping").set("GROUPID", DeviceGroupUtil.getWindowsWKSGroupID());
                    // Stores "WKS" as the device OS, so a later read of it, such as the SUBTYPE
                    // set in loadDeviceDetailsInDataObject, returns WKS.
                    info.getLogsourceIdentityInfo().setDeviceOS("WKS");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the save succeeded. It refreshes the host cache from the saved
     * DataObject, maps the device ID to the host name for notifications, runs extended-device
     * setup, removes deleted devices for this node and forces a host sync. Finally it tells the
     * log collector layer that a DEVICE was added. An IllegalAccessException from that last call
     * is printed and not rethrown.
     */
    @Override
    public void postConfigureAction(boolean status, LogSourceInfo info) throws BaseStatusCode {
        if (status) {
            NetworkNodeInfo nodeInfo = info.getLogsourceIdentityInfo();
            HostDBHandler.addOrUpdateHostsCache(info.getLogsourceConfigDO());
            NotificationManager.getInstance().hostMap.put(info.getConfiguredDeviceID(), nodeInfo.getName());
            ExtendedDeviceActions.handlePostDeviceSetup(info);
            HostDBHandler.removeDeletedDevices(nodeInfo);
            HostDBHandler.synchronizeNow("Add new Device");
            try {
                LCUpdateRequestManager.getInstance().handleUpdateRequest(info.getConfiguredDeviceID(), LCModifiedOperation.ADD, LCModifiedCategory.DEVICE);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first source found wins: DOMAIN_ID in the request, then WORKGROUP_ID in the request,
     * then, only when exactly one device is sent, DOMAIN_ID or WORKGROUP_ID on that device. For
     * example, a request with no IDs and two devices skips all branches. The result comes from the
     * base DNS pre-check, and any exception raised in the block becomes INVALID_PARAMETERS.
     */
    @Override
    public JSONArray customizeInputData(JSONObject processResponseInfo, JSONArray deviceInfo, LogSourceInfo commonInfo) throws BaseStatusCode {
        JSONObject requestInfo = commonInfo.getRequestedInfo();
        boolean update = false;
        try {
            if (requestInfo.has("DOMAIN_ID")) {
                DeviceUtil.updateExtendedInformation(deviceInfo, requestInfo.getLong("DOMAIN_ID"));
                update = true;
            } else if (requestInfo.has("WORKGROUP_ID")) {
                DeviceUtil.fillWorkgroupInfo(deviceInfo, requestInfo.getLong("WORKGROUP_ID"));
                update = true;
            } else if (deviceInfo.length() == 1) {
                if (deviceInfo.getJSONObject(0).has("DOMAIN_ID")) {
                    DeviceUtil.updateExtendedInformation(deviceInfo, deviceInfo.getJSONObject(0).getLong("DOMAIN_ID"));
                    update = true;
                } else if (deviceInfo.getJSONObject(0).has("WORKGROUP_ID")) {
                    DeviceUtil.fillWorkgroupInfo(deviceInfo, deviceInfo.getJSONObject(0).getLong("WORKGROUP_ID"));
                    update = true;
                }
            }
            // When no domain or workgroup ID was found, extended information is still filled in,
            // with a null domain.
            if(!update){
            	DeviceUtil.updateExtendedInformation(deviceInfo, null);
            }
            return super.doPreDnsVerification(processResponseInfo, commonInfo, deviceInfo);
        } catch (Exception exp) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    /**
     * Derives the HostDetails row from the Hosts row already in the DataObject. Any failure,
     * including a missing Hosts row, becomes INVALID_PARAMETERS; otherwise the method returns
     * true.
     */
    @Override
    public boolean includeConfigInfo(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode {
        DataObject dobj = info.getLogsourceConfigDO();
        try {
            //Dobj rows
            Row deviceInfo = dobj.getRow("Hosts");
            loadDeviceDetailsInDataObject(dobj, deviceInfo, info);
            return true;
        } catch (Exception exp) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    /**
     * HostDetails changes are applied first, then display name and IP are set on the Hosts row,
     * and only then is that row marked updated in configDO. Errors are printed and rethrown as
     * INVALID_PARAMETERS.
     */
    @Override
    public boolean updateModificationInfo(ResponseBuilder responseBuilder, DataObject configDO, JSONObject requestInfo, DeviceCategory category) throws BaseStatusCode {
        try {
            Row device = configDO.getRow("Hosts");
            updateDeviceConfigInfo(configDO, requestInfo, category);
            updateDeviceRow(device, requestInfo);
            configDO.updateRow(device);
            return true;
        } catch (Exception exp) {
            exp.printStackTrace();
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    /**
     * Edits the first HostDetails row in place and writes it back to the DataObject through
     * updateRow.
     */
    private void updateDeviceConfigInfo(DataObject dataObject, JSONObject requestInfo, DeviceCategory category) throws Exception {
        boolean isWMIDevice = false;
        Row deviceConfig = dataObject.getFirstRow("HostDetails");
        //Device-Credential
        if (requestInfo.optBoolean("DEFAULT_CREDENTIAL", false)) {
            deviceConfig.set("CREDENTIAL_ID", null);
        } else {
            // Only reached when DEFAULT_CREDENTIAL is absent or false; a true value above just
            // clears CREDENTIAL_ID so no device-specific credential is linked.
            HostCredentialHandler hostCredentialHandler = new HostCredentialHandler();
            HostCredential credential = (HostCredential) hostCredentialHandler.getCustomCredential(requestInfo);
            // A custom credential with a null or empty user name leaves CREDENTIAL_ID as it was.
            if (!Strings.isNullOrEmpty(credential.getUserName())) {
                credential.resolveDomainAndUserName();
                // With no linked credential a new entry is created. Otherwise the stored ID is put
                // on the credential so the existing entry is updated in place, followed by a host
                // sync.
                if (deviceConfig.get("CREDENTIAL_ID") == null) {
                    HostCredentialHandler.createNewCredentialEntry(credential);
                } else {
                    credential.setCredentialID((Long) deviceConfig.get("CREDENTIAL_ID"));
                    hostCredentialHandler.updateCredentialEntry(credential, requestInfo.optBoolean("IS_SYNCEDDEVICE", false));
                    HostDBHandler.synchronizeNow("Credential update sync");
                }
                deviceConfig.set("CREDENTIAL_ID", credential.getCredentialID());
            }
        }
        // When the stored type equals the requested category or is WINDOWS, only IMAGE may change,
        // and only if the request has one; TYPE is kept. For example, a stored UNIX device moved
        // to a Windows category gets its group reset to the category default, and TYPE and IMAGE
        // replaced. IMAGE falls back to the category image when the request has none.
        DeviceCategory existing = DeviceCategory.getCategory((String) deviceConfig.get("TYPE"));
        if (existing == category || existing == DeviceCategory.WINDOWS) {
            if (!requestInfo.isNull("IMAGE")) {
                deviceConfig.set("IMAGE", requestInfo.get("IMAGE"));
            }
        } else {
            //Category change: group, type and image
            if (existing == DeviceCategory.UNIX || existing == DeviceCategory.EXTENDED_APPL_SYSLOG) {
                Row deviceGroupMappingRow = dataObject.getRow("HostGroupMapping");
                deviceGroupMappingRow.set("GROUPID", category.getDefaultGrouID());
                dataObject.updateRow(deviceGroupMappingRow);
            }
            deviceConfig.set("TYPE", category.getCategoryName());
            deviceConfig.set("IMAGE", requestInfo.optString("IMAGE", category.getImage()));
        }

        //Check Syslog and WMI

        if (!requestInfo.isNull("SYSLOG_DEVICE") && requestInfo.getBoolean("SYSLOG_DEVICE")) {
            isWMIDevice = false;
        } else if (!requestInfo.isNull("MON_INTERVAL") && requestInfo.getLong("MON_INTERVAL") >= DEFAULT_MONITORINTERVAL) {
            deviceConfig.set("MON_INTERVAL", requestInfo.getLong("MON_INTERVAL"));
            isWMIDevice = true;
        } else if (!requestInfo.isNull("MONITORINTERVAL") && requestInfo.getLong("MONITORINTERVAL") >= DEFAULT_MONITORINTERVAL) {
            deviceConfig.set("MON_INTERVAL", requestInfo.getLong("MONITORINTERVAL"));
            isWMIDevice = true;
        }

        //Encoding and Timezone

        if (requestInfo.has("ENCODING")) {
            deviceConfig.set("ENCODING", requestInfo.get("ENCODING"));
        }
        if (requestInfo.has("TIMEZONE")) {
            deviceConfig.set("TIMEZONE", requestInfo.get("TIMEZONE"));
        }

        // A WMI device has its syslog port and protocol cleared. Any other device gets the default
        // listener port, stored as a string, and its protocol, replacing whatever port was stored
        // before.
        if (isWMIDevice) {
            deviceConfig.set("SYSLOG_PORT", null);
            deviceConfig.set("SYSLOG_PROTOCOL", null);
        } else {
            deviceConfig.set("SYSLOG_PORT", String.valueOf(ManageSyslogListenerPort.getDefaultPortPair().getPort()));
            deviceConfig.set("SYSLOG_PROTOCOL", ManageSyslogListenerPort.getDefaultPortPair().getProtocol());
        }
        dataObject.updateRow(deviceConfig);
    }

    /**
     * Fields that are missing or JSON null are left untouched. The display name is HTML-escaped
     * with escapeHtml4, so "A&B" is stored as "A&amp;B".
     */
    private void updateDeviceRow(Row device, JSONObject requestInfo) throws Exception {
        if (!requestInfo.isNull("DISPLAYNAME")) {
            device.set("DISPLAY_NAME", StringEscapeUtils.escapeHtml4((String) requestInfo.get("DISPLAYNAME")));
        }
        if (!requestInfo.isNull("IPADDRESS")) {
            device.set("HOST_IPADDRESS", requestInfo.get("IPADDRESS"));
        }
    }

    /**
     * Builds a new HostDetails row for a device being added. STATUS is set to 0,
     * LOG_COLLECTION_STATUS comes from the request STATUS or defaults to the ENABLED value, and
     * ENCODING and TIMEZONE start empty. A synced device is marked inherited and records its
     * source product.
     */
    private void loadDeviceDetailsInDataObject(DataObject configDO, Row deviceInfo, LogSourceInfo info) throws Exception {
        JSONObject requestInfo = info.getRequestedInfo();
        DeviceCategory category = info.getDeviceCategory();
        Row deviceDetails = new Row("HostDetails");
        deviceDetails.set("HOST_ID", deviceInfo.get("HOST_ID"));
        deviceDetails.set("IMAGE", category.getImage());
        deviceDetails.set("SLID", LCCommonDataProvider.getInbuildNativeCollector()); // Inbuilt native collector is used
        deviceDetails.set("TYPE", category.getCategoryName());
        deviceDetails.set("STATUS", 0);
        deviceDetails.set("LOG_COLLECTION_STATUS", info.getRequestedInfo().optInt("STATUS", LogCollectionStatus.ENABLED.getStatus())); // Defaults to enabled
        deviceDetails.set("ENCODING", null);
        deviceDetails.set("TIMEZONE", null);
        if (info.isSynceddevice()) {
            deviceDetails.set("ISINHERITED", 1);
            deviceDetails.set("SOURCE_PRODUCT", info.getSourceProduct());
        }
        // For a syslog device the port and protocol come from the request or from the default
        // listener pair, and MON_INTERVAL is 0. Otherwise the requested interval is used, or
        // DEFAULT_MONITORINTERVAL when absent, with no minimum check here.
        if (requestInfo.has("SYSLOG_DEVICE") && requestInfo.getBoolean("SYSLOG_DEVICE")) {
            if (requestInfo.has("SYSLOG_PORT")) {
                deviceDetails.set("SYSLOG_PORT", requestInfo.getInt("SYSLOG_PORT"));
            } else {
                int syslog_port = ManageSyslogListenerPort.getDefaultPortPair().getPort();
                deviceDetails.set("SYSLOG_PORT", syslog_port);
            }
            if (requestInfo.has("SYSLOG_PROTOCOL")) {
                deviceDetails.set("SYSLOG_PROTOCOL", requestInfo.optString("SYSLOG_PROTOCOL", null));
            } else {
                deviceDetails.set("SYSLOG_PROTOCOL", ManageSyslogListenerPort.getDefaultPortPair().getProtocol());
            }
            deviceDetails.set("MON_INTERVAL", 0L);
        } else {
            deviceDetails.set("MON_INTERVAL", requestInfo.optLong("MON_INTERVAL", DEFAULT_MONITORINTERVAL));
        }
        deviceDetails.set("DEVICE_SOURCE_ID", info.getInitiateSourceIdentity());
        // A credential with no ID is saved first when it is valid, so the ID written is the newly
        // created one. An invalid, unsaved credential leaves CREDENTIAL_ID null.
        HostCredential cred = info.getCredential();
        if (cred != null) {
            Long credId = cred.getCredentialID();
            if (credId == null && HostCredentialHandler.isValidCredential(cred)) {
                HostCredentialHandler.createNewCredentialEntry(cred);
                credId = cred.getCredentialID();
            }
            deviceDetails.set("CREDENTIAL_ID",cred.getCredentialID());
        }
        // Copies the device OS, which checkAndSetWorkstationDeviceGroup may have set to "WKS".
        deviceDetails.set("SUBTYPE", info.getLogsourceIdentityInfo().getDeviceOS());
        // If the DataObject already holds a HostDetails table, the row is applied as an update;
        // otherwise it is added.
        if (configDO.containsTable("HostDetails")){
            configDO.updateRow(deviceDetails);
        }else {
            configDO.addRow(deviceDetails);
        }
    }

    /**
     * Starts from the base log store info. When the device has extended log format config IDs,
     * they are wrapped in an ExtendedLogStoreInfo and attached. A null lookup result leaves the
     * base info unchanged.
     */
    @Override
    protected LogStoreInfo getLogStoreInfo(JSONObject individualDeviceInfo, LogSourceInfo info) throws DataAccessException {
        LogStoreInfo logsourceInfo = super.getLogStoreInfo(individualDeviceInfo, info);
        Long deviceID = info.getConfiguredDeviceID();
        Long[] ExtLogFormatConfigIDs = LogStoreUtil.getExtLogFormatConfigIDs(deviceID);
        if (ExtLogFormatConfigIDs != null) {
            ExtendedLogStoreInfo extLogStoreInfo = new ExtendedLogStoreInfo();
            extLogStoreInfo.setExtLogFormatConfIDs(ExtLogFormatConfigIDs);
            logsourceInfo.setExtLogStoreInfo(extLogStoreInfo);
        }
        return logsourceInfo;
    }
}
