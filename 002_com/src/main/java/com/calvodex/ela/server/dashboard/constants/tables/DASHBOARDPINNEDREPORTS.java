package com.calvodex.ela.server.dashboard.constants.tables;

/**
 * This table represents the details about reports used in dashboard
 */
public class DASHBOARDPINNEDREPORTS {

    // Table related constants
    /**
     * This represents the table name used to store pinned reports details (i.e, widget definition) for dashboard
     */
    public static final String TABLE = "DashboardPinnedReports";

    /**
     * This will be the autoincremental unique integer identifier for this table.
     * This is the primary key of this table
     */
    public static final String UID = "UID";

    /**
     * This contains the reports id that has been created in Reports table per account.
     * This will be used to open the reports details page in log360.
     */
    public static final String REPORT_ID = "REPORT_ID";

    /**
     * This represents the view id of any report that has been created in particular report.
     */
    public static final String VIEW_ID = "VIEW_ID";

    /**
     * This represents the widget name of any report that has been pinned by administrator in dashboard
     */
    public static final String WIDGET_NAME = "WIDGET_NAME";

    /**
     * This represents the type of report chosen by the administrator to pin in dashboard.
     * This column will contain the values " 'SUMMARY' and 'TABLE' and 'MULTI_REPORT' and 'MATRIX' ".
     */
    public static final String TYPE = "TYPE";
}
