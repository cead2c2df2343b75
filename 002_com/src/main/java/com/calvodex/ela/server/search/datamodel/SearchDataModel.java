/*
 * Defines the contract for search result views that serve the client as JSON and serve export as a
 * Jasper report description, both built from the same query parameters.
 */
package com.calvodex.ela.server.search.datamodel;

import com.adventnet.la.Reports.ReportStatusUpdater;
import com.calvodex.ela.server.common.export.ExportDataModel;
import com.calvodex.ela.server.reports.export.jasper.JasperResponseDetails;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;

import net.sf.jasperreports.engine.JRException;

import org.json.JSONObject;

public interface SearchDataModel extends ExportDataModel {

    public static final String GRAPH = "GRAPH";

    /**
     * These are the view names an implementation dispatches on; the client view and the two export
     * views are separate values.
     */
    public static final String CLIENT_TOP_LEAST = "TOP_LEAST";
    public static final String EXPORT_TOP_VALUES = "TOP_VALUES";
    public static final String EXPORT_LEAST_VALUES = "LEAST_VALUES";

    JSONObject getClientData(SearchQueryParams sqp) throws Exception;

    JasperResponseDetails getExportData(SearchQueryParams sqp, ReportStatusUpdater reportStatusUpdater) throws JRException;

}
