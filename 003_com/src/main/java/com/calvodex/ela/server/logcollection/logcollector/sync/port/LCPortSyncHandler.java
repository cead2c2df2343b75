package com.calvodex.ela.server.logcollection.logcollector.sync.port;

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
 * Sync handler for the SYSLOG_PORTS category. Syslog listener ports added, removed, enabled or disabled.
 */
public class LCPortSyncHandler extends LCBaseSyncHandler {

    private static LCPortSyncHandler instance = null;

    public static LCPortSyncHandler getInstance() {
        if (instance == null) {
            instance = new LCPortSyncHandler();
        }
        return instance;
    }

    /**
     * A newer change of the same item replaces the pending one.
     */
    @Override
    public void addToDB(LCBaseSyncDataHolder data) throws DataAccessException {
        Criteria criteria = getCollectorCriteria(data.getCollectorId()).and(getCategoryCriteria(LCModifiedCategory.SYSLOG_PORTS))
                .and(new Criteria(Column.getColumn("LCPortSyncDataHolder", "PORT_ID"), data.getPortId(), 0));
        DataObject currentDo = getDO(criteria);
        deleteOperation(currentDo, criteria);
        addOperation(currentDo, data);
        PersistenceDBUtil.getPersistence().update(currentDo);
    }

    @Override
    public JSONArray collectSyncData(Long colId, Long markerId) {
        Criteria criteria = getCategoryCriteria(LCModifiedCategory.SYSLOG_PORTS).and(getCollectorCriteria(colId)).and(getMarkerCriteria(markerId, true));
        SelectQuery selectQuery = getDefSelectQuery();
        selectQuery.setCriteria(criteria);
        JSONArray returnArray = new JSONArray();
        try {
            DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
            Iterator<?> rows = dataObject.getRows("LCSyncDataHolder");
            while (rows.hasNext()) {
                Row baseSyncRow = (Row) rows.next();
                Row itemRow = dataObject.getRow("LCPortSyncDataHolder", baseSyncRow);
                LCModifiedOperation operation = LCModifiedOperation.getOperation((String) baseSyncRow.get("OPERATION"));
                if (itemRow == null || operation == null) {
                    continue;
                }
                Long id = (Long) itemRow.get("PORT_ID");
                JSONObject resultJson = new JSONObject();
                resultJson.put("TARGET", LCModifiedCategory.SYSLOG_PORTS.getName());
                resultJson.put("OPERATION", operation.getName());
                if (operation == LCModifiedOperation.DELETE) {
                    resultJson.put("VALUE", new JSONObject().put("ID", id));
                } else {
                    resultJson.put("VALUE", RLCDataUtil.getSyslogPortDetails(new Criteria(Column.getColumn("SysLogListenerPorts", "ID"), id, 0)));
                }
                returnArray.put(resultJson);
            }
        } catch (DataAccessException | JSONException e) {
            e.printStackTrace();
        }
        return returnArray;
    }
}
