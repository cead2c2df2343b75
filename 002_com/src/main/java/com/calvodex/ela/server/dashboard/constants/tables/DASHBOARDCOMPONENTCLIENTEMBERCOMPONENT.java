package com.calvodex.ela.server.dashboard.constants.tables;

/**
 * This table contains the ember component name information used in client side for particular component in dashboard
 */
public class DASHBOARDCOMPONENTCLIENTEMBERCOMPONENT {
    /**
     * This represents the table name used to store the ember component name information
     */
    public static final String TABLE = "DashboardComponentClientEmberComponent";

    /**
     * This will be the auto incremental unique integer for this table.
     * This is the primary key of this table
     */
    public static final String COMPONENT_ID = "COMPONENT_ID";

    /**
     * This is the component name that needs to be used to identify the component in the client side and for the usage as mentioned above
     */
    public static final String CLIENT_COMPONENT_NAME = "CLIENT_COMPONENT_NAME";
}
