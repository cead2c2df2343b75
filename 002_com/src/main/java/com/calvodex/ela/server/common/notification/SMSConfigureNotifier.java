/*
 * Shows a "configure SMS" notice when SMS is not configured, outside demo mode and on non-admin
 * servers. The single entry is kept under key "0" in a static map shared by all instances. The map
 * starts empty, so getNotification returns nothing until isNotificationAvailable has run once.
 */
package com.calvodex.ela.server.common.notification;

import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;
import com.calvodex.ads.fw.sms.SMSHandler;

import java.util.Iterator;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SMSConfigureNotifier implements NotificationInterface, NotificationConstants {

    private static final String NOT_CONFIGURED = "0";
    private static JSONObject notifications = new JSONObject();
    private static Logger logger = Logger.getLogger(SMSConfigureNotifier.class.getName());
    private static String notificationName ="SMS_SERVER_NOTIFIER";
    public Boolean isNotificationAvailable(Long userId) throws Exception {

        Boolean isNotificationAvailable = false;
        JSONObject obj = new JSONObject();
        // All three conditions must hold; a missing property counts as not "true".
        if (!("true").equals(System.getProperty("demo")) && !("true").equals(System.getProperty("isAdminServer")) && !SMSHandler.isSMSConfigured()) {
            obj.put("ICON", NotificationConstants.Icon.NORMAL);
            // The message and action text are stored as resource keys, not as resolved text.
            obj.put("MESSAGE", "ela.notification_center.sms_server_configure");
            obj.put("ACTION_TEXT", "ela.notification_center.configure_now");
            obj.put("ACTION", "configureSms");
            obj.put("NOTIFICATION_NAME",notificationName);
            // Stored as the number 0, parsed from the map key.
            obj.put("NOTIFICATION_ID",Integer.parseInt(NOT_CONFIGURED));
            obj.put("IS_DISMISSABLE", true);
            obj.put("IS_ENABLED", true);

            isNotificationAvailable = true;
            notifications.put(NOT_CONFIGURED, obj);
        } else {
            // Replaces the entry with a bare disabled object so that getNotification drops it.
            notifications.put(NOT_CONFIGURED, new JSONObject().put("IS_ENABLED", false));
        }
        return isNotificationAvailable;
    }

    public JSONArray getNotification(Long userId) throws Exception {

        JSONArray arr = new JSONArray();
        Iterator it = notifications.keys();

        while (it.hasNext()) {
            JSONObject obj = notifications.getJSONObject((String) it.next());
            // userId is not used; only entries flagged IS_ENABLED are returned.
            if (obj.optBoolean("IS_ENABLED")) {
                arr.put(obj);
            }
        }
        return arr;
    }

    public Boolean setNotification(JSONObject json) throws Exception {

        return null;
    }
    public JSONObject notificationAction(JSONObject json) throws Exception {
        
        return null;
    }
}
