// Stand-in for the maker's cloud agent (com.zoho.log360.agent): the link that would copy logs and
// configuration to a cloud service. The service is not part of this build: the stand-in keeps the
// settings that the screens set (in SystemConfigurations) and reports them, and sends nothing.
package com.zoho.log360.agent.util;

import com.adventnet.sa.server.util.CommonUtil;

public class DBUtils {

	private static final String AUTH_TOKEN = "Log360CloudAuthToken";
	private static final String THREAT_AUTH_TOKEN = "Log360CloudThreatAuthToken";

	private DBUtils() {
	}

	/** The agent's access key, or null when it is not configured. */
	public static String getAuthToken() {
		return getValue(AUTH_TOKEN);
	}

	public static void setAuthToken(String token) {
		setValue(AUTH_TOKEN, token);
	}

	/** The access key used for threat analytics, or null. */
	public static String getThreatAuthToken() {
		return getValue(THREAT_AUTH_TOKEN);
	}

	public static void setThreatAuthToken(String token) {
		setValue(THREAT_AUTH_TOKEN, token);
	}

	/** A SystemConfigurations value, or null when absent or unreadable. */
	public static String getValue(String name) {
		Object value = CommonUtil.getSysConfiguration(name);
		return value == null ? null : value.toString();
	}

	/** Sets (or, with null, removes) a SystemConfigurations value. */
	public static void setValue(String name, String value) {
		if (!CommonUtil.updateSysConfiguration(name, value, value != null)) {
			throw new IllegalStateException("Cannot store " + name);
		}
	}
}
