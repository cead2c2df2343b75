/*
 * Holds two report filter values, a work time range string and an array of work days, and both
 * stay null until their setters are called.
 */
package com.calvodex.ela.server.reports.utils;

public class ReportQueryFilters {
	
	private String work_timeRange = null;
	private String[] work_dayRange = null;
	
	public void setWorkTimeRange(String time) {
		this.work_timeRange = time;
	}
	
	public void setWorkDayRange(String[] range) {
		this.work_dayRange = range;
	}
	
	public String getWorkTimeRange() {
		return this.work_timeRange;
	}
	
	public String[] getWorkDayRange() {
		return this.work_dayRange;
	}
}
