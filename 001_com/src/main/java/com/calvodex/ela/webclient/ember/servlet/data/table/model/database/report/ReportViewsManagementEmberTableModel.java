/*
 * Restricts the report views table to rows whose IMPID matches the REPORTID in the JSON "request"
 * parameter.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.model.database.report;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.database.BaseClientDBTableModel;

import org.json.JSONObject;

public class ReportViewsManagementEmberTableModel extends BaseClientDBTableModel {

    @Override
    protected Criteria getDefaultCriteria(ClientRequestHandler elarequestHandler, EmberTableRequestHandler requestHandler) throws BaseStatusCode {
        // Starts at zero so that if parsing fails, the criteria still builds and matches IMPID 0.
        Long reportID = 0L;
        try {
            // optLong gives 0 when REPORTID is absent, so {"REPORTID":7} filters on 7 but {}
            // filters on 0.
            reportID = new JSONObject(elarequestHandler.getRequestParameter("request")).optLong("REPORTID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exact match only: one report's views per query.
        Criteria cri = new Criteria(Column.getColumn("ReportsViews", "IMPID"), reportID, QueryConstants.EQUAL);
        return cri;
    }
}
