/*
 * Turns nested terms aggregations from an Elasticsearch search into summary tables, once as JSON
 * for the client and once as a Jasper data source with parameters for file export. Both paths form
 * a query from the request's criteria, attach one top aggregation named topaggterms, run it, and
 * then walk the returned bucket tree depth first with a stack of iterators, one tree level per row
 * field. Each leaf bucket closes a row, and a parent group's key is written only on the first row
 * of that group, with blank cells on the rows after it. For export, the data source must be built
 * before the parameters, because a one-field report draws its bar chart from the rows already in
 * that source.
 */
package com.calvodex.ela.server.reports.views;

import com.adventnet.la.Reports.ReportStatusUpdater;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.ProductBundle;
import com.calvodex.ela.server.reports.chart.ChartDetails;
import com.calvodex.ela.server.reports.chart.ChartGenerator;
import com.calvodex.ela.server.reports.chart.ChartType;
import com.calvodex.ela.server.reports.export.jasper.JasperResponseDetails;
import com.calvodex.ela.server.reports.export.jasper.ReportDataSource;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.calvodex.ela.server.reports.query.AggregationHandler;
import com.calvodex.ela.server.reports.query.BucketHandler;
import com.calvodex.ela.server.reports.query.ReportsQueryBuilder;
import com.calvodex.ela.server.reports.query.ReportsQueryExecutor;
import com.calvodex.ela.server.reports.utils.DataField;
import com.calvodex.ela.server.reports.utils.DataRepresentation;
import com.calvodex.ela.server.reports.utils.FieldDetails;
import com.calvodex.ela.server.reports.utils.ReportsFieldInfo;
import com.calvodex.ela.server.reports.utils.ReportsUtil;

import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.TimeZone;
import java.util.logging.Logger;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.search.aggregations.AbstractAggregationBuilder;
import org.elasticsearch.search.aggregations.Aggregations;
import org.elasticsearch.search.aggregations.metrics.InternalNumericMetricsAggregation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no instance fields; every method works only on its arguments and locals, apart from
 * logging.
 */
public class SummaryReportView implements ReportView {

	private static final Logger LOGGER = Logger.getLogger(SummaryReportView.class.getName());

	@Override
	public JSONObject getClientReport(SearchQueryParams sqp) {
		String formedQuery = null;
		try {
			// A criteria that fails to parse ends the client request with an empty object instead
			// of an exception.
			formedQuery = ReportsQueryBuilder.getFormedQuery(sqp.getCriteria(), sqp);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return new JSONObject();
		}
		String reportName;
		// When the criteria mentions HOSTTYPE, it is put before the title to form the name passed
		// to the executor; for example, criteria C and title T give "C T".
		if (sqp.getCriteria() != null && sqp.getCriteria().contains("HOSTTYPE")) {
			reportName = sqp.getCriteria() + " " + sqp.getTitle();
		} else {
			reportName = sqp.getTitle();
		}
		List<AbstractAggregationBuilder> list = null;
		// The name topaggterms must match the name the bucket walk looks up at every level. The
		// aggregation is added only when the builder returns one.
		AbstractAggregationBuilder topAggregation = ReportsQueryBuilder.getTopAggregation(sqp, "topaggterms");
		list = new ArrayList<>();
		if (topAggregation != null) {
			list.add(topAggregation);
		}
		LOGGER.info("FORMED_QUERY:::: " + formedQuery);
		SearchResponse response = ReportsQueryExecutor.executeQuery(formedQuery, list, sqp.getStartTime(), sqp.getEndTime(), 0, 0,
				sqp.getSessionID(), sqp.getIsCancellable(), reportName);
		// The converter also gets the field layout, the Windows flag and the time zone, which it
		// needs to turn raw bucket keys into display values.
		return getClientReport(response, sqp.getFields(), sqp.isWindowsQuery(), sqp.getTimeZone());
	}

	@Override
	public JasperResponseDetails getExportData(SearchQueryParams sqp, ReportStatusUpdater status, boolean isEnableStatus) {
		JasperResponseDetails jrd = new JasperResponseDetails();
		ReportDataSource rds = getExportReport(sqp);
		// The updater is attached only when status reporting is on, but status is still read below
		// for the file type in both the template choice and the parameters.
		if (isEnableStatus) {
			rds.setStatusUpdater(status);
		}
		jrd.setReportDS(rds);
		jrd.setReportJasperXML(getJasperXML(sqp.getFields(), status));

		try {
			// This runs after setReportDS because getChartDetails reads the rows back through
			// jrd.getReportDS() to build the chart.
			jrd.setReportParam(getParams(sqp, jrd, status));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while building parameters, chart creation included, is rethrown
			// unchecked, so no partly built export is returned.
			throw new IllegalStateException("Unable to build the export parameters", e);
		}
		return jrd;
	}

	/**
	 * Builds COLUMN (localized headers), ROWS (one array per leaf bucket, where each cell is an
	 * object with VALUE, plus KEY, and FIELD when clickable, for row-field cells) and HITS (total
	 * hits).
	 */
	private JSONObject getClientReport(SearchResponse response, FieldDetails fieldsDetails, boolean isWindows, TimeZone timeZone) {
		DecimalFormat twoDigit = new DecimalFormat("0.00");
		JSONObject data = new JSONObject();
		try {
			// With no data field the value column is a count, followed by a percentage column.
			String aggType = "COUNT";
			Object valueObj;
			ReportsFieldInfo<?> dataField = null;
			DataField df = null;
			if (fieldsDetails.getDataField() != null) {
				df = fieldsDetails.getDataField();
				aggType = df.getAggregationType();
				dataField = df.getDataField();
			}
			Long hits = response.getHits().getTotalHits();
			ProductBundle i18n = ProductBundle.getInstance();
			// Row Header
			JSONArray column = new JSONArray();
			List<ReportsFieldInfo<?>> fieldsList = fieldsDetails.getRowFieldList();
			int fieldCount = fieldsList.size();
			// showFields holds the raw field keys by column position; the row-building steps below
			// index it by fieldIndex.
			String showFields[] = new String[fieldCount];
			for (int fieldNo = 0; fieldNo < fieldsList.size(); fieldNo++) {
				ReportsFieldInfo<?> field = fieldsList.get(fieldNo);
				showFields[fieldNo] = (String) field.getFieldKey();
				column.put(i18n.getString((String) field.getFieldKey()));
			}
			if ("COUNT".equals(aggType)) {
				column.put(i18n.getString("COUNT"));
				column.put(i18n.getString("PERCENTAGE"));
			} else {
				column.put(i18n.getString(dataField.getDisplayName()));
			}
			data.put("COLUMN", column);
			// Rows
			Stack<Iterator<?>> st = new Stack<Iterator<?>>();
			Aggregations aggrs = response.getAggregations();
			JSONArray jrows = new JSONArray();
			if (aggrs != null) {
				AggregationHandler terms = new AggregationHandler(aggrs.get("topaggterms"));
				Collection<?> buckets = terms.getBuckets();
				JSONArray eachRow = null;
				JSONObject temp = null;
				Iterator<?> it = buckets.iterator();
				int itcount = 0, fieldIndex = 0, j;
				while (it.hasNext() || !st.empty()) {
					// The current level is used up, so the walk resumes the parent's iterator and
					// starts a fresh row, which the next sibling at that level pads with blanks.
					if (!it.hasNext() && !st.isEmpty()) {
						it = st.pop();
						itcount--;
						eachRow = null;
						fieldIndex = fieldIndex != 0 ? --fieldIndex : fieldIndex;
					} else {
						BucketHandler bucket = new BucketHandler(it.next());
						aggrs = bucket.getAggregations();
						terms = new AggregationHandler(aggrs.get("topaggterms"));
						// A bucket counts as an inner group only when it has child buckets and the
						// last row field has not been reached; otherwise it is a leaf and closes a
						// row.
						if (!terms.isEmpty() && fieldIndex < (fieldCount - 1)) {
							// A group with a zero document count is skipped along with all of its
							// children.
							if (((Long) bucket.getDocCount()).longValue() != 0) {
								terms = new AggregationHandler(aggrs.get("topaggterms"));
								// A row started after an emitted one begins with itcount blank
								// cells. Example: with fields HOST and USER, where host A holds
								// users u1 and u2, the rows come out as [A, u1, ...] and then ["",
								// u2, ...].
								if (eachRow == null) {
									eachRow = new JSONArray();
									for (j = 0; j < itcount; j++) {
										temp = new JSONObject();
										temp.put("FIELD", showFields[fieldIndex]);
										temp.put("VALUE", "");
										eachRow.put(temp);
										fieldIndex++;
									}
								}// end if
								temp = new JSONObject();
								if (ReportsUtil.isClickableField(showFields[fieldIndex])) {
									temp.put("FIELD", showFields[fieldIndex]);
								}
								temp.put("KEY", i18n.getString(showFields[fieldIndex]));
								temp.put("VALUE", ((ReportsFieldInfo<String>) fieldsList.get(fieldIndex)).covertData(
										(String) bucket.getKeyAsString(), isWindows, timeZone));
								buckets = terms.getBuckets();
								eachRow.put(temp);
								fieldIndex++;
								// To descend, the walk saves this level's iterator and walks the
								// child buckets next.
								st.push(it);
								itcount++;
								it = buckets.iterator();
								// A group with no child buckets produces no row, and its partial
								// row is dropped.
								if (!it.hasNext()) {
									fieldIndex = 0;
									eachRow = null;
								}
							}
						} else {
							if (eachRow == null) {
								eachRow = new JSONArray();
								for (j = 0; j < itcount; j++) {
									temp = new JSONObject();
									temp.put("FIELD", showFields[fieldIndex]);
									temp.put("VALUE", "");
									eachRow.put(temp);
									fieldIndex++;
								}
							}
							temp = new JSONObject();
							if (ReportsUtil.isClickableField(showFields[fieldIndex])) {
								temp.put("FIELD", showFields[fieldIndex]);
							}
							temp.put("KEY", i18n.getString(showFields[fieldIndex]));
							temp.put("VALUE", ((ReportsFieldInfo<String>) fieldsList.get(fieldIndex)).covertData(
									(String) bucket.getKeyAsString(), isWindows, timeZone));
							eachRow.put(temp);
							aggrs = bucket.getAggregations();
							terms = new AggregationHandler(aggrs.get("topaggterms"));
							// A hits result is converted through the data field and is shown
							// through the data field's representation, with its image when one
							// exists, or else as the converted text.
							if (terms.isHits()) {
								DataRepresentation dataRepresentation = df.getDataRepresentation(((ReportsFieldInfo<String>) dataField)
										.covertData((String) terms.getValue(), isWindows, timeZone));
								if (dataRepresentation != null) {
									temp = new JSONObject();
									temp.put("VALUE", dataRepresentation.getDisplayName());
									if (dataRepresentation.getImage() != null) {
										temp.put("IMAGE", dataRepresentation.getImage());
									}
									eachRow.put(temp);
								} else {
									temp = new JSONObject();
									temp.put("VALUE", ((ReportsFieldInfo<String>) dataField).covertData((String) terms.getValue(), isWindows,
											timeZone));
									eachRow.put(temp);
								}
							} else if (aggrs.get("topaggterms") instanceof InternalNumericMetricsAggregation.SingleValue) {
								temp = new JSONObject();
								Double value = Double.parseDouble(terms.getValue());
								temp.put("VALUE", value.longValue());
								eachRow.put(temp);
							} else {
								temp = new JSONObject();
								temp.put("VALUE", bucket.getDocCount());
								eachRow.put(temp);
							}
							if ("COUNT".equals(aggType)) {
								temp = new JSONObject();
								// This is the share of all hits, formatted with two decimals; for
								// example, 5 of 20 hits gives 25.00.
								valueObj = (double) ((Long) bucket.getDocCount()).longValue() / (double) hits.longValue() * 100.0;
								String value = twoDigit.format(valueObj);
								temp.put("VALUE", value);
								temp.put("PERCENT", value);
								eachRow.put(temp);
							}// end count
							jrows.put(eachRow);
							// The row is done, so the next sibling starts again at column 0 and is
							// padded as described above.
							fieldIndex = 0;
							eachRow = null;
						}
					}// end else
				}// end while
			}// end agg.
			data.put("ROWS", jrows);
			data.put("HITS", hits);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Uses the same walk as the client report, but each row is a plain value list added to the
	 * data source: blank strings for repeated parent keys, converted keys, then one value cell,
	 * with no percentage column.
	 */
	private ReportDataSource getExportReport(SearchResponse response, FieldDetails fields, boolean isWindows, TimeZone timeZone) {
		ReportDataSource rds = new ReportDataSource();
		try {
			List<ReportsFieldInfo<?>> fieldsList = fields.getRowFieldList();
			ReportsFieldInfo<?> dataField = null;
			DataField df = null;
			if (fields.getDataField() != null) {
				df = fields.getDataField();
				dataField = df.getDataField();
			}
			int fieldCount = fieldsList.size();
			// Rows
			Stack<Iterator<?>> st = new Stack<Iterator<?>>();
			Aggregations aggrs = response.getAggregations();
			if (aggrs != null) {
				AggregationHandler terms = new AggregationHandler(aggrs.get("topaggterms"));
				Collection<?> buckets = terms.getBuckets();
				ArrayList<Object> eachRow = null;
				Iterator<?> it = buckets.iterator();
				int itcount = 0, fieldIndex = 0, j;
				while (it.hasNext() || !st.empty()) {
					if (!it.hasNext() && !st.isEmpty()) {
						it = st.pop();
						itcount--;
						eachRow = null;
					} else {
						BucketHandler bucket = new BucketHandler(it.next());
						aggrs = bucket.getAggregations();
						terms = new AggregationHandler(aggrs.get("topaggterms"));
						// This is the same inner-group test as in the client walk: the bucket has
						// child buckets and the last row field is not yet reached.
						if (!terms.isEmpty() && fieldIndex < (fieldCount - 1)) {
							if (((Long) bucket.getDocCount()).longValue() != 0) {
								terms = new AggregationHandler(aggrs.get("topaggterms"));
								if (eachRow == null) {
									eachRow = new ArrayList<Object>();
									for (j = 0; j < itcount; j++) {
										eachRow.add("");
										fieldIndex++;
									}
								}
								buckets = terms.getBuckets();
								eachRow.add(((ReportsFieldInfo<String>) fieldsList.get(fieldIndex)).covertData(
										(String) bucket.getKeyAsString(), isWindows, timeZone));
								fieldIndex++;
								st.push(it);
								itcount++;
								it = buckets.iterator();
								if (!it.hasNext()) {
									fieldIndex = 0;
									eachRow = null;
								}
							}
						} else {
							if (eachRow == null) {
								eachRow = new ArrayList<Object>();
								for (j = 0; j < itcount; j++) {
									eachRow.add("");
									fieldIndex++;
								}
							}
							eachRow.add(((ReportsFieldInfo<String>) fieldsList.get(fieldIndex)).covertData((String) bucket.getKeyAsString(),
									isWindows, timeZone));
							// Here terms is the leaf's own sub-aggregation, read at the start of
							// this step.
							if (terms.isHits()) {
								DataRepresentation dataRepresentation = df.getDataRepresentation(((ReportsFieldInfo<String>) dataField)
										.covertData((String) terms.getValue(), isWindows, timeZone));
								if (dataRepresentation != null) {
									eachRow.add(dataRepresentation.getDisplayName());
								} else {
									eachRow.add(((ReportsFieldInfo<String>) dataField).covertData((String) terms.getValue(), isWindows,
											timeZone));
								}
							} else if (aggrs.get("topaggterms") instanceof InternalNumericMetricsAggregation.SingleValue) {
								Double value = Double.parseDouble(terms.getValue());
								eachRow.add(value.longValue());
							} else {
								eachRow.add(bucket.getDocCount());
							}

							// Each leaf adds exactly one row; a partial row for a group without
							// children is never added.
							rds.addRow(eachRow);

							fieldIndex = 0;
							eachRow = null;
						}
					}
				} // end while()
				return rds;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rds;
	}

	/**
	 * Example: row fields HOST and USER fill header1 and header2 from their labels, the loop
	 * leaves i at 2, and the value column's label goes into header3.
	 */
	private HashMap<String, Object> getParams(SearchQueryParams sqp, JasperResponseDetails jrd, ReportStatusUpdater status)
			throws Exception {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Add all header
		String showFields[] = sqp.getFields().getRowFieldsAsString();
		ProductBundle i18n = ProductBundle.getInstance();
		int i = 0;

		for (i = 0; i < showFields.length; i++) {
			param.put("header" + (i + 1), i18n.getString(showFields[i]));
		}
		FieldDetails fields = sqp.getFields();
		ReportsFieldInfo<?> dataField = null;
		DataField df = null;
		if (fields.getDataField() != null) {
			df = fields.getDataField();
			dataField = df.getDataField();
			// The data field's display name is used as given here, while the row headers go
			// through the bundle.
			param.put("header" + (i + 1), dataField.getDisplayName());
		} else {
			param.put("header" + (i + 1), i18n.getString("COUNT"));
		}
		param.put("title", sqp.getTitle());// Add Title

		// Only a one-field report gets a bar chart, which is built from the rows already set on
		// jrd.
		if (showFields.length == 1) {
			// Generate bar chart image

			ChartDetails cd = getChartDetails(sqp, jrd);

			ChartGenerator cg = new ChartGenerator(cd);

			BufferedImage image = cg.createImage();
			param.put("imageName", image);

		}
		// status must be non-null here even when status updates are switched off.
		param.put("FORMAT", status.getFileType().toUpperCase());
		param.put("pdf_NoData", i18n.getString("pdf_NoData"));
		param.put("pdf_To", i18n.getString("pdf_To"));

		// TZ date handling in exported reports
		SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
		// The dates are formatted in the request's time zone rather than the JVM default, using
		// the product's display pattern.
		dateFormat.setTimeZone(sqp.getTimeZone());
		param.put("startDate", dateFormat.format(sqp.getStartTime()));
		param.put("endDate", dateFormat.format(sqp.getEndTime()));
		return param;
	}

	/**
	 * The X label is the first row field's localized label; the values come from rows of the form
	 * [key, value], which a one-field export produces.
	 */
	private ChartDetails getChartDetails(SearchQueryParams sqp, JasperResponseDetails jrd) {
		ChartDetails cd = new ChartDetails();
		ProductBundle i18n = ProductBundle.getInstance();
		cd.setChartType(ChartType.BAR);

		// set X Label
		String showFields[] = sqp.getFields().getRowFieldsAsString();
		cd.setXLabel(i18n.getString(showFields[0]));
		// The Y label is the literal COUNT and is not looked up in the bundle.
		cd.setYLabel("COUNT");

		// set DataSet
		ReportDataSource rds = jrd.getReportDS();
		ArrayList<?> list = rds.getDataList();
		DefaultCategoryDataset ds = new DefaultCategoryDataset();

		// Column 0 of each row is the category. Rows whose column 1 is not a Number are left out
		// of the chart.
		for (int i = 0; i < list.size(); i++) {
			List<?> subList = (List<?>) list.get(i);
			Comparable<?> xColumn = (Comparable<?>) subList.get(0);
			if (!(subList.get(1) instanceof Number)) {
				continue;
			}
			Number yColumn = (Number) subList.get(1);
			// All bars share one series keyed by the field name, so each category holds a single
			// bar.
			ds.addValue(yColumn, showFields[0], xColumn);
		}

		cd.setDataSet(ds);
		return cd;
	}

	private String getJasperXML(FieldDetails fields, ReportStatusUpdater status) {
		// Columns are the row fields plus one value column. Example: three fields give 4 columns
		// and the template /reports/preReport4_table.jasper; a single field gives
		// /reports/preReport2.jasper.
		int columns = fields.getRowFieldList().size() + 1;
		String jasperXML = null;

		if (columns == 2) {
			jasperXML = "/reports/preReport" + columns + ".jasper";
		} else {
			jasperXML = "/reports/preReport" + columns + "_table.jasper";
		}

		String fileType = status.getFileType().toLowerCase();
		// CSV exports with seven or more row fields, which means eight or more columns, use one
		// shared wide template instead.
		if (fileType.equals("csv") && columns >= 8) {
			jasperXML = "/reports/PreReports_Extra_Columns_csv.jasper";
		}

		LOGGER.info("GETTING XML: " + jasperXML);

		return jasperXML;
	}

	private ReportDataSource getExportReport(SearchQueryParams sqp) {
		Long startTime = sqp.getStartTime();
		Long endTime = sqp.getEndTime();

		// The duration is set on sqp before the query is formed from it.
		sqp.setDuration(startTime, endTime);

		String formedQuery = null;
		try {
			formedQuery = ReportsQueryBuilder.getFormedQuery(sqp.getCriteria(), sqp);
		} catch (JSONException e1) {
			e1.printStackTrace();
			// Unlike the client path, a query that cannot be formed aborts the export by throwing.
			throw new IllegalStateException("Unable to form the export query", e1);
		}

		String reportName;
		if (sqp.getCriteria() != null && sqp.getCriteria().contains("HOSTTYPE")) {
			reportName = sqp.getCriteria() + " " + sqp.getTitle();
		} else {
			reportName = sqp.getTitle();
		}
		List<AbstractAggregationBuilder> list = null;
		AbstractAggregationBuilder topAggregation = ReportsQueryBuilder.getTopAggregation(sqp, "topaggterms");

		list = new ArrayList<AbstractAggregationBuilder>();
		list.add(topAggregation);
		LOGGER.info("FORMED_QUERY:::: " + formedQuery);
		// Uses the same executor call and report name as the client path, with the start and end
		// times read from the request.
		SearchResponse response = ReportsQueryExecutor.executeQuery(formedQuery, list, startTime, endTime, 0, 0, sqp.getSessionID(),
				sqp.getIsCancellable(), reportName);
		return getExportReport(response, sqp.getFields(), sqp.isWindowsQuery(), sqp.getTimeZone());
	}

}
