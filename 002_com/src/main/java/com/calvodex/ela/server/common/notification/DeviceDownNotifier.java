/*
 * Reports the hosts that LogAlert lists as newly or repeatedly failed, as one critical
 * notification whose message appends their names to bundle text. State lives in a static JSON map
 * keyed by "0" and shared by every instance, including the one getInstance creates lazily.
 * isNotificationAvailable refreshes that entry, and getNotification returns it only while it is
 * enabled. In demo or admin-server mode the entry is disabled and false is returned without
 * consulting LogAlert.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.la.util.ProductBundle;
import com.adventnet.sa.server.LogAlert;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceDownNotifier implements NotificationInterface, NotificationConstants {
    private static final String DEVICE_DOWN_STATUS = "0";
    private static JSONObject notifications = new JSONObject();
    private static Logger logger = Logger.getLogger(DeviceDownNotifier.class.getName());
    private static String notificationName = "DEVICE_DOWN_NOTIFIER";
    /**
     * getInstance fills this on first use. Calling the constructor directly also works, but it
     * resets the shared entry.
     */
    private static DeviceDownNotifier instance = null;

    public DeviceDownNotifier() {
        try {
            notifications.put(DEVICE_DOWN_STATUS, new JSONObject());
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception in instantiating class: DeviceDownNotifier " + e.getMessage());
        }
    }

    /**
     * The instance is created on the first call, and later calls return that same object.
     */
    public static DeviceDownNotifier getInstance() {
        if (instance == null) {
            instance = new DeviceDownNotifier();
        }
        return instance;
    }

    @Override
    public Boolean isNotificationAvailable(Long userId) throws Exception {
        ArrayList<String> devicesDown = new ArrayList<String>();
        Boolean isNotificationAvailable = false;
        if ("true".equals(System.getProperty("demo")) || "true".equals(System.getProperty("isAdminServer"))) {
            // Only the flag is set here, so this depends on the constructor having stored an
            // object under the key.
            notifications.getJSONObject(DEVICE_DOWN_STATUS).put("IS_ENABLED", false);
        } else {
            String notifMsg = "";
            devicesDown.addAll(LogAlert.getNewFailedHosts());
            // The two lists are appended as they are, so a host in both lists appears twice in the
            // message.
            devicesDown.addAll(LogAlert.getRepeatedFailedHosts());
            // The returned flag is true only when at least one host is listed. The stored entry is
            // rebuilt on every call outside demo or admin-server mode, and enabled only when a host is listed.
            isNotificationAvailable = devicesDown.size() > 0;
            if (isNotificationAvailable) {
                // For example, hosts "a" and "b" give "a, b". With no hosts notifMsg stays "", and
                // the message is only the bundle text.
                notifMsg = String.join(", ", devicesDown);
            }
            JSONObject obj = new JSONObject();
            obj.put("ICON", NotificationConstants.Icon.CRITICAL);
            obj.put("MESSAGE", ProductBundle.getInstance().getBundle().getString("ela.notification_center.device_down") + notifMsg);
            obj.put("ACTION_TEXT", "ela.notification_center.check_now");
            obj.put("ACTION", "deviceDown");
            obj.put("NOTIFICATION_NAME", notificationName);
            obj.put("NOTIFICATION_ID", Integer.parseInt(DEVICE_DOWN_STATUS));
            obj.put("IS_DISMISSABLE", true);
            // The entry is stored even when no host is listed, with this flag false, so
            // getNotification leaves it out.
            obj.put("IS_ENABLED", isNotificationAvailable);
            notifications.put(DEVICE_DOWN_STATUS, obj);
        }
        return isNotificationAvailable;
    }

    @Override
    public JSONArray getNotification(Long userId) throws Exception {
        JSONArray arr = new JSONArray();
        Iterator it = notifications.keys();
        while (it.hasNext()) {
            JSONObject obj = notifications.getJSONObject((String) it.next());
            // optBoolean treats the empty object from the constructor as disabled.
            if (obj.optBoolean("IS_ENABLED")) {
                arr.put(obj);
            }
        }
        return arr;
    }

    @Override
    public Boolean setNotification(JSONObject jsonObject) throws Exception {
        return null;
    }

    @Override
    public JSONObject notificationAction(JSONObject jsonObject) throws Exception {
        return null;
    }
}
