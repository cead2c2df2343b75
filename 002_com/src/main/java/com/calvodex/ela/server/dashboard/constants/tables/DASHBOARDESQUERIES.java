package com.calvodex.ela.server.dashboard.constants.tables;

/**
 * The table name uses a capital B, as DashBoardQueries does, unlike the other Dashboard tables.
 * Keep the exact spelling, since the string must match the schema.
 */
public class DASHBOARDESQUERIES {
    /**
     * This represents the table name used to store the ES query details used for elastic search based query for the original query details in super table.
     */
    public static final String TABLE = "DashBoardESQueries";

    /**
     * This is the autoincremental unique integer identifier for this table.
     * This will also be the reference/foreign key for DASHBOARDQUERIES table
     * This is the primary key of this table
     */
    public static final String QUERY_ID = "QUERY_ID";
    /**
     * This the reference/foreign key to REPORTS table.
     * This is an optional column. This is used to support reports Elastic search query.
     */
    public static final String REPORT_ID = "REPORT_ID";

    /**
     * This will represent the view id of particular view in the report defined above.
     * This is optional column. This is used to support ES Query for view specific in report
     */
    public static final String VIEW_ID = "VIEW_ID";
}
