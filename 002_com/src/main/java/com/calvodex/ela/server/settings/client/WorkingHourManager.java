/*
 * Builds the working-hours response: the lists from DepartmentUtil.getWorkHourList and
 * getNonWorkHourList are turned into range strings by LaUtil.getRanges. They are returned under
 * WORKING_HOURS as BUSINESS_HOURS and NON_BUSINESS_HOURS. The request object is not read, and the
 * method always returns 0.
 */
package com.calvodex.ela.server.settings.client;

import com.adventnet.la.LaUtil;
import com.adventnet.la.util.DepartmentUtil;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkingHourManager {

	public static int getWorkingHourDetails(JSONObject reqJsonObject, ResponseBuilder responseBuilder) throws JSONException{
		JSONObject hour = new JSONObject();
		String workingHours = LaUtil.getRanges(DepartmentUtil.getWorkHourList());
		String nonWorkingHours = LaUtil.getRanges(DepartmentUtil.getNonWorkHourList());
		hour.put("BUSINESS_HOURS", workingHours);
		hour.put("NON_BUSINESS_HOURS", nonWorkingHours);
		JSONObject result = new JSONObject();
		result.put("WORKING_HOURS", hour);
		responseBuilder.setResponse(result);
		return 0;
	}
}
