package com.calvodex.ela.server.logcollection.logcollector.sync.app;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedData;
import com.calvodex.ela.server.logcollection.logcollector.sync.base.LCBaseSyncDataHolder;

/**
 * An application change of a device: the device row plus an LCAppSyncDataHolder row with the
 * application's format.
 */
public class LCAppSyncDataHolder extends LCBaseSyncDataHolder {

    private final Long formatId;

    public LCAppSyncDataHolder(LCModifiedData data) {
        super(data);
        this.formatId = data.getFormatId();
    }

    public Long getFormatId() {
        return formatId;
    }

    @Override
    protected Row addRows(DataObject dataObject) throws DataAccessException {
        Row baseRow = super.addRows(dataObject);
        addChildRow(dataObject, baseRow, "LCAppSyncDataHolder", "FORMAT_ID", formatId);
        return baseRow;
    }
}
