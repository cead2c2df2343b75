/*
 * Turns a host id given as a Long, an Integer or a numeric String into its display name through
 * ReportConverter.getDisplayName; null and other types come back unchanged.
 */
package com.calvodex.ela.server.reports.converter;

public class DeviceDisplaynameCoverter implements DataConverter {
    public static Object convert(Object data) {
        try {
            if (data instanceof Long) {
                return ReportConverter.getDisplayName((long) ((Long) data));
            } else if (data instanceof Integer) {
                return ReportConverter.getDisplayName(new Long((long)((Integer) data)));
            } else if (data instanceof String) {
                return ReportConverter.getDisplayName(Long.valueOf((String) data));
            }
        } catch (Exception e) {
            // A non-numeric String or a failed lookup also falls through and returns the input as
            // is.
            e.printStackTrace();
        }
        return data;
    }
}
