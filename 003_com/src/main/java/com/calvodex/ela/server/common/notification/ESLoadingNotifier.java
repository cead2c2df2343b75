/*
 * Shows a normal, dismissable notice while ElasticUtils reports that recovery is not done, but
 * only on servers other than the admin server. Once recovery is done, or on the admin server, the
 * entry under key "0" of the inherited notifications object has its IS_ENABLED switched to false.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.notification.util.ELANotifier;
import com.zoho.za.dae.utils.ElasticUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ESLoadingNotifier extends ELANotifier {

    private static final String IS_ES_LOADING = "0";
    private static final Logger LOGGER = Logger.getLogger(ESLoadingNotifier.class.getName());
    private static String notificationName = "ES_LOADING_NOTIFIER";

    public ESLoadingNotifier() {
        try {
            // Seeding the key matters, because the disable branch below calls getJSONObject on it,
            // and that throws if the key is absent.
            notifications.put(IS_ES_LOADING, new JSONObject());
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception in instantiating class: ESLoadingNotifier" + " " + e.getMessage());
        }
    }

    @Override
    public Boolean isNotificationAvailable(Long userId) throws Exception {
        Boolean isNotificationAvailable = false;
        JSONObject obj = new JSONObject();

        if (ElasticUtils.isESRecoveryDone() || ServerDetailsBean.getInstance().isAdminServer()) {
            // Edits the stored entry in place, so its other fields stay and only the flag changes.
            notifications.getJSONObject(IS_ES_LOADING).put("IS_ENABLED", false);
        } else {
            obj.put("ICON", NotificationConstants.Icon.NORMAL);
            // Unlike the other notifiers, this one resolves the message to text through
            // ProductBundle instead of storing a key.
            obj.put("MESSAGE", ProductBundle.getInstance().getBundle().getString("ela.notification_center.es_starting"));
            obj.put("ACTION_TEXT", "");
            obj.put("ACTION", "");
            obj.put("NOTIFICATION_NAME", notificationName);
            obj.put("NOTIFICATION_ID", Integer.parseInt(IS_ES_LOADING));
            obj.put("IS_DISMISSABLE", true);
            obj.put("IS_ENABLED", true);
            isNotificationAvailable = true;
            notifications.put(IS_ES_LOADING, obj);
        }

        return isNotificationAvailable;
    }

    /**
     * Static, so callers can read the name without an instance.
     */
    public static String getNotificationName() {
        return notificationName;
    }

}
