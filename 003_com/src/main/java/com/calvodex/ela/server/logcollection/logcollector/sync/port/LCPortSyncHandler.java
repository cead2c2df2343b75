package com.calvodex.ela.server.logcollection.logcollector.sync.port;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.calvodex.ela.server.logcollection.logcollector.request.RLCDataUtil;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.base.LCBaseSyncDataHolder;
import com.calvodex.ela.server.logcollection.logcollector.sync.base.LCItemSyncHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sync handler for the SYSLOG_PORTS category. Syslog listener ports added, removed, enabled or disabled.
 */
public class LCPortSyncHandler extends LCItemSyncHandler {

    private static LCPortSyncHandler instance = null;

    public static LCPortSyncHandler getInstance() {
        if (instance == null) {
            instance = new LCPortSyncHandler();
        }
        return instance;
    }

    private LCPortSyncHandler() {
        super(LCModifiedCategory.SYSLOG_PORTS, "LCPortSyncDataHolder", "PORT_ID");
    }

    @Override
    protected Long getItemId(LCBaseSyncDataHolder data) {
        return data.getPortId();
    }

    @Override
    protected JSONObject getDeleteValue(Long id) throws JSONException {
        return new JSONObject().put("ID", id);
    }

    @Override
    protected JSONArray getValue(Long colId, Long id) {
        return RLCDataUtil.getSyslogPortDetails(new Criteria(Column.getColumn("SysLogListenerPorts", "ID"), id, QueryConstants.EQUAL));
    }
}
