package com.calvodex.ela.server.logcollection.logcollector.sync.device;

import com.calvodex.ela.server.logcollection.logcollector.request.RLCDataUtil;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.base.LCItemSyncHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sync handler for the DEVICE category. Added, changed or removed devices, and scan requests.
 */
public class LCDeviceSyncHandler extends LCItemSyncHandler {

    private static LCDeviceSyncHandler instance = null;

    public static LCDeviceSyncHandler getInstance() {
        if (instance == null) {
            instance = new LCDeviceSyncHandler();
        }
        return instance;
    }

    private LCDeviceSyncHandler() {
        super(LCModifiedCategory.DEVICE, "LCExtendedSyncDataHolder", "DEVICE_ID");
    }

    @Override
    protected JSONObject getValue(Long colId, Long id) throws JSONException {
        return new JSONObject().put("DEVICE", new JSONObject().put(id.toString(), new JSONObject().put("DEVICEIDENTITY", RLCDataUtil.getDeviceDetails(id))));
    }
}
