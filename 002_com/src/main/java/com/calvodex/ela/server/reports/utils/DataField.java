/*
 * Describes a report's data field, how it is aggregated, and optional display rules that give
 * matching field values a display name and image. getDataRepresentation walks those rules in list
 * order and tests each one with isMatch.
 */
package com.calvodex.ela.server.reports.utils;

import java.util.ArrayList;

public class DataField {//For Single Column/Actual Data
    public static final String COUNT = "COUNT";
    public static final String SUM = "SUM";
    public static final String FIRST = "FIRST";
    public static final String LAST = "LAST";
    public static final String AVERAGE = "AVERAGE";
    public static final String CARDINALITY = "CARDINALITY";
    private ArrayList<DataRepresentation> dataRepresentations;
    private ReportsFieldInfo<String> dataField = null;
    /**
     * Stays COUNT until setDataField, which replaces the field, the aggregation and the rules
     * together.
     */
    private String aggType = COUNT;

    public void setDataField(ReportsFieldInfo<String> dataField, String aggType, ArrayList<DataRepresentation> dataRepresentations) {
        this.dataField = dataField;
        this.aggType = aggType;
        this.dataRepresentations = dataRepresentations;
    }

    public ReportsFieldInfo<String> getDataField() {
        return dataField;
    }

    public String getAggregationType() {
        return aggType;
    }

    public ArrayList<DataRepresentation> getDataRepresenatations() {
        return this.dataRepresentations;
    }

    /**
     * Returns the first rule in list order whose test passes, so an earlier broad CONTAINS rule
     * wins over a later exact one; null when there are no rules or none match.
     */
    public DataRepresentation getDataRepresentation(String fieldValue) {
        if (dataRepresentations == null) {
            return null;
        }
        for (DataRepresentation dr : dataRepresentations) {
            if (isMatch(fieldValue, dr.getCheckType(), dr.getFieldValue())) {
                return dr;
            }
        }
        return null;
    }

    /**
     * fieldValue and checkType must be non-null, since each case calls a method on fieldValue and
     * a switch on a null enum throws. Example: "Failed Logon" matches EQUALS "failed logon" and
     * CONTAINS "Logon", but not EQUALS_CS "failed logon".
     */
    public boolean isMatch(String fieldValue, DataRepresentation.CheckType checkType, String value) {
        switch (checkType) {
            case EQUALS:
                return fieldValue.equalsIgnoreCase(value);
            case EQUALS_CS:
                return fieldValue.equals(value);
            case CONTAINS:
                return fieldValue.contains(value);
            default:
                return false;
        }
    }
}
