/*
 * Raises a critical notification when the GDPRCompliant system property is "true" in any case and
 * the user has no export password, meaning Utils returns null or the text "null". The check
 * depends on userId, yet the result is stored under "0" in a static map shared by every instance
 * and user. getNotification therefore returns whatever the latest isNotificationAvailable call
 * stored, whatever userId it is given.
 */
package com.calvodex.ela.server.common.notification;

import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;
import com.zoho.za.ela.utils.Utils;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class GDPRPrivacySettingsNotifier implements NotificationInterface, NotificationConstants {

    private static final String GDPR_PRIVACY_STATUS = "0";

    private static JSONObject notifications = new JSONObject();

    private static Logger logger = Logger.getLogger(GDPRPrivacySettingsNotifier.class.getName());

    private static String notificationName = "GDPR_PRIVACY_NOTIFIER";

    public GDPRPrivacySettingsNotifier() {
        try {
            // The disabling branches read this key with getJSONObject, so an object must be
            // present here first.
            notifications.put(GDPR_PRIVACY_STATUS, new JSONObject());
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception in instantiating class: GDPRPrivacySettingsNotifier " + e.getMessage());
        }

    }

    @Override
    public JSONArray getNotification(Long userId) throws Exception {
        JSONArray arr = new JSONArray();
        Iterator it = notifications.keys();
        while (it.hasNext()) {
            JSONObject obj = notifications.getJSONObject((String) it.next());
            // optBoolean reads the seeded empty object as disabled.
            if (obj.optBoolean("IS_ENABLED")) {
                arr.put(obj);
            }
        }
        return arr;
    }

    @Override
    public Boolean isNotificationAvailable(Long userId) throws Exception {
        Boolean isNotificationAvailable = false;
        // When the property is unset it defaults to "false", so the entry is disabled.
        if ("true".equalsIgnoreCase(System.getProperty("GDPRCompliant", "false"))) { 
        	// The password is fetched up to twice, and the match ignores case. For example, a
        	// stored value of "NULL" counts as missing and raises the notification.
        	if(Utils.getExportPasswordForUser(userId) == null || "null".equalsIgnoreCase(Utils.getExportPasswordForUser(userId))) {
                   JSONObject obj = new JSONObject();
                   obj.put("ICON", Icon.CRITICAL);
                   obj.put("MESSAGE", "ela.notification_center.gdpr_settings_enable_password_for_export");
                   obj.put("ACTION_TEXT", "ela.notification_center.check_now");
                   obj.put("ACTION", "gdprPrivacySettings");
                   obj.put("NOTIFICATION_NAME", notificationName);
                   obj.put("NOTIFICATION_ID", Integer.parseInt(GDPR_PRIVACY_STATUS));
                   obj.put("IS_DISMISSABLE", true);
                   obj.put("IS_ENABLED", true);
                   obj.put("IS_CRITICAL", true);
                   isNotificationAvailable = true;
                   // The whole entry is replaced, so the next call for a user who has a password
                   // only clears its flag.
                   notifications.put(GDPR_PRIVACY_STATUS, obj);
                } 
        	else {
                  // Only the flag is cleared, and the old fields stay until the next positive
                  // check replaces them.
                  notifications.getJSONObject(GDPR_PRIVACY_STATUS).put("IS_ENABLED", false);
                }
         }
        else {
               notifications.getJSONObject(GDPR_PRIVACY_STATUS).put("IS_ENABLED", false);
        }
        return isNotificationAvailable;
    }

    @Override
    public JSONObject notificationAction(JSONObject jsonObject) throws Exception {
        return null;
    }

    @Override
    public Boolean setNotification(JSONObject jsonObject) throws Exception {
        return null;
    }

}
