/*
 * Carries the settings for one export job, which ExportQueue.process reads. These are the report
 * handlers to run, mail recipient and subject, owner, time range, export and schedule ids, time
 * zone, and the directory the output belongs in. The file-name suffix and base store directory are
 * fixed when the object is built. The output directory is worked out on the first getLocation
 * call.
 */
package com.calvodex.ela.server.reports.export;

import com.adventnet.persistence.Row;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class ExportDetails {

	/**
	 * Pattern that produces the underscore-separated year-to-second stamp used as reportSuffix.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

	private ArrayList<ReportExportHandler> list = new ArrayList<>();

	private String mail_to = null;
	private String mail_subject = "Eventlog Analyzer Reports";
	private Long userID = null;
	private String reportName = "ExportDetails.Report";
	/**
	 * Start and end times stay 0 unless a setter replaces them, and the mail body formats them as
	 * dates.
	 */
	private Long startTime = 0l;
	private Long endTime = 0l;
	private Long exportId = null;
	private boolean isZip = false;
	private Long scheduleID = null;
	private String location = null;
	private TimeZone timeZone = TimeZone.getDefault();
	/**
	 * Stamped once at construction, so every file of this job gets the same suffix. The zip name
	 * built in ExportQueue is reportName + "_" + this suffix + ".zip".
	 */
	private String reportSuffix = dateFormat.format(new Date(System.currentTimeMillis()));
	/**
	 * Taken from the ReportExportPath system property, or server.home plus ReportHistory when that
	 * property is absent. A separator is always appended, so subfolder names can be concatenated
	 * directly.
	 */
	private String reportStoreLocation = System.getProperty("ReportExportPath", System.getProperty("server.home") + File.separator + "ReportHistory") + File.separator ;

	public void addReport(ReportExportHandler reh) {
		list.add(reh);
	}

	public void setUserID(Long userID) {
		this.userID = userID;
	}

	/**
	 * The recipient is always replaced, even with null or empty. The subject changes only when the
	 * new one is non-empty, otherwise the default subject is kept.
	 */
	public void setMailDetails(String mail_to, String mail_subject) {
		this.mail_to = mail_to;
		if (mail_subject != null && !mail_subject.isEmpty()) {
			this.mail_subject = mail_subject;
		}
	}

	public ArrayList<ReportExportHandler> getReports() {
		return list;
	}

	public Long getUserID() {
		return userID;
	}

	public String getMailTo() {
		return mail_to;
	}

	public String getMailSubject() {
		return mail_subject;
	}

	public boolean isZip() {
		return isZip;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getReportName() {
		return this.reportName;
	}

	public Long getStartTime() {
		return this.startTime;
	}

	public Long getEndTime() {
		return this.endTime;
	}

	public Long getExportID() {
		return this.exportId;
	}

	public void setExportID(Long exportId) {
		this.exportId = exportId;
	}

	/**
	 * Being scheduled depends only on exportId, not on scheduleID. ExportQueue uses this to decide
	 * whether to zip, record history and mail.
	 */
	public boolean isScheduledExport() {
		return exportId == null ? false : true;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public Long getscheduleID() {
		return scheduleID;
	}

	public void setscheduleID(Long scheduleID) {
		this.scheduleID = scheduleID;

	}

	public String getreportSuffix() {
		return reportSuffix;
	}

	/**
	 * With scheduleID null the result is <store>DirectReports/. With scheduleID 42 it is
	 * <store>ScheduledReports/42/.
	 */
	private void setLocation() {
		if (scheduleID == null){
			location = reportStoreLocation + "DirectReports" + File.separator;
		}
		else{
			location = reportStoreLocation + "ScheduledReports"+ File.separator + scheduleID + File.separator;
		}
	}

	/**
	 * The path is worked out once and cached. A scheduleID set after the first call does not
	 * change it, so setscheduleID must come first.
	 */
	public String getLocation() {
		if (location == null)
			setLocation();

		return location;
	}

	/**
	 * Setting EXPORT_ID makes the job scheduled. scheduleID is not set here, so getLocation
	 * resolves to DirectReports unless setscheduleID is called beforehand. Each cast throws
	 * ClassCastException if a column holds another type.
	 */
	public void setParamsFromELATableExportSchedules(Row profileRow) {
		setExportID((Long) profileRow.get("EXPORT_ID"));
		setMailDetails((String) profileRow.get("EMAIL_ADDRESS"),
				(String) profileRow.get("EMAIL_SUBJECT"));
		setUserID((Long) profileRow.get("AUTHOR"));
		setReportName((String) profileRow.get("SCHEDULE_DISPLAY_NAME"));
	}

}
