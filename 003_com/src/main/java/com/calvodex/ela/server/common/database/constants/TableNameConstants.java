/*
 * Holds database table names as public static final String constants, grouped under comment
 * headers by feature area, plus a nested class with a few strings that are not table names. There
 * are no methods and no mutable state, so there is no call order to follow. Every field is a
 * compile-time constant, so the compiler copies its value into each class that reads it, and a
 * changed value reaches those classes only after they are recompiled. Many values appear under two
 * or three constant names, and those names all refer to the same table. Editing one of those
 * constants leaves its twins unchanged.
 */
package com.calvodex.ela.server.common.database.constants;

/**
 * The class is final, so it cannot be subclassed, and every field is static, so callers read the
 * names through the class itself rather than through an instance.
 */
public final class TableNameConstants {

    //Common
    public static final String COMMON_CREDENTIAL_INFO_TABLE = "ELACredentials";
    
    /**
     * <table-name>ELAAWSCredentials</table-name>
     */
    public static final String AWS_CREDENTIAL = "ELAAWSCredentials";
    
     /**
     * <table-name>ArchiveTableDetails</table-name>
     */
    public static final String COMMON_ARCHIVED_TABLESINFO = "ArchiveTableDetails";

    /**
     * <table-name>ELASecretKeyDetails</table-name>
     */
    public static final String COMMON_SECRETKEYINFO_TABLE = "ELASecretKeyDetails";

    /**
     * <table-name>ELANetworkNodeInfo</table-name>
     */
    public static final String COMMON_NODE_INFO_TABLE = "ELANetworkNodeInfo";
    
    /**
     * <table-name>ELANodeIPConfigurations</table-name>
     */
    public static final String NODE_IP_CONFIGURATION = "ELANodeIPConfigurations";
    
    /**
     * <table-name>ELANodeIPHistory</table-name>
     */
    public static final String NODE_IP_HISTORY = "ELANodeIPHistory";
    
    /**
     * Unlike the constants on either side, this one has no table-name tag above it. The value is
     * the exact string shown.
     */
    public static final String ADS_AGENT_CONFIGURATION = "ADSAgentConfiguration";
    
    /**
     * <table-name>AgentSecretKeyDetails</table-name>
     */
    public static final String AGENT_SECRET_KEY_DETAILS = "AgentSecretKeyDetails";

    
    //Log Collector
    public static final String COLLECTOR_TYPE_TABLE = "ELALogCollectorType";
    /**
     * In this log collector group, each value except AuditPolicy ones starts with ELALogCollector
     * or ELALogFormat. This makes grepping for either prefix a quick way to find every related
     * constant.
     */
    public static final String COLLECTOR_DETAILS_TABLE = "ELALogCollectors";
    public static final String COLLECTOR_EXTND_DETAILS = "ELALogCollectorExtndInfo";
    public static final String AUDIT_POLICY_RBBS_TO_CATEGORY = "AuditPolicyRBBsToCategory";
    /**
     * This holds the same string as AUDIT_POLICY_GROUPS_TO_RRB in the PCI Status group, so both
     * constants name the same table. Java interns equal literals, so the two constants even share
     * one String object.
     */
    public static final String AUDIT_POLICY_GROUPS_TO_RBB = "AuditPolicyGroupsToRBB";
    public static final String COLLECTOR_ROLE_DETAILS_TABLE = "ELALogCollectorRole";
    public static final String LOG_FORMAT_CATEGORY_TABLE = "ELALogFormatCategory";
    public static final String LOG_FORMAT_DETAILS_TABLE = "ELALogFormatDetails";
    public static final String LOG_FORMAT_JDK_API = "ELACommonJDKAPIInstanceInfo";
    /**
     * This has the same value as LOGCOLLECTOR_CONFIGURATIONS next to SYSTEM_CONFIGURATIONS. A
     * change to one must be made to the other, or the two names will drift onto different tables.
     */
    public static final String LOG_COLLECTOR_CONFIGURATION = "LogCollectorConfiguration";
    
    //LogFormat
     /**
     * Log stores and log configs
     */
    public static final String COMMON_LOGSTORE_TABLE = "ELAConfiguredLogCollection";

    /**
     * The event log store constants write the prefix two ways. ELAEventLogStoreConfig and
     * ELAEvtStoreExtendedFormats use mixed case, while the three ELAEVT values after them use
     * upper case. Any literal copy of these names must match each spelling exactly.
     */
    public static final String EVT_LOGSTORE_TABLE = "ELAEventLogStoreConfig";
    public static final String EVT_EXTENDEDFORMAT_CONFIG_TABLE = "ELAEvtStoreExtendedFormats";
    public static final String EVT_SOURCEFILE_CONFIG_TABLE = "ELAEVTSourceFileConfig";
    public static final String EVT_LOGPROVIDER_CONFIG_TABLE = "ELAEVTLogProviderConfig";
    public static final String EVT_LOGEVENTID_CONFIG_TABLE = "ELAEVTLogEventIDConfig";
    //eventlog metadata tables
    public static final String AGENT_EXTENDED_APPLICATIONS = "AgentExtendedApplication";
    /**
     * Each mapping value follows an XToYMapping pattern. For example,
     * ApplicationToSourceFileMapping joins an application to source files, as the name on its left
     * reads.
     */
    public static final String APPLICATION_SOURCE_FILE_MAPPING = "ApplicationToSourceFileMapping";
    public static final String SOURCE_FILE_PROVIDER_MAPPING = "SourceFileToProviderMapping";
    public static final String SOURCE_FILE_EVENT_ID_MAPPING = "SourceFileToEventIdMapping";

    public static final String SYSLOG_LOGSTORE_TABLE = "ELASysLogStoreConfig";
    /**
     * The value spells JDKAPIstore with a lower-case s, unlike the ELACommonJDKAPIInstanceInfo
     * value in LOG_FORMAT_JDK_API. The constant keeps the string exactly as written.
     */
    public static final String COMMON_JDK_API_LOGSTORE_TABLE = "ELACommonJDKAPIstoreConfig";
    public static final String CUSTOM_LOGSTORE_TABLE = "ELACustomLogStoreConfig"; // No I18N
    

    //Device
    public static final String DEVICE = "Hosts";
    /**
     * Although it sits under the Device header, this value carries the ELAConfigured prefix shared
     * with ELAConfiguredLogCollection in COMMON_LOGSTORE_TABLE.
     */
    public static final String CONFIGURED_FORMATS_TABLE = "ELAConfiguredLogFormats";
    /**
     * Several constants in this group are named DEVICE but hold values spelled with Host. For
     * example, DEVICE is Hosts, DEVICEDETAILS is HostDetails and DEVICEGROUP_MAPPING is
     * HostGroupMapping. A text search for Device among table names will miss them.
     */
    public static final String DEVICEDETAILS = "HostDetails";
    public static final String CONFIG_DEVICE_IBM = "IBMDeviceConfigurations";
    public static final String DEVICEGROUP_MAPPING = "HostGroupMapping";
    public static final String DEVICE_IP_CONFIGURATION = "ELADeviceIPConfigurations";
    /**
     * The two IP tables here repeat the shape of NODE_IP_CONFIGURATION and NODE_IP_HISTORY in the
     * Common group. The only difference is ELADevice in place of ELANode.
     */
    public static final String DEVICE_IP_HISTORY = "ELADeviceIPHistory";
    
    /**
     * Transformation Conversion
     */
    public static final String ELA_TRANSFORM_CONFIGURATIONS = "ElaTransformConfigurations";
    
    
    /**
     * Table name : Schedule
     */
    public static final String SCHEDULE = "Schedule";
    
    /**
     * Table name : Ember
     */
    public static final String ELA_EMBER_TABLE_DETAILS = "ElaEmberTableDetails";
    /**
     * This value and ELA_EMBER_TABLE_DETAILS share the ElaEmber prefix in mixed case, not the
     * upper-case ELA used by most values in this class.
     */
    public static final String ELA_EMBER_COLUMN_CONFIGURATIONS = "ElaEmberColumnConfigurations";

    /**
     * Table Name : LogCollection Alert
     */
    public static final String LOG_COLLECTION_ALERT = "LogCollectionAlert";

    /**
     * The value is HostGroup, the stem of HostGroupMapping in DEVICEGROUP_MAPPING and of
     * HostGroups2ReportConfig just below.
     */
    public static final String DEVICE_GROUP = "HostGroup";

    //SDP Report Config
    public static final String DEVICE_REPORT_CONFIG = "Hosts2ReportConfig";
    /**
     * This constant and DEVICE_REPORT_CONFIG hold the same values as REPORT_CONFIG_TO_HOST_GROUPS
     * and REPORT_CONFIG_TO_HOSTS in the EventLog Report group. Either pair names the same two
     * tables.
     */
    public static final String DEVICE_GROUP_TO_REPORT_CONFIG = "HostGroups2ReportConfig";

    //SysLog
    public static final String APPRESOURCES = "AppResources"; // No I18N
    /**
     * The value is upper case with underscores, unlike the camel-case names around it. The
     * constant holds it exactly as written.
     */
    public static final String SYSLOG_DEVICE = "ZA_SYSLOG_DEVICES"; // No I18N
    public static final String SYSLOGLISTENERPORTS = "SysLogListenerPorts"; // No I18N
    
    

    //AlertProfile
    public static final String SDPCONFIGURATION = "ELA_SDPConfiguration"; // No I18N
    /**
     * The two values after this one start with ELA_ and an underscore, as SDPCONFIGURATION does.
     * LAAlertAudit has no such prefix.
     */
    public static final String LAALERTAUDIT = "LAAlertAudit"; // No I18N
    public static final String ALERTASSIGNEDMAPPING = "ELA_AlertAssignMapping"; // No I18N
    public static final String ALERTCOMMENTS = "ELA_AlertComments";

    //PreDefined Users
    public static final String AAALOGIN = "AaaLogin";
    /**
     * Each Aaa value keeps the Aaa prefix in mixed case. USERS holds a separate plain Users value,
     * not AaaUser.
     */
    public static final String AAAACCOUNT = "AaaAccount";
    public static final String AAAROLE = "AaaRole";
    public static final String AAAUSER = "AaaUser";
    public static final String USERS = "Users";
    public static final String AAAAUTHORIZEDROLE = "AaaAuthorizedRole";
    /**
     * Although it appears under the PreDefined Users header, this value uses the ELA_ prefix style
     * of SDPCONFIGURATION in the AlertProfile group.
     */
    public static final String SERVICENOWCONFIGURATION = "ELA_ServiceNowConfiguration";
    //NewNotification
    public static final String NOTIFICATIONTYPE = "NotificationType";
    /**
     * The Notfn spelling here is shared with NotfnConfiguration, NotfnConfigurationSms and
     * NotfnConfigType elsewhere in this class. Searching for Notfn finds all of them together.
     */
    public static final String NOTIFCONFIGSERVICEDESK = "NotfnConfigurationSDP";
    /**
     * This sits under the NewNotification header, but its value has no Notfn or Notification part.
     */
    public static final String DEVICE_TYPE_DETAILS = "DeviceTypeDetails";

    //GroupedAlert Profile
    public static final String USERBASED_ALERT_FIELDS = "UserBasedAlertFields";
    /**
     * The value is AlertProfileAdditionalOptions, while the constant name shortens it to ADD_OPT.
     */
    public static final String ALERTPROFILE_ADD_OPT = "AlertProfileAdditionalOptions";
    public static final String SPECIAL_ALERTS_VALIDATOR = "SpecialAlertFieldDetails";
    public static final String DEVICE_STATUS = "DeviceStatus";
    /**
     * DEVICE_STATUS and DELETED_DEVICES keep Device in their values, unlike the Host spelling used
     * in the Device group.
     */
    public static final String DELETED_DEVICES = "DeletedDevices";

    
    /**
     * Both domain configuration values are spelled out in full. ADSDomainConfiguration uses the
     * ADS prefix, and the two workgroup values use ELA.
     */
    public static final String ADS_DOMAIN_CONFIGURATION = "ADSDomainConfiguration";
    public static final String ELA_WORKGROUP_CONFIGURATION = "ELAWorkgroupConfiguration";
    public static final String ELA_WORKGROUP_COMPUTER_DETAILS = "ELAWorkgroupComputerDetails";
    

    //Technician
    public static final String DATA_MANAGEMENT_TIMING = "DataManagementTiming";
    /**
     * This constant has two spaces after String. That spacing has no effect on its value.
     */
    public static final String  AS_COLLECTOR_DOMAIN_MAPPING = "ASCollectorDomainMapping";

    public static final String DELE_DYNAMIC_VIEW_GROUP_MAPPING = "ELAViewGroupMapping"; // To store the View and Group Mapping
    public static final String DELE_DYNAMIC_VIEW_DEVICE_MAPPING = "ELAViewDeviceMapping"; // To store the View and Device Mapping
    public static final String DELE_DYNAMIC_VIEW_CONFIGURATION = "ELATechnicianViewConfig"; // To store the View Configurations
    /**
     * This value carries the ADS prefix rather than the ELA prefix of the view tables above. The
     * DELE_ in the constant name does not appear in the value.
     */
    public static final String DELE_STATIC_ROLE_ACTION_TYPES = "ADSActionTypes";
    public static final String DELE_DEPRECATED_USER_RESOURCE_VIEW = "UserResourceView";
    /**
     * These three values mix camel case with underscores, as in ELAAction_SettingsTab_Mapping.
     * Literal copies must keep the underscores where they are.
     */
    public static final String ELA_ACTION_INSTALLATION_MAPPING = "ELAActionInstallationMapping";
    public static final String ELA_ACTION_SETTINGS_TAB_MAPPING = "ELAAction_SettingsTab_Mapping";
    public static final String ELA_ACTION_SETTINGS_GROUP_MAPPING = "ELAAction_SettingsGroup_Mapping";

    /**
     * URV appears here only as written. This value and ASCollectorDomainMapping are the two
     * Collector mapping values in this area.
     */
    public static final String COLLECTOR_TO_URV_MAPPING = "CollectorToURVMapping";

    //AD user login to domain mapping table
    public static final String USER_LOGINTODOMAINMAPPING = "LoginToDomainMapping";
    /**
     * The value EventlogUsersPersonal writes Eventlog with a lower-case l, while
     * TECHNICIAN_USER_AUDIT writes EventLog.
     */
    public static final String USER_PERSONAL_DETAILS = "EventlogUsersPersonal";

    public static final String SCH_OBJECT_DISCOVERY_CONFIG = "ELADiscoveryScheduleConfig"; // To store schedule configuration details
    public static final String SCH_OBJECT_DISCOVERY_HISTORY = "ELADiscoveryScheduleHistory"; // To store schedule history details after schedule execution
    public static final String SCH_DEVICE_IMPORT_HISTORY = "ELADeviceScheduleImportHistory"; // To store schedule history details after schedule execution
    public static final String SCH_USER_IMPORT_HISTORY = "ELAUserScheduleImportHistory"; // To store schedule history details after schedule execution
    public static final String SCH_OBJECT_DISCOVERY_CRITERIA = "ELADiscoveryCriteriaConfig"; // To store criteria details for object discovery

    //EventLog Report
    public static final String REPORT_CONFIG_FILTER = "ReportConfigToFilters";
    /**
     * Across this group, many values are also held by other constants. LAEXPRESSION and
     * FILTER_TO_LAEXPRESSION repeat later as ALERT_LAEXPRESSION, LA_EXPRESSION and
     * FILTER_LA_EXPRESSION.
     */
    public static final String REPORT_BUILDING_BLOCK = "ReportBuildingBlockGroup";
    public static final String REPORT_CONFIG = "ReportConfig";
    public static final String REPORT_RBB_MAPPING = "ReportConfigToRBBGMapping";
    public static final String REPORT_TASK_INPUT = "ReportTaskInput";
    public static final String LAEXPRESSION = "LAExpression";
    public static final String FILTER_TO_LAEXPRESSION = "FilterToLAExpression";
    /**
     * These two values are also held by DEVICE_REPORT_CONFIG and DEVICE_GROUP_TO_REPORT_CONFIG in
     * the SDP Report Config group.
     */
    public static final String REPORT_CONFIG_TO_HOSTS = "Hosts2ReportConfig";
    public static final String REPORT_CONFIG_TO_HOST_GROUPS = "HostGroups2ReportConfig";
    /**
     * TaskDetails is also the value of REPORT_TASKDETAILS in the eventlog reports group, so both
     * constants name the same table.
     */
    public static final String REPORT_TASK_DETAILS = "TaskDetails";
    public static final String REPORT_TASK_SCHEDULE_MAP = "TaskToScheduleMap";
    public static final String REPORT_CONFIG_SELECTEDREPORTS = "ReportConfigToSelectedReports";
    public static final String REPORT_CONFIG_CRITERIA = "ReportConfigToReportCriteria";

    //NewNotification 
    public static final String NOTIFICATION_CONFIG = "NotfnConfiguration";
    /**
     * This constant and NOTIFICATION_CONFIG above hold the same values as ALERT_LACRITERIA and
     * ALERT_NOTIFICATION_EMAIL_CONFIG in the Alert-New group. The two sets of names refer to the
     * same tables.
     */
    public static final String NOTIFICATION_CRITERIA = "LACriteria";
    /**
     * These notification values follow the Host spelling, HostNotification and
     * HostGroupNotification, matching the Device group style.
     */
    public static final String NOTIFICATION_DEVICE = "HostNotification";
    public static final String NOTIFICATION_GROUP = "HostGroupNotification";

    // To store the enabled predefined alerts
    public static final String PREDEFINED_ENABLED_ALERTS_VS_DEVICE_TYPES = "EnabledPredefinedAlertsVsDeviceTypes";

    // Log Forwarder
    public static final String ADSLOGFORWARDER = "ADSLogForwardConfig";
    public static final String LOGFORWARDERDEVICEMAPPING = "LogForwarderDeviceMapping";
    public static final String LOGFORWARDERGROUPMAPPING = "LogForwarderGroupMapping";
    /**
     * These four values follow the Log Forwarder header but carry no forwarder prefix. Filters and
     * Collectors are single plain words.
     */
    public static final String DATAMIGRATIONSTATUS = "DataMigrationStatus";
    public static final String FILTER = "Filters";
    public static final String COLLECTORS = "Collectors";
    public static final String DATA_COLLECTION_STATUS = "DataCollectionStatus";

    // To store the common table names
    public static final String FIELD_DETAILS = "FieldDetails";

    //To Store the Mail Settings 
    public static final String ADS_MAIL_SETTINGS = "ADSMailSettings";

    //To Store the Connection Security Settings 
    public static final String ADS_CONNECTION_SETTINGS = "ADSConnectionSecurity";
    
    //To Store the Personalize Settings 
    public static final String ADS_PERSONALIZE_SETTINGS = "ADSPersonalizeSettings";

    // To Store the Settings Filter
    public static final String SETTINGS_DATA_TAB = "SettingsData_Tab";
    /**
     * Each value in this group starts with SettingsData_ followed by an underscore-separated
     * suffix, such as SettingsData_Group or SettingsData_SubGroupLink.
     */
    public static final String SETTINGS_DATA_GROUP = "SettingsData_Group";
    public static final String SETTINGS_DATA_KEY = "SettingsData_Key";
    public static final String SETTINGS_DATA_SUBGROUP = "SettingsData_SubGroup";
    public static final String SETTINGS_DATA_SUBGROUP_LINK = "SettingsData_SubGroupLink";
    public static final String SETTINGS_DATA_MORE = "SettingsData_More";
    public static final String SETTINGS_DATA_USERROLE = "SettingsData_UserRole";
    public static final String SETTINGS_DATA_USERROLES_MAPPING = "SettingsData_UserTypes_Mapping";
    public static final String SETTINGS_DATA_OSTYPES_MAPPING = "SettingsData_OsTypes_Mapping";
    /**
     * The values for the server and license type mappings end in _Map, not _Mapping as the
     * constant names and the OS types value do.
     */
    public static final String SETTINGS_DATA_SERVERTYPES_MAPPING = "SettingsData_ServerTypes_Map";
    public static final String SETTINGS_DATA_LICENSETYPES_MAPPING = "SettingsData_LicenseTypes_Map";

    // To store the Audit Information
    public static final String TECHNICIAN_USER_AUDIT = "EventLogUserAudit";

    // To Maintain the ADS Role vs Audit Actions
    public static final String ROLE_VS_AUDIT_ACTIONS = "TechnicianRoleVsAuditActions";

    // To Maintain the ADSACTIONS vs Audit MODULE Actions
    public static final String ADSACTION_VS_AUDIT_MODULE_ACTION = "ADSActionVsAuditModuleAction";

    // To Maintain the Audit MODULES and Actions
    public static final String AUDIT_MODULES_VS_ACTIONS = "AuditModulesVsActions";

    // To Maintain the AUDIT ACTIONS
    public static final String AUDIT_ACTIONS = "AuditActions";

    // To Maintain the AUDIT MODULES
    public static final String AUDIT_MODULES = "AuditModules";

    // To Maintain the AUDIT NOTIFIERS
    public static final String AUDIT_NOTIFIERS = "AuditNotifiers";
    /**
     * This value pairs with AuditNotifiers and AuditActions above. It combines the notification
     * and audit action stems into a single name.
     */
    public static final String NOTIFICATION_ENABLED_AUDIT_ACTIONS = "NotificationEnabledAuditActions";

    // To store the threat master details
    public static final String THREAT_SERVERS_TABLE = "ThreatServers";

    // To store the threat activties and matched criteria details
    public static final String THREAT_ACTIVITY_TABLE = "ThreatActivities";

    // To store threat feeds which are to be downloaded
    public static final String THREAT_FEEDS_TABLE = "ThreatFeeds";

    // To store threat analytics servers which are to be listened for incoming feeds
    public static final String THREAT_ANALYTICS_SERVERS_TABLE = "ThreatAnalyticsServers";

    // To store whitelisted source details
    public static final String WHITELISTED_SOURCES_TABLE = "WhiteListedSources";
    
    /**
     * These three values share the OsTypes, ServerTypes and LicenseTypes stems with the
     * SettingsData mapping values above.
     */
    public static final String ELA_OSTYPES = "ELA_OsTypes";
    public static final String ELA_SERVERTYPES = "ELA_ServerTypes";
    public static final String ELA_LICENSETYPES = "ELA_LicenseTypes";
   
    // WebClient
    public static final String URL_MAPPING = "URLMapping";
    
    // NoSqlIndexing
    
    public static final String INDEX_FIELDS = "NoSqlIndexFields";
    /**
     * Every value in the NoSqlIndexing group starts with NoSqlIndex, including the longest one,
     * NoSqlIndexCriteriaFieldsValues.
     */
    public static final String INDEX_COMPARATOR = "NoSqlIndexComparator";
    public static final String INDEX_CRITERIA = "NoSqlIndexCriteria";
    public static final String INDEX_CRITERIA_FIELDS = "NoSqlIndexCriteriaFields";
    public static final String INDEX_DETAILS = "NoSqlIndexDetails";
    public static final String INDEX_CRITERIA_FIELDS_VALUES = "NoSqlIndexCriteriaFieldsValues";
    
    //Correlation
    //correlation config
    public static final String CORRELATION_RULE_CATEGORY = "CorrRuleCategory";
    /**
     * The correlation values use the short Corr prefix in place of Correlation. For example,
     * CORRELATION_RULE_HISTORY holds CorrRuleConfigHistory.
     */
    public static final String CORRELATION_RULE_INFO = "CorrRuleInfo";
    public static final String CORRELATION_RULE_HISTORY = "CorrRuleConfigHistory";
    /**
     * This value follows the same ArchivedTablesInfo pattern as AlertArchivedTablesInfo and
     * ActivityArchivedTablesInfo. The Common group's ArchiveTableDetails uses a different wording.
     */
    public static final String CORRELATION_ARCHIVED_TABLESINFO = "CorrArchivedTablesInfo";
    public static final String CORRELATION_NOTIFICATION_MAPPING = "CorrNotificationMapping";
    /**
     * The constant name spells CODN, but the value spells Condn. Search by the value when looking
     * for this table.
     */
    public static final String CORRELATION_ACTION_CODNFIELDS = "CorrActionCondnFields";
    public static final String CORRELATION_CONDNFIELDS_ASSOCIATEDFIELDS = "CorrAssociatedFieldsInfo";
    
    //action config
    public static final String CORRELATION_ACTION_CATEGORY = "CorrActionCategory";
    /**
     * The action config values mirror the rule config ones: CorrActionCategory, CorrActionInfo and
     * CorrActionConfigHistory match CorrRuleCategory, CorrRuleInfo and CorrRuleConfigHistory.
     */
    public static final String CORRELATION_ACTION_INFO = "CorrActionInfo";
    public static final String CORRELATION_ACTION_HISTORY = "CorrActionConfigHistory";
    public static final String CORRELATION_CONFIGURED_ACTIONS = "CorrConfiguredActions";
    public static final String CORRELATION_ACTION_DYNAMICS = "CorrActionDynamics";
    public static final String CORRELATION_ACTION_GROUPS = "CorrActionGroups";
    
    
    //rule config
    public static final String CORRELATION_CONDITIONS = "CorrActionConditions";
    /**
     * The value ends in Constrain, the same spelling as the constant name.
     */
    public static final String CORRELATION_UNIQUE_CONSTRAIN = "CorrCondnUniqueConstrain";
    public static final String CORRELATION_LINKED_FIELDS = "CorrConditionLinkedFields";
    public static final String CORRELATION_COMPARISONS = "CorrCondnComparisons";
    /**
     * This value starts with a lower-case corr, while every other correlation value starts with
     * Corr. The constant keeps that exact spelling.
     */
    public static final String CORRELATION_RANGE_COMPARISONS = "corrRangeCondnComparisons";
    public static final String CORRELATION_ACTION_SHARED_FIELDS="CorrActionSharedFields";
    public static final String CORRELATION_RULE_SUCCESS_HISTORY="CorrRuleSuccessHistory";
    public static final String CORRELATION_RULE_SUCCESS_DOCID="CorrDocIDDetails";
    public static final String CORRELATION_ACTION_NOTIFICATIONMAP="CorrActionProfileMapping";
    public static final String CORRELATION_TABLE_VIEW_CONFIG="CorrTableViewConfig";
    /**
     * This value has no Corr prefix at all. It uses User_ and an underscore instead.
     */
    public static final String CORRELATION_USER_TO_RULE_EXCLUDE="User_RuleExclude";
    public static final String CORRELATION_ACTION_TO_FIELD = "CorrActionToFieldsMap";
   
    /**
     * This value and METrackerActivityMonitoringReports further down share the METracker prefix,
     * spelled the same way in both.
     */
    public static final String ME_TRACKER_CORRELATION_EXPORT_SCHEDULE_REPORTS="METrackerCorrelationExportScheduleReports";
    
    //Alert-New
    //Notification
    public static final String ALERT_NOTIFICATION_TYPE = "NotificationType";
    /**
     * This constant and ALERT_NOTIFICATION_TYPE above repeat the values of NOTIFICATION_CRITERIA
     * and NOTIFICATIONTYPE. The email config on the next line repeats NOTIFICATION_CONFIG.
     */
    public static final String ALERT_LACRITERIA = "LACriteria";
    public static final String ALERT_NOTIFICATION_EMAIL_CONFIG = "NotfnConfiguration";
    public static final String ALERT_NOTIFICATION_SMS_CONFIG = "NotfnConfigurationSms";
    /**
     * The script config value is ScriptDetails, which has no Notfn part, unlike the SMS and email
     * config values next to it.
     */
    public static final String ALERT_NOTIFICATION_SCRIPT_CONFIG = "ScriptDetails";
    public static final String ALERT_NOTIFICATION_CONFIG_TYPE = "NotfnConfigType";
    public static final String ALERT_NOTIFICATION_USER_TO_NOTIF_TYPE = "UserToNotificationType";

     //LAExpressions table
    public static final String ALERT_LAEXPRESSION="LAExpression"; // No I18N
    /**
     * The value joins LACriteria and Expressions with a 2. ALERT_LAEXPRESSION above is one of
     * three constants holding LAExpression.
     */
    public static final String ALERT_LACRITERIA2EXPRESSION="LACriteria2Expressions"; // No I18N   
    public static final String ALERT_ARCHIVED_TABLESINFO="AlertArchivedTablesInfo";
    public static final String PREDEFINED_ALERT_METRACKER = "METrackerPredefinedAlerts";

    //incident workflow
    public static final String ALERT_INCIDENT_WF_DETAILS = "ELAIncidentWFDetails";
    /**
     * The incident workflow values share the ELAIncidentWF prefix, except ELAAlertVsIncidentWFExec
     * and the ADS-prefixed template value.
     */
    public static final String ALERT_INCIDENT_WF_INPUTS = "ELAIncidentWFInputs";
    public static final String ALERT_TO_IM_WORKFLOW_EXEC = "ELAAlertVsIncidentWFExec";
    public static final String WORKFLOW_TEMPLATES = "ADSIMDataTemplate";

    /**
     * This value maps alert profiles to a class, in the same XToYMapping pattern as
     * FormatToClassName under the format constants.
     */
    public static final String ALERT_PROFILE_TO_CLASS_MAPPING="AlertProfileToClassMapping";

    /**
     * EventLogAlerts uses the same EventLog casing as EventLogReports in the eventlog reports
     * group.
     */
    public static final String EVENTLOG_ALERTS = "EventLogAlerts";

    //Compliance
    public static final String ALERT_COMPLIANCE_REPORTS_MAPPING = "ComplianceRBBsToReportQueryMapping";
    
    //ScheduledReports
    public static final String ELA_SCHEDULES = "ELATableExportSchedules";
    /**
     * This holds the same value as ELA_SCHEDULES on the line above, so the two constants name one
     * table.
     */
    public static final String TABLE_EXPORT_SCHEDULES = "ELATableExportSchedules";
    public static final String TABLE_EXPORT_SCHEDULE_CONFIGURATIONS = "ELAExportScheduleConfigurations";
    public static final String TABLE_SCHEDULE_REPORT_HISTORY = "ELATableExportScheduleHistory";
    /**
     * The correlation and report schedule values differ in prefix: CorrScheduledReports carries
     * Corr, while ScheduledReports has none.
     */
    public static final String CORRELATION_SCHEDULES = "CorrScheduledReports";
    public static final String REPORT_SCHEDULES = "ScheduledReports";
    
    //FIM
    public static final String FIM_AGENTREQUEST = "FIM_AgentRequest";
    /**
     * Each FIM value starts with FIM_ and an underscore, unlike the camel-case prefixes elsewhere
     * in this class.
     */
    public static final String FIM_AGENTEXCLUDE = "FIM_AgentExclude";
    public static final String FIM_TEMPLATES = "FIM_Template";
    /**
     * The constant name says INCLUDE, but the value says Request, matching FIM_AgentRequest above
     * rather than FIM_TemplateExclude below.
     */
    public static final String FIM_TEMPLATE_INCLUDE = "FIM_TemplateRequest";
    public static final String FIM_TEMPLATE_EXCLUDE = "FIM_TemplateExclude";
    public static final String FIM_PLATFORMS = "FIM_Platforms";
    /**
     * The constant name spells MAPING with one P. The value is FIM_AgentTemplateMapping.
     */
    public static final String FIM_TEMPLATE_MAPING = "FIM_AgentTemplateMapping";

    //eventlog reports
    public static final String EVENTLOG_REPORTS = "EventLogReports";
    public static final String EVENTLOG_REPORTGROUPS = "EventLogReportGroups";
    /**
     * TaskDetails is also the value of REPORT_TASK_DETAILS in the EventLog Report group.
     */
    public static final String REPORT_TASKDETAILS = "TaskDetails";
    public static final String USERGROUP = "UserGroup";
    public static final String REPORTS_FORMAT_TO_DEFAULT_REPORT_MAPPING = "ReportsFormat2DefaultReportMapping";
    public static final String REPORT_MODULES = "ReportsModules";
    public static final String REPORT_FORMATS = "ReportsFormats";
    public static final String EVENTLOG_REPORT_TO_HOSTGROUP = "EventLogReports2HostGroup";
    public static final String EVENTLOG_REPORT_TO_HOST = "EventLogReports2Hosts";
    /**
     * ReportsViews is also held by REPORTS_VIEWS further down. The ReportsViews constants after
     * this one add Data, Rows or Column to the same stem.
     */
    public static final String REPORT_VIEWS = "ReportsViews";
    public static final String REPORT_VIEWS_DATA = "ReportsViewsData";
    public static final String REPORT_VIEWS_DATA_REP = "ReportsViewsDataRep";
    public static final String REPORT_VIEWS_ROWS = "ReportsViewsRows";
    public static final String REPORT_VIEWS_COLUMN = "ReportsViewsColumn";
    public static final String REPORT_VIEWS_COLUMN_VALUES = "ReportsViewsColumnValues";
    public static final String MULTIREPORT_VIEW_MAPPING = "MultiReportViewMapping";
    public static final String QUICKLINK_MAPPING = "QuickLinkMapping";
    public static final String DASHBOARD_REPORTS = "DashboardReports";
    /**
     * DashboardReportGroups is also the value of DASHBOARD_REPORT_GROUP in the alert report query
     * migration group.
     */
    public static final String DASHBOARD_REPORTS_GROUPS = "DashboardReportGroups";
    public static final String DASHBOARD_REPORTS_VIEWS_MAPPING = "DashboardReportsViewMapping";
    public static final String ELA_REPORT_FAVOURITES = "ELAReportsFavourites";
    public static final String ELA_REPORT_DEFAULTS = "ELAReportsDefaults";
    public static final String REPORT_EXPORTSCHEDULE2HOSTGROUP = "ExportSchedule2HostGroup";
    public static final String REPORT_EXPORTSCHEDULE2HOSTS = "ExportSchedule2Hosts";
    /**
     * ExportSchedule2Reports is also held by REPORTS_SCHEDULE_TO_REPORTS. The two ExportSchedule2
     * constants above it use the same 2 joiner.
     */
    public static final String REPORT_EXPORTSCHEDULE2REPORTS = "ExportSchedule2Reports";
    public static final String USER_EVENTLOG_REPORTGROUPS  = "UserEventLogReportGroups";
    public static final String USER_EVENTLOG_REPORTS = "UserEventLogReports";
    /**
     * The value spells out ToDeviceTypeMapping, while the constant name shortens it to
     * DEVICE_MAPPING.
     */
    public static final String REPORT_FORMATS_DEVICE_MAPPING = "ReportsFormatsToDeviceTypeMapping";

    //Gettogether
    public static final String REMOTEHOSTS="RemoteHost";

    /**
     * The SMS settings value uses SmsServerSettings in mixed case, while SMS_PROVIDERS holds
     * ADSSMSProvider in upper case.
     */
    public static final String NOTIFICATION_SMS_SETTINGS = "SmsServerSettings";
    public static final String SMS_PROVIDERS = "ADSSMSProvider";
    
    //FlowRate Info

    public static final String ELA_LOGFLOWRATE = "ELALogFlowRateDetails";
    /**
     * The constant name says EVT, but the value spells ELAWindowsEvtFilesInfo, putting Windows
     * before Evt.
     */
    public static final String EVTDISCOVEREDFILESINFO = "ELAWindowsEvtFilesInfo";

    //Archive    
    public static final String SYS_ARCHIVED_FILES="SysArchivedFiles"; //NO I18N
    /**
     * Most archive values are plain names without an ELA prefix. The centralized and extended
     * configuration values build on the ArchiveConfigurations stem.
     */
    public static final String ARCHIVE_FLAT_FILES="ArchiveFlatFiles"; //NO I18N
    public static final String ARCHIVE_LOADER="ArchiveLoader"; //NO I18N
    public static final String ARCHIVE_CONFIGURATIONS="ArchiveConfigurations";
    public static final String CENTRALIZED_ARCHIVE_CONFIGURATIONS="CentralizedArchiveConfigurations";
    public static final String CENTRALIZED_ARCHIVE_SSH_CONFIGURATIONS="CentralizedArchiveSSHConfigurations";
    public static final String EXTENDED_ARCHIVE_CONFIGURATIONS="ExtendedArchiveConfigurations";
    public static final String ARCHIVE_FORMAT="ArchiveFormats"; //NO I18N
    public static final String ARCHIVE_FORMAT_MAPPING="ArchiveFormatsMapping"; //NO I18N
    public static final String ARCHIVE_FILES_REPOSITORY="ArchiveFilesRepository"; //NO I18N

    /**
     * Task_Input uses an underscore and differs from ReportTaskInput in REPORT_TASK_INPUT, so the
     * two constants name different tables.
     */
    public static final String TASK_INPUT = "Task_Input"; // No I18N
    public static final String CALENDAR = "Calendar"; // No I18N
    public static final String PERIODIC = "Periodic"; // No I18N
    /**
     * This constant and REPORTS_SCHEDULE_TO_REPORTS two lines down repeat the values of
     * REPORT_VIEWS and REPORT_EXPORTSCHEDULE2REPORTS.
     */
    public static final String REPORTS_VIEWS = "ReportsViews";// No I18N
    public static final String REPORTS_USER_TO_GROUPS = "UsertoPreGroups";// No I18N
    public static final String REPORTS_SCHEDULE_TO_REPORTS = "ExportSchedule2Reports";// No I18N
    /**
     * The constant name and value share no wording. The value is ImpGroupstoReport, with a
     * lower-case t in to.
     */
    public static final String OLD_FAVIORITE_REPORT = "ImpGroupstoReport"; // No I18N

    /**
     * Table for Search Page
     */
    public static final String SEARCH_LOGTYPE = "Search_LogTypes"; // No I18N

    public static final String ADD_ON_HOSTGROUP = "AddOnHostGroup"; // No I18N
    /**
     * FormatDetails is also held by FORMAT_DETAILS under the LOGFORMAT AGAIN header, so both
     * constants name the same table.
     */
    public static final String FORMATDETAILS = "FormatDetails"; // No I18N
    public static final String SYSLOG_ADDONS = "SyslogAddons"; // No I18N

    //PCI Status
    public static final String SECURITY_DETAILS = "SecurityDetails"; // No I18N
    /**
     * AuditPolicyNamesToGroup appears twice below, under AUDIT_POLICY_NAMES_TO_GROUP and
     * AUDITPOLICYNAMESTOGROUP. SecurityDetails, above this line, is repeated as SECURITYDETAILS.
     */
    public static final String AUDITPOLICY = "AuditPolicyNames"; // No I18N
    public static final String AUDITPOLICYGROUP = "AuditPolicyGroups"; // No I18N
    public static final String AUDITPOLICYRBB = "AuditPolicyRBBs"; // No I18N
    public static final String AUDITPOLICYCATEGORY = "AuditPolicyCategory"; // No I18N
    public static final String AUDIT_POLICY_NAMES_TO_GROUP = "AuditPolicyNamesToGroup"; // No I18N
    /**
     * The constant name ends in RRB, but the value ends in RBB. It is the same string as
     * AUDIT_POLICY_GROUPS_TO_RBB in the Log Collector group.
     */
    public static final String AUDIT_POLICY_GROUPS_TO_RRB = "AuditPolicyGroupsToRBB"; // No I18N
    public static final String AUDITPOLICYNAMESTOGROUP = "AuditPolicyNamesToGroup"; // No I18N

    //Compliance Report Migration
    public static final String AUDITPOLICYGROUP_TO_COMPLIANCEREPORTGROUP = "MigratePolicyGroupVsReportGroup";
    
    //LOG Type Mapping
    public static final String LOGTYPEMAPPING = "LogTypeMapping"; // No I18N
    
    //ALERT REPORT QUERY MIGRATION
    public static final String SECURITYDETAILS="SecurityDetails"; // NO I18N
    /**
     * This constant and SECURITYDETAILS above repeat VUL_APP_DETAILS and SECURITY_DETAILS. The two
     * expression constants after it repeat the values in the EventLog Report group.
     */
    public static final String VULNAPPDETAILS="VulnAppDetails"; // NO I18N
    public static final String LA_EXPRESSION="LAExpression"; // NO I18N
    public static final String FILTER_LA_EXPRESSION="FilterToLAExpression"; // NO I18N
    public static final String DASHBOARD_REPORT_GROUP="DashboardReportGroups"; // NO I18N
    /**
     * ReportFields is held by one constant only. REPORT_TO_FIELD_MAPPING, under ReportFormat
     * Details, is a separate table.
     */
    public static final String REPORT_FIELDS="ReportFields";//NO I18N
    /*Add-On*/
    public static final String IMPORTEDAPPLOGS="ImportedAppLogs";//NO I18N
    //LOGFORMAT AGAIN
    public static final String FORMAT_DETAILS="FormatDetails";//NO I18N
    /**
     * FormatToClassName keeps the XToY naming used by FormatToReportMapping and
     * AlertProfileToClassMapping.
     */
    public static final String FORMAT_TO_CLASSNAME="FormatToClassName";//NO I18N
    
    
    /**
     * Table used to store system configurations.
     */
    public static final String SYSTEM_CONFIGURATIONS = "SystemConfigurations"; // No I18N
    public static final String PRODUCT_CONFIGURATIONS = "ProductConfigurations"; // No I18N
    /**
     * This repeats LOG_COLLECTOR_CONFIGURATION from the Log Collector group. It is spelled
     * LogCollectorConfiguration, without a trailing s.
     */
    public static final String LOGCOLLECTOR_CONFIGURATIONS = "LogCollectorConfiguration"; // No I18N

    /**
     * All SQL Server values start with SQLServer. The constant names drop the camel case, as
     * SQLSERVERDETAILS does for SQLServerDetails.
     */
    public static final String SQLSERVERDETAILS ="SQLServerDetails"; // No I18N
    public static final String SQLSERVERDATABASES ="SQLServerDatabases"; // No I18N
    public static final String SQLSERVERTABLES ="SQLServerTables"; // No I18N
    public static final String SQLSERVERCOLUMNS ="SQLServerColumns"; // No I18N

    /**
     * The value adds Discovered before Instances, which the constant name leaves out.
     */
    public static final String SQLSERVERINSTANCES ="SQLServerDiscoveredInstances"; // No I18N

    public static final String SQLSERVERPREDEFINEDEVENTIDS = "SQLServerPredefinedEventids"; // No I18N

    public static final String SQLSERVEREVENTIDLIST = "SQLServerEventidsList"; // No I18N
    public static final String SQLSERVERQUERIES = "SQLServerQueries"; // No I18N
    public static final String SQLSERVERAUDITINGDETAILS ="SQLServerAuditingDetails"; // No I18N
    public static final String SQLSERVERREPORTSDETAILS ="SQLServerReportsDetails"; // No I18N
    public static final String SQLSERVERDATABASEREPORTSDETAILS ="SQLServerDatabaseReportsDetails"; // No I18N
    public static final String SQLSERVERQUERIESCOLUMNS = "SQLServerQueriesColumns"; // No I18N
    
    /*
     * Import Table Names
     */
    public static final String IMPORT_LOG_CONFIGURATIONS = "ELAImportLogConfigurations"; // No I18N
    /**
     * Most import values start with ELAImport in upper case. IMPORT_REMOTE_DEVICE_CONFIGURATIONS
     * starts with ElaImport instead, and the constant keeps that spelling.
     */
    public static final String IMPORT_SOURCE_CONFIGURATIONS = "ELAImportSourceConfigurations"; // No I18N
    /**
     * The constant name spells PROTCOL, but the value spells ELAImportProtocolMapping in full.
     */
    public static final String IMPORT_PROTCOL_MAPPING = "ELAImportProtocolMapping"; // No I18N
    public static final String IMPORT_PROTOCOLS = "ELAImportProtocols"; // No I18N
    public static final String IMPORT_REMOTE_DEVICE_CONFIGURATIONS = "ElaImportRemoteDeviceConfiguration";
    public static final String IMPORT_FILTER = "ELAImportFilter"; // No I18N
    public static final String IMPORT_FILTER_DETAILS = "ELAImportFilterDetails"; // No I18N
    public static final String IMPORT_TIME_FILTER = "ELAImportTimeFilter"; // No I18N
    public static final String IMPORT_FIELD_FILTER = "ELAImportFieldFilter"; // No I18N
    public static final String IMPORT_LOG_AUDIT = "ELAImportLogAudit"; // No I18N
    public static final String IMPORT_HEADER_IDENTITY_RULES = "ELAImportHeaderIdentityRules"; // No I18N
    public static final String IMPORT_SUB_IDENTITY_RULES = "ELAImportSubIdentityRules"; // No I18N
    public static final String ELAIMPORT_FILE_TYPE_FILTER= "ELAImportFileTypeFilter"; // No I18N
    public static final String ELA_DYNAMIC_PATTERNS = "ELADynamicPatterns"; // No I18N
    /**
     * The constant says DYNAMIC_PATTERN_RESOLVERS, but the value is ELAFileNamePatternResolver,
     * singular and with FileName in place of Dynamic.
     */
    public static final String ELA_DYNAMIC_PATTERN_RESOLVERS = "ELAFileNamePatternResolver"; // No I18N
    public static final String ELA_IMPORT_CREDENTIAL_MAPPING = "ELAImportCredentialsMapping"; // No I18N
    public static final String ELA_IMPORT_AWS_EXTENDED_INFO = "ELAImportAWSExtendedInfo"; // No I18N
    public static final String ELA_IMPORT_REMOTE_EXTENDED_INFO = "ELAImportRemoteExtendedInfo"; // No I18N
    /**
     * The value ends in an underscore before ApplyWhen, like the Parser_ApplyWhen value in the MSP
     * formats group.
     */
    public static final String ELAIMPORT_REPORT_APPLY_WHEN = "ELAImportReport_ApplyWhen"; // No I18N
    
    /**
     * ReportFormat Details
     */ 
    
    public static final String FORMAT_TO_REPORT_MAPPING="FormatToReportMapping"; //NO I18N
    public static final String REPORT_TO_FIELD_MAPPING = "ReportToFieldMapping"; //NO I18N
    /**
     * This repeats LOGTYPEMAPPING, so both constants name one table under different headers.
     */
    public static final String WINDOWS_LOG_TYPE_MAPPING ="LogTypeMapping"; // NO I18N
    public static final String FORMAT_FIELDS = "FormatFields"; //NO I18N
    /**
     * IIS Upgrade Tables
     */
    public static final String IIS_DISCOVERY_STATUS="IISDiscoveryStatus"; //No I18N
    /**
     * The IIS values do not follow one prefix: some start with IIS, one starts with ELADiscovered,
     * and two, WebServerConfiguration and DynamicFilePattern, carry neither.
     */
    public static final String IIS_DISCOVERED_SERVERS = "ELADiscoveredIISServers"; //No I18N
    public static final String IIS_DISCOVERED_SITES = "IISDiscoveredSites"; //No I18N
    public static final String IIS_DISCOVERED_FILES = "IISDiscoveredFilesInfo"; //No I18N
    public static final String WEB_SERVER_CONFIGURATION = "WebServerConfiguration"; //No I18N
    public static final String IIS_APPLICATION_INFO = "IISApplicationInfo"; //No I18N
    public static final String IIS_CONFIGURED_SITES= "IISConfiguredSites";//No I18N
    public static final String IIS_CONFIGURED_FILES= "IISLogFIleInfo";//No I18N
    public static final String DYNAMIC_FILE_PATTERN = "DynamicFilePattern";//No I18N
    public static final String IIS_LOG_AUDIT = "IISLogAuditDetails";
    /**
     * The constant name says FORMATS, but the value is IISLogFileDetails.
     */
    public static final String IIS_FORMATS = "IISLogFileDetails";
    /**
     * Report Re-directions
     */

    public static final String REPORT_REDIRECTION = "FormatDescriptonToReportURLMapping";//No I18N
    /**
     * The first value spells Descripton, and the constant holds that spelling as written.
     */
    public static final String PRODUCTNAME_TO_APP_TYPE = "ProductNameToAppTypeMapping";//No I18N
    
    /**
     * MSP formats
     */
    public static final String LOG_FORMATS="Parser_LogFormats";
    /**
     * Each MSP format value starts with Parser_ and an underscore. LOG_FORMATS and ATTRIBUTES have
     * short constant names but still carry that prefix in their values.
     */
    public static final String PARSER_RULES="Parser_Rules";
    public static final String PARSER_TYPE="Parser_RuleType";
    public static final String PARSER_LOCALE="Parser_Locale";
    public static final String PARSER_LOCALE_FORMAT_MAP="Parser_Locale2FormatMapping";
    public static final String PARSER_ATTRIBUTES_LOOKUP="Parser_Attributes_Lookup";
    public static final String PARSER_LOOKUP_GROUP="Parser_Lookup_Group";
    public static final String PARSER_LOOKUP="Parser_Lookup";
    public static final String ATTRIBUTES="Parser_Attributes";
    public static final String ATTRIBUTES_TRANSFORM="Parser_Attributes_Transform";
    public static final String PARSER_APPLY_WHEN="Parser_ApplyWhen";
    
    /**
     * CV Migration to Cloud
     */
    public static final String ADDON_HOSTS="AddOnHosts";
    /**
     * Both AddOn values use the AddOnHost stem, which also appears in the AddOnHostGroup value of
     * ADD_ON_HOSTGROUP.
     */
    public static final String ADDON_HOSTDETAILS="AddOnHostDetails";
    
    /**
     * This repeats DATA_MANAGEMENT_TIMING, and the next line repeats VULNAPPDETAILS. The next line
     * is indented with a tab, which does not affect its value.
     */
    public static final String ELA_DATA_MANAGEMENT_TIMING = "DataManagementTiming"; // No I18N
	public static final String VUL_APP_DETAILS = "VulnAppDetails";

    /*
        Remedy Tables
     */
    public static final String INCIDENT_CENTER = "ADSIncidentManagementCenter";
    /**
     * The first three incident values carry the ADS prefix, while IncidentToProfileMapping has
     * none.
     */
    public static final String INCIDENT_TOOL_DETAILS = "ADSIncidentToolVsConfig";
    public static final String INCIDENT_CONFIGURATION_DETAILS = "ADSIncidentToolConfiguration";
    public static final String INCIDENT_TO_PROFILE_MAPPING = "IncidentToProfileMapping";

     /*
        Alert Activities Tables
     */
    public static final String ACTIVITY_PROFILE = "ActivityMonitorProfile";
    /**
     * Most activity values start with Activity. WindowsActivityStatus, WinActivityLinkInfo and the
     * schedule criteria values put other words first.
     */
    public static final String ACTIVITY_RULE_PROVIDERS = "ActivityRuleProviders";
    public static final String ACTIVITY_RULE_BREAKER_FIELDS = "ActivityBreakerFields";
    public static final String ACTIVITY_RULE_LINKED_FIELDS = "ActivityRuleLinkedFields";
    public static final String ACTIVITY_RULE_BREAKER_INFO = "ActivityBreakerInfo";
    public static final String ACTIVITY_INITIATOR_INFO = "ActivityInitiatorInfo";
    public static final String ACTIVITY_TERMINATOR_INFO = "ActivityTerminatorInfo";
    public static final String ACTIVITY_INITIATOR_DOCID = "ActivityInitiatorDocID";
    public static final String ACTIVITY_END_DOCID = "ActivityEndDocID";
    public static final String ACTIVITY_HISTORY = "ActivityHistory";
    public static final String ACTIVITY_WINDOWS_STATUS = "WindowsActivityStatus";
    public static final String ACTIVITY_ARCHIVED_TABLE_INFO = "ActivityArchivedTablesInfo";
    public static final String ACTIVITY_TABLE_CONFIG = "ActivityTableViewConfig";
    public static final String ACTIVITY_SHARED_FIELD_STATUS = "ActivitySharedFieldStatus";
    public static final String ACTIVITY_WIN_LINK_INFO = "WinActivityLinkInfo";
    public static final String SCHEDULE_CRITERIA = "ScheduleCriteria";
    public static final String SCHEDULE_CRITERIA_GROUPS = "ScheduleCriteriaGroups";
    public static final String CORR_SCHEDULE_CRITERIA_FIELDS = "CorrScheduleCriteriaFields";
    /**
     * This value spells out PMPSessionToActivityHistoryMapping in full, without shortening.
     */
    public static final String PMP_SESSION_ACTIVITY_MAPPING = "PMPSessionToActivityHistoryMapping";
    
    public static final String ME_TRACKER_ACTIVITY_MONITORING_REPORTS = "METrackerActivityMonitoringReports";
    
    public static final String UVH_VALUES = "UVHValues";
    /**
     * UVH appears here only as written. These two values sit outside any header group.
     */
    public static final String UPLOAD_FILTER_PROPERTIES = "UploadFilterProperties";
    
    //Log Filter
    
    public static final String SYSLOGFILTER="SyslogFilter";
    /**
     * Filter values come in two families: SyslogFilter with its Host, HostGroup and User joins,
     * and LogFilter with Device, DeviceGroup and User joins.
     */
    public static final String HOSTFILTER="HostFilter";
    public static final String HOSTGROUPFILTER="HostGroupFilter";
    public static final String USERTOSYSLOGFILTER="UserToSyslogFilter";
    public static final String LOGFILTER="LogFilter";
    public static final String DEVICETOLOGFILTER = "DeviceToLogFilter";
    public static final String DEVICEGROUPTOLOGFILTER = "DeviceGroupToLogFilter";
    public static final String USERTOLOGFILTER = "UserToLogFilter";
    public static final String FILTERLOGTYPEGROUPS = "FilterLogTypeGroups";
    
    
    //store connection configuration
    public static final String CONNECTION_CONFIGURATION_TABLE = "ELAConnectionConfiguration";
    /**
     * Both configuration values share the ELA prefix and the Configuration suffix.
     */
    public static final String WORKER_THREAD_CONFIGURATION_TABLE = "ELAWorkerThreadConfiguration";
    
    public static final String LC_BASE_SYNC_TABLE = "LCSyncDataHolder";
    /**
     * The constant name says DEVICE, but the value says Extended. Every LC value ends in
     * SyncDataHolder.
     */
    public static final String LC_DEVICE_SYNC_TABLE = "LCExtendedSyncDataHolder";
    public static final String LC_APP_SYNC_TABLE = "LCAppSyncDataHolder";
    public static final String LC_ADDON_SYNC_TABLE = "LCAddonSyncDataHolder";
    public static final String LC_PORT_SYNC_TABLE = "LCPortSyncDataHolder";
    public static final String LC_REMOTE_ADDON_DEVICE_SYNC_TABLE = "LCRemoteAddonDeviceSyncDataHolder";
    public static final String LC_REMOTE_APP_DEVICE_SYNC_TABLE = "LCRemoteAppDeviceSyncDataHolder";
    public static final String LC_LOG_FORMAT_SYNC_TABLE = "LCLogFormatSyncDataHolder";

    public static final String CLOUD_DETAILS = "CloudDetails";
    public static final String CLOUD_ACCOUNTS = "CloudAccounts";
    /**
     * The constant name says REGION, but the value says BucketLocation.
     */
    public static final String AWS_BUCKET_REGION = "ELAAWSBucketLocation";
    public static final String TAG_DETAILS = "TagDetails";
    public static final String TAG_NOTE = "TagNote";

    /**
     * ADSCredentials differs from ELACredentials in COMMON_CREDENTIAL_INFO_TABLE and from
     * ELAAWSCredentials, so the three constants name three tables.
     */
    public static final String ADS_CREDENTIALS = "ADSCredentials";
    
    /* MySQL */
    public static final String MYSQL_DISCOVERED_SERVERS="MySQLDiscoveredServers"; //No I18N
    public static final String MYSQL_LOG_INFO="MySQLLogInfo"; //No I18N
    /**
     * The configured servers value is plain MySQLServers, while the discovered one is
     * MySQLDiscoveredServers.
     */
    public static final String MYSQL_CONFIGURED_SERVERS = "MySQLServers"; //No I18N
    public static final String MYSQL_CREDENTIAL_INFO="MySQLCredentialConfigInfo";//No I18N
    public static final String MYSQL_LOG_AUDIT = "MySQLLogAuditDetails";//No I18N
    public static final String MYSQL_DISCSERVER_LOG_MAPPING = "MySQLDiscoveredServerLogMapping"; //No I18N
    public static final String MYSQL_SERVER_LOG_MAPPING = "MySQLServerLogMapping"; //No I18N
    
    /**
     * Both SNMP values start with SNMPTrap in upper case.
     */
    public static final String SNMP_TRAP_CONFIGURATION = "SNMPTrapConfiguration"; //No I18N
    public static final String SNMP_TRAP_DEVICES = "SNMPTrapDevices"; //No I18N

    public static final String LOW_CPU_NOTIFICATION_SETTINGS = "LowCPUNotificationSettings"; // No I18N
    
    public static final String GEO_INFO_DETAILS = "GeoInfoDetails"; // No I18N

    public static final String ELA_PROMOTION_DETAILS = "ELAPromotionDetails"; // No I18N
    /**
     * The promotion, product API and action-to-Ember values sit outside any header group.
     * ADSActionVsEmberTable uses the Vs joiner.
     */
    public static final String ADS_PRODUCT_APIS = "ADSProductAPIs"; // No I18N

    public static final String ACTION_VS_EMBER_TABLE = "ADSActionVsEmberTable"; // No I18N

    public static final String MODULE_TO_PROMOTION_MAPPING = "ModuleToPromotionMapping"; // No I18N
    
    /**
     * This nested class holds strings that are not table names. CONF_NAME and CONF_VALUE hold
     * strings equal to their own constant names, and IS_DAE_SCHEDULE_DISABLED holds a camel-case
     * key. Unlike the outer class, it is not final.
     */
    public static class SystemConfiguration {
        
        public static final String IS_DAE_SCHEDULE_DISABLED = "isDAEScheduleDisabled"; // No I18N
        
        /**
         * Each value here is upper case with an underscore, matching its constant name letter for
         * letter.
         */
        public static final String CONF_NAME = "CONF_NAME"; // No I18N
        public static final String CONF_VALUE = "CONF_VALUE"; // No I18N
    }
}
