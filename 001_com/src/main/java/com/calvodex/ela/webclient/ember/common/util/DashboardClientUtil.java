package com.calvodex.ela.webclient.ember.common.util;

import com.adventnet.persistence.Row;
import com.calvodex.ela.server.dashboard.constants.DashboardWidgetParamTypes;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Values of the parameters configured for a dashboard widget (DashboardWidgetVsParams rows).
 */
public class DashboardClientUtil {

    // ${KEY} in a parameter value stands for the KEY of the widget's data, else of the session.
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([A-Za-z0-9_.]+)\\}");

    /**
     * The row's PARAM_VALUE with its placeholders filled from the data (then the session), as
     * the row's type; without PARAM_VALUE, the data's value of PARAM_NAME. Null when neither is
     * there.
     */
    public static Object getParamValue(DashboardWidgetParamTypes type, Row paramRow, HttpServletRequest request, JSONObject data) {
        Object configured = paramRow.get("PARAM_VALUE");
        String value;
        if (configured == null) {
            Object fromData = (data == null) ? null : data.opt((String) paramRow.get("PARAM_NAME"));
            if (fromData == null) {
                return null;
            }
            value = fromData.toString();
        } else {
            value = fill(configured.toString(), request, data);
        }
        if (type == null) {
            return value;
        }
        switch (type) {
            case INTEGER:
                return Integer.valueOf(value.trim());
            case LONG:
                return Long.valueOf(value.trim());
            case BOOLEAN:
                return Boolean.valueOf(value.trim());
            case JSON_OBJECT:
                return new JSONObject(value);
            case JSON_ARRAY:
                return new JSONArray(value);
            default:
                return value;
        }
    }

    private static String fill(String value, HttpServletRequest request, JSONObject data) {
        Matcher matcher = PLACEHOLDER.matcher(value);
        StringBuffer result = new StringBuffer();
        HttpSession session = (request == null) ? null : request.getSession(false);
        while (matcher.find()) {
            String key = matcher.group(1);
            Object replacement = (data == null) ? null : data.opt(key);
            if (replacement == null && session != null) {
                replacement = session.getAttribute(key);
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement == null ? "" : replacement.toString()));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
