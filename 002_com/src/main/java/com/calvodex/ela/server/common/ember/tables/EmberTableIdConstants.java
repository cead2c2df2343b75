/*
 * Defines integer table ids as public static final int constants, grouped by feature area
 * (devices, groups, technicians, alerts, correlation, reports, IIS, SQL Server, agents, threat
 * management and more). The class has no methods or state. Because each value is a compile-time
 * constant, Java copies it into every class that uses it, so changing a number means recompiling
 * those callers. Values fall in loose numeric bands per feature, but the bands overlap and are not
 * assigned in order.
 */
package com.calvodex.ela.server.common.ember.tables;

/**
 * Only its static fields are used; an instance would carry nothing.
 */
public class EmberTableIdConstants {
	
	public static final int DEVICE_WINDOWS_MANAGEMENT=1;
	public static final int DEVICE_OTHERS_MANAGEMENT=2;
	public static final int DEVICE_WINDOWS_DOMAIN_DISCOVERY = 3;
	public static final int DEVICE_ALL_DASHBOARD = 4;
	public static final int DEVICE_WINDOWS_WORKGROUP_DISCOVERY = 5;
	
	public static final int GROUP_MANAGEMENT_DETAILS = 6;
	public static final int GROUP_ALL_DEVICE_LIST = 7;
	public static final int GROUP_ADDED_DEVICE_LIST = 8;
	
	public static final int TECHNICIAN_ALL_GROUP_LIST = 9;	
	/**
	 * Ids 1 through 11 are all taken across the device, group, technician and settings entries, so
	 * a new id in this band must start at 12.
	 */
	public static final int TECHNICIAN_ALL_GROUP_LIST_AS = 11;
	
	public static final int SETTINGS_SYSLOG_LISTENER_PORTS = 10;
	
	/**
	 * The alert ids run 35 to 39 with no gaps.
	 */
	public static final int ALERTS=35; 
	public static final int ASSIGNRULES = 36;
	public static final int ALERTREPORTDETAILS = 37;
	public static final int MANAGEALERT = 38;
	public static final int IM_WORKFLOW_HISTORY = 39;
	
	/**
	 * The correlation ids 201, 202, 208 and 209 are interleaved with the activity-history ids 204
	 * to 207.
	 */
	public static final int CORRELATION_DETAILS = 201;
	public static final int CORRELATION_MANAGEMENT = 202;
	public static final int ACTIVITY_MANAGEMENT = 208;
	public static final int CORRELATION_ACTION_MANAGEMENT = 209;
	
	public static final int WINDOWS_ACTIVITY_HISTORY = 204;		
	public static final int WINDOWS_USER_BASED_ACTIVITY_HISTORY = 205;
	public static final int WINDOWS_DEVICE_BASED_ACTIVITY_HISTORY = 206;
	public static final int CUSTOM_ACTIVITY_HISTORY = 207;
		
	/**
	 * The ids 101 to 109 are consecutive, so the next free value here is 110.
	 */
	public static final int DEFAULT_TECHNICIAN_TABLE = 101;
	public static final int DOMAIN_USER_DISCOVERY_TABLE = 102;
	public static final int TECHNICIAN_LOGIN_ACTIVITY_TABLE = 103;
	public static final int DOMAIN_GROUPS_DISCOVERY_TABLE = 104;
	public static final int DOMAIN_OU_DISCOVERY_TABLE = 105;
	public static final int AD_USER_SCHEDULES_TABLE = 106;
	public static final int AD_USER_SCHEDULE_HISTORY_TABLE = 107;
	public static final int IMPORTED_TECHNICIANS_TABLE = 108;
	public static final int TECHNICIAN_USER_AUDIT = 109;
	
	public static final int DOMAIN_DETAILS_TABLE = 501;	
	public static final int WORKGROUP_DETAILS_TABLE = 502;	
	
	public static final int IMPORTLOG_LOCAL = 26;
	public static final int IMPORTLOG_REMOTE = 21;		
	public static final int DASHBOARD_DETAILED_LOGS = 50;

	public static final int DEFAULT_IIS_TABLE = 706;	
	public static final int IIS_DISCOVERED_SITES = 702;
	public static final int IIS_CONFIGURED_SITES = 707;
	public static final int IIS_SCAN_HISTORY = 708;
	public static final int IIS_DEVICE_WINDOWS_DOMAIN_DISCOVERY = 703;
	public static final int IIS_DEVICE_WINDOWS_WORKGROUP_DISCOVERY = 705;
	public static final int OTHER_APPLICATIONS_TABLE = 710;
	/**
	 * 7100 sits outside the IIS 700 band and also outside the 7001 to 7008 report band.
	 */
	public static final int OTHER_APPLICATIONS_DASHBOARD_TABLE = 7100;

	public static final int CORR_SCHEDULED_REPORTS = 550;
	public static final int TABLE_SCHEDULED_REPORTS_HISTORY = 551;
	
	/**
	 * 701 belongs to the 700 band used by the IIS ids above.
	 */
	public static final int EVT_FILE_DISCOVERY = 701;
	public static final int SCHEDULED_REPORTS_TABLE=7001;
	public static final int REPORT_SCHEDULE_LIST_TABLE=7002;
	public static final int REPORTS_MANAGEMENT_FORMATS_LIST=7003;
	public static final int REPORTS_MANAGEMENT_REPORT_GROUPS_LIST=7004;
	public static final int REPORTS_MANAGEMENT_CUSTOM_REPORTS=7006;
	public static final int REPORTS_VIEWS_MANAGEMENT=7007;
	public static final int REPORTS_DETAILS_TABLE=7008;
	
	/**
	 * The LC_ host filter ids continue this pair as 1003 and 1004 further down.
	 */
	public static final int HOST_FILTER_GROUP = 1001;
	public static final int HOST_FILTER_DEVICE = 1002;
	
	public static final int COMPLIANCE_SCHEDULE = 801;
	
	public static final int SQL_SERVER_DETAILS = 460;
	public static final int SQL_SERVER_DATABASES = 461;
	public static final int SQL_SERVER_INSTANCES = 462;
	public static final int SQL_SERVER_COLUMNS = 463;
	
	/**
	 * This has the same value, 710, as OTHER_APPLICATIONS_TABLE, so a Java switch cannot have
	 * separate case labels for the two constants.
	 */
	public static final int OTHER_APPLICATION_SERVERS = 710;
	public static final int ME_APPLICATIONS=720;
	
	public static final int ARCHIVED_LOGS = 800;
	
	public static final int THREAT_MANAGEMENT_SERVERS = 901;
	public static final int THREAT_MANAGEMENT_ACTIVITIES = 902;
	public static final int THREAT_MANAGEMENT_FEEDS = 903;
	public static final int WHITELISTED_SOURCES = 905;
	
	public static final int AGENT_MANAGEMENT = 570;
	public static final int AGENT_REG_REQUEST = 571;
	public static final int AGENT_INSTALL_DEVICES = 572;
	public static final int AGENT_ADD_ASSOCIATE_DEVICES = 573;
	public static final int AGENT_ASSOCIATED_DEVICES = 574;
	public static final int AGENT_INSTALL_DEVICES_WORKGROUP = 575;
	public static final int LC_HOST_FILTER_GROUP = 1003;
	public static final int LC_HOST_FILTER_DEVICE = 1004;
	
	/**
	 * 904 fills the gap between the threat-management ids 903 and 905.
	 */
	public static final int SNMP_TRAP_CONFIGURATION = 904;
	
	public static final int TAG_DETAILS = 1108;
	
	public static final int MYSQL_SERVERS = 1600;
	public static final int MYSQL_DISCOVERED_SERVERS = 1601;
}
