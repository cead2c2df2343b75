/*
 * Turns a result table held as JSON, with a ROWS array whose cells carry VALUE entries and a
 * COLUMN header array, into chart JSON holding a series array and the chart types a client may
 * offer. getColumnGraphFromResult puts every row's values into one series.
 * getMatrixGraphFromResult builds one series per header column after the first, pairing each row's
 * first value with that column's integer value and assigning a colour to each series.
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
	
	// This class contains methods to decorate JSONObject with other metadata having
	// chart title, chart type, and it associated points
	public JSONObject getColumnGraphFromResult(JSONObject table, String column) throws JSONException {
		
		JSONObject graph = new JSONObject();
		ProductBundle i18n = ProductBundle.getInstance();
		
		JSONArray series = new JSONArray();
		JSONObject serieschild = new JSONObject();
		JSONArray availableChartType=new JSONArray()
		.put("line")
		.put("pie")
		.put("bar")
		.put("column")
		.put("area");
		
		
		
		//Prepare data for column,area and line Chart
		JSONArray data = new JSONArray();
		JSONArray eachdata=null;
		JSONArray rows = table.getJSONArray("ROWS");
		for(int i=0; i<rows.length(); i++) {
			JSONArray row=rows.getJSONArray(i);
			eachdata = new JSONArray();
			for(int j=0; j< row.length(); j++) {
				// Each row becomes an array of its cell values in cell order; for example, the row
				// [{VALUE:"a"},{VALUE:5}] becomes ["a",5].
				eachdata.put((((JSONObject)row.get(j)).get("VALUE")));
			}
			data.put(eachdata);
		}
		serieschild.put("data", data);
		serieschild.put("name", i18n.getString(column));
		// The series name is the bundle lookup of column, and FIELD is added for every column
		// except TIME and HOSTID.
		if(!(column.equals("TIME")) && !(column.equals("HOSTID"))){
			serieschild.put("FIELD", column);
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
		JSONObject columnProps=table.optJSONObject("COLUMN_PROPS");
		JSONArray colors=(columnProps!=null && columnProps.has("COLOR")) ? columnProps.getJSONArray("COLOR") : null;
		JSONArray defaultColors = new JSONArray().put("#0091CC").put("#AA24F1").put("#FFB738").put("#00D0A1").put("#ED3DBB").put("#08AC3F").put("#DB3E45").put("#A5D8FC").put("#00CCE9").put("#FFA412").put("#816EC2").put("#D300ED").put("#FF49CE").put("#1DCB92").put("#F3C100").put("#8B5158").put("#484848");
		JSONArray series = new JSONArray();
		
		JSONArray availableChartType=new JSONArray()
		
		.put("line")
		.put("bar")
		.put("column")
		.put("area");
		
		
		String selChartType="line";
		// Index 0 of COLUMN and of each row holds the category label, so the series start at 1.
		for(int i=1; i<columns.length(); i++) {
			JSONObject seriesData = new JSONObject();
			seriesData.put("name", columns.get(i));
			JSONArray categoryEntry =null;
			JSONArray data = new JSONArray();
			for(int j=0; j<rows.length(); j++) {
				JSONArray eachCategory = (JSONArray)rows.get(j);
				categoryEntry = new JSONArray();
				categoryEntry.put( eachCategory.getJSONObject(0).getString("VALUE") );
				// Each cell's VALUE must be integer text, because Integer.parseInt throws
				// NumberFormatException otherwise.
				categoryEntry.put(Integer.parseInt(eachCategory.getJSONObject(i).getString("VALUE")));
				data.put(categoryEntry);
			}
			seriesData.put("data", data);
			// The colour index is i-1 because COLOR lines up with the columns after the first.
			// isNull is true for a JSON null or for an index past the end, so a short COLOR array
			// falls back to the palette. With 17 palette entries, column 18 wraps to (18-1)%17 =
			// 0, the first colour.
			if(colors!=null && !colors.isNull(i-1)) {
				seriesData.put("color", colors.get(i-1));
			}
			else {
				// cycle through the default palette
				seriesData.put("color", defaultColors.get((i-1)%17));
			}
			series.put(seriesData);
		}
		
		graph.put("series", series);
		graph.put("availableChartType", availableChartType);
		// The matrix graph always selects line as its chart type, and unlike the column graph it
		// does not offer pie.
		graph.put("selChartType", selChartType);
		return graph;
	}

	public JSONObject convertAggregationtoGraph(SearchResponse searchResponse) throws JSONException {
		return null;
	}
}
