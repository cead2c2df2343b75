package com.calvodex.ela.server.dashboard.constants.tables;

/**
 * This table contains the data related columns about the header widget.
 * Create only when you support data info about the header widget
 */
public class DASHBOARDHEADERWIDGETDATA {
    /**
     * This represents the table name used to store the data related column about the particular header widget
     */
    public static final String TABLE = "DashboardHeaderWidgetData";

    /**
     * This is the header widget id reference column.
     * This is the primary key of this table
     */
    public static final String HEADER_WIDGET_ID = "HEADER_WIDGET_ID";

    /**
     * This is the primary id for the DASHBOARDQUERIES table
     */
    public static final String QUERY_ID = "QUERY_ID";

    /**
     * This will represent the comparison available for the particular header widget.
     */
    public static final String COMPARISON_AVAILABLE = "COMPARISON_AVAILABLE";

    /**
     * This will help calculate the comparison result with previous range specified in this column
     */
    public static final String COMPARISON_RANGE = "COMPARISON_RANGE";

    /**
     * This is the redirect link for the specified Header widget
     */
    public static final String REDIRECT_LINK = "REDIRECT_LINK";

    /**
     * This is the description for the redirect link
     */
    public static final String REDIRECT_LINK_TEXT = "REDIRECT_LINK_TEXT";
}
