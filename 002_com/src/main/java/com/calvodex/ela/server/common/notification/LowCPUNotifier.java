/*
 * Publishes a single low-CPU alert to the notification center, driven by the flag and settings
 * that ELACPUListener exposes. The constructor seeds slot "0" of the class-wide notifications
 * object with an empty entry. isNotificationAvailable then rebuilds or disables that entry, and
 * getNotification returns it only while IS_ENABLED is true. notificationAction clears the
 * listener's low-CPU flag, so the next isNotificationAvailable call disables the entry.
 */
package com.calvodex.ela.server.common.notification;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;
import com.calvodex.ela.server.performance.cpu.ELACPUListener;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class LowCPUNotifier implements NotificationInterface, NotificationConstants {

	private static Logger logger = Logger.getLogger(LowCPUNotifier.class.getName());
	private static final String LOW_CPU_ALERT = "0";
	/**
	 * Shared by all instances; each constructor call resets slot "0" to an empty object,
	 * discarding any alert built before.
	 */
	private static JSONObject notifications = new JSONObject();
	private static String notificationName = ELACPUListener.getNotificationName();
	private static JSONObject successObject;
	static {		
		try {
			successObject=new JSONObject().put("sSTATUS", "SUCCESS");
		} catch (Exception ex) {
			ex.printStackTrace();
			successObject=new JSONObject();
		}
	}
	public LowCPUNotifier() {
		try {
			notifications.put(LOW_CPU_ALERT,new JSONObject());
		} catch (Exception e) {
			logger.log(Level.INFO, "Exception in instantiating class: LowCPUNotifier " + e.getMessage());	
		}
	}

	@Override
	public Boolean isNotificationAvailable(Long userId) throws Exception {
		Boolean isNotificationAvailable = false;
		JSONObject obj = new JSONObject();
		// The alert can be built and true returned while IS_ENABLED is false, when
		// ELACPUListener.showNotification() is false; getNotification then hides it.
		if (ELACPUListener.getIsLowCPU()) {
			obj.put("ICON", NotificationConstants.Icon.CRITICAL);
			obj.put("MESSAGE", ProductBundle.getInstance().getBundle().getString("ela.notification_center.low_cpu"));
			obj.put("ACTION_TEXT", "ads.notification_center.ember_know_more");
			obj.put("ACTION", "lowCPU");
			obj.put("NOTIFICATION_NAME", notificationName);
			obj.put("NOTIFICATION_ID", Integer.parseInt(LOW_CPU_ALERT));
			obj.put("IS_DISMISSABLE", true);
			obj.put("IS_ENABLED", ELACPUListener.showNotification());
			obj.put("IS_CRITICAL", true);
			isNotificationAvailable = true;
			notifications.put(LOW_CPU_ALERT, obj);
		}else {
			// Needs the slot the constructor seeded, since org.json's getJSONObject throws
			// JSONException on a missing key.
			notifications.getJSONObject(LOW_CPU_ALERT).put("IS_ENABLED", false );
		}
		return isNotificationAvailable;
	}

	@Override
	public JSONArray getNotification(Long userId) throws Exception {
		JSONArray arr = new JSONArray();
		Iterator it = notifications.keys();
		while(it.hasNext()) {
			JSONObject obj = notifications.getJSONObject((String) it.next());
			// optBoolean yields false for the empty placeholder, which has no IS_ENABLED key, so
			// it is skipped.
			if(obj.optBoolean("IS_ENABLED")) {
				arr.put(obj);
			}
		}
		return arr;	
	}

	@Override
	public Boolean setNotification(JSONObject obj) throws Exception {
		return null;
	}
	
	public static String getNotificationName() {
		return notificationName;
	}
	
	@Override
	public JSONObject notificationAction(JSONObject jsonObject) throws Exception {
		ELACPUListener.setIsLowCPU(false);
		return successObject;
	}

}
