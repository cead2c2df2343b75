package com.adventnet.la.Reports;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Watches one export: once it runs longer than its time limit the export is stopped.
 */
public class ExportThreadMonitor extends Thread {

	private static final Logger LOGGER = Logger.getLogger(ExportThreadMonitor.class.getName());
	private static final long CHECK_INTERVAL = 5000L;

	private final ReportStatusUpdater status;
	private volatile boolean finished;

	public ExportThreadMonitor(ReportStatusUpdater status) {
		super("ExportThreadMonitor-" + status.getReportSerialID());
		this.status = status;
		setDaemon(true);
	}

	@Override
	public void run() {
		long begin = System.currentTimeMillis();
		while (!finished && !status.isCompleted() && !status.isForceStop()) {
			long limit = status.getExportTimeLimit();
			if (limit > 0 && System.currentTimeMillis() - begin > limit * 1000L) {
				LOGGER.log(Level.INFO, "Export {0} ran past its time limit of {1} s and is stopped", new Object[] {status.getReportSerialID(), limit});
				status.setForceStop(true);
				break;
			}
			try {
				Thread.sleep(CHECK_INTERVAL);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	/** The export is over: stop watching it. */
	public void finalizeExportThread() {
		finished = true;
		interrupt();
	}
}
