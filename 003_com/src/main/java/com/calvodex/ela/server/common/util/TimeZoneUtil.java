/*
 * Builds, once per process, a list of every JVM time zone sorted by raw offset. Each entry is a
 * JSON object holding its index as "value", the zone ID as "key" and a label such as "(GMT+05:30)
 * Asia/Kolkata" as "title". The list is cached in a public static array and filled under the class
 * lock. Key lookups turn a zone ID back into its position in such a list. getTimeZone formats a
 * raw offset and is used both for the labels and for the current default zone.
 */
package com.calvodex.ela.server.common.util;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeZoneUtil {
    
    /**
     * Captured once at class load, so later changes to the default zone are not seen here.
     */
    public static final TimeZone DEFAULT_TIME_ZONE = TimeZone.getDefault();
    public static JSONArray timeZoneListJsonArray = new JSONArray();
    
    public static synchronized JSONArray getTimeZoneListJsonArray() {
        // The cache is treated as unbuilt only while it is empty, so the build runs once.
        if(timeZoneListJsonArray.length() == 0 ) {
            String[] ids = TimeZone.getAvailableIDs();
            TimeZone[] tzList = new TimeZone[ids.length];
            int value = 0;
            try {
                for (int i = 0; i < ids.length; i++) {
                    tzList[i] = TimeZone.getTimeZone(ids[i]);
                }
                Arrays.sort(tzList, new Comparator<TimeZone>() {
                    @Override
                    public int compare(TimeZone s1, TimeZone s2) {
                        // Zones with equal raw offsets keep their relative ID order, because the
                        // object sort is stable.
                        return s1.getRawOffset() - s2.getRawOffset();
                    }
                });

                for (TimeZone timeZone : tzList) {
                    String tz = getTimeZoneWithID(timeZone);
                    JSONObject temp = new JSONObject();
                    // "value" is the entry's position in the sorted list, so getTimeZoneKey's
                    // index matches it for this array.
                    temp.put("value", value);
                    temp.put("key", timeZone.getID());
                    temp.put("title", tz);
                    timeZoneListJsonArray.put(temp);
                    value++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return timeZoneListJsonArray;
    }
    
    public static String getTimeZone() {
        Calendar now = Calendar.getInstance();
        TimeZone timeZone = now.getTimeZone();
        return getTimeZone(timeZone);
    }
    
    public static String getTimeZone(TimeZone tz) {
        // toHours truncates toward zero. An offset of -12,600,000 ms gives hours -3 and minutes
        // -210 - (-180) = -30, made 30, so the label is "(GMT-03:30)". 19,800,000 ms gives
        // "(GMT+05:30)".
        long hours = TimeUnit.MILLISECONDS.toHours(tz.getRawOffset());
        long minutes = TimeUnit.MILLISECONDS.toMinutes(tz.getRawOffset()) - 
                                    TimeUnit.HOURS.toMinutes(hours);
        minutes = Math.abs(minutes);
        String result = null;
        if(hours > 0) {
            result = String.format("(GMT+%02d:%02d)", hours, minutes);
        } else {
            // A zero offset takes this branch with no sign, giving "(GMT00:00)".
            result = String.format("(GMT%s%02d:%02d)", hours < 0 ? "-" : "", Math.abs(hours), minutes);
        }
        return result;
    }
    
    private static String getTimeZoneWithID( TimeZone tz) {
        String timeZone = getTimeZone(tz);
        return timeZone + " " + tz.getID();
    }
    
    public static int getDefTimeZoneKey(JSONArray availableTimeZoneJsonArray) {
        return getTimeZoneKey(DEFAULT_TIME_ZONE.getID(), availableTimeZoneJsonArray);
    }

    public static int getTimeZoneKey(String timeZone) {
        return getTimeZoneKey(timeZone, getTimeZoneListJsonArray());
    }

    /**
     * Returns the index of the first entry whose "key" equals the ID. If no entry matches, or any
     * exception occurs, it returns 0, the same as the first entry.
     */
    public static int getTimeZoneKey(String timeZone, JSONArray availableTimeZoneJsonArray) {
        try {
            for (int value = 0; value < availableTimeZoneJsonArray.length(); value++) {
                JSONObject temp = availableTimeZoneJsonArray.getJSONObject(value);
                if (temp.optString("key", null).equals(timeZone)) {
                    return value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
