package com.adventnet.la.Reports;

import com.calvodex.ela.server.common.export.callbacks.ScheduleCallBack;

import java.net.URL;
import java.util.Map;

import net.sf.jasperreports.engine.JRExporter;

/**
 * One queued export: the report template, its parameters and the exporter to write it with.
 */
public class ReportExportData {

	private URL jasperTemplate;
	private Map<String, Object> params;
	private JRExporter exporter;
	private ScheduleCallBack callBack;

	public URL getJasPertemplate() {
		return jasperTemplate;
	}

	public void setJasPertemplate(URL jasperTemplate) {
		this.jasperTemplate = jasperTemplate;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public JRExporter getExporter() {
		return exporter;
	}

	public void setExporter(JRExporter exporter) {
		this.exporter = exporter;
	}

	public ScheduleCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(ScheduleCallBack callBack) {
		this.callBack = callBack;
	}
}
