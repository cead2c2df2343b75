package com.calvodex.ela.server.logcollection.logcollector.sync.addon;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.logcollection.logcollector.request.RLCDataUtil;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logcollection.logcollector.sync.base.LCBaseSyncDataHolder;
import com.calvodex.ela.server.logcollection.logcollector.sync.base.LCBaseSyncHandler;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sync handler for the ADDON category. The syslog add-ons of a device changed.
 */
public class LCAddonSyncHandler extends LCBaseSyncHandler {

    private static LCAddonSyncHandler instance = null;

    public static LCAddonSyncHandler getInstance() {
        if (instance == null) {
            instance = new LCAddonSyncHandler();
        }
        return instance;
    }

    /**
     * A newer change of the same item replaces the pending one.
     */
    @Override
    public void addToDB(LCBaseSyncDataHolder data) throws DataAccessException {
        Criteria criteria = getCollectorCriteria(data.getCollectorId()).and(getCategoryCriteria(LCModifiedCategory.ADDON))
                .and(new Criteria(Column.getColumn("LCExtendedSyncDataHolder", "DEVICE_ID"), data.getDeviceId(), 0));
        DataObject currentDo = getDO(criteria);
        deleteOperation(currentDo, criteria);
        addOperation(currentDo, data);
        PersistenceDBUtil.getPersistence().update(currentDo);
    }

    @Override
    public JSONArray collectSyncData(Long colId, Long markerId) {
        Criteria criteria = getCategoryCriteria(LCModifiedCategory.ADDON).and(getCollectorCriteria(colId)).and(getMarkerCriteria(markerId, true));
        SelectQuery selectQuery = getDefSelectQuery();
        selectQuery.setCriteria(criteria);
        JSONArray returnArray = new JSONArray();
        try {
            DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
            Iterator<?> rows = dataObject.getRows("LCSyncDataHolder");
            while (rows.hasNext()) {
                Row baseSyncRow = (Row) rows.next();
                Row itemRow = dataObject.getRow("LCExtendedSyncDataHolder", baseSyncRow);
                LCModifiedOperation operation = LCModifiedOperation.getOperation((String) baseSyncRow.get("OPERATION"));
                if (itemRow == null || operation == null) {
                    continue;
                }
                Long id = (Long) itemRow.get("DEVICE_ID");
                JSONObject resultJson = new JSONObject();
                resultJson.put("TARGET", LCModifiedCategory.ADDON.getName());
                resultJson.put("OPERATION", operation.getName());
                if (operation == LCModifiedOperation.DELETE) {
                    resultJson.put("VALUE", new JSONObject().put("DEVICE_ID", id));
                } else {
                    resultJson.put("VALUE", new JSONObject().put("DEVICE", new JSONObject().put(id.toString(), RLCDataUtil.getAddonDetails(id))));
                }
                returnArray.put(resultJson);
            }
        } catch (DataAccessException | JSONException e) {
            e.printStackTrace();
        }
        return returnArray;
    }
}
