package com.calvodex.ela.server.reports.export.jasper;

import com.adventnet.la.util.DateFormatUtil;
import com.calvodex.ela.server.reports.query.ReportsQueryBuilder;
import com.calvodex.ela.server.reports.utils.FieldDetails;
import com.calvodex.ela.server.reports.utils.ReportQueryFilters;
import com.calvodex.ela.server.reports.utils.ReportsUtil;
import com.calvodex.ela.server.reports.views.ComparisonRange;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings for one search export. All times are epoch milliseconds.
 */
public class SearchQueryParams {
    private Long startTime     = 0L;
    private Long endTime       = 0L;
    private TimeZone timeZone = TimeZone.getDefault();
    private String criteria    = null;
    private String fileType = "csv"; //default
    private Map<String, String> criteriaMap;
    private String interval = null;
    private boolean isLog360Request = false;
    private Long userID = null;
    private int limit          = 0;
    private int startLimit     = 0;
    private String logType = null;
    private boolean isWindows  = false;
    private FieldDetails feilds = null;
    private Map<String, Collection<?>>  accessMap = null;
    private ReportQueryFilters workingHourFilter  = null;
    private boolean isCancellable = true;
    private String sessionID      = null;
    private Map<String, List<String>> customTypeVsFieldsMap = null;
    private String field;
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
    //Title of Search
    private String title       = null;

        /**
     * Sets the Duration of the search; negative times are reset to 0
     * @param startTime Starttime of the search
     * @param endTime   Endtime of the search
     */
    public void setDuration(Long startTime , Long endTime) {
        // A null argument throws NullPointerException at the comparison. A start after the end is
        // not checked.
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
     * Add the filter criteria to search // You Can use addFilter API further instead of using this API
     * @param filterObj Filter Object
     * @throws JSONException
     */
    public void addFilter(JSONObject filterObj) throws JSONException {
        // The first filter sets both the criteria and the Windows flag, and later filters are
        // joined with " AND ". For example, "A" then "B" gives "A AND B". Once the Windows flag is
        // true, it stays true.
        if(filterObj == null || filterObj.length() == 0) {
            return;
        }

        if(criteria == null || criteria.trim().isEmpty()) {
            criteria = ReportsQueryBuilder.parseQuery(filterObj);
            //Updating the isWindows for fetching the fields based on Log Types
            isWindows = ReportsQueryBuilder.isWindowsCriteria(filterObj);
        }
        else {
            //check windows query
            if(!isWindows) {
                isWindows = ReportsQueryBuilder.isWindowsCriteria(filterObj);
            }

            String mergeCriteria = ReportsQueryBuilder.parseQuery(filterObj,isWindows);
            // A null parse result leaves the criteria as it was.
            if (mergeCriteria != null) {
                criteria = criteria + " AND " + mergeCriteria;
            }
        }
    }

    /**
     * Add the Date parameter to the export will start Todays Date - 24hrs to today
     * @param date JSON object with startDate and endDate
     * @throws ParseException
     * @throws JSONException
     */
    public void setDate (JSONObject date, TimeZone timeZone) throws ParseException, JSONException {
        // set timeZone
        if(timeZone != null) {
            this.timeZone = timeZone;
        }

        if (date != null) {
            long start;
            long end;
            try {
                // Dates are parsed in the display format and the current time zone. If parsing
                // fails, both values are read as epoch milliseconds, and if that also fails, the
                // ParseException is thrown and the times keep what they held.
                SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());

                // set timeZone to parsing the date object
                dateFormat.setTimeZone(this.timeZone);

                start = dateFormat.parse(date.getString("startDate")).getTime();
                end = dateFormat.parse(date.getString("endDate")).getTime();
            } catch(ParseException e) {
                try {
                    start = date.getLong ("startDate");
                    end = date.getLong("endDate");
                } catch (Exception ex){
                	ex.printStackTrace();
                	throw e;
                }
            }
            startTime = start;
            endTime = end;
            
            // A missing interval clears any earlier one to null.
            setInterval(date.optString("interval", null));
            
            // DateTimeFilter defaults to 0. A working-hour filter is set only when that type
            // yields a non-empty range; otherwise the earlier filter stays.
            int hourType = date.optInt("DateTimeFilter", 0);
            String work_timeRange = ReportsUtil.getWorkingHourString(hourType);
            if (work_timeRange != null && !work_timeRange.isEmpty()) {
                ReportQueryFilters workingHourFilter = new ReportQueryFilters();
                workingHourFilter.setWorkTimeRange(work_timeRange);
                setWorkingHourFilter(workingHourFilter);
            }
            
            // Clamping comes after parsing, so dates before the epoch become 0.
            if( startTime < 0 ){
                startTime = 0L;
            }
            if( endTime < 0 ){
                endTime = 0L;
            }
        } else { //It will export last 24hours if the date details are not present
        	// Without date details the span is the last 24 hours (86,400,000 ms), and the two
        	// clock reads can make it a few milliseconds longer. The time zone is still updated
        	// above.
        	startTime = System.currentTimeMillis() - (24*60*60*1000);
        	endTime   = System.currentTimeMillis();
        }
    }

    /**
     * Gets the Histogram String thats is in numerical format.
     * @return Number of histogram
     */
    public String getHistogramString() {
        return interval;
    }

    /**
     * Sets the value for histogram. numerical value. if the value is 10 ,its not specified for week or day. it will just give you 10 histograms
     * @param interval value of numerical histogram
     */
    public void setInterval(String interval) {
        // This is the histogram value read by getHistogramString, not the span returned by
        // getInterval.
        this.interval = interval;
    }

    /**
     * sets the limit for search.
     * @param limit Limit of search
     */
    public void setLimit(int limit) {
        this.limit      = limit;
    }

    /**
     * set the offset value
     * @param offset offset position of the results
     */
    public void setOffSet(int offset) {
        // Adds to the current limit, so setLimit must come first: a limit of 100 and an offset of
        // 200 give a start of 300. A later setStartLimit overwrites the result.
        this.startLimit = limit + offset;
    }
    /**
     * Adds the filter. Primarily it uses field overlay for filter
     * @param filter Primarily using field name for filtering
     */
    public void addFilter(String filter) {
        // Appends with a leading space and no operator, so null criteria plus "x" gives " x".
        if(criteria == null) {
            criteria = "";
        }
        criteria = criteria + " " + filter;
    }

    public void setCriteria(String criteria, JSONObject critObject) throws JSONException {
        // Replaces all earlier criteria. The Windows flag changes only when a criteria object is
        // given.
        this.criteria = criteria;
        if (critObject != null) {
            this.isWindows = ReportsQueryBuilder.isWindowsCriteria(critObject);
        }
    }
	public void setField(String field) {
		this.field = field;
	}
	
	public String getField() {
		return field;
	}
    /**
     * Set the Fields for filtering
     * @param feilds field details Object
     */
    public void setFields(FieldDetails feilds) {
        this.feilds = feilds;
    }
    
    /**
     * For Report Module
    **/
    public void setMultiReportList(ArrayList<Long> reportsList) {
        this.reportsList = reportsList;
    }

    /**
     * Get the Field Details Object which is used for filtering the fields
     * @return field details Object
     */
    public FieldDetails getFields() {
        return feilds;
    }

    /**
     * Get the Filter criteria in string for given search params.
     * @return Filter criteria in String
     */
    public String getCriteria() {
        return criteria;
    }

    /**
     * Title The Name of the Search
     * @param title Name of the search
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * accessMap Map which contains access details
     * @param accessMap access map
     */
    public void setAccessMap(Map<String, Collection<?>> accessMap) {
        this.accessMap = accessMap;
    }

     /**
     * get AccessMap
     *
     */
    public Map<String, Collection<?>>  getAccessMap(){
        return accessMap;
    }
    /**
     * get Report List
     *
     */
    public ArrayList<Long> getMultiReportList(){
        return reportsList;
    }

    /**
     * Get the User ID for which the search will be initiated.
     */
    public Long getUserID(){
        return userID;
    }

    /**
     * Set the User ID for which the search will be initiated.
     */
    public void setUserID(Long userID){
        this.userID = userID;
    }
    /**
     * get Limit
     *
     */
    public int getLimit() {
        return limit;
    }

    /**
     * get StartLimit
     *
     */
    public int getStartLimit() {
        return startLimit;
    }

    /**
     * get Title
     *
     */
    public String getTitle() {
        return title;
    }

    /**
     * get Interval
     *
     */
    public long getInterval() {
        // The span of the search in milliseconds, for example 86,400,000 for the default 24 hours.
        // It is unrelated to the histogram value set by setInterval.
        return endTime - startTime;
    }

    /**
     * get StartTime
     *
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * get EndTime
     *
     */
    public long getEndTime() {
        return endTime;
    }

    public void setStartLimit(int startLimit) {
       this.startLimit = startLimit;
    }

    public void setWorkingHourFilter(ReportQueryFilters timeRangeFilter) {
        this.workingHourFilter = timeRangeFilter;
    }

    public String getWorkingHours() {
        // Null when no working-hour filter is set.
        if(workingHourFilter != null) {
            return workingHourFilter.getWorkTimeRange();
        }
        return null;
    }

    public String[] getWorkingDays() {
        if(workingHourFilter != null) {
            return workingHourFilter.getWorkDayRange();
        }
        return null;
    }

    /**
     * Check given criteria is for windows or not. primarly it will be useful for preparing correct field names
     * @return is search for windows or not
     */
    public boolean isWindowsQuery() {
        return isWindows;
    }

    /**
     * Sets the Timezone
     * @param timeZone TimeZone
     */
    public void setTimeZone(TimeZone timeZone) {
       this.timeZone = timeZone;
    }

    /**
     * Get the Timezone
     * @return TimeZone
     */
    public TimeZone getTimeZone() {
       return this.timeZone;
    }

    /**
     * Get the set working hour filter
     * @return working hour filter
     */
    public ReportQueryFilters getWorkingHourFilter(){
        return workingHourFilter;
    }

    /**
     * set CustomType Vs Fields
     */
    public void setCustomTypeVsFieldsMap (Map<String, List<String>> customTypeVsFieldsMap ) {
        this.customTypeVsFieldsMap =  customTypeVsFieldsMap;
    }

    /**
     * get CustomType Vs Fields
     */
    public Map<String, List<String>>  getCustomTypeVsFieldsMap ( ) {
        return this.customTypeVsFieldsMap;
    }

    /**
     * Set the log type that is used to fetch the field details of that type
     * @param logType field details exact log name
     */
    public void setLogType(String logType) {
        this.logType = logType;
    }

    /**
     * Get the log type that is used to fetch the field details of that type
     * @return field details exact log name
     */
    public String getLogType() {
        return this.logType;
    }

    // set true if its for Log360
    public void setLog360Request(boolean isLog360Request) {
        this.isLog360Request = isLog360Request;
    }

    //returns true if its for Log360
    public boolean isLog360Request() {
        return this.isLog360Request;
    }

    /**
	 * Sets the Generating CSV or PDF
	 */
	public void setFileType(String fileType) {
	    this.fileType = fileType;
	}
	
	/**
	 * Gets the Generating CSV or PDF
	 * @return file type
	 */
	public String getFileType() {
	    return this.fileType;
    }

    public boolean getIsCancellable() {
        return this.isCancellable;
    }

    public void setIsCancellable(boolean isCancellable) {
        this.isCancellable = isCancellable;
    }

    public String getSessionID() {
        return this.sessionID;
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
    
    /**
     *  For Multi Report Module
    **/
    public void setMultiReportDisplayName(ArrayList<String> reportsList) {
        this.reportsDisplayName = reportsList;
    }
    
    public ArrayList<String> getMultiReportDisplayName(){
        return reportsDisplayName;
    }
    
}
