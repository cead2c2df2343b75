/*
 * Broadcasts notification changes on the "NOTIFICATION" push channel, either as a ready-made array
 * or as a disable message for one named notification.
 */
package com.calvodex.ela.server.common.notification.pushnotification;

import com.calvodex.ela.server.common.push.PushSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationUtil {

	public static boolean sendNotification(JSONArray nf){
		return PushSocket.sendPushBroadcast("NOTIFICATION", nf);
	}
	
	/**
	 * Sends a one-element array whose entry has ENABLE_STATUS false, so receivers drop that
	 * notification; returns false if the JSON cannot be built.
	 */
	public static boolean removeNotification(String notificationName){
		JSONObject nf = new JSONObject();
		try {
			nf.put("NOTIFICATION_NAME", notificationName);
			nf.put("ENABLE_STATUS", false);
			JSONArray nfArray = new JSONArray();
			nfArray.put(nf);
			return PushSocket.sendPushBroadcast("NOTIFICATION", nfArray);
		}
		catch(JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
}
