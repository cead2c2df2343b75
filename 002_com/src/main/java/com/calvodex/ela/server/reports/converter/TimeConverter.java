/*
 * Formats epoch milliseconds, given as a Long or a numeric String, as display-format text in the
 * given time zone.
 */
package com.calvodex.ela.server.reports.converter;

import com.adventnet.la.util.DateFormatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeConverter implements DataConverter {
    public static Object convert(Object data, TimeZone timezone){
        if(data instanceof Long){
            // A fresh formatter is built on every call and set to the caller's zone, so the same
            // instant can show different clock times for different zones.
            SimpleDateFormat sdf=new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
            sdf.setTimeZone(timezone);
            Date d = new Date((long)((Long) data));
            return sdf.format(d);
        }else if(data instanceof String){
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
                sdf.setTimeZone(timezone);
                Date d = new Date(Long.parseLong((String) data));
                return sdf.format(d);
            } catch (Exception e) {
                // Text that is not a number comes back as given.
                return data;
            }
        }
        // Null and other types yield the literal text "null", not a null reference.
        return "null";
    }
}
