// Stand-in for the maker's shared framework: the contract of a notification-centre notifier.
package com.calvodex.ads.fw.common.notifications;

import org.json.JSONArray;
import org.json.JSONObject;

public interface NotificationInterface {

	Boolean isNotificationAvailable(Long userId) throws Exception;

	JSONArray getNotification(Long userId) throws Exception;

	Boolean setNotification(JSONObject obj) throws Exception;

	JSONObject notificationAction(JSONObject jsonObject) throws Exception;
}
