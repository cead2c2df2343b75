/*
 * Raises a critical archive error notification whose condition depends on the server role. On the
 * admin server it fires when centralized archiving is enabled and the SSH server status equals 2;
 * on other servers it fires when an archive location has failed, except on the demo server. The
 * entry lives under key "0" of a static map shared by all instances, is replaced with a new object
 * when the condition holds and only has IS_ENABLED cleared when it does not. getNotification
 * returns the enabled entries, so the check must run first to refresh them.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.sa.server.EAService;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;
import com.calvodex.ela.server.archive.store.ArchiveFailureHandling;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArchiveErrorNotifier implements NotificationInterface, NotificationConstants {

    private static final String ARCHIVE_STATUS = "0";
    private static JSONObject notifications = new JSONObject();
    
    private static Logger logger = Logger.getLogger(ArchiveErrorNotifier.class.getName());
    private static String notificationName = "ARCHIVE_ERROR_NOTIFIER";

    public ArchiveErrorNotifier() {
        try {
            // Seeds key "0" so the getJSONObject calls that disable the entry find an object; a
            // new instance also wipes any built notification.
            notifications.put(ARCHIVE_STATUS, new JSONObject());
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception in instantiating class: ArchiveErrorNotifier " + e.getMessage());
        }
    }


    @Override
    public Boolean isNotificationAvailable(Long userId) throws Exception {
        Boolean isNotificationAvailable = false;
        JSONObject obj=new JSONObject();
        // The role comes from ServerDetailsBean here, not from the isAdminServer system property
        // that the agent and cached record checks read.
        if(ServerDetailsBean.getInstance().isAdminServer()){
            if(ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().isCentralizedArchivingEnabled() && EAService.getSSHServerStatus() == 2){
				obj.put("ICON", Icon.CRITICAL);
				obj.put("MESSAGE", "ela.notification_center.central_archive_error_message");
				// Empty action text and action: the admin server message offers no action to run.
				obj.put("ACTION_TEXT", "");
				obj.put("ACTION", "");
				obj.put("NOTIFICATION_NAME", notificationName);
				obj.put("NOTIFICATION_ID", Integer.parseInt(ARCHIVE_STATUS));
				obj.put("IS_DISMISSABLE", true);
				obj.put("IS_ENABLED", true);
				// IS_CRITICAL is set in both branches, on top of the CRITICAL icon.
				obj.put("IS_CRITICAL", true);
				isNotificationAvailable = true;
				notifications.put(ARCHIVE_STATUS, obj);
            } else {
                // Only the flag is cleared; the old message stays stored but getNotification skips
                // it.
                notifications.getJSONObject(ARCHIVE_STATUS).put("IS_ENABLED", false);
            }
        }
        else {
            // The demo check comes first, so on a demo server the location failure state is never
            // consulted.
            if(!"true".equals(System.getProperty("demo")) &&  ArchiveFailureHandling.getInstance().hasLocationFailed()){
                obj.put("ICON", Icon.CRITICAL);
                obj.put("MESSAGE", "ela.notification_center.archive_error_message");
                obj.put("ACTION_TEXT", "ela.notification_center.change_location");
                obj.put("ACTION", "archiveErrorCorrection");
                obj.put("NOTIFICATION_NAME", notificationName);
                obj.put("NOTIFICATION_ID", Integer.parseInt(ARCHIVE_STATUS));
                obj.put("IS_DISMISSABLE", true);
                obj.put("IS_ENABLED", true);
                obj.put("IS_CRITICAL", true);
                isNotificationAvailable = true;
                notifications.put(ARCHIVE_STATUS, obj);
            } else {
                notifications.getJSONObject(ARCHIVE_STATUS).put("IS_ENABLED", false);
            }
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
    public Boolean setNotification(JSONObject jsonObject) throws Exception {
        return null;
    }

    @Override
    public JSONObject notificationAction(JSONObject jsonObject) throws Exception {
        return null;
    }
}
