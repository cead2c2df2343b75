package com.calvodex.ela.server.archive.load.fileidentifier;

import com.calvodex.ela.server.archive.formats.ArchiveFormat;
import com.calvodex.ela.server.importlog.datasource.FormatUtil;
import com.calvodex.ela.server.importlog.parser.field.extractor.BaseFieldExtractor;
import com.calvodex.ela.server.importlog.parser.field.extractor.LogFieldExtractor;

/**
 * How the records of one version of archive file are read: when a record is complete, whether
 * it is a JSON batch, how its text lines are parsed, and how many records go in a batch. By
 * default one log per text line.
 */
public abstract class ArchiveFileIdentifier {

    protected final ArchiveFormat archiveFormat;
    private BaseFieldExtractor fieldExtractor;

    protected ArchiveFileIdentifier(ArchiveFormat archiveFormat) {
        this.archiveFormat = archiveFormat;
    }

    public boolean isDataMatched(String data) {
        return data != null && !data.trim().isEmpty();
    }

    public boolean isJsonFormattedData() {
        return false;
    }

    public int getFlushRecordsCount() {
        return 1000;
    }

    /** Parses text records with the rules of the archive's format (syslog's when it has none). */
    public synchronized BaseFieldExtractor getFieldExtractor() throws Exception {
        if (fieldExtractor == null) {
            Long formatId = FormatUtil.getFormatId(archiveFormat.getFormatName());
            if (formatId == null) {
                formatId = FormatUtil.getFormatId("syslog");
            }
            fieldExtractor = new LogFieldExtractor(formatId, null);
        }
        return fieldExtractor;
    }
}
