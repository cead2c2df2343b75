package com.calvodex.ela.server.dashboard.constants.tables;

/**
 * DashboardModules returns WIDGET_ID and NAME for DASHBOARD_GRAPH, so renaming either constant
 * changes those lookups as well.
 */
public class DASHBOARDBODYWIDGETS {
    /**
     * This represents the table name used to store information about the body widgets used in dashboard
     */
    public static final String TABLE = "DashboardBodyWidgets";

    /**
     * This will be the autoincremental unique integer identifier for this table.
     * This is the primary key of this table
     */
    public static final String WIDGET_ID = "WIDGET_ID";

    /**
     * This is the widget name displayed in the dashboard.
     * Soft marked as unique at Application level
     */
    public static final String NAME = "NAME";

    /**
     * This is the description for the widget
     */
    public static final String DESCRIPTION = "DESCRIPTION";

    /**
     * This is the foreign key belonging to the graph id in DASHBOARDBODYWIDGETGRAPHS table
     */
    public static final String GRAPH_ID = "GRAPH_ID";
}
