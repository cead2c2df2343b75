package com.adventnet.la;

import com.adventnet.la.util.ProductBundle;

import de.laures.cewolf.DatasetProducer;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rows of a report building block as chart data: a pie dataset for "pie", a time series
 * collection for "timeseries" and "xy" types (the time column in milliseconds or as a date) and a
 * category dataset otherwise. Of the x and y columns, the numeric one holds the values and the other
 * the categories; the m column, when given, splits the values into series.
 */
public class RSDatasetModel extends TableDatasetModel implements DatasetProducer {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(RSDatasetModel.class.getName());

	private static final String[] COLORS = {"#4F81BD", "#C0504D", "#9BBB59", "#8064A2", "#4BACC6", "#F79646", "#2C4D75", "#772C2A", "#5F7530", "#276A7C"};

	private String xcolumn;
	private String ycolumn;
	private String mcolumn;
	private String type;
	private Map reportCtxt;
	private int seriesCount;

	public RSDatasetModel(String rbbName) {
		super(rbbName);
	}

	public void setXYColumn(String xcolumn, String ycolumn) {
		this.xcolumn = xcolumn;
		this.ycolumn = ycolumn;
	}

	public void setMColumn(String mcolumn) {
		this.mcolumn = mcolumn;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setReportContext(Map reportCtxt) {
		this.reportCtxt = reportCtxt;
	}

	@Override
	public Object produceDataset(Map params) {
		int x = findColumn(xcolumn);
		int y = findColumn(ycolumn);
		int m = findColumn(mcolumn);
		if (type != null && (type.equalsIgnoreCase("timeseries") || type.toLowerCase().startsWith("xy"))) {
			return produceTimeSeries(x, y, m);
		}
		int value = isNumeric(x) && !isNumeric(y) ? x : y;
		int category = value == x ? y : x;
		if ("pie".equals(type)) {
			DefaultPieDataset pie = new DefaultPieDataset();
			for (int row = 0; row < getRowCount(); row++) {
				Comparable key = label(row, category);
				Number previous = pie.getIndex(key) < 0 ? null : pie.getValue(key);
				pie.setValue(key, sum(previous, number(row, value)));
			}
			seriesCount = pie.getItemCount();
			return pie;
		}
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		String single = value >= 0 ? getColumnName(value) : String.valueOf(getTitle());
		for (int row = 0; row < getRowCount(); row++) {
			Comparable series = m >= 0 ? label(row, m) : single;
			Comparable key = label(row, category);
			Number previous = dataset.getRowIndex(series) < 0 || dataset.getColumnIndex(key) < 0 ? null : dataset.getValue(series, key);
			dataset.setValue(sum(previous, number(row, value)), series, key);
		}
		seriesCount = dataset.getRowCount();
		return dataset;
	}

	private Object produceTimeSeries(int x, int y, int m) {
		Map<Comparable, TimeSeries> series = new LinkedHashMap<Comparable, TimeSeries>();
		String single = y >= 0 ? getColumnName(y) : String.valueOf(getTitle());
		for (int row = 0; row < getRowCount(); row++) {
			Object time = x >= 0 ? getRawValueAt(row, x) : null;
			Date date = time instanceof Date ? (Date) time : time instanceof Number ? new Date(((Number) time).longValue()) : null;
			if (date == null) {
				continue;
			}
			Comparable key = m >= 0 ? label(row, m) : single;
			TimeSeries timeSeries = series.get(key);
			if (timeSeries == null) {
				timeSeries = new TimeSeries(key);
				series.put(key, timeSeries);
			}
			Millisecond period = new Millisecond(date);
			Number previous = timeSeries.getValue(period);
			timeSeries.addOrUpdate(period, sum(previous, number(row, y)));
		}
		TimeSeriesCollection collection = new TimeSeriesCollection();
		for (TimeSeries timeSeries : series.values()) {
			collection.addSeries(timeSeries);
		}
		seriesCount = collection.getSeriesCount();
		return collection;
	}

	private boolean isNumeric(int column) {
		if (column < 0 || getRowCount() == 0) {
			return false;
		}
		for (int row = 0; row < getRowCount(); row++) {
			Object value = getRawValueAt(row, column);
			if (value != null && !(value instanceof Number)) {
				return false;
			}
		}
		return true;
	}

	private Comparable label(int row, int column) {
		Object value = column >= 0 ? getRawValueAt(row, column) : null;
		return value == null ? "-" : value.toString();
	}

	private Number number(int row, int column) {
		Object value = column >= 0 ? getRawValueAt(row, column) : null;
		if (value instanceof Number) {
			return (Number) value;
		}
		try {
			return value == null ? 0L : Double.valueOf(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	private static Number sum(Number previous, Number value) {
		if (previous == null) {
			return value;
		}
		return previous.doubleValue() + value.doubleValue();
	}

	@Override
	public boolean hasExpired(Map params, Date since) {
		return true;
	}

	@Override
	public String getProducerId() {
		return getRbbName();
	}

	/** {"columns": [names], "Results": [{name: value}, ...]} of the rows as read. */
	public JSONObject getResultSetAsJSON() throws JSONException {
		JSONObject json = new JSONObject();
		JSONArray columns = new JSONArray();
		for (int i = 0; i < getColumnCount(); i++) {
			columns.put(getColumnName(i));
		}
		JSONArray results = new JSONArray();
		for (int row = 0; row < getRowCount(); row++) {
			JSONObject result = new JSONObject();
			for (int i = 0; i < getColumnCount(); i++) {
				Object value = getRawValueAt(row, i);
				result.put(getColumnName(i), value == null ? JSONObject.NULL : value);
			}
			results.put(result);
		}
		json.put("columns", columns);
		json.put("Results", results);
		return json;
	}

	public String getNoDataMessage() {
		try {
			return ProductBundle.getInstance().getString("JFree.Chart.NoData");
		} catch (Exception e) {
			LOGGER.log(Level.FINE, "No text for JFree.Chart.NoData", e);
			return "No data available";
		}
	}

	/** Series index ("0", "1", ...) to color (#RRGGBB), one for each series of the last dataset produced. */
	public Map getColorMap() {
		Map<String, String> colors = new HashMap<String, String>();
		int count = Math.max(seriesCount, 1);
		for (int i = 0; i < count; i++) {
			colors.put(String.valueOf(i), COLORS[i % COLORS.length]);
		}
		return colors;
	}
}
