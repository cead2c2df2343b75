/*
 * Holds the column field of a multi-column report and an ordered list of its values, each with a
 * color and legend and chart flags. Values come in as a whole list through setValues or one at a
 * time through addValue, and the getters turn that list into parallel lists.
 */
package com.calvodex.ela.server.reports.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class ColumnField { //For Multi Columns
    private ReportsFieldInfo field = null;
    private ArrayList<ColumnFieldValue> values = null; // Column field values

    public void setField(ReportsFieldInfo field) {
        this.field = field;
    }

    public void setValues(ArrayList<ColumnFieldValue> values) {
        this.values = values;
    }

    public String getName() {
        return (String) field.getFieldKey();
    }

    /**
     * Creates the list on first use, so values can be added without calling setValues; insertion
     * order is kept.
     */
    void addValue(String value, String color, boolean showInLegend, boolean showInChart) {
        if (values == null) {
            values = new ArrayList<>();
        }
        this.values.add(new ColumnFieldValue(value, color, showInLegend, showInChart));
    }

    /**
     * A list must have been set or added first; check isValuesPresent.
     */
    public List getValues() {
        return values.stream().map(ColumnFieldValue::getValue).collect(Collectors.toList());
    }

    public List getColors() {
        // Null colors are dropped, so this list can be shorter than getValues and positions need
        // not line up: colors red, null, blue give two entries.
        return values.stream().map(ColumnFieldValue::getColor).filter(Objects::nonNull).collect(Collectors.toList());
    }

    public List showInLegendValues() {
        return values.stream().map(ColumnFieldValue::isShowInLegend).collect(Collectors.toList());
    }

    public List showInChartValues() {
        return values.stream().map(ColumnFieldValue::isShowInChart).collect(Collectors.toList());
    }

    public boolean isValuesPresent() {
        // Also true for an empty list; it only tells whether a list exists.
        return values != null ? true : false;
    }

    public ReportsFieldInfo getField() {
        return field;
    }
}
