/*
 * Loads one stored report definition and its optional view from the database and prepares a
 * SearchQueryParams for it. It then produces that report's client JSON or Jasper export data
 * through a ReportView chosen by view type. The constructor reads the report row, maps its type
 * and view onto a report component and a view type, and fills in either the field details or the
 * list of referenced reports. Callers then adjust time range, filters, limits and devices through
 * setters that forward to the same params object, and afterwards call getClientReport or
 * getExportData.
 */
package com.calvodex.ela.server.reports.export.jasper;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.LaUtil;
import com.adventnet.la.Reports.ReportStatusUpdater;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.reports.client.ReportViewsHandler;
import com.calvodex.ela.server.reports.client.ReportsViewInfo;
import com.calvodex.ela.server.reports.query.ReportsQueryBuilder;
import com.calvodex.ela.server.reports.utils.ColumnField;
import com.calvodex.ela.server.reports.utils.DataField;
import com.calvodex.ela.server.reports.utils.FieldDetails;
import com.calvodex.ela.server.reports.utils.ReportQueryFilters;
import com.calvodex.ela.server.reports.utils.ReportsFieldHandler;
import com.calvodex.ela.server.reports.utils.ReportsFieldInfo;
import com.calvodex.ela.server.reports.utils.ReportsUtil;
import com.calvodex.ela.server.reports.views.ComparisonRange;
import com.calvodex.ela.server.reports.views.MatrixReportView;
import com.calvodex.ela.server.reports.views.MultiReportView;
import com.calvodex.ela.server.reports.views.ReportView;
import com.calvodex.ela.server.reports.views.SummaryReportView;
import com.calvodex.ela.server.reports.views.TableReportView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SubReportHandler {
  private static final Logger LOGGER = Logger.getLogger(SubReportHandler.class.getName());
  /**
   * Passed through to the view's getExportData together with the status updater; it is false
   * unless setEnableStatus is called.
   */
  private boolean isEnableStatus;

  private Long reportID = null;
  private Long viewID = null;

  private String reportName = "Report";
  private String viewDisplayName = null;
  /**
   * Starts as the default name, and populateReportDetails then sets it to the stored, untranslated
   * name.
   */
  private String compReportName = reportName;
  private boolean isPreDefined = true;

  /**
   * Shared query state. Most setters here write into it, so replacing it through
   * setSearchQueryParams discards anything set earlier.
   */
  private SearchQueryParams sqp = new SearchQueryParams();
  private ReportStatusUpdater status = null;
  private boolean isSplitSummaryReport = false;
  private String compReportRedirection = null;
  
  /**
   * Selects the ReportView: 1 table, 2 summary, 3 matrix, 4 multi.
   */
  private int viewType = 1;
  private ReportView view = null;

  /**
   * Records the report row's type: 1 for normal, 3 for multi, 2 for any other type.
   */
  private int reportComponent = 1;

  private boolean isVisible = true;
  /**
   * With a null reportId nothing is loaded and all defaults stay. A DataAccessException is printed
   * and rethrown, so no partly populated handler is returned.
   */
  public SubReportHandler(Long reportId, Long viewID, Long userId, String sessionID) throws JSONException, DataAccessException {
    if(reportId != null) {
      this.reportID = reportId;
      this.viewID = viewID;

      this.sqp.setUserID(userId);
      this.sqp.setSessionID(sessionID);

      try {
        this.sqp.setAccessMap(LaUtil.getAccessMap(userId));
        this.populateReportDetails();
      } catch(DataAccessException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  public void setEnableStatus(boolean isEnableStatus) {
    this.isEnableStatus = isEnableStatus;
  }

  /**
   * The params clamp negative times to 0.
   */
  public void setDuration(Long startTime, Long endTime) {
    this.sqp.setDuration(startTime, endTime);
  }

  public void addFilter(JSONObject filterObj) throws JSONException {
    this.sqp.addFilter(filterObj);
  }

  public void addFilter(String filter) {
    this.sqp.addFilter(filter);
  }

  public void setDevices(JSONObject devices) {
    try {
      if(devices != null) {
        // Device selection is applied to the access map held in the params. Any failure is printed
        // and rethrown as an IllegalStateException.
        ReportsQueryBuilder.filterDevices(sqp.getAccessMap(), devices);
      }
    } catch(Exception e) {
      e.printStackTrace();
      throw new IllegalStateException("Device selection could not be applied", e);
    }
  }

  /**
   * Reads the EventLogReports row whose IMPID equals reportID, then the optional view row, and
   * fills in title, criteria, flags, view and fields in that order, because the final view type
   * decides which fields are loaded.
   */
  private void populateReportDetails() throws DataAccessException, JSONException {
    DataObject doo = PersistenceDBUtil.getPersistence().get("EventLogReports", new Criteria(Column.getColumn("EventLogReports", "IMPID"), this.reportID, QueryConstants.EQUAL));
    Row row = doo.getFirstRow("EventLogReports");

    ProductBundle i18n = ProductBundle.getInstance();

    JSONObject jsonCriteria = null;
    // An ALERTCRITERIA that cannot be parsed falls back to an empty object, which only feeds the
    // Windows flag in setCriteria.
    try {
      jsonCriteria = new JSONObject((String)row.get("ALERTCRITERIA"));
    } catch(Exception ex){
      jsonCriteria = new JSONObject();
    }

    this.sqp.setCriteria((String)row.get("REPORTCRITERIA"), jsonCriteria);

    this.isPreDefined = (Boolean)row.get("IS_PREDEFINED");
    this.isSplitSummaryReport = (boolean) row.get("SPLIT_SUMMARY_REPORT");
    this.compReportRedirection = (String) row.get("COMPLIANCE_REPORT_REDIRECTION");
    this.reportName = ReportsUtil.getReportNameValue(row);
    // Copied before translation, so compReportName keeps the stored name while reportName may be
    // localised.
    this.compReportName = reportName;
    String logType = (String) row.get("LOGTYPE");
    this.sqp.setLogType(logType);
    if(this.isPreDefined) {
      this.reportName = i18n.getString(this.reportName);
    }
    this.sqp.setTitle(this.reportName);
    String type = (String)row.get("REP_TYPE");
    // Unless the system property is "true", visibility follows ISADREPORT: only the exact string
    // "false" keeps the report visible. Otherwise isVisible keeps its default of true.
    if(!Boolean.valueOf(System.getProperty("IS_SERVERREPORTS_SHOW"))){
			String isADReport = (String)row.get("ISADREPORT");
			isVisible = "false".equals(isADReport) ? true : false;
    }
    // For example, REP_TYPE "multi" gives component 3 and view type 4 and may add a comparison
    // range; any type other than normal or multi gets component 2 and view type 2.
    if("normal".equalsIgnoreCase(type)) {
      this.reportComponent = 1;
    } else if("multi".equalsIgnoreCase(type)){
      this.reportComponent = 3;
      this.viewType = 4;
      boolean comparisonReportEnabled = (boolean) row.get("IS_COMPARISON_REPORT_ENABLED");
      this.sqp.setComparisonReportEnabled(comparisonReportEnabled);
      if(comparisonReportEnabled) {
          this.sqp.setComparisonRange(ComparisonRange.getComparisonRange((int) row.get("COMPARISON_RANGE")));
      }
    } else  {
      this.reportComponent = 2;
      this.viewType = 2;
    }

    String subtype = null;
    // An explicit view sets the title to "<report> - <view>", translating predefined view names
    // first.
    if(viewID != null && viewID > 0) {
      DataObject vdoo = PersistenceDBUtil.getPersistence().get("ReportsViews", new Criteria(Column.getColumn("ReportsViews", "VIEW_ID"), this.viewID, QueryConstants.EQUAL));
      Row vrow = vdoo.getFirstRow("ReportsViews");

      subtype = (String) vrow.get("VIEW_TYPE");
      String viewName = (String) vrow.get("DISPLAY_NAME");
      boolean isViewPre = (boolean) vrow.get("IS_PREDEFINED");

      if(isViewPre) {
        viewName = i18n.getString(viewName);
      }
      this.viewDisplayName = viewName;
      this.sqp.setTitle(this.reportName + " - " + viewName);
    } else {
        // Without a view ID, a component-2 report adopts its view only when exactly one exists;
        // with none or several, subtype stays null and viewType stays 2.
        if(this.reportComponent == 2) {
          List<ReportsViewInfo> viewsList = ReportViewsHandler.getReportViewsForReportID(this.reportID);
          if(viewsList.size() == 1) {
            ReportsViewInfo viewInfo = viewsList.get(0);
            this.viewID = viewInfo.getViewID();
            subtype = viewInfo.getViewType();
          }
        }
    }

    // A view subtype overrides viewType: SUMMARY gives 2 and MATRIX gives 3, while other subtypes
    // keep the value set from the report type.
    if(subtype == null) {
      if("normal".equalsIgnoreCase(type)) {
        this.viewType = 1;
      }
    } else if(subtype.equalsIgnoreCase("SUMMARY")) {
      this.viewType = 2;
    } else if(subtype.equalsIgnoreCase("MATRIX")) {
      this.viewType = 3;
    }
    LOGGER.info("Subreport created. Name : " + this.sqp.getTitle() + " Type : " + this.viewType);
    // Create Report view instance.
    this.view = getReportView(this.viewType);

    // Get Fields for the view.
    FieldDetails feilds = new FieldDetails();
    // Summary and matrix fields come from the view, and table fields from the report. A multi
    // report instead stores the IDs and display names of its referenced reports, in row order, as
    // two parallel lists.
    if(this.viewType == 2 || this.viewType == 3) {
      List<ReportsFieldInfo<?>> fieldsList = ReportsFieldHandler.getFieldsForViewID(viewID);
      feilds.setRowFieldList(fieldsList);
      
      if(this.viewType == 3) {
        ColumnField cf = ReportsFieldHandler.getColumnFieldForViewID(viewID);
        feilds.setColumnField(cf);
      }
      DataField df = ReportsFieldHandler.getDataFieldForViewID(viewID);
      feilds.setDataField(df);
    } else if(this.viewType == 1) {
      List<ReportsFieldInfo<?>> fieldsList = ReportsFieldHandler.getFieldsForReportID(reportID);
      feilds.setRowFieldList(fieldsList);
    } else if(this.viewType == 4) {
    	DataObject vdoo = PersistenceDBUtil.getPersistence().get("MultiReportViewMapping", new Criteria(Column.getColumn("MultiReportViewMapping", "REPORT_ID"), this.reportID, QueryConstants.EQUAL));
    	Iterator it = vdoo.getRows("MultiReportViewMapping");
    	ArrayList<Long> reportsList = new ArrayList<Long>();
		ArrayList<String> reportDisplayName = new ArrayList<String>();
    	while(it.hasNext()) {
    		Row mrow = (Row)it.next();
			reportsList.add((Long)mrow.get("REFERENCE_REPORT_ID"));
			reportDisplayName.add((String)mrow.get("REPORT_DISPLAY_NAME"));
    	}
    	this.sqp.setMultiReportList(reportsList);
		this.sqp.setMultiReportDisplayName(reportDisplayName);
    }
    // Set Fields for the view.
    this.sqp.setFields(feilds);
  }

  /**
   * Returns null for any type outside 1 to 4.
   */
  private ReportView getReportView(int type) {
    ReportView view = null;
    if(type == 1) { // Normal view
      view = new TableReportView();
    } else if(type == 3) {
      view = new MatrixReportView();
    } else if(type == 2) {
      view = new SummaryReportView();
    } else if(type == 4) {
      view = new MultiReportView();
    }
    return view;
  }

  /**
   * Replaces the view without changing viewType or the loaded fields; an unknown type leaves the
   * current view in place.
   */
  public void setType(int type) {
    if(type == 1) { // Normal view
      this.view = new TableReportView();
    } else if(type == 3) {
      this.view = new MatrixReportView();
    } else if(type == 2) {
      this.view = new SummaryReportView();
    } else if(type == 4) {
      this.view = new MultiReportView();
    }
  }

  public void setDate(JSONObject date, TimeZone timeZone) throws ParseException, JSONException {
    this.sqp.setDate(date, timeZone);
  }

  public void setFields(FieldDetails feilds) {
    this.sqp.setFields(feilds);
  }

  /**
   * The view is assigned only by the constructor's load or by setType.
   */
  public JSONObject getClientReport() throws JSONException {
    return this.view.getClientReport(sqp);

  }

  public boolean getIsPreDefined() {
    return this.isPreDefined;
  }

  public void setReportName(String reportName) {
    this.reportName = reportName;
  }

  public String getReportName() {
    return this.reportName;
  }

  public long getReportID() {
    return this.reportID;
  }

  public void setReportTitle(String title) {
    this.sqp.setTitle(title);
  }

  public String getViewDisplayName() {
    return this.viewDisplayName;
  }

  /**
   * Returns null when no field details are set; a loaded report always has them set, though the
   * list may be empty.
   */
  public String[] getFields() {
    if(this.sqp.getFields() != null) {
      return this.sqp.getFields().getRowFieldsAsString();
    } else {
      return null;
    }
  }

  public DataField getDataField() {
    return this.sqp.getFields().getDataField();
  }

  public int getReportType() {
    return this.viewType;
  }

  public void setLimit(int limit) {
    this.sqp.setLimit(limit);
  }

  /**
   * The offset is added to the limit already set, so call setLimit first.
   */
  public void setOffSet(int offset) {
    this.sqp.setOffSet(offset);
  }

  public void setStartLimit(int startLimit) {
    this.sqp.setStartLimit(startLimit);
  }

  public int getReportComponent() {
    return this.reportComponent;
  }

  /**
   * Delegates to the view with the current params, status updater and enable flag; ReportParameter
   * calls this once per sub-report record.
   */
  public JasperResponseDetails getExportData() {
    return this.view.getExportData(sqp, status, this.isEnableStatus);
  }

  public void setStatusUpdater(ReportStatusUpdater status) {
    this.status = status;
  }

  public ReportStatusUpdater getStatusUpdater() {
    return this.status;
  }

  public Long getStartTime() {
    return this.sqp.getStartTime();
  }

  public Long getEndTime() {
    return this.sqp.getEndTime();
  }

  public void setWorkingHourFilter(ReportQueryFilters timeRangeFilters){
    this.sqp.setWorkingHourFilter(timeRangeFilters);
  }

  public boolean isVisibleReport() {
    return this.isVisible;
  }

  /**
   * Replaces all params, including the criteria, fields and access map loaded by the constructor;
   * later setter calls write to the new object.
   */
  public void setSearchQueryParams(SearchQueryParams sqp) {
    this.sqp = sqp;
  }

  public void setAccessMap(Map<String, Collection<?>> accessMap) {
    this.sqp.setAccessMap(accessMap);
  }

  public void setTimeZone(TimeZone timeZone) {
    this.sqp.setTimeZone(timeZone);
  }


  public boolean isSplitReport(){
    return this.isSplitSummaryReport;
  }

  public ReportQueryFilters getWorkingHourFilter() {
    return sqp.getWorkingHourFilter();
  }

  public void setLog360Request(boolean isLog360Request) {
    this.sqp.setLog360Request(isLog360Request);
  }

  public void setExportMaxCount(Object exportMaxCount) {
    this.sqp.setExportMaxCount(exportMaxCount);
  }

  public void setIsCancellable(boolean isCancellable) {
    this.sqp.setIsCancellable(isCancellable);
  }

  public String getCompReportRedirection() {
    return compReportRedirection;
  }

  public void setDashboardHeaderWidget(boolean dashboardHeaderWidget) {
    this.sqp.setDashboardHeaderWidget(dashboardHeaderWidget);
  }

  public String getCompReportName() {
    return compReportName;
  }

  public void setCompReportName(String compReportName) {
    this.compReportName = compReportName;
  }

}
