/*
 * Buffers discovery change records in one shared static DataObject and writes them to the
 * DiscoveryChanges table in batches. It also gives each concrete handler a staging table copied
 * from its own base table. A subclass sets tableName, calls createTempTable before filling the
 * staging table, and implements handleChanges to reconcile the staging table with the base table.
 * Change records are buffered only on a managed server.
 */
package com.calvodex.ela.server.common.handlers;

import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

import static com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.DISCOVERY_TEMP_TABLE_SUFFIX;
import static com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.DiscoveryChanges.CHANGES;
import static com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.DiscoveryChanges.CHANGE_TYPE;
import static com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.DiscoveryChanges.DISCOVERY_SYNC_CHANGES;
import static com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.DiscoveryChanges.OBJECT_TYPE;
import static com.calvodex.ela.server.common.handlers.DiscoveryChangesConstant.DiscoveryChanges.SYNC_TIME;

public abstract class DiscoveryChangesHandler {

    /**
     * Shared by every handler and by DiscoveryChangesUtil. flushDO replaces it after a successful
     * write, so callers must read the field again rather than keep a reference.
     */
    public static DataObject discoveryChangesDo = new WritableDataObject();

    /**
     * Number of buffered change rows that makes addToDiscoveryChangesTable write the buffer.
     */
    protected static final int BATCH_SIZE = 500;
    protected String tableName;
    private String tempTableName;
    private static final Logger LOGGER = Logger.getLogger(DiscoveryChangesHandler.class.getName());

    protected abstract void handleChanges(int objectType);


    /**
     * Builds one row from the JSON text, the two codes and the current time, adds it to the shared
     * buffer, and writes the buffer once it holds 500 rows. It returns without recording on other
     * server roles, and exceptions are printed, not rethrown.
     */
    public static void addToDiscoveryChangesTable(JSONObject changesRow, int changeType, int objectType) {
        try {
            if (!DistributedSystemProperties.getInstance().isManagedServer()) {
                return;
            }
            Row discoveryChangesRow = new Row(DISCOVERY_SYNC_CHANGES);
            discoveryChangesRow.set(CHANGES, changesRow.toString());
            discoveryChangesRow.set(CHANGE_TYPE, changeType);
            discoveryChangesRow.set(OBJECT_TYPE, objectType);
            discoveryChangesRow.set(SYNC_TIME, System.currentTimeMillis());
            discoveryChangesDo.addRow(discoveryChangesRow);
            if(discoveryChangesDo.size(DISCOVERY_SYNC_CHANGES)>=BATCH_SIZE){
                flushDO(discoveryChangesDo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * tableName must be set first, or the name becomes null_discovery_temp. An existing staging
     * table is emptied rather than recreated, so rows from an earlier run never mix with the new
     * ones.
     */
    public void createTempTable() throws MetaDataException, DataAccessException, SQLException {
        tempTableName=this.tableName + DISCOVERY_TEMP_TABLE_SUFFIX;
        if (MetaDataUtil.getTableDefinitionByName(tempTableName) != null) {
            LOGGER.log(Level.FINE, "{0} already exists, so deleting the data", tempTableName);
            DiscoveryChangesUtil.deleteData(tempTableName);
        } else{
            LOGGER.info("Creating Temp table : "+tempTableName);
            DiscoveryChangesUtil.createTempTable(tableName, tempTableName);
        }
    }

    public String getTempTableName() {
        return tempTableName;
    }

    /**
     * Persists every row of the given object, then starts a fresh shared buffer. If the write
     * throws DataAccessException, the buffer is left as it is and its rows stay for the next
     * flush.
     */
    public static void flushDO(DataObject DAO) {
        try {
            LOGGER.info("adding to the DiscoveryChanges table to sync the discovery changes ");
            CommonUtil.getPersistence().update(DAO);
            discoveryChangesDo = new WritableDataObject();
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
    }
}
