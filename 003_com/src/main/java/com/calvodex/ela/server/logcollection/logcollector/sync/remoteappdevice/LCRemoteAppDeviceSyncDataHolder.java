package com.calvodex.ela.server.logcollection.logcollector.sync.remoteappdevice;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedData;
import com.calvodex.ela.server.logcollection.logcollector.sync.base.LCBaseSyncDataHolder;

/**
 * A device whose application logs a remote collector gathers was added or removed.
 */
public class LCRemoteAppDeviceSyncDataHolder extends LCBaseSyncDataHolder {

    private final Long formatId;

    public LCRemoteAppDeviceSyncDataHolder(LCModifiedData data) {
        super(data);
        this.formatId = data.getFormatId();
    }

    @Override
    protected Row addRows(DataObject dataObject) throws DataAccessException {
        Row baseRow = addBaseRow(dataObject);
        Row deviceRow = new Row("LCRemoteAppDeviceSyncDataHolder");
        deviceRow.set("SYNC_ID", baseRow.get("SYNC_ID"));
        deviceRow.set("DEVICE_ID", getDeviceId());
        deviceRow.set("FORMAT_ID", formatId);
        dataObject.addRow(deviceRow);
        return baseRow;
    }
}
