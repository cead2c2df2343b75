package com.adventnet.la.webclient;

import java.awt.Color;
import java.awt.Font;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;

/**
 * The look of the report charts: white background, light grid, labelled axes, slanted category
 * labels and flat bars.
 */
public class PreDefReportChart {

    private static final Color SERIES_COLOR = new Color(0x3B, 0x8E, 0xD0);
    private static final Font LABEL_FONT = new Font("SansSerif", Font.PLAIN, 11);

    /**
     * Styles a chart built on a category plot; charts of other plots only get the background.
     */
    public static void createCategoryBasedChart(JFreeChart chart, String type, String xLabel, String yLabel) {
        if (chart == null) {
            return;
        }
        chart.setBackgroundPaint(Color.WHITE);
        Plot plot = chart.getPlot();
        plot.setBackgroundPaint(Color.WHITE);
        if (!(plot instanceof CategoryPlot)) {
            return;
        }
        CategoryPlot categoryPlot = (CategoryPlot) plot;
        categoryPlot.setRangeGridlinePaint(Color.LIGHT_GRAY);
        categoryPlot.setDomainGridlinesVisible(false);
        CategoryAxis domainAxis = categoryPlot.getDomainAxis();
        domainAxis.setLabel(xLabel);
        domainAxis.setTickLabelFont(LABEL_FONT);
        domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
        categoryPlot.getRangeAxis().setLabel(yLabel);
        categoryPlot.getRangeAxis().setTickLabelFont(LABEL_FONT);
        categoryPlot.getRenderer().setSeriesPaint(0, SERIES_COLOR);
        if (categoryPlot.getRenderer() instanceof BarRenderer) {
            BarRenderer renderer = (BarRenderer) categoryPlot.getRenderer();
            renderer.setBarPainter(new StandardBarPainter());
            renderer.setShadowVisible(false);
            renderer.setMaximumBarWidth(0.1);
        }
    }
}
