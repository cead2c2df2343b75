// Stand-in for the maker's shared framework: turns a dashboard component's data into what the
// client draws.
package com.calvodex.ads.fw.layout;

import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;

import org.json.JSONObject;

public interface ComponentGenerator {

	JSONObject generate(JSONObject dataModel, ADSResourceBundle... bundles) throws Exception;
}
