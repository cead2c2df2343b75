/*
 * Reports the progress of a running index migration as completed and total index counts taken from
 * LuceneToESManager. A single entry under key "0" in a static map serves all users.
 * isNotificationAvailable replaces or disables that entry, and getNotification returns it while it
 * is enabled, ignoring the user id.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;
import com.zoho.za.dae.migration.LuceneToESManager;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexMigrationStatusNotifier implements NotificationInterface, NotificationConstants {

	private static final String MIGRATION_RUNNING = "0";
	
	private static JSONObject notifications = new JSONObject();
	
	private static Logger logger = Logger.getLogger(IndexMigrationStatusNotifier.class.getName());
	
	private static String notificationName = "INDEX_MIGRATION_NOTIFIER";
	
	
	{
		// This is an instance initializer, so each construction resets the shared entry to an
		// empty object, which getNotification treats as disabled.
		try {
			notifications.put(MIGRATION_RUNNING, new JSONObject());
		} catch (Exception e) {
			logger.log(Level.INFO, "Exception in instantiating class: IndexMigrationStatusNotifier " + e.getMessage());
		}
	}

	
	@Override
	public Boolean isNotificationAvailable(Long userId) throws Exception {
		
		Boolean isNotificationAvailable = false;
		JSONObject obj = new JSONObject();
		// On demo, on admin servers, or when no migration is running, the entry is disabled in
		// place and its other fields are kept.
		if ("true".equals(System.getProperty("demo")) || "true".equals(System.getProperty("isAdminServer")) || LuceneToESManager.isMigrationRunning()==false) {
			notifications.getJSONObject(MIGRATION_RUNNING).put("IS_ENABLED", false);
			return isNotificationAvailable;
		}
		
		int completedIndices=LuceneToESManager.getCompletedIndices();
		int totalMigrationIndices=LuceneToESManager.getTotalIndices();
		// For example, 3 of 10 indices done gives "3/10", which is appended after " : " to the
		// bundle message.
		String migrationStr=completedIndices+"/"+totalMigrationIndices;
		
		{
		obj.put("ICON", NotificationConstants.Icon.NORMAL);
		obj.put("MESSAGE", ProductBundle.getInstance().getBundle().getString("ela.notification_center.index_migration_status")+" : "+migrationStr);
		obj.put("ACTION_TEXT", "");
		obj.put("ACTION", "");
		obj.put("NOTIFICATION_NAME", notificationName);
		obj.put("NOTIFICATION_ID", Integer.parseInt(MIGRATION_RUNNING));
		obj.put("IS_DISMISSABLE", true);
		obj.put("IS_ENABLED", true);
		isNotificationAvailable = true;
		// Replaces the shared entry wholesale, so every user sees this progress text until the
		// next call.
		notifications.put(MIGRATION_RUNNING, obj);
		}
		
		return isNotificationAvailable;
	}

	@Override
	public JSONArray getNotification(Long userId) throws Exception {
		JSONArray arr = new JSONArray();
		// The user id is not consulted; every caller gets the same entries.
		Iterator it = notifications.keys();
		while(it.hasNext()){
			JSONObject obj = notifications.getJSONObject((String) it.next());
			if(obj.optBoolean("IS_ENABLED"))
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
