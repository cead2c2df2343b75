/*
 * Helpers that read values out of a compliance report's response JSON and build a selectable list
 * of collectors. The two response helpers read fixed paths under "response". getChildComponents
 * reads every row of the Collectors table and returns a JSON object holding the list under
 * ELEMENTS, an ERROR block when the list is empty, and a default SELECTED_COMPONENT. The methods
 * share no state except the logger.
 */
package com.calvodex.ela.server.compliance.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;
import com.calvodex.ads.fw.util.CommonUtil;

import java.util.Iterator;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplianceDataUtil {
    private static final Logger LOGGER = Logger.getLogger(ComplianceDataUtil.class.getName());

    /**
     * Reads HITS inside the "response" object. optLong gives 0 when HITS is absent or not numeric.
     * A missing "response" object throws a JSONException, which is caught, so that case also
     * yields 0.
     */
    public static Long getResultCountForReportUnderGroup(JSONObject responseJSON) {
        try {
            return responseJSON.getJSONObject("response").optLong("HITS");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * Any exception from the lookup is printed and turned into null, so callers must treat null as
     * a failed lookup.
     */
    public static Long getReportId(String ReportName) {
        try {
            Long reportId = DBUtil.getUVHValue("EventLogReports", ReportName);
            return reportId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Puts response.VIEWDATA.DATA into returnJSON under GRAPH_DATA. If any level of that path is
     * missing, the exception is printed and returnJSON is left unchanged.
     */
    public static void getDeviceSpecificCount(JSONObject responseJSON, JSONObject returnJSON) {
        try {
            JSONObject dataJSON = responseJSON.getJSONObject("response").getJSONObject("VIEWDATA").getJSONObject("DATA");
            returnJSON.put("GRAPH_DATA", dataJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each Collectors row becomes an element with CLIENT_VALUE set to HOSTNAME and both
     * SERVER_VALUE and ELEMENT_ID set to CID. For example, with two collectors and includeAll
     * true, ELEMENTS has three entries, the first being the select-all entry with -1. Any
     * exception is logged and whatever retJson holds so far is returned.
     */
    public static JSONObject getChildComponents(boolean includeAll, ADSResourceBundle rb){
        JSONObject retJson = new JSONObject();
        JSONArray jarr = new JSONArray();
        try{
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Collectors"));
            selectQuery.addSelectColumn(Column.getColumn("Collectors", "*"));
            DataObject dao = CommonUtil.getPersistenceLite().get(selectQuery);
            if(!dao.isEmpty()) {
                if(includeAll) {
                    JSONObject json = new JSONObject();
                    json.put("CLIENT_VALUE", rb.getString("ListHosts.SelectAll"));
                    json.put("SERVER_VALUE", -1l);
                    jarr.put(json);
                }
                Iterator<Row> iter = dao.getRows("Collectors");
                while (iter.hasNext()) {
                    Row row = iter.next();
                    JSONObject json = new JSONObject();
                    json.put("CLIENT_VALUE", row.get("HOSTNAME"));
                    json.put("SERVER_VALUE", row.get("CID"));
                    json.put("ELEMENT_ID", row.get("CID"));
                    jarr.put(json);
                }
            }
            retJson.put("ELEMENTS", jarr);
            // The list can be empty only when the table has no rows, because the select-all entry
            // is added inside the non-empty branch. In that case the client gets error code 8 with
            // an already translated message.
            if (jarr.length() == 0) {
                JSONObject error = new JSONObject();
                error.put("ERROR_CODE", 8);
                error.put("STATUS_MESSAGE", rb.getString("ela.deviceManagement.statusmsg.no_managed_server_added"));
                error.put("SHOW_TROUBLESHOOTING_TIPS", true);
                error.put("SEVERITY", "ERROR");
                error.put("I18N_RESOLVED", true);
                retJson.put("ERROR", error);
            }
            // With includeAll the select-all entry comes first, so -1 is selected either way.
            // Otherwise the first collector's CID is preselected, and -1 means no collector
            // exists.
            if (!includeAll && jarr.length() > 0) {
                retJson.put("SELECTED_COMPONENT", jarr.getJSONObject(0).get("SERVER_VALUE"));
            } else {
                retJson.put("SELECTED_COMPONENT", -1l);
            }
        } catch (Exception e) {
            LOGGER.warning("Exception occurred while getting child components details. Exception - " + e.getMessage());
        }
        return retJson;
    }
}
