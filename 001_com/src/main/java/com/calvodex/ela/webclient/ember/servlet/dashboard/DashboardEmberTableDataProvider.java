/*
 * Produces table data for a dashboard widget by running an Ember table model. A table request is
 * built from the widget's REQUEST parameters, each resolved against the incoming model. The table
 * model for that request is run, and each response row is then enriched with the widget's RESPONSE
 * parameters resolved against the row itself. The result is stored as DATA in the caller's JSON
 * for the table component generator. Any exception yields null and clears isDataAvailable.
 */
package com.calvodex.ela.webclient.ember.servlet.dashboard;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ads.fw.layout.ComponentDataProvider;
import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.dashboard.DashboardUtils;
import com.calvodex.ela.server.dashboard.constants.DashboardWidgetParamTarget;
import com.calvodex.ela.server.dashboard.constants.DashboardWidgetParamTypes;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.util.DashboardClientUtil;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.EmberTableModel;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.EmberTableModelContainer;

import java.util.Iterator;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public class DashboardEmberTableDataProvider implements ComponentDataProvider {
    private boolean isDataAvailable = true;
    @Override
    public boolean isDataAvailable() {
        return isDataAvailable;
    }

    @Override
    public JSONObject getDataModel(HttpServletRequest httpServletRequest, JSONObject jsonObject) {
        try {

            Long containerId = jsonObject.getLong("containerId");
            JSONObject request = new JSONObject();
            // The table is chosen by "componentId", while widget parameters are looked up by
            // "COMP_ID"; both keys must be present.
            request.put("TABLE_ID", jsonObject.get("componentId"));
            Long componentId = jsonObject.getLong("COMP_ID");
            TimeZone timeZone = CommonUtil.getTimezoneFromOffset((String) httpServletRequest.getSession().getAttribute("clientTimeZoneID"));
            jsonObject.put("TIME_ZONE", timeZone);

            DashboardUtils.appendDateForESQuery(jsonObject);
            // This runs after appendDateForESQuery, so the time zone and query dates are already
            // in jsonObject when parameters are resolved against it.
            DataObject widgetRequestParamsDO = DashboardUtils.getDashboardWidgetParamDetails(componentId, DashboardWidgetParamTarget.REQUEST);

            Iterator<?> widgetRequestParamsRows = widgetRequestParamsDO.getRows("DashboardWidgetVsParams");

            while (widgetRequestParamsRows.hasNext()) {
                Row widgetParamsRow = (Row) widgetRequestParamsRows.next();
                String paramName = (String) widgetParamsRow.get("PARAM_NAME");
                DashboardWidgetParamTypes type = DashboardWidgetParamTypes.getType((Integer) widgetParamsRow.get("PARAM_TYPE"));
                request.put(paramName, DashboardClientUtil.getParamValue(type,widgetParamsRow,httpServletRequest,jsonObject));
             }


            // No servlet response is passed, so the handler here serves only for the request, its
            // locale and the allowed-groups step.
            ClientRequestHandler clientRequestHandler = new ClientRequestHandler(httpServletRequest, null);
            com.calvodex.ela.webclient.ember.common.util.CommonUtil.getAllowedGroups(clientRequestHandler, request);
            ResponseBuilder responseBuilder = new ResponseBuilder();
            TableUniqueIdentifier tableUniqueIdentifier = new TableUniqueIdentifier(request, clientRequestHandler.getLocale());
            EmberTableModel model = EmberTableModelContainer.getInstance().getModel(tableUniqueIdentifier);
            model.execute(clientRequestHandler, request, responseBuilder);


            // JSONObject.put returns the same object, so CONTAINER_ID is added to the builder's
            // response JSON itself.
            JSONObject response  =  responseBuilder.getResponseJson().put("CONTAINER_ID", containerId);

            DataObject widgetResponseParamsDO = DashboardUtils.getDashboardWidgetParamDetails(componentId, DashboardWidgetParamTarget.RESPONSE);

            if(widgetResponseParamsDO.containsTable("DashboardWidgetVsParams") && response.has("response"))
            {
                // A fresh row iterator is taken for each response entry because an Iterator can be
                // walked only once. Without it, only the first entry would be enriched. For 3
                // entries and 2 parameters, 6 values are resolved.
                for(int i=0; i<response.getJSONArray("response").length(); i++)
                {
                    Iterator<?> widgetResponseParamsRows = widgetResponseParamsDO.getRows("DashboardWidgetVsParams");

                    JSONObject temp = response.getJSONArray("response").getJSONObject(i);
                    while(widgetResponseParamsRows.hasNext())
                    {
                        Row widgetParamsRow = (Row) widgetResponseParamsRows.next();
                        String paramName = (String) widgetParamsRow.get("PARAM_NAME");
                        DashboardWidgetParamTypes type = DashboardWidgetParamTypes.getType((Integer) widgetParamsRow.get("PARAM_TYPE"));
                        // Each value is resolved with the row as context, so a parameter can read
                        // other fields of the same row.
                        temp.put(paramName, DashboardClientUtil.getParamValue(type,widgetParamsRow,httpServletRequest,temp));
                    }

                }
            }
            jsonObject.put("DATA", response);
        }catch (Exception e)
        {
            // An exception in any step, including a null parameter DataObject or a missing key,
            // ends here with no partial data returned.
            isDataAvailable = false;
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }
}
