/*
 * Contract for report views. From one SearchQueryParams, each view builds both a client JSON
 * payload and the Jasper export details. The shared field handler and the numeric type codes live
 * here.
 */
package com.calvodex.ela.server.reports.views;

import com.adventnet.la.Reports.ReportStatusUpdater;
import com.calvodex.ela.server.reports.export.jasper.JasperResponseDetails;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.calvodex.ela.server.reports.utils.ReportsFieldHandler;

import org.json.JSONObject;

public interface ReportView {

    public final ReportsFieldHandler RFH =ReportsFieldHandler.getInstance();

    public static final int TABLE   = 1;
    public static final int SUMMARY = 2;
    public static final int MATRIX  = 3;
    public static final int MULTI_REPORT  = 4;
    /**
     * Component codes are a separate set from view codes, so NORMAL_COMPONENT and TABLE can both
     * be 1.
     */
    public static final int NORMAL_COMPONENT 	= 1;
    public static final int SUMMARY_COMPONENT   = 2;
    public static final int MULTIREPORT_COMPONENT   = 3;


    public JasperResponseDetails getExportData (SearchQueryParams sqp, ReportStatusUpdater status,boolean isEnableStatus);

    public JSONObject getClientReport(SearchQueryParams sqp);

}
