/*
 * Registers a Sysmon application source for one host and sets up its event log channel.
 * includeConfigInfo adds an AppResources row for the host to the log source's configuration
 * DataObject. It then queues an application ADD for the Sysmon format and a device UPDATE for the
 * host. Last, it starts a background thread that passes the host id and the channel list in regKey
 * to EvtFileConfigHandler. That thread keeps running after the method returns true, so its outcome
 * does not affect the result.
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
import com.calvodex.ela.server.windows.evtfile.config.EvtFileConfigHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SysmonAppConfigHandler extends BaseAppConfigHandler
{
    /**
     * Shared instance, built on the first getInstance call and reused after that.
     */
    private static SysmonAppConfigHandler instance = null;

    private SysmonAppConfigHandler ()
    {

    }

    public static SysmonAppConfigHandler getInstance()
    {
        if (instance == null) {
            instance = new SysmonAppConfigHandler();
        }
        return instance;
    }

    /**
     * Static channel list with a single entry, shared by every call and handed to the background
     * configuration step.
     */
    private static List<String> regKey = new ArrayList<String>()
    {{
        add("Microsoft-Windows-Sysmon/Operational");
    }};

    @Override public boolean includeConfigInfo(JSONObject processResponseInfo, LogSourceInfo info)
            throws BaseStatusCode
    {
        DataObject dobj = info.getLogsourceConfigDO();
        try {
            // The HOST_ID read from this row keys the AppResources row, both collector updates and
            // the background channel setup.
            Row deviceInfo = dobj.getRow("Hosts");
            Row appResourcesDetail = new Row("AppResources");
            appResourcesDetail.set("HOSTID", deviceInfo.get
                    ("HOST_ID"));
            appResourcesDetail.set("FORMATID", LogSourceUtil.getAppFormatId
                    (info.getLogFormat()));
            // The group name differs from the IIS handler's, while the row layout and TYPE value
            // match it.
            appResourcesDetail.set("FGROUP", "Sysmon");
            appResourcesDetail.set("TYPE", 1);
            dobj.addRow(appResourcesDetail);
            LCUpdateRequestManager.getInstance()
                    .handleUpdateRequest(LCModifiedData
                            .getLCModifiedData((Long) deviceInfo.get("HOST_ID"), LCModifiedCategory.APPLICATION,
                                    LCModifiedOperation.ADD, ELAAgentLogFormats.SYSMON.getFormatId()));
            LCUpdateRequestManager.getInstance()
                    .handleUpdateRequest(((Long) deviceInfo.get("HOST_ID")), LCModifiedOperation.UPDATE,
                            LCModifiedCategory.DEVICE);
            // Configure the Sysmon event log channel for the host in the background
            Thread thread = new Thread(() ->{
                // An empty list goes in as the third argument, so only regKey's one channel is
                // passed in.
                EvtFileConfigHandler.confgAndUpdateRegKeys(((Long) deviceInfo.get("HOST_ID")),
                        regKey, new ArrayList<>());
            });
            // The thread is started and never joined. An exception inside it is not caught by the
            // catch below, and it cannot change the value this method returns.
            thread.start();
            return true;
        } catch (Exception exp) {
            // The stack trace is printed before the exception is replaced by the generic status
            // code.
            exp.printStackTrace();
            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        }
    }
}
