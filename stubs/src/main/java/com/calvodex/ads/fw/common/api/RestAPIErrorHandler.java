// Stand-in for the maker's shared framework: maps a REST API error code to its SEVERITY,
// STATUS_MESSAGE and ERROR_CODE properties (null for an unknown code).
package com.calvodex.ads.fw.common.api;

import java.util.Properties;

public interface RestAPIErrorHandler {

	Properties getErrorProperties(String errorCode);

	Properties getErrorProperties(String errorCode, Properties requestProps);
}
