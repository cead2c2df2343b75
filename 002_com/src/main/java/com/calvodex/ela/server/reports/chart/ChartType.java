/*
 * Chart kinds a ChartDetails can hold.
 */
package com.calvodex.ela.server.reports.chart;

public enum ChartType {
	PIE,
	BAR,
	AREA

};
