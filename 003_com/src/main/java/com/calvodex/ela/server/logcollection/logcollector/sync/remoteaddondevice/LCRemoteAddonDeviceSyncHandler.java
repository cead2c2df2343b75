package com.calvodex.ela.server.logcollection.logcollector.sync.remoteaddondevice;

import com.calvodex.ela.server.logcollection.logcollector.request.RLCDataUtil;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.base.LCItemSyncHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sync handler for the REMOTE_ADDON_DEVICE category. A device whose add-on logs a remote collector gathers was added or removed.
 */
public class LCRemoteAddonDeviceSyncHandler extends LCItemSyncHandler {

    private static LCRemoteAddonDeviceSyncHandler instance = null;

    public static LCRemoteAddonDeviceSyncHandler getInstance() {
        if (instance == null) {
            instance = new LCRemoteAddonDeviceSyncHandler();
        }
        return instance;
    }

    private LCRemoteAddonDeviceSyncHandler() {
        super(LCModifiedCategory.REMOTE_ADDON_DEVICE, "LCRemoteAddonDeviceSyncDataHolder", "DEVICE_ID");
    }

    @Override
    protected JSONObject getValue(Long colId, Long id) throws JSONException {
        return new JSONObject().put("DEVICE", new JSONObject().put(id.toString(), new JSONObject().put("DEVICEIDENTITY", RLCDataUtil.getDeviceDetails(id)).put("CONFIGUREDCOLLECTIONS", RLCDataUtil.getAddonDetails(id))));
    }
}
