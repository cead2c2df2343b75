// Stand-in for the maker's shared framework: gives the data of a dashboard component.
package com.calvodex.ads.fw.layout;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public interface ComponentDataProvider {

	JSONObject getDataModel(HttpServletRequest request, JSONObject params);

	boolean isDataAvailable();
}
