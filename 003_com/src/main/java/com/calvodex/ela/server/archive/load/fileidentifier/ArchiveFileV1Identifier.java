package com.calvodex.ela.server.archive.load.fileidentifier;

import com.calvodex.ela.server.archive.formats.ArchiveFormat;

/**
 * The first archive files: one log per text line.
 */
public class ArchiveFileV1Identifier extends ArchiveFileIdentifier {

    public ArchiveFileV1Identifier(ArchiveFormat archiveFormat) {
        super(archiveFormat);
    }
}
