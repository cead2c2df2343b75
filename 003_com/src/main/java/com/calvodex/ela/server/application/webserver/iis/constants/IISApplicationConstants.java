package com.calvodex.ela.server.application.webserver.iis.constants;

/**
 * Constants of IIS web server log collection.
 */
public class IISApplicationConstants {

    /** Which credential reads the server's logs: one configured for it, the device's, or the product's logon. */
    public static final Long CONFIGURED_CREDENTIAL = 1L;
    public static final Long DEVICE_CREDENTIAL = 2L;
    public static final Long LOGON_CREDENTIAL = 3L;

    /** Size of a log file (bytes) at which IIS starts a new one, when none is configured. */
    public static final Long MAX_FILE_SIZE = 10L * 1024 * 1024;

    /** Collection status shown for a site. */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_SCANNING = 2;
    public static final int STATUS_DISABLED = 3;
}
