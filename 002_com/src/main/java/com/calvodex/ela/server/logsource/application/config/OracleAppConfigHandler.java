package com.calvodex.ela.server.logsource.application.config;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.logsource.constants.ELAAgentLogFormats;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedData;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logsource.LogSourceInfo;
import com.calvodex.ela.server.logsource.LogSourceUtil;
import com.calvodex.ela.server.logsource.base.config.BaseAppConfigHandler;

import org.json.JSONObject;

/**
 * Registers an Oracle audit log source as an application row on the device's host, then tells the log
 * collector about the new application and the changed device.
 */
public class OracleAppConfigHandler extends BaseAppConfigHandler {

    private static OracleAppConfigHandler instance = null;

    private OracleAppConfigHandler() {

    }

    public static OracleAppConfigHandler getInstance() {
        if (instance == null) {
            instance = new OracleAppConfigHandler();
        }
        return instance;
    }

    @Override
    public boolean includeConfigInfo(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode {
        DataObject dobj = info.getLogsourceConfigDO();
        try {
            Row deviceInfo = dobj.getRow("Hosts");

            Row appResourcesDetail = new Row("AppResources");
            appResourcesDetail.set("HOSTID", deviceInfo.get("HOST_ID"));
            appResourcesDetail.set("FORMATID", LogSourceUtil.getAppFormatId(info.getLogFormat()));
            appResourcesDetail.set("FGROUP", "Oracle");
            appResourcesDetail.set("TYPE", 1);
            dobj.addRow(appResourcesDetail);

            LCUpdateRequestManager.getInstance().handleUpdateRequest(LCModifiedData.getLCModifiedData((Long) deviceInfo.get("HOST_ID"), LCModifiedCategory.APPLICATION, LCModifiedOperation.ADD, ELAAgentLogFormats.ORACLE.getFormatId()));
            LCUpdateRequestManager.getInstance().handleUpdateRequest((Long) deviceInfo.get("HOST_ID"), LCModifiedOperation.UPDATE, LCModifiedCategory.DEVICE);
            return true;
        } catch (Exception exp) {
            throw BaseStatusCode.getBaseStatusCode(7428);
        }
    }

}
