/*
 * Raises a critical notification center alert when the server runs on MSSQL without premium
 * features, and withdraws it otherwise. isNotificationAvailable overwrites or disables slot "0" of
 * a class-wide notifications object that the constructor seeds. getNotification returns the
 * entries whose IS_ENABLED is true. The action methods do nothing and return null.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.sa.server.EAService;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class MSSQLDataBaseNotifier implements NotificationInterface, NotificationConstants {
  /**
   * Static and shared across instances; creating an instance resets slot "0" to an empty object.
   */
  private static JSONObject notifications = new JSONObject();
  private static Logger logger = Logger.getLogger(MSSQLDataBaseNotifier.class.getName());;
  private static String notificationName = "MSSQL_DATABASE_NOTIFIER";
  private static final String MSSQL_STATUS = "0";

  public MSSQLDataBaseNotifier()
  {
    try {
      notifications.put(MSSQL_STATUS, new JSONObject());
    } catch (Exception e) {
      logger.log(Level.INFO, "Exception in instantiating class: MSSQLDataBaseNotifier " + e.getMessage());
    }
  }

  @Override
  public JSONArray getNotification(Long userId) throws Exception {
    JSONArray arr = new JSONArray();
    Iterator<?> it = notifications.keys();
    while (it.hasNext()) {
      JSONObject obj = notifications.getJSONObject(((String) it.next()));
      if (obj.optBoolean("IS_ENABLED")) {
        arr.put(obj);
      }
    }
    return arr;
  }

  @Override
  public Boolean isNotificationAvailable(Long userId) throws Exception {
    Boolean isNotificationAvailable = false;
    JSONObject obj = new JSONObject();
    // With no DBType property the default "mysql" applies, so the alert stays off; a demo property
    // of "true" also keeps it off.
    String DBType = System.getProperty("DBType", "mysql");
    if(!"true".equals(System.getProperty("demo")) && ("mssql".equals(DBType))){
    if(!(EAService.showPremiumFeatures())) {
    	obj.put("ICON",NotificationConstants.Icon.CRITICAL);
    	// MESSAGE holds a bundle key rather than resolved text, unlike LowCPUNotifier.
    	obj.put("MESSAGE","ela.notification_center.mssql_notsupported");
    	obj.put("ACTION_TEXT", "");
    	obj.put("ACTION","");
    	obj.put("NOTIFICATION_NAME",notificationName);
    	obj.put("NOTIFICATION_ID",Integer.parseInt(MSSQL_STATUS));
    	obj.put("IS_DISMISSABLE", true);
    	obj.put("IS_ENABLED", true);
    	obj.put("IS_CRITICAL", true);
    	isNotificationAvailable = true;      
    	notifications.put(MSSQL_STATUS, obj);
    }  
    else
    {    
    	// Both disable branches depend on the constructor having seeded the slot, since
    	// getJSONObject throws on a missing key.
    	notifications.getJSONObject(MSSQL_STATUS).put("IS_ENABLED", false );
    } 
  }
  else
  {
  	notifications.getJSONObject(MSSQL_STATUS).put("IS_ENABLED", false);
  }
  
	return isNotificationAvailable;	
  }

  @Override
  public JSONObject notificationAction(JSONObject jsonObject) throws Exception {
	 return null;
  }

  @Override
  public Boolean setNotification(JSONObject jsonObject) throws Exception {
	return null;
  }
  
}
