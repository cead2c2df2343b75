/*
 * Returns the epoch milliseconds of midnight at the start of today in the JVM's current default
 * time zone.
 */
package com.calvodex.ela.server.common.util;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.TimeZone;

public class TimeUtil {
    
    public static long getStartOfDayTimeStamp() {
        return ZonedDateTime.ofInstant(Instant.now(),ZoneId.of(TimeZone.getDefault().getID())).withNano(0).toLocalDate().atStartOfDay(ZoneId.of(TimeZone.getDefault().getID())).toInstant().toEpochMilli();
    }
    
}
