/*
 * Builds a matrix report from Elasticsearch: one table row per bucket of the row field, and one
 * count column per value of a separate column field. A first terms query on the column field finds
 * its top values. Those values are stored back on the shared SearchQueryParams, turned into an OR
 * filter, and added to the main query. The main query runs with a nested "topaggterms"
 * aggregation, whose buckets are laid out either as JSON for the client or as a ReportDataSource
 * plus Jasper template path and header parameters for export. Either entry point must fill the
 * column values before the query, row walk and header code read them.
 */
package com.calvodex.ela.server.reports.views;

import com.adventnet.la.Reports.ReportStatusUpdater;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.ProductBundle;
import com.calvodex.ela.server.reports.export.jasper.JasperResponseDetails;
import com.calvodex.ela.server.reports.export.jasper.ReportDataSource;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.calvodex.ela.server.reports.query.AggregationHandler;
import com.calvodex.ela.server.reports.query.BucketHandler;
import com.calvodex.ela.server.reports.query.ReportsQueryBuilder;
import com.calvodex.ela.server.reports.query.ReportsQueryExecutor;
import com.calvodex.ela.server.reports.utils.ColumnField;
import com.calvodex.ela.server.reports.utils.ColumnFieldValue;
import com.calvodex.ela.server.reports.utils.FieldDetails;
import com.calvodex.ela.server.reports.utils.ReportsFieldInfo;
import com.calvodex.ela.server.reports.utils.ReportsUtil;
import com.zoho.za.dae.schedule.ArchiveManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Logger;

import org.apache.lucene.queryparser.classic.QueryParser;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.search.aggregations.AbstractAggregationBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.Aggregations;
import org.elasticsearch.search.aggregations.bucket.terms.TermsAggregationBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ReportView for two-dimensional reports, where a column field is split against a row
 * field and each cell is a document count.
 */
public class MatrixReportView implements ReportView
{
    /**
     * Every formed query string is written to this logger at INFO level before it is executed.
     */
    private static final Logger LOGGER = Logger.getLogger(MatrixReportView.class.getName());

    /**
     * Returns the report details for client side use. The client report also
     * includes three additional details about the column headers. Namely,
     * COLOR, SHOW_IN_LEGEND, SHOW_IN_CHART.
     * 
     * @param sqp SearchQueryParams
     * @return JSONObject
     */
    @Override
    public JSONObject getClientReport(SearchQueryParams sqp)
    {
        // Declared outside the try so the query string is still in scope once the criteria block
        // finishes.
        String formedQuery = null;
        try
        {
            String columnCriteria = null;
            
            //fetch the column field values unless the sort type is 5
            if (sqp.getFields().getColumnField().getField().getSortBy() != 5) {
            	// Fills the column field's values from a separate terms query; the OR filter built
            	// below and the row walk in getClientReport(response, sqp) both read these values,
            	// so this must happen first.
            	ArrayList<ColumnFieldValue> values = getColumnFieldValues(sqp);
            	sqp.getFields().getColumnField().setValues(values);
            }
            
            //without values present it can not show anything on the chart
            if (!sqp.getFields().getColumnField().isValuesPresent()) {
            	// Returns the same keys a full report carries, with no rows and zero hits, so the
            	// client can render an empty chart.
            	JSONObject data = new JSONObject();
            	data.put("ROWS", new JSONArray());
            	data.put("HITS", Integer.valueOf(0));
            	data.put("COLUMN", new JSONArray().put("SOURCE").put("SEFE"));
            	return data; 
            }
            
            ColumnField cf = sqp.getFields().getColumnField();
            String field = cf.getName();
            List<?> values = cf.getValues();
            // Joins one quoted clause per column value with OR; for field f and values a and b
            // this gives (f:"a") OR (f:"b").
            for (int i = 0; i < values.size(); i++)
            {
                // Escapes Lucene query syntax characters so a value containing quotes, colons or
                // brackets is matched literally inside the quoted clause.
                String columnValue = QueryParser.escape((String) values.get(i));
                if (columnCriteria == null)
                {
                    columnCriteria = "(" + field + ":\"" + columnValue + "\")";
                }
                else
                {
                    columnCriteria = columnCriteria + " OR (" + field + ":\"" + columnValue + "\")";
                }

            }
            String fullCriteria = sqp.getCriteria();
            if (columnCriteria != null)
            {
                // A blank or null base criteria is replaced by the column clause; otherwise the
                // result is, for base C, C AND ((f:"a") OR (f:"b")).
                if (fullCriteria != null && !fullCriteria.trim().equals(""))
                {
                    fullCriteria = fullCriteria + " AND (" + columnCriteria + ")";
                }
                else
                {
                    fullCriteria = columnCriteria;
                }
            }

            formedQuery = ReportsQueryBuilder.getFormedQuery(fullCriteria, sqp);
        }
        catch (JSONException e)
        {
            // Stops the report instead of running a query built from incomplete criteria.
            throw new IllegalStateException("Unable to form the report query", e);
        }

        String reportName;
        // When the criteria mention HOSTTYPE, the criteria text is prefixed to the title to form
        // the name passed to the query executor.
        if (sqp.getCriteria() != null && sqp.getCriteria().contains("HOSTTYPE")) {
            reportName = sqp.getCriteria() + ' ' + sqp.getTitle();
        } else {
            reportName = sqp.getTitle();
        }

        List<AbstractAggregationBuilder> list = null;
        // The aggregation is named "topaggterms"; getClientReport(response, sqp) looks it up by
        // that name at the top level and again inside each row bucket.
        AbstractAggregationBuilder topAggregation = ReportsQueryBuilder.getTopAggregation(sqp, "topaggterms");
        list = new ArrayList();
        list.add(topAggregation);

        LOGGER.info("FORMED_QUERY:::: " + formedQuery);
        SearchResponse response = ReportsQueryExecutor.executeQuery(formedQuery, list,
            Long.valueOf(sqp.getStartTime()), Long.valueOf(sqp.getEndTime()), 0, 0, sqp.getSessionID(), sqp.getIsCancellable(), reportName);

        // Hands the raw search response to the private overload, which turns buckets into rows of
        // counts aligned with the column values.
        return getClientReport(response, sqp);
    }

    /**
     * Returns the distinct values of the column field
     * 
     * @param sqp SearchQueryParams
     * @return the column field values, or null if none were found
     */
    private ArrayList<ColumnFieldValue> getColumnFieldValues(SearchQueryParams sqp) {
	    String formedQuery = null;

	    /**
	     * Append query as per criteria if any sent for chart
	     * the final query is formed
	     */
	    try
	    {
		    // Uses only the base criteria, with no column filter, since the column values are what
		    // this query is meant to find.
		    String fullCriteria = sqp.getCriteria();
	
		    formedQuery = ReportsQueryBuilder.getFormedQuery(fullCriteria, sqp);
	    }
	    catch (JSONException e)
	    {
	        throw new IllegalStateException("Unable to form the report query", e);
	    }
	
	    ArrayList<ColumnFieldValue> values = null;
	
	    List<AbstractAggregationBuilder> abstractAggregationBuilders = new ArrayList<>();
	    FieldDetails feilds = sqp.getFields();
	    
	    String fieldKey = feilds.getColumnField().getName();
	   
	    ReportsFieldInfo<?> field = feilds.getColumnField().getField();
	    
	    // at most 10 values; -1 also falls back to 10
	    int size = 10;
    	if (field.getSize() > 10 || field.getSize() == -1) {
    		size = 10;
    	} else {
    		size = field.getSize();
    	}
	    
	    // A single terms aggregation on the column field, ordered as ReportsQueryBuilder decides
	    // for this field, whose bucket keys become the column values.
	    AbstractAggregationBuilder ab = AggregationBuilders.terms("topaggterms").field(fieldKey).size(size).order(ReportsQueryBuilder.getOrder(field));
	    
	    abstractAggregationBuilders.add(ab);
	
	    LOGGER.info("FORMED_QUERY:::: " + formedQuery);
	
	    String reportName;
	    if (sqp.getCriteria() != null && sqp.getCriteria().contains("HOSTTYPE"))
	    {
	        reportName = sqp.getCriteria() + " " + sqp.getTitle();
	    }
	    else
	    {
	        reportName = sqp.getTitle();
	    }
	    
	    SearchResponse response = ReportsQueryExecutor.executeQuery(formedQuery, abstractAggregationBuilders, Long.valueOf(sqp.getStartTime()), Long.valueOf(sqp.getEndTime()),
	        0, 0, sqp.getSessionID(), sqp.getIsCancellable(), reportName);
	
	    // With no aggregations in the response, the method returns null.
	    Aggregations aggrs = response.getAggregations();
	    if (aggrs != null)
	    {
	        AggregationHandler terms = new AggregationHandler(aggrs.get("topaggterms"));
	
	        Collection<?> buckets = terms.getBuckets();
	        Iterator<?> iterator = buckets.iterator();
	        
	        while (iterator.hasNext())
	        {
	            // The list is created lazily, so a response with no buckets also yields null
	            // rather than an empty list.
	            if (values == null)
	            {
	                values = new ArrayList();
	            }
	            
	            BucketHandler columnBucket = new BucketHandler(iterator.next());
	            ColumnFieldValue columnFieldValue = new ColumnFieldValue();
	            // Only the bucket key as a string is kept; the document count of each column
	            // bucket is not used here.
	            columnFieldValue.setValue(columnBucket.getKeyAsString());

	            values.add(columnFieldValue);
	        }
	    }
	    return values;
    }

    /**
     * Returns the JasperResponseDetails for export
     * 
     * @param sqp SearchQueryParams
     * @return JasperResponseDetails
     */
    @Override
    public JasperResponseDetails getExportData(SearchQueryParams sqp, ReportStatusUpdater status, boolean isEnableStatus)
    {
        // An empty JasperResponseDetails is returned when no column values exist, with no data
        // source, template or parameters set.
        JasperResponseDetails jrd = new JasperResponseDetails();
        
        //fetch the column field values unless the sort type is 5
        if (sqp.getFields().getColumnField().getField().getSortBy() != 5) {
        	ArrayList<ColumnFieldValue> values = getColumnFieldValues(sqp);
        	sqp.getFields().getColumnField().setValues(values);
        }
        
        //without values present it can not show anything on the chart
        if (!sqp.getFields().getColumnField().isValuesPresent()) {
        	return jrd;
        }
        
        // Runs the filtered matrix query and converts its buckets into rows; the column values
        // must already be set at this point.
        ReportDataSource rds = getExportReport(sqp);
        
        // The status updater is attached to the data source only when status reporting is enabled;
        // getParams still reads the file type from status either way.
        if (isEnableStatus)
            rds.setStatusUpdater(status);
        
        jrd.setReportDS(rds);
        // The template path depends on the total column count, so it is chosen after the column
        // values are known.
        jrd.setReportJasperXML(getJasperXML(sqp.getFields()));
        jrd.setReportParam(getParams(sqp, status));

        return jrd;
    }

    /**
     * Returns the report details for client side use. The client report also
     * includes three additional details about the column headers. Namely,
     * COLOR, SHOW_IN_LEGEND and SHOW_IN_CHART.
     * 
     * @param response SearchResponse
     * @param sqp SearchQueryParams
     * @return JSONObject
     */
    private JSONObject getClientReport(SearchResponse response, SearchQueryParams sqp)
    {
    	FieldDetails fields = sqp.getFields();
        boolean isWindows = sqp.isWindowsQuery();
        TimeZone timeZone = sqp.getTimeZone();
        
        JSONObject data = new JSONObject();
        try
        {
            // Total hit count of the filtered query, reported as HITS alongside the rows.
            Long hits = response.getHits().getTotalHits();

            ProductBundle i18n = ProductBundle.getInstance();
            Locale locale = ResourceBundleMgr.getInstance().getUserLocale(sqp.getUserID());

            JSONArray column = new JSONArray();
            List<ReportsFieldInfo<?>> fieldsList = fields.getRowFieldList();
            String[] rowFields = fields.getRowFieldsAsString();
            ColumnField columnField = fields.getColumnField();
            ReportsFieldInfo<?> field = columnField.getField();
            ArrayList<?> columnValues = (ArrayList) columnField.getValues();
            ArrayList<?> displayName = (ArrayList) columnField.getDisplayName();
            
            // Row field names form the leading headers: raw for a dashboard header widget,
            // otherwise localized through the product bundle.
            for (int i = 0; i < rowFields.length; i++)
                column.put(sqp.isDashboardHeaderWidget() ? rowFields[i] : i18n.getString(locale, rowFields[i]));
            
            // Display names are used as column headers only when present and not for a dashboard
            // header widget; otherwise the raw column values are converted by the field's
            // covertData.
            if ((!sqp.isDashboardHeaderWidget()) && (displayName.size() != 0)) {
            	for (int i = 0; i < displayName.size(); i++)
            		column.put(i18n.getString(locale, (String) field.covertData(displayName.get(i), isWindows, timeZone)));
            } else {
            	for (int i = 0; i < columnValues.size(); i++)
            		column.put(field.covertData(columnValues.get(i), isWindows, timeZone));
            }

            data.put("COLUMN", column);

            JSONObject additionalData = new JSONObject();
            List columnFieldValueArrayList = columnField.getColors();
            List showInLegend = columnField.showInLegendValues();
            List showInChart = columnField.showInChartValues();

            // COLOR is set to null when the column field has no colors, rather than to an empty
            // array.
            JSONArray colorObject = new JSONArray(columnFieldValueArrayList);
            additionalData.put("COLOR", colorObject.length() > 0 ? colorObject : null);
            additionalData.put("SHOW_IN_LEGEND", new JSONArray(showInLegend));
            additionalData.put("SHOW_IN_CHART", new JSONArray(showInChart));

            data.put("COLUMN_PROPS", additionalData);

            Aggregations aggrs = response.getAggregations();
            JSONArray jrows = new JSONArray();
            
            if (aggrs != null)
            {
                AggregationHandler terms = new AggregationHandler(aggrs.get("topaggterms"));

                Collection<?> buckets = terms.getBuckets();

                JSONArray jrow = null;
                JSONObject temp = null;
                
                Iterator<?> it = buckets.iterator();

                Collection<?> columnBuckets = null;
                
                // Every row label is taken from the row field at index 0, both for its name and
                // for converting its value.
                int fieldIndex = 0;
                
                while (it.hasNext())
                {
                    BucketHandler bucket = new BucketHandler(it.next());
                    // Each row bucket carries its own nested aggregation, also named
                    // "topaggterms", which splits that row by the column field.
                    aggrs = bucket.getAggregations();
                    terms = new AggregationHandler(aggrs.get("topaggterms"));
                    jrow = new JSONArray();
                    if (terms != null)
                    {
                        temp = new JSONObject();
                        // FIELD is added only for clickable row fields, so the client can tell
                        // which row cells can be drilled into.
                        if (ReportsUtil.isClickableField(rowFields[fieldIndex])) {
                            temp.put("FIELD", rowFields[fieldIndex]);
                        }
                        temp.put("KEY", i18n.getString(locale, rowFields[fieldIndex]));
                        temp.put("VALUE", fieldsList.get(fieldIndex).covertData(bucket.getKeyAsString(), isWindows, timeZone));
                        jrow.put(temp);

                        columnBuckets = terms.getBuckets();
                        Iterator<?> columnIT = columnBuckets.iterator();
                        // Maps each column bucket key to its document count for this row, so cells
                        // can be looked up by value.
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        while (columnIT.hasNext())
                        {
                            BucketHandler columnBucket = new BucketHandler(columnIT.next());
                            map.put(columnBucket.getKeyAsString(), columnBucket.getDocCount());
                        }
                        // Emits one cell per column value in the header order, so every row lines
                        // up with COLUMN; for values a, b and c where only b has 7 documents, the
                        // cells are 0, 7 and 0.
                        for (int i = 0; i < columnValues.size(); i++)
                        {
                            temp = new JSONObject();
                            // The lookup uses the lower-cased column value, so a count is found
                            // only when the bucket key equals that lower-cased form.
                            String valueLowerCase = ((String) columnValues.get(i)).toLowerCase();
                            if (map.containsKey(valueLowerCase))
                            {
                                temp.put("VALUE", map.get(valueLowerCase));
                            }
                            else
                            {
                                temp.put("VALUE", Integer.valueOf(0));
                            }
                            jrow.put(temp);
                         }
                    }
                    // The row is appended even when the nested aggregation is null, in which case
                    // it is an empty array.
                    jrows.put(jrow);
                }
            }
            data.put("ROWS", jrows);
            data.put("HITS", hits);
        }
        catch (Exception e)
        {
            // On any exception the stack trace is printed and the object is returned with whatever
            // keys were set before the failure.
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns the ReportDataSource object which contains the required data to
     * generate the export format specified
     * 
     * @param response SearchResponse
     * @param fields FieldDetails
     * @param isWindows boolean
     * @param timeZone TimeZone
     * @return ReportDataSource
     */
    private ReportDataSource getExportReport(SearchResponse response, FieldDetails fields, boolean isWindows, TimeZone timeZone)
    {
        // Each row of the data source is a list: one converted row label, then one count per
        // column value.
        ReportDataSource rds = new ReportDataSource();
 
        ColumnField columnField = fields.getColumnField();
        ArrayList<?> columnValues = (ArrayList) columnField.getValues();
        
        List<ReportsFieldInfo<?>> fieldsList = fields.getRowFieldList();

        Aggregations aggrs = response.getAggregations();
        if (aggrs != null)
        {
            AggregationHandler terms = new AggregationHandler(aggrs.get("topaggterms"));
            Collection<?> buckets = terms.getBuckets();
            
            ArrayList<Object> eachRow = null;
            
            Iterator<?> it = buckets.iterator();

            Collection<?> columnBuckets = null;
            while (it.hasNext())
            {
                BucketHandler bucket = new BucketHandler(it.next());
                aggrs = bucket.getAggregations();
                terms = new AggregationHandler(aggrs.get("topaggterms"));
                eachRow = new ArrayList();
                if (terms != null)
                {
                    // The first cell converts the bucket key with the first row field only.
                    eachRow.add(fieldsList.get(0).covertData(bucket.getKeyAsString(), isWindows, timeZone));

                    columnBuckets = terms.getBuckets();
                    Iterator<?> columnIT = columnBuckets.iterator();
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    while (columnIT.hasNext())
                    {
                        BucketHandler columnBucket = new BucketHandler(columnIT.next());
                        map.put(columnBucket.getKeyAsString(), columnBucket.getDocCount());
                    }
                    // Cells follow the order of the column values, with 0 where the row has no
                    // bucket for a value, matching the header order built in getParams.
                    for (int i = 0; i < columnValues.size(); i++)
                    {
                        String valueLowerCase = ((String) columnValues.get(i)).toLowerCase();
                        if (map.containsKey(valueLowerCase))
                        {
                            eachRow.add(map.get(valueLowerCase));
                        }
                        else
                        {
                            eachRow.add(Integer.valueOf(0));
                        }
                    }
                }
                // A row is added even when the nested aggregation is null, leaving an empty list
                // in the data source.
                rds.addRow(eachRow);
            }
        }

        return rds;
    }

    /**
     * Returns the HashMap containing the header details seperately from the
     * report.
     * 
     * @param sqp SearchQueryParams
     * @param status ReportStatusUpdater
     * @return HashMap of the report parameters
     */
    private HashMap<String, Object> getParams(SearchQueryParams sqp, ReportStatusUpdater status)
    {
        HashMap<String, Object> param = new HashMap<String, Object>();

        String[] showFields = sqp.getFields().getRowFieldsAsString();

        ProductBundle i18n = ProductBundle.getInstance();
        Locale locale = ResourceBundleMgr.getInstance().getUserLocale(sqp.getUserID());

        // headers are numbered from 1
        int index = 0;

        for (int i = 0; i < showFields.length; i++)
        {
            index++;
            param.put("header" + index, i18n.getString(locale, showFields[i]));
        }

        ColumnField columnField = sqp.getFields().getColumnField();
        ReportsFieldInfo<?> field = columnField.getField();
        ArrayList<?> columnValues = (ArrayList) columnField.getValues();
        for (int i = 0; i < columnValues.size(); i++)
        {
            index++;
            // Column headers are converted by covertData, turned into text with String.valueOf,
            // then looked up in the product bundle.
            param.put("header" + index, i18n.getString(locale, String.valueOf(field.covertData(columnValues.get(i), sqp.isWindowsQuery(), sqp.getTimeZone()))));
        }

        param.put("title", sqp.getTitle());
        // The file type from the status updater is upper-cased into FORMAT.
        param.put("FORMAT", status.getFileType().toUpperCase());
        
        // The no-data message is localized only when ArchiveManager reports free space for the
        // report's time range; otherwise a fixed English message is used.
        if (ArchiveManager.isFreeSpaceAvailable(Long.valueOf(sqp.getStartTime()), Long.valueOf(sqp.getEndTime()),
            "logs_"))
        {
            param.put("pdf_NoData", i18n.getString(locale, "pdf_NoData"));
        }
        else
        {
            param.put("pdf_NoData", "No Drive Space available for unarchiving from");
        }

        param.put("pdf_To", i18n.getString(locale, "pdf_To"));

        // Start and end dates are formatted with the display date pattern in the report's time
        // zone, not the server's default zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
        dateFormat.setTimeZone(sqp.getTimeZone());
        param.put("startDate", dateFormat.format(Long.valueOf(sqp.getStartTime())));
        param.put("endDate", dateFormat.format(Long.valueOf(sqp.getEndTime())));

        return param;
    }

    /**
     * Returns the jasper xml to be used for export
     * 
     * @param fields FieldDetails
     * @return String
     */
    private String getJasperXML(FieldDetails fields)
    {
        // The template is picked by total column count; for example, 1 row field and 3 column
        // values give "/reports/preReport4_table.jasper".
        int rowFields = fields.getRowFieldList().size();
        int columnValues = fields.getColumnField().getValues().size();
        String jasperXML = "/reports/preReport" + (rowFields + columnValues) + "_table.jasper";

        LOGGER.info("GETTING XML: " + jasperXML);
        return jasperXML;
    }

    /**
     * Returns the ReportDataSource object which contains the required data to
     * generate the export format specified
     * 
     * @param sqp SearchQueryParams
     * @return ReportDataSource
     */
    private ReportDataSource getExportReport(SearchQueryParams sqp)
    {
        // Builds the same filtered query as getClientReport, relying on the column values that
        // getExportData set beforehand.
        String formedQuery = null;
        try
        {
            String columnCriteria = null;
            ColumnField cf = sqp.getFields().getColumnField();
            String field = cf.getName();
            List<?> values = cf.getValues();
            for (int i = 0; i < values.size(); i++)
            {
                // Uses String.valueOf rather than a cast before escaping, so the value is passed
                // as its string form.
                String columnValue = QueryParser.escape(String.valueOf(values.get(i)));
                if (columnCriteria == null)
                {
                    columnCriteria = "(" + field + ":\"" + columnValue + "\")";
                }
                else
                {
                    columnCriteria = columnCriteria + " OR (" + field + ":\"" + columnValue + "\")";
                }
            }
            String fullCriteria = sqp.getCriteria();
            if (columnCriteria != null)
            {
                if (fullCriteria != null && !fullCriteria.trim().equals(""))
                {
                    fullCriteria = fullCriteria + " AND (" + columnCriteria + ")";
                }
                else
                {
                    fullCriteria = columnCriteria;
                }
            }

            formedQuery = ReportsQueryBuilder.getFormedQuery(fullCriteria, sqp);
        }
        catch (JSONException e)
        {
            // Stops the export rather than run a query without the column filter.
            throw new IllegalStateException("Unable to form the export query", e);
        }

        String reportName;
        if (sqp.getCriteria() != null && sqp.getCriteria().contains("HOSTTYPE")) {
            reportName = sqp.getCriteria() + ' ' + sqp.getTitle();
        } else {
            reportName = sqp.getTitle();
        }

        List<AbstractAggregationBuilder> list = null;
        // The top aggregation name must stay "topaggterms" because getExportReport(response, ...)
        // reads it back by that name.
        AbstractAggregationBuilder topAggregation = ReportsQueryBuilder.getTopAggregation(sqp, "topaggterms");
        list = new ArrayList();
        list.add(topAggregation);

        LOGGER.info("FORMED_QUERY:::: " + formedQuery);
        SearchResponse response = ReportsQueryExecutor.executeQuery(formedQuery, list,
            Long.valueOf(sqp.getStartTime()), Long.valueOf(sqp.getEndTime()), 0, 0, sqp.getSessionID(), sqp.getIsCancellable(), reportName);

        // Converts the response into rows using the same field list, Windows flag and time zone
        // held in the query params.
        return getExportReport(response, sqp.getFields(), sqp.isWindowsQuery(), sqp.getTimeZone());
    }

}
