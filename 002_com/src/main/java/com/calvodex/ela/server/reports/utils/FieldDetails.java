/*
 * Groups the parts of a report's field layout: the row fields, the column field and the data
 * field. Each is set and read on its own and stays null until set.
 */
package com.calvodex.ela.server.reports.utils;

import java.util.List;

public class FieldDetails {
    private ColumnField cf = null;
    private List<ReportsFieldInfo<?>> fields = null;
    private DataField df = null;

    public FieldDetails() {

    }

    public void setDataField(DataField df) {
        this.df = df;
    }

    public DataField getDataField() {
        return df;
    }

    public void setColumnField(ColumnField cf) {
        this.cf = cf;
    }

    public void setRowFieldList(List<ReportsFieldInfo<?>> fields) {
        this.fields = fields;

    }

    public ColumnField getColumnField() {
        return cf;
    }

    public List<ReportsFieldInfo<?>> getRowFieldList() {
        return fields;
    }

    /**
     * Requires the row list to be set and every field key to be a String; the array keeps list
     * order.
     */
    public String[] getRowFieldsAsString() {
        String[] showFields = new String[fields.size()];
        for (int fieldNo = 0; fieldNo < fields.size(); fieldNo++) {
            ReportsFieldInfo<?> field = fields.get(fieldNo);
            showFields[fieldNo] = (String) field.getFieldKey();
        }
        return showFields;
    }
}
