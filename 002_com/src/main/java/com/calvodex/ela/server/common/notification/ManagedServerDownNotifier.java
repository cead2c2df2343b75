/*
 * Alerts on an admin server when AdminServerUtil reports any collector with status false.
 * isNotificationAvailable asks for that count and, when it is above zero, stores an entry in slot
 * "0" of a class-wide notifications object. getNotification returns the entry while IS_ENABLED is
 * true. The constructor seeds that slot with an empty object, which the disable path relies on.
 */
package com.calvodex.ela.server.common.notification;

import com.calvodex.ela.server.enterprise.AdminServerUtil;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManagedServerDownNotifier implements NotificationInterface, NotificationConstants {

	private static final String MANAGED_SERVER_STATUS = "0";
	private static JSONObject notifications = new JSONObject();
	private static Logger logger = Logger.getLogger(ManagedServerDownNotifier.class.getName());;
	private static String notificationName = "MANAGED_SERVER_DOWN_NOTIFIER";

	public ManagedServerDownNotifier() {
		try {
			notifications.put(MANAGED_SERVER_STATUS, new JSONObject());
		} catch (Exception e) {
			logger.log(Level.INFO, "Exception in instantiating class: ManagedServerDownNotifier " + e.getMessage());
	}
	}

	@Override
	public Boolean isNotificationAvailable(Long userId) throws Exception {
		boolean isAdminServer = "true".equals(System.getProperty("isAdminServer"));
		Boolean isNotificationAvailable = false;
		// On a demo or non-admin server neither branch runs, so slot "0" keeps whatever state an
		// earlier call left and false is returned.
		if(!"true".equals(System.getProperty("demo")) && (isAdminServer)){
			int msDownCount = AdminServerUtil.getInstance().getcollectorCountByStatus(false);
			// A count of 0 disables the entry; for example 2 down collectors produce one alert,
			// not two, since only slot "0" exists.
			if(msDownCount > 0) {
				JSONObject obj = new JSONObject();
				obj.put("ICON",NotificationConstants.Icon.CRITICAL);
				obj.put("MESSAGE","ela.notification_center.mananged_server_down");
				obj.put("ACTION_TEXT", "ela.notification_center.check_now");
				obj.put("ACTION","managedServerDown");
				obj.put("NOTIFICATION_NAME",notificationName);
				obj.put("NOTIFICATION_ID",Integer.parseInt(MANAGED_SERVER_STATUS));
				obj.put("IS_DISMISSABLE", true);
				// No IS_CRITICAL key is set here, unlike the MSSQL and low-CPU alerts.
				obj.put("IS_ENABLED", true);
				isNotificationAvailable = true;			
				notifications.put(MANAGED_SERVER_STATUS, obj);
			}else{
				notifications.getJSONObject(MANAGED_SERVER_STATUS).put("IS_ENABLED", false );
			}
		}
		return isNotificationAvailable;
	}

	@Override
	public JSONArray getNotification(Long userId) throws Exception {
		JSONArray arr = new JSONArray();
		Iterator it = notifications.keys();
		while (it.hasNext()) {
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
		return null;
	}
}
