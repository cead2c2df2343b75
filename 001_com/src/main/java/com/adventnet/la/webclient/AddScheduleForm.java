package com.adventnet.la.webclient;

import org.apache.struts.action.ActionForm;

/**
 * The schedule form of a report: its task name, how often it runs (taskType: Once, Hourly, Daily,
 * Weekly, Monthly), when (scheduleTime: "yyyy-MM-dd HH:mm" for Once, "HH:mm" otherwise; dayOfWeek
 * 1-7 from Sunday for Weekly, dateOfMonth for Monthly), the period each run reports on
 * (reportCriteria) and where it is mailed.
 */
public class AddScheduleForm extends ActionForm {

	private static final long serialVersionUID = 1L;

	private String taskName;
	private String taskType;
	private String scheduleTime;
	private String dayOfWeek;
	private String dateOfMonth;
	private String reportCriteria;
	private String mail;
	private String mailSubject;

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getScheduleTime() {
		return scheduleTime;
	}

	public void setScheduleTime(String scheduleTime) {
		this.scheduleTime = scheduleTime;
	}

	public String getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(String dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public String getDateOfMonth() {
		return dateOfMonth;
	}

	public void setDateOfMonth(String dateOfMonth) {
		this.dateOfMonth = dateOfMonth;
	}

	public String getReportCriteria() {
		return reportCriteria;
	}

	public void setReportCriteria(String reportCriteria) {
		this.reportCriteria = reportCriteria;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getMailSubject() {
		return mailSubject;
	}

	public void setMailSubject(String mailSubject) {
		this.mailSubject = mailSubject;
	}
}
