/*
 * Shows a normal-priority notification inviting the user to check features whenever UpdateManager
 * finds service pack versions under server.home. isNotificationAvailable rebuilds or disables slot
 * "0" of a class-wide notifications object seeded by the constructor. getNotification returns that
 * entry only while IS_ENABLED is true. No demo or admin-server check is applied.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.tools.update.installer.UpdateManager;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class PPMFeaturesNotifier implements NotificationInterface, NotificationConstants {
  private static final String FEATURES_AVAILABLE = "0";
  /**
   * Static and shared by all instances; constructing one resets slot "0" to an empty object.
   */
  private static JSONObject notifications = new JSONObject();
  private static Logger logger = Logger.getLogger(PPMFeaturesNotifier.class.getName());;
  private static String notificationName = "FEATURES_NOTIFIER";

  public PPMFeaturesNotifier()
  {
    try {
      notifications.put(FEATURES_AVAILABLE, new JSONObject());
    } catch (Exception e) {
      logger.log(Level.INFO, "Exception in instantiating class: PPMFeaturesNotifier " + e.getMessage());
    }
  }

  @Override
  public Boolean isNotificationAvailable(Long userId) throws Exception {
	Boolean isNotificationAvailable = false;
    JSONObject obj = new JSONObject();
    // Any exception, whether from UpdateManager or a missing slot, is logged at INFO and false is
    // returned; the stored entry then keeps its earlier state.
    try
    {
	if (isFeatureAvailable()) {
	  obj.put("ICON",NotificationConstants.Icon.NORMAL);
	  obj.put("MESSAGE","ela.notification_center.features_available");
	  obj.put("ACTION_TEXT", "ela.notification_center.check_now");
	  obj.put("ACTION","checkFeatures");
	  obj.put("NOTIFICATION_NAME",notificationName);
	  obj.put("NOTIFICATION_ID",Integer.parseInt(FEATURES_AVAILABLE));
	  obj.put("IS_DISMISSABLE", true);
	  obj.put("IS_ENABLED", true);
	  isNotificationAvailable = true;
	  notifications.put(FEATURES_AVAILABLE, obj);
	} else {
	  notifications.getJSONObject(FEATURES_AVAILABLE).put("IS_ENABLED", false );
	}
    }
    catch(Exception e)
    {
	  logger.log(Level.INFO," ",e);
    }
   return isNotificationAvailable;
  }

  @Override
  public JSONArray getNotification(Long userId) throws Exception {
     JSONArray arr = new JSONArray();
     Iterator it = notifications.keys();
     while(it.hasNext())
     {
	   JSONObject obj = notifications.getJSONObject((String) it.next());
	   // The empty placeholder has no IS_ENABLED key, so optBoolean returns false and it is left
	   // out.
	   if(obj.optBoolean("IS_ENABLED"))
	   {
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
   * Only nullness is tested; the contents of the returned value are not inspected.
   */
  private static boolean isFeatureAvailable()
  {
    return UpdateManager.getAllServicePackVersions(System.getProperty("server.home")) != null;
  }
}
