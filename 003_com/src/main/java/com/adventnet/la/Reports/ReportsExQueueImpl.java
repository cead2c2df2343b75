package com.adventnet.la.Reports;

import com.calvodex.ela.server.common.export.TableExportConstants;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * The queue of table exports. One worker fills each report from its template and parameters
 * and writes it to the file its status updater names, then hands it to its callback (the mail).
 */
public class ReportsExQueueImpl {

	private static final Logger LOGGER = Logger.getLogger(ReportsExQueueImpl.class.getName());
	private static ReportsExQueueImpl instance;

	private final BlockingQueue<ReportExportData> queue = new LinkedBlockingQueue<ReportExportData>();

	private ReportsExQueueImpl() {
		Thread worker = new Thread(this::work, "ReportsExQueue");
		worker.setDaemon(true);
		worker.start();
	}

	public static synchronized ReportsExQueueImpl getInstance() {
		if (instance == null) {
			instance = new ReportsExQueueImpl();
		}
		return instance;
	}

	public void put(ReportExportData exportData) {
		queue.add(exportData);
	}

	private void work() {
		while (true) {
			ReportExportData data;
			try {
				data = queue.take();
			} catch (InterruptedException e) {
				return;
			}
			export(data);
		}
	}

	private void export(ReportExportData data) {
		ReportStatusUpdater status = (ReportStatusUpdater) data.getParams().get(TableExportConstants.REPORT_UPDATER);
		if (status != null && status.isForceStop()) {
			return;
		}
		ExportThreadMonitor monitor = status == null ? null : new ExportThreadMonitor(status);
		try (InputStream stream = data.getJasPertemplate().openStream()) {
			if (monitor != null) {
				monitor.start();
				status.updateReportStatus(1);
			}
			JasperPrint print = JasperFillManager.fillReport(stream, data.getParams(), new JREmptyDataSource(1));
			if (status != null) {
				status.updateReportStatus(2);
				status.setFillcompleted(true);
				if (status.isForceStop()) {
					return;
				}
			}
			JRExporter exporter = data.getExporter();
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
			if (status != null) {
				new File(status.getFilePath()).getParentFile().mkdirs();
				exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, status.getFilePath());
			}
			exporter.exportReport();
			data.getCallBack().onExportCompleted(status != null && status.isEmptyReport());
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Export failed", e);
			if (status != null) {
				// ended without its file: listed as a stopped export, not as one done
				status.setForceStop(true);
			}
		} finally {
			if (monitor != null) {
				monitor.finalizeExportThread();
			}
			if (status != null) {
				status.setCompleted(true);
			}
		}
	}
}
