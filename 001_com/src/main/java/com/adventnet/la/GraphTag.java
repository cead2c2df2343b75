package com.adventnet.la;

import de.laures.cewolf.ChartPostProcessor;
import de.laures.cewolf.tooltips.CategoryToolTipGenerator;
import de.laures.cewolf.tooltips.PieToolTipGenerator;
import de.laures.cewolf.tooltips.XYToolTipGenerator;

import java.awt.Color;
import java.io.Serializable;
import java.util.Date;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.data.xy.XYDataset;

/**
 * &lt;g:graph rbbname="..." attribute="..." type="..." xcolumn="..." ycolumn="..." mcolumn="..."/&gt;:
 * runs the report building block and puts its rows in the page under the attribute name as an
 * RSDatasetModel, the dataset producer of the cewolf chart (and the rows of its table); under
 * attribute_cpp a post processor that styles the chart, and under attribute_toolTip a generator of
 * "category : value" tool tips.
 */
public class GraphTag extends TableTag {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(GraphTag.class.getName());

	private String title;
	private String type;
	private String xcolumn;
	private String ycolumn;
	private String mcolumn;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setXcolumn(String xcolumn) {
		this.xcolumn = xcolumn;
	}

	public void setYcolumn(String ycolumn) {
		this.ycolumn = ycolumn;
	}

	public void setMcolumn(String mcolumn) {
		this.mcolumn = mcolumn;
	}

	@Override
	protected void store(TableDatasetModel rows) {
		final RSDatasetModel model = rows instanceof RSDatasetModel ? (RSDatasetModel) rows : new RSDatasetModel(getRbbname());
		if (xcolumn != null || ycolumn != null) {
			model.setXYColumn(xcolumn, ycolumn);
		}
		if (mcolumn != null) {
			model.setMColumn(mcolumn);
		}
		if (type != null) {
			model.setType(type);
		}
		if (model.getTitle() == null) {
			model.setTitle(title);
		}
		model.setReportContext(getReportContext());
		model.formatData(false);
		pageContext.setAttribute(getAttribute(), model);
		pageContext.setAttribute(getAttribute() + "_cpp", new StylePostProcessor(model, type, getRbbname()));
		pageContext.setAttribute(getAttribute() + "_toolTip", new ValueToolTipGenerator());
	}

	@Override
	public void release() {
		super.release();
		title = null;
		type = null;
		xcolumn = null;
		ycolumn = null;
		mcolumn = null;
	}

	/** Styles the chart (ChartUtil), colors its series from the model and sets its no-data text. */
	static class StylePostProcessor implements ChartPostProcessor, Serializable {

		private static final long serialVersionUID = 1L;
		private final RSDatasetModel model;
		private final String type;
		private final String rbbName;

		StylePostProcessor(RSDatasetModel model, String type, String rbbName) {
			this.model = model;
			this.type = type;
			this.rbbName = rbbName;
		}

		@Override
		public void processChart(Object chartObj, Map params) {
			try {
				JFreeChart chart = (JFreeChart) chartObj;
				ChartUtil.process(chart, type, rbbName);
				Plot plot = chart.getPlot();
				plot.setNoDataMessage(model.getNoDataMessage());
				Map colors = model.getColorMap();
				for (int i = 0; i < colors.size(); i++) {
					Color color = Color.decode((String) colors.get(String.valueOf(i)));
					if (plot instanceof CategoryPlot) {
						((CategoryPlot) plot).getRenderer().setSeriesPaint(i, color);
					} else if (plot instanceof XYPlot) {
						((XYPlot) plot).getRenderer().setSeriesPaint(i, color);
					} else if (plot instanceof PiePlot) {
						((PiePlot) plot).setSectionPaint(i, color);
					}
				}
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Unable to style the chart of " + rbbName, e);
			}
		}
	}

	/** "category : value" (pie and category charts), "time : value" (time charts). */
	static class ValueToolTipGenerator implements CategoryToolTipGenerator, PieToolTipGenerator, XYToolTipGenerator, Serializable {

		private static final long serialVersionUID = 1L;

		@Override
		public String generateToolTip(CategoryDataset data, int series, int item) {
			return data.getColumnKey(item) + " : " + data.getValue(series, item);
		}

		@Override
		public String generateToolTip(PieDataset data, Comparable key, int index) {
			return key + " : " + data.getValue(key);
		}

		@Override
		public String generateToolTip(XYDataset data, int series, int item) {
			return data.getSeriesKey(series) + " " + new Date((long) data.getXValue(series, item)) + " : " + data.getY(series, item);
		}
	}
}
