/*
 * Warns with a critical alert when an MSSQL-backed, non-demo server lacks bcp.exe or bcp.rll in
 * its bin folder under server.home. isNotificationAvailable checks both files on every call. It
 * either stores a full entry in slot "0" of a class-wide notifications object or marks that slot
 * disabled, and getNotification returns only enabled entries. The constructor must have seeded the
 * slot before the disable path runs, and the action methods return null.
 */
package com.calvodex.ela.server.common.notification;

import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;

import java.io.File;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class MSSQLDefaultFilesNotifier implements NotificationInterface,NotificationConstants{

	private static final String MSSQL_STATUS = "0";
    private static JSONObject notifications = new JSONObject();	
	private static String notificationName="MSSQL_FILES_NOTIFIER";
	private static Logger logger =Logger.getLogger(MSSQLDefaultFilesNotifier.class.getName());;
	
	public MSSQLDefaultFilesNotifier()
	{
		try {
			notifications.put(MSSQL_STATUS, new JSONObject());
		} catch (Exception e) {
			logger.log(Level.INFO, "Exception in instantiating class: MSSQLDefaultFilesNotifier " + e.getMessage());	
	  }
    }
	@Override
	public JSONArray getNotification(Long userId) throws Exception {
		JSONArray arr =  new JSONArray();
		Iterator<?> it =notifications.keys();
		while(it.hasNext())
		{
			JSONObject obj = notifications.getJSONObject((String) it.next());
			if(obj.optBoolean("IS_ENABLED"))
			{
				arr.put(obj);
			}
		}
		return arr;
	}
	
	@Override
	public Boolean isNotificationAvailable(Long userId) throws Exception {
       Boolean isNotificationAvailable = false;
		JSONObject obj = new JSONObject();
		// Paths are built from the server.home system property; when it is unset, string
		// concatenation yields a relative path beginning with "null".
		File file= new File(System.getProperty("server.home")+File.separator+"bin"+File.separator+"bcp.exe");
		File file1= new File(System.getProperty("server.home")+File.separator+"bin"+File.separator+"bcp.rll");
        String DBType=System.getProperty("DBType","mysql");
		if(!"true".equals(System.getProperty("demo")) && ("mssql".equals(DBType)))
     	{
		 // Either file missing is enough: for example bcp.exe present but bcp.rll absent still
		 // raises the alert.
		 if((!file.exists()) || (!file1.exists())) {
			obj.put("ICON",NotificationConstants.Icon.CRITICAL);
			obj.put("MESSAGE","ela.notification_center.mssql_files_not_found");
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
	{    notifications.getJSONObject(MSSQL_STATUS).put("IS_ENABLED", false );
	}
	}
 else
 {
	// Non-MSSQL or demo servers always get the slot disabled, clearing any alert stored earlier.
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
