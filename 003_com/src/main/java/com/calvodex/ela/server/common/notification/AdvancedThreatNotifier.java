/*
 * Builds at most one entry for the advanced threat analytics plugin, stores it under key "0" of
 * the inherited notifications object, and reports whether it is shown. The checks run in a fixed
 * order: missing refresh token, then server not enabled, then failed feed sync. The first check
 * that holds decides the icon, message key and action. An admin server returns false before
 * anything is stored or removed.
 */
package com.calvodex.ela.server.common.notification;

import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.notification.util.ELANotifier;
import com.calvodex.ela.server.threat.data.ThreatAnalyticsDataHandler;
import com.zoho.za.dae.threat.ThreatManagementAPI;
import com.zoho.za.dae.threat.util.analytics.ThreatAnalyticsUtils;

import org.json.JSONObject;

public class AdvancedThreatNotifier extends ELANotifier {
    @Override
    public Boolean isNotificationAvailable(Long userId) throws Exception {
        // The admin-server exit leaves any earlier entry under "0" in place, unlike the removal at
        // the end of the method.
        if (ServerDetailsBean.getInstance().isAdminServer())
            return false;
        JSONObject obj = new JSONObject();
        obj.put("NOTIFICATION_NAME", "ADVANCED_THREAT_NOTIFIER");
        obj.put("NOTIFICATION_ID", 0);
        obj.put("IS_DISMISSABLE", true);
        obj.put("IS_ENABLED", true);

        if (ThreatAnalyticsDataHandler.isPluginAvailable()) {
            // A missing refresh token is checked first and marked critical, while the two later
            // cases are only warnings. So a server that is both disconnected and out of sync
            // reports just the token problem.
            if (!ThreatManagementAPI.isRefreshTokenAvailable()) {
                obj.put("ICON", NotificationConstants.Icon.CRITICAL);
                obj.put("MESSAGE", "ela.notification_center.advanced_threat_server_failed");
                obj.put("ACTION_TEXT", "ember_troubleshoot");
                obj.put("ACTION", "connectAdvancedThreatAnalyticsServer");

                notifications.put("0", obj);
                return true;
            } else if (!ThreatAnalyticsUtils.isServerEnabled()) {
                obj.put("ICON", NotificationConstants.Icon.WARNING);
                obj.put("MESSAGE", "ela.notification_center.enable_advanced_threat_schedule");
                obj.put("ACTION_TEXT", "ember_enable_selected_schedule");
                obj.put("ACTION", "advancedThreatSchedule");

                notifications.put("0", obj);
                return true;
            } else if (ThreatAnalyticsDataHandler.isSyncFailed()) {
                obj.put("ICON", NotificationConstants.Icon.WARNING);
                obj.put("MESSAGE", "ela.notification_center.threat_feed_sync_failed");
                obj.put("ACTION_TEXT", "ember_troubleshoot");
                obj.put("ACTION", "advancedThreatFeedSync");

                notifications.put("0", obj);
                return true;
            }
        }

        // When the plugin is absent or nothing is wrong, any entry stored by an earlier call is
        // removed.
        notifications.remove("0");
        return false;
    }
}
