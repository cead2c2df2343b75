/*
 * Converts Windows event severity codes 0 to 4, given as a String or an Integer, to their names,
 * and converts names back to codes.
 */
package com.calvodex.ela.server.reports.converter;

public class WindowsSeverityConverter implements DataConverter {

	public static Object convert(Object data){

		if ( data instanceof String ) { 
			if ( "0".equals(data) )
				return "Error";
			if ( "1".equals(data) )
				return "Warning";
			if("2".equals(data))
				return "Information";
			if("3".equals(data))
				return "Success";
			if("4".equals(data))
				return "Failure";
		}
		else if ( data instanceof Integer ) {
			if( (Integer) data == 0 )
				return "Error";
			if( (Integer) data == 1)
				return "Warning";
			if( (Integer) data == 2)
				return "Information";
			if( (Integer) data == 3)
				return "Success";
			if( (Integer) data == 4)
				return "Failure";
		}
		// Codes outside 0 to 4, null and other types are returned as they came.
		return data;
	}

	/**
	 * Reverses convert for exact names; any other text, including null, gives 2, the same code as
	 * "Information".
	 */
	public static Integer convertString(String data){

		if ( "Error".equals(data) )
			return 0;
		if ( "Warning".equals(data) )
			return 1;
		if( "Information".equals(data))
			return 2;
		if( "Success".equals(data))
			return 3;
		if( "Failure".equals(data))
			return 4;
		
		return 2;
	}


}
