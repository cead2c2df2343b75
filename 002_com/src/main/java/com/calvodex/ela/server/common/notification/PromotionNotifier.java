/*
 * Decides whether to show a promotion notice and keeps the result in a static JSON map, shared by
 * all instances, under key "0". isNotificationAvailable must run first. It checks the demo flag
 * and the license and product conditions, then either stores a full enabled entry or marks the
 * existing one disabled. getNotification returns only entries whose IS_ENABLED is true. The
 * promotion text is loaded as a side effect of the criteria check and held in a static field until
 * the entry is built.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;
import com.calvodex.ela.server.common.license.LicenseHandler;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionNotifier implements NotificationInterface, NotificationConstants {

    private static String notificationName = "PROMOTION_NOTIFIER";
    /**
     * Static, so every instance reads and overwrites the same map. The constructor resets key "0"
     * to an empty object, which getNotification skips because it has no IS_ENABLED flag.
     */
    private static JSONObject notifications = new JSONObject();
    private static final String PROMOTION_NOTIFIER = "0";
    private static Logger logger = Logger.getLogger(PromotionNotifier.class.getName());
    /**
     * Set by isCriteriaMatched only when the criteria hold, and read straight after in
     * isNotificationAvailable.
     */
    private static String promotionMessage;

    public PromotionNotifier() {
        try {
            notifications.put(PROMOTION_NOTIFIER, new JSONObject());
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception in instantiating class: PromotionNotifier "+e.getMessage());
        }
    }

    @Override
    public Boolean isNotificationAvailable(Long userId) throws Exception {
        Boolean isNotificationAvailable = false;
        JSONObject obj = new JSONObject();

        // In demo mode the entry is disabled without checking the criteria. getJSONObject here
        // relies on the constructor having placed an object under "0".
        if ("true".equals(System.getProperty("demo"))) {
            notifications.getJSONObject(PROMOTION_NOTIFIER).put("IS_ENABLED", false);
            return isNotificationAvailable;
        }

        try {
            if (isCriteriaMatched()) {
                obj.put("ICON", NotificationConstants.Icon.NORMAL);
                // isCriteriaMatched has already run in the if condition, so promotionMessage holds
                // the resource text by this point.
                obj.put("MESSAGE", promotionMessage);
                obj.put("ACTION_TEXT", ProductBundle.getInstance().getBundle().getString("Promotion.know_more"));
                obj.put("ACTION", "showPromotion");
                obj.put("NOTIFICATION_NAME", notificationName);
                obj.put("IS_ENABLED", true);
                obj.put("IS_DISMISSABLE", true);

                isNotificationAvailable = true;
                notifications.put(PROMOTION_NOTIFIER, obj);
            } else {
                notifications.getJSONObject(PROMOTION_NOTIFIER).put("IS_ENABLED", false);
            }
        } catch (Exception ex) {
            // Failures such as a missing resource key are logged and the method returns false. A
            // failure before the map update leaves the stored entry as it was.
            logger.log(Level.INFO," ",ex);
        }

        return isNotificationAvailable;
    }

    @Override
    public JSONArray getNotification(Long userId) throws Exception {
        JSONArray arr = new JSONArray();
        Iterator it = notifications.keys();

        while (it.hasNext()) {
            JSONObject obj = notifications.getJSONObject((String) it.next());
            // optBoolean gives false when IS_ENABLED is absent, so empty placeholder objects are
            // left out. userId is not used.
            if (obj.optBoolean("IS_ENABLED")) {
                arr.put(obj);
            }
        }
        return arr;
    }

    @Override
    public Boolean setNotification(JSONObject obj) throws Exception {
        // Stores the object under its NOTIFICATION_ID text, replacing any entry with that key.
        // getString fails when that key is absent.
        notifications.put(obj.getString("NOTIFICATION_ID"), obj);
        return true;
    }

    @Override
    public JSONObject notificationAction(JSONObject params) throws Exception {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    public String getNotificationName() {
        return notificationName;
    }

    private boolean isCriteriaMatched() {
        boolean matchingStatus = false;
        LicenseHandler detailsHolder = LicenseHandler.getInstance();
        String licenseUser = detailsHolder.getLicenseType().getLicenseCode();
        String leadProduct = System.getProperty("LeadProduct");
        String productName = System.getProperty("ADS_PRODUCT_DISPLAY_NAME");
        boolean isADAPActivated = Boolean.valueOf(System.getProperty("IS_ADAP_ACTIVATED"));
        
        boolean isAdminServer = "true".equals(System.getProperty("isAdminServer"));
        boolean isDS = "DS".equals(System.getProperty("server.type"));
        boolean isDistributed =  isAdminServer || isDS;
        // All of these must hold: the license code is T or F in any case; both product properties
        // are set and equal after trimming and ignoring case, so " Log " and "log" match; it is
        // not an admin server; server.type is not DS; and IS_ADAP_ACTIVATED is not "true", since
        // Boolean.valueOf gives false for null or any other text.
        if (("T".equalsIgnoreCase(licenseUser) || "F".equalsIgnoreCase(licenseUser)) && (productName != null && leadProduct != null) && productName.trim().equalsIgnoreCase(leadProduct.trim()) && !isDistributed && !isADAPActivated) {
            promotionMessage = ProductBundle.getInstance().getBundle().getString("Promotion.content");
            matchingStatus = true;
        }
        return matchingStatus;
    }

}
