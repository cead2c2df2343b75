package com.calvodex.ela.webclient.ember.servlet.data.table.es.datasource;

import com.calvodex.ela.server.common.client.datasource.ClientIndexDataFormatter;
import com.calvodex.ela.server.common.client.datasource.FieldInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns log store documents into client rows keyed "Table_COLUMN". Time fields (epoch
 * milliseconds, named TIME or ending in _TIME) and dates are written in the client's date format
 * and time zone.
 */
public class ClientESDataFormatter extends ClientIndexDataFormatter {

    private static final ClientESDataFormatter INSTANCE = new ClientESDataFormatter();

    private ClientESDataFormatter() {
    }

    public static ClientESDataFormatter getInstance() {
        return INSTANCE;
    }

    public JSONArray getTransformedData(LinkedList<HashMap<FieldInfo<String>, Object>> result, Locale locale, TimeZone timeZone, String dateFormat, String uniqueId)
            throws JSONException {
        return getTransformedDataWithDummyValue(result, null, locale, timeZone, dateFormat, uniqueId);
    }

    /**
     * As getTransformedData, each row also carrying the pseudo columns, empty.
     */
    public JSONArray getTransformedDataWithDummyValue(LinkedList<HashMap<FieldInfo<String>, Object>> result, List<FieldInfo<String>> dummyColumns, Locale locale,
            TimeZone timeZone, String dateFormat, String uniqueId) throws JSONException {
        JSONArray rows = new JSONArray();
        if (result == null) {
            return rows;
        }
        SimpleDateFormat format = null;
        if (dateFormat != null && !dateFormat.isEmpty()) {
            format = new SimpleDateFormat(dateFormat, locale == null ? Locale.getDefault() : locale);
            format.setTimeZone(timeZone == null ? TimeZone.getDefault() : timeZone);
        }
        for (Map<FieldInfo<String>, Object> doc : result) {
            JSONObject row = new JSONObject();
            for (Map.Entry<FieldInfo<String>, Object> entry : doc.entrySet()) {
                String fieldKey = entry.getKey().getFieldKey();
                Object value = entry.getValue();
                if (format != null && value instanceof Date) {
                    value = format.format((Date) value);
                } else if (format != null && value instanceof Number && isTimeField(fieldKey)) {
                    value = format.format(new Date(((Number) value).longValue()));
                }
                row.put(getClientKey(uniqueId, fieldKey), value == null ? JSONObject.NULL : value);
            }
            if (dummyColumns != null) {
                for (FieldInfo<String> dummy : dummyColumns) {
                    String key = getClientKey(uniqueId, dummy.getFieldKey());
                    if (!row.has(key)) {
                        row.put(key, "");
                    }
                }
            }
            rows.put(row);
        }
        return rows;
    }

    private static boolean isTimeField(String fieldKey) {
        String key = fieldKey.toUpperCase(Locale.ENGLISH);
        return key.equals("TIME") || key.endsWith("_TIME");
    }
}
