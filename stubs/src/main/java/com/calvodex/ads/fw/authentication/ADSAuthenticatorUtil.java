// Stand-in for the maker's shared framework: the authentication factors of a sign-in and the
// blocking of accounts after bad passwords. Only the first factor (password) is set up: two-factor
// sign-in is not rebuilt. Failed attempts are counted in memory by the block-user settings of
// AuthConfigHandler.
package com.calvodex.ads.fw.authentication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public class ADSAuthenticatorUtil {

	public static final Long FIRST_FACTOR_AUTH = 1L;
	public static final Long SECOND_FACTOR_AUTH = 2L;
	private static final String AUTH_RULE = "Authenticator";
	private static final String LOGIN_PAGE = "/WEB-INF/jsp/ELALogin.jsp";

	/** login@domain (lower case) to {failed attempts, time of the first of them, blocked until}. */
	private static final Map<String, long[]> FAILURES = new ConcurrentHashMap<>();

	/** The factors of a sign-in, each with its AUTHDO_LIST and STATUS (true once passed). */
	public static TreeMap<Long, JSONObject> getMultiFactorConfig() {
		TreeMap<Long, JSONObject> factors = new TreeMap<>();
		List<ADSAuthDO> authDOs = new ArrayList<>();
		authDOs.add(new ADSAuthDO(FIRST_FACTOR_AUTH, AUTH_RULE, LOGIN_PAGE, LOGIN_PAGE));
		JSONObject first = new JSONObject();
		// Put as an Object so the List itself is kept (a Collection would become a JSONArray).
		first.put("AUTHDO_LIST", (Object) authDOs);
		first.put("STATUS", false);
		factors.put(FIRST_FACTOR_AUTH, first);
		return factors;
	}

	/** The first factor not yet passed; null when all are. */
	public static Long getCurrentAuthFactor(TreeMap<Long, JSONObject> factors) {
		for (Map.Entry<Long, JSONObject> factor : factors.entrySet()) {
			if (!factor.getValue().optBoolean("STATUS")) {
				return factor.getKey();
			}
		}
		return null;
	}

	/** The factor named in a login status of the form FACTOR_AUTH~<factor>. */
	public static Long getCurrentAuthFactor(String loginStatus) {
		return Long.valueOf(loginStatus.substring(loginStatus.indexOf("FACTOR_AUTH~") + "FACTOR_AUTH~".length()).trim());
	}

	public static void setCurrentAuthFactorStatus(TreeMap<Long, JSONObject> factors, Long factor, Boolean status) {
		JSONObject entry = factors.get(factor);
		if (entry != null) {
			entry.put("STATUS", status);
		}
	}

	/** The next factor after the current one that is not yet passed; null when there is none. */
	public static Long getNextFactorAuth(TreeMap<Long, JSONObject> factors, Long currentFactor, String loginName, String domainName) {
		for (Map.Entry<Long, JSONObject> factor : factors.tailMap(currentFactor, false).entrySet()) {
			if (!factor.getValue().optBoolean("STATUS")) {
				return factor.getKey();
			}
		}
		return null;
	}

	/** True when no rule is given or one of the authenticators carries it. */
	public static boolean isValidAuthRule(List<?> authDOs, String authRule) {
		if (authRule == null) {
			return true;
		}
		for (Object authDO : authDOs) {
			if (authRule.equals(((ADSAuthDO) authDO).getName())) {
				return true;
			}
		}
		return false;
	}

	/** The AaaLogin domain of a sign-in domain: the same name. */
	public static String getAAAMappingDomainName(String domainName) {
		return domainName;
	}

	private static String key(String loginName, String domainName) {
		return (loginName + "@" + domainName).toLowerCase();
	}

	/** Counts a failed attempt (any status but success) or clears the count on success. */
	public static void updateLoginStatus(String loginName, String domainName, HttpServletRequest request, String status) {
		String key = key(loginName, domainName);
		if ("success".equalsIgnoreCase(status)) {
			FAILURES.remove(key);
			return;
		}
		JSONObject settings = AuthConfigHandler.getBlockUserSettings();
		if (!settings.optBoolean("IS_ENABLED")) {
			return;
		}
		long now = System.currentTimeMillis();
		long[] entry = FAILURES.computeIfAbsent(key, k -> new long[] {0, now, 0});
		synchronized (entry) {
			if (now - entry[1] > settings.optLong("RESET_COUNT_MINUTES", 30) * 60000L) {
				entry[0] = 0;
				entry[1] = now;
			}
			entry[0]++;
			if (entry[0] >= settings.optLong("BAD_LOGIN_COUNT", 5)) {
				entry[2] = now + settings.optLong("BLOCK_MINUTES", 30) * 60000L;
			}
		}
	}

	public static boolean isUserBlocked(String loginName, String domainName) {
		long[] entry = FAILURES.get(key(loginName, domainName));
		return entry != null && entry[2] > System.currentTimeMillis();
	}
}
