/*
 * Shows a critical notification while a cached record limit flag is set, with the flag raised or
 * cleared from outside through setCachedRecordLimitStatus. isNotificationAvailable turns the flag
 * into the entry under key "0" of a static map, or clears IS_ENABLED on that entry when the flag
 * is off or on a demo or admin server. notificationAction resets both the flag and the entry, and
 * getNotification lists the enabled entries.
 */
package com.calvodex.ela.server.common.notification;

import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class CachedRecordNotifier implements NotificationInterface, NotificationConstants {

    private static final String CACHED_RECORD_STATUS = "0";
    private static JSONObject notifications = new JSONObject();

    private static Logger logger = Logger.getLogger(CachedRecordNotifier.class.getName());
    private static String notificationName = "CACHED_RECORD_NOTIFIER";
    /**
     * Static, so every instance and the getInstance object see the same flag.
     */
    private static boolean cachedRecordLimitExceeded = false;
    private static CachedRecordNotifier instance = null;

    public CachedRecordNotifier() {
        try {
            notifications.put(CACHED_RECORD_STATUS, new JSONObject());
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception in instantiating class: CachedRecordNotifier " + e.getMessage());
        }
    }
    
    /**
     * Lazily creates one shared instance; direct construction is also possible and reseeds the
     * shared map each time.
     */
    public static CachedRecordNotifier getInstance(){
        if (instance == null) {
			instance = new CachedRecordNotifier();
		}
        return instance;
    }
    
    /**
     * Only records the state; nothing shows until the next isNotificationAvailable call builds the
     * entry.
     */
    public void setCachedRecordLimitStatus(boolean status){
       cachedRecordLimitExceeded = status;
    } 

    @Override
    public Boolean isNotificationAvailable(Long userId) throws Exception {
        Boolean isNotificationAvailable = false;
        JSONObject obj = new JSONObject();
        
        // Both properties are compared with the string "true", so an unset property counts as
        // false.
        if("true".equals(System.getProperty("demo")) || "true".equals(System.getProperty("isAdminServer")))  {
            notifications.getJSONObject(CACHED_RECORD_STATUS).put("IS_ENABLED", false);
            return isNotificationAvailable;
        }

        if (cachedRecordLimitExceeded) {
            obj.put("ICON", Icon.CRITICAL);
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
            notifications.getJSONObject(CACHED_RECORD_STATUS).put("IS_ENABLED", false);
        }
        return isNotificationAvailable;
    }

    @Override
    public JSONArray getNotification(Long userId) throws Exception {
        JSONArray arr = new JSONArray();
        for (Iterator it = notifications.keys(); it.hasNext();) {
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
        // Clearing the flag first keeps the next check from rebuilding the entry, and the empty
        // object hides it at once.
        cachedRecordLimitExceeded = false;
        notifications.put(CACHED_RECORD_STATUS, new JSONObject());
        // Returns the whole shared map, which in this class only ever holds key "0", now the empty
        // seed.
        return notifications;
    }
}
