/*
 * Extends FreeSpaceNotifier to raise a critical notification whenever DiskSpaceMonitor's custom
 * minimum-disk-space check returns anything other than "-". isDiskSpaceLow stores the check result
 * in the instance field msg and adds a bundle alert in front of it. isNotificationAvailable then
 * copies msg into an entry kept in a static map keyed by "0", which getNotification filters by
 * IS_ENABLED. The map is shared by all instances, while each instance has its own msg.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.notifications.impl.FreeSpaceNotifier;
import com.calvodex.ela.server.common.schedule.monitor.DiskSpaceMonitor;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiskSpaceNotifier extends FreeSpaceNotifier {

    private static Logger logger = Logger.getLogger(DiskSpaceNotifier.class.getName());
    private static final String LOW_SPACE_ALERT = "0";
    private static JSONObject notifications = new JSONObject();
    private static String notificationName = "DISK_SPACE_NOTIFIER";

    /**
     * Holds the last check result, where "-" means no low-disk condition. After a positive check
     * it holds the bundle alert, "<br />" and the monitor text.
     */
    private String msg = "-";

    public DiskSpaceNotifier() {
        try {
            notifications.put(LOW_SPACE_ALERT, new JSONObject());
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception in instantiating class: FreeSpaceNotifier " + e.getMessage());
        }
    }

    @Override
    public Boolean isNotificationAvailable(Long userId) throws Exception {
        Boolean isNotificationAvailable = false;
        JSONObject obj = new JSONObject();
        try {
            // The check runs before the demo test. In demo mode the stored entry is disabled, but
            // the returned flag still carries the check result.
            isNotificationAvailable = isDiskSpaceLow();
            if (!"true".equals(System.getProperty("demo")) && isNotificationAvailable) {
                obj.put("ICON", NotificationConstants.Icon.CRITICAL);
                obj.put("MESSAGE", msg);
                obj.put("ACTION_TEXT", "");
                obj.put("ACTION", "");
                obj.put("NOTIFICATION_NAME", notificationName);
                obj.put("NOTIFICATION_ID", Integer.parseInt(LOW_SPACE_ALERT));
                obj.put("IS_ENABLED", true);
                obj.put("IS_CRITICAL", true);
                obj.put("IS_DISMISSABLE", true);
                isNotificationAvailable = true;
                notifications.put(LOW_SPACE_ALERT, obj);
            } else {
                // Only the flag changes, so this depends on the constructor having stored an
                // object under the key.
                notifications.getJSONObject(LOW_SPACE_ALERT).put("IS_ENABLED", false);
            }
        } catch (Exception e) {
            // Any exception is logged and the flag computed so far is returned, which is false if
            // the check itself threw. This covers the check and a missing entry.
            logger.log(Level.INFO," ",e);
        }
        return isNotificationAvailable;
    }

    @Override
    public JSONArray getNotification(Long userId) throws Exception {
        JSONArray arr = new JSONArray();
        Iterator it = notifications.keys();
        while (it.hasNext()) {
            JSONObject obj = notifications.getJSONObject((String) it.next());
            if (obj.optBoolean("IS_ENABLED")) {
                arr.put(obj);
            }
        }
        return arr;
    }

    @Override
    public Boolean setNotification(JSONObject obj) throws Exception {
        return null;
    }

    @Override
    public JSONObject notificationAction(JSONObject jsonObject) throws Exception {
        return null;
    }

    private boolean isDiskSpaceLow() {
        msg = DiskSpaceMonitor.checkCustomMinDiskSpace();
        // Any text other than exactly "-" counts as low disk space and gives true; "-" gives false
        // and leaves msg unchanged.
        boolean isNotify = !msg.equals("-");
        if(isNotify){
           ProductBundle bundle = ProductBundle.getInstance();
           msg = bundle.getString("LowDisk.alert") + "<br />" + msg;  
        }
        return isNotify;
    }
}
