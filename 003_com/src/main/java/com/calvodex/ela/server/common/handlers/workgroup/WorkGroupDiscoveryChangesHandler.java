/*
 * Handles workgroup changes by running deletes, inserts and then updates for an object type,
 * always passing false as the managed-server flag.
 */
package com.calvodex.ela.server.common.handlers.workgroup;

import com.calvodex.ela.server.common.handlers.DiscoveryChangesHandler;
import com.calvodex.ela.server.common.handlers.DiscoveryChangesUtil;

public class WorkGroupDiscoveryChangesHandler extends DiscoveryChangesHandler {

    public WorkGroupDiscoveryChangesHandler(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public void handleChanges(int objectType) {
        DiscoveryChangesUtil.handleDeletes(objectType, false);
        DiscoveryChangesUtil.handleInserts(objectType, false);
        DiscoveryChangesUtil.handleUpdates(objectType, false);
    }
}
