/*
 * Raises a critical notice when the host's own address cannot be looked up, keeping the single
 * entry under key "0" in a static map shared by all instances. isNotificationAvailable does the
 * lookup and enables or disables the entry. getNotification then returns only enabled entries, so
 * its result reflects the last check.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerDetailsIssuesNotifier implements NotificationInterface,NotificationConstants{
    
    /**
     * Used both as the map key and, once parsed, as the numeric NOTIFICATION_ID.
     */
    public static final String IP_UNRESOLVED_NOTIFIER = "0";
    private static JSONObject notifications = new JSONObject();
    private static Logger logger = Logger.getLogger(ServerDetailsIssuesNotifier.class.getName());
    private static String notificationName ="IP_UNRESOLVED_NOTIFIER";
    
    public ServerDetailsIssuesNotifier() {
        try {
            // Seeds an empty object so the success path in isNotificationAvailable can call
            // getJSONObject on this key.
            notifications.put(IP_UNRESOLVED_NOTIFIER, new JSONObject());
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception in instantiating class: ServerDetailsIssuesNotifier: " + e.getMessage());
        }
    }

    @Override
    public Boolean isNotificationAvailable(Long dummyVar) throws Exception {
         boolean showNotif = false;
         try{                
            // throws when the local host name cannot be resolved
            InetAddress.getLocalHost();            
            notifications.getJSONObject(IP_UNRESOLVED_NOTIFIER).put("IS_ENABLED", false);
        }catch(Exception e){
            // Any exception in the try block lands here and enables the notice, not only a failed
            // lookup. If the resource lookup below throws, that exception passes to the caller.
            showNotif = true;            
            JSONObject obj = new JSONObject();
            obj.put("ICON",NotificationConstants.Icon.CRITICAL);
            obj.put("MESSAGE",ProductBundle.getInstance().getBundle().getString("ela.notification_center.ip_unresolved"));
            // The entry carries no action text or action name.
            obj.put("ACTION_TEXT","");
            obj.put("ACTION","");
            obj.put("IS_DISMISSABLE",true);
            obj.put("NOTIFICATION_NAME",notificationName);
            obj.put("NOTIFICATION_ID",Integer.parseInt(IP_UNRESOLVED_NOTIFIER));
            obj.put("IS_ENABLED",true);
            notifications.put(IP_UNRESOLVED_NOTIFIER,obj);                    
        }
        return showNotif;
    }

    @Override
    public JSONArray getNotification(Long userId) throws Exception {
       JSONArray arr = new JSONArray();
        Iterator it = notifications.keys();
        while (it.hasNext()) {
            JSONObject obj = notifications.getJSONObject((String) it.next());
            // userId is not used; entries without IS_ENABLED set to true are skipped.
            if (obj.optBoolean("IS_ENABLED"))
                arr.put(obj);
        }
        return arr;
    }

    @Override
    public Boolean setNotification(JSONObject jsonObject) {
        return null;
    }
    public JSONObject notificationAction(JSONObject params){
        return null;
    }
}
