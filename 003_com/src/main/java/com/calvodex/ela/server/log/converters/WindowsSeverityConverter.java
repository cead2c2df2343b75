/*
 * Maps Windows event severity codes 0 through 4 to Error, Warning, Information, Success and
 * Failure, and maps those names back to codes. It follows the same pattern as the syslog
 * converter. SEVERITY_LIST keeps the names in code order.
 */
package com.calvodex.ela.server.log.converters;

import com.calvodex.ela.server.reports.converter.DataConverter;

import java.util.Arrays;
import java.util.List;

/**
 * Converts from Integer to English
 * 
 */
public class WindowsSeverityConverter implements DataConverter
{
	
	public static final List<String> SEVERITY_LIST = Arrays.asList(
			  
			"Error"    
			, "Warning"  
			,	"Information"
			,	"Success"    
			,	"Failure"
			
			);

	/**
	 * A null argument throws NullPointerException when it is unboxed. A code outside 0 to 4, such
	 * as 7, comes back as "7".
	 */
	public static String convert(Integer inputData)
	{
		if(inputData == 0)
		{
			return "Error";
		} 
		if(inputData == 1)
		{
			return "Warning";
		} 
		if(inputData == 2)
		{
			return "Information";
		}
		if(inputData == 3)
		{
			return "Success";
		} 
		if(inputData == 4)
		{
			return "Failure";
		}
		return String.valueOf(inputData);
	}
	
	/**
	 * Only the exact strings "0" to "4" are translated; anything else, including null, is returned
	 * as given.
	 */
	public static String convert(String inputData) {
		if("0".equals(inputData))
		{
			return "Error";
		} 
		if("1".equals(inputData))
		{
			return "Warning";
		} 
		if("2".equals(inputData))
		{
			return "Information";
		}
		if("3".equals(inputData))
		{
			return "Success";
		} 
		if("4".equals(inputData))
		{
			return "Failure";
		}
		return inputData;
	}

	/**
	 * Strings and Integers are converted; every other value, null included, passes through
	 * untouched.
	 */
	public static Object convert(Object inputData) {
		if (inputData instanceof String)
		{
		    return WindowsSeverityConverter.convert((String)inputData);
		}
		if (inputData instanceof Integer)
		{
		    return WindowsSeverityConverter.convert((Integer)inputData);
		}
		return inputData;
	}
	
	/**
	 * An unrecognised or null name falls back to 2 (Information), so the result cannot tell an
	 * unknown name apart from "Information".
	 */
	public static Integer convertString(String inputData)
	{
		if("Error".equals(inputData)) 
		{
			return 0;
		} 
		if("Warning".equals(inputData)) 
		{
			return 1;
		} 
		if("Information".equals(inputData)) 
		{
			return 2;
		} 
		if("Success".equals(inputData))
		{
			return 3;
		} 
		if("Failure".equals(inputData))
		{
			return 4;
		}
		return 2;
	}
}
