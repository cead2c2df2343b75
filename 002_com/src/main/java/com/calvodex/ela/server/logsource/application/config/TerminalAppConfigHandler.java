/*
 * Registers a terminal application on a host that is already in the log source's configuration
 * data object. includeConfigInfo adds an AppResources row for that host, then queues an
 * APPLICATION ADD request with the terminal format and a DEVICE UPDATE request. The other
 * configuration steps come from BaseAppConfigHandler.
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

public class TerminalAppConfigHandler extends BaseAppConfigHandler {
    
    /**
     * Built on the first getInstance call and shared after that; the private constructor prevents
     * other instances.
     */
    private static TerminalAppConfigHandler instance = null;
    
    private TerminalAppConfigHandler() {
        
    }
    
    public static TerminalAppConfigHandler getInstance() {
        if (instance == null) {
            instance = new TerminalAppConfigHandler();
        }
        return instance;
    }
    
    @Override
    public boolean includeConfigInfo(JSONObject processResponseInfo, LogSourceInfo info) throws BaseStatusCode {
        DataObject dobj = info.getLogsourceConfigDO();
        try {
            // The data object must already contain a Hosts row; its HOST_ID ties the AppResources
            // row and both update requests to the same host.
            Row deviceInfo = dobj.getRow("Hosts");
            
            Row appResourcesDetail = new Row("AppResources");
            appResourcesDetail.set("HOSTID", deviceInfo.get("HOST_ID"));
            // FORMATID comes from the request's log format, while the ADD request below always
            // uses the TERMINAL agent format id.
            appResourcesDetail.set("FORMATID", LogSourceUtil.getAppFormatId(info.getLogFormat()));
            appResourcesDetail.set("FGROUP", "Terminal");
            // TYPE 1 matches the printer handler, while the Syslog handler writes 2.
            appResourcesDetail.set("TYPE", 1);
            // The row is added to the in-memory data object only; this method does not persist it.
            dobj.addRow(appResourcesDetail);
            
            LCUpdateRequestManager.getInstance().handleUpdateRequest(LCModifiedData.getLCModifiedData((Long) deviceInfo.get("HOST_ID"), LCModifiedCategory.APPLICATION, LCModifiedOperation.ADD, ELAAgentLogFormats.TERMINAL.getFormatId()));
            // The device update is queued after the application add, for the same host id.
            LCUpdateRequestManager.getInstance().handleUpdateRequest((Long) deviceInfo.get("HOST_ID"), LCModifiedOperation.UPDATE, LCModifiedCategory.DEVICE);
            
            return true;
            
        } catch (Exception exp) {
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }
    
}
