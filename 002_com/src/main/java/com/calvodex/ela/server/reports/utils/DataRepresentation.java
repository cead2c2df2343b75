/*
 * Holds one display rule for a data field: the value to test, how to compare it, and the display
 * name and image used when the comparison passes; DataField checks these rules in list order.
 */
package com.calvodex.ela.server.reports.utils;

public class DataRepresentation {

    public enum CheckType {
        EQUALS,
        EQUALS_CS,
        CONTAINS
    }

    private String fieldValue;
    private String displayName;
    private String image;
    private CheckType checkType;

    public void setDataRepresentation(String fieldValue, String displayName, String image, CheckType checkType) {
        this.fieldValue = fieldValue;
        this.displayName = displayName;
        this.image = image;
        this.checkType = checkType;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getImage() {
        return image;
    }

    public CheckType getCheckType() {
        return checkType;
    }
}
