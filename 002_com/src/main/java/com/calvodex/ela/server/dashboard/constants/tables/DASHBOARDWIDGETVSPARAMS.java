package com.calvodex.ela.server.dashboard.constants.tables;

/**
 * Rows are keyed per component through COMPONENT_ID. TRANSFORM_METHOD stores a bare method name
 * resolved by reflection at run time, so renaming a handler method breaks the rows that refer to
 * it. TARGET, PARAM_TYPE and PARAM_PREFIX are likewise read as stored strings, so their values
 * must keep the exact form the readers expect.
 */
public class DASHBOARDWIDGETVSPARAMS {
    /**
     * This represents the table name used to store additional information of the parameters used in ember component extracted manually
     */
    public static final String TABLE = "DashboardWidgetVsParams";

    /**
     * This will the auto incremental unique integer identifier for this table.
     * This is the primary key of this table
     */
    public static final String PARAM_ID = "PARAM_ID";

    /**
     * This represents the primary component id for this table.
     * This is the reference column to the DashboardComponentClientEmberComponent table
     */
    public static final String COMPONENT_ID = "COMPONENT_ID";

    /**
     * This represents the parameter name of the particular component
     */
    public static final String PARAM_NAME = "PARAM_NAME";

    /**
     * This represents the value of the parameter for particular component for particular account
     */
    public static final String PARAM_VALUE = "PARAM_VALUE";

    /**
     * This represents the prefix delimiter to identify the parameter that has been included in SQL query to fetch in server side for particular component
     */
    public static final String PARAM_PREFIX = "PARAM_PREFIX";

    /**
     * This represents the param type of the parameter which will be used to parse the parameter value
     */
    public static final String PARAM_TYPE = "PARAM_TYPE";

    /**
     * This represents the target of the parameter.
     * Possible values - 'DB', 'CLIENT' and 'ALL'
     */
    public static final String TARGET = "TARGET";

    /**
     * This represents the transformation method to transform the obtained data value into another format into client side.
     * This value will be just method name defined in particular handler class which will be called reflectively
     */
    public static final String TRANSFORM_METHOD = "TRANSFORM_METHOD";
}
