/*
 * Raises a critical notification on a managed server while the admin server is reported down,
 * keeping it in a class-wide JSON map keyed by id strings. isNotificationAvailable rebuilds the
 * single "0" entry on every call, and getNotification returns each map entry whose IS_ENABLED flag
 * is true, so the check must run before the read to show the current state. The map is static, so
 * all instances share it, and each constructor call reseeds the "0" entry with an empty object.
 */
package com.calvodex.ela.server.common.notification;

import com.calvodex.ela.server.distributed.DistributedSystemParameters;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminServerDownNotifier implements NotificationInterface, NotificationConstants {
    private static String notificationName = "ADMIN_SERVER_DOWN_NOTIFIER";
    /**
     * Shared by every instance; keys are the id strings, values the notification objects.
     */
    private static JSONObject notifications = new JSONObject();
    private static final String ADMIN_SERVER_DOWN_STATUS = "0";
    
    private static Logger logger = Logger.getLogger(AdminServerDownNotifier.class.getName());

    public AdminServerDownNotifier() {
        try {
            // An empty object has no IS_ENABLED, so optBoolean yields false and getNotification
            // skips it until a check fills the entry.
            notifications.put(ADMIN_SERVER_DOWN_STATUS, new JSONObject());
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception in instantiating class: AdminServerDownNotifier " + e.getMessage());
        }
    }


    @Override
    public Boolean isNotificationAvailable(Long userId) throws Exception {
        // Both must hold: on a server that is not managed the notification never shows, whatever
        // the admin server flag says.
        Boolean isNotificationAvailable = DistributedSystemProperties.getInstance().isManagedServer() && DistributedSystemParameters.isAdminServerDown();
        if (isNotificationAvailable) {
            JSONObject notificationDetails = new JSONObject();
            notificationDetails.put("ICON", Icon.CRITICAL);
            notificationDetails.put("MESSAGE", "ela.notification_center.admin_server_down");
            notificationDetails.put("NOTIFICATION_NAME", notificationName);
            notificationDetails.put("IS_ENABLED", true);
            notificationDetails.put("IS_DISMISSABLE", true);
            notifications.put(ADMIN_SERVER_DOWN_STATUS,notificationDetails);
        } else {
            // Resets the entry to the empty seed, so getNotification skips it once the admin
            // server is back.
            notifications.put(ADMIN_SERVER_DOWN_STATUS, new JSONObject());
        }
        return isNotificationAvailable;
    }

    @Override
    public JSONArray getNotification(Long userId) throws Exception {
        JSONArray arr = new JSONArray();
        for (Iterator it = notifications.keys(); it.hasNext(); ) {
            JSONObject obj = notifications.getJSONObject((String) it.next());
            if (obj.optBoolean("IS_ENABLED")) {
                arr.put(obj);
            }
        }
        return arr;
    }

    @Override
    public Boolean setNotification(JSONObject obj) throws Exception {
        // Stores the caller's object under its own NOTIFICATION_ID, so ids other than "0" add
        // entries that getNotification also returns when enabled, while later checks overwrite
        // only "0".
        notifications.put(obj.getString("NOTIFICATION_ID"), obj);
        return true;
    }

    @Override
    public JSONObject notificationAction(JSONObject params) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
