/*
 * Static helpers turn a dashboard widget's JSON entry into a CSS indicator class, a report request
 * structure, a date or a message for the recent-alerts and recent-threats widgets. Every helper
 * reads PARAM_VALUE, which is plain text for alerts and report ids, and an object holding VALUE
 * for the threat indicator, message and sub-message.
 */
package com.calvodex.ela.server.dashboard;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardTransformHandler {

    // Transform for Recent alerts. 

    public static String getRecentAlertsIndicatorClass(JSONObject jsonObject) throws JSONException {

        // A missing PARAM_VALUE gives null, and a switch on a null String throws
        // NullPointerException rather than the IllegalArgumentException below.
        String paramValue = jsonObject.optString("PARAM_VALUE", null);
        switch (paramValue) {
            case "Low":
                return "attention-alert";
            case "Medium":
                return "trouble-alert";
            case "High":
                return "critical-alert";
            default:
                throw new IllegalArgumentException("Invalid severity");
        }
    }

    // Transforms for Recent Threats.

    public static JSONObject getRecentThreatsCustomStructure(JSONObject jsonObject) throws JSONException {

        // PARAM_VALUE must be decimal text. For example, "15" gives REPORTID 15 and UNIQUE_ID
        // "7008:15". Non-numeric text throws NumberFormatException.
        Long paramValue = Long.valueOf(jsonObject.optString("PARAM_VALUE", null));
        JSONObject customStructureRequest = new JSONObject();
        customStructureRequest
            .put("REQUEST_PARAMS", new JSONObject().put("REPORTID", paramValue))
            .put("UNIQUE_ID", "7008:" + paramValue.toString());
        return customStructureRequest;
    }

    public static JSONObject getRecentThreatsDate(JSONObject jsonObject) throws JSONException {

       JSONObject date = jsonObject.getJSONObject("DATE");
       return date;
    }

    public static String getRecentThreatsIndicatorClass(JSONObject jsonObject) throws JSONException {

        // Any severity not listed falls back to attention-alert. If VALUE is absent, it is null
        // and the switch throws NullPointerException.
        String paramValue = jsonObject.getJSONObject("PARAM_VALUE").optString("VALUE", null);
        switch (paramValue) {
            case "Information":
            case "Debug":
            case "Notice":
                return "attention-alert";
            case "Warning":
            case "Alert":
                return "trouble-alert";
            case "Error":
            case "Emergency":
            case "Critical":
                return "critical-alert";
            default:
                return "attention-alert";
        }
    }

    public static Object getRecentThreatsSubMessage(JSONObject jsonObject) throws JSONException {

       // Returns the raw VALUE object unchanged. JSONException is thrown if PARAM_VALUE or VALUE
       // is missing.
       return jsonObject.getJSONObject("PARAM_VALUE").get("VALUE");
    }

    public static Object getRecentThreatMessage(JSONObject jsonObject) throws JSONException {

        // Reads the same VALUE as getRecentThreatsSubMessage, so the message and the sub-message
        // are the same object.
        return jsonObject.getJSONObject("PARAM_VALUE").get("VALUE");
    }
}
