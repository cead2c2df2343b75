package com.calvodex.ela.server.reports.export.jasper;

import java.util.Map;

/**
 * What a report view hands to the export: the sub-report's JRXML, its parameters and its data.
 */
public class JasperResponseDetails {

	private String reportJasperXML;
	private Map<String, ?> reportParam;
	private ReportDataSource reportDS;

	public String getReportJasperXML() {
		return reportJasperXML;
	}

	public void setReportJasperXML(String reportJasperXML) {
		this.reportJasperXML = reportJasperXML;
	}

	public Map<String, ?> getReportParam() {
		return reportParam;
	}

	public void setReportParam(Map<String, ?> reportParam) {
		this.reportParam = reportParam;
	}

	public ReportDataSource getReportDS() {
		return reportDS;
	}

	public void setReportDS(ReportDataSource reportDS) {
		this.reportDS = reportDS;
	}
}
