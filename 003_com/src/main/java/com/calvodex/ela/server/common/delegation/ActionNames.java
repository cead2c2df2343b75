/*
 * Declares the action names that roles and delegation checks refer to, one public string constant
 * per action. DelegationUtil.getActionID turns such a name into an id by exact match on
 * ACTION_NAME in ADSActions and returns -1 when nothing matches, so a value must agree with a
 * stored action name to resolve.
 */
package com.calvodex.ela.server.common.delegation;

/**
 * Constant class to name product actions that determine view, used for data-level and prop-level delegation
 */
public class ActionNames {

	/**
	 * Each value repeats its field name, except LICENSE_ACTION further down, so for nearly all
	 * entries the field and the stored name read alike.
	 */
	public static final String VIEW_GENERATED_ALERTS = "VIEW_GENERATED_ALERTS";

	public static final String MANAGE_ALERT_PROFILES = "MANAGE_ALERT_PROFILES";

	public static final String CONFIGURE_TICKETING_TOOLS = "CONFIGURE_TICKETING_TOOLS";

	public static final String MANAGE_INCIDENT_WORKFLOW = "MANAGE_INCIDENT_WORKFLOW";

	/**
	 * VIEW_ALL_INCIDENTS and VIEW_MY_INCIDENTS are separate strings and resolve to separate
	 * ADSActions rows when both exist.
	 */
	public static final String VIEW_ALL_INCIDENTS = "VIEW_ALL_INCIDENTS";

	public static final String VIEW_MY_INCIDENTS = "VIEW_MY_INCIDENTS";

	public static final String MANAGE_INCIDENTS = "MANAGE_INCIDENTS";

	public static final String MANAGE_INCIDENT_RULES = "MANAGE_INCIDENT_RULES";

	public static final String VIEW_CORRELATION_REPORTS = "VIEW_CORRELATION_REPORTS";

	public static final String CREATE_MANAGE_CORRELATION_RULES = "CREATE_MANAGE_CORRELATION_RULES";

	public static final String VIEW_ACTIVITY_MONITORING_REPORTS = "VIEW_ACTIVITY_MONITORING_REPORTS";

	public static final String THREAT_FEEDS = "THREAT_FEEDS";

	public static final String TECHNICIANS_AND_ROLES = "TECHNICIANS_AND_ROLES";

	public static final String EXPORT = "EXPORT";

	public static final String VIEW_REPORTS = "VIEW_REPORTS";

	/**
	 * The _FOR_GUEST constants, here and for FIM and the dashboard, are complete names of their
	 * own, so each resolves only to an action stored under that exact name, not to its base
	 * action.
	 */
	public static final String VIEW_REPORTS_FOR_GUEST = "VIEW_REPORTS_FOR_GUEST";

	public static final String VIEW_COMPLIANCE_REPORTS = "VIEW_COMPLIANCE_REPORTS";

	public static final String CONFIG_PRODUCT_SETTINGS = "CONFIG_PRODUCT_SETTINGS";

	public static final String WINDOWS_DEVICES = "WINDOWS_DEVICES";

	public static final String SYSLOG_DEVICES = "SYSLOG_DEVICES";

	public static final String OTHER_DEVICES = "OTHER_DEVICES";

	/**
	 * The value is LICENSE_ACTIONS, plural, while the field is singular; getActionID must be given
	 * the value for the stored action to be found.
	 */
	public static final String LICENSE_ACTION = "LICENSE_ACTIONS";

	public static final String SQL_SERVERS = "SQL_SERVERS";

	public static final String VIEW_ALL_ALERTS = "VIEW_ALL_ALERTS";

	public static final String MANAGE_LOG_IMPORTS = "MANAGE_LOG_IMPORTS";

	public static final String IIS_SERVERS = "IIS_SERVERS";

	public static final String MYSQL_SERVERS = "MYSQL_SERVERS";

	public static final String OTHER_APPS = "OTHER_APPS";

	public static final String LISTENER_PORTS = "LISTENER_PORTS";

	public static final String FIM_CONFIG = "FIM_CONFIG";

	public static final String FIM_CONFIG_FOR_GUEST = "FIM_CONFIG_FOR_GUEST";

	public static final String FIM_TEMPLATES = "FIM_TEMPLATES";

	public static final String FIM_TEMPLATES_FOR_GUEST = "FIM_TEMPLATES_FOR_GUEST";

	public static final String DOMAINS_AND_WORKGROUPS = "DOMAINS_AND_WORKGROUPS";

	public static final String DASHBOARD = "DASHBOARD";

	/**
	 * VIEW_DASHBOARD and DASHBOARD are distinct names, so one resolving to an id says nothing
	 * about the other.
	 */
	public static final String VIEW_DASHBOARD = "VIEW_DASHBOARD";

	public static final String VIEW_DASHBOARD_FOR_GUEST = "VIEW_DASHBOARD_FOR_GUEST";

	public static final String TAGS = "TAGS";

	public static final String SECURITY_APPS = "SECURITY_APPS";

	public static final String CONFIG_ARCHIVE_SETTINGS = "CONFIG_ARCHIVE_SETTINGS";

	public static final String LOG_RECEIVER = "LOG_RECEIVER";

	public static final String PRODUCT_SETTINGS_FULL_ACCESS = "PRODUCT_SETTINGS_FULL_ACCESS";

	public static final String MANAGE_REPORT_FORMAT = "MANAGE_REPORT_FORMAT";

	public static final String CREATE_COMPLIANCE_REPORT = "CREATE_COMPLIANCE_REPORT";

	public static final String SCHEDULE_COMPLIANCE_REPORTS = "SCHEDULE_COMPLIANCE_REPORTS";

	public static final String SERVER_DIAGNOSTICS = "SERVER_DIAGNOSTICS";
}
