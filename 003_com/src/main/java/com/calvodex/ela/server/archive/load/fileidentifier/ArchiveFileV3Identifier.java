package com.calvodex.ela.server.archive.load.fileidentifier;

import com.calvodex.ela.server.archive.formats.ArchiveFormat;

/**
 * Archive files of parsed logs ("_v3"): each record is a JSON array of logs, complete once its
 * closing bracket is read.
 */
public class ArchiveFileV3Identifier extends ArchiveFileIdentifier {

    public ArchiveFileV3Identifier(ArchiveFormat archiveFormat) {
        super(archiveFormat);
    }

    @Override
    public boolean isDataMatched(String data) {
        if (data == null) {
            return true;
        }
        String trimmed = data.trim();
        return trimmed.startsWith("[") && trimmed.endsWith("]");
    }

    @Override
    public boolean isJsonFormattedData() {
        return true;
    }

    @Override
    public int getFlushRecordsCount() {
        return 100;
    }
}
