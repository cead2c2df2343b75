// Stand-in for the maker's shared framework: the block-user settings (IS_ENABLED, BAD_LOGIN_COUNT,
// BLOCK_MINUTES, RESET_COUNT_MINUTES), kept as this product's BLOCK_USER_SETTINGS parameter.
package com.calvodex.ads.fw.authentication;

import com.calvodex.ads.fw.util.CommonUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class AuthConfigHandler {

	private static final Logger LOGGER = Logger.getLogger(AuthConfigHandler.class.getName());
	private static final String PARAM = "BLOCK_USER_SETTINGS";

	public static JSONObject getBlockUserSettings() {
		String value = CommonUtil.getProductParamValue(PARAM);
		JSONObject settings = value == null ? new JSONObject() : new JSONObject(value);
		if (!settings.has("IS_ENABLED")) {
			settings.put("IS_ENABLED", false);
		}
		if (!settings.has("BAD_LOGIN_COUNT")) {
			settings.put("BAD_LOGIN_COUNT", 5);
		}
		if (!settings.has("BLOCK_MINUTES")) {
			settings.put("BLOCK_MINUTES", 30);
		}
		if (!settings.has("RESET_COUNT_MINUTES")) {
			settings.put("RESET_COUNT_MINUTES", 30);
		}
		return settings;
	}

	/** Stores the given settings over the current ones; the result holds sSTATUS or eSTATUS. */
	public static JSONObject updateBlockUserSettings(JSONObject update) {
		JSONObject settings = getBlockUserSettings();
		for (String key : update.keySet()) {
			settings.put(key, update.get(key));
		}
		try {
			CommonUtil.setProductParamValue(String.valueOf(CommonUtil.getProductId()), PARAM, settings.toString());
			return new JSONObject().put("sSTATUS", "SUCCESS");
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to store the block-user settings", e);
			return new JSONObject().put("eSTATUS", "ads.admin.logonsettings.update.error");
		}
	}
}
