package com.calvodex.ela.server.logcollection.logcollector.sync.logformat;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.logcollection.logcollector.sync.LCModifiedData;
import com.calvodex.ela.server.logcollection.logcollector.sync.base.LCBaseSyncDataHolder;

/**
 * A change of a parser log format (Parser_LogFormats.FORMAT_ID) that the collector must reload.
 */
public class LogFormatSyncDataHolder extends LCBaseSyncDataHolder {

    private final Long logFormatId;

    public LogFormatSyncDataHolder(LCModifiedData data) {
        super(data);
        this.logFormatId = data.getFormatId();
    }

    public Long getLogFormatId() {
        return logFormatId;
    }

    @Override
    protected Row addRows(DataObject dataObject) throws DataAccessException {
        Row baseRow = super.addRows(dataObject);
        addChildRow(dataObject, baseRow, "LCLogFormatSyncDataHolder", "LOG_FORMAT_ID", logFormatId);
        return baseRow;
    }
}
