/*
 * Turns a search-export JSON request into a queued export job. One ReportExportHandler is set up
 * with the query parameters, a report name, data models chosen by EXPORTTYPE, the format and a
 * time range converted to the given zone. It is then wrapped in ExportDetails with the time zone,
 * user and the query's start and end times, and added to the shared ExportQueueHandler.
 */
package com.calvodex.ela.server.search.client;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ela.server.reports.converter.TimeConverter;
import com.calvodex.ela.server.reports.export.ExportDetails;
import com.calvodex.ela.server.reports.export.ExportQueueHandler;
import com.calvodex.ela.server.reports.export.ReportExportHandler;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.calvodex.ela.server.search.datamodel.SummaryDataModel;
import com.calvodex.ela.server.search.datamodel.TableDataModel;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchExportManager {
    public void exportReport(JSONObject reqJsonObject, Long userID, TimeZone timeZone, SearchQueryParams sqp) throws JSONException {
        ProductBundle i18n = ProductBundle.getInstance();
        final String selectedLogTypes = reqJsonObject.optString("LOGTYPE");
        final String exportType = reqJsonObject.optString("EXPORTTYPE");
        // An empty LOGTYPE yields a one-element array holding an empty string, not an empty array.
        final String[] logTypes = selectedLogTypes.split(",");
        // A missing FORMAT stays null, and null passes the non-CSV test below, so the graph
        // summary is still added.
        String format = reqJsonObject.optString("FORMAT", null);
        ReportExportHandler reportExportHandler = new ReportExportHandler(userID, null, "Search");
        reportExportHandler.setSearchQueryParams(sqp);
        reportExportHandler.setStatusUpdater();
        reportExportHandler.setReportName(i18n.getString("Search_Result_Report"));
        reportExportHandler.setReportsList(i18n.getString("Search_Result_Report"));
        // optString returns an empty string when EXPORTTYPE is absent, so this never throws; any
        // other value adds no data models.
        if (exportType.equals("SEARCHRESULT")) {
            if (!"CSV".equals(format)) {
                reportExportHandler.addSearchDataModel(new SummaryDataModel("GRAPH"));
            }
            reportExportHandler.addSearchDataModel(new TableDataModel(logTypes, format, userID));
        } else if (exportType.equals("TOPANDLEAST")) {
            reportExportHandler.addSearchDataModel(new SummaryDataModel("TOP_VALUES"));
            reportExportHandler.addSearchDataModel(new SummaryDataModel("LEAST_VALUES"));
            // The VIEW_FIELD value is looked up as a bundle key, and this name replaces the one
            // set earlier.
            reportExportHandler.setReportName(i18n.getString("Search_TopN_Report") + " " + i18n.getString(reqJsonObject.optString("VIEW_FIELD", null)));
        }
        reportExportHandler.setReportFormat(format);
        // getJSONObject throws JSONException when DATE is missing, so nothing is queued.
        final JSONObject date = reqJsonObject.getJSONObject("DATE");
        reportExportHandler.setTime((String) TimeConverter.convert(date.optString("startDate", null), timeZone), (String) TimeConverter.convert(date.optString("endDate", null), timeZone));
        ExportQueueHandler eqHandler = ExportQueueHandler.getInstance();
        ExportDetails exportDetails = new ExportDetails();
        exportDetails.setTimeZone(timeZone);
        exportDetails.addReport(reportExportHandler);
        exportDetails.setStartTime(sqp.getStartTime());
        exportDetails.setEndTime(sqp.getEndTime());
        exportDetails.setUserID(userID);
        exportDetails.setReportName("Search Report");
        eqHandler.add(exportDetails);
    }
}
