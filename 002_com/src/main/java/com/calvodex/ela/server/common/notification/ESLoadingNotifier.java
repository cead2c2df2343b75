/*
 * Shows a normal-priority, dismissable notification while ElasticUtils reports that Elasticsearch
 * recovery is not done, and disables it once recovery is done. The entry sits under "0" in a
 * static map shared by all instances. The constructor seeds it with an empty object,
 * isNotificationAvailable refreshes it, and getNotification returns it only while it is enabled.
 * Unlike its neighbours, no demo or admin-server property is checked.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;
import com.zoho.za.dae.utils.ElasticUtils;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ESLoadingNotifier implements NotificationInterface, NotificationConstants {

    private static final String IS_ES_LOADING = "0";
    private static final Logger LOGGER = Logger.getLogger(ESLoadingNotifier.class.getName());
    private static JSONObject notifications = new JSONObject();
    private static String notificationName = "ES_LOADING_NOTIFIER";

    /**
     * This seed is needed because the recovery-done branch reads the key with getJSONObject, which
     * needs an object to be present.
     */
    public ESLoadingNotifier() {
        try {
            notifications.put(IS_ES_LOADING, new JSONObject());
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception in instantiating class: ESLoadingNotifier " + e.getMessage());
        }
    }

    @Override
    public Boolean isNotificationAvailable(Long userId) throws Exception {
        Boolean isNotificationAvailable = false;
        JSONObject obj = new JSONObject();
        if(ElasticUtils.isESRecoveryDone()){
          // Only the flag is cleared, and the earlier message fields stay stored.
          notifications.getJSONObject(IS_ES_LOADING).put("IS_ENABLED", false);  
        }
        else{
            // This entry uses Icon.NORMAL and has no IS_CRITICAL key, unlike the critical
            // notifiers.
            obj.put("ICON", Icon.NORMAL);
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

    @Override
    public JSONArray getNotification(Long userId) throws Exception {
        JSONArray arr = new JSONArray();
        Iterator it = notifications.keys();
        while (it.hasNext()) {
            JSONObject obj = notifications.getJSONObject((String) it.next());
            // optBoolean reads a missing flag as false, so the empty seed object is never
            // returned.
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
    
    /**
     * Returns the same string that the entry carries as NOTIFICATION_NAME, so other code can match
     * entries from this notifier.
     */
    public static String getNotificationName(){
        return notificationName;
    }
}
