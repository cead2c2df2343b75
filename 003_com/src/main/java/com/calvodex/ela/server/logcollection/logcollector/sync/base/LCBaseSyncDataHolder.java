package com.calvodex.ela.server.logcollection.logcollector.sync.base;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedCategory;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedData;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedOperation;
import com.calvodex.ela.server.logcollection.logcollector.sync.app.LCAppSyncDataHolder;
import com.calvodex.ela.server.logcollection.logcollector.sync.logformat.LogFormatSyncDataHolder;
import com.calvodex.ela.server.logcollection.logcollector.sync.remoteappdevice.LCRemoteAppDeviceSyncDataHolder;

/**
 * One pending change for a collector, as stored in LCSyncDataHolder. A change tied to a device
 * also gets an LCExtendedSyncDataHolder row (a remote add-on device an
 * LCRemoteAddonDeviceSyncDataHolder row); add-on and port changes get their own rows.
 * Subclasses add the rows of their category.
 */
public class LCBaseSyncDataHolder {

    private final Long collectorId;
    private final Long deviceId;
    private final Long addOnId;
    private final Long portId;
    private final LCModifiedCategory category;
    private final LCModifiedOperation operation;

    public LCBaseSyncDataHolder(LCModifiedData data) {
        this.collectorId = data.getCollectorId();
        this.deviceId = data.getDeviceId();
        this.addOnId = data.getAddOnId();
        this.portId = data.getPortId();
        this.category = data.getCategory();
        this.operation = data.getOperation();
    }

    /**
     * The holder for the category of the change; null when the change has no category or operation.
     */
    public static LCBaseSyncDataHolder getSyncDataHolder(LCModifiedData data) {
        if (data.getCategory() == null || data.getOperation() == null) {
            return null;
        }
        switch (data.getCategory()) {
            case APPLICATION:
                return new LCAppSyncDataHolder(data);
            case LOG_FORMAT:
                return new LogFormatSyncDataHolder(data);
            case REMOTE_APP_DEVICE:
                return new LCRemoteAppDeviceSyncDataHolder(data);
            default:
                return new LCBaseSyncDataHolder(data);
        }
    }

    public Long getCollectorId() {
        return collectorId;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public Long getAddOnId() {
        return addOnId;
    }

    public Long getPortId() {
        return portId;
    }

    public LCModifiedCategory getCategory() {
        return category;
    }

    public LCModifiedOperation getOperation() {
        return operation;
    }

    /**
     * Adds the rows of this change to the data object; returns the LCSyncDataHolder row.
     */
    protected Row addRows(DataObject dataObject) throws DataAccessException {
        Row baseRow = addBaseRow(dataObject);
        if (deviceId != null && category == LCModifiedCategory.REMOTE_ADDON_DEVICE) {
            addChildRow(dataObject, baseRow, "LCRemoteAddonDeviceSyncDataHolder", "DEVICE_ID", deviceId);
        } else if (deviceId != null) {
            addChildRow(dataObject, baseRow, "LCExtendedSyncDataHolder", "DEVICE_ID", deviceId);
            if (addOnId != null) {
                addChildRow(dataObject, baseRow, "LCAddonSyncDataHolder", "ADDON_ID", addOnId);
            }
        }
        if (portId != null) {
            addChildRow(dataObject, baseRow, "LCPortSyncDataHolder", "PORT_ID", portId);
        }
        return baseRow;
    }

    protected Row addBaseRow(DataObject dataObject) throws DataAccessException {
        Row baseRow = new Row("LCSyncDataHolder");
        baseRow.set("COLLECTOR_ID", collectorId);
        baseRow.set("CATEGORY", category.getName());
        baseRow.set("OPERATION", operation.getName());
        dataObject.addRow(baseRow);
        return baseRow;
    }

    protected static void addChildRow(DataObject dataObject, Row baseRow, String table, String column, Object value) throws DataAccessException {
        Row row = new Row(table);
        row.set("SYNC_ID", baseRow.get("SYNC_ID"));
        row.set(column, value);
        dataObject.addRow(row);
    }
}
