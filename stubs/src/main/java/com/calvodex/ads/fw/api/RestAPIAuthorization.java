// Stand-in for the maker's shared framework: the product's check whether a REST API request may run.
package com.calvodex.ads.fw.api;

import javax.servlet.http.HttpServletRequest;

public interface RestAPIAuthorization {

	boolean isAuthorized(HttpServletRequest request) throws Exception;
}
