/*
 * Turns a report's data JSON into a Highcharts options object, choosing the builder by
 * REPORT_TYPE. The summary builder wraps one series object and adds a click handler, legend, axis
 * and colour settings that depend on GRAPH_TYPE, with a compact layout and a custom legend list
 * for summary widgets. The matrix builder passes an array of series through with axis, stacking
 * and log-scale settings. Formatters and the click handler are carried as JavaScript source in
 * strings, and labels and titles go through ProductBundle lookups.
 */
package com.calvodex.ela.server.dashboard.highcharts;

import com.adventnet.la.util.ProductBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighChartsDataHandler {
    /**
     * REPORT_TYPE must be present, since getString throws otherwise; any value other than SUMMARY
     * or MATRIX returns null, so the caller gets no chart for it.
     */
    public static JSONObject convertToHighChartsFormat(JSONObject jsonObject) throws JSONException {
        switch (jsonObject.getString("REPORT_TYPE")) { // No I18N
            case "SUMMARY":
                return getSummaryHighChartsJson(jsonObject);
            case "MATRIX":
                return getMatrixHighChartsJson(jsonObject);
            default:
                return null;
        }
    }

    /**
     * SERIESDATA is modified in place: name, showInLegend and other keys are put onto the caller's
     * object before it is wrapped into the series array. YLABEL is required even when title is
     * given, since the default argument is evaluated before optString runs; CATEGORIES,
     * GRAPH_TYPE, XLABEL and CHART_COLOR are required too.
     */
    public static JSONObject getSummaryHighChartsJson(JSONObject jsonObject) throws JSONException {
        JSONObject returnObj = new JSONObject();
        JSONArray series = new JSONArray();
        JSONObject seriesData = jsonObject.getJSONObject("SERIESDATA");
        JSONArray categories = jsonObject.getJSONArray("CATEGORIES");
        Object graphType = jsonObject.get("GRAPH_TYPE");
        String title = jsonObject.optString("title",jsonObject.getString("YLABEL"));
        String xLabel = jsonObject.getString("XLABEL");
        String yLabel = jsonObject.getString("YLABEL");
        String color = jsonObject.getString("CHART_COLOR");
        boolean isSummaryWidget = jsonObject.optBoolean("IS_SUMMARY_WIDGET",false);

        // Click handler for every point, acting only when the chart's REPORT_VIEW is 4. With
        // COMPLIANCE_REPORT_REDIRECTION set, each ${name} placeholder (letters and underscores) is
        // replaced by the point's FIELD[name], e.g. "page?id=${ID}" with FIELD {ID: 12} becomes
        // "page?id=12". Without it, FIELD is appended to the report path. Both settings are read
        // from the chart options put below.
        JSONObject plotOptions = new JSONObject();
        plotOptions.put("series", new JSONObject().put("point", new JSONObject().put("events", new JSONObject().put("click",
                "function(event){\n" +
                        "\t        var reportView = event.point.series.chart.userOptions.chart.REPORT_VIEW;\n" +
                        "\t        var compReportRedirection = event.point.series.chart.userOptions.chart.COMPLIANCE_REPORT_REDIRECTION;\n" +
                        "\t        if(reportView && reportView == 4)\n" +
                        "\t        {\n" +
                        "\t            if(compReportRedirection)\n" +
                        "\t            {\n" +
                        "                    var regEx = /\\$\\{([A-Za-z_]*)}/g;\n" +
                        "                    var hrefString = compReportRedirection;\n" +
                        "                    var result = regEx.exec(compReportRedirection);\n" +
                        "                    while(result != null)\n" +
                        "                    {\n" +
                        "                        var param = result[1];\n" +
                        "                        hrefString = hrefString.replace(\"${\"+param+\"}\",event.point.options.FIELD[param]);\n" +
                        "                        result = regEx.exec(compReportRedirection);\n" +
                        "                    }\n" +
                        "                    window.location.href = hrefString;\n" +
                        "\t            }\n" +
                        "\t            else\n" +
                        "\t            {\n" +
                        "\t                window.location.href = \"index2.do?url=emberapp#/reports/report/\"+event.point.options.FIELD;\n" +
                        "\t            }\n" +
                        "\t        }\n" +
                        "\t    }"))));
        // color json array
        JSONArray pieColors = new JSONArray().put("#0091CC") // chartTheme Blue
                .put("#AA24F1") //purple
                .put("#FFB738") //yellow
                .put("#00D0A1") //green
                .put("#ED3DBB") //pink
                .put("#08AC3F") //darkgreen
                .put("#DB3E45") //red
                .put("#A5D8FC") //light blue
                .put("#00CCE9") //cyan
                .put("#FFA412") //orange
                .put("#816EC2") // purple#2
                .put("#D300ED") // violet
                .put("#FF49CE") // pink#2
                .put("#1DCB92") // green#2
                .put("#F3C100") // yellow#2
                .put("#8B5158")// redwine
                .put("#484848"); // darkgray
        // GRAPH_TYPE is matched by its string form; pie and donut share legend and colour
        // settings, and every other type gets a single-colour series with no legend entry.
        switch (graphType.toString()) {
            case "pie": {
                // For pie the legend sits vertically on the right, and each entry shows the
                // category at its index, cut when 20 characters or longer, e.g. a 25-character
                // name shows its first 20 characters and "...".
                series.put(seriesData.put("showInLegend", true).put("name", ProductBundle.getInstance().getString(title)));
                returnObj.put("legend", new JSONObject()
                                        .put("itemMarginTop",5)
                                        .put("itemMarginBottom",5)
                                        .put("layout","vertical")
                                        .put("verticalAlign","middle")
                                        .put("align","right")
                                        .put("labelFormatter","function() {\n" +
                                                "                                                var legendIndex = this.index;\n" +
                                                "                                                var legendName = this.series.chart.axes[0].categories[legendIndex];\n" +
                                                "\n" +
                                                "                                                return legendName.length < 20 ? legendName : legendName.substring(0,20)+\"...\";\n" +
                                                "                                              }"));
                returnObj.put("plotOptions", plotOptions.put("pie", new JSONObject()
                        .put("allowPointSelect", true)
                        .put("cursor", "pointer")
                        .put("showInLegend", true)
                        .put("dataLabels", new JSONObject().put("enabled", false))
                        .put("colors",pieColors)));
                break;
            }
            case "donut": {
                // Donut is drawn as a pie with innerSize 50%; graphType is reassigned so
                // chart.type below says "pie".
                graphType ="pie";
                series.put(seriesData.put("innerSize", "50%").put("showInLegend", true).put("name", ProductBundle.getInstance().getString(title)));
                returnObj.put("legend", new JSONObject()
                                                    .put("itemMarginTop",5)
                                                    .put("itemMarginBottom",5)
                                                    .put("layout","vertical")
                                                    .put("verticalAlign","middle")
                                                    .put("align","right")
                                                    .put("labelFormatter","function() {\n" +
                        "                                                var legendIndex = this.index;\n" +
                        "                                                var legendName = this.series.chart.axes[0].categories[legendIndex];\n" +
                        "\n" +
                        "                                                return legendName.length < 20 ? legendName : legendName.substring(0,20)+\"...\";\n" +
                        "                                              }"));
                returnObj.put("plotOptions", plotOptions.put("pie", new JSONObject()
                        .put("allowPointSelect", true)
                        .put("cursor", "pointer")
                        .put("showInLegend", true)
                        .put("dataLabels", new JSONObject().put("enabled", false))
                        .put("colors",pieColors)));
                break;
            }
            default:
                // FIELD is set to XCOLUMN, or left out when XCOLUMN is absent because org.json
                // drops null values; the series takes the CHART_COLOR colour.
                series.put(seriesData.put("color", color).put("showInLegend",false).put("name", ProductBundle.getInstance().getString(title)).put("FIELD", jsonObject.optString("XCOLUMN", null)));
                returnObj.put("legend", new JSONObject()
                                                    .put("itemMarginTop",5)
                                                    .put("itemMarginBottom",5)
                                                    .put("layout","vertical")
                                                    .put("verticalAlign","bottom")
                                                    .put("align","center"));

                // plotOptions are keyed by the graph type name, e.g. "column"; maxPointWidth caps
                // points at 30 pixels and minPointLength sets a 3-pixel minimum length.
                returnObj.put("plotOptions", plotOptions.put(String.valueOf(graphType), new JSONObject().put("maxPointWidth", 30).put("minPointLength",3).put("borderColor","transparent")));
                break;
        }



        // Axis labels are cut like legend names: values of 20 characters or more show their first
        // 20 characters and "...".
        returnObj.put("xAxis", new JSONObject().put("categories", categories)
                .put("title",new JSONObject().put("text",ProductBundle.getInstance().getString(xLabel)))
                .put("labels",new JSONObject().put("formatter","function() {\n" +
                                "      \treturn this.value.length < 20 ? this.value : this.value.substring(0,20)+\"...\";\n" +
                                "      }")));
        returnObj.put("credits", new JSONObject().put("enabled", false));
        returnObj.put("title", new JSONObject().put("style", new JSONObject().put("display", "none")));
        // REPORT_VIEW and COMPLIANCE_REPORT_REDIRECTION travel in the chart options because the
        // click handler reads them from chart.userOptions.chart; when absent, opt yields null, the
        // key is dropped and the handler does nothing.
        returnObj.put("chart", new JSONObject()
                                        .put("type", graphType)
                                        .put("zoomType","xy")
                                        .put("backgroundColor","transparent")
                                        .put("REPORT_VIEW",jsonObject.opt("REPORT_VIEW"))
                                        .put("COMPLIANCE_REPORT_REDIRECTION",jsonObject.opt("COMPLIANCE_REPORT_REDIRECTION")));
        // allowDecimals false and min 0 give whole-number ticks starting at zero.
        returnObj.put("yAxis", new JSONObject()
                                      .put("allowDecimals", false)
                                      .put("min", 0)
                                      .put("title",new JSONObject().put("text",ProductBundle.getInstance().getString(yLabel))));
        returnObj.put("series", series);
        // Log scale applies only to non-pie types; min is removed because a logarithmic axis
        // cannot start at 0, and startOnTick false lets the axis begin at the lowest value rather
        // than at a tick.
        if(jsonObject.optBoolean("IS_LOGARITHMIC") && !graphType.toString().equals("pie") && !graphType.toString().equals("donut")) {
            returnObj.getJSONObject("yAxis").put("type", "logarithmic").put("startOnTick", false).remove("min");
        }
        returnObj.put("handleEmptyState",true);

        // Summary widgets override the settings above: legend off, an 80-pixel chart with no top,
        // bottom or right margin, and fresh plotOptions that drop the click handler and per-type
        // settings. Colours come from COLUMN_PROPS when it has entries; otherwise the default
        // palette stays.
        if(isSummaryWidget)
        {
            JSONArray columnProps = jsonObject.optJSONArray("COLUMN_PROPS");
            if (columnProps != null && columnProps.length() > 0) {
                JSONArray tempPieColors = new JSONArray();
                for (int i = 0; i < columnProps.length(); i++) {
                    tempPieColors.put(columnProps.getJSONObject(i).get("COLOR"));
                }
                pieColors = tempPieColors;
            }

            returnObj.put("legend", new JSONObject().put("enabled",false));
            returnObj.put("chart", new JSONObject()
                    .put("type", graphType)
                    .put("height",80)
                    .put("backgroundColor","transparent")
                    .put("marginTop",0)
                    .put("marginBottom",0)
                    .put("marginRight",0));
            JSONArray customLegends = new JSONArray();
            // CUSTOMLEGENDS pairs COLUMN_PROPS[i] with data[i] and CATEGORIES[i] by position, so
            // SERIESDATA.data needs at least as many entries as COLUMN_PROPS. Entries with y of 0
            // are skipped, and SHOW_LEGEND false or a prop's SHOW_IN_LEGEND false hides them. E.g.
            // colours "#111" and "#222", y values 5 and 0, and categories A and B give one entry
            // {TITLE:"A",VALUE:5,COLOR:"#111"}.
            if(columnProps != null)
            for (int i = 0; i < columnProps.length(); i++) {
                JSONObject columnProp = columnProps.getJSONObject(i);
                JSONArray jsonArray =seriesData.getJSONArray("data");
                if (jsonArray.getJSONObject(i).getLong("y")!=0 && jsonObject.optBoolean("SHOW_LEGEND", true)&& columnProp.optBoolean("SHOW_IN_LEGEND",true))
                {
                    JSONObject customLegend =new JSONObject();
                    customLegend.put("TITLE",categories.get(i));
                    customLegend.put("VALUE",jsonArray.getJSONObject(i).getLong("y"));
                    customLegend.put("COLOR",columnProp.get("COLOR"));
                    customLegends.put(customLegend);
                }
            }
            returnObj.remove("tooltip");
            returnObj.put("CUSTOMLEGENDS",customLegends);
            // Empty-state handling is turned off for widgets, unlike the other charts.
            returnObj.put("handleEmptyState",false);
            returnObj.put("plotOptions", new JSONObject().put("pie", new JSONObject()
                    .put("allowPointSelect", true)
                    .put("cursor", "pointer")
                    .put("showInLegend", true)
                    .put("colors",pieColors)
                    .put("borderColor","transparent")
                    .put("dataLabels", new JSONObject().put("enabled", false))));
        }

        return returnObj;
    }

    /**
     * SERIESDATA here is an array put into the output unchanged as the series list. XLABEL and
     * YLABEL are required, and so is IS_STACKED; IS_LOGARITHMIC is also required when stacking
     * does not apply, as both are read with getBoolean.
     */
    public static JSONObject getMatrixHighChartsJson(JSONObject jsonObject) throws JSONException {
        JSONObject returnObj = new JSONObject();
        JSONArray seriesData = jsonObject.getJSONArray("SERIESDATA");
        JSONArray categories = jsonObject.getJSONArray("CATEGORIES");
        Object graphType = jsonObject.get("GRAPH_TYPE");
        jsonObject.optString("title",jsonObject.getString("YLABEL"));
        String xLabel = jsonObject.getString("XLABEL");
        String yLabel = jsonObject.getString("YLABEL");

        returnObj.put("xAxis", new JSONObject().put("categories", categories)
                .put("title",new JSONObject().put("text",ProductBundle.getInstance().getString(xLabel)))
                .put("labels",new JSONObject().put("formatter","function() {\n" +
                        "      \treturn this.value.length < 20 ? this.value : this.value.substring(0,20)+\"...\";\n" +
                        "      }")));
        returnObj.put("credits", new JSONObject().put("enabled", false));
        returnObj.put("title", new JSONObject().put("style", new JSONObject().put("display", "none")));
        returnObj.put("chart", new JSONObject()
                                        .put("type", graphType)
                                        .put("zoomType","xy")
                                        .put("backgroundColor","transparent"));
        returnObj.put("legend", new JSONObject()
                                        .put("itemMarginTop",5)
                                        .put("itemMarginBottom",5));
        returnObj.put("yAxis",new JSONObject().put("title",new JSONObject().put("text",ProductBundle.getInstance().getString(yLabel))));
        returnObj.put("series", seriesData);
        returnObj.put("plotOptions", new JSONObject().put(String.valueOf(graphType), new JSONObject().put("maxPointWidth", 30)));
        returnObj.put("handleEmptyState",true);

        // Stacking wins over log scale: with IS_STACKED true and "column" the chart stacks and
        // IS_LOGARITHMIC is not read, while the same flags with "area" fall through to the
        // IS_LOGARITHMIC check.
        if (jsonObject.getBoolean("IS_STACKED") && !graphType.equals("area")) {
            returnObj.getJSONObject("plotOptions").put("series",new JSONObject().put("stacking", "normal"));
        } else if(jsonObject.getBoolean("IS_LOGARITHMIC")) {
            // Unlike the summary builder, no min is set here, so only type and startOnTick are
            // added.
            returnObj.getJSONObject("yAxis").put("type","logarithmic").put("startOnTick", false);
        }

        return returnObj;
    }
}
