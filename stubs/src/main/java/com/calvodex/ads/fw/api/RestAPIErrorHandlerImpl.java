// Stand-in for the maker's shared framework: the error properties of the framework's own REST API
// error codes.
package com.calvodex.ads.fw.api;

import com.calvodex.ads.fw.common.api.RestAPIErrorHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class RestAPIErrorHandlerImpl implements RestAPIErrorHandler {

	private static final Map<String, String> MESSAGES = new HashMap<>();

	static {
		MESSAGES.put("00000001", "ads.restapi.error.no_product_configured");
		MESSAGES.put("00000002", "ads.restapi.error.service_unavailable");
		MESSAGES.put("00000003", "ads.restapi.error.hskey_auth_failed");
		MESSAGES.put("00000004", "ads.restapi.error.no_user_found");
		MESSAGES.put("00000005", "ads.restapi.error.no_domain_access");
		MESSAGES.put("00000006", "ads.restapi.error.api_not_found");
		MESSAGES.put("00000007", "ads.restapi.error.invalid_params");
		MESSAGES.put("00000011", "ads.restapi.error.request_timed_out");
	}

	@Override
	public Properties getErrorProperties(String errorCode) {
		return getErrorProperties(errorCode, null);
	}

	@Override
	public Properties getErrorProperties(String errorCode, Properties requestProps) {
		String message = errorCode == null ? null : MESSAGES.get(errorCode);
		if (message == null) {
			return null;
		}
		Properties props = new Properties();
		props.put("SEVERITY", "SEVERE");
		props.put("STATUS_MESSAGE", message);
		props.put("ERROR_CODE", errorCode);
		return props;
	}
}
