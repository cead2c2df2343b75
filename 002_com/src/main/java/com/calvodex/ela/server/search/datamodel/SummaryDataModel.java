/*
 * Runs Elasticsearch aggregations for a search and shapes the results either as JSON for the
 * client or as Jasper export data with a chart image. The view name fixed at construction picks
 * the path: a date histogram of event counts over TIME, or top and least term counts for one field
 * with percentages of total hits. For the SEVERITY field two queries run, one restricted to
 * Windows hosts and one excluding them, and their buckets are merged by severity name before
 * sorting. Export builds the row data source first, then derives report parameters and the chart
 * from those rows, so that order must hold.
 */
package com.calvodex.ela.server.search.datamodel;

import com.adventnet.la.Reports.ReportStatusUpdater;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.logsearch.index.util.LogSearchUtils;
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

public class SummaryDataModel implements SearchDataModel {

    private static final Logger LOGGER = Logger.getLogger(SummaryDataModel.class.getName());

    /**
     * Report template for histogram exports; the top/least template below serves both export
     * views.
     */
    private static final String JASPER_GRAPH_XML = "/reports/newSearch_graph.jasper";

    private static final String JASPER_TOP_LEAST_XML = "/reports/preReport3_table.jasper";

    /**
     * Every public method selects its behaviour by this fixed view name; names other than the
     * SearchDataModel constants yield empty results.
     */
    private final String viewName;

    /**
     * Caps both the terms aggregation size and the number of rows emitted; it stays 10 for the
     * GRAPH view.
     */
    private int maxTopLeastRows = Integer.parseInt("10");

    public SummaryDataModel(String viewName) {
        this.viewName = viewName;
        // Only non-graph views read the EC_showRowsTopN system property; a non-numeric value is
        // logged and the default of 10 is kept. Example: a property value of 25 makes each top and
        // least list up to 25 rows.
        if(!viewName.equals(GRAPH) ) {
            try {
                maxTopLeastRows = Integer.parseInt(System.getProperty("EC_showRowsTopN", "10"));
            } catch (NumberFormatException e) {
                LOGGER.log(Level.INFO, "Exception while getting EC_showRowsTopN", e);
            }
        }
    }
    
    @Override
    public JSONObject getClientData(SearchQueryParams sqp) throws Exception {

        JSONObject response = new JSONObject();

        // Only GRAPH and CLIENT_TOP_LEAST are served here; the export view names match no case and
        // return an empty object.
        switch (viewName) {
            case GRAPH:
                response = getGraphData(sqp);
                break;
            case CLIENT_TOP_LEAST:
                response = getTopLeastData(sqp);
                break;
        }

        return response;
    }

    @Override
    public JasperResponseDetails getExportData(SearchQueryParams sqp, ReportStatusUpdater statusUpdater) throws JRException {
        try {
            JasperResponseDetails jrd = new JasperResponseDetails();
            ReportDataSource reportDataSource = new ReportDataSource();
            // Preparing row data for export based on view.
            switch (viewName) {
                case GRAPH:
                    reportDataSource = getGraphExportDataSource(sqp);
                    jrd.setReportJasperXML(JASPER_GRAPH_XML);
                    break;
                // Both export views share one data source builder, and the view name decides
                // inside it which aggregation is kept. Only this path attaches the status updater
                // to the data source.
                case EXPORT_TOP_VALUES:
                case EXPORT_LEAST_VALUES:
                    reportDataSource = getTopLeastExportDataSource(sqp);
                    jrd.setReportJasperXML(JASPER_TOP_LEAST_XML);
                    reportDataSource.setStatusUpdater(statusUpdater);
                    break;
            }
            // The data source must be set before getExportParams runs, because it reads the rows
            // back to draw the chart; an unmatched view leaves an empty source and no template.
            jrd.setReportDS(reportDataSource);
            jrd.setReportParam(getExportParams(sqp, jrd, statusUpdater));
            return jrd;
        }catch (Exception e){
            LOGGER.log(Level.INFO,"Exception while exporting data",e);
            throw new JRException(e);
        }
    }

    /**
     * Builds export rows of [bucket key string, document count], one per histogram bucket in
     * bucket order. The interval comes only from sqp.getInterval, unlike getGraphData.
     */
    private ReportDataSource getGraphExportDataSource(SearchQueryParams sqp) throws JSONException {
        ReportDataSource reportDataSource = new ReportDataSource();
        
        String formedQuery = ReportsQueryBuilder.getFormedQuery(sqp.getCriteria(), sqp);
        String interval = ReportsQueryBuilder.getHistogramString(sqp.getInterval());
        // The key format is chosen from the original interval, before any widening below.
        String format = ReportsQueryBuilder.getHistogramFormat(interval);
        
        // Minute and second intervals are widened to five units for export
        DateHistogramInterval dateHistogramInterval = new DateHistogramInterval(interval);
        // For a one-hour range, a 1m interval would give 60 buckets; widening it to 5 minutes
        // gives 12 rows.
        if(interval.equals("1m"))
        {
        	dateHistogramInterval = DateHistogramInterval.minutes(5);
        }
        else if(interval.equals("1s"))
        {
        	dateHistogramInterval = DateHistogramInterval.seconds(5);
        }
        // Buckets are cut in the search's own time zone and keyed with the chosen format, so the
        // keys are already display strings.
        ValuesSourceAggregationBuilder builder = AggregationBuilders
                .dateHistogram("date_histo")
                .field("TIME")
                .dateHistogramInterval(dateHistogramInterval)
                .timeZone(DateTimeZone.forTimeZone(sqp.getTimeZone()))
                .format(format);
        
        List<AbstractAggregationBuilder> list = new ArrayList<>();
        if(builder != null) list.add(builder);
        
        LOGGER.info("FORMED_QUERY:::: "+formedQuery);
        String reportName;
        // When the criteria mention HOSTTYPE, as the severity split queries do, the criteria text
        // is prefixed to the title to form the report name passed to the executor.
        if(sqp.getCriteria()!=null && sqp.getCriteria().contains("HOSTTYPE")){
            reportName = sqp.getCriteria()+" "+sqp.getTitle();
        }
        else{
            reportName = sqp.getTitle();
        }
        SearchResponse searchResponse = ReportsQueryExecutor.executeQuery(formedQuery, list, sqp.getStartTime(),sqp.getEndTime(),0,0,sqp.getSessionID(),sqp.getIsCancellable(),reportName);
        // The histogram is read back by the same name, date_histo, that was given to the builder
        // above.
        Histogram histogram = searchResponse.getAggregations().get("date_histo");
        for (Histogram.Bucket entry : histogram.getBuckets()) {
            ArrayList<Object> list1 = new ArrayList<Object>();
            Object key = entry.getKeyAsString();
            long count = entry.getDocCount();
            list1.add(key);
            list1.add(count);
            reportDataSource.addRow(list1);
        }
        
        return reportDataSource;
    }

    /**
     * Builds export rows of [value, count, percent string] for the single list the view name
     * chooses, top or least.
     */
    private ReportDataSource getTopLeastExportDataSource(SearchQueryParams sqp) throws Exception {
        ReportDataSource reportDataSource = new ReportDataSource();
        String field = sqp.getField();
        // SEVERITY is queried twice, once restricted to Windows hosts and once excluding them, and
        // the criteria on sqp are overwritten for each query; formatTopLeastData then merges the
        // two result sets.
        if(sqp.getField().equals("SEVERITY") ) {
            //Windows Criteria
            String originalCriteria = sqp.getCriteria();
            sqp.setCriteria("+"+originalCriteria+" +(HOSTTYPE:windows)", null);
            SearchResponse windowsSearchResponse = getTopLeastSearchResponse(sqp);
            //Linux Criteria
            sqp.setCriteria("+"+originalCriteria+" -(HOSTTYPE:windows)", null);
            SearchResponse linuxSearchResponse = getTopLeastSearchResponse(sqp);

            // Total hits sum both queries, so percentages are taken over all matching events.
            // Example: 120 Windows hits plus 80 other hits gives 200.
            Long totalHits = windowsSearchResponse.getHits().getTotalHits() + linuxSearchResponse.getHits().getTotalHits();

            if(viewName.equals(EXPORT_TOP_VALUES )) {
                reportDataSource.setDataList((ArrayList)formatTopLeastData(field, "top", totalHits, windowsSearchResponse.getAggregations().get("top"), linuxSearchResponse.getAggregations().get("top")).get("exportRows"));
                // Puts the original criteria back on sqp after the top export.
                sqp.setCriteria(originalCriteria, null);
            } else {
                reportDataSource.setDataList((ArrayList)formatTopLeastData(field, "least", totalHits, windowsSearchResponse.getAggregations().get("least"), linuxSearchResponse.getAggregations().get("least")).get("exportRows"));
            }
        } else {
            // Other fields need only one query, whose buckets already arrive ordered by count, so
            // they use the three-argument formatter.
            SearchResponse searchResponse = getTopLeastSearchResponse(sqp);
            if(viewName.equals(EXPORT_TOP_VALUES )) {
                reportDataSource.setDataList((ArrayList)formatTopLeastData(field, searchResponse.getAggregations().get("top"), searchResponse.getHits().getTotalHits()).get("exportRows"));
            } else {
                reportDataSource.setDataList((ArrayList)formatTopLeastData(field, searchResponse.getAggregations().get("least"), searchResponse.getHits().getTotalHits()).get("exportRows"));
            }
        }
        return reportDataSource;
    }

    /**
     * Returns both lists for the client in one object, under TOPDATA and LEASTDATA. Each query
     * fetches both aggregations, so the same responses feed both lists.
     */
    private JSONObject getTopLeastData(SearchQueryParams sqp) throws Exception {
        String field = sqp.getField();
        JSONObject topLeastData = new JSONObject();
        if(sqp.getField().equals("SEVERITY") ) {
            //Windows Criteria
            String originalCriteria = sqp.getCriteria();
            sqp.setCriteria("+"+originalCriteria+" +(HOSTTYPE:windows)", null);
            SearchResponse windowsSearchResponse = getTopLeastSearchResponse(sqp);
            //Linux Criteria
            sqp.setCriteria("+"+originalCriteria+" -(HOSTTYPE:windows)", null);
            SearchResponse linuxSearchResponse = getTopLeastSearchResponse(sqp);

            Long totalHits = windowsSearchResponse.getHits().getTotalHits() + linuxSearchResponse.getHits().getTotalHits();

            topLeastData.put("TOPDATA", formatTopLeastData(field, "top", totalHits, windowsSearchResponse.getAggregations().get("top"), linuxSearchResponse.getAggregations().get("top")));
            topLeastData.put("LEASTDATA", formatTopLeastData(field, "least", totalHits, windowsSearchResponse.getAggregations().get("least"), linuxSearchResponse.getAggregations().get("least")));
        } else {
            SearchResponse searchResponse = getTopLeastSearchResponse(sqp);
            topLeastData.put("TOPDATA", formatTopLeastData(field, searchResponse.getAggregations().get("top"), searchResponse.getHits().getTotalHits()));
            topLeastData.put("LEASTDATA", formatTopLeastData(field, searchResponse.getAggregations().get("least"), searchResponse.getHits().getTotalHits()));
        }
        return topLeastData;
    }

    /**
     * Builds the Jasper parameters: column headers and title by view, the chart image, the output
     * format and the formatted time range. Requires that jrd's data source is already set.
     */
    private HashMap<String, Object> getExportParams(SearchQueryParams sqp, JasperResponseDetails jrd, ReportStatusUpdater statusUpdater) throws Exception {
        HashMap<String, Object> exportParams = new HashMap<>();
        ProductBundle i18n = ProductBundle.getInstance();
        if(viewName.equals(SearchDataModel.EXPORT_TOP_VALUES) || viewName.equals(SearchDataModel.EXPORT_LEAST_VALUES) ) {
            exportParams.put("header1", i18n.getString("VALUE"));
            exportParams.put("header2", i18n.getString("COUNT"));
            exportParams.put("header3", i18n.getString("PERCENTAGE"));
            exportParams.put("title", "Top Distinct Value for Field : "+i18n.getString(sqp.getField()) );
            // For the least view this overwrites the top title set just above.
            if (viewName.equals(SearchDataModel.EXPORT_LEAST_VALUES)) {
                exportParams.put("title", "Least Distinct Value for Field : " + i18n.getString(sqp.getField()));
            }
        } else {
            exportParams.put("header1", i18n.getString("TIME"));
            exportParams.put("header2", i18n.getString("COUNT"));
            exportParams.put("title", "Graph");
        }
        // The chart is built from jrd's rows for every view, and it is always an area chart.
        ChartDetails cd = getExportChartDetails(jrd);
        ChartGenerator cg = new ChartGenerator(cd);
        BufferedImage image = cg.createImage();
        exportParams.put("imageName", image);

        // statusUpdater supplies the output file type, upper-cased, so it must be non-null here.
        exportParams.put("FORMAT",statusUpdater.getFileType().toUpperCase());
        exportParams.put("pdf_NoData", i18n.getString("pdf_NoData"));
        exportParams.put("pdf_To", i18n.getString("pdf_To"));

        // Start and end are rendered in the search's own time zone, matching the histogram
        // buckets.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(sqp.getTimeZone());
        exportParams.put("startDate", dateFormat.format(sqp.getStartTime()));
        exportParams.put("endDate",dateFormat.format(sqp.getEndTime()));

        return exportParams;
    }

    /**
     * Turns the data source rows into a one-series category dataset: element 0 of each row is the
     * category and element 1 the count. The percentage column of top/least rows is ignored.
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
            List<?> subList = (List<?>) aList;
            Comparable<?> columnKey = (Comparable<?>) subList.get(0);
            Number value = (Number) subList.get(1);
            defaultCategoryDataset.addValue(value, "TIME", columnKey);
        }
        chartDetails.setDataSet(defaultCategoryDataset);

        return chartDetails;
    }

    /**
     * Builds the client histogram: one series over TIME whose data is a list of [bucket key,
     * count] pairs, plus the query time in milliseconds.
     */
    private JSONObject getGraphData(SearchQueryParams sqp) throws JSONException {
        JSONObject chartData = new JSONObject();

        String formedQuery = ReportsQueryBuilder.getFormedQuery(sqp.getCriteria(), sqp);
        // A histogram string already set on sqp takes precedence; otherwise it is derived from the
        // interval. Unlike the export path, no widening is applied.
        String interval = sqp.getHistogramString();
        if (interval == null) {
            interval = ReportsQueryBuilder.getHistogramString(sqp.getInterval());
        }
        String format = ReportsQueryBuilder.getHistogramFormat(interval);
        ValuesSourceAggregationBuilder builder = AggregationBuilders
                .dateHistogram("date_histo")
                .field("TIME")
                .dateHistogramInterval(new DateHistogramInterval(interval))
                .timeZone(DateTimeZone.forTimeZone(sqp.getTimeZone()))
                .format(format);
        List<AbstractAggregationBuilder> list = new ArrayList<>();
        if (builder != null) list.add(builder);

        LOGGER.info("FORMED_QUERY:::: " + formedQuery);
        String reportName;
        if(sqp.getCriteria()!=null && sqp.getCriteria().contains("HOSTTYPE")){
            reportName = sqp.getCriteria()+" "+sqp.getTitle();
        }
        else{
            reportName = sqp.getTitle();
        }
        SearchResponse searchResponse = ReportsQueryExecutor.executeQuery(formedQuery, list, sqp.getStartTime(), sqp.getEndTime(),0,0,sqp.getSessionID(),sqp.getIsCancellable(),reportName);
        Aggregations aggregation = searchResponse.getAggregations();
        JSONArray series = new JSONArray();
        JSONObject seriesData = new JSONObject();
        seriesData.put("FIELD", "TIME");
        ProductBundle i18n = ProductBundle.getInstance();
        // The series name also serves as the i18n key for the displayed name; for example,
        // interval 1h gives seriesName Hour.
        String seriesName = getGraphXaxisTitle(interval);
        seriesData.put("name", i18n.getString(seriesName));
        seriesData.put("seriesName", seriesName);
        JSONArray values = new JSONArray();
        // When the response has no aggregations, data stays an empty array instead of failing.
        if (aggregation != null) {
            Histogram histogram = aggregation.get("date_histo");
            for (Histogram.Bucket entry : histogram.getBuckets()) {
                JSONArray value = new JSONArray();
                Object key = entry.getKeyAsString();
                long count = entry.getDocCount();
                value.put(key);
                value.put(count);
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
     * One query carries two terms aggregations on the same field: top is ordered by count
     * descending and least by count ascending, and both are capped at maxTopLeastRows.
     */
    private SearchResponse getTopLeastSearchResponse(SearchQueryParams sqp) throws Exception {
        SearchResponse searchResponse;
        String field = sqp.getField();
        String formedQuery = ReportsQueryBuilder.getFormedQuery(sqp.getCriteria(), sqp);
        //Build aggregation for Top N fields
        AbstractAggregationBuilder aggregationBuilder = AggregationBuilders
                .terms("top")
                .field(field)
                .size(maxTopLeastRows)
                .order(Terms.Order.count(false));

        List<AbstractAggregationBuilder> list = new ArrayList<>();
        if (aggregationBuilder != null) list.add(aggregationBuilder);
        //Build aggregation for Least N fields
        aggregationBuilder = AggregationBuilders
                .terms("least")
                .field(field)
                .size(maxTopLeastRows)
                .order(Terms.Order.count(true));

        if (aggregationBuilder != null) list.add(aggregationBuilder);
        LOGGER.info("FORMED_QUERY:::: " + formedQuery);
        String reportName;
        if(sqp.getCriteria()!=null && sqp.getCriteria().contains("HOSTTYPE")){
            reportName = sqp.getCriteria()+" "+sqp.getTitle();
        }
        else{
            reportName = sqp.getTitle();
        }
        searchResponse = ReportsQueryExecutor.executeQuery(formedQuery, list, sqp.getStartTime(), sqp.getEndTime(),0,0,sqp.getSessionID(),sqp.getIsCancellable(),reportName);
        return searchResponse;
    }

    /**
     * A LinkedHashMap keeps the bucket order from Elasticsearch, which already follows the
     * aggregation's count order. Bucket keys are cast to String, so the field must have string
     * terms.
     */
    private JSONObject formatTopLeastData(String field, Terms agg, Long totalHits) throws Exception{
        LinkedHashMap<String, Long> topLeastMap = new LinkedHashMap<>();
        for (Terms.Bucket entry : agg.getBuckets()) {
            topLeastMap.put((String) entry.getKey(), entry.getDocCount());
        }
        List<Map.Entry<String, Long>> listOfEntries = new ArrayList<>(topLeastMap.entrySet());

        JSONObject formattedData;
        // Export views produce plain row lists under exportRows; the client view produces
        // COLUMN/ROWS JSON.
        if(viewName.equals(SearchDataModel.EXPORT_TOP_VALUES) || viewName.equals(SearchDataModel.EXPORT_LEAST_VALUES) ) {
            formattedData = getFormattedDataForExport(listOfEntries, totalHits);
        } else {
            formattedData = getFormattedData(listOfEntries, field, totalHits);
        }

        return formattedData;
    }

    /**
     * Merges Windows and Linux buckets by their converted severity name and sums the counts, then
     * sorts by count: ascending for least, descending otherwise.
     */
    private JSONObject formatTopLeastData(String field, String order, Long totalHits, Terms windowsAgg, Terms linuxAgg) throws Exception{
        HashMap<String, Long> topLeastMap = new HashMap<>();
        Terms agg = windowsAgg;
        boolean flag = true;

        // First pass merges the Windows buckets, second pass the Linux buckets
        do {
            for (Terms.Bucket entry : agg.getBuckets()) {
                // flag is true on the Windows pass and false on the Linux pass, telling the
                // converter which host type the raw key came from.
                String key = (String) LogSearchUtils.convertToSeverityString((entry.getKey()), flag);
                Long count = entry.getDocCount();
                // Equal names from both passes add up. Example: 5 from Windows and 3 from Linux
                // for one name give 8.
                if(topLeastMap.containsKey(key)) count+=topLeastMap.get(key);
                topLeastMap.put(key, count);
            }
            agg = linuxAgg;
            // flag starts true and flips to false after the first pass, so the loop repeats once;
            // it then flips back to true and the loop ends, giving exactly two passes.
            flag = !flag;
        } while (!flag);

        Set<Map.Entry<String, Long>> entries = topLeastMap.entrySet();
        Comparator<Map.Entry<String, Long>> valueComparator = (e1, e2) -> {
            Long v1 = e1.getValue();
            Long v2 = e2.getValue();
            if(order.equals("least")){
                return v1.compareTo(v2);
            } else {
                return v2.compareTo(v1);
            }
        };
        //Sorting based on value and storing in a List.
        List<Map.Entry<String, Long>> listOfEntries = new ArrayList<Map.Entry<String, Long>>(entries);
        // The sort is stable, so entries with equal counts keep HashMap iteration order, which is
        // unspecified.
        listOfEntries.sort(valueComparator);

        JSONObject formattedData;
        if(viewName.equals(SearchDataModel.EXPORT_TOP_VALUES) || viewName.equals(SearchDataModel.EXPORT_LEAST_VALUES) ) {
            formattedData = getFormattedDataForExport(listOfEntries, totalHits);
        } else {
            formattedData = getFormattedData(listOfEntries, field, totalHits);
        }

        return formattedData;
    }

    /**
     * Builds the client table: COLUMN holds the field name and count. Each row is [ {FIELD, VALUE,
     * KEY}, {VALUE count}, {PERCENT} ], with at most maxTopLeastRows rows taken from the front of
     * the sorted list.
     */
    private JSONObject getFormattedData(List<Map.Entry<String, Long>> listOfEntries, String field, Long totalHits) throws Exception {
        JSONObject formattedData = new JSONObject();
        DecimalFormat twoDigit = new DecimalFormat("0.00");
        JSONArray rows = new JSONArray();
        JSONArray fieldData;
        JSONArray columns = new JSONArray();
        columns.put(field);
        columns.put("count");//No I18N
        formattedData.put("COLUMN", columns);
        //Using listOfEntries instead of topLeastMap since listOfEntries is sorted
        for (int i = 0; i < maxTopLeastRows && i < listOfEntries.size(); i++) {
            Map.Entry<String, Long> entry = listOfEntries.get(i);
            fieldData = new JSONArray();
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
            // Percent is count over total hits times 100, shown with two decimals: 25 of 200 gives
            // 12.50.
            obj.put("PERCENT", twoDigit.format(((double) entry.getValue() / totalHits) * 100));
            fieldData.put(obj);
            rows.put(fieldData);
        }
        formattedData.put("ROWS", rows);
        return formattedData;
    }

    /**
     * Uses the same selection and percentage as getFormattedData, but each row is a plain list
     * [value, count, percent string] for the Jasper data source.
     */
    private JSONObject getFormattedDataForExport(List<Map.Entry<String, Long>> listOfEntries, Long totalHits) throws JSONException {
        JSONObject formattedData = new JSONObject();
        ArrayList exportRows = new ArrayList<ArrayList<Object>>();
        DecimalFormat twoDigit = new DecimalFormat("0.00");
        //Using listOfEntries instead of topLeastMap since listOfEntries is sorted
        for (int i = 0; i < maxTopLeastRows && i < listOfEntries.size(); i++) {
            Map.Entry<String, Long> entry = listOfEntries.get(i);
            ArrayList<Object> exportCols = new ArrayList<Object>();
            exportCols.add(entry.getKey());
            exportCols.add(entry.getValue());
            exportCols.add(twoDigit.format(((double) entry.getValue() / totalHits) * 100));
            exportRows.add(exportCols);
        }
        formattedData.put("exportRows", exportRows);
        return formattedData;
    }

    /**
     * Maps the histogram interval to the series title and i18n key. The comparisons are
     * case-sensitive, so 1M gives Month and 1m gives Minutes; any other interval falls back to
     * TIME.
     */
    private String getGraphXaxisTitle(String interval) {
        if ("1y".equals(interval)) {
            return "Year";
        }
        if ("1M".equals(interval)) {
            return "Month";
        }
        if ("1d".equals(interval)) {
            return "Day";
        }
        if ("1h".equals(interval)) {
            return "Hour";
        }
        if ("1m".equals(interval)) {
            return "Minutes";
        }
        if ("1s".equals(interval)) {
            return "Seconds";
        }
        return "TIME";
    }
}
