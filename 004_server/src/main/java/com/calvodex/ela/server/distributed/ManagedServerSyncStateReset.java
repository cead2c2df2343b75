package com.calvodex.ela.server.distributed;

import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataAccess;
import com.calvodex.ela.server.distributed.DistributedSystemConstants.Tables;

import java.util.logging.Level;

/**
 * Forgets what a managed server has sent: every cruncher pointer goes back to 0 and every host to
 * not synced, so the next sync is a full one.
 */
class ManagedServerSyncStateReset {

    static boolean resetSyncStatus(DistributedSystemConstants.RequestFrom requestFrom) {
        try {
            UpdateQueryImpl pointers = new UpdateQueryImpl(Tables.ASTableSyncInfo.AS_TABLE_SYNC_INFO);
            pointers.setUpdateColumn(Tables.ASTableSyncInfo.CRUNCHER_POINTER, DistributedSystemConstants.Limits.CRUNCHER_POINTER_INITIAL_VALUE);
            DataAccess.update(pointers);
            UpdateQueryImpl hosts = new UpdateQueryImpl(Tables.HostDetails.TABLE_NAME);
            hosts.setUpdateColumn(Tables.HostDetails.IS_SYNCED, 0);
            DataAccess.update(hosts);
            ManagedServerSyncHandler.resetCruncherPointerInMemory();
            DistributedSystemProperties.LOGGER.log(Level.INFO, "Managed server sync state reset, requested from {0}", requestFrom);
            return true;
        } catch (Exception e) {
            DistributedSystemUtil.log(e);
            return false;
        }
    }
}
