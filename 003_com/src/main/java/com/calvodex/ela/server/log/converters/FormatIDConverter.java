/*
 * Maps a format id to its format name through ReportConverter. If the lookup fails, it prints the
 * stack trace and falls back to the id as a string.
 */
package com.calvodex.ela.server.log.converters;

import com.calvodex.ela.server.reports.converter.DataConverter;

import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.reports.converter.ReportConverter;

import org.json.JSONException;

public class FormatIDConverter implements DataConverter
{
    public static String convert(Long inputData)
    {
        try
        {
            return ReportConverter.getFormatName(inputData);
        }
        catch (DataAccessException | JSONException e)
        {
            e.printStackTrace();
        }
        return String.valueOf(inputData);
    }

    /**
     * Long and Integer ids are looked up directly. A String must hold a whole number, or
     * Long.parseLong throws NumberFormatException. Null and other types come back unchanged.
     */
    public static Object convert(Object inputData)
    {
        if (inputData instanceof Long)
        {
            return FormatIDConverter.convert((Long)inputData);
        }
        if (inputData instanceof Integer)
        {
            return FormatIDConverter.convert(new Long((Integer)inputData));
        }
        if (inputData instanceof String)
        {
            String intValue = (String)inputData;
            return FormatIDConverter.convert(Long.parseLong(intValue));
        }
        return inputData;
    }
}
