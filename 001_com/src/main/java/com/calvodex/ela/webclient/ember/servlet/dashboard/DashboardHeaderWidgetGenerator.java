package com.calvodex.ela.webclient.ember.servlet.dashboard;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;
import com.calvodex.ads.fw.layout.ComponentGenerator;
import com.calvodex.ela.server.dashboard.DashboardUtils;
import com.calvodex.ela.server.dashboard.DashboardWidgetsCache;
import com.calvodex.ela.server.dashboard.data.GetDashboardData;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Component Generator for Summary header widgets in Dashboard.<br><br>
 * Provides the list of header data, graph data, dynamic icon and Click to action data for the
 * respective summary header widget.<br><br>
 * @see ComponentGenerator
 *
 */
public class DashboardHeaderWidgetGenerator implements ComponentGenerator {

    /**
     * Returns DashboardHeaderWidgetData JSON Object required for rendering the Summary header widget
     *
     * @param component     JSON Object containing the Id of the widget
     * @param resources     Resource Bundles for the component
     * @return              DashboardHeaderWidgetData JSON Object
     */
    @Override
    public JSONObject generate(JSONObject component, ADSResourceBundle... resources) throws Exception {
        JSONObject jsonObject = new JSONObject();
        // Order matters. getGraphData stores HITS and QUERY_ID on the component, and getIconData
        // and getCount reuse them instead of running the same query again.
        getGraphData(component, jsonObject);
        getIconData(component, jsonObject);
        getCount(component, jsonObject);
        jsonObject.put("responseType", "JSON");
        return jsonObject;
    }

    /**
     * Populates the graph JSON object for plotting the Graph in summary header widget
     *
     * @param component     JSON Object containing the Id of the widget
     * @param jsonObject    Unpopulated graph JSON
     * @throws Exception
     */
    private static void getGraphData(JSONObject component, JSONObject jsonObject) throws Exception {
        // Relies on the HEADER_WIDGET_ID that DashboardHeaderWidgetDataProvider put on the
        // component.
        DataObject headerWidget = DashboardWidgetsCache.getHeaderDetails((Long) component.get("HEADER_WIDGET_ID"));
        if (headerWidget.containsTable("DashboardHeaderWidgetGraphs")) {
            Row graphRow = headerWidget.getRow("DashboardHeaderWidgetGraphs");
            Long queryId = (Long) graphRow.get("QUERY_ID");
            DataObject queries = PersistenceDBUtil.getPersistence().get(DashboardUtils.getQueryDetailsSelectQuery(queryId));
            Row queryRow = queries.getRow("DashBoardQueries");
            int sqlType = (int) queryRow.get("SQL_TYPE");
            JSONObject jsonQuery = GetDashboardData.getInstance(sqlType).getRequestJson(component, queries, queryRow);
            // Graph row columns overwrite request JSON keys of the same name.
            for (Object column : graphRow.getColumns()) {
                jsonQuery.put((String) column, graphRow.get((String) column));
            }
            jsonQuery.put("SQL_TYPE", sqlType);
            jsonQuery.put("CHART_COLOR", jsonQuery.get("GRAPH_COLOUR"));
            jsonQuery.put("IS_SUMMARY_WIDGET", true);
            jsonQuery.put("SHOW_LEGEND",graphRow.get("SHOW_LEGEND"));
            jsonObject.put("GRAPH_DATA", GetDashboardData.getInstance(sqlType).getGraphData(jsonQuery));
            // If the graph data has no HITS, opt gives null and put removes the key, so later
            // has("HITS") checks are false.
            component.put("HITS", jsonObject.getJSONObject("GRAPH_DATA").opt("HITS") );
            component.put("QUERY_ID", queryId);
        }
    }

    /**
     * Populates the Icon and error message for the widget
     *
     * @param component     JSON object containing the Id of the widget
     * @param jsonObject    Unpopulated Icon JSON
     * @throws Exception
     */
    private static void getIconData(JSONObject component, JSONObject jsonObject) throws Exception {
        DataObject headerWidget = DashboardWidgetsCache.getHeaderDetails((Long) component.get("HEADER_WIDGET_ID"));
        if (headerWidget.containsTable("DashboardHeaderWidgetDynamicIcons")) {
            ProductBundle rb = ProductBundle.getInstance();
            // Rows are sorted by PRIORITY so the non-default icons below are visited in priority
            // order.
            headerWidget.sortRows("DashboardHeaderWidgetDynamicIcons", new SortColumn[]{new SortColumn(Column.getColumn("DashboardHeaderWidgetDynamicIcons", "PRIORITY"), true)});
            Iterator<?> icons = headerWidget.getRows("DashboardHeaderWidgetDynamicIcons", new Criteria(Column.getColumn("DashboardHeaderWidgetDynamicIcons", "IS_DEFAULT"), false, QueryConstants.EQUAL));
            // The IS_DEFAULT row supplies the fallback icon, message and class used when no other
            // icon wins.
            Row defaultIconRow = headerWidget.getRow("DashboardHeaderWidgetDynamicIcons", new Criteria(Column.getColumn("DashboardHeaderWidgetDynamicIcons", "IS_DEFAULT"), true, QueryConstants.EQUAL));
            String icon = (String) defaultIconRow.get("ICON_CLASS");
            String errorMessage = (String) defaultIconRow.get("MESSAGE_FORMATER");
            String messageType = (String) defaultIconRow.get("ERROR_CLASS");
            JSONObject jsonQuery;
            DataObject queries;
            Long queryId = (Long) defaultIconRow.get("QUERY_ID");
            // Stays null unless a non-default icon wins, which leaves the message null.
            Long errorCount = null;
            if (queryId != null) {
                queries = PersistenceDBUtil.getPersistenceLite().get(DashboardUtils.getQueryDetailsSelectQuery(queryId));
                Row queryRow = queries.getRow("DashBoardQueries");
                int sqlType = (int) queryRow.get("SQL_TYPE");
                jsonQuery = GetDashboardData.getInstance(sqlType).getRequestJson(component, queries, queryRow);
                jsonQuery.put("SQL_TYPE", sqlType);
                // The graph's HITS are reused only when this icon runs the same query as the
                // graph.
                Long defaultCount = component.has("HITS") && component.get("QUERY_ID").equals(queryId) ? component.getLong("HITS") : GetDashboardData.getInstance(sqlType).getCount(jsonQuery, queryId).longValue();
                // The first non-default icon (by priority) whose count is non-zero and differs from the default count wins
                while (icons.hasNext()) {
                    // The variable now holds the candidate row, so the fields read after the loop
                    // come from the winner.
                    defaultIconRow = (Row) icons.next();
                    queryId = (Long) defaultIconRow.get("QUERY_ID");
                    queries = PersistenceDBUtil.getPersistenceLite().get(DashboardUtils.getQueryDetailsSelectQuery(queryId));
                    Row queryRow1 = queries.getRow("DashBoardQueries");
                    int sqlType1 = (int) queryRow1.get("SQL_TYPE");
                    jsonQuery = GetDashboardData.getInstance(sqlType1).getRequestJson(component, queries, queryRow1);
                    Long count = component.has("HITS") && component.get("QUERY_ID").equals(queryId) ? component.getLong("HITS") : GetDashboardData.getInstance(sqlType1).getCount(jsonQuery, queryId).longValue();
                    if (count != 0L && !count.equals(defaultCount)) {
                        icon = (String) defaultIconRow.get("ICON_CLASS");
                        errorMessage = (String) defaultIconRow.get("MESSAGE_FORMATER");
                        messageType = (String) defaultIconRow.get("ERROR_CLASS");
                        // For example, a default count of 50 and a candidate count of 20 give an
                        // errorCount of 30.
                        errorCount = (defaultCount - count);
                        break;
                    }
                }
            }
            String message = null;
            if (errorMessage != null && errorCount != null) {
                // In MESSAGE_FORMATER, "$" marks where the count goes. "$b" yields ["", "b"] and
                // "a$" yields ["a"], because trailing empty parts are dropped. With a count of 30,
                // "a$b" renders as text(a) + " 30 " + text(b).
                String[] messages = errorMessage.split("\\$");
                if (errorMessage.startsWith("$")) {
                    message = errorCount + " " + rb.getString(messages[1].trim());
                } else if (errorMessage.endsWith("$")) {
                    message = rb.getString(messages[0].trim()) + " " + errorCount;
                } else {
                    message = rb.getString(messages[0].trim()) + " " + errorCount + " " + rb.getString(messages[1].trim());
                }
            }
            // When no icon won, ERROR_MESSAGE is null, and org.json omits null keys.
            jsonObject.put("ICON_DATA", new JSONObject().put("ICON_CLASS", icon).put("ERROR_MESSAGE", message).put("ERROR_MSG_CLASS", messageType));
        }
    }

    /**
     * Populates the Header data for the widget
     *
     * @param component     JSON object containing the Id of the widget
     * @param jsonObject    Unpopulated DashboardHeaderWidget JSON
     * @throws Exception
     */
    private static void getCount(JSONObject component, JSONObject jsonObject) throws Exception {
        DataObject headerWidget = DashboardWidgetsCache.getHeaderDetails((Long) component.get("HEADER_WIDGET_ID"));
        if (headerWidget.containsTable("DashboardHeaderWidgetData")) {
            Row count = headerWidget.getRow("DashboardHeaderWidgetData");
            Long queryId = (Long) count.get("QUERY_ID");
            DataObject queries = PersistenceDBUtil.getPersistenceLite().get(DashboardUtils.getQueryDetailsSelectQuery(queryId));
            Row queryRow = queries.getRow("DashBoardQueries");
            int sqlType = (int) queryRow.get("SQL_TYPE");
            JSONObject jsonQuery = GetDashboardData.getInstance(sqlType).getRequestJson(component, queries, queryRow);
            jsonQuery.put("COMPARISON_AVAILABLE", count.get("COMPARISON_AVAILABLE"));
            jsonQuery.put("COMPARISON_RANGE", count.get("COMPARISON_RANGE"));
            jsonQuery.put("SQL_TYPE", sqlType);
            // HITS may be absent, so the count query can reuse the graph's hits.
            jsonQuery.put("HITS", component.opt("HITS"));
            jsonObject.put("COUNT", getCountJson(jsonQuery, queryId));
            jsonObject.put("REDIRECT_LINK", count.get("REDIRECT_LINK"));
            jsonObject.put("REDIRECT_LINK_TEXT", ProductBundle.getInstance().getString((String) count.get("REDIRECT_LINK_TEXT")));
        }
    }

    /**
     * Returns the JSONObject with the count abbreviated (K / M) for summary header widget
     *
     * @param jsonQuery     JSON Object containing the details about the summary header widget
     * @param queryId       Query Id for the operation
     * @return              Query details JSON Object
     * @throws Exception
     */
    private static JSONObject getCountJson(JSONObject jsonQuery, Long queryId) throws Exception {
        int sqlType = jsonQuery.getInt("SQL_TYPE");
        JSONObject countJson = GetDashboardData.getInstance(sqlType).getCountJson(jsonQuery, queryId);
        int reportType = countJson.optInt("REPORT_TYPE", -1);
        // For report type 4, the count sits in the VALUE of the second cell of the first row. That
        // inner object is returned instead of countJson.
        if (reportType == 4) {
            JSONArray rows = countJson.getJSONArray("ROWS");
            JSONArray row = rows.getJSONArray(0);
            JSONObject returnJson = row.getJSONObject(1).getJSONObject("VALUE");
            long count = returnJson.optLong("COUNT");
            // Values above 100,000 become K strings and values above 100,000,000 become M strings,
            // both by integer division. For example, 250,999 gives "250K" and 150,000,000 gives
            // "150M". Values up to 100,000 stay numbers.
            returnJson.put("COUNT", count > 100000 ? count > 100000000 ? count / 1000000 + "M" : (count / 1000) + "K" : count);// NO I18N
            return returnJson;
        }
        long count = countJson.getLong("COUNT");
        // Uses the same K / M thresholds as above. COUNT is therefore a number for values up to
        // 100,000 and a string above.
        countJson.put("COUNT", count > 100000 ? count > 100000000 ? count / 1000000 + "M" : (count / 1000) + "K" : count);// NO I18N
        return countJson;
    }
}
