/*
 * Builds the JSON response for one report-backed dashboard widget. generate reads ids from the
 * incoming widget JSON and decides whether the widget renders as a chart. It gathers date and
 * device filters into a request and returns an error-handler component early when the report has
 * no devices. Otherwise it builds a SubReportHandler for the user and picks the client component
 * name. It then reflectively calls the private handler the module names. Each handler sets a
 * numeric report type on the handler before fetching the client report, writes its results back
 * into the incoming jsonObject, and returns that object or its chart conversion.
 */
package com.calvodex.ela.webclient.ember.servlet.dashboard;

import com.adventnet.authentication.util.AuthUtil;
import com.calvodex.ads.fw.common.i18n.ADSResourceBundle;
import com.calvodex.ads.fw.layout.ComponentGenerator;
import com.calvodex.ads.fw.layout.ContainerOptions;
import com.calvodex.ela.server.dashboard.DashboardWidgetsCache;
import com.calvodex.ela.server.dashboard.constants.DashboardModules;
import com.calvodex.ela.server.dashboard.highcharts.HighChartsDataHandler;
import com.calvodex.ela.server.reports.export.jasper.SubReportHandler;
import com.calvodex.ela.server.reports.utils.ReportsFieldHandler;
import com.calvodex.ela.server.reports.utils.ReportsUtil;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The private handlers keep the parameter list (SubReportHandler, JSONObject) because generate
 * asks the module for a method with exactly those parameter types; a handler with other parameters
 * would not be matched and the widget's DATA would be null.
 */
public class DashboardReportGenerator implements ComponentGenerator {

    @Override
    public JSONObject generate(JSONObject jsonObject, ADSResourceBundle... adsResourceBundles) throws Exception {
        JSONObject responseJson = new JSONObject();
        // MODULE_ID, REPORT_ID and COMP_ID are read with getLong, so a missing key throws
        // JSONException. VIEW_ID is optional: when absent it is null, but when present it must
        // already be stored as a Long for the cast to succeed.
        Long moduleId = jsonObject.getLong("MODULE_ID");
        DashboardModules module = DashboardModules.getModule(moduleId);
        Long reportId = jsonObject.getLong("REPORT_ID");
        Long componentId = jsonObject.getLong("COMP_ID");
        Long viewId = (Long) jsonObject.opt("VIEW_ID");
        JSONObject request = new JSONObject();
        request.put("VIEWID", viewId);
        request.put("REPORTID", reportId);
        // With no view the field count is 0, so a summary module without a view keeps the widget's
        // own chart or table choice.
        int fieldSize = viewId == null ? 0 : ReportsFieldHandler.getFieldsForViewID(viewId).size();
        boolean isGraph = jsonObject.getString("WIDGET_TYPE") != null && jsonObject.getString("WIDGET_TYPE").equals("chart");
        // The module overrides the widget type. For example, a summary report whose view has 3
        // fields is forced to a table. Table and matrix-summary modules are always tables, the
        // multi-report graph module is always a chart, and any other module keeps the widget type.
        if ((module.equals(DashboardModules.REPORTS_SUMMARY) && fieldSize > 1) || module.equals(DashboardModules.DASHBOARD_TABLE) || module.equals(DashboardModules.DASHBOARD_MATRIX_SUMMARY)) {
            isGraph = false;
        } else if (module.equals(DashboardModules.DASHBOARD_MULTI_REPORT_GRAPH)) {
            isGraph = true;
        }
        // Stored on the input so the handlers can read the decision through optBoolean("ISGRAPH").
        jsonObject.put("ISGRAPH", isGraph);
        JSONObject date = new JSONObject();
        // startDate and endDate are read with get, so either one missing throws; DateTimeFilter is
        // optional and may be absent.
        date.put("startDate", jsonObject.get("startDate"));
        date.put("endDate", jsonObject.get("endDate"));
        date.put("DateTimeFilter", jsonObject.opt("DateTimeFilter"));
        request.put("DATE", date); //dashboard related date fields
        JSONObject hostDetailsJson = ReportsUtil.getReportDevices(reportId, (Set)jsonObject.opt("ALLOWED_GROUPS"));
        request.put("DEVICES", hostDetailsJson);
        // An empty deviceDisplayText array means nothing to show; the error component is returned
        // before any report handler is built, and DATA carries the device details for display.
        if(hostDetailsJson.getJSONArray("deviceDisplayText").length()==0){
            responseJson.put("DATA", new JSONObject().put("DEVICE_NOT_AVAILABLE", true).put("DEVICES",hostDetailsJson));
            responseJson.put("NAME", "dashboard/reports-error-handler");
            responseJson.put("responseType", "JSON");
            return responseJson;
        }
        // The handler is tied to the requesting user, that user's time zone and the current
        // session id, so the same widget can yield different data per user.
        SubReportHandler sbh = ReportsUtil.getReportHandler(jsonObject.getLong("USER_ID"), (TimeZone) jsonObject.get("TIME_ZONE"), request, false, String.valueOf(AuthUtil.getUserCredential().getSessionId()));
        // Charts always use the generic chart component. Tables use the component name cached for
        // this component id, falling back to the module's default when none is cached.
        responseJson.put("NAME", isGraph ? "chart-component" : DashboardWidgetsCache.getClientComponentName(componentId) != null ? DashboardWidgetsCache.getClientComponentName(componentId) : module.getDefaultClientComponentName());
        responseJson.put("responseType", "JSON");
        // The module names one of the private handlers below; it is looked up by reflection
        Method handlerMethod = module.getReportModuleTypeHandlerMethod(this.getClass(),new Class[]{SubReportHandler.class,JSONObject.class});
        // Without a matching handler DATA is null. Otherwise the handler's result is tagged with
        // REPORT_ID, and any exception the handler throws reaches the caller wrapped in
        // InvocationTargetException.
        responseJson.put("DATA", handlerMethod!=null ? ((JSONObject) handlerMethod.invoke(DashboardReportGenerator.this, sbh, jsonObject)).put("REPORT_ID",reportId) : null);
        return responseJson;
    }

    /**
     * Summary chart: report type 2. The chart settings come from whichever key the container's
     * TYPE object yields first from keys().
     */
    private JSONObject summaryChartTypeHandler(SubReportHandler sbh, JSONObject jsonObject) throws JSONException {
        Long containerId = jsonObject.getLong("containerId");
        sbh.setType(2);
        JSONObject data = sbh.getClientReport();
        JSONObject conOptions = new ContainerOptions().getDataModel(containerId);
        Object priority = conOptions.getJSONObject("TYPE").keys().next();
        JSONObject type = conOptions.getJSONObject("TYPE").getJSONObject((String) priority);

        jsonObject.put("IS_STACKED", type.get("IS_STACKED"));
        jsonObject.put("IS_LOGARITHMIC", type.get("IS_LOGARITHMIC"));
        jsonObject.put("GRAPH_TYPE", type.get("TYPE"));
        jsonObject.put("CHART_COLOR", type.get("CHART_COLOR"));

        JSONArray columns = data.getJSONArray("COLUMN");
        JSONArray rows = data.getJSONArray("ROWS");
        JSONArray seriesData = new JSONArray();
        JSONArray categories = new JSONArray();
        String x = columns.getString(0);
        String y = columns.getString(1);
        // Each row is an array of cells; cell 0 gives the category and cell 1 the value. For
        // example, the row [{VALUE:"srv1"},{VALUE:5}] adds "srv1" to the categories and
        // {name:"srv1", y:5} to the series, so the report must have at least two columns.
        for (int i = 0; i < rows.length(); i++) {
            JSONArray row = rows.getJSONArray(i);
            categories.put(row.getJSONObject(0).get("VALUE"));
            JSONObject temp = new JSONObject();
            temp.put("name", row.getJSONObject(0).get("VALUE"));
            temp.put("y", row.getJSONObject(1).get("VALUE"));
            seriesData.put(temp);
        }
        JSONObject series = new JSONObject();
        series.put("data", seriesData);
        jsonObject.put("XCOLUMN", x);
        jsonObject.put("XLABEL", x);
        jsonObject.put("YCOLUMN", y);
        jsonObject.put("YLABEL", y);
        jsonObject.put("REPORT_TYPE","SUMMARY");
        jsonObject.put("SERIESDATA", series);
        jsonObject.put("CATEGORIES", categories);
        return HighChartsDataHandler.convertToHighChartsFormat(jsonObject);
    }

    /**
     * Matrix chart: report type 3. Colours come per column from the report's COLUMN_PROPS rather
     * than from the container's CHART_COLOR.
     */
    private JSONObject matrixChartTypeHandler(SubReportHandler sbh, JSONObject jsonObject) throws JSONException {
        Long containerId = jsonObject.getLong("containerId");
        sbh.setType(3);
        JSONObject data = sbh.getClientReport();
        JSONObject conOptions = new ContainerOptions().getDataModel(containerId);
        Object priority = conOptions.getJSONObject("TYPE").keys().next();
        JSONObject type = conOptions.getJSONObject("TYPE").getJSONObject((String) priority);

        jsonObject.put("IS_STACKED", type.get("IS_STACKED"));
        jsonObject.put("IS_LOGARITHMIC", type.get("IS_LOGARITHMIC"));
        jsonObject.put("GRAPH_TYPE", type.get("TYPE"));

        JSONArray columns = data.getJSONArray("COLUMN");
        JSONArray rows = data.getJSONArray("ROWS");
        JSONObject columnProps = data.optJSONObject("COLUMN_PROPS");
        JSONArray colors = columnProps!=null ? columnProps.optJSONArray("COLOR") : null;
        // When the report gives no colour list, a fixed palette of 17 colours is used.
        if(colors == null){
            colors=  new JSONArray().put("#0091CC").put("#AA24F1").put("#FFB738").put("#00D0A1").put("#ED3DBB").put("#08AC3F").put("#DB3E45")
                    .put("#A5D8FC").put("#00CCE9").put("#FFA412").put("#816EC2").put("#D300ED").put("#FF49CE").put("#1DCB92").put("#F3C100").put("#8B5158")
                    .put("#484848");
        }
        JSONArray series = new JSONArray();
        JSONObject chartData = new JSONObject();
        String x = columns.getString(0);
        // The Y axis is always labelled COUNT, whatever the matrix columns are called.
        String y = "COUNT";

        // Each column after the first becomes one series, with one value per row. Cell values are
        // strings parsed as int, so a non-numeric cell throws NumberFormatException.
        for(int i=1 ;i<columns.length();i++){
            JSONObject seriesData = new JSONObject();
            seriesData.put("name", columns.get(i));
            JSONArray categoryEntry=new JSONArray();
            for(int j=0; j<rows.length(); j++){
                JSONArray eachCategory = (JSONArray)rows.get(j);
                categoryEntry.put(Integer.parseInt(eachCategory.getJSONObject(i).getString("VALUE")));
            }
            seriesData.put("data",categoryEntry);
            // Series colours cycle through the palette. With 17 colours, the column at i=18 uses
            // index (18-1)%17 = 0, the first colour again. A null palette entry leaves that series
            // without a colour.
            if(colors != null && colors.length() > 0 && !colors.isNull((i - 1)%colors.length())){
                seriesData.put("color", colors.get((i - 1)%colors.length()));
            }
            series.put(seriesData);
            chartData.put((String) columns.get(i),categoryEntry);
        }

        JSONArray categories = new JSONArray();
        // The categories are the first-cell strings of each row, in row order, so they line up
        // with each series' data.
        for(int i=0;i<rows.length();i++){
            categories.put(((JSONObject)((JSONArray) rows.get(i)).get(0)).getString("VALUE"));
        }

        jsonObject.put("XCOLUMN", x);
        jsonObject.put("XLABEL", x);
        jsonObject.put("YCOLUMN", y);
        jsonObject.put("YLABEL", y);
        jsonObject.put("REPORT_TYPE","MATRIX");
        jsonObject.put("SERIESDATA", series);
        jsonObject.put("CATEGORIES", categories);
        return HighChartsDataHandler.convertToHighChartsFormat(jsonObject);
    }
    /**
     * Summary dispatcher: the chart path sets type 2 inside summaryChartTypeHandler, and the table
     * path sets type 2 and passes the raw client report through as DATA.
     */
    private JSONObject summaryTypeHandler(SubReportHandler sbh, JSONObject jsonObject) throws JSONException {
        if(jsonObject.optBoolean("ISGRAPH", false)){
            return summaryChartTypeHandler(sbh, jsonObject);
        } else {
            sbh.setType(2);
            jsonObject.put("DATA", sbh.getClientReport());
            return jsonObject;
        }
    }

    /**
     * Same split as the summary dispatcher, using report type 3 for matrix reports.
     */
    private JSONObject matrixTypeHandler(SubReportHandler sbh, JSONObject jsonObject) throws JSONException {
        if(jsonObject.optBoolean("ISGRAPH", false)){
            return matrixChartTypeHandler(sbh, jsonObject);
        } else {
            sbh.setType(3);
            jsonObject.put("DATA", sbh.getClientReport());
            return jsonObject;
        }
    }

    /**
     * Plain reports use type 1 and are always returned as table data.
     */
    private JSONObject reportTypeHandler(SubReportHandler sbh, JSONObject jsonObject) throws JSONException {
        sbh.setType(1);
        jsonObject.put("DATA", sbh.getClientReport());
        return jsonObject;
    }
    private JSONObject multiReportTypeHandler(SubReportHandler sbh, JSONObject jsonObject) throws JSONException {
        // Type 4 is set and the data is fetched before the chart or table decision, so both paths
        // share one fetch.
        sbh.setType(4);
        JSONObject data = sbh.getClientReport();
        if(jsonObject.optBoolean("ISGRAPH", false)){
            Long containerId = jsonObject.getLong("containerId");
            JSONObject conOptions = new ContainerOptions().getDataModel(containerId);
            Object priority = conOptions.getJSONObject("TYPE").keys().next();
            JSONObject type = conOptions.getJSONObject("TYPE").getJSONObject((String) priority);
            jsonObject.put("IS_STACKED", type.get("IS_STACKED"));
            jsonObject.put("IS_LOGARITHMIC", type.get("IS_LOGARITHMIC"));
            jsonObject.put("GRAPH_TYPE", type.get("TYPE"));
            jsonObject.put("CHART_COLOR", type.get("CHART_COLOR"));

            JSONArray columns = data.getJSONArray("COLUMN");
            JSONArray rows = data.getJSONArray("ROWS");
            String x = columns.getString(0);
            String y = columns.getString(1);
            JSONArray seriesData = new JSONArray();
            JSONArray categories = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                JSONArray row = rows.getJSONArray(i);
                // Here a cell's VALUE is an object holding COUNT. Rows with a count of 0 or less
                // are dropped from both categories and series, which keeps the two arrays aligned;
                // for example, counts 3, 0 and 7 yield two points.
                long value = row.getJSONObject(1).getJSONObject("VALUE").getLong("COUNT");
                if(value>0) {
                    categories.put(row.getJSONObject(0).get("VALUE"));
                    JSONObject field = row.optJSONObject(2);
                    // With a compliance redirection each point carries the whole first cell as
                    // FIELD. Otherwise it carries the FIELD number from the optional third cell,
                    // or is a bare number when that cell is absent.
                    if(sbh.getCompReportRedirection()!=null){
                        seriesData.put(new JSONObject().put("y", value).put("FIELD", row.getJSONObject(0)));
                    } else {
                        if(field != null){
                            seriesData.put(new JSONObject().put("y", value).put("FIELD", field.getLong("FIELD")));
                        } else {
                            seriesData.put(value);
                        }
                    }

                }
            }
            JSONObject series = new JSONObject();
            series.put("data", seriesData);
            jsonObject.put("XCOLUMN", x);
            jsonObject.put("XLABEL", x);
            jsonObject.put("YCOLUMN", y);
            jsonObject.put("YLABEL", y);
            jsonObject.put("REPORT_TYPE","SUMMARY");
            jsonObject.put("SERIESDATA", series);
            jsonObject.put("CATEGORIES", categories);
            // REPORT_VIEW 4 matches the report type set above. The redirection value goes along so
            // the client can use it on chart clicks.
            jsonObject.put("REPORT_VIEW", 4);
            jsonObject.put("COMPLIANCE_REPORT_REDIRECTION", sbh.getCompReportRedirection());
            return HighChartsDataHandler.convertToHighChartsFormat(jsonObject);
        } else {
            // Table path: raw multi-report data is passed through, with the redirection still
            // attached.
            jsonObject.put("DATA", data);
            jsonObject.put("REPORT_TYPE","multiReportTable");
            jsonObject.put("COMPLIANCE_REPORT_REDIRECTION", sbh.getCompReportRedirection());
            return jsonObject;
        }
    }
}
