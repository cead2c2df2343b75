package com.calvodex.ela.server.dashboard.constants.tables;

/**
 * Column-name constants must match the schema exactly. DASHBOARDBODYWIDGETS.GRAPH_ID points at
 * GRAPH_ID here, and QUERY_ID links to DashBoardQueries, whose own key column is named ID.
 */
public class DASHBOARDBODYWIDGETGRAPHS {
    /**
     * This is the table name used to support graph related information about body widgets
     */
    public static final String TABLE = "DashboardBodyWidgetGraphs";

    /**
     * This will be the auto incremental unique integer identifier for this table.
     * This is the primary key of this table
     */
    public static final String GRAPH_ID = "GRAPH_ID";

    /**
     * This is the foreign key for DASHBOARDQUERIES table
     */
    public static final String QUERY_ID = "QUERY_ID";

    /**
     * This represents the data column for the line chart
     */
    public static final String XCOLUMN = "XCOLUMN";

    /**
     * This represents the label column for the line chart
     */
    public static final String YCOLUMN = "YCOLUMN";

    /**
     * This is the label to show for x-axis.
     * This is optional field. Will be used if you need to change the label displaying in x-axis
     */
    public static final String XLABEL = "XLABEL";

    /**
     * This is the label to show for y-axis.
     * This is optional field. Will be used if you need to change the label displaying in y-axis
     */
    public static final String YLABEL = "YLABEL";
}
