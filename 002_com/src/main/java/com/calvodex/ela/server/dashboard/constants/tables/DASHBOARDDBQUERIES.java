package com.calvodex.ela.server.dashboard.constants.tables;

/**
 * This is the table used to support one row for one or more rows in dashboardqueries table
 */
public class DASHBOARDDBQUERIES {
    /**
     * This represents the table name used to store the DB query details for the original query details in super table.
     */
    public static final String TABLE = "DashboardDBQueries";

    /**
     * This is the autoincremental unique integer identifier for this table.
     * This will also be the reference/foreign key for DASHBOARDQUERIES table
     * This is the primary key of this table
     */
    public static final String QUERY_ID = "QUERY_ID";

    /**
     * This will represent the reflective method class name to support the report definition based on the query condition
     */
    public static final String QUERY_HANDLER_CLASS = "QUERY_HANDLER_CLASS";
}
