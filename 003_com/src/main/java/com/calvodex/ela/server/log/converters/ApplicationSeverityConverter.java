package com.calvodex.ela.server.log.converters;

/**
 * Application logs carry their severity as a syslog level (a number or its name); shown as the
 * syslog severity name.
 */
public class ApplicationSeverityConverter {

    public static String convert(String severity) {
        return SyslogSeverityConverter.convert(severity);
    }
}
