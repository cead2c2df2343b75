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

/**
 * An application log source that a log collector collects: an application row of the handler's
 * group on the device's host, then the collector told about the new application of the handler's
 * format and the changed device.
 */
public abstract class CollectorAppConfigHandler extends BaseAppConfigHandler {

    private final String group;
    private final ELAAgentLogFormats format;

    protected CollectorAppConfigHandler(String group, ELAAgentLogFormats format) {
        this.group = group;
        this.format = format;
    }

    @Override
    public boolean includeConfigInfo(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode {
        DataObject dobj = info.getLogsourceConfigDO();
        try {
            Row deviceInfo = dobj.getRow("Hosts");

            Row appResourcesDetail = new Row("AppResources");
            appResourcesDetail.set("HOSTID", deviceInfo.get("HOST_ID"));
            appResourcesDetail.set("FORMATID", LogSourceUtil.getAppFormatId(info.getLogFormat()));
            appResourcesDetail.set("FGROUP", group);
            appResourcesDetail.set("TYPE", 1);
            dobj.addRow(appResourcesDetail);

            LCUpdateRequestManager.getInstance().handleUpdateRequest(LCModifiedData.getLCModifiedData((Long) deviceInfo.get("HOST_ID"), LCModifiedCategory.APPLICATION, LCModifiedOperation.ADD, format.getFormatId()));
            LCUpdateRequestManager.getInstance().handleUpdateRequest((Long) deviceInfo.get("HOST_ID"), LCModifiedOperation.UPDATE, LCModifiedCategory.DEVICE);
            return true;
        } catch (Exception exp) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

}
