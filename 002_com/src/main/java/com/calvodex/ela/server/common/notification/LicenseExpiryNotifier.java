/*
 * Warns of a license expiry that is near or has passed, or of a near AMS expiry date when the
 * license expiry string is "never". isNotificationAvailable gathers days and dates from
 * LicenseHandler, picks at most one message by the first rule that matches, adds shared display
 * fields and stores the entry under key "0" in a static map that all users share. getNotification
 * returns that entry while it is enabled. Nothing is checked when server.type is "DS", and demo
 * mode disables the entry.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;
import com.calvodex.ela.server.common.license.LicenseHandler;

import java.util.Date;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class LicenseExpiryNotifier implements NotificationInterface, NotificationConstants {

    private static String notificationName = "LICENSE_EXPIRY_NOTIFIER";

    private static JSONObject notifications = new JSONObject();

    private static final String LICENSE_STATUS = "0";

    private static Logger logger = Logger.getLogger(LicenseExpiryNotifier.class.getName());

    {
        // Runs on every construction, resetting the shared entry to an empty, disabled object.
        try {
            notifications.put(LICENSE_STATUS, new JSONObject());
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception in instantiating class: LicenseExpiryNotifier " + e.getMessage());
        }
    }

    public LicenseExpiryNotifier() {
    }

    @Override
    public Boolean isNotificationAvailable(Long userID) throws Exception {
        Boolean isNotificationAvailable = false;
        if ("true".equals(System.getProperty("demo"))) {
            notifications.getJSONObject(LICENSE_STATUS).put("IS_ENABLED", false);
            return isNotificationAvailable;
        }

        LicenseHandler details = LicenseHandler.getInstance();
        JSONObject obj = new JSONObject();
        boolean isDS = "DS".equals(System.getProperty("server.type"));
        ProductBundle bundle = ProductBundle.getInstance();
        // These defaults match none of the rules below, so a failure before any value is read
        // yields no warning.
        String licenseUser = "R";
        long remainingDays = 365;
        String amsExpiryDate = null;
        long amsRemDays = 365;
        String expiryDate = null;

        // A throw leaves every later value at its default; the exception is printed and not
        // rethrown.
        try {
            licenseUser = details.getLicenseType().getLicenseCode();
            remainingDays = details.getRemainingDays();
            expiryDate = details.getExpiryDateString();
            amsExpiryDate = details.getAMSExpiryDateString();
            // amsRemDays is computed only when the expiry string is "never"; otherwise it stays
            // 365 and the AMS rule cannot fire.
            if (expiryDate != null && expiryDate.equals("never")) {
                Date dt = details.getAMSExpiryDate();
                if (dt != null) {
                    // Long division truncates toward zero, so 36 hours ahead gives 1 and 12 hours
                    // past gives 0, and the AMS rule still matches in that case.
                    amsRemDays = (dt.getTime() - System.currentTimeMillis()) / (86400000);
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        if (!isDS) {
            // Rules are tried in order and the first match wins: AMS within 0 to 15 days, then
            // code "R" with negative days, then "R" with 1 to 15 days, then "T" with 0 to 5 days.
            // An "R" license with exactly 0 days left matches none of them.
            if (amsExpiryDate != null && amsRemDays >= 0 && amsRemDays <= 15) {
                isNotificationAvailable = true;
                obj.put("MESSAGE", bundle.getString("NewTop.alert14") + " " + amsRemDays + " " + bundle.getString("NewTop.alert15"));
            } else if (remainingDays < 0 && licenseUser.equals("R")) {
                isNotificationAvailable = true;
                obj.put("MESSAGE", bundle.getString("NewTop.alert9"));
            } else if (remainingDays > 0 && remainingDays <= 15 && licenseUser.equals("R")) {
                isNotificationAvailable = true;
                obj.put("MESSAGE", bundle.getString("NewTop.alert10") + " " + remainingDays + " " + bundle.getString("NewTop.alert11"));
            } else if (remainingDays >= 0 && remainingDays <= 5 && licenseUser.equals("T")) {
                isNotificationAvailable = true;
                obj.put("MESSAGE", bundle.getString("NewTop.alert12") + " " + remainingDays + " " + bundle.getString("NewTop.alert13"));
            }
        }
        // The shared fields are added only after a message was chosen, so the stored entry always
        // has a MESSAGE.
        if (isNotificationAvailable) {
            obj.put("ICON", NotificationConstants.Icon.CRITICAL);
            obj.put("ACTION_TEXT", "");
            obj.put("ACTION", "configureAdminCredentials");
            obj.put("NOTIFICATION_NAME", notificationName);
            obj.put("IS_ENABLED", true);
            obj.put("IS_DISMISSABLE", true);
            obj.put("IS_CRITICAL", true);
            notifications.put(LICENSE_STATUS, obj);
        } else {
            // Disabling in place keeps the previous entry's message and other fields.
            notifications.getJSONObject(LICENSE_STATUS).put("IS_ENABLED", false);
        }

        return isNotificationAvailable;
    }

    @Override
    public JSONArray getNotification(Long userID) throws Exception {
        JSONArray arr = new JSONArray();
        // The user id is not consulted; every caller gets the same entries.
        Iterator it = notifications.keys();
        while (it.hasNext()) {
            JSONObject obj = notifications.getJSONObject((String) it.next());
            if (obj.optBoolean("IS_ENABLED"))
                arr.put(obj);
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
