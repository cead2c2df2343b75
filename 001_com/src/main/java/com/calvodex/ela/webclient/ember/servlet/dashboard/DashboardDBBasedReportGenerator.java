/*
 * Turns a prepared dashboard data model into the client response. The chart settings are taken
 * from the container options. Graph or table data is fetched through the GetDashboardData instance
 * for the model's SQL_TYPE, chosen by module. The data, the hit count and the client component
 * name are packed into a JSON reply.
 */
package com.calvodex.ela.webclient.ember.servlet.dashboard;

import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;
import com.calvodex.ads.fw.layout.ComponentGenerator;
import com.calvodex.ads.fw.layout.ContainerOptions;
import com.calvodex.ela.server.dashboard.DashboardWidgetsCache;
import com.calvodex.ela.server.dashboard.constants.DashboardModules;
import com.calvodex.ela.server.dashboard.data.GetDashboardData;

import org.json.JSONObject;

/**
 * Class which is used to setup data for client side( Data sending ) of Dashboard Widgets and Reports
 */
public class DashboardDBBasedReportGenerator implements ComponentGenerator {


    @Override
    public JSONObject generate(JSONObject dataModel, ADSResourceBundle... bundles) throws Exception {

        int sqlType = dataModel.getInt("SQL_TYPE");
        Long containerId = dataModel.getLong("containerId");
        Long componentId = dataModel.getLong("COMP_ID");
        JSONObject conOptions = new ContainerOptions().getDataModel(containerId);

        Long moduleId = dataModel.getLong("MODULE_ID");
        DashboardModules module = DashboardModules.getModule(moduleId);
        Object priority;
        // Only the first key returned by the TYPE object's key iterator is used. An empty TYPE
        // object makes next() throw NoSuchElementException.
        priority = conOptions.getJSONObject("TYPE").keys().next();
        JSONObject type = conOptions.getJSONObject("TYPE").getJSONObject((String) priority);

        // This overwrites any GRAPH_TYPE already in the model with the container's setting, before
        // the data call reads the model.
        dataModel.put("GRAPH_TYPE", type.get("TYPE"));
        dataModel.put("CHART_COLOR", type.get("CHART_COLOR"));

        JSONObject responseJson = new JSONObject();
        if (module.equals(DashboardModules.DASHBOARD_DB_BASED_GRAPH)) {
            responseJson.put("DATA", GetDashboardData.getInstance(sqlType).getGraphData(dataModel));
        } else {
            responseJson.put("DATA", GetDashboardData.getInstance(sqlType).getTableData(dataModel));
        }
        // HITS is read after the data call and with opt, so it is null when the model has none.
        responseJson.put("HITS", dataModel.opt("HITS"));
        // The cached component name wins; when the cache returns null, the module's default client
        // component name is used.
        responseJson.put("NAME", DashboardWidgetsCache.getClientComponentName(componentId) != null ? DashboardWidgetsCache.getClientComponentName(componentId) : module.getDefaultClientComponentName());
        responseJson.put("responseType","JSON");
        return responseJson;
    }
}
