/*
 * Converts a dashboard report JSON into a Highcharts options object, choosing the summary or
 * matrix builder from REPORT_TYPE. The summary builder shapes a single series into a pie, donut or
 * axis chart, and embeds a point-click JavaScript handler assembled from the logged-in user's
 * permissions. For summary widgets it then replaces the legend, chart and plot settings with a
 * compact layout and a custom legend list. The matrix builder passes several series through with
 * axis, legend and stacking or logarithmic options. JavaScript functions are placed inside the
 * JSON as plain strings.
 */
package com.calvodex.ela.server.dashboard.highcharts;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ads.fw.common.user.UserHandler;
import com.calvodex.ela.server.common.delegation.info.RoleInfoUtil;
import com.calvodex.ela.server.reports.utils.ReportsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighChartsDataHandler {
    /**
     * REPORT_TYPE must be present, because a missing key reaches the switch as null and Java
     * rejects that with a NullPointerException; any other unknown value returns null.
     */
    public static JSONObject convertToHighChartsFormat(final JSONObject jsonObject) throws JSONException {
        JSONObject highChartJSON = null;
        switch (jsonObject.optString("REPORT_TYPE",null)){
            case "SUMMARY":
                highChartJSON = getSummaryHighChartsJson(jsonObject);
                break;
            case "MATRIX":
                highChartJSON = getMatrixHighChartsJson(jsonObject);
            default:
                break;
        }
        return highChartJSON;
    }

    /**
     * SERIESDATA is read as one series object and is modified in place; it must hold a data array.
     * GRAPH_TYPE, SERIESDATA and CATEGORIES are required, while the other keys are optional.
     */
    public static JSONObject getSummaryHighChartsJson(JSONObject jsonObject) throws JSONException {
        JSONObject returnObj = new JSONObject();

        JSONArray series = new JSONArray();

        JSONObject seriesData = jsonObject.getJSONObject("SERIESDATA");
        JSONArray categories = jsonObject.getJSONArray("CATEGORIES");
        Object graphType = jsonObject.get("GRAPH_TYPE");
        // The title falls back to YLABEL and is only used as the series name.
        String title = jsonObject.optString("title",jsonObject.optString("YLABEL",null));
        String xLabel = jsonObject.optString("XLABEL",null);
        String yLabel = jsonObject.optString("YLABEL",null);
        String color = jsonObject.optString("CHART_COLOR",null);
        boolean isSummaryWidget = jsonObject.optBoolean("IS_SUMMARY_WIDGET",false);
        // For maximum data point bar size
        int barSize = 30;

        JSONObject plotOptions = new JSONObject();

        // Builds the click handler as JavaScript text. It acts only when the chart's REPORT_VIEW
        // is 4, and the branches inside are filled according to the permission checks below.
        String functionDef = "function(event){\n" +
                "\t        var reportView = event.point.series.chart.userOptions.chart.REPORT_VIEW;\n"+
                "\t        var compReportRedirection = event.point.series.chart.userOptions.chart.COMPLIANCE_REPORT_REDIRECTION;\n"+
                "\t        if(reportView && reportView == 4)\n"+
                "\t        {\n"+
                "\t            if(compReportRedirection)\n"+
                "\t            {\n";
        // This user id decides which branches of the handler get a real action and which simply
        // return.
        Long loggedInUserId = UserHandler.getUserId();

        if(RoleInfoUtil.hasAccessForAction(loggedInUserId, "VIEW_COMPLIANCE_REPORTS"))
        {
            // With compliance access, each ${NAME} placeholder (letters and underscores) in the
            // redirection template is replaced by the point's FIELD value for NAME before
            // navigating; e.g. a template ending ?host=${HOST} with FIELD {HOST:"srv1"} goes to
            // ?host=srv1.
            functionDef += "                    var regEx = /\\$\\{([A-Za-z_]*)}/g;\n"+
                    "                    var hrefString = compReportRedirection;\n"+
                    "                    var result = regEx.exec(compReportRedirection);\n"+
                    "                    while(result != null)\n"+
                    "                    {\n"+
                    "                        var param = result[1];\n"+
                    "                        hrefString = hrefString.replace(\"${\"+param+\"}\",event.point.options.FIELD[param]);\n"+
                    "                        result = regEx.exec(compReportRedirection);\n"+
                    "                    }\n"+
                    "                    window.location.href = hrefString;\n";

        }
        else
        {
            functionDef += "                    return;\n";
        }
        functionDef += "\t            }\n" +
                "\t            else\n" +
                "\t            {\n";
        // Without a compliance template, the click opens the report page named by the point's
        // FIELD, but only for users with report view access.
        if(ReportsUtil.hasReportViewAccess(loggedInUserId))
        {
            functionDef += "\t                window.location.href = \"index2.do?url=emberapp#/reports/report/\"+event.point.options.FIELD;\n";;

        }
        else
        {
            functionDef += "                    return;\n";
        }

        // Closes the inner else, the REPORT_VIEW check and the function body, so the fragments
        // above must stay balanced.
        functionDef += "\t            }\n" +
                "\t        }\n" +
                "\t    }";

        // The handler is attached under series.point.events.click so it applies to every series
        // type; graph-specific options are added to this same object below.
        plotOptions.put("series",new JSONObject().put("point",new JSONObject().put("events",new JSONObject().put("click",functionDef))));

        // Slice colours for pie and donut charts, used in order; summary widgets may replace them
        // with COLUMN_PROPS colours.
        JSONArray pieColors = new JSONArray()
                .put("#0091CC")
                .put("#AA24F1")
                .put("#FFB738")
                .put("#00D0A1")
                .put("#ED3DBB")
                .put("#08AC3F")
                .put("#DB3E45")
                .put("#A5D8FC")
                .put("#00CCE9")
                .put("#FFA412")
                .put("#816EC2")
                .put("#D300ED")
                .put("#FF49CE")
                .put("#1DCB92")
                .put("#F3C100")
                .put("#8B5158")
                .put("#484848");

        // Pie and donut charts get a right-hand vertical legend whose names come from the first
        // axis's categories and are cut to 20 characters. Every other type gets one series colour,
        // no legend entry, and bar sizing under its own type key.
        switch (graphType.toString()){
            case "pie":

                series.put(seriesData.put("showInLegend",true).put("name", ProductBundle.getInstance().getString(title)));
                returnObj.put("legend",new JSONObject().put("itemMarginTop",5).put("itemMarginBottom",5).put("layout","vertical").put("verticalAlign","middle").put("align","right")
                        .put("labelFormatter","function() {\n" +
                                "                                                var legendIndex = this.index;\n" +
                                "                                                var legendName = this.series.chart.axes[0].categories[legendIndex];\n" +
                                "\n" +
                                "                                                return legendName.length < 20 ? legendName : legendName.substring(0,20)+\"...\";\n" +
                                "                                              }"));

                returnObj.put("plotOptions",plotOptions.put("pie",new JSONObject().put("allowPointSelect",true).put("cursor","pointer").put("showInLegend",true).put("dataLabels",new JSONObject().put("enabled",false)).put("colors",pieColors)));
                break;

            case "donut":
                // A donut is drawn as a pie with a 50% inner size; graphType is changed here so
                // the chart type written later is pie.
                graphType = "pie";
                series.put(seriesData.put("innerSize","50%").put("showInLegend",true).put("name",ProductBundle.getInstance().getString(title)));
                returnObj.put("legend",new JSONObject().put("itemMarginTop",5).put("itemMarginBottom",5).put("layout","vertical").put("verticalAlign","middle").put("align","right")
                        .put("labelFormatter","function() {\n" +
                                "                                                var legendIndex = this.index;\n" +
                                "                                                var legendName = this.series.chart.axes[0].categories[legendIndex];\n" +
                                "\n" +
                                "                                                return legendName.length < 20 ? legendName : legendName.substring(0,20)+\"...\";\n" +
                                "                                              }"));

                returnObj.put("plotOptions",plotOptions.put("pie",
                        new JSONObject().put("allowPointSelect",true)
                        .put("cursor","pointer")
                        .put("showInLegend",true)
                        .put("dataLabels",new JSONObject()
                                .put("enabled",false))
                        .put("colors",pieColors)));
                break;

            default:

                // FIELD on the series carries the XCOLUMN name.
                series.put(seriesData.put("color",color).put("showInLegend",false).put("name", ProductBundle.getInstance().getString(title)).put("FIELD",jsonObject.optString("XCOLUMN",null)));

                returnObj.put("legend",new JSONObject().put("itemMarginTop",5).put("itemMarginBottom",5).put("layout","vertical").put("verticalAlign","bottom").put("align","center"));

                // Bars are capped at barSize (30) pixels wide and drawn at least 3 pixels long so
                // that small values stay visible.
                returnObj.put("plotOptions",plotOptions.put(graphType.toString(),new JSONObject().put("maxPointWidth",barSize).put("minPointLength",3).put("borderColor","transparent")));

                break;
        }

        // Labels of 20 or more characters show their first 20 followed by "..."; e.g. a
        // 25-character category loses its last 5 characters.
        returnObj.put("xAxis",new JSONObject().put("categories",categories)
                .put("title",new JSONObject().put("text", ProductBundle.getInstance().getString(xLabel)))
                .put("labels",new JSONObject().put("formatter","function() {\n" +
                        "      \treturn this.value.length < 20 ? this.value : this.value.toString().substring(0,20)+\"...\";\n" +
                        "      }"))
        );

        returnObj.put("credits",new JSONObject().put("enabled",false));
        returnObj.put("title",new JSONObject().put("style",new JSONObject().put("display","none")));
        // REPORT_VIEW and COMPLIANCE_REPORT_REDIRECTION are copied onto the chart options because
        // the click handler reads them from chart.userOptions.chart.
        returnObj.put("chart",new JSONObject().put("type",graphType).put("zoomType","xy").put("backgroundColor","transparent").put("REPORT_VIEW",jsonObject.opt("REPORT_VIEW")).put("COMPLIANCE_REPORT_REDIRECTION",jsonObject.opt("COMPLIANCE_REPORT_REDIRECTION")));
        returnObj.put("yAxis",new JSONObject().put("allowDecimals",false).put("min",0)
                .put("title",new JSONObject().put("text",ProductBundle.getInstance().getString(yLabel))));
        returnObj.put("series",series);

        // Resets the thousands separator.
        returnObj.put("lang",new JSONObject().put("thousandsSep",""));

        // Keeps the tooltip width within the chart area
        returnObj.put("tooltip",new JSONObject().put("style",new JSONObject().put("width","100%")));

        // Logarithmic y-axis only when the series has more than one data point and the chart is not a pie or donut
        if (seriesData.getJSONArray("data").length() > 1 && jsonObject.optBoolean("IS_LOGARITHMIC") && !graphType.toString().equals("pie") && !graphType.toString().equals("donut")){
            // The zero minimum is dropped and startOnTick turned off because a logarithmic axis
            // cannot include zero. SERIESDATA's data array is required here even when
            // IS_LOGARITHMIC is false, since getJSONArray is evaluated first and throws on a
            // missing key.
            returnObj.getJSONObject("yAxis").put("type","logarithmic").put("startOnTick", false).remove("min");
        }

        // This key tells the client to handle empty state data.
        returnObj.put("handleEmptyState", true);
        // Summary widgets override the legend, chart, plotOptions and empty-state flag set above
        // with a compact 80-pixel layout without margins.
        if(isSummaryWidget)
        {

            // COLUMN_PROPS holds one entry per data point, matched by index; when it is present
            // and non-empty, its COLOR values replace the default palette.
            JSONArray columnProps = jsonObject.optJSONArray("COLUMN_PROPS");
            if(columnProps != null && columnProps.length() > 0)
            {
                JSONArray tempPieColors = new JSONArray();
                for(int index = 0 ; index < columnProps.length(); index++)
                {
                    tempPieColors.put(columnProps.getJSONObject(index).get("COLOR"));
                }
                pieColors = tempPieColors;
            }
            returnObj.put("legend",new JSONObject().put("enabled",false));
            // This new chart object no longer carries zoom, REPORT_VIEW or the redirection
            // template.
            returnObj.put("chart",new JSONObject().put("type",graphType).put("height",80).put("backgroundColor","transparent").put("marginTop",0).put("marginBottom",0).put("marginRight", 0));

            JSONArray customLegends = new JSONArray();
            if(columnProps != null) {
                for (int i = 0; i < columnProps.length(); i++) {
                    JSONObject columnProp = columnProps.getJSONObject(i);
                    JSONArray jsonArray = seriesData.getJSONArray("data");

                    // An entry is made only for a non-zero y when SHOW_LEGEND is not false and the
                    // column's SHOW_IN_LEGEND is not false; e.g. y values [4,0] give at most one
                    // entry. The data array must be at least as long as COLUMN_PROPS.
                    if ((!(jsonArray.getJSONObject(i).getLong("y") == 0)) && jsonObject.optBoolean("SHOW_LEGEND",true)) {
                        if(columnProp.optBoolean("SHOW_IN_LEGEND",true) == true)
                        {
                            JSONObject customLegend = new JSONObject();
                            customLegend.put("TITLE",categories.get(i));
                            customLegend.put("VALUE",jsonArray.getJSONObject(i).getLong("y"));
                            customLegend.put("COLOR",columnProp.get("COLOR"));
                            customLegends.put(customLegend);
                        }

                    }
                }
            }
            returnObj.put("CUSTOMLEGENDS",customLegends);
            // Empty-state handling is turned off for widgets.
            returnObj.put("handleEmptyState", false);

            // A fresh plotOptions replaces the shared one, so widgets carry no click handler and
            // no per-type bar options.
            plotOptions = new JSONObject();
            plotOptions.put("pie",new JSONObject().put("allowPointSelect",true).put("cursor","pointer").put("showInLegend",true).put("colors",pieColors).put("borderColor","transparent").put("dataLabels",new JSONObject().put("enabled",false)));
            returnObj.put("plotOptions",plotOptions);
        }

        return returnObj;
    }

    /**
     * Unlike the summary path, SERIESDATA here is an array of series passed through unchanged, and
     * the y-axis has no fixed minimum.
     */
    public static JSONObject getMatrixHighChartsJson(final JSONObject jsonObject) throws JSONException
    {

        JSONObject returnObj = new JSONObject();

        JSONArray seriesData = jsonObject.getJSONArray("SERIESDATA");
        JSONArray categories = jsonObject.getJSONArray("CATEGORIES");
        Object graphType = jsonObject.get("GRAPH_TYPE");

        String title = jsonObject.optString("title",jsonObject.optString("YLABEL",null));
        String xLabel = jsonObject.optString("XLABEL",null);
        String yLabel = jsonObject.optString("YLABEL",null);



        returnObj.put("xAxis",new JSONObject().put("categories",categories)
                .put("title",new JSONObject().put("text",ProductBundle.getInstance().getString(xLabel)))
                .put("labels",
                        new JSONObject().put("formatter",
                                "function() {\n" +
                                        "      \treturn this.value.length < 20 ? this.value : this.value.toString().substring(0,20)+\"...\";\n" +
                                        "      }"
                        )
                )
        );

        returnObj.put("credits",new JSONObject().put("enabled",false));
        returnObj.put("title",new JSONObject().put("style",new JSONObject().put("display","none")));
        returnObj.put("chart",new JSONObject().put("type",graphType).put("zoomType","xy").put("backgroundColor","transparent"));
        // Legend items are rendered as HTML, so names are escaped before insertion. Names of 20 or
        // more characters are cut to 20 plus "...", with the full escaped name in
        // data-original-title and data-showtt set to true.
        returnObj.put("legend",new JSONObject().put("itemMarginTop",5).put("itemMarginBottom",5).put("useHTML", true)
                .put("labelFormatter","function() {\n" +
                        "                                                var escapeHtml = function(str) { return String(str).replace(/&/g,'&amp;').replace(/</g,'&lt;').replace(/>/g,'&gt;').replace(/\"/g,'&quot;').replace(/'/g,'&#39;'); };" +
                        "                                                var legendName = this.name;" +
                        "                                                legendName = legendName.length < 20 ? legendName : legendName.substring(0,20)+\"...\" ;" +
                        "                                                return '<span data-showtt=\"'+(this.name.length >= 20)+'\"  data-original-title=\"'+escapeHtml(this.name)+'\"> '+escapeHtml(legendName)+' </span>';\n" +
                        "                                              }"));
        returnObj.put("yAxis",new JSONObject().put("allowDecimals",false)
                .put("title",new JSONObject().put("text",ProductBundle.getInstance().getString(yLabel))));
        returnObj.put("series",seriesData);
        // Options are keyed by the graph type and cap bar width at 30 pixels.
        returnObj.put("plotOptions",new JSONObject().put(graphType.toString(),new JSONObject().put("maxPointWidth",30)));
        returnObj.put("handleEmptyState", true);
        returnObj.put("lang",new JSONObject().put("thousandsSep",""));
        //Adding style to the tooltip
        returnObj.put("tooltip",new JSONObject().put("style",new JSONObject().put("width","100%")));

        // Stacking applies to every type except area. IS_STACKED must be present, and
        // IS_LOGARITHMIC must be too whenever stacking is not applied; logarithmic scaling is only
        // considered without stacking, so the two never combine.
        if(jsonObject.getBoolean("IS_STACKED") && !graphType.equals("area"))
        {
            returnObj.getJSONObject("plotOptions").put("series",new JSONObject().put("stacking","normal"));
        }
        else if(jsonObject.getBoolean("IS_LOGARITHMIC"))
        {
            // No minimum is removed here because none was set.
            returnObj.getJSONObject("yAxis").put("type","logarithmic").put("startOnTick", false);
        }

        return returnObj;
    }
}
