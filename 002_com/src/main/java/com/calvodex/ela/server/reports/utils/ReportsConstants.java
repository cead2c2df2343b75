package com.calvodex.ela.server.reports.utils;

/**
 * Constants of the report configuration.
 */
public class ReportsConstants {

    /**
     * The syslog facility names used as event types of syslog report filters, in facility code
     * order (0 kernel to 23 local7).
     */
    public static final String[] UNIX_FACILITIES = {"kernel", "user", "mail", "daemon", "auth", "syslog", "lpr", "news", "uucp", "cron",
        "authpriv", "ftp", "ntp", "logaudit", "logalert", "clock", "local0", "local1", "local2", "local3", "local4", "local5", "local6", "local7"};
}
