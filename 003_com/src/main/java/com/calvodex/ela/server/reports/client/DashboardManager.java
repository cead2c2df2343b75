/*
 * Builds the list of dashboard reports for a host type. It finds the report group by name, then
 * that group's reports, then each report's display name. For each report it appends an object
 * holding id, reportID and title to the caller's result array, and then sets that array as the
 * response.
 */
package com.calvodex.ela.server.reports.client;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardManager {

  public int getDeviceSummaryTab(JSONObject reqJsonObject, ResponseBuilder responseBuilder, JSONArray result) throws JSONException, DataAccessException {
    ProductBundle i18n = ProductBundle.getInstance();
    String hostType = reqJsonObject.optString("HOSTTYPE", null);
    Criteria cric = null;
    // A HOSTSUBTYPE containing "WKS" replaces the host type with the fixed group name "Windows
    // Workstation".
    if(reqJsonObject.has("HOSTSUBTYPE") && reqJsonObject.optString("HOSTSUBTYPE", null).contains("WKS")){
    	cric = new Criteria(Column.getColumn("DashboardReportGroups", "GROUP_NAME"), "Windows Workstation", QueryConstants.EQUAL);
    }else {
    	cric = new Criteria(Column.getColumn("DashboardReportGroups", "GROUP_NAME"), hostType, QueryConstants.EQUAL);
    }
    DataObject dobj = DataAccess.get("DashboardReportGroups", cric);
    // When no group matches, the result array is sent back unchanged and the method still returns
    // 0.
    if (dobj != null && !dobj.isEmpty()) {
        // Only the first matching group is used, even if several rows share the name.
        Long groupID = (Long) dobj.getFirstValue("DashboardReportGroups", "GROUP_ID");
        try {
            Criteria reportCric = new Criteria(Column.getColumn("DashboardReports", "GROUP_ID"), groupID, QueryConstants.EQUAL);
            DataObject reportdobj = DataAccess.get("DashboardReports", reportCric);
            if (reportdobj != null && !reportdobj.isEmpty()) {
                Iterator<?> itr = reportdobj.getRows("DashboardReports");
                int i = 0;
                while (itr.hasNext()) {
                    Row row = (Row) itr.next();
                    JSONObject obj = new JSONObject();
                    Long impID = (Long) row.get("IMPID");
                    // id is the zero-based position in this list, not the report's IMPID.
                    obj.put("id", i);
                    obj.put("reportID", impID);
                    Criteria impCric = new Criteria(Column.getColumn("EventLogReports", "IMPID"), impID, QueryConstants.EQUAL);
                    DataObject impdobj = DataAccess.get("EventLogReports", impCric);
                    // A report with no EventLogReports row is still added, just without a title.
                    if (impdobj != null && !impdobj.isEmpty()) {
                        String ReportName = (String) impdobj.getFirstValue("EventLogReports", "DISPLAY_NAME");
                        // The stored display name is treated as a resource key and translated
                        // through ProductBundle.
                        obj.put("title", i18n.getString(ReportName));
                    }
                    result.put(obj);
                    i++;
                }
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
            // Rethrown after printing, so entries already appended stay in the caller's result
            // array, but the response is not set.
            throw e;
        }
    }
    responseBuilder.setResponse(result);
    return 0;
  }
}
