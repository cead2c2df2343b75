/*
 * Shows a critical entry under key "0" when DiskSpaceMonitor reports that the default minimum disk
 * space is not available. The entry is marked disabled when space is sufficient or in demo mode.
 * The constructor seeds an empty object so that disabling works before any alert has been built.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ela.server.common.notification.util.ELANotifier;
import com.calvodex.ela.server.common.schedule.monitor.DiskSpaceMonitor;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class DefaultFreeSpaceNotifier extends ELANotifier {

    private static final String FREE_SPACE_STATUS="0";
    private static Logger logger =Logger.getLogger(AgentDownNotifier.class.getName());
    private static String notificationName="DEFAULT_FREE_SPACE_NOTIFIER";

    public DefaultFreeSpaceNotifier() {
        try {
            notifications.put(FREE_SPACE_STATUS, new JSONObject());
        }
        catch (Exception e) {
            logger.log(Level.INFO,"Exception in instantiating class: DefaultFreeSpaceNotifier "+e.getMessage());
        }
    }

    @Override
    public Boolean isNotificationAvailable(Long userID) throws Exception {

        Boolean isNotificationAvailable=false;

        if("true".equals(System.getProperty("demo"))){
            notifications.getJSONObject(FREE_SPACE_STATUS).put("IS_ENABLED",false);
            // Demo mode returns before the disk check, so no space check runs at all.
            return isNotificationAvailable;
        }

        JSONObject obj = new JSONObject();

        if (!DiskSpaceMonitor.isDefaultMinDiskSpaceAvailable()) {
            obj.put("ICON", NotificationConstants.Icon.CRITICAL);
            // The message comes from the NewTop.LogThreadStopped bundle key. The entry is flagged
            // IS_CRITICAL in addition to having the critical icon.
            obj.put("MESSAGE", ProductBundle.getInstance().getBundle().getString("NewTop.LogThreadStopped"));
            obj.put("ACTION_TEXT", "");
            obj.put("ACTION", "agentDown");
            obj.put("NOTIFICATION_NAME", notificationName);
            obj.put("NOTIFICATION_ID", Integer.parseInt(FREE_SPACE_STATUS));
            obj.put("IS_DISMISSABLE", true);
            obj.put("IS_ENABLED", true);
            obj.put("IS_CRITICAL", true);

            isNotificationAvailable=true;

            notifications.put(FREE_SPACE_STATUS, obj);
        } else {
            // Only IS_ENABLED changes; the last alert's fields remain in the stored object.
            notifications.getJSONObject(FREE_SPACE_STATUS).put("IS_ENABLED",false);
        }

        return isNotificationAvailable;
    }
}
