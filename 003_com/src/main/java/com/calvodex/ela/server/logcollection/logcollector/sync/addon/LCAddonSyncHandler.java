package com.calvodex.ela.server.logcollection.logcollector.sync.addon;

import com.calvodex.ela.server.logcollection.logcollector.request.RLCDataUtil;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.base.LCItemSyncHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sync handler for the ADDON category. The syslog add-ons of a device changed.
 */
public class LCAddonSyncHandler extends LCItemSyncHandler {

    private static LCAddonSyncHandler instance = null;

    public static LCAddonSyncHandler getInstance() {
        if (instance == null) {
            instance = new LCAddonSyncHandler();
        }
        return instance;
    }

    private LCAddonSyncHandler() {
        super(LCModifiedCategory.ADDON, "LCExtendedSyncDataHolder", "DEVICE_ID");
    }

    @Override
    protected JSONObject getValue(Long colId, Long id) throws JSONException {
        return new JSONObject().put("DEVICE", new JSONObject().put(id.toString(), RLCDataUtil.getAddonDetails(id)));
    }
}
