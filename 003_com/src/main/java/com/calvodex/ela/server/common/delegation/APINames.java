/*
 * Holds string constants naming the product's non-view APIs, grouped under settings, reports, fim
 * and dashboard. DelegationUtil.getAPIId resolves a name of this kind to an id by matching
 * API_NAME in ADSProductAPIs for the current product, so lookups depend on the string values, not
 * on the field names.
 */
package com.calvodex.ela.server.common.delegation;

/**
 * Class to maintain the non-view api name constants used in the product
 */
public class APINames {

//settings
	public static final String ADD_FILTER = "addFilter";
	public static final String IMPORT_DATA = "importData";
	/**
	 * The value differs from the field name; only the value takes part in lookups.
	 */
	public static final String ADD_VCENTER = "ADD_ON_HOST_FORM";
	public static final String ADD_SCHEDULE_FORM = "addScheduleForm";
	public static final String COLLECTOR_SETTINGS = "collectorSettings";
	public static final String CREATE_SUPPORT_INFO = "createSupportInfo";
	public static final String SETTINGS_ACTION = "SettingsAction";
	public static final String PRE_DEF_GROUP = "predefGroup";
	public static final String IMPORT_SECURITY_LOG = "importSecurityLog";
	public static final String ADD_THREAT_ANALYSIS ="addthreatAnalysis";
	public static final String MANAGE_COMPLIANCE = "manageCompliance";

//reports
	public static final String DELETEREPORT = "deleteReport";
	public static final String ADD_REPORT = "addReport";
//fim
	public static final String SAVE_EDIT_FIM = "saveEditFIM";

	//dashboard
	public static final String SEARCH = "SEARCH";
	public static final String SAVESETTINGS = "saveSettings";
	public static final String UPLOADIMAGE = "uploadImage";

}
