/*
 * Builds the data model for a dashboard table widget. It resolves the widget's request-target
 * parameters into a request JSON and looks up the table name in the database when none was
 * supplied. It then runs the table model, which fills a response builder, and resolves the
 * response-target parameters into each entry of the "response" array. The result is stored under
 * "DATA" in the incoming JSON, which is returned. Any exception clears the availability flag and
 * returns null, and no shown code sets the flag back to true.
 */
package com.calvodex.ela.webclient.ember.servlet.dashboard;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ads.fw.common.client.request.handler.ClientRequestHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ads.fw.common.table.model.ADSUITableModel;
import com.calvodex.ads.fw.common.table.model.ADSUITableModelContainer;
import com.calvodex.ads.fw.layout.ComponentDataProvider;
import com.calvodex.ela.server.dashboard.DashboardUtils;
import com.calvodex.ela.server.dashboard.constants.DashboardWidgetParamTarget;
import com.calvodex.ela.server.dashboard.constants.DashboardWidgetParamTypes;
import com.calvodex.ela.webclient.ember.common.util.DashboardClientUtil;

import java.util.Iterator;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardADSUITableDataProvider implements ComponentDataProvider {

    /**
     * Starts true and is set false only by the catch in getDataModel; the instance keeps it across
     * calls.
     */
    private boolean isDataAvailable = true;

    @Override
    public boolean isDataAvailable() {
        return isDataAvailable;
    }

    @Override
    public JSONObject getDataModel(HttpServletRequest httpServletRequest, JSONObject jsonObject) {
        try {
            // containerId and COMP_ID must be present and numeric; otherwise getLong throws, and
            // the outer catch returns null.
            Long containerId = jsonObject.getLong("containerId");
            JSONObject request = new JSONObject();
            request.put("TABLE_ID", jsonObject.get("componentId"));
            Long componentId = jsonObject.getLong("COMP_ID");
            // The timezone is stored on the input JSON because that object is passed to
            // getParamValue in the loop below.
            TimeZone timeZone = CommonUtil.getTimezoneFromOffset((String) httpServletRequest.getSession().getAttribute("clientTimeZoneID"));
            jsonObject.put("TIME_ZONE",timeZone);

            DataObject widgetRequestParamsDO = DashboardUtils.getDashboardWidgetParamDetails(componentId, DashboardWidgetParamTarget.REQUEST);
            Iterator widgetRequestParamsRows = widgetRequestParamsDO.getRows("DashboardWidgetVsParams");
            // Each configured parameter is put under its PARAM_NAME, so a later row with the same
            // name overwrites an earlier one.
            while(widgetRequestParamsRows.hasNext()) {
                Row widgetParamsRow = (Row) widgetRequestParamsRows.next();
                String paramName = (String) widgetParamsRow.get("PARAM_NAME");
                DashboardWidgetParamTypes type = DashboardWidgetParamTypes.getType((Integer) widgetParamsRow.get("PARAM_TYPE"));
                request.put(paramName, DashboardClientUtil.getParamValue(type, widgetParamsRow, httpServletRequest, jsonObject));
            }

            // Runs after the parameter loop, so a TABLE_NAME supplied by a widget parameter is
            // kept and the database lookup is skipped.
            setADSTableName(request);

            ClientRequestHandler clientRequestHandler = new ClientRequestHandler(httpServletRequest, null);
            // This is a different ClientRequestHandler class from the one above; it is given the
            // request JSON before the table identifier is built from that JSON.
            com.calvodex.ela.webclient.ember.common.util.CommonUtil.getAllowedGroups(new com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler(httpServletRequest, null), request);
            ResponseBuilder responseBuilder = new ResponseBuilder();
            TableUniqueIdentifier tableUniqueIdentifier = new TableUniqueIdentifier(request, clientRequestHandler.getLocale());
            // The model is chosen by the identifier built from the request JSON and the handler's
            // locale.
            ADSUITableModel model = ADSUITableModelContainer.getModel(tableUniqueIdentifier);
            try{
                // On status 5001, a localized DRIVE_SPACE message is added. Any other status code
                // is rethrown and handled as a failure below.
                model.execute(clientRequestHandler, request, responseBuilder);
            } catch (BaseStatusCode bsc) {
                // 5001: not enough disk space
                if (bsc.getOrgStatusCode() == 5001L) {
                    ProductBundle rb = ProductBundle.getInstance();
                    responseBuilder.getResponseJson().put("DRIVE_SPACE", rb.getString("ela.statuscode.displaytext.nodiskspace"));
                } else {
                    // Rethrown, so it reaches the outer catch and the whole call returns null.
                    throw bsc;
                }
            }
            // JSONObject.put returns the same object, so response is the builder's own JSON with
            // CONTAINER_ID added.
            JSONObject response = responseBuilder.getResponseJson().put("CONTAINER_ID", containerId);
            DataObject widgetResponseParamsDO = DashboardUtils.getDashboardWidgetParamDetails(componentId, DashboardWidgetParamTarget.RESPONSE);
            // Post-processing is skipped when no response-target parameters exist or the model
            // produced no "response" key.
            if( widgetResponseParamsDO.containsTable("DashboardWidgetVsParams") && response.has("response") ) {
                for(int i=0; i<response.getJSONArray("response").length(); i++) {
                    // A fresh iterator is taken for each entry because one pass consumes it; with
                    // 3 entries and 2 parameters, getParamValue runs 6 times.
                    Iterator widgetResponseParamsRows = widgetResponseParamsDO.getRows("DashboardWidgetVsParams");
                    JSONObject temp = response.getJSONArray("response").getJSONObject(i);
                    while(widgetResponseParamsRows.hasNext()) {
                        Row widgetParamsRow = (Row) widgetResponseParamsRows.next();
                        String paramName = (String) widgetParamsRow.get("PARAM_NAME");
                        DashboardWidgetParamTypes type = DashboardWidgetParamTypes.getType((Integer) widgetParamsRow.get("PARAM_TYPE"));
                        // Here the entry itself is passed instead of the input JSON, so values can
                        // be derived from that row's fields, and each entry is updated in place.
                        temp.put(paramName, DashboardClientUtil.getParamValue(type, widgetParamsRow, httpServletRequest, temp));
                    }
                }
            }

            jsonObject.put("DATA", response);
        } catch (Exception e) {
            // The error is only printed, and callers see null together with isDataAvailable()
            // returning false.
            isDataAvailable = false;
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    private void setADSTableName(JSONObject request) throws JSONException {
        if(!request.has("TABLE_NAME")) {
            // Throws JSONException when TABLE_ID is missing or not numeric, which getDataModel's
            // catch handles.
            Long tableId = request.getLong("TABLE_ID");
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ADSUITableDetails"));
            selectQuery.addSelectColumn(new Column(null,"*"));
            selectQuery.setCriteria(new Criteria(Column.getColumn("ADSUITableDetails", "TABLEID"), tableId, QueryConstants.EQUAL));
            try {
                String name = PersistenceDBUtil.getPersistence().get(selectQuery).getFirstRow("ADSUITableDetails").get("NAME").toString();
                request.put("TABLE_NAME", name);
            } catch (DataAccessException e) {
                // A failed lookup is printed and swallowed, leaving TABLE_NAME unset before the
                // model identifier is built.
                e.printStackTrace();
            }
        }
    }
}
