package com.calvodex.ela.server.correlation.session.util;

import com.calvodex.ela.server.correlation.session.constants.ActivityStatus;

import org.json.JSONObject;

/**
 * Shapes activity data for the client.
 */
public class ActivityDataTransformUtil {

    /** {"VALUE": stored status, "NAME": status name}; an unknown status gives an empty object. */
    public static JSONObject prepareStatusObject(ActivityStatus status) {
        JSONObject statusObject = new JSONObject();
        if (status != null) {
            statusObject.put("VALUE", status.getValue());
            statusObject.put("NAME", status.name());
        }
        return statusObject;
    }
}
