// Stand-in for the maker's shared framework: the sign-in captcha settings (IS_ENABLED,
// IS_AUDIO_CAPTCHA_ENABLED, BAD_LOGIN_COUNT), kept as this product's LOGON_CAPTCHA_SETTINGS parameter.
package com.calvodex.ads.fw.captcha;

import com.calvodex.ads.fw.util.CommonUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class CaptchaHandler {

	private static final Logger LOGGER = Logger.getLogger(CaptchaHandler.class.getName());
	private static final String PARAM = "LOGON_CAPTCHA_SETTINGS";

	public static JSONObject getLogonCaptchaSettings() {
		String value = CommonUtil.getProductParamValue(PARAM);
		JSONObject settings = value == null ? new JSONObject() : new JSONObject(value);
		if (!settings.has("IS_ENABLED")) {
			settings.put("IS_ENABLED", false);
		}
		if (!settings.has("IS_AUDIO_CAPTCHA_ENABLED")) {
			settings.put("IS_AUDIO_CAPTCHA_ENABLED", false);
		}
		if (!settings.has("BAD_LOGIN_COUNT")) {
			settings.put("BAD_LOGIN_COUNT", 3);
		}
		return settings;
	}

	/** Stores the given settings over the current ones; the result holds sSTATUS or eSTATUS. */
	public static JSONObject updateLogonCaptchaSettings(JSONObject update) {
		JSONObject settings = getLogonCaptchaSettings();
		for (String key : update.keySet()) {
			settings.put(key, update.get(key));
		}
		try {
			CommonUtil.setProductParamValue(String.valueOf(CommonUtil.getProductId()), PARAM, settings.toString());
			return new JSONObject().put("sSTATUS", "SUCCESS");
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to store the captcha settings", e);
			return new JSONObject().put("eSTATUS", "ads.admin.logonsettings.update.error");
		}
	}
}
