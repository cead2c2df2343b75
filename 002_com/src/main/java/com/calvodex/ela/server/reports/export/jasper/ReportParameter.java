/*
 * Serves as both the parameter map and the data source of the main report fill: it stores named
 * values as a HashMap and walks a queue of data handlers, one per main-report row. On each next()
 * it takes the next handler and gets its export data. A SearchDataModel is given the stored query
 * params and status, and any other handler is treated as a SubReportHandler. The result is kept so
 * the SUB_* fields can expose the subreport template, parameters and data.
 */
package com.calvodex.ela.server.reports.export.jasper;

import com.adventnet.la.Reports.ReportStatusUpdater;
import com.calvodex.ela.server.search.datamodel.SearchDataModel;

import java.util.ArrayList;
import java.util.HashMap;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class ReportParameter extends HashMap implements JRDataSource {
    private JasperResponseDetails jrd = null;
    private ArrayList<Object> dataHandlers = new ArrayList<Object >();
    /**
     * Counts the handlers handed out and is never reset, so a second pass over the same object
     * yields no rows.
     */
    private int processingIndex = 0;
    private ReportStatusUpdater status = null;
    private SearchQueryParams sqp = null;

    public ReportParameter() {
        super();
    }

    public void setSearchQueryParams(SearchQueryParams sqp) {
        this.sqp = sqp;
    }

    public void setStatus(ReportStatusUpdater status) {
        this.status = status;
    }

    public void addDataHandler(Object dataHandler) {
        dataHandlers.add(dataHandler);
    }

    public Object getDataHandler() {
        Object handler = null;
        // Returns null once every handler has been handed out, which makes next() end the fill.
        if(processingIndex < dataHandlers.size()) {
            handler = dataHandlers.get(processingIndex);
            processingIndex++;
        }
        return handler;
    }

    @Override
    public boolean next() throws JRException {
        Object handler = getDataHandler();
        if(handler != null) {
            if(handler instanceof SearchDataModel) {
                SearchDataModel searchDataModel = (SearchDataModel) handler;
                jrd = searchDataModel.getExportData(sqp, status);
            }
            else {
                // Any handler that is not a SearchDataModel is cast here.
                SubReportHandler subReportHandler = (SubReportHandler) handler;
                jrd = subReportHandler.getExportData();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Object getFieldValue(JRField field) throws JRException {
        String name = field.getName();

        if (name.equals("REPORT")) {  // Parameter Handler
            // After next(), processingIndex is the 1-based position of the current handler, so the
            // first row reads 1.
            return String.valueOf(processingIndex);
        } else if(name.equals("SUB_JRXML")) { // Compiled jrxml of the report
            return jrd.getReportJasperXML();
        } else if(name.equals("SUB_PARAM")) { // Report Params
            return jrd.getReportParam();
        } else if(name.equals("SUB_DATA")) { // Data source of sub report
            return jrd.getReportDS();
        }

        // Any other field name yields null.
        return null;
    }

}
