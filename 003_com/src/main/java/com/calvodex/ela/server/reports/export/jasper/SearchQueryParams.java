/*
 * Holds the settings one report query runs with: time range, time zone, criteria string, paging
 * limits, field selection, access map and a set of flags. Most members are plain accessors. The
 * ones with logic clamp negative times to zero, merge JSON filters into the criteria with AND, and
 * derive the time range and a working-hour filter from a date object. SubReportHandler keeps one
 * instance per report and forwards its setters to it, and ReportParameter passes one to
 * ExportDataModel exports.
 */
package com.calvodex.ela.server.reports.export.jasper;

import com.calvodex.ela.server.reports.query.ReportsQueryBuilder;
import com.calvodex.ela.server.reports.utils.FieldDetails;
import com.calvodex.ela.server.reports.utils.ReportQueryFilters;
import com.calvodex.ela.server.reports.utils.ReportsUtil;
import com.calvodex.ela.server.reports.views.ComparisonRange;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchQueryParams {

	/**
	 * Epoch milliseconds; setDuration and a non-null setDate clamp negative values to 0.
	 */
	private Long startTime = 0L;
	private Long endTime = 0L;

	private TimeZone timeZone = TimeZone.getDefault();

	private String criteria = null;

	private String fileType = "csv";

	private Map<String, String> criteriaMap;

	/**
	 * Histogram interval string from the date object, returned by getHistogramString; it is
	 * unrelated to getInterval, which gives the range length.
	 */
	private String interval = null;

	private boolean isLog360Request = false;

	private Object exportMaxCount = null;
	
	private Long userID = null;
	
	/**
	 * limit is the page size; startLimit is the start row, which setOffSet derives from limit and
	 * setStartLimit sets directly.
	 */
	private int limit = 0;
	private int startLimit = 0;
	
	private String logType = null;
	
	/**
	 * Set from the criteria JSON by addFilter or setCriteria and read through isWindowsQuery; in
	 * the merge branch of addFilter it can only go from false to true.
	 */
	private boolean isWindows = false;
	private FieldDetails feilds = null;
	private Map<String, Collection<?>> accessMap = null;
	
	private ReportQueryFilters workingHourFilter = null; //Working hours and working days filters.

	private boolean isCancellable = true;
	
	private String sessionID = null;
	private Map<String, List<String>> customTypeVsFieldsMap = null;
	private String field;
	
	// Comparison Reports
	private boolean isComparisonReportEnabled = false;
	private ComparisonRange comparisonRange = null;
	private boolean isDashboardHeaderWidget = false;

	public Map<String, String> getCriteriaMap() {
		return criteriaMap;
	}

	public void setCriteriaMap(Map<String, String> criteriaMap) {
		this.criteriaMap = criteriaMap;
	}

	private ArrayList<Long> reportsList = null;
	private ArrayList<String> reportsDisplayName = null;
	
	private String title = null;
	
	/**
	 * Negative values are clamped to 0, so (-5, 1000) is stored as (0, 1000).
	 */
	public void setDuration(Long startTime, Long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
		if(this.startTime < 0) {
			this.startTime = 0L;
		}
		if(this.endTime < 0) {
			this.endTime = 0L;
		}
	}
	
	/**
	 * Null or empty objects are ignored. The first filter replaces a blank criteria string; later
	 * ones are parsed with the current Windows flag and appended as " AND <clause>", and are
	 * skipped when parsing yields null. For example, criteria "A" plus a filter that parses to "B"
	 * gives "A AND B".
	 */
	public void addFilter(JSONObject filterObj) throws JSONException {
		if(filterObj != null && filterObj.length() != 0) {
			if(this.criteria == null || this.criteria.trim().isEmpty()) {
				this.criteria = ReportsQueryBuilder.parseQuery(filterObj);
				this.isWindows = ReportsQueryBuilder.isWindowsCriteria(filterObj);
			} else {
				if(!this.isWindows) {
					this.isWindows = ReportsQueryBuilder.isWindowsCriteria(filterObj);
				}
				// Parsing uses the flag after this filter may have raised it.
				String mergeCriteria = ReportsQueryBuilder.parseQuery(filterObj, isWindows);
				if(mergeCriteria != null) {
					this.criteria += " AND " + mergeCriteria;
				}
			}
		}
	}
	
	/**
	 * A null time zone keeps the current one. The keys startTime/endTime take precedence over
	 * startDate/endDate, and a null date means the last 24 hours (86400000 ms) ending now.
	 */
	public void setDate(JSONObject date, TimeZone timeZone) throws ParseException, JSONException {
		if(timeZone != null) {
			this.timeZone = timeZone;
		}
		if(date != null) {
			if (date.has("startTime")) {
				this.startTime = date.getLong("startTime");
				this.endTime = date.getLong("endTime");
			} else {
				this.startTime = date.getLong("startDate");
				this.endTime = date.getLong("endDate");
			}
			setInterval(date.optString("interval", null)); // No I18N
			
			// DateTimeFilter defaults to 0. A working-hour filter is set only when the util
			// returns a non-empty range string; otherwise any earlier filter is kept.
			int hourType = date.optInt("DateTimeFilter", 0); // No I18N
			String work_timeRange = ReportsUtil.getWorkingHourString(hourType);
			if(work_timeRange != null && !work_timeRange.isEmpty()) {
				ReportQueryFilters workingHourFilter = new ReportQueryFilters();
				workingHourFilter.setWorkTimeRange(work_timeRange);
				setWorkingHourFilter(workingHourFilter);
			}
			
			if(this.startTime < 0) {
				this.startTime = 0L;
			}
			if(this.endTime < 0) {
				this.endTime = 0L;
			}
		} else {
			// The clock is read twice, so the range can be a few ms longer than 24 hours.
			this.startTime = System.currentTimeMillis()-86400000;
			this.endTime = System.currentTimeMillis();
		}
	
	}


	public String getHistogramString() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}
	
	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * Depends on the limit already set: with limit 100 and offset 50, startLimit becomes 150, so
	 * call setLimit first.
	 */
	public void setOffSet(int offset) {
		this.startLimit = this.limit + offset;
	}

	/**
	 * Appends the raw text after a single space with no AND, so the caller supplies any joining
	 * operator; a null criteria starts as empty.
	 */
	public void addFilter(String filter) {
		if(this.criteria == null) {
			this.criteria = "";
		}
		this.criteria += " " + filter;
	}

	/**
	 * Replaces the criteria outright; the Windows flag is recomputed only when a JSON object is
	 * given, and is kept otherwise.
	 */
	public void setCriteria(String criteria, JSONObject critObject) throws JSONException {
		this.criteria = criteria;
		if(critObject != null) {
			this.isWindows = ReportsQueryBuilder.isWindowsCriteria(critObject);
		}
	}
	
	public void setField(String field) {
		this.field = field;
	}
	
	public String getField() {
		return this.field;
	}

	public void setFields(FieldDetails feilds) {
		this.feilds = feilds;
	}
	
	public void setMultiReportList(ArrayList<Long> reportsList) {
		this.reportsList = reportsList;
	}
	
	public FieldDetails getFields() {
		return feilds;
	}

	public String getCriteria() {
		return this.criteria;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAccessMap(Map<String, Collection<?>> accessMap) {
		this.accessMap = accessMap;
	}

	public Map<String, Collection<?>> getAccessMap() {
		return this.accessMap;
	}

	public ArrayList<Long> getMultiReportList() {
		return this.reportsList;
	}

	public Long getUserID() {
		return userID;
	}

	public void setUserID(Long userID) {
		this.userID = userID;
	}
	
	public int getLimit() {
		return this.limit;
	}
	
	public int getStartLimit() {
		return this.startLimit;
	}
	
	public String getTitle() {
		return this.title;
	}

	/**
	 * Length of the time range in ms: start 1000 and end 61000 give 60000.
	 */
	public long getInterval() {
		return this.endTime - this.startTime;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public long getEndTime() {
		return this.endTime;
	}

	public void setStartLimit(int startLimit) {
		this.startLimit = startLimit;
	}
	
	public void setWorkingHourFilter(ReportQueryFilters timeRangeFilters){
		this.workingHourFilter = timeRangeFilters;
	}

	/**
	 * Both working-hour getters return null when no filter has been set.
	 */
	public String getWorkingHours(){

		if(this.workingHourFilter != null){
			return this.workingHourFilter.getWorkTimeRange();
		}
		return null;
	}

	public String[] getWorkingDays(){

		if(this.workingHourFilter != null){
			return this.workingHourFilter.getWorkDayRange();
		}
		return null;
	}

	public boolean isWindowsQuery() {
		return this.isWindows;
	}

	/**
	 * Unlike setDate, this stores null as given.
	 */
	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
 	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public ReportQueryFilters getWorkingHourFilter() {
		return workingHourFilter;
	}
	
	public void setCustomTypeVsFieldsMap(Map<String, List<String>> customTypeVsFieldsMap) {
		this.customTypeVsFieldsMap = customTypeVsFieldsMap;
	}
	
	public Map<String, List<String>> getCustomTypeVsFieldsMap() {
		return this.customTypeVsFieldsMap;
	}
	
	public void setLogType(String logType) {
		this.logType =logType;
	}
	
	public String getLogType() {
		return this.logType;
	}


	public void setLog360Request(boolean isLog360Request) {
		this.isLog360Request = isLog360Request;
	}

	public boolean isLog360Request() {
		return isLog360Request;
	}

	public void setExportMaxCount(Object exportMaxCount) {
		this.exportMaxCount = exportMaxCount;
	}

	public Object getExportMaxCount() {
		return exportMaxCount;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileType() {
		return fileType;
	}

	public boolean getIsCancellable() {
		return this.isCancellable;
	}

	public void setIsCancellable(boolean isCancellable) {
		this.isCancellable = isCancellable;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

    public boolean isComparisonReportEnabled() {
        return isComparisonReportEnabled;
    }

    public void setComparisonReportEnabled(boolean comparisonReportEnabled) {
        isComparisonReportEnabled = comparisonReportEnabled;
    }

    public ComparisonRange getComparisonRange() {
        return comparisonRange;
    }

    public void setComparisonRange(ComparisonRange comparisonRange) {
        this.comparisonRange = comparisonRange;
    }

	public boolean isDashboardHeaderWidget() {
		return isDashboardHeaderWidget;
	}

	public void setDashboardHeaderWidget(boolean dashboardHeaderWidget) {
		isDashboardHeaderWidget = dashboardHeaderWidget;
	}

	public void setMultiReportDisplayName(ArrayList<String> reportsList) {
		this.reportsDisplayName = reportsList;
	}

	public ArrayList<String> getMultiReportDisplayName() {
		return this.reportsDisplayName;
	}

}
