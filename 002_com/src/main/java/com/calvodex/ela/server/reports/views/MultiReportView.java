/*
 * Builds a multi-report summary out of a list of sub-report ids. For each id it opens a
 * SubReportHandler, keeps only the normal-component ones, applies the query's time range, access
 * map, time zone and working-hour filter, and reads that handler's COUNT. getClientReport turns
 * the counts into JSON rows and can add a comparison against an earlier period of the same length.
 * getExportData puts the same counts into a ReportDataSource and adds a fixed Jasper template and
 * localized header parameters.
 */
package com.calvodex.ela.server.reports.views;

import com.adventnet.la.Reports.ReportStatusUpdater;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.ProductBundle;
import com.calvodex.ela.server.reports.export.jasper.JasperResponseDetails;
import com.calvodex.ela.server.reports.export.jasper.ReportDataSource;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.calvodex.ela.server.reports.export.jasper.SubReportHandler;
import com.calvodex.ela.server.reports.utils.FieldDetails;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiReportView implements ReportView {

    private static final Logger LOGGER = Logger.getLogger(MultiReportView.class.getName());

    /**
     * Export rows hold [report name, count]. Any exception is printed and passed on to the caller.
     */
    private ReportDataSource getExportReport (SearchQueryParams sqp) {

        ReportDataSource rds = new ReportDataSource();

        try {

            ArrayList<Object> eachRow = null;
            SubReportHandler temp = null;

            ArrayList<Long> list = sqp.getMultiReportList();

            for (int i = 0; i < list.size(); i++) {

                eachRow = new ArrayList<>();
                temp = new SubReportHandler(list.get(i), null, sqp.getUserID(), sqp.getSessionID());
                // Export handlers are marked not cancellable; the client path leaves this setting
                // unchanged.
                temp.setIsCancellable(false);

                // Handlers of any other report type are skipped without a row, so the data source
                // can hold fewer rows than there are ids.
                if (temp.getReportType() == NORMAL_COMPONENT) {

                    // All filters must be set before getClientReport is called below, because the
                    // count is computed from them.
                    temp.setDuration(sqp.getStartTime(), sqp.getEndTime());
                    temp.setAccessMap(sqp.getAccessMap());
                    temp.setTimeZone(sqp.getTimeZone());
                    temp.setWorkingHourFilter(sqp.getWorkingHourFilter());
                    // The raw report name is used here, not the query's display name or a bundle
                    // lookup as on the client path.
                    eachRow.add(temp.getReportName());
                    // The COUNT object goes into the row as it is, without a cast.
                    eachRow.add(temp.getClientReport().get("COUNT"));

                     rds.addRow(eachRow);
                }

            }//end for(int i=0;i< list.size();i++)
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }

      return rds;  
    }//end return ReportDataSource

    private HashMap<String, String> getParams (SearchQueryParams sqp, ReportStatusUpdater status) {

        HashMap<String, String> param = new HashMap();
        ProductBundle i18n =ProductBundle.getInstance();

        param.put("header1", i18n.getString("REPORTNAME"));
        param.put("header2", i18n.getString("COUNT"));
        param.put("title", sqp.getTitle());
        // The file type is upper-cased for the template, so "pdf" becomes "PDF".
        param.put("FORMAT", status.getFileType().toUpperCase());
        param.put("pdf_NoData",i18n.getString("pdf_NoData"));
        param.put("pdf_To",i18n.getString("pdf_To"));

		// Start and end are formatted in the query's time zone, so the header range matches the
		// period that was searched.
		SimpleDateFormat dateFormat =new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
		dateFormat.setTimeZone(sqp.getTimeZone());

		param.put("startDate",dateFormat.format(new Long(sqp.getStartTime())));
		param.put("endDate", dateFormat.format(new Long(sqp.getEndTime())));

        return param;
    }//end return HashMap

    private String getJasperXML (FieldDetails fields) {

        // This table template expects the header1/header2 parameters and the two-cell rows built
        // by getExportReport.
        String jasperXML = "/reports/preReport2_table.jasper";

        LOGGER.info("GETTING XML: "+ jasperXML);

        return jasperXML;
    }//end return String


    public JSONObject getClientReport (SearchQueryParams sqp) {

        ProductBundle i18n=ProductBundle.getInstance();
        boolean isComparisonReportEnabled = sqp.isComparisonReportEnabled();
        ComparisonRange comparisonRange = sqp.getComparisonRange();
        // AUTO is turned into a concrete range from the selected start and end, and its offset
        // shifts the comparison window.
        if(comparisonRange == ComparisonRange.AUTO) {
            comparisonRange = ComparisonRange.getComparisonRange(Long.valueOf(sqp.getStartTime()), Long.valueOf(sqp.getEndTime()));
        }

        JSONObject data = new JSONObject();

        try {

            SubReportHandler temp = null;

            JSONArray rows   = new JSONArray();
            JSONObject field = null;
            JSONArray eachRow = null;

            ArrayList<Long> list = sqp.getMultiReportList();
            ArrayList<String> reportDisplayName = sqp.getMultiReportDisplayName();

            boolean hasQuickLink = false;

            for (int i = 0; i < list.size(); i++) {

                eachRow = new JSONArray();
                temp = new SubReportHandler(list.get(i), null, sqp.getUserID(), sqp.getSessionID());

                if (temp.getReportType() == NORMAL_COMPONENT) {

                    temp.setDuration(sqp.getStartTime(), sqp.getEndTime());
                    temp.setAccessMap(sqp.getAccessMap());
                    temp.setTimeZone(sqp.getTimeZone());
                    temp.setWorkingHourFilter(sqp.getWorkingHourFilter());

                    field = new JSONObject();
					// The display name at the same index as the id is looked up in the bundle, or
					// the report name if that entry is null. The display-name list must be at
					// least as long as the id list.
					field.put("VALUE", reportDisplayName.get(i) != null ? i18n.getString(reportDisplayName.get(i)) : i18n.getString(temp.getReportName()));
                    field.put("REPORT_NAME", temp.getReportName());
                    field.put("COMP_REPORT_NAME", temp.getCompReportName());

                    eachRow.put(field);

                    field = new JSONObject();
                    // A missing COUNT makes the unboxing throw, and the catch below wraps it in a
                    // RuntimeException.
                    long count = (Long) temp.getClientReport().get("COUNT");
                    JSONObject value = new JSONObject();
                    value.put("isComponent", true);
                    value.put("COUNT", count);
                    field.put("VALUE", value);

                    if(isComparisonReportEnabled) {

                        // The same handler is reused with the window moved back by the offset,
                        // which keeps its length. With start 1000, end 2000 and offset 1000 it
                        // becomes 0 to 1000.
                        temp.setDuration(sqp.getStartTime() - (comparisonRange.getOffSetInMillis()), sqp.getEndTime() - (comparisonRange.getOffSetInMillis()));
                        // A missing COUNT counts as 0. A negative count adds no comparison fields.
                        long oldValue = temp.getClientReport().optLong("COUNT", 0L);
                        if(oldValue >= 0) {

                            value.put("COMPARISON_REPORT_ENABLED", true);
                            value.put("OLD_VALUE", oldValue);
                            value.put("HAS_INCREASED", count >= oldValue);
                            Format format = new DecimalFormat("0.00");
                            // If both counts are 0 the result is "0.00". If only the old count is
                            // 0, the value is null, and org.json then leaves the key out. With 150
                            // against 100 the result is "50.00". With 50 against 100 it is
                            // "-50.00", HAS_INCREASED is false and VALUE_CHANGE is 50.
                            value.put("PERCENTAGE_CHANGE", (count == 0 && oldValue == 0) ? format.format(0) : oldValue == 0 ? null : format.format((count-oldValue)*100.0/oldValue));
                            value.put("VALUE_CHANGE", Math.abs(count - oldValue));

                            SimpleDateFormat displayFormat = new SimpleDateFormat(DateFormatUtil.getDisplayDateformat());
                            displayFormat.setTimeZone(sqp.getTimeZone());
                            // The comparison dates are the shifted bounds, shown in the query's
                            // time zone.
                            Date date = new Date(sqp.getStartTime() - comparisonRange.getOffSetInMillis());
                            value.put("COMPARISON_START_TIME", displayFormat.format(date));

                            date = new Date(sqp.getEndTime() - comparisonRange.getOffSetInMillis());
                            value.put("COMPARISON_END_TIME", displayFormat.format(date));
                        }
                    }

                    eachRow.put(field);

                    // The action cell holds the report id in FIELD, so the client can open that
                    // report. It is left out for Log360 requests and for handlers that are not
                    // visible.
                    if (temp.isVisibleReport() && !sqp.isLog360Request()) {

                        field = new JSONObject();
                        field.put("FIELD", list.get(i));
                        field.put("VALUE", i18n.getString("ela.report.viewreport"));

                        hasQuickLink = true;
                        eachRow.put(field);
                    }

                    rows.put(eachRow);
                }

            }//end for(int i=0;i< list.size();i++)

            JSONArray column = new JSONArray();
            column.put(i18n.getString("ela.report.reportname"));
            column.put(i18n.getString("COUNT"));

            if (hasQuickLink) {
                column.put(i18n.getString("ACTION"));

                // pad rows without a quick link so every row matches the column count
                for (int i = 0; i < rows.length(); i++) {

                    eachRow = rows.getJSONArray(i);

                    // Rows have two or three cells, so one "-" cell is enough to fill a row that
                    // has no quick link.
                    if (eachRow.length() < column.length()) {

                        field = new JSONObject();
                        field.put("VALUE", "-");
                        eachRow.put(field);
                    }
                }
            }//end if(hasQuicklink)

            data.put("ROWS", rows);
            data.put("COLUMN", column);
        }
        catch(CancellationException ce)
        {
        	// A cancellation is logged and rethrown unchanged, so callers can tell a cancel apart
        	// from a failure. Other exceptions are wrapped.
        	LOGGER.log(Level.INFO, ce.getMessage());
        	throw ce;
        }
        catch (Exception e) {
        	e.printStackTrace();
        	throw new RuntimeException(e);
        }

        return  data;
    }//end return JSONObject

    public JasperResponseDetails getExportData (SearchQueryParams sqp, ReportStatusUpdater status, boolean isEnableStatus) {

        JasperResponseDetails jrd = new JasperResponseDetails();

        // The counts are computed first; the status updater is attached only when isEnableStatus
        // is set.
        ReportDataSource rds = getExportReport(sqp);
        if(isEnableStatus)
        {
        	rds.setStatusUpdater(status);
        }

        jrd.setReportDS(rds);
        jrd.setReportJasperXML(getJasperXML(sqp.getFields()));
        // getParams reads the file type from status, so status must not be null even when
        // isEnableStatus is false.
        jrd.setReportParam(getParams(sqp, status));

        return jrd;
    }//end return JasperResponseDetails

}//end class
