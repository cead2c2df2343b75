/*
 * Registers a syslog application on a host and, after configuration, tells the default native
 * collector when a remote collector serves that syslog app. includeConfigInfo adds an AppResources
 * row to the log source's configuration data object and queues one APPLICATION ADD request.
 * postConfigureAction overrides the empty base hook and runs the remote-collector check. Unlike
 * the printer and terminal handlers, failures here are printed and turned into a false return
 * rather than a thrown status code.
 */
package com.calvodex.ela.server.logsource.application.config;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.logsource.constants.ELAAgentLogFormats;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.request.LCUpdateRequestManager;
import com.calvodex.ela.server.logcollection.logcollector.request.RLCDataUtil;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedData;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logsource.LogSourceInfo;
import com.calvodex.ela.server.logsource.LogSourceUtil;
import com.calvodex.ela.server.logsource.base.config.BaseAppConfigHandler;

import org.json.JSONObject;

public class SyslogAppConfigHandler extends BaseAppConfigHandler {

    /**
     * Created on the first getInstance call and reused after that; the private constructor leaves
     * getInstance as the only way to get a handler.
     */
    private static SyslogAppConfigHandler instance = null;

    private SyslogAppConfigHandler() {

    }

    public static SyslogAppConfigHandler getInstance() {
        if (instance == null) {
            instance = new SyslogAppConfigHandler();
        }
        return instance;
    }
    
    @Override
    public boolean includeConfigInfo(JSONObject processResponse,LogSourceInfo info)throws BaseStatusCode {
        
        DataObject dataObject=info.getLogsourceConfigDO();
        try
        {
            // The Hosts row already in the configuration data object supplies the HOST_ID used for
            // both the new row and the update request.
            Row deviceInfo = dataObject.getRow("Hosts");

            Row appResourcesDetail = new Row("AppResources");
            appResourcesDetail.set("HOSTID", deviceInfo.get("HOST_ID"));
            appResourcesDetail.set("FORMATID", LogSourceUtil.getAppFormatId(info.getLogFormat()));
            appResourcesDetail.set("FGROUP", "SyslogApp");
            // TYPE is 2 here, whereas the printer and terminal handlers write 1.
            appResourcesDetail.set("TYPE", 2);
            dataObject.addRow(appResourcesDetail);
            // Only the APPLICATION ADD request is queued; no DEVICE UPDATE follows, unlike in the
            // printer and terminal handlers.
            LCUpdateRequestManager.getInstance().handleUpdateRequest(LCModifiedData.getLCModifiedData((Long)deviceInfo.get("HOST_ID"), LCModifiedCategory.APPLICATION, LCModifiedOperation.ADD, ELAAgentLogFormats.SYSLOGAPP.getFormatId()));
            
        }catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
        // Exceptions above are printed and make this return false, so true means the row was
        // added.
        return true;
    }
    
    @Override
    public void postConfigureAction(boolean status,LogSourceInfo info)throws BaseStatusCode{
        try
        {
            // Notify the native collector when the syslog app is handled by a remote collector
            Long collectorId = RLCDataUtil.getCollectorIdForSysApp(info.getConfiguredDeviceID(),ELAAgentLogFormats.SYSLOGAPP.getFormatId());
            // Nothing is sent when no collector is found for the syslog app or when it is the
            // default native collector. For example, if the lookup returns the native collector's
            // own id, the method ends here.
            if((collectorId != null) && !collectorId.equals(LCCommonDataProvider.getDefaultnativeCollectorID())){
                if(RLCDataUtil.isSysAppAssocaitedRemoteCollector(collectorId, info.getConfiguredDeviceID(),ELAAgentLogFormats.SYSLOGAPP.getFormatId())){
                    // The request is addressed to the default native collector and carries the
                    // syslog format id, so that collector learns this device's syslog app belongs
                    // to a remote collector.
                    LCModifiedData modifiedDataRemote = new LCModifiedData(info.getConfiguredDeviceID(),LCModifiedCategory.REMOTE_APP_DEVICE,LCModifiedOperation.ADD);
                    modifiedDataRemote.setCollectorId(LCCommonDataProvider.getDefaultnativeCollectorID());
                    modifiedDataRemote.setFormatId(ELAAgentLogFormats.SYSLOGAPP.getFormatId());
                    LCUpdateRequestManager.getInstance().handleUpdateRequest(modifiedDataRemote);
                }
            }
        }catch(Exception e)
        {
            // Exceptions are only printed, so a failed lookup or request never fails the
            // configuration call.
            e.printStackTrace();
        }
    }
}
