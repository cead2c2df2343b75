/*
 * Describes how a report's data field is aggregated and how individual field values map to display
 * representations. setDataField supplies the field, the aggregation type and the representation
 * list together. getDataRepresentation walks that list and applies isMatch to each entry in turn.
 */
package com.calvodex.ela.server.reports.utils;

import java.util.ArrayList;
import java.util.Iterator;

public class DataField {
    
    public static final String COUNT = "COUNT";
    
    public static final String SUM = "SUM";
    
    public static final String FIRST = "FIRST";
    
    public static final String LAST = "LAST";
    
    public static final String AVERAGE = "AVERAGE";
    
    public static final String CARDINALITY = "CARDINALITY";
    
    public static final String WEEKLY = "WEEKLY";

    public static final String HOURLY = "HOURLY";
    
    private ArrayList<DataRepresentation> dataRepresentations;
    
    private ReportsFieldInfo<String> dataField = null;
    
    /**
     * Defaults to COUNT, but setDataField replaces it with whatever it receives, including null.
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
        return dataRepresentations;
    }
    
    /**
     * Returns the first representation in list order whose check matches, so earlier entries win
     * when several match. Returns null if the list is unset or nothing matches.
     */
    public DataRepresentation getDataRepresentation(String fieldValue) {
        if(dataRepresentations == null) {
            return null;
        }

        for(Iterator<DataRepresentation> iterator = dataRepresentations.iterator(); iterator.hasNext();) {
            DataRepresentation dr = iterator.next();
            if(isMatch(fieldValue, dr.getCheckType(), dr.getFieldValue())){
                return dr;
            }
        }      

        return null;
    }
    
    /**
     * fieldValue and checkType must be non-null, since the first is dereferenced and Java throws
     * when switching on a null enum. For fieldValue "Error" and value "error", EQUALS matches but
     * EQUALS_CS does not. CONTAINS tests whether value is a substring of fieldValue; any other
     * check type never matches.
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
