/*
 * Picks a severity converter for a log and returns its converted severity text, or "-" when no
 * severity is present. The application converter wins whenever a format ID is set. The Windows
 * converter is used when the host type is "windows" in any case, and the syslog converter handles
 * every other log. Both entry points apply this same order: one reads the values from a log map,
 * the other takes them as arguments.
 */
package com.calvodex.ela.server.common.log;

import com.calvodex.ela.server.log.converters.ApplicationSeverityConverter;
import com.calvodex.ela.server.log.converters.SyslogSeverityConverter;
import com.calvodex.ela.server.log.converters.WindowsSeverityConverter;

import java.util.Map;

/**
 * CommonSeverityConverter helps to decide on which Severity Converter to be used
 * and then performs the conversion
 */
public class CommonSeverityConverter {
    
    /**
     * SEVERITY goes through String.valueOf, so a numeric value also works; for example an Integer
     * 3 becomes "3". HOSTTYPE is cast, so it must be a String or null.
     */
    public static String convert(Map log){
        String hostType =  (String) log.get("HOSTTYPE");
        String severity = log.get("SEVERITY") == null ? null : String.valueOf(log.get("SEVERITY"));
        if(severity !=null ){
            if(log.containsKey("FORMATID") && log.get("FORMATID") != null){
                return ApplicationSeverityConverter.convert(severity);
            }
            else if(hostType != null && hostType.equalsIgnoreCase("windows")){
                return WindowsSeverityConverter.convert(severity) ;
            }
            else{
                return SyslogSeverityConverter.convert(severity);
            }
        }
        else{
            return "-";
        }
    }
    
    /**
     * Same decision order as the map version, for callers that already hold the three values
     * separately.
     */
    public static String convert(String severity,String hostType,String formatID){
        if(severity !=null ){
            if(formatID != null){
                return ApplicationSeverityConverter.convert(severity);
            }
            else if(hostType != null && hostType.equalsIgnoreCase("windows")){
                return WindowsSeverityConverter.convert(severity) ;
            }
            else{
                return SyslogSeverityConverter.convert(severity);
            }
        }
        else{
            return "-";
        }
    }
}
