/*
 * Serves dashboard widget data for widgets backed by stored database queries, through one shared
 * instance. Each request JSON names a QUERY_ID that selects a BaseQueryHandler from
 * QueryContainer; getData runs it, records the row count as HITS in the same JSON, and returns
 * formatted rows. getGraphData turns those rows into category and series arrays for
 * HighChartsDataHandler, while getTableData builds a two-column table. getCountJson returns a
 * count and, when comparison is requested, the count for a second period with the difference
 * between them.
 */
package com.calvodex.ela.server.dashboard.data.handlers.db;

import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.dashboard.DashboardUtils;
import com.calvodex.ela.server.dashboard.data.GetDashboardData;
import com.calvodex.ela.server.dashboard.data.handlers.db.query.QueryContainer;
import com.calvodex.ela.server.dashboard.data.handlers.db.query.handler.base.BaseQueryHandler;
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

	private static GetDBDashBoardData instance = null;

	private GetDBDashBoardData(){

	}

	/**
	 * Lazily creates the single instance on first call and returns that same object afterwards.
	 */
	public static GetDBDashBoardData getInstance(){
		if(instance == null){
			instance = new GetDBDashBoardData();
		}
		return instance;
	}

	@Override
	public Long getCount(JSONObject json,Long queryId)throws Exception {
		BaseQueryHandler queryHandler = QueryContainer.getInstance(queryId);
		return queryHandler.getCount(json);
	}


	@Override
	public JSONObject getCountJson(JSONObject json,Long queryId)throws Exception {
		
		JSONObject countJson = new JSONObject();
		
		boolean isComparisonEnabled = json.optBoolean("COMPARISON_AVAILABLE", false);

		// A HITS value already in the request is reused only when its QUERY_ID equals queryId,
		// which skips a second query; otherwise the handler counts again.
		Long count = json.has("HITS") && json.get("QUERY_ID").equals(queryId) ? json.getLong("HITS") : this.getCount(json, queryId);
		
		if(isComparisonEnabled) {
			// This call runs on the same request object before the second count and before
			// startTime and endTime are read below, so both use whatever criteria it leaves in
			// json.
			DashboardUtils.appendModifiedTimeCriteria(json);
			Long oldCount = this.getCount(json, queryId);
			
			// A negative old count leaves out all comparison fields, so only COUNT is returned.
			if(oldCount >= 0) {
				countJson.put("COMPARISON_REPORT_ENABLED", Boolean.TRUE);
				countJson.put("OLD_VALUE", oldCount);
				
				countJson.put("HAS_INCREASED", count >= oldCount);
				Format format = new DecimalFormat("0.00");
				// Example: count 150 and oldCount 100 give "50.00", with HAS_INCREASED true and
				// VALUE_CHANGE 50. If both counts are 0 the change is "0.00", and if only oldCount
				// is 0 it is null to avoid dividing by zero.
				countJson.put("PERCENTAGE_CHANGE", (count == 0 && oldCount == 0) ? format.format(0) : oldCount == 0 ? null : format.format(((double)(count - oldCount) * 100d/ (double)oldCount)));
				countJson.put("VALUE_CHANGE", Math.abs(count-oldCount));
				
				SimpleDateFormat displayFormat = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
				// Dates come from a nested DATE object when present, else from the request itself;
				// both are epoch milliseconds formatted with the product's display pattern.
				JSONObject dateJson = json.has("DATE") ? json.getJSONObject("DATE") : json;
				Date date = new Date(dateJson.getLong("startTime"));
				countJson.put("COMPARISON_START_TIME", displayFormat.format(date));
				
				date = new Date(dateJson.getLong("endTime"));
				countJson.put("COMPARISON_END_TIME", displayFormat.format(date));
			}
		}
		
		countJson.put("COUNT", count);			
		return countJson;
	}

	/**
	 * Writes HITS back into the caller's JSON, so later readers such as getTableData and
	 * getCountJson see the row count of this run.
	 */
	private JSONArray getData(JSONObject json)throws Exception {
		Long queryId=json.getLong("QUERY_ID");
		BaseQueryHandler queryHandler=QueryContainer.getInstance(queryId);
		LinkedList<HashMap<Object,Object>> table=queryHandler.getResult(json);	
		json.put("HITS",table.size());
		return queryHandler.getData(json, table);		 
	}

	@Override
	public JSONObject getGraphData(JSONObject json) throws Exception {
		// Set before getData so the query handler receives the summary report type in the same
		// JSON.
		json.put("REPORT_TYPE","SUMMARY");
		JSONArray resultArray=this.getData(json);
		JSONArray seriesData = new JSONArray();
		JSONArray categories = new JSONArray();
		String xColumn=json.optString("XCOLUMN",null);
		String yColumn=json.optString("YCOLUMN",null);

		// Each row's XCOLUMN value becomes both a category and the point name, and its YCOLUMN
		// value becomes the point's y, keeping categories and points in the same order.
		for(int i=0; i< resultArray.length(); i++){
			categories.put(resultArray.getJSONObject(i).get(xColumn));
			JSONObject temp = new JSONObject();
			temp.put("name", resultArray.getJSONObject(i).get(xColumn));
			temp.put("y", resultArray.getJSONObject(i).get(yColumn));

			seriesData.put(temp);
		}
		JSONObject series=new JSONObject();
		series.put("data",seriesData);

		json.put("SERIESDATA",series);
		json.put("CATEGORIES",categories);
		return HighChartsDataHandler.convertToHighChartsFormat(json);
	}

	@Override
	public JSONObject getTableData(JSONObject json)throws Exception {
		JSONArray resultArray=this.getData(json);
		String xColumn=json.optString("XCOLUMN",null);
		String yColumn=json.optString("YCOLUMN",null);
		// Labels are resolved through the product resource bundle, and the same labels become the
		// column headers.
		String xLabel = ProductBundle.getInstance().getString(json.optString("XLABEL",null));
		String yLabel = ProductBundle.getInstance().getString(json.optString("YLABEL",null));

		JSONArray columns =new  JSONArray().put(xLabel).put(yLabel);
		JSONArray rows = new JSONArray();
		JSONArray row;
		JSONObject col;
		
		for(int i=0; i < resultArray.length(); i++){
			JSONObject temp = resultArray.getJSONObject(i);
			// Only the first cell carries FIELD and KEY for the x value; the second cell holds
			// just the y value.
			row = new JSONArray();
			
			col = new JSONObject();
			col.put("FIELD", xColumn);
			col.put("KEY", xLabel);
			col.put("VALUE", temp.get(xColumn));
			row.put(col);
			
			col = new JSONObject();
			col.put("VALUE", temp.get(yColumn));
			row.put(col);

			rows.put(row);
		}
		JSONObject data = new JSONObject();
		data.put("HITS",json.get("HITS"));
		data.put("COLUMN",columns);
		data.put("ROWS",rows);
		
		return new JSONObject().put("DATA",data);
	}

	@Override
	public JSONObject getRequestJson(JSONObject jsonObject, DataObject dbDashboardDo, Row dashboardRow) throws Exception {
		return jsonObject;
	}
}
