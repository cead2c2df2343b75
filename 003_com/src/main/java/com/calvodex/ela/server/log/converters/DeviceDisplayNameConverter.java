/*
 * Turns a device id into its display name through ReportConverter. A lookup failure prints the
 * stack trace and returns the id as plain text.
 */
package com.calvodex.ela.server.log.converters;

import com.calvodex.ela.server.reports.converter.DataConverter;

import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.reports.converter.ReportConverter;

import org.json.JSONException;

/**
 * Used to convert deviceid to display name
 * 
 */
public class DeviceDisplayNameConverter implements DataConverter
{
    public static String convert(Long inputData)
    {
        try
        {
            return ReportConverter.getDisplayName(inputData);
        }
        catch (DataAccessException | JSONException e)
        {
            e.printStackTrace();
        }
        return String.valueOf(inputData);
    }


    /**
     * Accepts a Long, an Integer widened to Long, or a numeric String. For example, "42" is parsed
     * to 42L before the lookup. A non-numeric string throws NumberFormatException out of this
     * method. Null and any other type are returned unchanged.
     */
    public static Object convert(Object inputData)
    {
        if (inputData instanceof Long)
        {
            return DeviceDisplayNameConverter.convert((Long)inputData);
        }
        if (inputData instanceof Integer)
        {
            return DeviceDisplayNameConverter.convert(new Long((Integer)inputData));
        }
        if (inputData instanceof String)
        {
            Long value = Long.valueOf((String)inputData);
            return DeviceDisplayNameConverter.convert(value);
        }
        return inputData;
    }
}
