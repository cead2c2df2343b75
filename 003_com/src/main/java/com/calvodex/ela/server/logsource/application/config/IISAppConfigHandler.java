/*
 * Registers an IIS W3C web application source for one host while a log source is being configured.
 * includeConfigInfo reads the host row from the log source's configuration DataObject and appends
 * an AppResources row that links that host to the log format's id. It then queues two log
 * collector updates: an application ADD for the IIS configuration format, followed by a device
 * UPDATE for the same host. Any failure along the way is reported as an invalid-parameters status.
 */
package com.calvodex.ela.server.logsource.application.config;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.logsource.constants.ELAAgentLogFormats;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedData;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logsource.LogSourceInfo;
import com.calvodex.ela.server.logsource.LogSourceUtil;
import com.calvodex.ela.server.logsource.base.config.BaseAppConfigHandler;

import org.json.JSONObject;

public class IISAppConfigHandler extends BaseAppConfigHandler
{
    /**
     * Shared instance, built on the first getInstance call and returned by every later call.
     */
    private static IISAppConfigHandler instance = null;

    private IISAppConfigHandler ()
    {

    }

    public static IISAppConfigHandler getInstance()
    {
        if (instance == null) {
            instance = new IISAppConfigHandler();
        }
        return instance;
    }

    @Override public boolean includeConfigInfo(JSONObject processResponse, LogSourceInfo info) throws BaseStatusCode
    {
        DataObject dobj = info.getLogsourceConfigDO();
        try {
            // The HOST_ID read from this row keys the new AppResources row and both collector
            // updates.
            Row deviceInfo = dobj.getRow("Hosts");
            Row appResourcesDetail = new Row("AppResources");
            appResourcesDetail.set("HOSTID", deviceInfo.get
                    ("HOST_ID"));
            appResourcesDetail.set("FORMATID", LogSourceUtil.getAppFormatId
                    (info.getLogFormat()));
            // FGROUP and TYPE are fixed here, so every row this handler adds carries the same
            // group and type.
            appResourcesDetail.set("FGROUP", "iis_w3cweb");
            appResourcesDetail.set("TYPE", 1);
            // The row goes into the DataObject held by info, so the caller sees it after this
            // method returns.
            dobj.addRow(appResourcesDetail);
            LCUpdateRequestManager.getInstance()
                    .handleUpdateRequest(
                            LCModifiedData.getLCModifiedData((Long)deviceInfo.get("HOST_ID"), LCModifiedCategory.APPLICATION,
                                    LCModifiedOperation.ADD, ELAAgentLogFormats.IISCONFIGURATION.getFormatId()));
            LCUpdateRequestManager.getInstance().handleUpdateRequest(((Long)deviceInfo.get("HOST_ID")), LCModifiedOperation.UPDATE,
                    LCModifiedCategory.DEVICE);
            // True is returned only when every step succeeds; all failures throw instead.
            return true;
        } catch (Exception exp) {
            // The caught exception is discarded, so the caller gets only the generic status code.
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }
}
