/*
 * Raises a critical entry when the cached record limit has been exceeded, based on a static flag
 * set through setCachedRecordLimitStatus. isNotificationAvailable reads the flag on each check and
 * ignores it in demo mode and on admin servers. notificationAction clears both the flag and the
 * stored entry until the flag is set again.
 */
package com.calvodex.ela.server.common.notification;

import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ela.server.common.notification.util.ELANotifier;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class CachedRecordNotifier extends ELANotifier {

    private static final String CACHED_RECORD_STATUS="0";
    private static Logger logger =Logger.getLogger(CachedRecordNotifier.class.getName());
    private static String notificationName="CACHED_RECORD_NOTIFIER";
    /**
     * The flag is static, so every instance reads and clears the same value.
     */
    private static boolean cachedRecordLimitExceeded = false;

    public CachedRecordNotifier() {
        try {
            notifications.put(CACHED_RECORD_STATUS, new JSONObject());
        }
        catch (Exception e) {
            logger.log(Level.INFO,"Exception in instantiating class: CachedRecordNotifier "+e.getMessage());
        }
    }

    private static CachedRecordNotifier instance = null;

    public static CachedRecordNotifier getInstance() {

        if (instance == null) {
            instance = new CachedRecordNotifier();
        }

        return instance;
    }

    public void setCachedRecordLimitStatus(boolean status){
        cachedRecordLimitExceeded = status;
    }

    @Override
    public Boolean isNotificationAvailable(Long userId) throws Exception {

        Boolean isNotificationAvailable=false;
        JSONObject obj = new JSONObject();

        if(!"true".equals(System.getProperty("demo")) && !"true".equals(System.getProperty("isAdminServer")) && cachedRecordLimitExceeded){

            obj.put("ICON", NotificationConstants.Icon.CRITICAL);
            obj.put("MESSAGE", "ela.notification_center.cached_record_limit_exceeded");
            obj.put("ACTION_TEXT", "");
            obj.put("ACTION", "");
            obj.put("NOTIFICATION_NAME", notificationName);
            obj.put("NOTIFICATION_ID", Integer.parseInt(CACHED_RECORD_STATUS));
            obj.put("IS_DISMISSABLE", true);
            obj.put("IS_ENABLED", true);
            isNotificationAvailable = true;
            notifications.put(CACHED_RECORD_STATUS, obj);
        }
        else {
            // When the flag is off, the existing entry under "0" is only marked disabled. This
            // relies on the empty object seeded by the constructor or by notificationAction.
            notifications.getJSONObject(CACHED_RECORD_STATUS).put("IS_ENABLED",false);
        }

        return isNotificationAvailable;
    }

    @Override
    public  JSONObject notificationAction(JSONObject jsonObject) throws Exception
    {

        // Clearing the flag means the next check reports nothing until
        // setCachedRecordLimitStatus(true) is called again. The whole notifications object is
        // returned to the caller.
        cachedRecordLimitExceeded = false;
        notifications.put(CACHED_RECORD_STATUS, new JSONObject());
        return  notifications;
    }
}
