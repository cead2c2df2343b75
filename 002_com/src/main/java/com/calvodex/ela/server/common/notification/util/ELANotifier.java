package com.calvodex.ela.server.common.notification.util;

import com.calvodex.ads.fw.common.notifications.NotificationInterface;
import com.calvodex.ela.server.common.notification.pushnotification.PushNotificationUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the product's notification-centre notifiers. Each keeps its notifications by ID in
 * notifications; isNotificationAvailable refreshes them, and only enabled ones are shown or
 * pushed.
 */
public abstract class ELANotifier implements NotificationInterface {

    protected JSONObject notifications = new JSONObject();

    @Override
    public JSONArray getNotification(Long userId) throws Exception {
        JSONArray enabled = new JSONArray();
        for (Iterator it = notifications.keys(); it.hasNext(); ) {
            JSONObject notification = notifications.optJSONObject((String) it.next());
            if (notification != null && notification.optBoolean("IS_ENABLED")) {
                enabled.put(notification);
            }
        }
        return enabled;
    }

    @Override
    public Boolean setNotification(JSONObject notification) throws Exception {
        notifications.put(notification.get("NOTIFICATION_ID").toString(), notification);
        return true;
    }

    /**
     * Dismissing a notification disables it.
     */
    @Override
    public JSONObject notificationAction(JSONObject params) throws Exception {
        JSONObject notification = notifications.optJSONObject(params.opt("NOTIFICATION_ID") == null ? "" : params.get("NOTIFICATION_ID").toString());
        if (notification != null) {
            notification.put("IS_ENABLED", false);
        }
        return notifications;
    }

    /**
     * Pushes the enabled notifications to the browsers now; true when something was pushed.
     */
    public boolean sendPushNotification() {
        try {
            if (isNotificationAvailable(null)) {
                return PushNotificationUtil.sendNotification(getNotification(null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
