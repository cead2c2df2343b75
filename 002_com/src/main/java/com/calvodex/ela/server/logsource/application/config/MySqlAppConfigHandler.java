package com.calvodex.ela.server.logsource.application.config;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.logsource.LogSourceInfo;
import com.calvodex.ela.server.logsource.LogSourceUtil;
import com.calvodex.ela.server.logsource.base.config.BaseAppConfigHandler;

import org.json.JSONObject;

/**
 * Registers a MySQL log source as an application row on the device's host. MySQL logs are fetched
 * by the server itself on the server's schedule, so no log collector is told.
 */
public class MySqlAppConfigHandler extends BaseAppConfigHandler {

    private static MySqlAppConfigHandler instance = null;

    private MySqlAppConfigHandler() {

    }

    public static MySqlAppConfigHandler getInstance() {
        if (instance == null) {
            instance = new MySqlAppConfigHandler();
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
            appResourcesDetail.set("FGROUP", "mysql_logs");
            appResourcesDetail.set("TYPE", 1);
            dobj.addRow(appResourcesDetail);
            return true;
        } catch (Exception exp) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

}
