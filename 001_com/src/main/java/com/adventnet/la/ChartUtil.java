package com.adventnet.la;

import java.awt.Color;
import java.awt.Font;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;

/**
 * The common look of report charts: white background without outlines, small plain fonts, flat
 * bars, slanted labels on vertical charts with many categories, and pie labels without shadows.
 */
public class ChartUtil {

	private static final Font LABEL_FONT = new Font("arial", Font.PLAIN, 9);
	private static final int SLANT_AFTER = 6;

	public static void process(JFreeChart chart, String graphtype) {
		process(chart, graphtype, null);
	}

	public static void process(JFreeChart chart, String graphtype, String rbbName) {
		chart.setBackgroundPaint(Color.white);
		chart.setBorderVisible(false);
		Plot plot = chart.getPlot();
		plot.setBackgroundPaint(Color.white);
		plot.setOutlinePaint(null);
		if (plot instanceof CategoryPlot) {
			CategoryPlot categoryPlot = (CategoryPlot) plot;
			CategoryAxis axis = categoryPlot.getDomainAxis();
			axis.setTickLabelFont(LABEL_FONT);
			axis.setLabelFont(LABEL_FONT);
			categoryPlot.getRangeAxis().setTickLabelFont(LABEL_FONT);
			categoryPlot.getRangeAxis().setLabelFont(LABEL_FONT);
			categoryPlot.setRangeGridlinePaint(Color.lightGray);
			if (graphtype != null && graphtype.contains("vertical") && categoryPlot.getCategories() != null
					&& categoryPlot.getCategories().size() > SLANT_AFTER) {
				axis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
			}
			if (categoryPlot.getRenderer() instanceof BarRenderer) {
				BarRenderer renderer = (BarRenderer) categoryPlot.getRenderer();
				renderer.setBarPainter(new StandardBarPainter());
				renderer.setShadowVisible(false);
				renderer.setMaximumBarWidth(0.1);
			}
		} else if (plot instanceof XYPlot) {
			XYPlot xyPlot = (XYPlot) plot;
			xyPlot.getDomainAxis().setTickLabelFont(LABEL_FONT);
			xyPlot.getRangeAxis().setTickLabelFont(LABEL_FONT);
			xyPlot.setRangeGridlinePaint(Color.lightGray);
		} else if (plot instanceof PiePlot) {
			PiePlot piePlot = (PiePlot) plot;
			piePlot.setLabelFont(LABEL_FONT);
			piePlot.setShadowPaint(null);
			piePlot.setLabelShadowPaint(null);
			piePlot.setLabelBackgroundPaint(Color.white);
			piePlot.setIgnoreZeroValues(true);
		}
	}
}
