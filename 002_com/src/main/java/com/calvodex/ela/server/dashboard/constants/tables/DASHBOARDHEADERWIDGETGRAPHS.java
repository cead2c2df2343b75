package com.calvodex.ela.server.dashboard.constants.tables;

/**
 * This table represents the graph related information for the particular Header Widget
 */
public class DASHBOARDHEADERWIDGETGRAPHS {
    /**
     * This is the table name used to store the graph related information for the header widget
     */
    public static final String TABLE = "DashboardHeaderWidgetGraphs";

    /**
     * This will be the reference column for the header widget.
     * This is the primary key of this table
     */
    public static final String HEADER_WIDGET_ID = "HEADER_WIDGET_ID";

    /**
     * This is the foreign key for DASHBOARDQUERIES table
     */
    public static final String QUERY_ID = "QUERY_ID";

    /**
     * This will represent the graph type of the graph.
     * This will be based on the QUERY_ID field.
     * Multiple graph type should be read sequentially from DB
     */
    public static final String GRAPH_TYPE = "GRAPH_TYPE";

    /**
     * This will represent the graph color based on this graph type column.
     * This should be based on the order of the graph type read from the query to the DB
     */
    public static final String GRAPH_COLOUR = "GRAPH_COLOUR";

    /**
     * This determines the show legend availability for the specified graph type
     */
    public static final String SHOW_LEGEND = "SHOW_LEGEND";

    /**
     * This is the table column name/label
     */
    public static final String XCOLUMN = "XCOLUMN";

    /**
     * This represents the label column for the table
     */
    public static final String YCOLUMN = "YCOLUMN";

    /**
     * This represents the label for x column that we want to show in graph
     */
    public static final String XLABEL = "XLABEL";

    /**
     * This represents the label for y column that we want to show in graph
     */
    public static final String YLABEL = "YLABEL";
}
