package com.calvodex.ela.server.logcollection.logcollector.sync.fim;

import com.calvodex.ela.server.logcollection.logcollector.request.RLCDataUtil;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.base.LCItemSyncHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sync handler for the FIM category. File integrity monitoring of a device was enabled, disabled or changed.
 */
public class LCFIMSyncHandler extends LCItemSyncHandler {

    private static LCFIMSyncHandler instance = null;

    public static LCFIMSyncHandler getInstance() {
        if (instance == null) {
            instance = new LCFIMSyncHandler();
        }
        return instance;
    }

    private LCFIMSyncHandler() {
        super(LCModifiedCategory.FIM, "LCExtendedSyncDataHolder", "DEVICE_ID");
    }

    @Override
    protected JSONObject getValue(Long colId, Long id) throws JSONException {
        return new JSONObject().put("DEVICE", new JSONObject().put(id.toString(), new JSONObject().put("FIM", RLCDataUtil.getFIMDetail(colId, id))));
    }
}
