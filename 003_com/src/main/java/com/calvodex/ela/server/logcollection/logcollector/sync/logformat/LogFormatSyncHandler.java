/*
 * Records log format changes for a collector as sync rows, and later turns the pending rows into
 * one update message that names the changed formats. addToDB loads the collector's current sync
 * data through the inherited getDO, appends a row with addOperation for any listed operation, and
 * writes the object back. collectSyncData selects this category's rows for the collector past a
 * marker, looks up each referenced format's name in Parser_LogFormats, and gathers the names in a
 * set so that a format changed several times is reported once.
 */
package com.calvodex.ela.server.logcollection.logcollector.sync.logformat;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logcollection.logcollector.sync.base.LCBaseSyncDataHolder;
import com.calvodex.ela.server.logcollection.logcollector.sync.base.LCBaseSyncHandler;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogFormatSyncHandler extends LCBaseSyncHandler {

    /**
     * Created on the first getInstance call and reused after that, so every caller shares one
     * handler.
     */
    private static LogFormatSyncHandler instance = null;

    public static LogFormatSyncHandler getInstance() {
        if (instance == null) {
            instance = new LogFormatSyncHandler();
        }
        return instance;
    }

    @Override
    public void addToDB(LCBaseSyncDataHolder data) throws DataAccessException {
        LogFormatSyncDataHolder logFormatSyncDataHolder = (LogFormatSyncDataHolder) data;
        // Limits getDO to the sync rows of this holder's collector, so the update below writes
        // back that collector's data.
        Criteria baseCriteria = new Criteria(Column.getColumn("LCSyncDataHolder", "COLLECTOR_ID"), logFormatSyncDataHolder.getCollectorId(), QueryConstants.EQUAL);
        Criteria formatCriteria = new Criteria(Column.getColumn("LCSyncDataHolder", "CATEGORY"), LCModifiedCategory.LOG_FORMAT.getName(), QueryConstants.EQUAL);
        formatCriteria = formatCriteria.and(new Criteria(Column.getColumn("LCLogFormatSyncDataHolder", "LOG_FORMAT_ID"), logFormatSyncDataHolder.getLogFormatId(), QueryConstants.EQUAL));

        DataObject currentDo = getDO(baseCriteria);

        // All five operations take the same path, and each one appends a new row. A delete is
        // therefore recorded as one more entry, not a removal. An operation not listed adds
        // nothing, but the object is still written back.
        switch (logFormatSyncDataHolder.getOperation()) {
            case ADD:
            case UPDATE:
            case ENABLE:
            case DISABLE:
            case DELETE: {
                addOperation(currentDo, logFormatSyncDataHolder);
                break;
            }

        }
        // Persists whatever addOperation placed in currentDo.
        PersistenceDBUtil.getPersistence().update(currentDo);
    }

    @Override
    public JSONArray collectSyncData(Long colId, Long markerId) {
        //Criteria to get all the rows corresponds to newData
        Criteria criteria = getCategoryCriteria(LCModifiedCategory.LOG_FORMAT).and(getCollectorCriteria(colId)).and(getMarkerCriteria(markerId, true));
        // Starts from the base handler's default query; the criteria above then narrow it to
        // pending log format rows for this collector.
        SelectQuery selectQuery = getDefSelectQuery();
        selectQuery.setCriteria(criteria);

        JSONArray returnArray = new JSONArray();
        try {
            DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
            Iterator rows = dataObject.getRows("LCSyncDataHolder");
            // A set removes duplicates. For example, format 5 added and then disabled gives two
            // sync rows but one name.
            Set<String> formatNamesToUpdate = new HashSet<String>();
            while (rows.hasNext()) {
                Row baseSyncRow = (Row) rows.next();
                Row formatSyncRow = dataObject.getRow("LCLogFormatSyncDataHolder", baseSyncRow);
                // Base rows with no joined format row are skipped.
                if (formatSyncRow != null) {
                    Criteria formatIdCrit = new Criteria(Column.getColumn("Parser_LogFormats", "FORMAT_ID"), formatSyncRow.get("LOG_FORMAT_ID"), QueryConstants.EQUAL);
                    // One database lookup for each sync row.
                    DataObject parserLogFormatsDO = DataAccess.get("Parser_LogFormats", formatIdCrit);
                    Row logFormatRow = parserLogFormatsDO.getRow("Parser_LogFormats");
                    // A format id with no row left in Parser_LogFormats adds no name.
                    if (logFormatRow != null) {
                        formatNamesToUpdate.add(logFormatRow.get("FORMAT_NAME").toString());
                    }
                }
            }

            // When no names were found, nothing is added and an empty array is returned.
            if (formatNamesToUpdate.size() > 0) {
                JSONObject resultJson = new JSONObject();
                resultJson.put("TARGET", LCModifiedCategory.LOG_FORMAT.getName());
                // The operation is always reported as UPDATE, whatever operation the rows stored.
                resultJson.put("OPERATION", LCModifiedOperation.UPDATE.getName());
                resultJson.put("VALUE", new JSONArray(formatNamesToUpdate));
                returnArray.put(resultJson);
            }

        } catch (Exception e) {
            // The message is added only after the loop, so any failure returns an empty array
            // after the stack trace.
            e.printStackTrace();
        }
        return returnArray;
    }
}
