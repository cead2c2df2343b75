/*
 * Handles the application category of collector sync: it records application changes per collector
 * and device as sync rows, and later turns pending rows into JSON commands. addToDB loads the rows
 * matching the collector and device, applies an add or a delete-then-add, and writes the object
 * back. collectSyncData reads application rows selected by collector and marker, follows each base
 * row to its extended and application child rows, and builds one command per row. For ADD it looks
 * up the AppResources entry for that host and format; for DELETE it sends only the format id.
 */
package com.calvodex.ela.server.logcollection.logcollector.sync.app;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.logsource.constants.ELALogFormats;
import com.calvodex.ela.server.importlog.datasource.FormatUtil;
import com.calvodex.ela.server.logcollection.logcollector.request.RLCDataUtil;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logcollection.logcollector.sync.base.LCBaseSyncDataHolder;
import com.calvodex.ela.server.logcollection.logcollector.sync.base.LCBaseSyncHandler;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LCAppSyncHandler extends LCBaseSyncHandler {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static LCAppSyncHandler instance = null;

    public static LCAppSyncHandler getInstance() {
        if (instance == null) {
            instance = new LCAppSyncHandler();
        }
        return instance;
    }

    /**
     * The holder must be an LCAppSyncDataHolder, otherwise the cast throws ClassCastException.
     * baseCriteria narrows to the collector and device; appCriteria adds the application category
     * and format.
     */
    public void addToDB(LCBaseSyncDataHolder data) throws DataAccessException {
        LCAppSyncDataHolder appSyncDataHolder = (LCAppSyncDataHolder) data;
        Criteria baseCriteria = getBaseCriteria(appSyncDataHolder.getCollectorId(),appSyncDataHolder.getDeviceId());
        Criteria appCriteria = new Criteria(Column.getColumn("LCSyncDataHolder", "CATEGORY"), LCModifiedCategory.APPLICATION.getName(), QueryConstants.EQUAL);
        appCriteria = appCriteria.and(new Criteria(Column.getColumn("LCAppSyncDataHolder", "FORMAT_ID"), appSyncDataHolder.getFormatId(), QueryConstants.EQUAL));
        DataObject currentDo = this.getDO(baseCriteria);
        // For DELETE, the rows already stored for this format are removed before the new record is
        // added, so the new record replaces them. Any other operation leaves the loaded object
        // unchanged before the update.
        switch (data.getOperation()) {
            case ADD:
                addOperation(currentDo, appSyncDataHolder);
                break;
            case DELETE:
                deleteOperation(currentDo, baseCriteria.and(appCriteria));
                addOperation(currentDo, appSyncDataHolder);
                break;
        }
        // A single update call persists every change made to currentDo.
        PersistenceDBUtil.getPersistence().update(currentDo);
    }

    public JSONArray collectSyncData(Long colId, Long markerId) {
        // Rows are limited to the application category, this collector and the marker criteria
        // with the flag set to true.
        Criteria criteria = this.getCategoryCriteria(LCModifiedCategory.APPLICATION).and(getCollectorCriteria(colId)).and(getMarkerCriteria(markerId, true));
        SelectQuery selectQuery = getDefSelectQuery();
        selectQuery.setCriteria(criteria);
        JSONArray returnArray = new JSONArray();
        try {
            DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
            Iterator<?> rows = dataObject.getRows("LCSyncDataHolder");
            while (rows.hasNext()) {
                Row baseSyncRow = (Row) rows.next();
                // Each base row is followed to its LCExtendedSyncDataHolder child, which holds
                // DEVICE_ID, and then to its LCAppSyncDataHolder child, which holds FORMAT_ID.
                Row deviceSyncRow = dataObject.getRow("LCExtendedSyncDataHolder", baseSyncRow);
                Row appSyncRow = dataObject.getRow("LCAppSyncDataHolder", deviceSyncRow);
                Long formatId = (Long) appSyncRow.get("FORMAT_ID");
                Long deviceId = (Long) deviceSyncRow.get("DEVICE_ID");
                // The format is found through the report name for the format id; it is used only
                // for the store details in the ADD branch.
                ELALogFormats format = ELALogFormats.getFormat(FormatUtil.getReportName(formatId));
                LCModifiedOperation lcModifiedOperation = LCModifiedOperation.getOperation((String) baseSyncRow.get("OPERATION"));
                JSONObject resultJson = new JSONObject();
                // An unrecognised operation string gives null, and that row adds nothing to the
                // result.
                if (lcModifiedOperation != null) {
                    resultJson.put("OPERATION", lcModifiedOperation.getName());
                    resultJson.put("TARGET", LCModifiedCategory.APPLICATION.getName());
                    switch (lcModifiedOperation) {
                        case ADD:
                            SelectQuery sq = new SelectQueryImpl(Table.getTable("AppResources"));
                            sq.addSelectColumn(Column.getColumn("AppResources", "*"));
                            Criteria appCriteria = new Criteria(Column.getColumn("AppResources", "HOSTID"), deviceId , QueryConstants.EQUAL);
                            appCriteria = appCriteria.and(Column.getColumn("AppResources", "FORMATID"),formatId,QueryConstants.EQUAL);
                            sq.setCriteria(appCriteria);
                            DataObject dObj = PersistenceDBUtil.getPersistence().get(sq);
                            Iterator<?> itr = dObj.getRows("AppResources");
                            // If the application resource no longer exists for this host and
                            // format, the row is skipped and no ADD command is sent.
                            if (!itr.hasNext()) {
                                continue;
                            }
                            // Only the first matching AppResources row is used.
                            Row row = (Row)itr.next();
                            JSONObject json1 = new JSONObject();
                            json1.put("FORMATID", formatId);
                            json1.put("APPID", row.get("APPID"));
                            json1.put("TYPE",row.get("FGROUP"));
                            json1.put("STORE_INFO",RLCDataUtil.getAppStoreDetails(colId,deviceId,format.getFormatID()));
                            json1.put("APP_CATEGORY",row.get("TYPE"));
                            // For device 42 this produces
                            // {"DEVICE":{"42":{"CONFIGUREDCOLLECTIONS":{"APPLICATION":[{...}]}}}}.
                            resultJson.put("VALUE", new JSONObject().put("DEVICE", new JSONObject().put(deviceId.toString(), new JSONObject().put("CONFIGUREDCOLLECTIONS", new JSONObject().put("APPLICATION", new JSONArray().put(json1))))));
                            break;
                        case DELETE:
                            // For device 42 and format 7 this produces
                            // {"DEVICE":{"42":{"FORMAT_ID":7}}}.
                            resultJson.put("VALUE", new JSONObject().put("DEVICE", new JSONObject().put(deviceId.toString(), new JSONObject().put("FORMAT_ID", formatId))));
                            break;
                    }
                    returnArray.put(resultJson);
                }
            }
        } catch (DataAccessException | JSONException e) {
            e.printStackTrace();
        }
        return returnArray;
    }
}
