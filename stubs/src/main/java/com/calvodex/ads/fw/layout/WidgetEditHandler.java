// Stand-in for the maker's shared framework: a module's editing of its dashboard widgets. This base
// gives the container's name and component; modules override both steps.
package com.calvodex.ads.fw.layout;

import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetEditHandler {

	public JSONObject getEditWidgetDetails(JSONObject containerComponent, ADSResourceBundle rb) throws JSONException {
		JSONObject details = new JSONObject();
		details.put("COMPONENT_ID", containerComponent.opt("COMPONENT_ID"));
		details.put("MODULE_ID", containerComponent.opt("MODULE_ID"));
		details.put("CONTAINER_NAME", containerComponent.opt("CONTAINER_NAME"));
		return details;
	}

	public void updateComponent(JSONObject updateWidgetParams, JSONObject durations) {
	}
}
