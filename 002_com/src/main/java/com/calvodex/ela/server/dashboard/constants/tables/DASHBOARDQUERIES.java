package com.calvodex.ela.server.dashboard.constants.tables;

/**
 * This table represents the generic query details related to report and widget for particular account.
 */
public class DASHBOARDQUERIES {
    /**
     * This represents the table name used to store the query details used for report and widgets in dashboard
     */
    public static final String TABLE = "DashBoardQueries";

    /**
     * This will be the auto incremental unique integer for this table ID.
     * This is the primary key of this table
     */
    public static final String ID = "ID";

    /**
     * This is the sql type for this particular report usage @SqlType
     */
    public static final String SQL_TYPE = "SQL_TYPE";
}
