/*
 * Decides whether to show an archive failure alert and keeps it under key "0" of the notifications
 * object. An admin server alerts when centralized archiving is enabled and the SSH server status
 * equals 2. Any other server alerts when it is not in demo mode and an archive location has
 * failed. In both cases the message is the localized text for the reason reported by
 * ArchiveFailureHandling; otherwise the stored entry is kept but marked disabled.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.la.util.ProductBundle;
import com.adventnet.sa.server.EAService;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;
import com.calvodex.ela.server.archive.store.ArchiveFailureHandling;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.notification.util.ELANotifier;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ArchiveErrorNotifier extends ELANotifier {
    private final static String ARCHIVE_STATUS = "0";
    private static Logger logger = Logger.getLogger(ArchiveErrorNotifier.class.getName());
    private static String notificationName = "ARCHIVE_ERROR_NOTIFIER";

    public ArchiveErrorNotifier() {
        try {
            // Seeding "0" with an empty object lets the disable branches call getJSONObject on the
            // first check without a missing-key error.
            notifications.put(ARCHIVE_STATUS, new JSONObject());
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception in instantiating class: ArchiveErrorNotifier " + e.getMessage());
        }
    }

    /**
     * @param userId userId of the current user, or null
     * @return true if an archive error notification is available
     * @throws Exception
     */
    public Boolean isNotificationAvailable(Long userId) throws Exception {
        Boolean isNotificationAvailable = false;
        JSONObject obj = new JSONObject();

        if (ServerDetailsBean.getInstance().isAdminServer()) {
            if (ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().isCentralizedArchivingEnabled()
                    && EAService.getSSHServerStatus() == 2) {
                obj.put("ICON", NotificationConstants.Icon.CRITICAL);
                // The reason from getReasonForArchiveFailure is passed to ProductBundle as a key,
                // which turns it into the displayed text.
                obj.put("MESSAGE", ProductBundle.getInstance().getString(ArchiveFailureHandling.getInstance().getReasonForArchiveFailure()));
                obj.put("ACTION_TEXT", "");
                obj.put("ACTION", "");
                obj.put("NOTIFICATION_NAME", notificationName);
                obj.put("NOTIFICATION_ID", Integer.parseInt(ARCHIVE_STATUS));
                obj.put("IS_DISMISSABLE", true);
                obj.put("IS_ENABLED", true);
                obj.put("IS_CRITICAL", true);
                isNotificationAvailable = true;
                notifications.put(ARCHIVE_STATUS, obj);
            } else {
                // Only IS_ENABLED is switched off; the last message and the other fields stay in
                // the stored object.
                notifications.getJSONObject(ARCHIVE_STATUS).put("IS_ENABLED", false);
            }

        } else {
            if (!"true".equals(System.getProperty("demo")) && ArchiveFailureHandling.getInstance().hasLocationFailed()) {
                obj.put("ICON", NotificationConstants.Icon.CRITICAL);
                obj.put("MESSAGE", ProductBundle.getInstance().getString(ArchiveFailureHandling.getInstance().getReasonForArchiveFailure()));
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
        if (isNotificationAvailable) {
            // Logging happens only when an alert was produced, so checks that find no failure
            // write nothing.
            logger.info("Archive error notification sent to client with message: " + ArchiveFailureHandling.getInstance().getReasonForArchiveFailure());
        }
        return isNotificationAvailable;
    }
}
