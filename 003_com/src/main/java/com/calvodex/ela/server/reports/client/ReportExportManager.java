/*
 * Turns a client export request into a queued export job. It builds a main SubReportHandler from
 * the request and applies any working-hour filters and compliance field setup. For type-1 reports
 * exported as PDF, or as CSV when ReportsUtil.ENABLE_CSV_SUMMARY is set, it adds a summary
 * sub-report for each enabled view. For split views it also adds one filtered sub-report per
 * summary row. The main handler is added only when no split sub-report was. The export handler
 * then receives the format, name, dates, devices and hour range, and is wrapped in ExportDetails
 * and queued.
 */
package com.calvodex.ela.server.reports.client;

import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.sa.server.ELAReportData;
import com.calvodex.ads.fw.common.compliance.util.ComplianceReportFieldsUtil;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.compliance.ComplianceDataHandler;
import com.calvodex.ela.server.reports.criteria.CriteriaGroup;
import com.calvodex.ela.server.reports.criteria.CriteriaHandler;
import com.calvodex.ela.server.reports.criteria.CriteriaRow;
import com.calvodex.ela.server.reports.export.ExportDetails;
import com.calvodex.ela.server.reports.export.ExportQueueHandler;
import com.calvodex.ela.server.reports.export.ReportExportHandler;
import com.calvodex.ela.server.reports.export.jasper.SubReportHandler;
import com.calvodex.ela.server.reports.schedule.ReportScheduleTask;
import com.calvodex.ela.server.reports.utils.FieldDetails;
import com.calvodex.ela.server.reports.utils.ReportQueryFilters;
import com.calvodex.ela.server.reports.utils.ReportsFieldHandler;
import com.calvodex.ela.server.reports.utils.ReportsFieldInfo;
import com.calvodex.ela.server.reports.utils.ReportsUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportExportManager {

  /**
   * Replaced on every exportReport call and holds the handler of the most recent job.
   */
  private ReportExportHandler reportExportHandler = null;
  
  public int exportReport(JSONObject reqJsonObject, ResponseBuilder responseBuilder,Long userID,TimeZone timeZone) throws JSONException, ParseException, DataAccessException {
    // REPORTID is required; getLong throws a JSONException when it is absent.
    Long reportID = reqJsonObject.getLong("REPORTID");
    String customReportName = null;
    ReportQueryFilters timeRangeFilters = null;
    
    // The working-hour filters built here are applied to the main, summary and split handlers
    // alike.
    if(reqJsonObject.has("ADDITIONAL_PARAMS")){
    	JSONObject additionalParamsJSON = reqJsonObject.getJSONObject("ADDITIONAL_PARAMS");
		timeRangeFilters = ReportsUtil.getTimeRangeFilters(additionalParamsJSON);
    }
    
    reportExportHandler = new ReportExportHandler(userID, null);
    SubReportHandler sbh = ReportsUtil.getReportHandler(userID,timeZone, reqJsonObject,false,userID.toString());
    sbh.setIsCancellable(false);
    if(timeRangeFilters != null){
    	sbh.setWorkingHourFilter(timeRangeFilters);
    }
    
    // The compliance view fields are looked up with the request's REPORT_ID value, while the field
    // list comes from the REPORTID read above.
    if(reqJsonObject.has("IS_COMPLIANCE_REQUEST") && reqJsonObject.getBoolean("IS_COMPLIANCE_REQUEST")){
    	JSONObject complianceFieldsRequest = new JSONObject();
	    complianceFieldsRequest.put("REPORT_ID", reqJsonObject.get("REPORT_ID"));
	    JSONArray complianceViewFields = ComplianceReportFieldsUtil.getViewFieldsArray(complianceFieldsRequest);
	    
	    List<ReportsFieldInfo<?>> fieldsInfo = ReportsFieldHandler.getFieldsForReportID(reportID);
	    ComplianceDataHandler.setViewFields(complianceViewFields, fieldsInfo);
	    FieldDetails fieldDetails = new FieldDetails();
	    fieldDetails.setRowFieldList(fieldsInfo);
	    sbh.setFields(fieldDetails);
	    
	    // A custom name becomes both name and title here, and is reused below for the summary
	    // handlers.
	    if(reqJsonObject.has("REPORT_NAME")) {
			customReportName = reqJsonObject.optString("REPORT_NAME", null);
			sbh.setReportName(customReportName);
			sbh.setReportTitle(customReportName);
		}
	    // The export row cap comes from the EC_pdfCompliance system property, or "500" when the
	    // property is unset.
	    sbh.setExportMaxCount(System.getProperty("EC_pdfCompliance", "500"));
    }
    
    
    String fileFormat = reqJsonObject.optString("FORMAT", null);
    
    boolean isSplitReportAdded=false;
    // Only report type 1 gets per-view summary sub-reports, and only for PDF, or for CSV when CSV
    // summaries are enabled.
    if(sbh.getReportType() == 1) {
    	if (fileFormat.equalsIgnoreCase("pdf") || ( fileFormat.equalsIgnoreCase("csv") && ReportsUtil.ENABLE_CSV_SUMMARY)) {
    		ArrayList<Long> viewArr = ReportsUtil.getEnabledViewID(reportID);
    	    for(int i=0;i<viewArr.size();i++) {
    	    	Long viewId = viewArr.get(i);
    	    	// Built from the report and view IDs rather than from the request, so the
    	    	// request's FILTER, DATE, time zone and DEVICES are copied onto it below.
    	    	SubReportHandler sbhSum = new SubReportHandler(reportID, viewId, userID, userID.toString());
    	    	sbhSum.setIsCancellable(false);
    	    	if(timeRangeFilters != null){
    	    		sbhSum.setWorkingHourFilter(timeRangeFilters);
    			}
    	    	if(customReportName != null) {
    				sbhSum.setReportName(customReportName);
    				// The title becomes "name - view", and only when the view has a display name.
    				if(sbhSum.getViewDisplayName() != null){
    					sbhSum.setReportTitle(customReportName + " - " + sbhSum.getViewDisplayName());
    				}
    			}
    	    	sbhSum.addFilter(reqJsonObject.optJSONObject("FILTER"));
    	    	sbhSum.setDate(reqJsonObject.getJSONObject("DATE"), timeZone);
    	    	sbhSum.setTimeZone(timeZone);
    	    	JSONObject devices = reqJsonObject.optJSONObject("DEVICES");
    	    	sbhSum.setDevices(devices);
    	    	reportExportHandler.addSubReport(sbhSum, false);
    	    	// Each summary row's first cell supplies FIELD, KEY and VALUE for one split
    	    	// sub-report.
    	    	if(sbhSum.isSplitReport()){
    	    		JSONObject summaryDetail = sbhSum.getClientReport();
    		    	JSONArray rows = summaryDetail.getJSONArray("ROWS");
    		    	for(int j=0;j<rows.length();j++) {
    		    		JSONArray values = rows.getJSONArray(j);
    		    		JSONObject value = values.getJSONObject(0);
    		    		String field = value.optString("FIELD");
    		    		String key = value.optString("KEY");
    		    		String data = value.optString("VALUE");
    		    		// Rows with an empty VALUE are skipped, so they get no split sub-report.
    		    		if (field != null && data != null && !data.isEmpty()) {
    		    			CriteriaHandler ch = new CriteriaHandler();
    		    			// Every split value uses the same group code 111 and row code 1, with
    		    			// only the field and value changing.
    		    			CriteriaGroup cg = new CriteriaGroup(111);
    		    			CriteriaRow cr = new CriteriaRow(field, 1, data);
    		    			cg.addCriteriaRow(cr);
    		    			ch.addCriteriaGroup(cg);
    		    			SubReportHandler sbhSummary = ReportsUtil.getReportHandler(userID,timeZone, reqJsonObject,false,userID.toString());
    				 	    sbhSummary.setIsCancellable(false);
    				 	    if(timeRangeFilters != null){
    				 	    	sbhSummary.setWorkingHourFilter(timeRangeFilters);
    				 		}
    				 	    sbhSummary.addFilter(ch.getJSON());
    				 	    String reportName = sbhSummary.getReportName();
    				 		// For example, name Logons, key User and value admin give the title:
    				 		// Logons - User "admin".
    				 		reportName=reportName+" - "+key+" \""+data+"\"";
    				 		sbhSummary.setReportTitle(reportName);
    				 		reportExportHandler.addSubReport(sbhSummary,true);
    				 		// Once set, this flag stops the main handler from being added below.
    				 		isSplitReportAdded=true;
    		    		}
    		    	}
    	    	}
    	    }
    	}
    }
    // Summary sub-reports stay in the job either way. Only the unsplit main handler depends on
    // this flag.
    if(isSplitReportAdded==false) {
    	reportExportHandler.addSubReport(sbh,true);
    }
    
    reportExportHandler.setReportFormat(reqJsonObject.optString("FORMAT", null));
    // The job name and report list come from the main handler even when it was not added.
    reportExportHandler.setReportName(sbh.getReportName());
    reportExportHandler.setCreatedDate(timeZone);
    reportExportHandler.setReportsList(sbh.getReportName());

    // DATE is required; a missing startDate or endDate is passed on as null.
    JSONObject date = reqJsonObject.getJSONObject("DATE");
    reportExportHandler.setTime(date.optString("startDate", null), date.optString("endDate", null));

    reportExportHandler.setDeviceList(reqJsonObject.optJSONObject("DEVICES"));

    // The hour range type comes from DateTimeFilter, and defaults to "0".
    reportExportHandler.setHourRange(ReportScheduleTask.getHourRange(new JSONObject().put("HOUR_RANGE_TYPE",date.optString("DateTimeFilter", "0")), userID));

    reportExportHandler.setSelectedDays(ProductBundle.getInstance().getString("All"));
    
    ExportQueueHandler eqHandler = ExportQueueHandler.getInstance();
    ExportDetails ed = new ExportDetails();
    ed.setTimeZone(timeZone);

    ed.addReport(reportExportHandler);

    // The job's time span comes from the main handler.
    ed.setStartTime(sbh.getStartTime());
    ed.setEndTime(sbh.getEndTime());
    ed.setUserID(userID);
    ed.setReportName(reportExportHandler.getReportName());
    

    // The method returns right after queuing and does not wait for the export to run.
    eqHandler.add(ed);

    // Counted when the job is queued, whether or not the export later succeeds.
    ELAReportData.getInstance().updateReportExportCount(reportID);
    
    return 0;
  }

  /**
   * Null until exportReport has first been called on this instance.
   */
  public ReportExportHandler getReportExportHandler() {
    return reportExportHandler;
  }

  
}
