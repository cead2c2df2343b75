// Stand-in for the maker's shared framework: the notification-centre notifier for low free space.
// This base notifier checks the drive of the server home against the minimum free space (MB) in the
// system property ads.min.free.space (1024 when unset); the product's notifier replaces the check.
package com.calvodex.ads.fw.notifications.impl;

import com.calvodex.ads.fw.common.notifications.NotificationConstants;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class FreeSpaceNotifier implements NotificationInterface, NotificationConstants {

	private long freeMB(File drive) {
		return drive.getUsableSpace() / (1024 * 1024);
	}

	@Override
	public Boolean isNotificationAvailable(Long userId) throws Exception {
		return freeMB(new File(System.getProperty("server.home", "."))) < Long.getLong("ads.min.free.space", 1024L);
	}

	@Override
	public JSONArray getNotification(Long userId) throws Exception {
		JSONArray notifications = new JSONArray();
		if (isNotificationAvailable(userId)) {
			File home = new File(System.getProperty("server.home", "."));
			notifications.put(new JSONObject().put("ICON", Icon.CRITICAL).put("MESSAGE", home.getAbsolutePath() + ": " + freeMB(home) + " MB free")
					.put("NOTIFICATION_ID", 0).put("IS_ENABLED", true).put("IS_CRITICAL", true).put("IS_DISMISSABLE", true));
		}
		return notifications;
	}

	@Override
	public Boolean setNotification(JSONObject obj) throws Exception {
		return null;
	}

	@Override
	public JSONObject notificationAction(JSONObject jsonObject) throws Exception {
		return null;
	}
}
