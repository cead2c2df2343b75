package com.calvodex.ela.server.reports.utils;

import com.calvodex.ela.server.common.client.datasource.FieldInfo;
import com.calvodex.ela.server.log.converters.DeviceDisplayNameConverter;
import com.calvodex.ela.server.log.converters.FormatIDConverter;
import com.calvodex.ela.server.log.converters.SyslogSeverityConverter;
import com.calvodex.ela.server.reports.converter.TimeConverter;
import com.calvodex.ela.server.log.converters.WindowsSeverityConverter;

import java.util.TimeZone;

/**
 * Adds a display name, flags, and the view-only size and sort option to FieldInfo; fieldKey is
 * always treated as a String.
 */
public class ReportsFieldInfo<T> extends FieldInfo<T> {

    private String displayName = null; //Field Display name
    private boolean isPredefined = false; //Field is predefined or custom
    private boolean isViewField = false; //Field is view Field
    private boolean isAlertField = false; //Field is alert field
    private boolean isExcludedInExport = false; //Field to be excluded in export

    //view field has extra sort options 
    public static final int COUNT_TOP = 1;
    /**
     * The value stored in sort is one of these constants, as set by setSortBy.
     */
    public static final int COUNT_LEAST = 2;
    public static final int VALUE_ASC = 3;
    public static final int VALUE_DESC = 4;
    public static final int CUSTOM = 5;
    public static final int AGGREGATION_ASC = 6;
    public static final int AGGREGATION_DESC = 7;

    /**
     * -1 means no size was set for the view field.
     */
    private int size = -1; //size for the view field
    private int sort = COUNT_TOP; // view field sort option

    public ReportsFieldInfo() {
    }


    /**
     * Gets the displayName for the field
     *
     * @return String Display Name
     */
    public String getDisplayName() {
        // Falls back to the field key, so a field with no display name still shows a label.
        if (displayName != null)
            return displayName;
        else
            return (String) fieldKey;
    }


    /**
     * Sets the displayName for the field
     *
     * @param displayName For the field
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }


    /**
     * Gets the field is predefined or custom
     *
     * @return true when field is predefined
     * otherwise false for custom field
     */
    public boolean isPredefined() {
        return isPredefined;
    }


    /**
     * Sets the field is predefined or custom,
     * by default custom field.
     *
     * @param isPredefined true if the field is predefined
     *                     otherwise false
     */
    public void setIsPredefined(boolean isPredefined) {
        this.isPredefined = isPredefined;
    }


    /**
     * Gets if the field is view field
     *
     * @return true when field is view field
     * otherwise false for non view field
     */
    public boolean isViewField() {
        return isViewField;
    }


    /**
     * Sets the field is view field
     *
     * @param isViewField true if the field is
     *                    view field otherwise false
     */
    public void setIsViewField(boolean isViewField) {
        this.isViewField = isViewField;
    }


    /**
     * Gets if the field is alert field
     *
     * @return true when field is alert field
     * otherwise false for non alert field
     */
    public boolean isAlertField() {
        return isAlertField;
    }


    /**
     * Sets if the field is alert field
     *
     * @param isAlertField true when field is
     *                     alert field otherwise false
     */
    public void setIsAlertField(boolean isAlertField) {
        this.isAlertField = isAlertField;
    }


    /**
     * Gets the field is excluded in export
     *
     * @return true when field needs to be excluded in export
     * otherwise false
     */
    public boolean isExcludedInExport() {
        return isExcludedInExport;
    }


    /**
     * Sets the field is to be excluded in export
     *
     * @param isExcludedInExport true if the field is
     *                           to be excluded in export
     *                           otherwise false
     */
    public void setIsExcludedInExport(boolean isExcludedInExport) {
        this.isExcludedInExport = isExcludedInExport;
    }

    /**
     * Leaves out size and sort.
     */
    public String toString() {
        return "<ReportsFieldInfo NAME=" + fieldKey + " FIELD_ID=" + fieldID + " DISAPLY_NAME=" + displayName + " IS_PRDEFINED=" + isPredefined + " IS_ALERTFIELD=" + isAlertField + " IS_VIEWFIELD=" + isViewField + " IS_EXCLUDED_IN_EXPORT=" + isExcludedInExport + ">";
    }

    /**
     * Field keys are matched case-insensitively; any other key returns data unchanged, and
     * isWindows only affects SEVERITY.
     */
    public Object covertData(Object data, boolean isWindows, TimeZone timeZone) {

        if ("TIME".equalsIgnoreCase((String) fieldKey)) {
            return TimeConverter.convert(data, timeZone);

        } else if ("SEVERITY".equalsIgnoreCase((String) fieldKey)) {
            if (isWindows) {
                // Converting from int to String
                return WindowsSeverityConverter.convert(data);
            } else {
                return SyslogSeverityConverter.convert(data);
            }

        } else if ("HOSTID".equalsIgnoreCase((String) fieldKey)) {
            // Converting from resourceID to String (Device displayname)
            return DeviceDisplayNameConverter.convert(data);

        } else if ("FORMATID".equalsIgnoreCase((String) fieldKey)) {
            // Converting from FormatID to String (Format ID Name)
            return FormatIDConverter.convert(data);

        } else
            return data;

    }

    /**
     * Only view fields read this; the default stays -1.
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Matching is exact and case-sensitive; null or an unknown string leaves the current sort,
     * COUNT_TOP by default.
     */
    public void setSortBy(String str) {
        if ("COUNT_TOP".equals(str)) {
            this.sort = COUNT_TOP;
        } else if ("COUNT_LEAST".equals(str)) {
            this.sort = COUNT_LEAST;
        } else if ("VALUE_ASC".equals(str)) {
            this.sort = VALUE_ASC;
        } else if ("VALUE_DESC".equals(str)) {
            this.sort = VALUE_DESC;
        } else if ("CUSTOM".equals(str)) {
            this.sort = CUSTOM;
        } else if ("AGGREAGTION_ASC".equals(str) || "AGGREGATION_ASC".equals(str)) {
            this.sort = AGGREGATION_ASC;
        } else if ("AGGREGATION_DESC".equals(str)) {
            this.sort = AGGREGATION_DESC;
        }
    }

    public int getSize() {
        return size;
    }

    /**
     * Returns one of the sort constants, not the string given to setSortBy.
     */
    public int getSortBy() {
        return sort;
    }
}
