package com.calvodex.ela.server.archive.load;

import com.calvodex.ela.server.importlog.LogBuilder;

/**
 * One queued archive load: the ArchiveLoader row (AL_ID) and, for an import, the builder of the
 * imported logs (null otherwise).
 */
public class ArchiveLoaderProperties {

    private final Long alid;
    private final LogBuilder logBuilder;

    public ArchiveLoaderProperties(Long alid, LogBuilder logBuilder) {
        this.alid = alid;
        this.logBuilder = logBuilder;
    }

    public Long getAlid() {
        return alid;
    }

    public LogBuilder getLogBuilder() {
        return logBuilder;
    }
}
