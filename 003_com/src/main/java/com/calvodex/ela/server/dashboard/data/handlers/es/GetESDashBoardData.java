/*
 * Builds dashboard widget data from a report handler. getData creates a SubReportHandler from the
 * request JSON (user id, time zone and the current session), marks it as a dashboard header widget
 * and returns its client report. getCount and getCountJson read the HITS total from that report,
 * and getCountJson can add a comparison against a second count. getGraphData reshapes the report's
 * COLUMN and ROWS into one summary series, writes it into the request JSON and passes that to
 * HighChartsDataHandler. getRequestJson builds the request JSON from a DashBoardESQueries row, and
 * the single shared instance holds no other state.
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
import com.zoho.za.dae.schedule.ArchiveManager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetESDashBoardData implements GetDashboardData{
	
    private static GetESDashBoardData instance=null;
	
	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static GetESDashBoardData getInstance() {	
		if(instance==null){
			instance=new GetESDashBoardData();
		}
		return instance;
	}
	
	protected GetESDashBoardData(){
		
	}
	
	@Override
	public Long getCount(JSONObject dateJSON, Long queryId) throws JSONException {
		// queryId is not used: each call runs the report again through getData and reads HITS,
		// throwing JSONException when HITS is missing.
		return getData(dateJSON).getLong("HITS");
	}
	

	@Override
	public JSONObject getCountJson(JSONObject dateJSON, Long queryId) throws Exception {
		JSONObject resultJSON = getData(dateJSON);
		// Report type 4 is returned as the raw report, with no COUNT or comparison fields.
		if(resultJSON.getInt("REPORT_TYPE")==4) {
			return resultJSON;
		}
		
		JSONObject countJson = new JSONObject();
		boolean isComparisonEnabled = dateJSON.optBoolean("COMPARISON_AVAILABLE", false);
		// Reuses a HITS value already on dateJSON only when QUERY_ID equals this queryId;
		// otherwise the report runs again. QUERY_ID must be present whenever HITS is, or get
		// throws.
		Long count = dateJSON.has("HITS") && dateJSON.get("QUERY_ID").equals(queryId) ? dateJSON.getLong("HITS") : getCount(dateJSON,queryId);
		if(isComparisonEnabled) {
			// dateJSON is changed in place here, so the second count and the DATE start and end
			// times read below all come from the changed request.
			DashboardUtils.appendModifiedTimeCriteria(dateJSON);
			Long oldCount =getCount(dateJSON,queryId);
			// A negative old count leaves out every comparison field.
			if(oldCount>=0) {
				countJson.put("COMPARISON_REPORT_ENABLED", Boolean.TRUE);
				countJson.put("OLD_VALUE", oldCount);
				countJson.put("HAS_INCREASED",  count>=oldCount );
				DecimalFormat format = new DecimalFormat ("0.00"); 
				// Example: count 150 and oldCount 120 give 30*100/120 = "25.00", and 90 against
				// 120 gives "-25.00". Both zero gives "0.00". A zero oldCount with a non-zero
				// count puts null, which org.json treats as removing the key.
				countJson.put("PERCENTAGE_CHANGE", count==0 && oldCount==0 ? format.format(0) : oldCount == 0 ? null : format.format((double)((count-oldCount)*100.0*1.0)/(oldCount*1.0)) ); 
				// The difference is stored unsigned and the direction comes from HAS_INCREASED,
				// which is true for equal counts.
				countJson.put("VALUE_CHANGE", Math.abs(count-oldCount));
				// SimpleDateFormat formats in the JVM default time zone, not the request's
				// TIME_ZONE.
				SimpleDateFormat displayFormat  = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
				Date date = new Date(dateJSON.getJSONObject("DATE").getLong("startTime"));
				countJson.put("COMPARISON_START_TIME",displayFormat.format(date));
				date = new Date(dateJSON.getJSONObject("DATE").getLong("endTime"));
				countJson.put("COMPARISON_END_TIME",displayFormat.format(date));

			}
		}
		countJson.put("COUNT", count);
		return countJson;
	}

	/**
	 * Tags the client report with the handler's report type. Throws a JSONException when parsing or
	 * data access fails.
	 */
	protected JSONObject getData(JSONObject dateJSON)throws JSONException {
        SubReportHandler sbh;
        try {
            // TIME_ZONE must hold a TimeZone object because of the cast, and USER_ID must be
            // readable as a long.
            sbh = ReportsUtil.getReportHandler(dateJSON.getLong("USER_ID"), (TimeZone) dateJSON.get("TIME_ZONE"), dateJSON, false, String.valueOf(AuthUtil.getUserCredential().getSessionId()));
            sbh.setDashboardHeaderWidget(true);
            return sbh.getClientReport().put("REPORT_TYPE",sbh.getReportType());
        } catch (ParseException | DataAccessException e) {
            e.printStackTrace();
            // Only the exception's text is carried into the JSONException, not the cause itself.
            throw new JSONException(e.toString());
        }
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public JSONObject getGraphData(JSONObject dateJSON) throws JSONException {
		JSONObject esResponseJSON = getData(dateJSON);
		JSONArray columnJSON = esResponseJSON.getJSONArray("COLUMN");
		JSONArray rowsJSON = esResponseJSON.getJSONArray("ROWS");
		
		JSONArray seriesData = new JSONArray();
		JSONArray categories = new JSONArray();
	    // x is the first column's name, or null when COLUMN is empty.
	    String x = columnJSON.optString(0,null), xLabel = null;
	    String y = null, yLabel = null;
	    // Report type 3 labels the y axis "Count"; other types use the second column's name.
	    if (esResponseJSON.has("REPORT_TYPE") && esResponseJSON.getInt("REPORT_TYPE") == 3) {
	    	y = "Count";
	    } else {
	    	y = columnJSON.optString(1,null);
	    }
	    // Custom labels are used only when both XLABEL and YLABEL are present; otherwise the
	    // labels are "x" and "y".
	    if(dateJSON.has("XLABEL") && dateJSON.has("YLABEL")){
	        xLabel = dateJSON.optString("XLABEL", null);
	        yLabel = dateJSON.optString("YLABEL", null);
	    } else {
	    	xLabel = "x";
	        yLabel = "y";
	    }
		
		List columnList = JSONUtil.toList(columnJSON);
		JSONArray modifiedColumnProps = new JSONArray();
		JSONObject columnProps = esResponseJSON.optJSONObject("COLUMN_PROPS");
		JSONArray colorFromDB = columnProps != null ? columnProps.optJSONArray("COLOR") : null;
		JSONArray showInLegendValues = columnProps != null ? columnProps.optJSONArray("SHOW_IN_LEGEND") : null;
		JSONArray showInChartValues = columnProps != null ? columnProps.optJSONArray("SHOW_IN_CHART") : null;
		for(int i=0 ;i<rowsJSON.length() ; i++){
			JSONArray data = rowsJSON.getJSONArray(i);
			
			// The first cell of each row holds the category name, and the later cells hold its
			// numeric values.
			String category = (String) data.getJSONObject(0).get("VALUE");
			// Looks for an exact match first, then a case-insensitive one. For example, "error"
			// matches the column "Error", and both the cell and the category are rewritten to
			// "Error".
			int index = columnList.indexOf(category);
			if(index<0) {
				for(int k=0;k<columnList.size();k++) {
					if(((String)columnList.get(k)).equalsIgnoreCase(category)) {
						index=k;
						data.getJSONObject(0).put("VALUE", columnList.get(k));
						category = (String) columnList.get(k);
						break;
					}
				}
			}
			// The property arrays hold entry k-1 for column k, because column 0 is the x column. A
			// false SHOW_IN_CHART entry drops the row from the categories, props and series
			// together, which keeps the three arrays aligned.
			if(showInChartValues != null && !showInChartValues.getBoolean(index-1)){
				continue;
			}
			
			// Only the category label is localized; the series name keeps the raw column name.
			categories.put(ProductBundle.getInstance().getString(category));
			
			JSONObject columnProp = new JSONObject();
			if(colorFromDB != null){
				columnProp.put("COLOR", colorFromDB.get(index-1));
			}
			if(showInLegendValues != null){
				columnProp.put("SHOW_IN_LEGEND", showInLegendValues.get(index-1));
			}
			modifiedColumnProps.put(columnProp);
			Long value = 0L;
			// Only Integer and Long cells are summed. For example, cells [name, 3, 5L, "x"] give
			// 8.
			for(int j=1; j<data.length() ; j++){
				if(data.getJSONObject(j).get("VALUE") instanceof Integer){
					value += ((Integer)data.getJSONObject(j).get("VALUE")).longValue();
				} else if(data.getJSONObject(j).get("VALUE") instanceof Long){
					value += (Long) data.getJSONObject(j).get("VALUE");
				}
			}
			
			seriesData.put(new JSONObject().put("name", category).put("y", value));  
		}
		JSONObject series = new JSONObject();
		series.put("data", (JSONArray) seriesData);
		
		// These puts change the caller's dateJSON, and REPORT_TYPE is overwritten with "SUMMARY".
		dateJSON.put("XCOLUMN", x);
		dateJSON.put("XLABEL", xLabel);
		dateJSON.put("YCOLUMN", y);
		dateJSON.put("YLABEL", yLabel);
		dateJSON.put("REPORT_TYPE", "SUMMARY");
		dateJSON.put("SERIESDATA", series);
		dateJSON.put("CATEGORIES", categories);
		dateJSON.put("COLUMN_PROPS", modifiedColumnProps);
		JSONObject finalOut = HighChartsDataHandler.convertToHighChartsFormat(dateJSON);
		
		
		// The disk check runs only when both dates are present. The index prefix is chosen from
		// the widget NAME and defaults to logs_.
		if(dateJSON.has("startDate") && dateJSON.has("endDate")) {
			String name = dateJSON.optString("NAME");
			String prefix = "";
			
			switch(name) {
				case "AlertCountOverview":
					prefix = "alerts_";
					break;
				case "CorrelatedIncidents":
					prefix = "corr_";
					break;
				default:
					prefix = "logs_";
			}
			
			// When no free space is reported, a localized DRIVE_SPACE message is added, and the
			// chart data is still returned.
			if ( !( ArchiveManager.isFreeSpaceAvailable(dateJSON.getLong("startDate"), dateJSON.getLong("endDate"), prefix) ) ) {
				ProductBundle rb = ProductBundle.getInstance();
				finalOut.put("DRIVE_SPACE", rb.getString("ela.statuscode.displaytext.nodiskspace"));
			}
        }
		
		return finalOut;
	}

	@Override
	public JSONObject getTableData(JSONObject dateJSON) throws Exception
	{
		// Table data is the report exactly as getData returns it.
		return getData(dateJSON);
	}
	
	@Override
	public JSONObject getRequestJson(JSONObject serverobj, DataObject dataObject, Row rw) throws Exception {
		  Row rt = dataObject.getRow("DashBoardESQueries", rw);
		  
		  Object viewId = rt.get("VIEW_ID");
		  Long reportId = (Long) rt.get("REPORT_ID");		
		  JSONObject dateJSON = serverobj.getJSONObject("DATE");
		  JSONObject reportJSON = new JSONObject();
		  reportJSON.put("DATE", dateJSON);
		  
		// Devices are scoped by the report id and ALLOWED_GROUPS, which optJSONArray returns as
		// null when it is absent.
		JSONObject hostDetailsJson = ReportsUtil.getReportDevices(reportId, serverobj.optJSONArray("ALLOWED_GROUPS"));
		reportJSON.put("DEVICES", hostDetailsJson);
		reportJSON.put("VIEWID", viewId);
        reportJSON.put("REPORTID", reportId);
        // USER_ID and TIME_ZONE are copied as they are; getData later reads them as a long and a
        // TimeZone.
        reportJSON.put("USER_ID", serverobj.get("USER_ID"));
        reportJSON.put("TIME_ZONE", serverobj.get("TIME_ZONE"));
        return reportJSON;
	}
	
	
}
