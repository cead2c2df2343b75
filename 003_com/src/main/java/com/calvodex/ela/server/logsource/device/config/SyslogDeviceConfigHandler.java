/*
 * Registers and edits syslog devices as log sources, working on the HostDetails and Hosts rows.
 * Duplicate checks reject devices already set up for the same format, as syslog or as Windows. On
 * add, includeConfigInfo builds a HostDetails row with the native collector and a port and
 * protocol from the request or the default listener pair. On edit, updateModificationInfo copies
 * only the keys present in the request. postConfigureAction settles the syslog type before
 * refreshing caches and notifying the log collector.
 */
package com.calvodex.ela.server.logsource.device.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.nf.NotificationManager;
import com.adventnet.sa.server.util.HostDBHandler;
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
import com.calvodex.ela.server.logsource.LogSourceInfo;
import com.calvodex.ela.server.logsource.base.config.BaseConfigHandler;
import com.calvodex.ela.server.logsource.base.config.LogSourceConfigUtil;

import org.elasticsearch.common.Strings;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Built only through getInstence, which creates the single instance lazily and then returns it on
 * every call.
 */
public class SyslogDeviceConfigHandler extends BaseConfigHandler {
  private static SyslogDeviceConfigHandler instence = null;

  private SyslogDeviceConfigHandler() {
  }

  public static SyslogDeviceConfigHandler getInstence() {
    if (instence == null) {
      instence = new SyslogDeviceConfigHandler();
    }
    return instence;
  }

  @Override
  public void includeSelectQueryConfigurationInput(SelectQuery query, Long... identity) throws BaseStatusCode {
    // Loads only HostDetails inner-joined to Hosts for the given IDs; hosts lacking a HostDetails
    // row are not returned.
    query.setCriteria(new Criteria(Column.getColumn("HostDetails", "HOST_ID"), identity, QueryConstants.IN));
    query.addSelectColumn(Column.getColumn("HostDetails", "*"));
    query.addJoin(new Join("Hosts", "HostDetails", new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, Join.INNER_JOIN));
  }

  @Override
  public boolean isAllowed(JSONObject processResponseInfo, LogSourceInfo info) {
    return true;
  }

  @Override
  public boolean isAlreadyConfigured(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode {
    // Three checks run in order and the first match wins. A matching format or an existing syslog
    // setup is recorded as a duplicate. A Windows-configured device goes into a separate list. A
    // device matching several checks is reported once.
    if (LogSourceConfigUtil.isFormatAlreadyConfigured(info.getConfiguredDeviceID(), info.getLogFormat())) {
      super.addDuplicateDevice(processResponseInfo, info);
      return true;
    }
    if (LogSourceConfigUtil.isSyslogDeviceAlreadyConfigured(info.getConfiguredDeviceID())) {
      super.addDuplicateDevice(processResponseInfo, info);
      return true;
    }
    if (LogSourceConfigUtil.isWindowsDeviceAlreadyConfigured(info.getConfiguredDeviceID())) {
      super.addAlreadyConfiguredWindowsDevices(processResponseInfo, info);
      return true;
    }
    return false;
  }

  @Override
  public void postConfigureAction(boolean status, LogSourceInfo info) throws BaseStatusCode {
    // The syslog type check runs before the host cache refresh; the rest follows the same
    // success-only sequence of cache, host map, extended setup and log collector ADD, with
    // IllegalAccessException only printed.
    if (status) {
      NetworkNodeInfo nodeInfo = info.getLogsourceIdentityInfo();
      LogSourceConfigUtil.checkAndUpdateTypeForSyslogDevice(info);
      HostDBHandler.addOrUpdateHostsCache(info.getLogsourceConfigDO());
      NotificationManager.getInstance().hostMap.put(info.getConfiguredDeviceID(), nodeInfo.getName());
      ExtendedDeviceActions.handlePostDeviceSetup(info);
      try {
        LCUpdateRequestManager.getInstance().handleUpdateRequest(info.getConfiguredDeviceID(), LCModifiedOperation.ADD, LCModifiedCategory.DEVICE);
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }

  }

  @Override
  public JSONArray customizeInputData(JSONObject processResponseInfo, JSONArray deviceInfo, LogSourceInfo logsourceInfo) throws BaseStatusCode {
    try {
      // Any DNS pre-verification failure is reported as INVALID_PARAMETERS.
      return super.doPreDnsVerification(processResponseInfo, logsourceInfo, deviceInfo);
    } catch (Exception exp) {
      throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
    }
  }

  @Override
  public boolean includeConfigInfo(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode {
    DataObject dobj = info.getLogsourceConfigDO();
    try {
      Row deviceInfo = dobj.getRow("Hosts");
      loadDeviceDetailsInDataObject(dobj, deviceInfo, info);
      return true;
    } catch (Exception exp) {
      throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
    }
  }

  @Override
  public boolean updateModificationInfo(ResponseBuilder responseBuilder, DataObject configDO, JSONObject requestInfo, DeviceCategory category) throws BaseStatusCode {
    try {
      // Only HostDetails and Hosts take part here, and any exception while editing them is
      // reported as INVALID_PARAMETERS.
      Row deviceConfig = configDO.getRow("HostDetails");
      Row device = configDO.getRow("Hosts");
      updateDeviceConfigInfo(deviceConfig, requestInfo, category);
      updateDeviceRow(device, requestInfo);
      configDO.updateRow(deviceConfig);
      configDO.updateRow(device);
      return true;
    } catch (Exception exp) {
      throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
    }
  }

  private void updateDeviceConfigInfo(Row deviceConfig, JSONObject requestInfo, DeviceCategory category) throws Exception {
    // Uses has() rather than isNull(), so a key sent with a JSON null still counts as present and
    // is copied into the row.
    DeviceCategory existing = DeviceCategory.getCategory((String) deviceConfig.get("TYPE"));
    if (existing != category) {
      //change category
      deviceConfig.set("TYPE", category.getCategoryName());
      deviceConfig.set("IMAGE", requestInfo.optString("IMAGE", category.getImage()));
    } else if (requestInfo.has("IMAGE")) {
      deviceConfig.set("IMAGE", requestInfo.get("IMAGE"));
    }
    if (requestInfo.has("SYSLOG_PROTOCOL")) {
      deviceConfig.set("SYSLOG_PROTOCOL", requestInfo.get("SYSLOG_PROTOCOL"));
    }
    if (requestInfo.has("SYSLOG_PORT")) {
      deviceConfig.set("SYSLOG_PORT", requestInfo.get("SYSLOG_PORT"));
    }
    if (requestInfo.has("ENCODING")) {
      deviceConfig.set("ENCODING", requestInfo.get("ENCODING"));
    }
    if (requestInfo.has("TIMEZONE")) {
      deviceConfig.set("TIMEZONE", requestInfo.get("TIMEZONE"));
    }

    // The credential is touched only when USERNAME is sent and the resolved user name is
    // non-empty. There is no default-authentication path, so an existing link is otherwise kept.
    if (requestInfo.has("USERNAME")) {
      HostCredentialHandler hostCredentialHandler = new HostCredentialHandler();
      HostCredential credential = (HostCredential) hostCredentialHandler.getCustomCredential(requestInfo);
      if (!Strings.isNullOrEmpty(credential.getUserName())) {
        if (deviceConfig.get("CREDENTIAL_ID") == null) {
          HostCredentialHandler.createNewCredentialEntry(credential);
        } else {
          credential.setCredentialID((Long) deviceConfig.get("CREDENTIAL_ID"));
          hostCredentialHandler.updateCredentialEntry(credential);
        }
        deviceConfig.set("CREDENTIAL_ID", credential.getCredentialID());
      }
    }
  }

  private void updateDeviceRow(Row device, JSONObject requestInfo) throws Exception {
    // Only keys with non-null values overwrite the display name and IP address.
    if (!requestInfo.isNull("DISPLAYNAME")) {
      device.set("DISPLAY_NAME", requestInfo.get("DISPLAYNAME"));
    }
    if (!requestInfo.isNull("IPADDRESS")) {
      device.set("HOST_IPADDRESS", requestInfo.get("IPADDRESS"));
    }
  }

  private void loadDeviceDetailsInDataObject(DataObject configDO, Row deviceInfo, LogSourceInfo info) throws Exception {
    JSONObject requestInfo = info.getRequestedInfo();
    DeviceCategory category = info.getDeviceCategory();
    // New syslog rows use the native collector as SLID and clear ENCODING and TIMEZONE. Synced
    // devices are marked ISINHERITED 1 and record their source product.
    Row deviceDetails = new Row("HostDetails");
    deviceDetails.set("HOST_ID", deviceInfo.get("HOST_ID"));
    deviceDetails.set("IMAGE", category.getImage());
    deviceDetails.set("SLID", LCCommonDataProvider.getInbuildNativeCollector());
    deviceDetails.set("TYPE", category.getCategoryName());
    deviceDetails.set("STATUS", 0);
    deviceDetails.set("LOG_COLLECTION_STATUS", LogCollectionStatus.ENABLED.getStatus());
    deviceDetails.set("ENCODING", null);
    deviceDetails.set("TIMEZONE", null);
    if (info.isSynceddevice()) {
      deviceDetails.set("ISINHERITED", 1);
      deviceDetails.set("SOURCE_PRODUCT", info.getSourceProduct());
    }
    deviceDetails.set("DEVICE_SOURCE_ID", info.getInitiateSourceIdentity());
    // SYSLOG_PORT must convert to an int or getInt throws, which includeConfigInfo reports as
    // INVALID_PARAMETERS. Without it, the default listener pair's port is used.
    if (requestInfo.has("SYSLOG_PORT")) {
      deviceDetails.set("SYSLOG_PORT", requestInfo.getInt("SYSLOG_PORT"));
    } else {
      int syslog_port = ManageSyslogListenerPort.getDefaultPortPair().getPort();
      deviceDetails.set("SYSLOG_PORT", syslog_port);
    }
    // The protocol falls back to the default listener pair's protocol only when the key is absent.
    if (requestInfo.has("SYSLOG_PROTOCOL")) {
      deviceDetails.set("SYSLOG_PROTOCOL", requestInfo.optString("SYSLOG_PROTOCOL", null));
    } else {
      deviceDetails.set("SYSLOG_PROTOCOL", ManageSyslogListenerPort.getDefaultPortPair().getProtocol());
    }
    // The row is updated if HostDetails is already in the DataObject and added otherwise.
    if (configDO.containsTable("HostDetails")) {
      configDO.updateRow(deviceDetails);
    } else {
      configDO.addRow(deviceDetails);
    }
  }

}
