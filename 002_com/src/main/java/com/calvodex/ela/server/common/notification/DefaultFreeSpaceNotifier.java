/*
 * Raises one critical, dismissable notification when DiskSpaceMonitor reports that the default
 * minimum disk space is not available, and hides it otherwise. Every instance shares one static
 * JSON map keyed by "0". isNotificationAvailable rewrites or disables that entry, and
 * getNotification returns the entries that are still enabled, so a poll must come before a read
 * for the result to be current. When the "demo" system property is "true", the entry is only
 * disabled and false is returned.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;
import com.calvodex.ela.server.common.schedule.monitor.DiskSpaceMonitor;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultFreeSpaceNotifier implements NotificationInterface, NotificationConstants {

    /**
     * This is the only key in the map, and it is also parsed to the integer 0 for NOTIFICATION_ID.
     */
    private static final String FREE_SPACE_STATUS = "0";

    /**
     * The map is static, so all instances and all users see the same entry, and no userId argument
     * changes it.
     */
    private static JSONObject notifications = new JSONObject();

    private static Logger logger = Logger.getLogger(AgentDownNotifier.class.getName());

    private static String notificationName = "DEFAULT_FREE_SPACE_NOTIFIER";

    public DefaultFreeSpaceNotifier() {
        try {
            // Each construction resets the shared entry to an empty object, so nothing shows until
            // the next poll. The demo and else branches depend on an object being present here for
            // getJSONObject.
            notifications.put(FREE_SPACE_STATUS, new JSONObject());
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception in instantiating class: DefaultFreeSpaceNotifier " + e.getMessage());
        }
    }

    @Override
    public Boolean isNotificationAvailable(Long userId) throws Exception {
        Boolean isNotificationAvailable = false;
        if ("true".equals(System.getProperty("demo"))) {
            notifications.getJSONObject(FREE_SPACE_STATUS).put("IS_ENABLED", false);
            return isNotificationAvailable;
        }
        JSONObject obj = new JSONObject();
        if (!DiskSpaceMonitor.isDefaultMinDiskSpaceAvailable()) {
            obj.put("ICON", Icon.CRITICAL);
            obj.put("MESSAGE", ProductBundle.getInstance().getBundle().getString("NewTop.LogThreadStopped"));
            obj.put("ACTION_TEXT", "");
            obj.put("ACTION", "agentDown");
            obj.put("NOTIFICATION_NAME", notificationName);
            obj.put("NOTIFICATION_ID", Integer.parseInt(FREE_SPACE_STATUS));
            obj.put("IS_DISMISSABLE", true);
            obj.put("IS_ENABLED", true);
            obj.put("IS_CRITICAL", true);
            isNotificationAvailable = true;
            // The whole entry is replaced, not just its IS_ENABLED flag.
            notifications.put(FREE_SPACE_STATUS, obj);
        } else {
            // Only the flag changes. The old message fields stay in place, but getNotification
            // skips the entry.
            notifications.getJSONObject(FREE_SPACE_STATUS).put("IS_ENABLED", false);
        }
        return isNotificationAvailable;
    }

    @Override
    public JSONArray getNotification(Long userId) throws Exception {
        JSONArray arr = new JSONArray();
        Iterator it = notifications.keys();
        while (it.hasNext()) {
            JSONObject obj = notifications.getJSONObject((String) it.next());
            // optBoolean gives false for a missing flag, so the empty object placed by the
            // constructor is never returned.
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
