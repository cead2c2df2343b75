/*
 * Wraps a table widget's prepared DATA into the client reply with the widget's cached component
 * name, its container ID and a JSON response type; if the cache has no name, the NAME key is left
 * out rather than falling back to a default.
 */
package com.calvodex.ela.webclient.ember.servlet.dashboard;

import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;
import com.calvodex.ads.fw.layout.ComponentGenerator;
import com.calvodex.ela.server.dashboard.DashboardWidgetsCache;

import org.json.JSONObject;

public class DashboardEmberTableComponentGenerator implements ComponentGenerator {
    @Override
    public JSONObject generate(JSONObject jsonObject, ADSResourceBundle... bundles) throws Exception {

        JSONObject responseJson = new JSONObject();
        responseJson.put("DATA",jsonObject.get("DATA"));
        Long containerId = jsonObject.getLong("containerId");
        Long componentId = jsonObject.getLong("COMP_ID");
        responseJson.put("NAME", DashboardWidgetsCache.getClientComponentName(componentId));
        responseJson.put("responseType","JSON");
        responseJson.put("CONTAINER_ID", containerId);

        return responseJson;
    }
}
