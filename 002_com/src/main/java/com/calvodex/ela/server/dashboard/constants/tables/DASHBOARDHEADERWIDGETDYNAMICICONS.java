package com.calvodex.ela.server.dashboard.constants.tables;

/**
 * This table contains the conditional icon and css class details obtained based on different error codes
 */
public class DASHBOARDHEADERWIDGETDYNAMICICONS {
    /**
     * This represents the table name used to store dynamic icon details for particular header widget
     */
    public static final String TABLE = "DashboardHeaderWidgetDynamicIcons";

    /**
     * This will the auto incremental unique integer for this table.
     * This is the primary key of this table
     */
    public static final String ICON_ID = "ICON_ID";

    /**
     * This is the primary key for DASHBOARDHEADERWIDGETDETAILS table
     */
    public static final String HEADER_WIDGET_ID = "HEADER_WIDGET_ID";

    /**
     * This is the icon class for showing icon in the client side of the particular widget
     */
    public static final String ICON_CLASS = "ICON_CLASS";

    /**
     * This represents the error class for the particular icon
     */
    public static final String ERROR_CLASS = "ERROR_CLASS";

    /**
     * This is the primary key of the DASHBOARDQUERIES table
     */
    public static final String QUERY_ID = "QUERY_ID";

    /**
     * This is the message that need to be displayed once the widget enters the particular error condition
     */
    public static final String MESSAGE_FORMATER = "MESSAGE_FORMATER";

    /**
     * This will help in choosing the appropriate error code icon from bottom bar of the header widget.
     * The order of the icon depends on the priority
     */
    public static final String PRIORITY = "PRIORITY";

    /*
     * This will the default icon to show in the widget
     */
    public static final String IS_DEFAULT = "IS_DEFAULT";
}
