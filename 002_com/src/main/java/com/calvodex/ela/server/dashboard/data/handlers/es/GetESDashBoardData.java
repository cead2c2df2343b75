/*
 * Serves dashboard widgets from report data: getRequestJson builds the request from a stored
 * dashboard query row, and getData turns that request into a client report that the count, graph
 * and table methods reshape. getCountJson derives a count and, when comparison is on, a second
 * count with change figures. getGraphData sums each report row into one chart point and hands the
 * result to HighChartsDataHandler. One shared instance is created lazily, and the protected
 * constructor and overridable getData let a subclass swap the data source while keeping the
 * shaping logic.
 */
package com.calvodex.ela.server.dashboard.data.handlers.es;

import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.dashboard.DashboardUtils;
import com.calvodex.ela.server.dashboard.data.GetDashboardData;
import com.calvodex.ela.server.dashboard.highcharts.HighChartsDataHandler;
import com.calvodex.ela.server.reports.export.jasper.SubReportHandler;
import com.calvodex.ela.server.reports.utils.ReportsUtil;
import com.calvodex.ela.server.reports.views.ReportView;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetESDashBoardData implements GetDashboardData {
    private static GetESDashBoardData instance = null;

    /**
     * Creates the instance on the first call and returns the same one afterwards; the subclass
     * keeps its own separate instance field.
     */
    public static GetESDashBoardData getInstance() {
        if (instance == null) {
            instance = new GetESDashBoardData();
        }
        return instance;
    }

    protected GetESDashBoardData() {
    }

    /**
     * Reads HITS from whatever getData returns, so each call builds the data again.
     */
    @Override
    public Long getCount(JSONObject jsonObject, Long queryId) throws JSONException {
        return getData(jsonObject).getLong("HITS");
    }

    @Override
    public JSONObject getCountJson(JSONObject jsonObject, Long queryId) throws Exception {
        JSONObject data = getData(jsonObject);
        // A MULTI_REPORT result is returned as is, without COUNT or comparison fields.
        int reportType = data.getInt("REPORT_TYPE");
        if (reportType == ReportView.MULTI_REPORT) {
            return data;
        }
        JSONObject countJson = new JSONObject();
        boolean isComparisonEnabled = jsonObject.optBoolean("COMPARISON_AVAILABLE", false);
        // Reuses HITS already on the request when the request's QUERY_ID equals queryId, which
        // saves a further getData call; otherwise the count is fetched again.
        Long count = jsonObject.has("HITS") && jsonObject.get("QUERY_ID").equals(queryId) ? jsonObject.getLong("HITS") : getCount(jsonObject, queryId).longValue();
        if (isComparisonEnabled) {
            // The old count and the DATE bounds shown below are both read from the request after
            // this call, so they follow whatever criteria it appends.
            DashboardUtils.appendModifiedTimeCriteria(jsonObject);
            Long oldCount = getCount(jsonObject, queryId);
            // A negative old count leaves only COUNT in the result.
            if (oldCount >= 0L) {
                countJson.put("COMPARISON_REPORT_ENABLED", Boolean.TRUE);
                countJson.put("OLD_VALUE", oldCount);
                countJson.put("HAS_INCREASED", count.longValue() >= oldCount.longValue());
                Format format = new DecimalFormat("0.00");
                // When both counts are zero the result is "0.00". When only the old count is zero
                // the result is null. Otherwise the change is taken relative to the old count:
                // count 150 and old 100 give "50.00", and count 80 and old 100 give "-20.00", with
                // VALUE_CHANGE 20 and HAS_INCREASED false.
                countJson.put("PERCENTAGE_CHANGE", count.longValue() == 0L && oldCount.longValue() == 0L ? format.format(Integer.valueOf(0)) : oldCount.longValue() == 0L ? null : format.format((count.longValue() - oldCount.longValue()) * 100.0 / oldCount.longValue()));
                countJson.put("VALUE_CHANGE", Math.abs(count.longValue() - oldCount.longValue()));
                SimpleDateFormat displayFormat = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
                Date date = new Date(jsonObject.getJSONObject("DATE").getLong("startDate"));
                countJson.put("COMPARISON_START_TIME", displayFormat.format(date));
                date = new Date(jsonObject.getJSONObject("DATE").getLong("endDate"));
                countJson.put("COMPARISON_END_TIME", displayFormat.format(date));
            }
        }
        countJson.put("COUNT", count);
        return countJson;
    }

    /**
     * Throws a JSONException carrying the cause when building the report throws ParseException or
     * DataAccessException.
     * REPORT_TYPE is added to the client report so callers can branch on it.
     */
    protected JSONObject getData(JSONObject jsonObject) throws JSONException {
        try {
            // The report handler is bound to the request's user, its time zone and the current
            // session id. The dashboard-header flag is set before getClientReport so that the
            // report is produced with it.
            SubReportHandler sbh = ReportsUtil.getReportHandler(jsonObject.getLong("USER_ID"), (TimeZone) jsonObject.get("TIME_ZONE"), jsonObject, false, String.valueOf(AuthUtil.getUserCredential().getSessionId()));
            sbh.setDashboardHeaderWidget(true);
            return sbh.getClientReport().put("REPORT_TYPE", sbh.getReportType());
        } catch (ParseException | DataAccessException e) {
            e.printStackTrace();
            JSONException je = new JSONException(String.valueOf(e.getMessage()));
            je.initCause(e);
            throw je;
        }
    }

    @Override
    public JSONObject getGraphData(JSONObject jsonObject) throws JSONException {
        JSONObject data = getData(jsonObject);
        JSONArray columns = data.getJSONArray("COLUMN");
        JSONArray rows = data.getJSONArray("ROWS");
        JSONArray seriesData = new JSONArray();
        JSONArray categories = new JSONArray();
        String x = columns.getString(0);
        String y;
        // For a MATRIX report the Y label is the fixed "Count" rather than the second column name.
        if(data.has("REPORT_TYPE") && data.getInt("REPORT_TYPE") == ReportView.MATRIX){
            y = "Count"; //No I18N
        } else {
            y = columns.getString(1);
        }
        List columnList = JSONUtil.toList(columns);
        JSONArray modifiedColumnProps = new JSONArray();
        JSONObject columnProps = data.optJSONObject("COLUMN_PROPS");
        JSONArray colorFromDB = columnProps != null ? columnProps.optJSONArray("COLOR") : null;
        JSONArray showInLegendValues = columnProps != null ? columnProps.optJSONArray("SHOW_IN_LEGEND") : null;
        JSONArray showInChartValues = columnProps != null ? columnProps.optJSONArray("SHOW_IN_CHART") : null;
        for (int i = 0; i < rows.length(); i++) {
            JSONArray row = rows.getJSONArray(i);
            String category = (String) row.getJSONObject(0).get("VALUE");
            // The category is looked up among the column names, first exactly and then ignoring
            // case. A case-insensitive hit rewrites both the row's VALUE and the category to the
            // column's own spelling, e.g. "errors" becomes "Errors".
            int index = columnList.indexOf(category);
            if(index < 0) {
                for (int k = 0; k < columnList.size(); k++) {
                    if(((String) columnList.get(k)).equalsIgnoreCase(category)) {
                        index = k;
                        row.getJSONObject(0).put("VALUE", columnList.get(k));
                        category = (String) columnList.get(k);
                        break;
                    }
                }
            }
            // Property arrays are read at index - 1, one position behind the column list. A row is
            // dropped entirely when its SHOW_IN_CHART entry is false. Each kept row adds one
            // category and one props entry, in the same order.
            if (showInChartValues == null || showInChartValues.getBoolean(index - 1)) {
                categories.put(ProductBundle.getInstance().getString(category));
                JSONObject columnProp = new JSONObject();
                if (colorFromDB != null) {
                    columnProp.put("COLOR", colorFromDB.get(index-1));
                }
                if (showInLegendValues != null) {
                    columnProp.put("SHOW_IN_LEGEND", showInLegendValues.get(index-1));
                }
                modifiedColumnProps.put(columnProp);
                Long value = 0L;
                // Sums every cell after the first whose VALUE is an Integer or a Long and ignores
                // other types; e.g. cells 3, 4L and "n/a" give y = 7.
                for (int j = 1; j < row.length(); j++) {

                    if (row.getJSONObject(j).get("VALUE") instanceof Integer) {
                        value += Long.valueOf((Integer) row.getJSONObject(j).get("VALUE"));
                    }
                    else if (row.getJSONObject(j).get("VALUE") instanceof Long) {
                        value += (Long) row.getJSONObject(j).get("VALUE");
                    }

                }
                seriesData.put(new JSONObject().put("name",category).put("y", value));
            }
        }

        JSONObject series = new JSONObject();
        series.put("data", seriesData);
        // The chart fields are written onto the caller's request object itself, replacing any
        // REPORT_TYPE there with "SUMMARY", before that object is converted.
        jsonObject.put("XCOLUMN", x);
        jsonObject.put("XLABEL", x);
        jsonObject.put("YCOLUMN", y);
        jsonObject.put("YLABEL", y);
        jsonObject.put("REPORT_TYPE", "SUMMARY");
        jsonObject.put("SERIESDATA", series);
        jsonObject.put("CATEGORIES", categories);
        jsonObject.put("COLUMN_PROPS", modifiedColumnProps);
        return HighChartsDataHandler.convertToHighChartsFormat(jsonObject);
    }

    @Override
    public JSONObject getTableData(JSONObject jsonObject) throws Exception {
        return getData(jsonObject);
    }
    
    @Override
    public JSONObject getRequestJson(JSONObject jsonObject, DataObject dataObject, Row queryRow) throws Exception {
        // Only the DashBoardESQueries row linked to queryRow is read, for its view id and report
        // id.
        Row esQueryRow = dataObject.getRow("DashBoardESQueries", queryRow);
        Object viewId = esQueryRow.get("VIEW_ID");
        Long reportId = (Long) esQueryRow.get("REPORT_ID");
        JSONObject date = new JSONObject();
        date.put("startDate", jsonObject.get("startDate"));
        date.put("endDate", jsonObject.get("endDate"));
        // opt yields null when DateTimeFilter is absent, and org.json's put then leaves the key
        // out.
        date.put("DateTimeFilter", jsonObject.opt("DateTimeFilter"));
        JSONObject request = new JSONObject();
        request.put("DATE", date);
        // Devices are resolved for the report and the request's ALLOWED_GROUPS, which is passed as
        // null when absent.
        JSONObject hostDetailsJson = ReportsUtil.getReportDevices(reportId, (Set) jsonObject.opt("ALLOWED_GROUPS"));
        request.put("DEVICES", hostDetailsJson);
        request.put("VIEWID", viewId);
        request.put("REPORTID", reportId);
        // USER_ID, TIME_ZONE and DATE are the fields that getData and getCountJson later read from
        // this request.
        request.put("USER_ID", jsonObject.get("USER_ID"));
        request.put("TIME_ZONE", jsonObject.get("TIME_ZONE"));
        return request;
    }
}
