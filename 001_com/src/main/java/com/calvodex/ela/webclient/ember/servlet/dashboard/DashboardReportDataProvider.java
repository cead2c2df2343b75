/*
 * Builds the data model for a dashboard widget that shows a pinned report. It reads the
 * DashboardPinnedReports row whose UID matches the component id and copies the report id, type and
 * optional view id into the component, along with the allowed groups and the requesting user's id
 * and time zone. If no row matches, it returns a separate JSON that names the
 * dashboard/reports-error-handler view with REPORT_NOT_AVAILABLE set, and clears the availability
 * flag. Any exception is logged and clears the flag, and the component is returned as it stood
 * when the failure happened.
 */
package com.calvodex.ela.webclient.ember.servlet.dashboard;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.layout.ComponentDataProvider;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.util.CommonUtil;

import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public class DashboardReportDataProvider implements ComponentDataProvider {
    private static final Logger LOGGER = Logger.getLogger(DashboardReportDataProvider.class.getName());

    /**
     * Set false when no pinned report row exists for the component or loading it fails; nothing resets it.
     */
    private boolean isDataAvailable = true;

    @Override
    public boolean isDataAvailable() {
        return isDataAvailable;
    }

    @Override
    public JSONObject getDataModel(HttpServletRequest request, JSONObject component) {
        try {
            Long componentId = component.getLong("componentId");
            // The component id doubles as the pinned report's UID, so componentId 42 selects the
            // row with UID 42.
            Criteria criteria = new Criteria(Column.getColumn("DashboardPinnedReports", "UID"), componentId, QueryConstants.EQUAL);
            DataObject dataObject = PersistenceDBUtil.getPersistenceLite().get("DashboardPinnedReports", criteria);

            // If the criteria match no row, the table is absent from the result, and the code
            // takes the error-handler branch below.
            if(dataObject.containsTable("DashboardPinnedReports")) {
                Row dashboardPinnedReportsRow = dataObject.getRow("DashboardPinnedReports");
                Long reportId = (Long) dashboardPinnedReportsRow.get("REPORT_ID");
                // VIEW_ID is optional and is added only when the column holds a value, so
                // consumers must treat a missing key as no view.
                if(dashboardPinnedReportsRow.get("VIEW_ID") != null) {
                    component.put("VIEW_ID", dashboardPinnedReportsRow.get("VIEW_ID"));
                }
                // The row's TYPE column is exposed to the client under the name WIDGET_TYPE.
                component.put("WIDGET_TYPE", dashboardPinnedReportsRow.get("TYPE"));
                component.put("REPORT_ID", reportId);
                ClientRequestHandler requestHandler = new ClientRequestHandler(request, null);
                CommonUtil.getAllowedGroups(requestHandler, component);
                Long userId = requestHandler.getUserID();
                TimeZone timeZone = requestHandler.getTimeZone();
                component.put("TIME_ZONE", timeZone);
                component.put("USER_ID", userId);
                return component;
            } else {
                // Unlike the header provider, a miss here does not return null: the response is a
                // complete replacement model that points the client at the error-handler view.
                JSONObject responseJson = new JSONObject();
                responseJson.put("DATA", new JSONObject().put("REPORT_NOT_AVAILABLE", true));
                responseJson.put("NAME", "dashboard/reports-error-handler");
                responseJson.put("responseType", "JSON");
                isDataAvailable = false;
                return responseJson;
            }
        } catch (Exception e){
            LOGGER.log(Level.SEVERE, "Exception occurred while getting report data", e);
            isDataAvailable = false;
            e.printStackTrace();
            // The component is returned even on failure, possibly half filled (for example
            // REPORT_ID set but no USER_ID), so callers must check isDataAvailable() rather than
            // test for null.
            return component;
        }
    }
}
