/*
 * A single method that yields the Jasper response for a search, given the query parameters and a
 * status updater to report progress through.
 */
package com.calvodex.ela.server.common.export;

import com.adventnet.la.Reports.ReportStatusUpdater;
import com.calvodex.ela.server.reports.export.jasper.JasperResponseDetails;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;

import net.sf.jasperreports.engine.JRException;

public interface ExportDataModel {
    JasperResponseDetails getExportData(SearchQueryParams searchQueryParams, ReportStatusUpdater statusUpdater) throws JRException;
}
