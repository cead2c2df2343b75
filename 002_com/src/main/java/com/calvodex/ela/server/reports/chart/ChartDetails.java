/*
 * Mutable holder for the chart type, the dataset and the two axis labels, filled through setters
 * and read by ChartGenerator. The type defaults to BAR, while the dataset and the labels stay null
 * until they are set.
 */
package com.calvodex.ela.server.reports.chart;

import org.jfree.data.general.Dataset;

public class ChartDetails {

	private ChartType type = ChartType.BAR;
	private Dataset dataSet = null;
	private String xLabel = null;
	private String yLabel = null;

	public void setChartType(ChartType type) {
		this.type = type;
	}

	public void setDataSet(Dataset dataSet) {
		this.dataSet = dataSet;
	}

	public void setXLabel(String xLabel) {
		this.xLabel = xLabel;
	}

	public void setYLabel(String yLabel) {
		this.yLabel = yLabel;
	}

	public Dataset getDataset() {
		return this.dataSet;
	}

	public String getTypeAsString() {
		// This throws NullPointerException if setChartType was given null.
		return this.type.name();
	}

	public ChartType getType() {
		return this.type;
	}

	public String getXLabel()
	{
		return this.xLabel;
	}

	public String getYLabel()
	{
		return this.yLabel;
	}
}
