package com.adventnet.la.univlogparser;

import com.adventnet.la.util.DateFormatUtil;

import java.util.Calendar;
import java.util.Map;

/**
 * Builds a time from the named date parts a log prefix pattern matched: YEAR, MONTH (number or
 * name), DATE, HOUROFDAY, MINUTES, SECONDS and MILLIS; missing parts keep the current date and
 * zero time.
 */
public class TimeUtil {

    public static Long generateParsedTime(Map<String, String> parts) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        set(calendar, Calendar.YEAR, parts.get("YEAR"));
        String month = parts.get("MONTH");
        if (month != null && !month.isEmpty()) {
            int value = month.trim().matches("\\d+") ? Integer.parseInt(month.trim()) : DateFormatUtil.getMonthInteger(month);
            if (value > 0) {
                calendar.set(Calendar.MONTH, value - 1);
            }
        }
        set(calendar, Calendar.DAY_OF_MONTH, parts.get("DATE"));
        set(calendar, Calendar.HOUR_OF_DAY, parts.get("HOUROFDAY"));
        set(calendar, Calendar.MINUTE, parts.get("MINUTES"));
        set(calendar, Calendar.SECOND, parts.get("SECONDS"));
        set(calendar, Calendar.MILLISECOND, parts.get("MILLIS"));
        String year = parts.get("YEAR");
        if (year != null && year.trim().length() == 2) {
            calendar.set(Calendar.YEAR, 2000 + Integer.parseInt(year.trim()));
        }
        return calendar.getTimeInMillis();
    }

    private static void set(Calendar calendar, int field, String value) {
        if (value != null && value.trim().matches("\\d+")) {
            calendar.set(field, Integer.parseInt(value.trim()));
        }
    }
}
