package com.calvodex.ela.server.logcollection.logcollector.sync.base;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.addon.LCAddonSyncHandler;
import com.calvodex.ela.server.logcollection.logcollector.sync.app.LCAppSyncHandler;
import com.calvodex.ela.server.logcollection.logcollector.sync.device.LCDeviceSyncHandler;
import com.calvodex.ela.server.logcollection.logcollector.sync.filter.LCFilterSyncHandler;
import com.calvodex.ela.server.logcollection.logcollector.sync.fim.LCFIMSyncHandler;
import com.calvodex.ela.server.logcollection.logcollector.sync.logformat.LogFormatSyncHandler;
import com.calvodex.ela.server.logcollection.logcollector.sync.port.LCPortSyncHandler;
import com.calvodex.ela.server.logcollection.logcollector.sync.remoteaddondevice.LCRemoteAddonDeviceSyncHandler;
import com.calvodex.ela.server.logcollection.logcollector.sync.remoteappdevice.LCRemoteAppDeviceSyncHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;

/**
 * Stores the pending changes of a category for each collector (LCSyncDataHolder and its child
 * tables) and turns them into the sync entries the collector fetches. SYNC_ID, which grows with
 * every change, is the marker a collector sends back for what it already has.
 */
public abstract class LCBaseSyncHandler {

    private static final Logger LOGGER = Logger.getLogger(LCBaseSyncHandler.class.getName());
    protected static final String BASE_TABLE = "LCSyncDataHolder";
    private static final String[] CHILD_TABLES = {"LCExtendedSyncDataHolder", "LCAppSyncDataHolder", "LCAddonSyncDataHolder", "LCPortSyncDataHolder",
            "LCRemoteAddonDeviceSyncDataHolder", "LCRemoteAppDeviceSyncDataHolder", "LCLogFormatSyncDataHolder"};

    public static LCBaseSyncHandler getInstance(LCModifiedCategory category) {
        switch (category) {
            case APPLICATION:
                return LCAppSyncHandler.getInstance();
            case DEVICE:
                return LCDeviceSyncHandler.getInstance();
            case FILTER:
                return LCFilterSyncHandler.getInstance();
            case FIM:
                return LCFIMSyncHandler.getInstance();
            case ADDON:
                return LCAddonSyncHandler.getInstance();
            case SYSLOG_PORTS:
                return LCPortSyncHandler.getInstance();
            case REMOTE_ADDON_DEVICE:
                return LCRemoteAddonDeviceSyncHandler.getInstance();
            case REMOTE_APP_DEVICE:
                return LCRemoteAppDeviceSyncHandler.getInstance();
            case LOG_FORMAT:
                return LogFormatSyncHandler.getInstance();
            default:
                throw new IllegalArgumentException("No sync handler for " + category);
        }
    }

    public abstract void addToDB(LCBaseSyncDataHolder data) throws DataAccessException;

    public abstract JSONArray collectSyncData(Long colId, Long markerId);

    /**
     * The base table with all its child tables left-joined.
     */
    protected SelectQuery getDefSelectQuery() {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable(BASE_TABLE));
        for (String table : CHILD_TABLES) {
            selectQuery.addJoin(new Join(BASE_TABLE, table, new String[] {"SYNC_ID"}, new String[] {"SYNC_ID"}, Join.LEFT_JOIN));
        }
        selectQuery.addSelectColumn(Column.getColumn(null, "*"));
        selectQuery.addSortColumn(new com.adventnet.ds.query.SortColumn(Column.getColumn(BASE_TABLE, "SYNC_ID"), true));
        return selectQuery;
    }

    protected DataObject getDO(Criteria criteria) throws DataAccessException {
        SelectQuery selectQuery = getDefSelectQuery();
        selectQuery.setCriteria(criteria);
        return PersistenceDBUtil.getPersistence().get(selectQuery);
    }

    protected Criteria getCollectorCriteria(Long colId) {
        return new Criteria(Column.getColumn(BASE_TABLE, "COLLECTOR_ID"), colId, QueryConstants.EQUAL);
    }

    protected Criteria getCategoryCriteria(LCModifiedCategory category) {
        return new Criteria(Column.getColumn(BASE_TABLE, "CATEGORY"), category.getName(), QueryConstants.EQUAL);
    }

    /**
     * Changes after the marker (newData) or up to it.
     */
    protected Criteria getMarkerCriteria(Long markerId, boolean newData) {
        return new Criteria(Column.getColumn(BASE_TABLE, "SYNC_ID"), markerId == null ? 0L : markerId,
                newData ? QueryConstants.GREATER_THAN : QueryConstants.LESS_EQUAL);
    }

    /**
     * Changes of this collector and device.
     */
    protected Criteria getBaseCriteria(Long colId, Long deviceId) {
        Criteria criteria = getCollectorCriteria(colId);
        if (deviceId != null) {
            criteria = criteria.and(new Criteria(Column.getColumn("LCExtendedSyncDataHolder", "DEVICE_ID"), deviceId, QueryConstants.EQUAL));
        }
        return criteria;
    }

    protected void addOperation(DataObject dataObject, LCBaseSyncDataHolder data) throws DataAccessException {
        data.addRows(dataObject);
    }

    /**
     * Removes the pending changes the criteria selects from the data object (children go with
     * their LCSyncDataHolder row).
     */
    protected void deleteOperation(DataObject dataObject, Criteria criteria) throws DataAccessException {
        dataObject.deleteRows(BASE_TABLE, criteria);
    }

    /**
     * Drops the changes a collector has confirmed, those up to its marker.
     */
    public static void deleteOldSyncInfo(Long markerId, Long colId) {
        if (markerId == null || markerId <= 0) {
            return;
        }
        try {
            DeleteQuery deleteQuery = new DeleteQueryImpl(BASE_TABLE);
            deleteQuery.setCriteria(new Criteria(Column.getColumn(BASE_TABLE, "COLLECTOR_ID"), colId, QueryConstants.EQUAL)
                    .and(new Criteria(Column.getColumn(BASE_TABLE, "SYNC_ID"), markerId, QueryConstants.LESS_EQUAL)));
            PersistenceDBUtil.getPersistence().delete(deleteQuery);
        } catch (DataAccessException e) {
            LOGGER.log(Level.INFO, "Unable to delete the old sync data of collector {0}", colId);
        }
    }

    /**
     * The highest SYNC_ID stored, or the given marker when there is none above it.
     */
    public static Long getLatestMarkerId(Long markerId) {
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable(BASE_TABLE));
            selectQuery.addSelectColumn(Column.getColumn(BASE_TABLE, "*"));
            selectQuery.addSortColumn(new com.adventnet.ds.query.SortColumn(Column.getColumn(BASE_TABLE, "SYNC_ID"), false));
            DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
            if (!dataObject.isEmpty()) {
                Long latest = (Long) dataObject.getFirstValue(BASE_TABLE, "SYNC_ID");
                if (markerId == null || latest > markerId) {
                    return latest;
                }
            }
        } catch (DataAccessException e) {
            LOGGER.log(Level.INFO, "Unable to read the latest sync marker");
        }
        return markerId;
    }
}
