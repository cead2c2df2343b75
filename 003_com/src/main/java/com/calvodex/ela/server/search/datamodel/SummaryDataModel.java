/*
 * Builds search summaries for one view name fixed at construction: either hit counts over time as
 * a date histogram, or tables of the most and least frequent values of one field. Each path forms
 * a query string with ReportsQueryBuilder, attaches Elasticsearch aggregations, runs it through
 * ReportsQueryExecutor, and reshapes the buckets into JSON for the client or into row lists plus
 * parameters for a Jasper export. For the SEVERITY field the search runs twice, once limited to
 * Windows hosts and once excluding them, and the two bucket sets are merged by severity name
 * before sorting. The shared maxTopLeastRows cap bounds both the aggregation size and the rows
 * emitted.
 */
package com.calvodex.ela.server.search.datamodel;

import com.adventnet.la.Reports.ReportStatusUpdater;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.logsearch.index.util.LogSearchUtils;
import com.calvodex.ads.fw.util.JSONUtil;
import com.calvodex.ela.server.reports.chart.ChartDetails;
import com.calvodex.ela.server.reports.chart.ChartGenerator;
import com.calvodex.ela.server.reports.chart.ChartType;
import com.calvodex.ela.server.reports.export.jasper.JasperResponseDetails;
import com.calvodex.ela.server.reports.export.jasper.ReportDataSource;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.calvodex.ela.server.reports.query.ReportsQueryBuilder;
import com.calvodex.ela.server.reports.query.ReportsQueryExecutor;

import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.search.aggregations.AbstractAggregationBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.Aggregations;
import org.elasticsearch.search.aggregations.bucket.histogram.DateHistogramAggregationBuilder;
import org.elasticsearch.search.aggregations.bucket.histogram.DateHistogramInterval;
import org.elasticsearch.search.aggregations.bucket.histogram.Histogram;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.elasticsearch.search.aggregations.bucket.terms.TermsAggregationBuilder;
import org.elasticsearch.search.aggregations.support.ValuesSourceAggregationBuilder;
import org.jfree.data.category.DefaultCategoryDataset;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both entry points branch on viewName, and a name matching no case gives an empty JSON object or
 * an export with an empty data source.
 */
public class SummaryDataModel implements SearchDataModel {

    private static final Logger LOGGER = Logger.getLogger(SummaryDataModel.class.getName());
    /**
     * Jasper template resource used for exports of the histogram view.
     */
    private static final String JASPER_GRAPH_XML = "/reports/newSearch_graph.jasper";
    /**
     * Jasper template resource used for exports of the top and least value views.
     */
    private static final String JASPER_TOP_LEAST_XML = "/reports/preReport3_table.jasper";
    private final String viewName;
    /**
     * Starts at 10 and is replaced from the EC_showRowsTopN system property for any view but
     * GRAPH. It is both the terms aggregation size and the row limit in getFormattedData and
     * getExportRows.
     */
    private int maxTopLeastRows = Integer.parseInt("10");

    public SummaryDataModel(String viewName) {
        this.viewName = viewName;
        // The GRAPH view never reads the cap, so the property is not read for it. A null viewName
        // throws a NullPointerException here.
        if (!viewName.equals("GRAPH")) {
            try {
                maxTopLeastRows = Integer.parseInt(System.getProperty("EC_showRowsTopN", "10"));
            } catch (NumberFormatException e) {
                // A non-numeric property value, such as "abc", is logged and the cap stays at 10.
                LOGGER.log(Level.INFO, "Exception while getting EC_showRowsTopN", e);
            }
        }
    }

    @Override
    public JSONObject getClientData(SearchQueryParams sqp) throws Exception {
    	JSONObject response = new JSONObject();
        // The client-side names are GRAPH and TOP_LEAST, and TOP_LEAST fills both the top and
        // least tables in one response.
        switch (viewName) {
            case "GRAPH":
                response = getGraphData(sqp);
                break;
            case "TOP_LEAST":
                response = getTopLeastData(sqp);
                break;
            default:
                break;
        }
        return response;
    }

    @Override
    public JasperResponseDetails getExportData(SearchQueryParams sqp, ReportStatusUpdater statusUpdater) throws JRException {
        try {
            JasperResponseDetails jrd = new JasperResponseDetails();
            ReportDataSource reportDataSource = new ReportDataSource();
            switch (viewName) {
                case "GRAPH":
                    reportDataSource = getGraphExportDataSource(sqp);
                    jrd.setReportJasperXML(JASPER_GRAPH_XML);
                    break;
                case "TOP_VALUES":
                case "LEAST_VALUES":
                    reportDataSource = getTopLeastExportDataSource(sqp);
                    jrd.setReportJasperXML(JASPER_TOP_LEAST_XML);
                    // Only the top and least data source gets the status updater.
                    reportDataSource.setStatusUpdater(statusUpdater);
                    break;
                default:
                    break;
            }
            // The data source must be set on jrd before getExportParams runs, because the chart in
            // those parameters is drawn from jrd.getReportDS().
            jrd.setReportDS(reportDataSource);
            jrd.setReportParam(getExportParams(sqp,jrd,statusUpdater));
            return jrd;
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception while exporting data", e);
            throw new JRException(e);
        }
    }

    /**
     * Runs the histogram search for export and returns one row per bucket, each holding the
     * formatted bucket key and the document count.
     */
    private ReportDataSource getGraphExportDataSource(SearchQueryParams sqp) throws JSONException {
        ReportDataSource reportDataSource = new ReportDataSource();
        String formedQuery = ReportsQueryBuilder.getFormedQuery(sqp.getCriteria(), sqp);
        String interval = ReportsQueryBuilder.getHistogramString(sqp.getInterval());

        // The label format is derived from the original interval string before any widening below,
        // so widened buckets keep the minute or second label format.
        String format = ReportsQueryBuilder.getHistogramFormat(interval);

        DateHistogramInterval dateHistogramInterval = new DateHistogramInterval(interval);
        // Export widens the finest intervals to limit the number of rows. A 1m interval becomes 5
        // minute buckets and 1s becomes 5 second buckets, while getGraphData keeps the interval as
        // given.
        if (interval.equals("1m")) {
            dateHistogramInterval = DateHistogramInterval.minutes(5);
        } else if (interval.equals("1s")) {
            dateHistogramInterval = DateHistogramInterval.seconds(5);
        }

        // Buckets are computed in the query's time zone, so day and hour boundaries match the
        // user's clock.
        ValuesSourceAggregationBuilder builder = AggregationBuilders.dateHistogram("date_histo").field("TIME").dateHistogramInterval(dateHistogramInterval).timeZone(DateTimeZone.forTimeZone(sqp.getTimeZone())).format(format);
        List<AbstractAggregationBuilder> list = new ArrayList<>();
        if (builder != null) {
            list.add(builder);
        }
        LOGGER.info("FORMED_QUERY:::: " + formedQuery);
        String searchId;
        // The searchId passed to executeQuery gets the criteria prepended when they mention
        // HOSTTYPE. This keeps the ids apart for searches that share a title but differ in host
        // filter, such as the two SEVERITY runs.
        if (sqp.getCriteria() != null && sqp.getCriteria().contains("HOSTTYPE")) {
            searchId = (sqp.getCriteria() + " " + sqp.getTitle());
        } else {
            searchId = (sqp.getTitle());
        }
        // Start and end times are strings parsed as epoch milliseconds, and a non-numeric value
        // throws a NumberFormatException.
        SearchResponse searchResponse = ReportsQueryExecutor.executeQuery(formedQuery, list, Long.valueOf(sqp.getStartTime()), Long.valueOf(sqp.getEndTime()), 0, 0, sqp.getSessionID(), sqp.getIsCancellable(), searchId);
        Histogram histogram = searchResponse.getAggregations().get("date_histo");
        for (Histogram.Bucket entry : histogram.getBuckets()) {
            ArrayList<Object> point = new ArrayList<>();
            Object key = entry.getKeyAsString();
            long docCount = entry.getDocCount();
            point.add(key);
            point.add(docCount);
            reportDataSource.addRow(point);
        }

        return reportDataSource;
    }

    /**
     * Builds export rows for TOP_VALUES or LEAST_VALUES. Which aggregation is used, "top" or
     * "least", depends on viewName.
     */
    private ReportDataSource getTopLeastExportDataSource(SearchQueryParams sqp) throws Exception {
        ReportDataSource reportDataSource = new ReportDataSource();
        String field = sqp.getField();
        if (sqp.getField().equals("SEVERITY")) {
            String originalCriteria = sqp.getCriteria();
            // The criteria are rewritten on sqp itself because getTopLeastSearchResponse reads
            // them from sqp. For example, criteria "error" become "+error +(HOSTTYPE:windows)".
            sqp.setCriteria("+" + originalCriteria + " +(HOSTTYPE:windows)", null);
            SearchResponse windowsSearchResponse = getTopLeastSearchResponse(sqp);
            // The second run uses the complementary filter, so each hit of the original criteria
            // is counted in exactly one of the two runs.
            sqp.setCriteria("+" + originalCriteria + " -(HOSTTYPE:windows)", null);
            SearchResponse linuxSearchResponse = getTopLeastSearchResponse(sqp);
            // The summed hit count is the denominator for every percentage in the merged rows.
            Long totalHits = windowsSearchResponse.getHits().getTotalHits() + linuxSearchResponse.getHits().getTotalHits();
            if (viewName.equals("TOP_VALUES")) {
                reportDataSource.setDataList(formatExportTopLeastData("top", totalHits, windowsSearchResponse.getAggregations().get("top"), linuxSearchResponse.getAggregations().get("top")));
                sqp.setCriteria(originalCriteria, null);
            } else {
                reportDataSource.setDataList(formatExportTopLeastData("least", totalHits, windowsSearchResponse.getAggregations().get("least"), linuxSearchResponse.getAggregations().get("least")));
            }
        } else {
            SearchResponse searchResponse = getTopLeastSearchResponse(sqp);
            if (viewName.equals("TOP_VALUES")) {
                // Without SEVERITY there is nothing to merge: a null order and a null second
                // aggregation make formatExportTopLeastData keep the bucket order Elasticsearch
                // returned.
                reportDataSource.setDataList(formatExportTopLeastData(null, searchResponse.getHits().getTotalHits(), searchResponse.getAggregations().get("top"), null));
            } else {
                reportDataSource.setDataList(formatExportTopLeastData(null, searchResponse.getHits().getTotalHits(), searchResponse.getAggregations().get("least"), null));
            }
        }

        return reportDataSource;
    }

    /**
     * Returns TOPDATA and LEASTDATA together. Each query carries both the "top" and the "least"
     * aggregation, so one search, or two for SEVERITY, fills both tables.
     */
    private JSONObject getTopLeastData(SearchQueryParams sqp) throws Exception {
        String field = sqp.getField();
        JSONObject topLeastData = new JSONObject();
        if (sqp.getField().equals("SEVERITY")) {
            String originalCriteria = sqp.getCriteria();
            sqp.setCriteria("+" + originalCriteria + " +(HOSTTYPE:windows)", null);
            SearchResponse windowsSearchResponse = getTopLeastSearchResponse(sqp);
            sqp.setCriteria("+" + originalCriteria + " -(HOSTTYPE:windows)", null);
            SearchResponse linuxSearchResponse = getTopLeastSearchResponse(sqp);
            Long totalHits = windowsSearchResponse.getHits().getTotalHits() + linuxSearchResponse.getHits().getTotalHits();
            // For SEVERITY the merged entries are re-sorted by count, descending for "top" and
            // ascending for "least", before truncation to the row cap.
            topLeastData.put("TOPDATA", getFormattedData(preFormatTopLeastData("top", windowsSearchResponse.getAggregations().get("top"), linuxSearchResponse.getAggregations().get("top")), field, totalHits));
            topLeastData.put("LEASTDATA", getFormattedData(preFormatTopLeastData("least", windowsSearchResponse.getAggregations().get("least"), linuxSearchResponse.getAggregations().get("least")), field, totalHits));
        } else {
            SearchResponse searchResponse = getTopLeastSearchResponse(sqp);
            topLeastData.put("TOPDATA", formatTopLeastData(field, searchResponse.getAggregations().get("top"), searchResponse.getHits().getTotalHits()));
            topLeastData.put("LEASTDATA", formatTopLeastData(field, searchResponse.getAggregations().get("least"), searchResponse.getHits().getTotalHits()));
        }
        return topLeastData;
    }

    /**
     * Collects the Jasper parameters: column headers, title, the rendered chart image, output
     * format, localized fixed strings and the formatted time range.
     */
    private HashMap<String, Object> getExportParams(SearchQueryParams sqp,JasperResponseDetails jrd,ReportStatusUpdater statusUpdater) throws Exception {
    	HashMap<String, Object> exportParams = new HashMap<>();
        ProductBundle i18n = ProductBundle.getInstance();
        if (viewName.equals("TOP_VALUES") || viewName.equals("LEAST_VALUES")) {
            exportParams.put("header1", i18n.getString("VALUE"));
            exportParams.put("header2", i18n.getString("COUNT"));
            exportParams.put("header3", i18n.getString("PERCENTAGE"));
            // The title is first set for the top view and overwritten for LEAST_VALUES.
            exportParams.put("title", "Top Distinct Value for Field : " + i18n.getString(sqp.getField()));
            if (viewName.equals("LEAST_VALUES")) {
                exportParams.put("title", "Least Distinct Value for Field : " + i18n.getString(sqp.getField()));
            }
        } else {
            exportParams.put("header1", i18n.getString("TIME"));
            exportParams.put("header2", i18n.getString("COUNT"));
            exportParams.put("title", "Graph");
        }

        // The chart always takes its points from the first two columns of each data source row.
        // For top and least exports these are the value and its count, plotted under the same TIME
        // and COUNT axis labels.
        ChartDetails cd = getExportChartDetails(jrd);
        ChartGenerator cg = new ChartGenerator(cd);
        BufferedImage image = cg.createImage();
        exportParams.put("imageName", image);
        // statusUpdater must not be null here, even though the graph branch never attached it to
        // the data source.
        exportParams.put("FORMAT", statusUpdater.getFileType().toUpperCase());
        exportParams.put("pdf_NoData", i18n.getString("pdf_NoData"));
        exportParams.put("pdf_To", i18n.getString("pdf_To"));

        // The start and end dates are shown in the query's time zone, using the same epoch
        // millisecond strings the searches used.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(sqp.getTimeZone());
        exportParams.put("startDate", dateFormat.format(Long.valueOf(sqp.getStartTime())));
        exportParams.put("endDate", dateFormat.format(Long.valueOf(sqp.getEndTime())));
        return exportParams;
    }

    /**
     * Turns the export rows into a category dataset for an area chart. Each row may be a JSONArray
     * or a List, and its element 0 is the category and element 1 the numeric value. A row with
     * fewer than two elements throws an IndexOutOfBoundsException, and a non-numeric second
     * element throws a ClassCastException.
     */
    private ChartDetails getExportChartDetails(JasperResponseDetails jrd) {
        ChartDetails chartDetails = new ChartDetails();
        chartDetails.setChartType(ChartType.AREA);
        chartDetails.setXLabel("TIME");
        chartDetails.setYLabel("COUNT");
        ReportDataSource reportDataSource = jrd.getReportDS();
        ArrayList<?> list = reportDataSource.getDataList();
        DefaultCategoryDataset defaultCategoryDataset = new DefaultCategoryDataset();
        for (Object aList : list) {
            List<?> subList = aList instanceof JSONArray ? JSONUtil.convertJSONArrayToList(((JSONArray) aList)) : ((List<?>) aList);
            Comparable<?> xColumn = (Comparable) subList.get(0);
            Number yColumn = (Number) subList.get(1);
            defaultCategoryDataset.addValue(yColumn, "TIME", xColumn);
        }

        chartDetails.setDataSet(defaultCategoryDataset);
        return chartDetails;
    }

    /**
     * Runs the histogram search for the client and returns a single series of [bucket key, count]
     * pairs plus the search time.
     */
    private JSONObject getGraphData(SearchQueryParams sqp) throws JSONException {
    	 JSONObject chartData = new JSONObject();
        String formedQuery = ReportsQueryBuilder.getFormedQuery(sqp.getCriteria(), sqp);
        // A histogram string already set on sqp takes precedence, and only when it is null is one
        // derived from sqp.getInterval().
        String interval = sqp.getHistogramString();
        if (interval == null) {
            interval = ReportsQueryBuilder.getHistogramString(sqp.getInterval());
        }
        String format = ReportsQueryBuilder.getHistogramFormat(interval);

        ValuesSourceAggregationBuilder builder = AggregationBuilders.dateHistogram("date_histo").field("TIME").dateHistogramInterval(new DateHistogramInterval(interval)).timeZone(DateTimeZone.forTimeZone(sqp.getTimeZone())).format(format);
        List<AbstractAggregationBuilder> list = new ArrayList<>();
        if (builder != null) {
            list.add(builder);
        }
        LOGGER.info("FORMED_QUERY:::: " + formedQuery);
        String searchId;
        if (sqp.getCriteria() != null && sqp.getCriteria().contains("HOSTTYPE")) {
            searchId = (sqp.getCriteria() + " " + sqp.getTitle());
        } else {
            searchId = (sqp.getTitle());
        }
        SearchResponse searchResponse = ReportsQueryExecutor.executeQuery(formedQuery, list, Long.valueOf(sqp.getStartTime()), Long.valueOf(sqp.getEndTime()), 0, 0, sqp.getSessionID(), sqp.getIsCancellable(), searchId);
        Aggregations aggregation = searchResponse.getAggregations();
        JSONArray series = new JSONArray();
        JSONObject seriesData = new JSONObject();
        seriesData.put("FIELD", "TIME");
        ProductBundle i18n = ProductBundle.getInstance();
		// The axis title key comes from the interval. Its localized text becomes the display name,
		// and the raw key is kept as seriesName.
		String seriesName = getGraphXaxisTitle(interval);
        seriesData.put("name", i18n.getString(seriesName));
        seriesData.put("seriesName", seriesName);
        JSONArray values = new JSONArray();
        // A response without aggregations gives an empty data array instead of a failure.
        if (aggregation != null) {
            Histogram histogram = aggregation.get("date_histo");
            for (Histogram.Bucket entry : histogram.getBuckets()) {
                JSONArray value = new JSONArray();
                Object key = entry.getKeyAsString();
                long docCount = entry.getDocCount();
                value.put(key);
                value.put(docCount);
                values.put(value);
            }
        }

        seriesData.put("data", values);
        series.put(seriesData);
        chartData.put("series", series);
        chartData.put("timeTaken", searchResponse.getTookInMillis());
        return chartData;
    }

    /**
     * Sends one search with two terms aggregations on the same field: "top" orders buckets by
     * count descending and "least" by count ascending. Each returns at most maxTopLeastRows
     * buckets, and the response hit total serves as the percentage base.
     */
    private SearchResponse getTopLeastSearchResponse(SearchQueryParams sqp) throws Exception {
        String field = sqp.getField();
        SearchResponse searchResponse = null;
        String formedQuery = ReportsQueryBuilder.getFormedQuery(sqp.getCriteria(), sqp);
        AbstractAggregationBuilder aggregationBuilder = AggregationBuilders.terms("top").field(field).size(maxTopLeastRows).order(Terms.Order.count(false));
        List<AbstractAggregationBuilder> list = new ArrayList<>();
        if (aggregationBuilder != null) {
            list.add(aggregationBuilder);
        }
        aggregationBuilder = AggregationBuilders.terms("least").field(field).size(maxTopLeastRows).order(Terms.Order.count(true));
        if (aggregationBuilder != null) {
            list.add(aggregationBuilder);
        }
        LOGGER.info("FORMED_QUERY:::: " + formedQuery);
        String searchId;
        if (sqp.getCriteria() != null && sqp.getCriteria().contains("HOSTTYPE")) {
            searchId = (sqp.getCriteria() + " " + sqp.getTitle());
        } else {
            searchId = (sqp.getTitle());
        }
        searchResponse = ReportsQueryExecutor.executeQuery(formedQuery, list, Long.valueOf(sqp.getStartTime()), Long.valueOf(sqp.getEndTime()), 0, 0, sqp.getSessionID(), sqp.getIsCancellable(), searchId);

        return searchResponse;
    }

    /**
     * The LinkedHashMap keeps the bucket order from the aggregation, so rows keep Elasticsearch's
     * ordering. Bucket keys are cast to String, so a field with non-string keys throws a
     * ClassCastException.
     */
    private JSONObject formatTopLeastData(String field, Terms agg, Long totalHits) throws Exception {
        LinkedHashMap<String, Long> topLeastMap = new LinkedHashMap<>();

        for (Terms.Bucket entry : agg.getBuckets()) {
            topLeastMap.put((String) entry.getKey(), entry.getDocCount());
        }

        List<Map.Entry<String, Long>> listOfEntries = new ArrayList<>(topLeastMap.entrySet());
        return getFormattedData(listOfEntries, field, totalHits);
    }

    /**
     * Merges Windows and non-Windows severity buckets by their converted severity name and sorts
     * the merged totals. The returned list may hold more entries than the row cap, because
     * truncation happens in the formatters.
     */
    private List<Map.Entry<String, Long>> preFormatTopLeastData(String order, Terms windowsAgg, Terms linuxAgg) {
        HashMap<String, Long> topLeastMap = new HashMap<>();
        boolean isWindows = true;
        Terms agg = windowsAgg;
        // first pass sums the Windows buckets, second pass the non-Windows ones
        do {
            for (Terms.Bucket entry : agg.getBuckets()) {
                // The same raw key can mean different severities on the two host kinds, so
                // conversion uses the pass's host flag before keys are compared.
                String key = (String) LogSearchUtils.convertToSeverityString(entry.getKey(), isWindows);
                Long docCount = entry.getDocCount();
                // Counts of buckets that map to the same name are summed. For example, Windows
                // "Error" with 5 and a non-Windows bucket that converts to "Error" with 3 give an
                // "Error" total of 8.
                if (topLeastMap.containsKey(key)) {
                    docCount = docCount + topLeastMap.get(key);
                }
                topLeastMap.put(key, docCount);
            }
            agg = linuxAgg;
            isWindows = !isWindows;
        } while (!isWindows);

        Set<Map.Entry<String, Long>> entries = topLeastMap.entrySet();
        // A HashMap has no useful order, so sorting is required. "least" sorts ascending, any
        // other order descending, and equal counts end up in unspecified relative order.
        Comparator<Map.Entry<String, Long>> valueComparator = (e1, e2) -> {
            Long v1 = e1.getValue();
            Long v2 = e2.getValue();
            if (order.equals("least")) {
                return (v1.compareTo(v2));
            } else {
                return (v2.compareTo(v1));
            }
        };
        List<Map.Entry<String, Long>> listOfEntries = new ArrayList<>(entries);
        listOfEntries.sort(valueComparator);
        return listOfEntries;
    }

    /**
     * The merge path is taken only when both an order and a second aggregation are given.
     * Otherwise the rows keep agg1's bucket order.
     */
    private ArrayList formatExportTopLeastData(String order, Long totalHits, Terms agg1, Terms agg2) {
        List<Map.Entry<String, Long>> listOfEntries;
        if ((order != null) && (agg2 != null)) {
            listOfEntries = preFormatTopLeastData(order, agg1, agg2);
        } else {
            LinkedHashMap<String, Long> topLeastMap = new LinkedHashMap<>();
            for (Terms.Bucket entry : agg1.getBuckets()) {
                topLeastMap.put((String) entry.getKey(), entry.getDocCount());
            }
            listOfEntries = new ArrayList<>(topLeastMap.entrySet());
        }

        return getExportRows(listOfEntries, totalHits);
    }

    /**
     * Builds the client table. COLUMN holds the field name and "count", and each ROWS entry is a
     * three-element array holding the field and value object, the count object and the percentage
     * object.
     */
    private JSONObject getFormattedData(List<Map.Entry<String, Long>> listOfEntries, String field, Long totalHits) throws Exception {
        JSONObject formattedData = new JSONObject();
        DecimalFormat twoDigit = new DecimalFormat("0.00");

        JSONArray rows = new JSONArray();
        JSONArray columns = new JSONArray();
        columns.put(field);
        columns.put("count");
        formattedData.put("COLUMN", columns);

        // Rows stop at the cap or at the end of the list, whichever comes first, so an empty list
        // gives an empty ROWS array.
        for (int i = 0; i < maxTopLeastRows && i < listOfEntries.size(); i++) {
            Map.Entry<String, Long> entry = listOfEntries.get(i);
            JSONArray fieldData = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("FIELD", field);
            String value = entry.getKey();
            obj.put("VALUE", value);
            obj.put("KEY", field);
            fieldData.put(obj);
            obj = new JSONObject();
            obj.put("VALUE", entry.getValue());
            fieldData.put(obj);
            obj = new JSONObject();
            // The division is floating point, so a count of 25 with totalHits 200 gives "12.50". A
            // zero totalHits does not throw but yields an infinite or undefined value in the
            // formatted text.
            obj.put("PERCENT", twoDigit.format(((double) entry.getValue() / totalHits) * 100));
            fieldData.put(obj);
            rows.put(fieldData);
        }

        formattedData.put("ROWS", rows);
        return formattedData;
    }

    /**
     * Builds export rows of [value, count, percentage text] under the same row cap. The
     * percentages are computed as in getFormattedData.
     */
    private ArrayList getExportRows(List<Map.Entry<String, Long>> listOfEntries, Long totalHits) throws JSONException {

        ArrayList<ArrayList> exportRows = new ArrayList<>();
        DecimalFormat twoDigit = new DecimalFormat("0.00");
        for (int i = 0; i < maxTopLeastRows && i < listOfEntries.size(); i++) {
            Map.Entry<String, Long> entry = listOfEntries.get(i);
            ArrayList<Object> exportCols = new ArrayList<>();
            exportCols.add(entry.getKey());
            exportCols.add(entry.getValue());
            exportCols.add(twoDigit.format(((double) entry.getValue() / totalHits) * 100));
            exportRows.add(exportCols);
        }
        return exportRows;
    }
    
    /**
     * Maps an interval code to an axis title key, and the check is case-sensitive: "1M" means
     * month and "1m" means minutes. Any other code, including null, falls back to "TIME".
     */
    private String getGraphXaxisTitle(String interval) {
		if ("1y".equals(interval)) {
			return "Year";
		} else if ("1M".equals(interval)) {
			return "Month";
		} else if ("1d".equals(interval)) {
			return "Day";
		} else if ("1h".equals(interval)) {
			return "Hour";
		} else if ("1m".equals(interval)) {
			return "Minutes";
		} else if ("1s".equals(interval)) {
			return "Seconds";
		}
		return "TIME";
	}
}
