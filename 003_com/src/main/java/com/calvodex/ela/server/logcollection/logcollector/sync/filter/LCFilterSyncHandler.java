package com.calvodex.ela.server.logcollection.logcollector.sync.filter;

import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.logcollection.logcollector.request.RLCDataUtil;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.base.LCItemSyncHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sync handler for the FILTER category. The log collection filters of a device changed.
 */
public class LCFilterSyncHandler extends LCItemSyncHandler {

    private static LCFilterSyncHandler instance = null;

    public static LCFilterSyncHandler getInstance() {
        if (instance == null) {
            instance = new LCFilterSyncHandler();
        }
        return instance;
    }

    private LCFilterSyncHandler() {
        super(LCModifiedCategory.FILTER, "LCExtendedSyncDataHolder", "DEVICE_ID");
    }

    @Override
    protected JSONObject getValue(Long colId, Long id) throws DataAccessException, JSONException {
        return new JSONObject().put("DEVICE", new JSONObject().put(id.toString(), new JSONObject().put("FILTERS", RLCDataUtil.getFilterForDevice(id))));
    }
}
