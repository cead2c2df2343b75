/*
 * Raises a critical notification when the Elasticsearch cluster status from ESClusterDetails is
 * RED. It only does so when Log360 is integrated and neither the demo nor the admin-server
 * property is set. Each call to isNotificationAvailable replaces the entry under "0" in a static
 * map shared by all instances, with either the full notification or an object holding only
 * IS_ENABLED false. There is no constructor, so the map stays empty and getNotification returns an
 * empty array until the first poll.
 */
package com.calvodex.ela.server.common.notification;

import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;
import com.calvodex.ads.fw.util.CommonUtil;
import com.zoho.za.dae.escluster.clusterhandler.ESClusterDetails;

import java.util.Iterator;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ESDataMissingNotifier implements NotificationInterface, NotificationConstants {

    private static final String NOT_CONFIGURED = "0";
    private static JSONObject notifications = new JSONObject();
    private static Logger logger = Logger.getLogger(ESDataMissingNotifier.class.getName());
    private static String notificationName = "ES_DATA_MISSING_NOTIFIER";

    @Override
    public Boolean isNotificationAvailable(Long userId) throws Exception {
        Boolean isNotificationAvailable = false;
        JSONObject obj = new JSONObject();
        if ("true".equals(System.getProperty("demo")) || "true".equals(System.getProperty("isAdminServer"))) {
            // A fresh object replaces the entry here instead of the flag being flipped, so this
            // class never needs an entry to exist beforehand.
            notifications.put(NOT_CONFIGURED, new JSONObject().put("IS_ENABLED", false));
            return isNotificationAvailable;
        }
        
        // The product id is found by its tag name and then checked for integration, and a product
        // that is not integrated disables the entry.
        if(!CommonUtil.isProductIntegrated(CommonUtil.getProductIdByTagName("Log360"))){
        	notifications.put(NOT_CONFIGURED, new JSONObject().put("IS_ENABLED", false));
            return isNotificationAvailable;
        }
        
        // The comparison ignores case, so "red" also matches, and any other status disables the
        // entry. If the cluster info has no Status value, getString throws and the exception
        // reaches the caller.
        if (ESClusterDetails.getClusterInfo().getString("Status").equalsIgnoreCase("RED")) {
            obj.put("ICON", Icon.CRITICAL);
            // MESSAGE and ACTION_TEXT are stored as the literal strings, not looked up through
            // ProductBundle.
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
            notifications.put(NOT_CONFIGURED, new JSONObject().put("IS_ENABLED", false));
        }
        return isNotificationAvailable;
    }

    @Override
    public JSONArray getNotification(Long userId) throws Exception {
        JSONArray arr = new JSONArray();
        Iterator it = notifications.keys();
        while (it.hasNext()) {
            // An entry with no IS_ENABLED flag reads as false through optBoolean and is skipped.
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
