package com.calvodex.ela.server.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether an integrated product is activated, as read from the SystemConfigurations flags that
 * the service copies into system properties at start.
 */
public class IntegrationUtil {

	private static final Map<String, String> ACTIVATION_FLAGS = new HashMap<>();

	static {
		ACTIVATION_FLAGS.put("CalvoDex ADAudit Plus", "IS_ADAP_ACTIVATED"); //No I18N
	}

	public static boolean isProductActivated(String productName) {
		String flag = ACTIVATION_FLAGS.get(productName);
		return flag != null && Boolean.parseBoolean(System.getProperty(flag));
	}
}
