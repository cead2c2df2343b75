package com.calvodex.ela.server.technician.audit.notification;

/**
 * What a notifier tells about one audited action: who did what on which resource, when, and
 * where the notification goes (mail address, subject, SMS text, parameters).
 */
public class UserAuditNotificationProperties {

	private String time = null;
	private String technicianName = null;
	private String resourceName = null;
	private Long moduleVsActionId = null;
	private String roleName = null;
	private String moduleName = null;
	private String actionName = null;
	private String emailId = null;
	private String subject = null;
	private String sms = null;
	private String params = null;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTechnicianName() {
		return technicianName;
	}

	public void setTechnicianName(String technicianName) {
		this.technicianName = technicianName;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public Long getModuleVsActionId() {
		return moduleVsActionId;
	}

	public void setModuleVsActionId(Long moduleVsActionId) {
		this.moduleVsActionId = moduleVsActionId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
