package com.calvodex.ela.server.archive.formats;

/**
 * A kind of archived log: the log format (FormatDetails) it belongs to, and whether it is kept
 * as syslog text.
 */
public class ArchiveFormat {

    private final Long formatID;
    private final String formatName;
    private final boolean syslogFormat;

    public ArchiveFormat(Long formatID, String formatName, boolean syslogFormat) {
        this.formatID = formatID;
        this.formatName = formatName;
        this.syslogFormat = syslogFormat;
    }

    public Long getFormatID() {
        return formatID;
    }

    public String getFormatName() {
        return formatName;
    }

    public boolean isSyslogFormat() {
        return syslogFormat;
    }
}
