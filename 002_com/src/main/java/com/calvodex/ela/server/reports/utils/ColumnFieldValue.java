package com.calvodex.ela.server.reports.utils;

public class ColumnFieldValue { //For Multi Columns

    private String value;
    private String color;
    private boolean showInLegend;
    private boolean showInChart;
    private String displayName;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public ColumnFieldValue(String value, String color, boolean showInLegend, boolean showInChart) {
        this.value = value;
        this.color = color;
        this.showInLegend = showInLegend;
        this.showInChart = showInChart;
    }

    public ColumnFieldValue(String value, String color, boolean showInLegend, boolean showInChart, String displayName) {
        this(value, color, showInLegend, showInChart);
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Shows the value in both legend and chart by default. The flags have no setters, so only the
     * four- and five-argument constructors can turn them off.
     */
    public ColumnFieldValue() {
        this.value = null;
        this.color = null;
        this.showInLegend = true;
        this.showInChart = true;
    }


    public boolean isShowInLegend() {
        return showInLegend;
    }

    public boolean isShowInChart() {
        return showInChart;
    }
}
