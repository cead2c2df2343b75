/*
 * Records remote app device changes for a collector and rebuilds them into one JSON message per
 * pending row. addToDB appends a row for ADD. For DELETE it first calls deleteOperation with
 * criteria for this collector, category and device, then appends the delete row. collectSyncData
 * reads the rows past a marker and tags each message with target and operation. ADD messages carry
 * device identity, configured collections and filters from RLCDataUtil. DELETE messages carry only
 * the device and format ids.
 */
package com.calvodex.ela.server.logcollection.logcollector.sync.remoteappdevice;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.logcollection.logcollector.request.RLCDataUtil;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logcollection.logcollector.sync.base.LCBaseSyncDataHolder;
import com.calvodex.ela.server.logcollection.logcollector.sync.base.LCBaseSyncHandler;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LCRemoteAppDeviceSyncHandler extends LCBaseSyncHandler {

    /**
     * Created on the first getInstance call and shared after that.
     */
    private static LCRemoteAppDeviceSyncHandler instance = null;

    public static LCRemoteAppDeviceSyncHandler getInstance(){
        if( instance == null ){
            instance = new LCRemoteAppDeviceSyncHandler();
        }
        return instance;
    }

    @Override
    public void addToDB(LCBaseSyncDataHolder data) throws DataAccessException {
        LCRemoteAppDeviceSyncDataHolder holder = (LCRemoteAppDeviceSyncDataHolder) data;
        Criteria baseCriteria = new Criteria(Column.getColumn("LCSyncDataHolder", "COLLECTOR_ID"), holder.getCollectorId(),QueryConstants.EQUAL);
        Criteria addonCriteria = new Criteria(Column.getColumn("LCSyncDataHolder", "CATEGORY"), LCModifiedCategory.REMOTE_APP_DEVICE.getName(),QueryConstants.EQUAL);
        // Adds the category and this device to the collector criteria; only the DELETE branch uses
        // it.
        addonCriteria = addonCriteria.and(new Criteria(Column.getColumn("LCRemoteAppDeviceSyncDataHolder", "DEVICE_ID"),holder.getDeviceId(),QueryConstants.EQUAL));

        DataObject currentDo = getDO(baseCriteria);
        // Operations other than ADD and DELETE add no row, but currentDo is still written back.
        switch ( holder.getOperation() ){
            case ADD:
                addOperation(currentDo,holder);
                break;
            case DELETE:
                // deleteOperation gets the combined collector, category and device criteria before
                // the new DELETE row is added to the same object.
                deleteOperation(currentDo,baseCriteria.and(addonCriteria));
                addOperation(currentDo,holder);
                break;
        }
        PersistenceDBUtil.getPersistence().update(currentDo);
    }

    @Override
    public JSONArray collectSyncData(Long colId, Long markerId) {

        //Criteria to get all the rows corresponds to newData
        Criteria criteria = getCategoryCriteria(LCModifiedCategory.REMOTE_APP_DEVICE).and(getCollectorCriteria(colId)).and(getMarkerCriteria(markerId,true));
        SelectQuery selectQuery = getDefSelectQuery();
        selectQuery.setCriteria(criteria);

        JSONArray returnArray = new JSONArray();

        try {
            DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
            Iterator rows = dataObject.getRows("LCSyncDataHolder");
            // Unlike the log format handler, each row becomes its own message, so nothing is
            // merged.
            while (rows.hasNext()){
                JSONObject resultJson = new JSONObject();
                Row baseSyncRow = (Row) rows.next();
                Row deviceSyncRow = dataObject.getRow("LCRemoteAppDeviceSyncDataHolder", baseSyncRow);

                Long deviceId = (Long) deviceSyncRow.get("DEVICE_ID");
                Long formatId = (Long) deviceSyncRow.get("FORMAT_ID");
                // A stored operation string that getOperation does not recognise gives null. The
                // message then stays empty.
                LCModifiedOperation lcModifiedOperation = LCModifiedOperation.getOperation((String) baseSyncRow.get("OPERATION"));

                if(lcModifiedOperation!=null){
                    resultJson.put("TARGET",LCModifiedCategory.REMOTE_APP_DEVICE.getName());
                    resultJson.put("OPERATION",lcModifiedOperation.getName());
                    switch (lcModifiedOperation){
                        case ADD:{
                            JSONObject json = RLCDataUtil.getDeviceDetails(deviceId);

                            JSONObject value = new JSONObject();
                            // Device identity is included only when RLCDataUtil returns something.
                            if(!JSONUtil.isEmpty(json)){
                                value.put("DEVICEIDENTITY",json);
                            }

                            json = RLCDataUtil.getSysAppDetail(colId,deviceId);
                            // Filters are looked up only when the collector has collections
                            // configured for the device, so a device without them sends no
                            // FILTERS.
                            if(!JSONUtil.isEmpty(json)){
                                value.put("CONFIGUREDCOLLECTIONS",json);
                                JSONArray array = RLCDataUtil.getFilterForDevice(deviceId);
                                if(!JSONUtil.isEmpty(array)){
                                    value.put("FILTERS",array);
                                }
                            }
                            // The value is nested under DEVICE and keyed by the id as a string.
                            // For device 42 this gives {"DEVICE":{"42":{...}}}.
                            resultJson.put("VALUE", new JSONObject().put("DEVICE", new JSONObject().put(deviceId.toString(), value)));
                            break;
                        }
                        case DELETE:{
                            JSONObject deleteValue = new JSONObject();
                            // The delete message carries only the two ids read from the sync row.
                            deleteValue.put("DEVICE_ID",deviceId);
                            deleteValue.put("FORMAT_ID",formatId);
                            resultJson.put("VALUE",deleteValue);
                            break;
                        }
                    }
                }

                // Appended in every case: empty when the operation is unknown, and with only
                // TARGET and OPERATION for operations other than ADD or DELETE.
                returnArray.put(resultJson);
            }
        } catch (DataAccessException e) {
            // On a data or JSON failure, messages already appended are kept, so a partial array
            // can be returned.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnArray;
    }
}
