/*
 * Registers a print-server application on a host that is already in the log source's configuration
 * data object. includeConfigInfo adds an AppResources row linked to that host's HOST_ID, then
 * queues two log-collector update requests for the host. The other configuration steps come from
 * BaseAppConfigHandler, which this class extends.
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

public class PrinterAppConfigHandler extends BaseAppConfigHandler {

    /**
     * Created on the first getInstance call and reused after that; the constructor is private, so
     * getInstance is the only way to get a handler.
     */
    private static PrinterAppConfigHandler instance = null;

    private PrinterAppConfigHandler() {

    }

    public static PrinterAppConfigHandler getInstance() {
        if (instance == null) {
            instance = new PrinterAppConfigHandler();
        }
        return instance;
    }

    @Override
    public boolean includeConfigInfo(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode {
        // The data object must already hold a Hosts row; its HOST_ID links the new application row
        // to that host and addresses both collector requests.
        DataObject dobj = info.getLogsourceConfigDO();
        try {
            Row deviceInfo = dobj.getRow("Hosts");

            Row appResourcesDetail = new Row("AppResources");
            appResourcesDetail.set("HOSTID", deviceInfo.get("HOST_ID"));
            // FORMATID is derived from the request's log format, while the ADD request below uses
            // the fixed PRINTER agent format id.
            appResourcesDetail.set("FORMATID", LogSourceUtil.getAppFormatId(info.getLogFormat()));
            appResourcesDetail.set("FGROUP", "PrintServer");
            // TYPE 1 is the same value the Terminal handler writes, while the Syslog handler
            // writes 2.
            appResourcesDetail.set("TYPE", 1);
            // addRow only changes the in-memory data object; this method does not write the row to
            // the database itself.
            dobj.addRow(appResourcesDetail);

            // The APPLICATION ADD request for the printer format is queued first, then a DEVICE
            // UPDATE for the same host.
            LCUpdateRequestManager.getInstance().handleUpdateRequest(LCModifiedData.getLCModifiedData((Long) deviceInfo.get("HOST_ID"), LCModifiedCategory.APPLICATION, LCModifiedOperation.ADD, ELAAgentLogFormats.PRINTER.getFormatId()));
            LCUpdateRequestManager.getInstance().handleUpdateRequest((Long) deviceInfo.get("HOST_ID"), LCModifiedOperation.UPDATE, LCModifiedCategory.DEVICE);
            return true;
        } catch (Exception exp) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }

}
