/*
 * Consumes queued modification records, works out which collector each one belongs to, and passes
 * a sync-data holder to the handler for its category so the handler can store it. Each stored
 * change also bumps a per-collector count in the quick-sync cache. A static map from collector id
 * to home directory is shared by every caller, and any non-empty path change is copied into the
 * ELALogCollectorExtndInfo table. getSyncData builds the payload a collector receives: it calls
 * deleteOldSyncInfo and reads the latest marker, then merges every category handler's pending
 * changes (partial) or returns the collector's whole configuration (full).
 */
package com.calvodex.ela.server.logcollection.logcollector.sync;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.calvodex.ela.server.common.executors.processor.ConcurrentQueueProcessor;
import com.calvodex.ela.server.common.executors.queue.ConcurrentQueue;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.server.logcollection.logcollector.LogCollectorUtil;
import com.calvodex.ela.server.logcollection.logcollector.constants.LCDataSyncType;
import com.calvodex.ela.server.logcollection.logcollector.request.RLCDataUtil;
import com.calvodex.ela.server.logcollection.logcollector.sync.addon.LCAddonSyncHandler;
import com.calvodex.ela.server.logcollection.logcollector.sync.app.LCAppSyncHandler;
import com.calvodex.ela.server.logcollection.logcollector.sync.base.LCBaseSyncDataHolder;
import com.calvodex.ela.server.logcollection.logcollector.sync.base.LCBaseSyncHandler;
import com.calvodex.ela.server.logcollection.logcollector.sync.device.LCDeviceSyncHandler;
import com.calvodex.ela.server.logcollection.logcollector.sync.filter.LCFilterSyncHandler;
import com.calvodex.ela.server.logcollection.logcollector.sync.fim.LCFIMSyncHandler;
import com.calvodex.ela.server.logcollection.logcollector.sync.logformat.LogFormatSyncHandler;
import com.calvodex.ela.server.logcollection.logcollector.sync.port.LCPortSyncHandler;
import com.calvodex.ela.server.logcollection.logcollector.sync.quicksync.LCQuickSyncHandler;
import com.calvodex.ela.server.logcollection.logcollector.sync.remoteaddondevice.LCRemoteAddonDeviceSyncHandler;
import com.calvodex.ela.server.logcollection.logcollector.sync.remoteappdevice.LCRemoteAppDeviceSyncHandler;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class LCUpdateProcessor extends ConcurrentQueueProcessor<LCModifiedData> {

    /**
     * Replaces the whole map, so directories registered before the call are no longer returned by
     * getCollectorHomeDir.
     */
    public static void setCollectorHomeDirMap(ConcurrentMap<Long, String> collectorHomeDirMap) {
        LCUpdateProcessor.collectorHomeDirMap = collectorHomeDirMap;
    }

    /**
     * Static and concurrent: every processor instance and every static caller reads and writes
     * this one map.
     */
    private static ConcurrentMap<Long, String> collectorHomeDirMap = new ConcurrentHashMap<>();
    /**
     * Once the quick-sync count for a collector reaches this value, its cache entry is dropped.
     * For example, the fifth change returns 5, 5 >= 5, and the entry is deleted.
     */
    private static final Integer MAX_CHANGESET_FOR_QUICK_SYNC = 5;
    private static final Logger LOGGER = Logger.getLogger(LCUpdateProcessor.class.getName());

    public LCUpdateProcessor(ConcurrentQueue<LCModifiedData> queue) throws IllegalArgumentException {
        super(queue);
    }

    /**
     * Returns null when no directory has been registered for the collector.
     */
    public static String getCollectorHomeDir(Long colId) {
        return collectorHomeDirMap.get(colId);
    }

    /**
     * Sets COLLECTOR_PATH on the row whose COLLECTOR_ID matches. A database failure is printed
     * rather than thrown, so callers carry on and the in-memory map keeps the new value.
     */
    public static void updatePathInDB(Long colId, String directory) {
        UpdateQuery uq = new UpdateQueryImpl("ELALogCollectorExtndInfo");
        uq.setCriteria(new Criteria(Column.getColumn("ELALogCollectorExtndInfo", "COLLECTOR_ID"), colId, QueryConstants.EQUAL));
        uq.setUpdateColumn("COLLECTOR_PATH", directory);
        try {
            if (uq.getUpdateColumns().size() > 0) {
                PersistenceDBUtil.getPersistence().update(uq);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: if the map holds 7 -> "/a", a call with "/a" returns without a database write. A
     * call with "/b" replaces the value and writes it.
     */
    public static void addCollectorHomeDir(Long colId, String directory) {
        if (collectorHomeDirMap.get(colId) == null) {
            collectorHomeDirMap.put(colId, directory);
        } else {
            String path = collectorHomeDirMap.get(colId);
            if (path.equals(directory)) {
                return;
            }
            collectorHomeDirMap.put(colId, directory);
        }
        // An empty path is stored in memory only, and the table row keeps its previous path.
        if (directory.length() > 0) {
            updatePathInDB(colId, directory);
        }
    }

    @Override
    public void process(LCModifiedData data) throws Exception {
        try {
            Long collectorId = data.getCollectorId();
            // The collector is resolved in this order: the id on the record, then the remote
            // collector tied to the device, then the default native collector. The result is
            // written back so the holder built below can see it.
            if (collectorId == null) {
                if (data.getDeviceId() != null) {
                    collectorId = LogCollectorUtil.getAssociatedRLCID(data.getDeviceId());
                }
                if (collectorId == null) {
                    collectorId = LCCommonDataProvider.getDefaultnativeCollectorID();
                }
                data.setCollectorId(collectorId);
            }
            try{
                LCBaseSyncDataHolder baseSyncDataHolder = LCBaseSyncDataHolder.getSyncDataHolder(data);
                // A null holder means nothing is stored and nothing is counted in the quick-sync
                // cache.
                if (baseSyncDataHolder != null) {
                    LCBaseSyncHandler.getInstance(baseSyncDataHolder.getCategory()).addToDB(baseSyncDataHolder);
                    // addToCache returns the running count for this collector, which is compared
                    // against MAX_CHANGESET_FOR_QUICK_SYNC.
                    Integer refCount = LCQuickSyncHandler.addToCache(collectorId);
                    if(refCount >= MAX_CHANGESET_FOR_QUICK_SYNC){
                        LCQuickSyncHandler.deleteFromCache(collectorId);
                    }
                }
            }catch(Exception e) {
                // A foreign-key violation on lcsyncdataholder occurs when the collector was
                // deleted between queueing and insert. Both branches log and swallow the error, so
                // the queue keeps processing.
                if (e.getMessage().indexOf("insert or update on table \"lcsyncdataholder\" violates foreign key constraint \"lcsyncdataholder_fk\"")!=-1)
                {
                    LOGGER.log(Level.INFO, "Entry Not Inserted into lcsyncdataholder due to Collector Getting Deleted ");
                }else {
                    LOGGER.log(Level.INFO, "\u00c3\u008bxception occurred while processing update - {0}", e.getMessage());
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception occurred while processing update - {0}", e.getMessage());
        }
    }

    public static JSONObject getSyncData(Long colId, Long markerId, boolean partialSync) {
        JSONObject returnJson = new JSONObject();
        try {
            LCBaseSyncHandler.deleteOldSyncInfo(markerId, colId);
            // The marker is read before any data is collected and is returned in MARKER_ID for the
            // caller.
            Long latestMarkerId = LCBaseSyncHandler.getLatestMarkerId(markerId);
            returnJson.put("MARKER_ID", latestMarkerId);
            if (partialSync) {
                // Nine handlers each contribute a JSON array for the collector and marker, merged
                // into one array in this fixed order.
                JSONArray syncDataJsonArray = new JSONArray();
                JSONUtil.mergeJsonArray(syncDataJsonArray, LCAddonSyncHandler.getInstance().collectSyncData(colId, markerId));
                JSONUtil.mergeJsonArray(syncDataJsonArray, LCAppSyncHandler.getInstance().collectSyncData(colId, markerId));
                JSONUtil.mergeJsonArray(syncDataJsonArray, LCPortSyncHandler.getInstance().collectSyncData(colId, markerId));
                JSONUtil.mergeJsonArray(syncDataJsonArray, LCFIMSyncHandler.getInstance().collectSyncData(colId, markerId));
                JSONUtil.mergeJsonArray(syncDataJsonArray, LCDeviceSyncHandler.getInstance().collectSyncData(colId, markerId));
                JSONUtil.mergeJsonArray(syncDataJsonArray, LCFilterSyncHandler.getInstance().collectSyncData(colId, markerId));
                JSONUtil.mergeJsonArray(syncDataJsonArray, LCRemoteAddonDeviceSyncHandler.getInstance().collectSyncData(colId, markerId));
                JSONUtil.mergeJsonArray(syncDataJsonArray, LCRemoteAppDeviceSyncHandler.getInstance().collectSyncData(colId, markerId));
                JSONUtil.mergeJsonArray(syncDataJsonArray, LogFormatSyncHandler.getInstance().collectSyncData(colId,markerId));
                returnJson.put("DATA", syncDataJsonArray);
                returnJson.put("SYNC_TYPE", LCDataSyncType.PARTIAL.getValue());
            } else {
                // A full update sends the complete collector configuration instead of the change
                // rows.
                JSONObject response = RLCDataUtil.getLogCollInfo(colId);
                returnJson.put("DATA", response);
                returnJson.put("SYNC_TYPE", LCDataSyncType.FULLUPDATE.getValue());
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "\u00c3\u008bxception occurred while collecting sync data - {0}", e.getMessage());
        }
        return returnJson;
    }

    public static void removeCollectorHomeDir(Long colId) {
        collectorHomeDirMap.remove(colId);
    }
}
