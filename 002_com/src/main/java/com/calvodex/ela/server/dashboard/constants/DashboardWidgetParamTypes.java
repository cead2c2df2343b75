package com.calvodex.ela.server.dashboard.constants;

/**
 * How a widget parameter value (DashboardWidgetVsParams.PARAM_TYPE) is read.
 */
public enum DashboardWidgetParamTypes {

    STRING(1),
    INTEGER(2),
    LONG(3),
    BOOLEAN(4),
    JSON_OBJECT(5),
    JSON_ARRAY(6);

    private final int type;

    DashboardWidgetParamTypes(int type) {
        this.type = type;
    }

    /**
     * The type stored as the number, or null for an unknown number.
     */
    public static DashboardWidgetParamTypes getType(Integer type) {
        if (type != null) {
            for (DashboardWidgetParamTypes paramType : values()) {
                if (paramType.type == type) {
                    return paramType;
                }
            }
        }
        return null;
    }
}
