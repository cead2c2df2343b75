/*
 * Translates syslog severity codes 0 through 7 to their names and back. The Integer and String
 * forms of convert map a code to a name and leave unknown codes as text, while convert(Object)
 * dispatches on the runtime type. convertString goes the other way and gives null for a name it
 * does not know. SEVERITY_LIST holds the same names in code order, but the conversions use their
 * own if chains rather than the list.
 */
package com.calvodex.ela.server.log.converters;

import com.calvodex.ela.server.reports.converter.DataConverter;

import java.util.Arrays;
import java.util.List;

public class SyslogSeverityConverter implements DataConverter
{
	
	/**
	 * The index of each name equals its severity code; for example, "Error" sits at index 3.
	 */
	public static final List<String> SEVERITY_LIST = Arrays.asList(
			
			"Emergency"           
			,	"Alert"               
			,	"Critical"            
			,	"Error"               
			,	"Warning"             
			,	"Notice"              
			,	"Information"         
			,	"Debug"               
			
			);

    /**
     * Unboxing in the comparison throws NullPointerException for a null argument. An out-of-range
     * code such as 9 is returned as "9".
     */
    public static String convert(Integer inputData)
    {
    	if(inputData == 0)
		{
			return "Emergency";
		} 
    	if(inputData == 1)
		{
			return "Alert";
		} 
    	if(inputData == 2)
		{
			return "Critical";
		}
    	if(inputData == 3)
		{
			return "Error";
		}
    	if(inputData == 4)
		{
			return "Warning";
		}
    	if(inputData == 5)
		{
			return "Notice";
		}
    	if(inputData == 6)
		{
			return "Information";
		}
    	if(inputData == 7)
		{
			return "Debug";
		}
    	return String.valueOf(inputData);
    }

	/**
	 * Matches only the exact digit strings; "03", " 3" and any other text come back unchanged, and
	 * null returns null.
	 */
	public static String convert(String inputData) {
		if("0".equals(inputData))
		{
			return "Emergency";
		} 
		if("1".equals(inputData))
		{
			return "Alert";
		} 
		if("2".equals(inputData))
		{
			return "Critical";
		}
		if("3".equals(inputData))
		{
			return "Error";
		}
		if("4".equals(inputData))
		{
			return "Warning";
		}
		if("5".equals(inputData))
		{
			return "Notice";
		}
		if("6".equals(inputData))
		{
			return "Information";
		}
		if("7".equals(inputData))
		{
			return "Debug";
		}
		return inputData;
	}

	/**
	 * Only String and Integer are translated; a Long code, null or any other type is returned as
	 * given.
	 */
	public static Object convert(Object inputData) {
		if (inputData instanceof String)
        {
			return SyslogSeverityConverter.convert((String)inputData);
		}
		if (inputData instanceof Integer)
        {
            return SyslogSeverityConverter.convert((Integer)inputData);
        }
        return inputData;
    }
	
	/**
	 * The match is case-sensitive, so "error" is not recognised. An unknown or null name yields
	 * null.
	 */
	public static Integer convertString(String inputData)
	{
		if("Emergency".equals(inputData)) 
		{
			return 0;
		}
		if("Alert".equals(inputData))
		{
			return 1;
		}
		if("Critical".equals(inputData))
		{
			return 2;
		}
		if("Error".equals(inputData)) 
		{
			return 3;
		} 
		if("Warning".equals(inputData)) 
		{
			return 4;
		} 
		if("Notice".equals(inputData)) 
		{
			return 5;
		} 
		if("Information".equals(inputData))
		{
			return 6;
		} 
		if("Debug".equals(inputData))
		{
			return 7;
		}
		return null;
	}
}
