package com.adventnet.la.Reports;

import java.util.concurrent.atomic.AtomicLong;

/**
 * What is known of one export: its serial id, owner, output file and progress.
 */
public class ReportDetails {

	private static final AtomicLong SERIAL = new AtomicLong(System.currentTimeMillis());

	private final long reportSerialID = SERIAL.incrementAndGet();
	/** A report's id, or for a table export the table's unique id ("7008" or "7008:12"). */
	protected Object reportID;
	protected String reportName;
	protected Long userID;
	protected String filePath;
	protected String fileType;
	protected String createdDate;
	protected volatile long startedTime;
	protected volatile long completedTime;
	protected volatile long totalEntries;
	protected volatile long completedEntries;
	protected volatile long avgTimetaken;
	protected volatile boolean completed;
	protected volatile boolean forceStop;
	protected volatile int status;

	public long getReportSerialID() {
		return reportSerialID;
	}

	public Object getReportID() {
		return reportID;
	}

	public void setReportID(Object reportID) {
		this.reportID = reportID;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public Long getUserID() {
		return userID;
	}

	public void setUserID(Long userID) {
		this.userID = userID;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public long getStartedTime() {
		return startedTime;
	}

	public long getCompletedTime() {
		return completedTime;
	}

	public long getTotalEntries() {
		return totalEntries;
	}

	public long getCompletedEntries() {
		return completedEntries;
	}

	/** Average time per exported entry, in nanoseconds. */
	public long getAvgTimetaken() {
		return avgTimetaken;
	}

	public boolean isCompleted() {
		return completed;
	}

	public boolean isForceStop() {
		return forceStop;
	}

	public void setForceStop(boolean forceStop) {
		this.forceStop = forceStop;
	}

	/** 0 queued, 1 filling, 2 filled and exporting, 3 done. */
	public int getStatus() {
		return status;
	}
}
