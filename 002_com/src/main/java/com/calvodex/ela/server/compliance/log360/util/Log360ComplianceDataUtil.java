package com.calvodex.ela.server.compliance.log360.util;

import com.adventnet.sa.server.util.DBUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Log360ComplianceDataUtil {

    public static final String REPORT_NAME="LOG360_COMPLIANCE_REPORT_NAME";
    public static final String REPORT_ID="REPORT_ID";
    /**
     * fetch the result count from the response JSON
     * @param responseJSON    response JSON containing the result count information for the reports under a particular complianceGroup
     * @return the HITS count of the response, or 0 if it cannot be read
     */
    public static Long getResultCountForReportUnderGroup(JSONObject responseJSON)
    {
        // optLong gives 0 when HITS is absent or not numeric; a missing "response" object throws
        // and also ends in 0.
        try {
            return responseJSON.getJSONObject("response").optLong("HITS");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;

    }

    /**
     * Returns null on any lookup failure, so callers must check before unboxing.
     */
    public static Long getReportId(String reportName){
        try {
            Long reportId = DBUtil.getUVHValue("EventLogReports",reportName);
            return reportId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills returnJSON instead of returning; if any level of the path is missing, GRAPH_DATA is
     * simply not added.
     */
    public static void getDeviceSpecificCount(JSONObject responseJSON, JSONObject returnJSON){
        try {
            JSONObject dataJSON=responseJSON.getJSONObject("response").getJSONObject("VIEWDATA").getJSONObject("DATA");
            returnJSON.put("GRAPH_DATA",dataJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
