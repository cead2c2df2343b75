/*
 * Raises a critical, dismissable notification when the product looked up by tag name is
 * integrated, the cluster status from ESClusterDetails is RED and ElasticUtils reports recovery
 * done. In every other case it stores a disabled entry under key "0" of the notifications object
 * inherited from ELANotifier. A demo or admin-server system property skips the check and disables
 * the entry.
 */
package com.calvodex.ela.server.common.notification;

import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ela.server.common.notification.util.ELANotifier;
import com.zoho.za.dae.escluster.clusterhandler.ESClusterDetails;
import com.zoho.za.dae.utils.ElasticUtils;

import java.util.logging.Logger;

import org.json.JSONObject;

public class ESDataMissingNotifier extends ELANotifier {

    private static final String NOT_CONFIGURED = "0";
    private static Logger logger = Logger.getLogger(ESDataMissingNotifier.class.getName());
    private static String notificationName = "ES_DATA_MISSING_NOTIFIER";

    @Override
    public Boolean isNotificationAvailable(Long userId) throws Exception {

        Boolean isNotificationAvailable = false;
        JSONObject obj = new JSONObject();
        // Only the exact string "true" counts; a missing property yields null and fails equals.
        if ("true".equals(System.getProperty("demo")) || "true".equals(System.getProperty("isAdminServer"))) {
            notifications.put(NOT_CONFIGURED, new JSONObject().put("IS_ENABLED", false));
            return isNotificationAvailable;
        }
        // The && chain short-circuits, so cluster info is fetched only for an integrated product.
        // A missing Status gives null, which equalsIgnoreCase rejects, so no alert is raised.
        if ((CommonUtil.isProductIntegrated(CommonUtil.getProductIdByTagName("Log360"))) && "RED".equalsIgnoreCase(ESClusterDetails.getClusterInfo().optString("Status", null)) && ElasticUtils.isESRecoveryDone()) {
            obj.put("ICON", NotificationConstants.Icon.CRITICAL);
            obj.put("MESSAGE", "ela.notification_center.esdatamissing");
            obj.put("ACTION_TEXT", "ember_troubleshoot");
            obj.put("ACTION", "redirectToLog360Helpdoc");
            obj.put("NOTIFICATION_NAME", notificationName);
            obj.put("NOTIFICATION_ID", Integer.parseInt(NOT_CONFIGURED));
            obj.put("IS_DISMISSABLE", true);
            obj.put("IS_ENABLED", true);
            isNotificationAvailable = true;
            notifications.put(NOT_CONFIGURED, obj);
        } else {
            // The earlier alert is replaced by a disabled entry instead of being removed.
            notifications.put(NOT_CONFIGURED, new JSONObject().put("IS_ENABLED", false));
        }

        return isNotificationAvailable;
    }

}
