/*
 * Holds shared string constants for METracker data, including names such as METrackerPinnedReports
 * and METrackerProperties and upper-case names such as REPORT_NAME and PROPERTY_VALUE.
 */
package com.calvodex.ela.server.common.database.constants;

public class METrackerTableConstants {

    public static final String ME_TRACKER_PINNED_REPORTS = "METrackerPinnedReports";
    public static final String ME_TRACKER_PROPERTIES = "METrackerProperties";
    public static final String METRACKER_VIEW_COMPLIANCE_TABLE = "METrackerViewCompliance";
    public static final String REPORT_NAME = "REPORT_NAME";
    public static final String REPORT_COUNT = "REPORT_COUNT";
    public static final String PROPERTY_NAME = "PROPERTY_NAME";
    public static final String PROPERTY_VALUE = "PROPERTY_VALUE";
    public static final String COUNT = "COUNT";
    /**
     * The constant's name differs from its value, so code using it refers to COMPLIANCE_REPORT.
     */
    public static final String COMPLIANCE_POLICY_COLUMN = "COMPLIANCE_REPORT";
    public static final String DASHBOARD_SYNC_TAB_ID = "DashboardSyncTabID";
    /**
     * Likewise, this constant holds ReportExportScheduleSyncID rather than a value matching its
     * name.
     */
    public static final String ELA_TABLE_EXPORT_SCHEDULES = "ReportExportScheduleSyncID";

}
