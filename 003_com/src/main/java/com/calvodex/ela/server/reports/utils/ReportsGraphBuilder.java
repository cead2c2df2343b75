/*
 * Converts tabular report results into chart JSON holding a series array and the allowed chart
 * types. The input table carries ROWS, where each row is an array of cell objects with a VALUE,
 * plus a COLUMN header array and optional COLUMN_PROPS colours. The column graph puts all rows
 * into one series named after the translated column key. The matrix graph treats the first column
 * as the category and makes one coloured series for each later column.
 */
package com.calvodex.ela.server.reports.utils;

import com.adventnet.la.util.ProductBundle;

import org.elasticsearch.action.search.SearchResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportsGraphBuilder {

    String chartType = "column";
    String chartTitle = "";

    /**
     * Each row becomes an array of its cell VALUEs, so data is a list of value lists in row order.
     */
    public JSONObject getColumnGraphFromResult(JSONObject table, String column) throws JSONException {
        JSONObject graph = new JSONObject();
        ProductBundle i18n = ProductBundle.getInstance();
        JSONArray series = new JSONArray();
        JSONObject serieschild = new JSONObject();
        JSONArray availableChartType = new JSONArray().put("line").put("pie").put("bar").put("column").put("area");
        JSONArray data = new JSONArray();
        JSONArray eachdata = null;
        JSONArray rows = table.getJSONArray("ROWS");
        for (int i = 0; i < rows.length(); i++) {
            JSONArray row = rows.getJSONArray(i); //getting the array elements
            eachdata = new JSONArray();
            for (int j = 0; j < row.length(); j++) {
                // Every cell must be a JSONObject, or the cast throws ClassCastException.
                eachdata.put(((JSONObject) row.get(j)).get("VALUE"));
            }
            data.put(eachdata);
        }

        serieschild.put("data", data);
        serieschild.put("name", i18n.getString(column));

        // FIELD is attached for every column except TIME and HOSTID.
        if (!column.equals("TIME") && !column.equals("HOSTID")) {
                   serieschild.put("FIELD",column);
        }
        
        series.put(serieschild);
        graph.put("series", series);
        graph.put("availableChartType", availableChartType);
        return graph;
    }

    public JSONObject getMatrixGraphFromResult(JSONObject table, String column) throws JSONException {
        JSONObject graph = new JSONObject();
        JSONArray columns = table.getJSONArray("COLUMN");
        JSONArray rows = table.getJSONArray("ROWS");
        JSONObject columnProps = table.optJSONObject("COLUMN_PROPS");
        JSONArray colors = columnProps!=null && columnProps.has("COLOR") ? columnProps.getJSONArray("COLOR") : null;
        JSONArray defaultColors = new JSONArray().put("#0091CC").put("#AA24F1").put("#FFB738").put("#00D0A1").put("#ED3DBB").put("#08AC3F").put("#DB3E45").put("#A5D8FC").put("#00CCE9").put("#FFA412").put("#816EC2").put("#D300ED").put("#FF49CE").put("#1DCB92").put("#F3C100").put("#8B5158").put("#484848");
        JSONArray series = new JSONArray();
        JSONObject seriesData = null;
        JSONArray availableChartType = new JSONArray().put("line").put("bar").put("column").put("area");
        String selChartType = "line";
        int colLength=columns.length();
	// Starts at 1 because column 0 holds the category label; with headers [Host, A, B], two series
	// are built.
	for (int i = 1; i <colLength; i++) {
            seriesData = new JSONObject();
            seriesData.put("name", columns.get(i));
            JSONArray categoryEntry = null;
            JSONArray data = new JSONArray();
            for (int j = 0; j < rows.length(); j++) {
                JSONArray eachCategory = (JSONArray) rows.get(j);
                categoryEntry = new JSONArray();
                categoryEntry.put(eachCategory.getJSONObject(0).optString("VALUE",null)); // getting the category
                // VALUE must parse as an int; a missing VALUE yields null and parseInt throws
                // NumberFormatException.
                categoryEntry.put(Integer.parseInt(eachCategory.getJSONObject(i).optString("VALUE",null))); // getting the data
                data.put(categoryEntry);
            }
            seriesData.put("data", data);
            // isNull is also true for an index past the end of COLOR, so a short colour list falls
            // back to the defaults.
            if (colors == null || colors.isNull(i - 1)) {
                // There are 17 defaults, so column 1 gets index 0 and column 18 wraps back to
                // index 0.
                seriesData.put("color", defaultColors.get((i - 1) % 17)); //if there is no color specified then choosing color from the default colors
            } else {
                seriesData.put("color", colors.get(i - 1)); //adding it to the series data object
            }
            series.put(seriesData);

	}
        graph.put("series", series);
        graph.put("availableChartType", availableChartType);
        graph.put("selChartType", selChartType);
        
        return graph;
    }

	public JSONObject convertAggregationtoGraph(SearchResponse searchResponse) throws JSONException {
		return null;
	}
}
