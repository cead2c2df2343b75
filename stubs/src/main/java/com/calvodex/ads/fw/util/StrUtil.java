// Stand-in for the maker's shared framework: string helpers for sign-in.
package com.calvodex.ads.fw.util;

import org.json.JSONObject;

public class StrUtil {

	/**
	 * Splits a sign-in name written DOMAIN\name or name@domain into loginName and domainName; a
	 * plain name keeps the given domain. domainName is left out when there is none.
	 */
	public static JSONObject parseUserCredential(String domainName, String loginName) {
		JSONObject credential = new JSONObject();
		String name = loginName == null ? "" : loginName.trim();
		String domain = domainName;
		int slash = name.indexOf('\\');
		int at = name.lastIndexOf('@');
		if (slash > 0) {
			domain = name.substring(0, slash);
			name = name.substring(slash + 1);
		} else if (at > 0 && (domain == null || domain.isEmpty())) {
			domain = name.substring(at + 1);
			name = name.substring(0, at);
		}
		credential.put("loginName", name);
		if (domain != null && !domain.trim().isEmpty()) {
			credential.put("domainName", domain.trim());
		}
		return credential;
	}
}
