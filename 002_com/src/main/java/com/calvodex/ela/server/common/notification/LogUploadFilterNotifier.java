/*
 * Raises a critical notification that cannot be dismissed when UploadFilterImpl reports its device
 * list empty, except in demo mode. A single entry under key "0" in a static map serves all users.
 * Its MESSAGE and ACTION_TEXT depend on role, so getNotification copies each enabled entry and
 * rewrites those two fields for the caller. Without that copy, callers would get the text of
 * whichever user last ran the check.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.sa.server.lc.upload.UploadFilterImpl;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogUploadFilterNotifier implements NotificationInterface, NotificationConstants {

    private static final String FILTER_DEVICE_STATUS = "0";

    private static JSONObject notifications = new JSONObject();

    private static Logger logger = Logger.getLogger(LogUploadFilterNotifier.class.getName());

    private static String notificationName = "LOG_UPLOAD_FILTER_NOTIFIER";

    {
        // Runs on every construction, resetting the shared entry to an empty, disabled object.
        try {
            notifications.put(FILTER_DEVICE_STATUS, new JSONObject());
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception in instantiating class: LogUploadFilterNotifier " + e.getMessage());
        }
    }

    public LogUploadFilterNotifier() {
    }

    @Override
    public Boolean isNotificationAvailable(Long userId) throws Exception {
        Boolean isNotificationAvailable = false;

        // Demo mode or a non-empty device list takes the else branch, which disables the entry in
        // place.
        if (!("true".equals(System.getProperty("demo"))) && UploadFilterImpl.getInstance().isDeviceEmpty()) {
            JSONObject obj = new JSONObject();
            obj.put("ICON", NotificationConstants.Icon.CRITICAL);
            // This text suits the checking user only; getNotification rewrites it for each caller.
            putRoleText(obj, userId);
            obj.put("ACTION","logFilterEmpty");
            obj.put("NOTIFICATION_NAME",notificationName);
            obj.put("NOTIFICATION_ID",Integer.parseInt(FILTER_DEVICE_STATUS));
            obj.put("IS_DISMISSABLE",false);
            obj.put("IS_ENABLED",true);
            obj.put("IS_CRITICAL",true);
            isNotificationAvailable = true;
            // Replaces the shared entry wholesale until the next check.
            notifications.put(FILTER_DEVICE_STATUS, obj);
        } else {
            notifications.getJSONObject(FILTER_DEVICE_STATUS).put("IS_ENABLED", false);
        }
        return isNotificationAvailable;
    }

    @Override
    public JSONArray getNotification(Long userId) throws Exception {
        JSONArray arr = new JSONArray();
        Iterator it = notifications.keys();
        while(it.hasNext()){
            JSONObject obj = notifications.getJSONObject((String) it.next());
            if(obj.optBoolean("IS_ENABLED")) {
                // Copies the entry's keys into a new object, so putRoleText changes only the copy
                // and the shared entry is untouched.
                JSONObject userObj = new JSONObject(obj, JSONObject.getNames(obj));
                putRoleText(userObj, userId);
                arr.put(userObj);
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
     * Only admins get the configure action text. Every other role gets the operator message with
     * none. MESSAGE and ACTION_TEXT hold bundle keys, stored unresolved.
     */
    private static void putRoleText(JSONObject obj, Long userId) throws Exception {
        // The role is looked up on every call, so each getNotification request reflects the
        // caller's current role.
        if (DelegationRoleContainer.UserRole.ADMIN == TechnicianUtil.getUserRole(userId)) {
            obj.put("MESSAGE","ela.notification_center.filter_device_empty_admin");
            obj.put("ACTION_TEXT","ela.notification_center.configure_now");
        }else {
            obj.put("MESSAGE", "ela.notification_center.filter_device_empty_operator");
            obj.put("ACTION_TEXT","");
        }
    }
}
