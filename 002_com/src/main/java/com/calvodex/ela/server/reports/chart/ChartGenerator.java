/*
 * Turns a ChartDetails into an image. It builds a JFreeChart for the chosen type, passes it with
 * the type name and axis labels to PreDefReportChart.createCategoryBasedChart, and renders it.
 */
package com.calvodex.ela.server.reports.chart;

import com.adventnet.la.webclient.PreDefReportChart;

import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.Dataset;

public class ChartGenerator {

	private static final Logger LOGGER = Logger.getLogger(ChartGenerator.class.getName());

	private ChartDetails detail = null;

	public ChartGenerator(ChartDetails detail)
	{
		// The reference is kept, not copied, so later setter calls on the same ChartDetails affect
		// the next createImage.
		this.detail = detail;
	}

	public BufferedImage createImage() throws Exception
	{
		BufferedImage image;

		JFreeChart chart = getJFreeChart();
		// This runs after the chart is built and before rendering, so any change it makes to the
		// chart shows in the image.
		PreDefReportChart.createCategoryBasedChart(chart, detail.getTypeAsString(), detail.getXLabel(), detail.getYLabel());

		// The output is a fixed 500x300 pixel image with no alpha channel. The ChartRenderingInfo
		// is filled during rendering and then dropped.
		image = chart.createBufferedImage(500, 300, BufferedImage.TYPE_INT_RGB,new ChartRenderingInfo());
		return image;
	}

	/**
	 * Every type except AREA, including PIE, gives a vertical bar chart. The dataset must be a
	 * CategoryDataset. A failure is logged and rethrown with its original cause.
	 */
	private JFreeChart getJFreeChart()
	{
		JFreeChart gChart = null;

		Dataset graphDataset = detail.getDataset();
		detail.getTypeAsString();
		ChartType ctype = detail.getType();
		String xLabel = detail.getXLabel();
		String yLabel = detail.getYLabel();
		try
		{
			if (ctype == ChartType.BAR)
			{
				// Each chart gets an empty title, with legend, tooltips and URLs turned off.
				gChart = ChartFactory.createBarChart("", xLabel, yLabel, (CategoryDataset)graphDataset, PlotOrientation.VERTICAL, false, false, false);
			}
			else if (ctype == ChartType.AREA)
			{
				gChart = ChartFactory.createAreaChart("", xLabel, yLabel, (CategoryDataset)graphDataset, PlotOrientation.VERTICAL, false, false, false);
			}
			else
			{
				gChart = ChartFactory.createBarChart("", xLabel, yLabel, (CategoryDataset)graphDataset, PlotOrientation.VERTICAL, false, false, false);
			}
		}
		catch(Exception e)
		{
			LOGGER.log(Level.INFO, "Exception at chartgenerator", e);
			throw new IllegalStateException("Chart could not be created", e);
		}
		return gChart;
	}

}
