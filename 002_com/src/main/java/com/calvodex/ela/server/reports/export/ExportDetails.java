/*
 * Carries everything one export job needs: the report handlers to run, the mail recipient and
 * subject, the user, the time range and time zone, and the schedule and export ids. It also works
 * out where output files are written. ExportQueue reads these values while it processes the job.
 * The storage folder depends on whether a schedule id is set, and it is fixed the first time it is
 * asked for.
 */
package com.calvodex.ela.server.reports.export;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class ExportDetails {
    /**
     * Used only to build reportSuffix when the object is created.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
    private ArrayList<ReportExportHandler> list = new ArrayList<>();
    private String mail_to = null;
    /**
     * Default subject; setMailDetails replaces it only with a non-empty subject.
     */
    private String mail_subject = "Eventlog Analyzer Reports";
    private Long userID = null;
    private String reportName = "ExportDetails.Report";
    private Long startTime = 0L;
    private Long endTime = 0L;
    private Long exportId = null;
    private boolean isZip = false;
    private Long scheduleID = null;
    private String location = null;
    private TimeZone timeZone = TimeZone.getDefault();
    /**
     * Fixed when the object is constructed, as underscore-separated year, month, day, hour, minute
     * and second. ExportQueue appends it to the zip file name.
     */
    private String reportSuffix = dateFormat.format(new Date(System.currentTimeMillis()));
    /**
     * The base folder comes from the ReportExportPath system property, or else server.home plus
     * ReportHistory, and it always ends with a separator. If server.home is unset, string
     * concatenation produces a path that begins with "null".
     */
    private String reportStoreLocation = System.getProperty("ReportExportPath",System.getProperty("server.home") + File.separator + "ReportHistory") + File.separator;

    public ExportDetails() {}

    public void addReport(ReportExportHandler reh){
        this.list.add(reh);
    }

    public void setUserID(Long userID){
        this.userID = userID;
    }

    /**
     * The recipient is set even when it is null or empty; ExportQueue.sendMail then sends nothing.
     */
    public void setMailDetails(String mail,String subject){
        this.mail_to = mail;
        if(subject!=null && !subject.isEmpty()){
            this.mail_subject = subject;
        }
    }

    public ArrayList<ReportExportHandler> getReports(){
        return this.list;
    }

    public Long getUserID(){
        return this.userID;
    }

    public String getMailTo(){
        return this.mail_to;
    }

    public String getMailSubject(){
        return this.mail_subject;
    }

    public boolean isZip(){
        return this.isZip;
    }

    public void setStartTime(Long startTime){
        this.startTime = startTime;
    }

    public void setEndTime(Long endTime){
        this.endTime = endTime;
    }

    public void setReportName(String reportName){
        this.reportName = reportName;
    }

    public String getReportName(){
        return this.reportName;
    }

    public Long getStartTime(){
        return this.startTime;
    }

    public Long getEndTime(){
        return this.endTime;
    }

    public Long getExportID() {
        return this.exportId;
    }

    public void setExportID(Long exportId){
        this.exportId = exportId;
    }

    /*
     * Returns true for only scheduled reports
     * */
    public boolean isScheduledExport(){
        if(this.exportId == null){
            return false;
        }
        return true;
    }

    public void setTimeZone(TimeZone timeZone){
        this.timeZone = timeZone;
    }

    public TimeZone getTimeZone(){
        return this.timeZone;
    }

    public Long getscheduleID() {
        return this.scheduleID;
    }

    public void setscheduleID(Long scheduleID){
        this.scheduleID = scheduleID;
    }

    public String getreportSuffix(){
        return this.reportSuffix;
    }

    /**
     * Without a schedule id, files go to <store>DirectReports/. With scheduleID 42, they go to
     * <store>ScheduledReports/42/.
     */
    private void setLocation(){
        if(scheduleID == null){
            this.location = this.reportStoreLocation+"DirectReports"+File.separator;
        }else{
            this.location = this.reportStoreLocation+"ScheduledReports"+File.separator+scheduleID+File.separator;
        }
    }

    /**
     * Computed once and cached, so setting scheduleID after the first call no longer changes the
     * location.
     */
    public String getLocation(){
        if(this.location == null){
            setLocation();
        }
        return this.location;
    }

}
