package com.calvodex.ela.server.dashboard.constants;

/**
 * This class is used to store the constants which is used in all Dashboard
 */
public class DashboardConstants {

    /**
     * This represents the response return format
     */
    public static final String RESPONSE_TYPE = "JSON";

    /**
     * This represents the dashboard category name for nav
     */
    public static final String LOG360_ELA_DASHBOARD = "log360ElaDashboard";

    /**
     * This is the default width of the widget while creating new widget
     */
    public static final int DEF_BODY_WIDGET_WIDTH = 4;

    /**
     * This is the default height of the widget while creating new widget
     */
    public static final int DEF_BODY_WIDGET_HEIGHT = 3;

    /**
     * This will be used when creating default header widget icon.
     */
    public static final int DEF_PRIORITY = -1;
}
