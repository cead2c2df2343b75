/*
 * Maps a syslog severity level from 0 to 7, given as a String or an Integer, to its standard name
 * from Emergency down to Debug; anything else, including null and Long values, is returned
 * unchanged.
 */
package com.calvodex.ela.server.reports.converter;

public class SyslogSeverityConverter implements DataConverter {
    public static Object convert(Object data) {
        // Matching is exact text equality, so "07" or "8" are not translated.
        if (data instanceof String) {
            if ("0".equals(data))
                return "Emergency";
            if ("1".equals(data))
                return "Alert";
            if ("2".equals(data))
                return "Critical";
            if ("3".equals(data))
                return "Error";
            if ("4".equals(data))
                return "Warning";
            if ("5".equals(data))
                return "Notice";
            if ("6".equals(data))
                return "Information";
            if ("7".equals(data))
                return "Debug";
        } else if (data instanceof Integer) {
            if ((Integer) data == 0)
                return "Emergency";
            if ((Integer) data == 1)
                return "Alert";
            if ((Integer) data == 2)
                return "Critical";
            if ((Integer) data == 3)
                return "Error";
            if ((Integer) data == 4)
                return "Warning";
            if ((Integer) data == 5)
                return "Notice";
            if ((Integer) data == 6)
                return "Information";
            if ((Integer) data == 7)
                return "Debug";
        }
        // Unmatched values keep their original type, so the result may be a String, an Integer or
        // any other object.
        return data;
    }
}
