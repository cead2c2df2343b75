package com.calvodex.ela.server.dashboard.constants.tables;

/**
 * This represents the table for the Header widget constant details table
 */
public class DASHBOARDHEADERWIDGETDETAILS {
    /**
     * This represents the table name used to store general information details about particular header widget.
     */
    public static final String TABLE = "DashboardHeaderWidgetDetails";

    /**
     * This will the auto incremental unique integer identifier for this table.
     * This is the primary key of this table
     */
    public static final String HEADER_WIDGET_ID = "HEADER_WIDGET_ID";

    /**
     * This is the display name key for the particular header widget
     */
    public static final String DISPLAY_NAME_KEY = "DISPLAY_NAME_KEY";

    /**
     * This is the description key for the particular header widget
     */
    public static final String DESCRIPTION = "DESCRIPTION";

    /**
     * This is the handler name for the header widget in server
     */
    public static final String WIDGET_NAME = "WIDGET_NAME";
}
