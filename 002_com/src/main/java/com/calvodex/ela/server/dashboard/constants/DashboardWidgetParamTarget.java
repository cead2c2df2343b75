package com.calvodex.ela.server.dashboard.constants;

/**
 * Which side a widget parameter (DashboardWidgetVsParams.TARGET) is for: REQUEST parameters go
 * into the query run on the server ("DB"), RESPONSE parameters shape the data sent to the client
 * ("CLIENT").
 */
public enum DashboardWidgetParamTarget {

    REQUEST("DB"),
    RESPONSE("CLIENT");

    private final String value;

    DashboardWidgetParamTarget(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
