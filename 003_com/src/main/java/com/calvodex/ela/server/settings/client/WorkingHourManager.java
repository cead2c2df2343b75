/*
 * Reports the configured business and non-business hours as range strings that LaUtil.getRanges
 * builds from DepartmentUtil's hour lists.
 */
package com.calvodex.ela.server.settings.client;

import com.adventnet.la.LaUtil;
import com.adventnet.la.util.DepartmentUtil;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkingHourManager {
	
	/**
	 * Always returns 0 after setting the response; reqJsonObject is never read.
	 */
	public static int getWorkingHourDetails(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException
	{
		JSONObject result = getWorkingHourDetails();
		responseBuilder.setResponse(result);
		return 0;
	}
	
	/**
	 * The result has the shape {WORKING_HOURS: {BUSINESS_HOURS: ..., NON_BUSINESS_HOURS: ...}}.
	 */
	public static JSONObject getWorkingHourDetails() throws JSONException {

			JSONObject hour = new JSONObject();
			String workingHours  = LaUtil.getRanges(DepartmentUtil.getWorkHourList());
	    	String nonWorkingHours  = LaUtil.getRanges(DepartmentUtil.getNonWorkHourList());
	        hour.put("BUSINESS_HOURS", workingHours);
	        hour.put("NON_BUSINESS_HOURS", nonWorkingHours);
	        JSONObject result = new JSONObject();
	        result.put("WORKING_HOURS", hour);	        
	        return result;
	}

}
