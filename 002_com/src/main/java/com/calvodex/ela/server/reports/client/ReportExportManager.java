/*
 * Builds one report export job from a request and queues it. A main SubReportHandler is built from
 * the request. For report type 1 exported as pdf, or as csv when ENABLE_CSV_SUMMARY is on, a
 * summary sub-report is added for each enabled view. A split summary also adds one filtered
 * sub-report per non-empty row value. The handler is then given its format, name and date range,
 * wrapped in ExportDetails with the user and time zone, and added to the shared
 * ExportQueueHandler, and the report's export count is updated.
 */
package com.calvodex.ela.server.reports.client;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.sa.server.ELAReportData;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.reports.criteria.CriteriaGroup;
import com.calvodex.ela.server.reports.criteria.CriteriaHandler;
import com.calvodex.ela.server.reports.criteria.CriteriaRow;
import com.calvodex.ela.server.reports.export.ExportDetails;
import com.calvodex.ela.server.reports.export.ExportQueueHandler;
import com.calvodex.ela.server.reports.export.ReportExportHandler;
import com.calvodex.ela.server.reports.export.jasper.SubReportHandler;
import com.calvodex.ela.server.reports.utils.ReportsUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportExportManager {

	private ReportExportHandler reportExportHandler = null;

	public int exportReport(JSONObject reqJsonObject,ResponseBuilder responseBuilder,Long userID, TimeZone timeZone) throws JSONException , ParseException, DataAccessException{
		Long reportID = reqJsonObject.getLong("REPORTID");
		// A fresh handler replaces the previous one on every call, so getReportExportHandler
		// returns the one from the latest call.
		reportExportHandler = new ReportExportHandler(userID,null);
		SubReportHandler sbh;
        sbh = ReportsUtil.getReportHandler(userID,timeZone,reqJsonObject,false, userID.toString());
        sbh.setIsCancellable(false);
        String fileFormat = reqJsonObject.getString("FORMAT");
        boolean isSplitReportAdded = false;
        // The format test ignores case. Any other format, such as xls, skips the summary views and
        // exports only the main report.
        if(sbh.getReportType()==1 && (fileFormat.equalsIgnoreCase("pdf") || (fileFormat.equalsIgnoreCase("csv") && ReportsUtil.ENABLE_CSV_SUMMARY))){
        	ArrayList<Long> viewArr = ReportsUtil.getEnabledViewID(reportID);
        	for(int i = 0;i<viewArr.size(); i++){
        		Long viewId = viewArr.get(i);
	    		SubReportHandler sbhSum = new SubReportHandler(reportID,viewId,userID,userID.toString());
	    		sbhSum.setIsCancellable(false);
	    		sbhSum.addFilter(reqJsonObject.optJSONObject("FILTER"));
	            sbhSum.setDate(reqJsonObject.optJSONObject("DATE"),timeZone);
	            sbhSum.setTimeZone(timeZone);
	            JSONObject devices = reqJsonObject.optJSONObject("DEVICES");
	            sbhSum.setDevices(devices);
	            reportExportHandler.addSubReport(sbhSum,false);

	    		// Only split summaries produce per-value sub-reports, and their rows are read from
	    		// the client report.
	    		if(sbhSum.isSplitReport()){
	        		JSONObject summaryDetail = sbhSum.getClientReport();
	        		JSONArray rows = summaryDetail.getJSONArray("ROWS");
	    			for(int j=0;j<rows.length();j++)
	    			{
	    			  JSONArray values =  rows.getJSONArray(j);
	    			  // Only the first cell of each row is read.
	    			  JSONObject value  = values.getJSONObject(0);
	    			  String field = value.optString("FIELD");
	    			  String key = value.optString("KEY");
	    			  String data = value.optString("VALUE");
	    			  // optString gives an empty string for a missing key, so the isEmpty test is
	    			  // what skips rows without a VALUE.
	    			  if(field != null && data != null && !data.isEmpty())
	    			  {
	    				CriteriaHandler ch = new CriteriaHandler();
	    				CriteriaGroup cg = new CriteriaGroup(111);
	    				CriteriaRow cr = new CriteriaRow(field,1,data);
	    				cg.addCriteriaRow(cr);
	    				ch.addCriteriaGroup(cg);

	    				// A new handler is built from the same request for each row value and then
	    				// narrowed by a filter on that field.
	    				SubReportHandler sbhSummary = ReportsUtil.getReportHandler(userID,timeZone,reqJsonObject,false,userID.toString());
	    				sbhSummary.setIsCancellable(false);
	    				sbhSummary.addFilter(ch.getJSON());
	    				String reportName = sbhSummary.getReportName();
	    				// Example: report "Logons", key "User" and value "admin" give the title
	    				// Logons - User "admin".
	    				reportName = reportName+" - "+key+" \""+data+"\"";
	    				sbhSummary.setReportTitle(reportName);
	    				reportExportHandler.addSubReport(sbhSummary,true);
	    				isSplitReportAdded = true;
	    			  }

	    			}
	        	}
		      }
	    }
		// The main report is left out once any split sub-report exists. For example, two views
		// with one split summary of three valued rows give two summary and three split
		// sub-reports. Summary sub-reports are included either way.
		if(!isSplitReportAdded)
			reportExportHandler.addSubReport(sbh,true);
		reportExportHandler.setReportFormat(reqJsonObject.getString("FORMAT"));
		reportExportHandler.setReportName(sbh.getReportName());
		reportExportHandler.setReportsList(sbh.getReportName());
        // DATE is required here, and getJSONObject throws JSONException when it is missing.
        JSONObject date = reqJsonObject.getJSONObject("DATE");
        reportExportHandler.setTime(date.getString("startDate"),date.getString("endDate"));
        ExportQueueHandler eqHandler = ExportQueueHandler.getInstance();

        ExportDetails ed = new ExportDetails();
        ed.setTimeZone(timeZone);
        ed.addReport(reportExportHandler);
        ed.setStartTime(sbh.getStartTime());
        ed.setEndTime(sbh.getEndTime());
        ed.setUserID(userID);
        ed.setReportName(reportExportHandler.getReportName());
        eqHandler.add(ed);
        // The export count is updated only after the job has been queued.
        ELAReportData.getInstance().updateReportExportCount(reportID);
		return 0;
	}

	public ReportExportHandler getReportExportHandler() {
		return this.reportExportHandler;
	}

}
