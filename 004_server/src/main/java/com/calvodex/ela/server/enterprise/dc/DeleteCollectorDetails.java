package com.calvodex.ela.server.enterprise.dc;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;
import com.calvodex.ela.server.distributed.DistributedSystemServletHandler;
import com.calvodex.ela.server.distributed.ManagedServerProperties;
import com.calvodex.ela.server.enterprise.AdminServerUtil;
import com.calvodex.ela.server.enterprise.EnterpriseException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * Removes from the admin server what a managed server has synced: on reset the managed server is
 * then asked to send everything again, on delete the managed server itself is removed.
 */
public class DeleteCollectorDetails {

    private static DeleteCollectorDetails instance = null;

    private DeleteCollectorDetails() {
    }

    public static synchronized DeleteCollectorDetails getInstance() {
        if (instance == null) {
            instance = new DeleteCollectorDetails();
        }
        return instance;
    }

    public void handleReset(String[] collectorIDs) throws DataAccessException {
        for (String id : collectorIDs) {
            Long collectorID = Long.valueOf(id.trim());
            deleteSyncedData(collectorID);
            DistributedSystemServletHandler.resetManagedServerSync(collectorID, true);
            DistributedSystemProperties.LOGGER.log(Level.INFO, "Synced data of collector {0} removed, full sync requested", collectorID);
        }
    }

    public void handleDelete(String[] collectorIDs) throws DataAccessException, EnterpriseException {
        for (String id : collectorIDs) {
            Long collectorID = Long.valueOf(id.trim());
            DCManager.getInstance().stopCollectorTask(collectorID, true, false);
            deleteSyncedData(collectorID);
            DataAccess.delete(new Criteria(Column.getColumn("DataCollectionStatus", "CID"), collectorID, QueryConstants.EQUAL));
            AdminServerUtil.getInstance().clearCollectorCache(collectorID);
            DataAccess.delete(new Criteria(Column.getColumn("Collectors", "CID"), collectorID, QueryConstants.EQUAL));
            ManagedServerProperties.reinitialize(collectorID);
            DistributedSystemProperties.LOGGER.log(Level.INFO, "Collector {0} deleted", collectorID);
        }
    }

    /**
     * The rows of every synced table (ASTableSyncInfo, and the hosts) in the collector's ID block.
     */
    private void deleteSyncedData(Long collectorID) throws DataAccessException {
        Map<String, String> tables = new LinkedHashMap<String, String>(DistributedSystemProperties.getInstance().getTablesToSyncMap());
        tables.put("HostGroupMapping", "HOSTID");
        tables.put("HostDetails", "HOST_ID");
        tables.put("Hosts", "HOST_ID");
        for (Map.Entry<String, String> table : tables.entrySet()) {
            Criteria range = AdminServerUtil.getRangeCriteria(collectorID, table.getKey(), table.getValue());
            if (range != null) {
                DataAccess.delete(range);
            }
        }
    }
}
