package com.calvodex.ela.server.importlog.datasource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Syslog names by number: the facility (priority / 8) and the severity (priority % 8).
 */
public class Constants {

    public static final List<String> SYS_LOG_FACILITY_LIST = Collections.unmodifiableList(Arrays.asList("kernel", "user", "mail", "daemon", "auth",
            "syslog", "lpr", "news", "uucp", "cron", "authpriv", "ftp", "ntp", "security", "console", "solaris-cron", "local0", "local1", "local2",
            "local3", "local4", "local5", "local6", "local7"));

    public static final List<String> UNIX_SEVERITY_LIST = Collections.unmodifiableList(Arrays.asList("emergency", "alert", "critical", "error", "warning",
            "notice", "information", "debug"));
}
