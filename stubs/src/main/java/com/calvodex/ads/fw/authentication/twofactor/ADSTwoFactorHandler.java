// Stand-in for the maker's shared framework: two-factor sign-in, which is not rebuilt; it is never
// on and no user is enrolled.
package com.calvodex.ads.fw.authentication.twofactor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADSTwoFactorHandler {

	public static boolean isTwoFactorAuthEnabled() {
		return false;
	}

	public static List<Long> getEnabledTFAModes() {
		return new ArrayList<>();
	}

	public static JSONObject getTwoFactorAuthUserDetails(String loginName, String domainName) {
		return new JSONObject();
	}

	/** Nothing is enrolled, so there is nothing to remove. */
	public static void deleteUserEnrollment(JSONArray users) {
	}
}
