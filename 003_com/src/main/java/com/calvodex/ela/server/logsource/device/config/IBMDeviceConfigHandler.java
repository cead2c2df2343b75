/*
 * Registers and edits IBM devices as log sources. includeSelectQueryConfigurationInput shapes the
 * query that loads a device's Hosts, HostDetails, IBM date-format row and configured log formats.
 * On add, includeConfigInfo writes new HostDetails and IBMDeviceConfigurations rows into the log
 * source's DataObject. On edit, updateModificationInfo changes the loaded rows for credential,
 * category, monitor interval, date format, display name and IP. After a successful add,
 * postConfigureAction refreshes host caches and sends the log collector an ADD request, and most
 * failures surface as INVALID_PARAMETERS.
 */
package com.calvodex.ela.server.logsource.device.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.nf.NotificationManager;
import com.adventnet.sa.server.util.HostDBHandler;
import com.calvodex.ela.server.common.credential.HostCredential;
import com.calvodex.ela.server.common.credential.HostCredentialHandler;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.LogCollectionStatus;
import com.calvodex.ela.server.common.network.node.cache.NetworkNodeInfo;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.schedule.config.ScheduleUtil;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logsource.LogSourceInfo;
import com.calvodex.ela.server.logsource.base.config.BaseConfigHandler;
import com.calvodex.ela.server.logsource.base.config.LogSourceConfigUtil;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Built only through getInstence; the class keeps no per-request state apart from this shared
 * instance, so every method works only on its arguments.
 */
public class IBMDeviceConfigHandler extends BaseConfigHandler {
  private static IBMDeviceConfigHandler instence = null;

  private IBMDeviceConfigHandler() {
  }

  /**
   * Creates the instance on first call and returns that same object on every later call.
   */
  public static IBMDeviceConfigHandler getInstence() {
    if (instence == null) {
      instence = new IBMDeviceConfigHandler();
    }
    return instence;
  }

  @Override
  public void includeSelectQueryConfigurationInput(SelectQuery query, Long... identity) throws BaseStatusCode {
    // Selects only the hosts whose HOST_ID is in the given identities, e.g. {5, 7} yields rows for
    // hosts 5 and 7. Hosts is inner-joined to HostDetails, so hosts without details are dropped.
    // The IBM and format tables are left-joined, so a host still loads when they have no rows,
    // which is why updateModificationInfo checks containsTable.
    query.setCriteria(new Criteria(Column.getColumn("HostDetails", "HOST_ID"), identity, QueryConstants.IN));
    query.addSelectColumn(Column.getColumn("HostDetails", "*"));
    query.addSelectColumn(Column.getColumn("IBMDeviceConfigurations", "*"));
    query.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "*"));
    query.addJoin(new Join("Hosts", "HostDetails", new String[]{"HOST_ID"}, new String[]{"HOST_ID"}, Join.INNER_JOIN));
    query.addJoin(new Join("HostDetails", "IBMDeviceConfigurations", new String[]{"HOST_ID"}, new String[]{"DEVICE_ID"}, Join.LEFT_JOIN));
    query.addJoin(new Join("IBMDeviceConfigurations", "ELAConfiguredLogFormats", new String[]{"DEVICE_ID"}, new String[]{"DEVICE_ID"}, Join.LEFT_JOIN));
  }

  @Override
  public boolean isAllowed(JSONObject processResponseInfo, LogSourceInfo info) {
    // Places no device-specific restriction on configuration.
    return true;
  }

  @Override
  public boolean isAlreadyConfigured(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode {
    // When this device already has the requested log format, it is recorded as a duplicate in
    // processResponseInfo and true is returned; otherwise nothing is recorded.
    if (LogSourceConfigUtil.isFormatAlreadyConfigured(info.getConfiguredDeviceID(), info.getLogFormat())) {
      super.addDuplicateDevice(processResponseInfo, info);
      return true;
    }
    return false;
  }

  @Override
  public void postConfigureAction(boolean status, LogSourceInfo info) throws BaseStatusCode {
    // Runs only on success. The host cache is refreshed from the config DataObject, then the
    // notification host map links the device ID to the node name, then extended setup runs, and
    // last the log collector is told of the ADD. An IllegalAccessException there is only printed
    // and does not fail the call.
    if (status) {
      NetworkNodeInfo nodeInfo = info.getLogsourceIdentityInfo();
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
      // Any exception from DNS pre-verification, whatever its cause, is turned into
      // INVALID_PARAMETERS.
      return super.doPreDnsVerification(processResponseInfo, logsourceInfo, deviceInfo);
    } catch (Exception exp) {
      throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
    }
  }

  @Override
  public boolean includeConfigInfo(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode {
    // The DataObject must already hold the Hosts row, whose HOST_ID keys the detail rows built
    // below; any failure becomes INVALID_PARAMETERS.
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
      // HostDetails and Hosts rows are required. The format row is optional. A missing IBM row is
      // created with DEVICE_ID equal to HOST_ID and added, so a date format sent in an edit always
      // has a row to land in. All changed rows are then marked updated in configDO.
      Row deviceConfig = configDO.getRow("HostDetails");
      Row device = configDO.getRow("Hosts");
      Row configuredFormat = null;
      if (configDO.containsTable("ELAConfiguredLogFormats")) {
        configuredFormat =configDO.getRow("ELAConfiguredLogFormats");
      }
      Row ibmExtnded = null;
      if (configDO.containsTable("IBMDeviceConfigurations")) {
        ibmExtnded = configDO.getRow("IBMDeviceConfigurations");
      } else {
        ibmExtnded = new Row("IBMDeviceConfigurations");
        ibmExtnded.set("DEVICE_ID", device.get("HOST_ID"));
        configDO.addRow(ibmExtnded);
      }
      updateDeviceConfigInfo(deviceConfig,configuredFormat, ibmExtnded, requestInfo, category);
      updateDeviceRow(device, requestInfo);
      if (ibmExtnded != null) {
        configDO.updateRow(ibmExtnded);
      }
      configDO.updateRow(deviceConfig);
      configDO.updateRow(device);
      return true;
    } catch (Exception exp) {
      throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
    }
  }

  @Override
  public void preUpdateAction(JSONObject customInfo) throws BaseStatusCode {

  }

  private void updateDeviceConfigInfo(Row deviceConfig, Row configuredFormat, Row ibmExtnded, JSONObject requestInfo, DeviceCategory category) throws Exception {

    // IS_DEFAULT_AUTHENTICATION true unlinks any credential. Otherwise a custom credential is
    // built from the request with domain and user resolved. A new entry is created when no
    // CREDENTIAL_ID exists; if one does, that ID is reused and its entry updated. The resulting ID
    // is stored either way.
    if (requestInfo.optBoolean("IS_DEFAULT_AUTHENTICATION", false)) {
      deviceConfig.set("CREDENTIAL_ID", null);
    } else {
      HostCredentialHandler hostCredentialHandler = new HostCredentialHandler();
      HostCredential credential = (HostCredential) hostCredentialHandler.getCustomCredential(requestInfo);
      credential.resolveDomainAndUserName();
      if (deviceConfig.get("CREDENTIAL_ID") == null) {
        HostCredentialHandler.createNewCredentialEntry(credential);
      } else {
        credential.setCredentialID((Long) deviceConfig.get("CREDENTIAL_ID"));
        hostCredentialHandler.updateCredentialEntry(credential);
      }
      deviceConfig.set("CREDENTIAL_ID", credential.getCredentialID());
    }
    // A category change resets TYPE and sets IMAGE to the request's value or the category default.
    // With the same category, IMAGE changes only when the request holds a non-null IMAGE.
    DeviceCategory existing = DeviceCategory.getCategory((String) deviceConfig.get("TYPE"));
    if (existing != category) {
      deviceConfig.set("TYPE", category.getCategoryName());
      deviceConfig.set("IMAGE", requestInfo.optString("IMAGE", category.getImage()));
    } else if (!requestInfo.isNull("IMAGE")) {
      deviceConfig.set("IMAGE", requestInfo.get("IMAGE"));
    }
    // The interval is taken only when present and not below DEFAULT_MONITORINTERVAL; a smaller
    // value silently leaves both the row and any schedule unchanged. The schedule is touched only
    // when a configured format row was loaded.
    if (!requestInfo.isNull("MON_INTERVAL") && requestInfo.getLong("MON_INTERVAL") >= DEFAULT_MONITORINTERVAL) {
      deviceConfig.set("MON_INTERVAL", requestInfo.getLong("MON_INTERVAL"));
      if (configuredFormat != null) {
        changeScheduleInterval(configuredFormat, requestInfo.getLong("MON_INTERVAL"));
      }
    }
    // DELIMITER and DATE_FORMAT are applied only together; sending just one of them changes
    // neither.
    if(!requestInfo.isNull("DELIMITER") && !requestInfo.isNull("DATE_FORMAT")) {
      ibmExtnded.set("DATE_FORMAT", requestInfo.optString("DATE_FORMAT", null));
      ibmExtnded.set("DATE_DELIMITER", requestInfo.optString("DELIMITER", null));
    }
  }

  private void updateDeviceRow(Row device, JSONObject requestInfo) throws Exception {
    // isNull is true for a missing key or a JSON null, so only keys with real values overwrite the
    // Hosts row.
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
    // Builds a fresh HostDetails row for a new device: the JDK collector as SLID, STATUS 0, log
    // collection enabled, and MON_INTERVAL defaulting to DEFAULT_MONITORINTERVAL when the request
    // omits it.
    Row deviceDetails = new Row("HostDetails");
    Row ibmDeviceDetails = new Row("IBMDeviceConfigurations");
    ibmDeviceDetails.set("DEVICE_ID", deviceInfo.get("HOST_ID"));
    deviceDetails.set("HOST_ID", deviceInfo.get("HOST_ID"));
    deviceDetails.set("IMAGE", category.getImage());
    deviceDetails.set("SLID", LCCommonDataProvider.getInbuildJDKCollector());
    deviceDetails.set("TYPE", category.getCategoryName());
    deviceDetails.set("STATUS", 0);
    deviceDetails.set("LOG_COLLECTION_STATUS", LogCollectionStatus.ENABLED.getStatus());
    deviceDetails.set("MON_INTERVAL", requestInfo.optLong("MON_INTERVAL", DEFAULT_MONITORINTERVAL));
    deviceDetails.set("DEVICE_SOURCE_ID", info.getInitiateSourceIdentity());

    // A credential without an ID gets a new entry only if it is valid. An invalid one keeps a null
    // ID, so CREDENTIAL_ID is set to null. With no credential at all, the column is left unset.
    HostCredential cred = info.getCredential();
    if (cred != null) {
      Long credId = cred.getCredentialID();
      if ((credId == null) && HostCredentialHandler.isValidCredential(cred)) {
        HostCredentialHandler.createNewCredentialEntry(cred);
        credId = cred.getCredentialID();
      }
      deviceDetails.set("CREDENTIAL_ID", cred.getCredentialID());
    }
    if (!requestInfo.isNull("DELIMITER") && !requestInfo.isNull("DATE_FORMAT")) {
      ibmDeviceDetails.set("DATE_FORMAT", requestInfo.optString("DATE_FORMAT", null));
      ibmDeviceDetails.set("DATE_DELIMITER", requestInfo.optString("DELIMITER", null));
    }
    deviceDetails.set("ENABLESSL", requestInfo.optBoolean("ENABLE_SSL", false));
    // The IBM row is always added. HostDetails is updated if the DataObject already holds that
    // table and added otherwise.
    configDO.addRow(ibmDeviceDetails);
    if (configDO.containsTable("HostDetails")) {
      configDO.updateRow(deviceDetails);
    } else {
      configDO.addRow(deviceDetails);
    }
  }

  private void changeScheduleInterval(Row configuredFormat, Long monitorInterval) throws DataAccessException {
    // Loads the collection, JDK API store, Schedule and Periodic rows tied to this format's
    // FORMAT_CONFIG_ID. The periodic interval is changed only when a JDK API store config row
    // exists.
    Criteria criteria = new Criteria(Column.getColumn("ELAConfiguredLogCollection", "FORMAT_CONFIG_ID"), configuredFormat.get("FORMAT_CONFIG_ID"), QueryConstants.EQUAL);
    List<String> tableList = Arrays.asList("ELAConfiguredLogCollection", "ELACommonJDKAPIstoreConfig",
        "Schedule", "Periodic");
    DataObject dobj = PersistenceDBUtil.getPersistence().get(tableList, criteria);
    if (dobj.containsTable("ELACommonJDKAPIstoreConfig")) {
      ScheduleUtil.changePeriodicScheduleInterval(dobj, monitorInterval);
    }
  }
}
