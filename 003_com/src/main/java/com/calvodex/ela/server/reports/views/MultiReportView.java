/*
 * Builds a combined summary of several reports, each reduced to one count. For each report ID in
 * the query's multi-report list, a SubReportHandler is set up with the query's time window, access
 * map, time zone and working-hour filter, and its count is read under the key ReportsUtil gives
 * for its report type. Reports whose type has no count key are left out of both outputs.
 * getClientReport turns the counts into JSON rows, with an optional comparison against an earlier
 * window and an optional view link. getExportData pairs name/count rows with a fixed Jasper
 * template and localized parameters.
 */
package com.calvodex.ela.server.reports.views;

import com.adventnet.la.Reports.ReportStatusUpdater;
import com.adventnet.la.i18n.ResourceBundleMgr;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.ProductBundle;
import com.calvodex.ela.server.reports.export.jasper.JasperResponseDetails;
import com.calvodex.ela.server.reports.export.jasper.ReportDataSource;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.calvodex.ela.server.reports.export.jasper.SubReportHandler;
import com.calvodex.ela.server.reports.utils.FieldDetails;
import com.calvodex.ela.server.reports.utils.ReportsUtil;
import com.zoho.za.dae.schedule.ArchiveManager;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nothing is kept between calls except the logger, and every sub-report is rebuilt from its ID on
 * each call.
 */
public class MultiReportView implements ReportView {

    private static final Logger LOGGER = Logger.getLogger(MultiReportView.class.getName());

    /**
     * Adds one row per counted report: the report name as the handler returns it, untranslated,
     * and the count object as stored. Any failure is wrapped in IllegalStateException, so one
     * failing sub-report aborts the whole export.
     */
    private ReportDataSource getExportReport(SearchQueryParams sqp) {
        ReportDataSource rds = new ReportDataSource();
        try {
            ArrayList<Object> eachRow = null;
            SubReportHandler temp = null;
            ArrayList<Long> list = sqp.getMultiReportList();
            for(int i = 0; i < list.size(); i ++){
                eachRow = new ArrayList<>();
                temp = new SubReportHandler(list.get(i), null, sqp.getUserID(), sqp.getSessionID());
                temp.setIsCancellable(false);
                // A null key means this report type has no single count, so it adds no row.
                String countKey = ReportsUtil.getCountKey(temp.getReportType());
                if (countKey != null) {
                	// The sub-report gets the same window and filters as the combined report
                	// before its count is read on the next lines.
                	temp.setDuration(sqp.getStartTime(), sqp.getEndTime());
                	temp.setAccessMap(sqp.getAccessMap());
                	temp.setTimeZone(sqp.getTimeZone());
                	temp.setWorkingHourFilter(sqp.getWorkingHourFilter());
                       eachRow.add(temp.getReportName());
                       // The count is stored uncast, so the export takes whatever type the
                       // sub-report put under the key.
                       eachRow.add(temp.getClientReport().get(countKey));
                       rds.addRow(eachRow);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        return rds;
    }

    /**
     * Header labels and the no-data text are localized to the user's stored locale, not the
     * request's. FORMAT is the status file type in upper case, for example "pdf" becomes "PDF".
     */
    private HashMap<String, String> getParams(SearchQueryParams sqp,ReportStatusUpdater status) {
        HashMap<String, String> param = new HashMap<>();
        ProductBundle i18n = ProductBundle.getInstance();
        Locale locale = ResourceBundleMgr.getInstance().getUserLocale(sqp.getUserID());
        param.put("header1", i18n.getString(locale, "REPORTNAME"));
        param.put("header2", i18n.getString(locale, "COUNT"));
        param.put("title", sqp.getTitle());
        param.put("FORMAT", status.getFileType().toUpperCase());
        // When ArchiveManager reports no free space for the "logs_" range, a fixed English message
        // replaces the localized no-data text.
        if(ArchiveManager.isFreeSpaceAvailable(sqp.getStartTime(), sqp.getEndTime(),"logs_")) {
            param.put("pdf_NoData", i18n.getString(locale, "pdf_NoData"));
        }
        else {
            param.put("pdf_NoData", "No Drive Space available for unarchiving from");
        }
        param.put("pdf_To", i18n.getString(locale, "pdf_To"));
        // Start and end are formatted in the query's time zone, so they match the dates the user
        // chose.
        SimpleDateFormat dateFormat =  new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
        dateFormat.setTimeZone(sqp.getTimeZone());
        param.put("startDate",dateFormat.format(sqp.getStartTime()));
        param.put("endDate",dateFormat.format(sqp.getEndTime()));
        return param;
    }

    /**
     * The fields argument is ignored, and every export uses the same compiled template.
     */
    private String getJasperXML(FieldDetails fields) {
        String jasperXML = "/reports/preReport2_table.jasper";
        LOGGER.info("GETTING XML: " + jasperXML);
        return jasperXML;
    }


    @Override
    public JSONObject getClientReport(SearchQueryParams sqp) {
        ProductBundle i18n = ProductBundle.getInstance();
        boolean isComparisonReportEnabled = sqp.isComparisonReportEnabled();
        ComparisonRange comparisonRange = sqp.getComparisonRange();
        // AUTO is resolved from the query's own start and end before the loop, so every row uses
        // the same offset.
        if (comparisonRange == ComparisonRange.AUTO) {
            comparisonRange = ComparisonRange.getComparisonRange(sqp.getStartTime(), sqp.getEndTime());
        }
        JSONObject data = new JSONObject();
        try {
            SubReportHandler temp = null;
            JSONArray rows = new JSONArray();
            JSONObject field;
            JSONArray eachRow = null;
            ArrayList<Long> list = sqp.getMultiReportList();
            ArrayList<String> reportDisplayName = sqp.getMultiReportDisplayName();
            boolean hasQuickLink = false;
            boolean hasReportViewAccess = ReportsUtil.hasReportViewAccess(sqp.getUserID());
            // The index i reads both the ID list and reportDisplayName, so the name list must be
            // at least as long. A null name falls back to the handler's report name as the bundle
            // key.
            for (int i = 0; i < list.size(); i++) {
                eachRow = new JSONArray();
                temp = new SubReportHandler(list.get(i), null, sqp.getUserID(), sqp.getSessionID());
                String countKey = ReportsUtil.getCountKey(temp.getReportType());
                if (countKey != null) {
                    temp.setDuration(sqp.getStartTime(), sqp.getEndTime());
                    temp.setAccessMap(sqp.getAccessMap());
                    temp.setTimeZone(sqp.getTimeZone());
                    temp.setWorkingHourFilter(sqp.getWorkingHourFilter());
                    field = new JSONObject();
                    field.put("VALUE",  reportDisplayName.get(i) != null ? i18n.getString(reportDisplayName.get(i)) : i18n.getString(temp.getReportName()));
                    field.put("REPORT_NAME",temp.getReportName());
                    field.put("COMP_REPORT_NAME",temp.getCompReportName());
                    eachRow.put(field);
                    field = new JSONObject();
                    // The stored count must be a Long to unbox here. Anything else throws, and the
                    // catch below passes the failure on to the caller.
                    long count = (long) temp.getClientReport().get(countKey);
                    JSONObject value = new JSONObject();
                    value.put("isComponent", true);
                    value.put("COUNT",count);
                    field.put("VALUE", value);
                    if(isComparisonReportEnabled){
                        // The same handler runs again over the window shifted back by the offset.
                        // For example, a 7-day offset compares one week with the week before. A
                        // missing key gives an old value of 0.
                        temp.setDuration(sqp.getStartTime() - comparisonRange.getOffSetInMillis(), sqp.getEndTime() - comparisonRange.getOffSetInMillis());
                        long oldValue = temp.getClientReport().optLong(countKey,0);
                        // A negative old value leaves out every comparison field for that row.
                        if(oldValue >= 0){
                            value.put("COMPARISON_REPORT_ENABLED", Boolean.TRUE);
                            value.put("OLD_VALUE",oldValue);
                            value.put("HAS_INCREASED",count >= oldValue);
                            Format format = new DecimalFormat("0.00");
                            // Both zero gives "0.00". An old value of 0 with a nonzero count gives
                            // null, and org.json's put then drops the key. Otherwise the change is
                            // (count - old) * 100 / old: count 15 and old 10 give "50.00", count 5
                            // and old 10 give "-50.00".
                            value.put("PERCENTAGE_CHANGE", count == 0 && oldValue == 0 ? format.format(0) : oldValue == 0 ? null : format.format(((count - oldValue) *100.0) / oldValue));
                            // The difference is unsigned; HAS_INCREASED carries the direction and
                            // is also true when the two are equal.
                            value.put("VALUE_CHANGE", Math.abs(count - oldValue));
                            SimpleDateFormat displayFormat = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
                            displayFormat.setTimeZone(sqp.getTimeZone());
                            // The shown comparison bounds use the same shifted times as the second
                            // count.
                            Date date = new Date(sqp.getStartTime() - comparisonRange.getOffSetInMillis());
                            value.put("COMPARISON_START_TIME",displayFormat.format(date));
                            date = new Date(sqp.getEndTime() - comparisonRange.getOffSetInMillis());
                            value.put("COMPARISON_END_TIME", displayFormat.format(date));
                        }
                    }
                    eachRow.put(field);
                    // The link needs view access, a visible sub-report and a false value of the
                    // query's request-type flag. FIELD carries the report ID the link opens.
                    if (hasReportViewAccess && temp.isVisibleReport() && !sqp.isLog360Request()) {
                        field = new JSONObject();
                        field.put("FIELD", list.get(i));
                        field.put("VALUE",i18n.getString("ela.report.viewreport"));
                        hasQuickLink = true;
                        eachRow.put(field);
                    }
                    rows.put(eachRow);
                }
            }

            JSONArray column = new JSONArray();
            column.put(i18n.getString("ela.report.reportname"));
            column.put(i18n.getString("COUNT"));
            // The action header is added only when at least one row got a link.
            if (hasQuickLink) {
                column.put(i18n.getString("ACTION"));
                // pad rows without a quick link so every row matches the column count
                for (int i = 0; i < rows.length(); i++) {
                    eachRow = rows.getJSONArray(i);
                    // A row with a link already has three cells. A row without one has two and
                    // gets a single "-" cell.
                    if (eachRow.length() < column.length()) {
                        field = new JSONObject();
                        field.put("VALUE", "-");
                        eachRow.put(field);
                    }
                }
            }
            data.put("ROWS", rows);
            data.put("COLUMN", column);

        }catch (CancellationException ce) {
            // CancellationException is logged and rethrown unchanged, so callers can tell a cancel
            // from a failure. It must be caught before the general Exception handler, which wraps
            // every other error in RuntimeException.
            LOGGER.log(Level.INFO, ce.getMessage());
            throw ce;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return data;
    }

    @Override
    public JasperResponseDetails getExportData(SearchQueryParams sqp, ReportStatusUpdater status, boolean isEnableStatus) {
        JasperResponseDetails jrd = new JasperResponseDetails();
        ReportDataSource rds = getExportReport(sqp);
        if(isEnableStatus){
            rds.setStatusUpdater(status);
        }
        jrd.setReportDS(rds);
        jrd.setReportJasperXML(getJasperXML(sqp.getFields()));
        jrd.setReportParam(getParams(sqp, status));
        return jrd;
    }



}
