/*
 * Serves dashboard widgets from the relational database. Each call looks up the handler for a
 * query id through QueryContainer and lets it build a query and add criteria from the request. It
 * then either counts the rows or loads them and hands them back to the handler to shape into JSON,
 * which the graph and table methods reformat. The request JSON is shared state: getData writes
 * HITS into it, and getGraphData and getTableData read their column names and labels from it.
 */
package com.calvodex.ela.server.dashboard.data.handlers.db;

import com.adventnet.ds.query.Query;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.util.DBUtil;
import com.calvodex.ela.server.dashboard.DashboardUtils;
import com.calvodex.ela.server.dashboard.data.GetDashboardData;
import com.calvodex.ela.server.dashboard.data.handlers.BaseHandler;
import com.calvodex.ela.server.dashboard.data.handlers.db.query.QueryContainer;
import com.calvodex.ela.server.dashboard.highcharts.HighChartsDataHandler;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDBDashBoardData implements GetDashboardData {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static GetDBDashBoardData instance = null;

    private GetDBDashBoardData(){}

    public static GetDBDashBoardData getInstance(){
        if (instance == null){
            instance = new GetDBDashBoardData();
        }
        return instance;
    }

    /**
     * A SelectQuery is counted with DBUtil.getTotalCount without loading rows. Any other Query
     * loads the full result instead. That fallback uses the same handler and query built from the
     * queryId argument.
     */
    @Override
    public Long getCount(JSONObject requestJson, Long queryId) throws Exception {

        BaseHandler queryHandler = QueryContainer.getInstance(queryId);
        Query query = queryHandler.getDefaultQuery();
        // The shown handlers build a new query on each getDefaultQuery call, so criteria never
        // pile up across requests.
        queryHandler.appendAllCriteria(query, requestJson);

        if (query instanceof SelectQuery) {
            return DBUtil.getTotalCount((SelectQuery) query);
        }

        LinkedList<HashMap<Object, Object>> table = new LinkedList<>();
        queryHandler.loadResult(query, table);
        return Long.valueOf(table.size());
    }

    @Override
    public JSONObject getCountJson(JSONObject requestJson, Long queryId) throws Exception {

        JSONObject countJson = new JSONObject();

        boolean isComparisonEnabled = requestJson.optBoolean("COMPARISON_AVAILABLE", false);
        // A stored HITS value is reused only when the request's QUERY_ID equals this queryId;
        // otherwise the database is counted again.
        Long count = requestJson.has("HITS") && requestJson.get("QUERY_ID").equals(queryId) ? requestJson.getLong("HITS") : getCount(requestJson, queryId).longValue();
        if(isComparisonEnabled) {
            // This edits the request before the second count, so that count and the date reads
            // below use whatever values it leaves there.
            DashboardUtils.appendModifiedTimeCriteria(requestJson);
            Long oldCount = getCount(requestJson, queryId);
            if(oldCount>=0) {
                countJson.put("COMPARISON_REPORT_ENABLED", Boolean.TRUE);
                countJson.put("OLD_VALUE", oldCount);
                countJson.put("HAS_INCREASED", count >= oldCount);
                Format percentFormatter = new DecimalFormat("0.00");
                // Example: count 150 and oldCount 100 give 50 * 100 / 100 = "50.00"; both zero
                // give "0.00"; oldCount 0 with a non-zero count yields null, which org.json's put
                // treats as removing the key.
                countJson.put("PERCENTAGE_CHANGE", ((count == 0L && oldCount == 0L) ? percentFormatter.format(0) : ((oldCount == 0L) ? null : percentFormatter.format(((double) (count - oldCount) * 100) / oldCount))));
                // Count 80 against 100 stores 20 here; the direction is only in HAS_INCREASED.
                countJson.put("VALUE_CHANGE", Math.abs(count - oldCount));
                SimpleDateFormat sdf = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
                // Bounds come from a nested DATE object when present, else from the top level, as
                // epoch milliseconds.
                JSONObject dateJson = requestJson.has("DATE")?requestJson.getJSONObject("DATE"):requestJson;
                Date censusDate = new Date(dateJson.getLong("startDate"));
                countJson.put("COMPARISON_START_TIME", sdf.format(censusDate));
                censusDate = new Date(dateJson.getLong("endDate"));
                countJson.put("COMPARISON_END_TIME", sdf.format(censusDate));
            }
        }
        countJson.put("COUNT", count);
        return countJson;
    }

    private JSONArray getData(JSONObject requestJson) throws Exception {
        Long queryId = requestJson.getLong("QUERY_ID");
        BaseHandler queryHandler = QueryContainer.getInstance(queryId);
        LinkedList<HashMap<Object, Object>> table = getResult(requestJson);
        // HITS holds the raw row count before the handler reshapes the rows; getTableData later
        // copies it into its output.
        requestJson.put("HITS",table.size());
        return queryHandler.getData(requestJson, table);
    }

    @Override
    public JSONObject getGraphData(JSONObject requestJson) throws Exception {

        // Set before loading so the handler shapes the rows as a summary.
        requestJson.put("REPORT_TYPE", "SUMMARY");
        JSONArray resultArray = getData(requestJson);

        JSONArray seriesData = new JSONArray();

        JSONArray categories = new JSONArray();

        String xColumn = requestJson.getString("XCOLUMN");
        String yColumn = requestJson.getString("YCOLUMN");

        for (int i = 0; i < resultArray.length(); i++) {

            // Each row gives its XCOLUMN value as both category and point name and its YCOLUMN
            // value as y, keeping categories and points aligned.
            categories.put(resultArray.getJSONObject(i).get(xColumn));

            JSONObject temp = new JSONObject();
            temp.put("name", resultArray.getJSONObject(i).get(xColumn));
            temp.put("y", resultArray.getJSONObject(i).get(yColumn));
            seriesData.put(temp);
        }

        JSONObject series = new JSONObject();
        series.put("data", seriesData);

        // The converter reads its input from the request, so these keys must be set first.
        requestJson.put("SERIESDATA", series);
        requestJson.put("CATEGORIES", categories);

        return HighChartsDataHandler.convertToHighChartsFormat(requestJson);

    }

    @Override
    public JSONObject getTableData(JSONObject requestJson) throws Exception {

        JSONArray resultArray = getData(requestJson);
        String xColumn = requestJson.getString("XCOLUMN");
        String yColumn = requestJson.getString("YCOLUMN");

        // XLABEL and YLABEL are resource keys; the resolved x label is also the KEY of each row's
        // first cell.
        String xLabel = ProductBundle.getInstance().getString(requestJson.getString("XLABEL"));
        String yLabel = ProductBundle.getInstance().getString(requestJson.getString("YLABEL"));
        JSONArray columns = new JSONArray().put(xLabel).put(yLabel);

        JSONArray rows = new JSONArray();
        for(int i=0; i<resultArray.length(); i++) {

            JSONObject temp = resultArray.getJSONObject(i);
            JSONArray row = new JSONArray();

            JSONObject col = new JSONObject();
            col.put("FIELD", xColumn);
            col.put("KEY", xLabel);
            col.put("VALUE", temp.get(xColumn));
            row.put(col);

            // The second cell holds only the y value.
            col = new JSONObject();
            col.put("VALUE",temp.get(yColumn));
            row.put(col);

            rows.put(row);
        }

        JSONObject data = new JSONObject();
        data.put("HITS",requestJson.get("HITS"));
        data.put("COLUMN", columns);
        data.put("ROWS", rows);

        return new JSONObject().put("DATA", data);
    }

    @Override
    public JSONObject getRequestJson(JSONObject userJson, DataObject chartInstance, Row chartRow) throws Exception {
        // No preparation is needed for database queries, so the data object and row are ignored.
        return userJson;
    }

    private LinkedList<HashMap<Object, Object>> getResult(JSONObject requestJson) throws Exception {

        LinkedList<HashMap<Object, Object>> table = new LinkedList<>();

        Long queryId = requestJson.getLong("QUERY_ID");

        BaseHandler queryHandler = QueryContainer.getInstance(queryId);

        Query query = queryHandler.getDefaultQuery();

        queryHandler.appendAllCriteria(query, requestJson);

        queryHandler.loadResult(query, table);

        return table;
    }
}
