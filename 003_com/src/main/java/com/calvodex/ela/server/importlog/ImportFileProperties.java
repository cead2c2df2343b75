package com.calvodex.ela.server.importlog;

/**
 * The local copy of an imported file: where it is written and for which import.
 */
public class ImportFileProperties {

    private final boolean compressed;
    private final String filePath;
    private final LogProperties logProperties;

    public ImportFileProperties(boolean compressed, String filePath, LogProperties logProperties) {
        this.compressed = compressed;
        this.filePath = filePath;
        this.logProperties = logProperties;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public String getFilePath() {
        return filePath;
    }

    public LogProperties getLogProperties() {
        return logProperties;
    }
}
