/*
 * Shared behaviour for application log-source handlers. Every request is allowed, and a device
 * that already has the requested format is reported as a duplicate. Input devices pass through the
 * inherited DNS pre-verification, and stored configurations are selected by APPID joined to their
 * host. For extended Windows or syslog applications, getLogStoreInfo builds log-store info that
 * points at the collection entry of a parent format on the same device, creating that entry if it
 * is missing. Subclasses supply the application row in includeConfigInfo and may override the
 * empty pre- and post-configure hooks.
 */
package com.calvodex.ela.server.logsource.base.config;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logstore.ExtendedLogStoreInfo;
import com.calvodex.ela.server.logcollection.logstore.LogStoreHandler;
import com.calvodex.ela.server.logcollection.logstore.LogStoreInfo;
import com.calvodex.ela.server.logsource.LogSourceInfo;

import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseAppConfigHandler extends BaseConfigHandler {

    private static final Logger LOGGER = Logger.getLogger(BaseAppConfigHandler.class.getName());

    @Override
    public boolean isAlreadyConfigured(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode {
        if (LogSourceConfigUtil.isFormatAlreadyConfigured(info.getConfiguredDeviceID(), info.getLogFormat())) {
            super.addDuplicateDevice(processResponseInfo, info);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isAllowed(JSONObject processResponseInfo, LogSourceInfo info) {
        // Application handlers add no restriction of their own, so every request passes this
        // check.
        return true;
    }

    @Override
    public JSONArray customizeInputData(JSONObject processResponseInfo, JSONArray deviceInfo, LogSourceInfo logsourceInfo) throws BaseStatusCode {
        try {
            // Returns the device array as changed by the inherited DNS pre-verification, and any
            // Exception from it becomes INVALID_PARAMETERS.
            return super.doPreDnsVerification(processResponseInfo, logsourceInfo, deviceInfo);
        } catch (Exception exp) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

    @Override
    public void preConfigureAction(LogSourceInfo info) throws BaseStatusCode {

    }

    @Override
    public void postConfigureAction(boolean status, LogSourceInfo info) throws BaseStatusCode {

    }

    @Override
    public void includeSelectQueryConfigurationInput(SelectQuery query, Long... identity) throws BaseStatusCode {
        // The ids are matched as an IN list on APPID. For example, ids 5 and 7 select the
        // AppResources rows with APPID 5 or 7, each with its Hosts row joined on HOST_ID = HOSTID.
        // Because the join is inner, an application row without a matching host is left out.
        query.setCriteria(new Criteria(Column.getColumn("AppResources", "APPID"), identity, QueryConstants.IN));  
        query.addSelectColumn(Column.getColumn("AppResources", "*"));
        query.addJoin(new Join("Hosts", "AppResources", new String[]{"HOST_ID"}, new String[]{"HOSTID"}, Join.INNER_JOIN));
    }

    @Override
    public boolean updateModificationInfo(ResponseBuilder responseBuilder, DataObject configDO, JSONObject requestInfo, DeviceCategory category) throws BaseStatusCode {
        // Application handlers record nothing extra on modification and always report success.
        return true;
    }

    @Override
    public boolean registerFormatConfig(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode
    {
      return super.registerFormatConfig(processResponseInfo,info);
    }

    @Override
    protected LogStoreInfo getLogStoreInfo(JSONObject individualDeviceInfo, LogSourceInfo info) throws DataAccessException {
        // Only the two extended application categories build log-store info here; every other
        // category uses the inherited logic.
        if (info.getDeviceCategory() == DeviceCategory.EXTENDED_APPL_WINDOWS || info.getDeviceCategory() == DeviceCategory.EXTENDED_APPL_SYSLOG) {
            ELALogFormats format = LogStoreHandler.getLogFormat(info.getDeviceCategory(), info.getLogFormat());
            JSONObject requestInfo = info.getRequestedInfo();
            LogStoreInfo logsourceInfo = new LogStoreInfo();
            logsourceInfo.setRequestInfo(requestInfo);
            logsourceInfo.setDeviceInfo(individualDeviceInfo);
            logsourceInfo.setLogFormat(format);
            logsourceInfo.setDefault(Boolean.TRUE);
            // The monitor interval falls back to DEFAULT_MONITORINTERVAL when the request has no
            // MON_INTERVAL.
            logsourceInfo.setMonitorinterval(requestInfo.optLong("MON_INTERVAL", DEFAULT_MONITORINTERVAL));

            // Look up the parent format configured on the device (Windows, the app's own format, or Syslog)
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ELAConfiguredLogFormats"));
            // A left join keeps the parent format row even when it has no collection entry yet,
            // which is the case the else branch below relies on.
            selectQuery.addJoin(new Join("ELAConfiguredLogFormats", "ELAConfiguredLogCollection", new String[]{"FORMAT_CONFIG_ID"}, new String[]{"FORMAT_CONFIG_ID"}, Join.LEFT_JOIN));
            if (info.getDeviceCategory() == DeviceCategory.EXTENDED_APPL_WINDOWS) {
                selectQuery.setCriteria(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.WINDOWS.getFormatID(), QueryConstants.EQUAL).and(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"), info.getConfiguredDeviceID(), QueryConstants.EQUAL)));
            } else if(info.getLogFormat() == ELALogFormats.PMP || info.getLogFormat() == ELALogFormats.OPM || info.getLogFormat() == ELALogFormats.SYSLOGAPP || info.getLogFormat() == ELALogFormats.ADAP){
                selectQuery.setCriteria(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), info.getLogFormat().getFormatID(), QueryConstants.EQUAL).and(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"), info.getConfiguredDeviceID(), QueryConstants.EQUAL)));
            }
            else {
                selectQuery.setCriteria(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "FORMAT_ID"), ELALogFormats.SYSLOG.getFormatID(), QueryConstants.EQUAL).and(new Criteria(Column.getColumn("ELAConfiguredLogFormats", "DEVICE_ID"), info.getConfiguredDeviceID(), QueryConstants.EQUAL)));
            }

            selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogCollection", "*"));
            selectQuery.addSelectColumn(Column.getColumn("ELAConfiguredLogFormats", "*"));
            DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
            Long storeId = null;

            if (dataObject.containsTable("ELAConfiguredLogCollection")) {
                // The existing collection entry of the parent format is reused; if more than one
                // matched, the first row's id is taken.
                storeId = (Long) dataObject.getFirstValue("ELAConfiguredLogCollection", "COLLECTION_CONFIG_ID");
            } else {
                // No collection entry yet: create one on the associated remote collector or the built-in native one
                Long colId = LogCollectorUtil.getAssociatedRLCID(info.getConfiguredDeviceID());
                if (colId == null) {
                    colId = LCCommonDataProvider.getInbuildNativeCollector();
                }
                DataObject dobj = PersistenceDBUtil.getPersistence().constructDataObject();
                Row row = new Row("ELAConfiguredLogCollection");
                // The new entry hangs off the parent format row found by the query, and its
                // collector is the associated remote one or else the built-in native collector.
                row.set("FORMAT_CONFIG_ID", dataObject.getFirstValue("ELAConfiguredLogFormats", "FORMAT_CONFIG_ID"));
                row.set("COLLECTOR_ID", colId);
                dobj.addRow(row);
                PersistenceDBUtil.getPersistence().add(dobj);
                // The id is read back from dobj after add, so this expects add to fill the
                // generated COLLECTION_CONFIG_ID into that row.
                storeId = (Long) dobj.getFirstValue("ELAConfiguredLogCollection", "COLLECTION_CONFIG_ID");

            }

            ExtendedLogStoreInfo extLogInfo = new ExtendedLogStoreInfo();
            // The parent store is the collection entry of the parent format, while the extended
            // format list holds only this app's own FORMAT_CONFIG_ID, taken from the log source's
            // configuration data object.
            extLogInfo.setParentStoreID(storeId);
            extLogInfo.setExtLogFormatConfIDs(new Long[]{(Long) info.getLogsourceConfigDO().getFirstValue("ELAConfiguredLogFormats", "FORMAT_CONFIG_ID")});
            logsourceInfo.setExtLogStoreInfo(extLogInfo);
            return logsourceInfo;
        } else {
            return super.getLogStoreInfo(individualDeviceInfo, info);
        }

    }

}
