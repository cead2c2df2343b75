package com.adventnet.la.Reports;

/**
 * Progress of an export as its data source and exporter report it.
 */
public class ReportStatusUpdater extends ReportDetails {

	private volatile boolean fillcompleted;
	private volatile long exportTimeLimit = -1;

	/** 1 when filling starts (records the start time), 2 when it is done. */
	public void updateReportStatus(int status) {
		if (status == 1) {
			startedTime = System.currentTimeMillis();
		}
		this.status = status;
	}

	public void setTotalEntries(long totalEntries) {
		this.totalEntries = totalEntries;
	}

	/** One more entry is exported; the average time per entry follows. */
	public void incrementCompletedEntries() {
		completedEntries++;
		if (startedTime > 0) {
			avgTimetaken = (System.currentTimeMillis() - startedTime) * 1000000L / completedEntries;
		}
	}

	public void setFillcompleted(boolean fillcompleted) {
		this.fillcompleted = fillcompleted;
	}

	/** Seconds the export may run; -1 for no limit. */
	public void setExportTimeLimit(long exportTimeLimit) {
		this.exportTimeLimit = exportTimeLimit;
	}

	public long getExportTimeLimit() {
		return exportTimeLimit;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
		if (completed) {
			completedTime = System.currentTimeMillis();
			status = 3;
		}
	}

	/** True when the fill is done and found nothing to export. */
	public boolean isEmptyReport() {
		return fillcompleted && totalEntries == 0;
	}

	/** The name without the characters a file name cannot hold. */
	public String skipUnsupportedChars(String name) {
		return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|\\[\\]~#%&{}']", "");
	}
}
