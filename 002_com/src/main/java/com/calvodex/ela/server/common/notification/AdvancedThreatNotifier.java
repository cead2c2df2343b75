/*
 * Reports problems with the advanced threat analytics link on servers that are not the admin
 * server, keeping at most one entry under key "0" in a static JSON map. isNotificationAvailable
 * tries three conditions in order (refresh token missing, server not enabled, feed sync failed),
 * and the first that holds sets the icon, message and action and returns true. If none holds, or
 * the plugin is absent, the entry is removed. getNotification then lists the stored entries whose
 * IS_ENABLED is true.
 */
package com.calvodex.ela.server.common.notification;

import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.threat.data.ThreatAnalyticsDataHandler;
import com.zoho.za.dae.threat.ThreatManagementAPI;
import com.zoho.za.dae.threat.util.analytics.ThreatAnalyticsUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvancedThreatNotifier implements NotificationInterface, NotificationConstants {

    private static JSONObject notifications = new JSONObject();
    
    @Override
    public Boolean isNotificationAvailable(Long aLong) throws Exception {
        // Returns before touching the map, so on an admin server the map keeps whatever entry it
        // already holds.
        if(ServerDetailsBean.getInstance().isAdminServer())    {
            return false;
        }
        // Fields common to all three cases; each branch below adds only icon, message and action.
        JSONObject obj = new JSONObject();
        obj.put("NOTIFICATION_NAME", "ADVANCED_THREAT_NOTIFIER");
        obj.put("NOTIFICATION_ID", 0);
        obj.put("IS_DISMISSABLE", true);
        obj.put("IS_ENABLED", true);
        if (ThreatAnalyticsDataHandler.isPluginAvailable()) {
            // Checked first, so a missing token is reported as critical even if the schedule is
            // also off or the sync also failed.
            if (!ThreatManagementAPI.isRefreshTokenAvailable()) {
                obj.put("ICON", Icon.CRITICAL);
                obj.put("MESSAGE", "ela.notification_center.advanced_threat_server_failed");
                obj.put("ACTION_TEXT", "ember_troubleshoot");
                obj.put("ACTION", "connectAdvancedThreatAnalyticsServer");
                notifications.put("0", obj);
                return true;
            }
            if (!ThreatAnalyticsUtils.isServerEnabled()) {
                obj.put("ICON", Icon.WARNING);
                obj.put("MESSAGE", "ela.notification_center.enable_advanced_threat_schedule");
                obj.put("ACTION_TEXT", "ember_enable_selected_schedule");
                obj.put("ACTION", "advancedThreatSchedule");
                notifications.put("0", obj);
                return true;
            }
            if(ThreatAnalyticsDataHandler.isSyncFailed()) {
                obj.put("ICON", Icon.WARNING);
                obj.put("MESSAGE", "ela.notification_center.threat_feed_sync_failed");
                obj.put("ACTION_TEXT", "ember_troubleshoot");
                obj.put("ACTION", "advancedThreatFeedSync");
                notifications.put("0", obj);
                return true;
            }
        }
        // Removing the key hides the notification because getNotification only iterates existing
        // keys; this map has no constructor seed.
        notifications.remove("0");
        return false;
    }

    @Override
    public JSONArray getNotification(Long aLong) throws Exception {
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
