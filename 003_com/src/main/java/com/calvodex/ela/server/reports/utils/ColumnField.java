/*
 * Collects the values configured for one report column, each carrying a color, a display name and
 * legend/chart visibility flags. Callers either pass a ready list with setValues or build one
 * through addValue. The getters then return one attribute per value, in insertion order.
 */
package com.calvodex.ela.server.reports.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class ColumnField {
    private ReportsFieldInfo field = null;
    
    private ArrayList<ColumnFieldValue> values = null;
    
    public void setField(ReportsFieldInfo field) {
        this.field = field;
    }
    
    public void setValues(ArrayList<ColumnFieldValue> values) {
        this.values = values;
    }
    
    /**
     * Requires field to be set, and casts its key to String.
     */
    public String getName() {
        return (String) field.getFieldKey();
    }
    
    /**
     * Creates the list on the first call, so values goes from null to a list once anything is
     * added.
     */
    void addValue(String value, String color, boolean showInLegend, boolean showInChart, String displayName) {
        if(values == null) {
            values = new ArrayList<ColumnFieldValue>();
        }
        
        values.add(new ColumnFieldValue(value, color, showInLegend, showInChart, displayName));
    }
    
    /**
     * Uses values directly, so the list must exist first; isValuesPresent reports this. Callers
     * should check it before calling any of these projections.
     */
    public List getValues() {
        return values.stream().map(ColumnFieldValue::getValue).collect(Collectors.toList());
    }

    /**
     * Null colors are dropped, so this list can be shorter than getValues and positions may no
     * longer line up. For example, values A(red), B(null), C(blue) give [A,B,C] but only
     * [red,blue].
     */
    public List getColors() {
        return values.stream().map(ColumnFieldValue::getColor).filter(Objects::nonNull).collect(Collectors.toList());
    }

    public List getDisplayName() {
        return values.stream().map(ColumnFieldValue::getDisplayName).filter(Objects::nonNull).collect(Collectors.toList());
    }

    public List showInLegendValues() {
        return values.stream().map(ColumnFieldValue::isShowInLegend).collect(Collectors.toList());
    }

    public List showInChartValues() {
        return values.stream().map(ColumnFieldValue::isShowInChart).collect(Collectors.toList());
    }
    
    public boolean isValuesPresent() {
        return values != null;
    }
    
    public ReportsFieldInfo getField() {
        return field;
    }
}
