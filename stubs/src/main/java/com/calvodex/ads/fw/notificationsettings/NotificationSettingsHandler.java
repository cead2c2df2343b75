// Stand-in for the maker's shared framework: the notification settings, kept as this product's
// NOTIFICATION_SETTINGS parameter (JSON).
package com.calvodex.ads.fw.notificationsettings;

import com.calvodex.ads.fw.util.CommonUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class NotificationSettingsHandler {

	private static final Logger LOGGER = Logger.getLogger(NotificationSettingsHandler.class.getName());
	private static final String PARAM = "NOTIFICATION_SETTINGS";

	/** The stored settings; empty when none are stored. */
	public static JSONObject getNotificationSettings() {
		String value = CommonUtil.getProductParamValue(PARAM);
		return value == null ? new JSONObject() : new JSONObject(value);
	}

	/** Stores the settings given in place of the stored ones; false when they could not be stored. */
	public static boolean updateNotificationSettings(JSONObject settings) {
		try {
			CommonUtil.setProductParamValue(String.valueOf(CommonUtil.getProductId()), PARAM, settings.toString());
			return true;
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to store the notification settings", e);
			return false;
		}
	}
}
