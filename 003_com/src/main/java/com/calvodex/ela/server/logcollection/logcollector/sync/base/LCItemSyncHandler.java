package com.calvodex.ela.server.logcollection.logcollector.sync.base;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sync handler of a category whose changes each name one item (a device, or a port), kept in a
 * child table of LCSyncDataHolder. A newer change of the same item replaces the pending one; each
 * change becomes one sync entry.
 */
public abstract class LCItemSyncHandler extends LCBaseSyncHandler {

    private final LCModifiedCategory category;
    private final String itemTable;
    private final String idColumn;

    protected LCItemSyncHandler(LCModifiedCategory category, String itemTable, String idColumn) {
        this.category = category;
        this.itemTable = itemTable;
        this.idColumn = idColumn;
    }

    protected Long getItemId(LCBaseSyncDataHolder data) {
        return data.getDeviceId();
    }

    /**
     * The VALUE of a DELETE entry.
     */
    protected JSONObject getDeleteValue(Long id) throws JSONException {
        return new JSONObject().put(idColumn, id);
    }

    /**
     * The VALUE of any other entry.
     */
    protected abstract Object getValue(Long colId, Long id) throws DataAccessException, JSONException;

    @Override
    public void addToDB(LCBaseSyncDataHolder data) throws DataAccessException {
        Criteria criteria = getCollectorCriteria(data.getCollectorId()).and(getCategoryCriteria(category))
                .and(new Criteria(Column.getColumn(itemTable, idColumn), getItemId(data), QueryConstants.EQUAL));
        DataObject currentDo = getDO(criteria);
        deleteOperation(currentDo, criteria);
        addOperation(currentDo, data);
        PersistenceDBUtil.getPersistence().update(currentDo);
    }

    @Override
    public JSONArray collectSyncData(Long colId, Long markerId) {
        Criteria criteria = getCategoryCriteria(category).and(getCollectorCriteria(colId)).and(getMarkerCriteria(markerId, true));
        SelectQuery selectQuery = getDefSelectQuery();
        selectQuery.setCriteria(criteria);
        JSONArray returnArray = new JSONArray();
        try {
            DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
            Iterator<?> rows = dataObject.getRows("LCSyncDataHolder");
            while (rows.hasNext()) {
                Row baseSyncRow = (Row) rows.next();
                Row itemRow = dataObject.getRow(itemTable, baseSyncRow);
                LCModifiedOperation operation = LCModifiedOperation.getOperation((String) baseSyncRow.get("OPERATION"));
                if (itemRow == null || operation == null) {
                    continue;
                }
                Long id = (Long) itemRow.get(idColumn);
                JSONObject resultJson = new JSONObject();
                resultJson.put("TARGET", category.getName());
                resultJson.put("OPERATION", operation.getName());
                resultJson.put("VALUE", operation == LCModifiedOperation.DELETE ? getDeleteValue(id) : getValue(colId, id));
                returnArray.put(resultJson);
            }
        } catch (DataAccessException | JSONException e) {
            e.printStackTrace();
        }
        return returnArray;
    }
}
