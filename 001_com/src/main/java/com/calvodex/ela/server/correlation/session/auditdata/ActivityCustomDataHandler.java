package com.calvodex.ela.server.correlation.session.auditdata;

import com.adventnet.la.TimePack;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.sa.server.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity (session) table data shaped for the client: the columns of a provider's table, which
 * of them are shown, and the rows with readable times and durations.
 */
public class ActivityCustomDataHandler {

    private static final Logger LOGGER = Logger.getLogger(ActivityCustomDataHandler.class.getName());

    private static final List<String> COLUMNS = Arrays.asList("HISTORY_ID", "PROFILE_ID", "STATUS", "START_TIME", "END_TIME", "DURATION");

    /**
     * Stores which columns (COLUMN_LIST) the activity table of PROVIDER_ID shows.
     */
    public static boolean addRemColumn(JSONObject request, Locale locale) {
        try {
            return CommonUtil.updateSysConfiguration("ACTIVITY_COLUMNS_" + request.getLong("PROVIDER_ID"), request.getJSONArray("COLUMN_LIST").toString(), true);
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Unable to store the activity columns", e);
            return false;
        }
    }

    /**
     * The activity table's columns ("ActivityHistory_COLUMN"), translated, each with whether it is
     * shown (all are until the user chooses): [{"FIELD", "DISPLAY_NAME", "SELECTED"}].
     */
    public static JSONArray getAllColumns(Long providerID, Locale locale) {
        Object stored = CommonUtil.getSysConfiguration("ACTIVITY_COLUMNS_" + providerID);
        List<String> selected = new ArrayList<>();
        if (stored != null) {
            JSONArray list = new JSONArray(stored.toString());
            for (int index = 0; index < list.length(); index++) {
                selected.add(list.getString(index));
            }
        }
        JSONArray columns = new JSONArray();
        for (String column : COLUMNS) {
            String field = "ActivityHistory_" + column;
            columns.put(new JSONObject().put("FIELD", field).put("DISPLAY_NAME", ProductBundle.getInstance().getString(locale, field))
                    .put("SELECTED", stored == null || selected.contains(field)));
        }
        return columns;
    }

    /**
     * Rows of the activity table as shown: start and end times written in the date format (when
     * formatted), durations as h:mm:ss, and multi-valued fields cut to maxValues values.
     */
    public static JSONArray customizeDefaultTable(Long providerID, JSONArray rows, int maxValues, TimePack timePack, boolean formatTimes, String dateFormat) {
        SimpleDateFormat format = null;
        if (formatTimes && dateFormat != null) {
            format = new SimpleDateFormat(dateFormat);
            if (timePack != null) {
                format.setTimeZone(timePack.getTimeZone());
            }
        }
        for (int index = 0; index < rows.length(); index++) {
            JSONObject row = rows.optJSONObject(index);
            if (row == null) {
                continue;
            }
            for (String key : new ArrayList<>(row.keySet())) {
                Object value = row.get(key);
                if (format != null && value instanceof Number && (key.endsWith("_START_TIME") || key.endsWith("_END_TIME"))) {
                    row.put(key, format.format(new Date(((Number) value).longValue())));
                } else if (value instanceof Number && key.endsWith("_DURATION")) {
                    row.put(key, toDuration(((Number) value).longValue()));
                } else if (value instanceof JSONArray && ((JSONArray) value).length() > maxValues) {
                    JSONArray kept = new JSONArray();
                    for (int item = 0; item < maxValues; item++) {
                        kept.put(((JSONArray) value).get(item));
                    }
                    row.put(key, kept);
                }
            }
        }
        return rows;
    }

    // The duration is stored in milliseconds.
    private static String toDuration(long millis) {
        long seconds = millis / 1000;
        return String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
