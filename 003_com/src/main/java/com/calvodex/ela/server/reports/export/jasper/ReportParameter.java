/*
 * Feeds JasperReports one record per queued data handler, so a master report can show each
 * handler's output as a sub-report. Handlers are added in order, and each next() call takes the
 * next one, asks it for its export data and keeps the result, which getFieldValue then reads for
 * the sub-report fields. The handler index only moves forward, so the handlers can be walked once.
 */
package com.calvodex.ela.server.reports.export.jasper;

import com.adventnet.la.Reports.ReportStatusUpdater;
import com.calvodex.ela.server.common.export.ExportDataModel;

import java.util.ArrayList;
import java.util.HashMap;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class ReportParameter extends HashMap implements JRDataSource {
	
	/**
	 * Export data of the handler taken by the last next() call; it is null until then.
	 */
	private JasperResponseDetails jrd = null;
	private ArrayList<Object> dataHandlers = new ArrayList<Object>();
	private int processingIndex = 0;
	
	private ReportStatusUpdater status = null;
	private SearchQueryParams sqp = null;
	
	public void setSearchQueryParams(SearchQueryParams sqp) {
		this.sqp = sqp;
	}
	
	public void setStatus(ReportStatusUpdater status) {
		this.status = status;
	}
	
	public void addDataHandler(Object dataHandler) {
		this.dataHandlers.add(dataHandler);
	}
	
	/**
	 * Returns handlers in insertion order and advances the shared index; it returns null once all
	 * are used, which ends iteration in next().
	 */
	public Object getDataHandler() {
		Object handler = null;
		if(this.processingIndex < this.dataHandlers.size()) {
			handler = this.dataHandlers.get(this.processingIndex);
			this.processingIndex++;
		}
		return handler;
	}

	@Override
	public boolean next() throws JRException {
		Object handler = this.getDataHandler();
		if(handler != null) {
			if(handler instanceof ExportDataModel) {
				ExportDataModel exportDataModel = (ExportDataModel) handler;
				jrd = exportDataModel.getExportData(sqp, status);
			} else {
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
        // next() has already advanced the index, so the first record reports "1", the second "2",
        // and so on.
        if(name.equals("REPORT")) {
            return String.valueOf(this.processingIndex);
        } else if(name.equals("SUB_JRXML")) {
            return jrd.getReportJasperXML();
        } else if(name.equals("SUB_PARAM")) {
            return jrd.getReportParam();
        } else if(name.equals("SUB_DATA")){
            return jrd.getReportDS();
        }
		return null;
	}
}
