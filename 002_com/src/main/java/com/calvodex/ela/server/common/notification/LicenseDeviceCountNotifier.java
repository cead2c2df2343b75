/*
 * Warns when the number of configured licensed log sources exceeds the licensed count, choosing
 * the wording from the user's role and the license code. isNotificationAvailable reads these
 * figures from LicenseHandler and stores the result under key "0" in a static map that all users
 * share, and getNotification returns it while it is enabled. Nothing is checked when server.type
 * is "DS", and demo mode disables the entry.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.license.LicenseHandler;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class LicenseDeviceCountNotifier implements NotificationInterface, NotificationConstants {

    private static String notificationName = "LICENSE_DEVICE_COUNT_NOTIFIER";

    private static JSONObject notifications = new JSONObject();

    private static final String LICENSE_STATUS = "0";

    private static Logger logger = Logger.getLogger(com.calvodex.ela.server.common.notification.DefaultCredentialsNotifier.class.getName());

    {
        // Runs on every construction, resetting the shared entry to an empty, disabled object.
        try {
            notifications.put(LICENSE_STATUS, new JSONObject());
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception in instantiating class: LicenseDeviceNotifier " + e.getMessage());
        }
    }

    public LicenseDeviceCountNotifier() {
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
        // These are the fallbacks if a LicenseHandler call throws; with them, 0 hosts against 1001
        // licenses never triggers the warning.
        int noOfLicense = 1001;
        String licenseUser = "R";
        int noOfHosts = 0;
        // All three reads share one try, so a throw leaves the later values at their defaults; the
        // exception is printed and not rethrown.
        try {
            noOfLicense = details.getTotalLicensesForOldCheck();
            licenseUser = details.getLicenseType().getLicenseCode();
            noOfHosts = details.getTotalConfiguredLicensedLogSources();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        if (!isDS) {
            // For example, 1010 configured sources against 1000 licenses triggers the warning,
            // while 1000 against 1000 does not.
            if (noOfHosts > noOfLicense) {
                obj.put("ICON", NotificationConstants.Icon.CRITICAL);
                obj.put("ACTION_TEXT", "");
                obj.put("ACTION", "configureAdminCredentials");
                obj.put("NOTIFICATION_NAME", notificationName);
                obj.put("IS_ENABLED", true);
                obj.put("IS_DISMISSABLE", true);
                obj.put("IS_CRITICAL", true);
                // Roles other than admin or operator get no MESSAGE key, yet the entry is still
                // stored as enabled.
                if (DelegationRoleContainer.UserRole.ADMIN == TechnicianUtil.getUserRole(userID)) {
                    // Code "F" gets a message with the host count only; any other code also gets
                    // the licensed count. Admin and operator differ only in the closing bundle
                    // key.
                    if ("F".equals(licenseUser)) {
                        obj.put("MESSAGE", bundle.getString("NewTop.alert2") + " [" + noOfHosts + "] " + bundle.getString("NewTop.alert3"));
                    } else {
                        obj.put("MESSAGE", bundle.getString("NewTop.alert4") + " [" + noOfHosts + "] " + bundle.getString("NewTop.alert5") + " [" + noOfLicense + "]. " + bundle.getString("NewTop.alert6"));
                    }
                } else if (DelegationRoleContainer.UserRole.OPERATOR == TechnicianUtil.getUserRole(userID)) {
                    if ("F".equals(licenseUser)) {
                        obj.put("MESSAGE", bundle.getString("NewTop.alert2") + " [" + noOfHosts + "] " + bundle.getString("NewTop.alert7"));
                    } else {
                        obj.put("MESSAGE", bundle.getString("NewTop.alert4") + " [" + noOfHosts + "] " + bundle.getString("NewTop.alert5") + " [" + noOfLicense + "]. " + bundle.getString("NewTop.alert8"));
                    }
                }
                isNotificationAvailable = true;
                // Replaces the shared entry, so all users see the message built for the role of
                // the user checked last.
                notifications.put(LICENSE_STATUS, obj);
            }
        }
        // Covers DS servers and counts within the limit; disabling in place keeps the earlier
        // entry's other fields.
        if (!isNotificationAvailable) {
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
    public Boolean setNotification(JSONObject params) throws Exception {
        return null;
    }

    @Override
    public JSONObject notificationAction(JSONObject params) throws Exception {
        return null;
    }
}
