package com.calvodex.ela.server.archive.load.fileidentifier;

import com.calvodex.ela.server.archive.formats.ArchiveFormat;

/**
 * Archive files of raw syslog text ("_v2"): one log per line, compressed when encrypted.
 */
public class ArchiveFileV2Identifier extends ArchiveFileIdentifier {

    public ArchiveFileV2Identifier(ArchiveFormat archiveFormat) {
        super(archiveFormat);
    }
}
