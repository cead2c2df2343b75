/*
 * Maps a syslog facility code, given as a String or an Integer, to its name in the standard
 * numbering: 0 to 15 for the system facilities and 16 to 23 for Local0 to Local7. Values outside 0
 * to 23, other types such as Long, and null are returned unchanged, so callers get either a name
 * or the original value.
 */
package com.calvodex.ela.server.reports.converter;

public class SyslogFacilityConverter implements DataConverter {
    public static Object convert(Object data){
        // String codes must match exactly, so "03" or " 3" find no entry and fall through to the
        // final return as the original text.
        if(data instanceof String){
            if ("0".equals(data))
                return "Kernel";
            if ("1".equals(data))
                return "User";
            if ("2".equals(data))
                return "Mail";
            if ("3".equals(data))
                return "Daemon";
            if ("4".equals(data))
                return "Auth";
            if ("5".equals(data))
                return "Syslog";
            if ("6".equals(data))
                return "Lpr";
            if ("7".equals(data))
                return "News";
            if ("8".equals(data))
                return "UUCP";
            if ("9".equals(data))
                return "Cron";
            // equals compares whole strings, so "10" is never taken for "1" and maps only to
            // AuthPriv.
            if ("10".equals(data))
                return "AuthPriv";
            if ("11".equals(data))
                return "FTP";
            if ("12".equals(data))
                return "NTP";
            if ("13".equals(data))
                return "LogAudit";
            if ("14".equals(data))
                return "LogAlert";
            if ("15".equals(data))
                return "Clock";
            // Codes 16 to 23 are the eight local-use facilities, named Local0 up to Local7 in
            // order.
            if ("16".equals(data))
                return "Local0";
            if ("17".equals(data))
                return "Local1";
            if ("18".equals(data))
                return "Local2";
            if ("19".equals(data))
                return "Local3";
            if ("20".equals(data))
                return "Local4";
            if ("21".equals(data))
                return "Local5";
            if ("22".equals(data))
                return "Local6";
            if ("23".equals(data))
                return "Local7";
        }else if(data instanceof Integer){
            // Integer input is unboxed for each comparison; a Long with the same value is not an
            // Integer and so is not translated.
            if((Integer)data == 0)
                return "Kernel";
            if((Integer)data == 1)
                return "User";
            if((Integer)data == 2)
                return "Mail";
            if((Integer)data == 3)
                return "Daemon";
            if((Integer)data == 4)
                return "Auth";
            if((Integer)data == 5)
                return "Syslog";
            if((Integer)data == 6)
                return "Lpr";
            if((Integer)data == 7)
                return "News";
            if((Integer)data == 8)
                return "UUCP";
            if((Integer)data == 9)
                return "Cron";
            if((Integer)data == 10)
                return "AuthPriv";
            if((Integer)data == 11)
                return "FTP";
            if((Integer)data == 12)
                return "NTP";
            if((Integer)data == 13)
                return "LogAudit";
            if((Integer)data == 14)
                return "LogAlert";
            if((Integer)data == 15)
                return "Clock";
            if((Integer)data == 16)
                return "Local0";
            if((Integer)data == 17)
                return "Local1";
            if((Integer)data == 18)
                return "Local2";
            if((Integer)data == 19)
                return "Local3";
            if((Integer)data == 20)
                return "Local4";
            if((Integer)data == 21)
                return "Local5";
            if((Integer)data == 22)
                return "Local6";
            if((Integer)data == 23)
                return "Local7";
        }
        // Reached for unmatched codes, null and unsupported types, returning the input so that a
        // caller can still show the raw value.
        return data;
    }
}
