/*
 * Handles a POST whose JSON "request" parameter carries a TYPE that selects one of two
 * CorrelationUtil schedule lookups. The result is added under a fixed key. Any failure becomes an
 * INVALID_PARAMETERS status, and one JSON response is written in every case.
 */
package com.calvodex.ela.webclient.ember.servlet.data.custom.session;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.correlation.util.CorrelationUtil;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class GetActivityScheduleInfo extends HttpServlet 
{
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException 
	{
		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);

		// The whole payload arrives as JSON text in one form parameter, not in the request body.
		String request = elarequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder=new ResponseBuilder();
		if(request != null) 
		{
			try 
			{
				JSONObject requestInfo=new JSONObject(request);
				// A missing TYPE gives null, and a switch on a null String throws
				// NullPointerException; the catch below then reports INVALID_PARAMETERS.
				String type = requestInfo.optString("TYPE", null);
				switch(type){
					case "GET_SCHEDULE_INFO":
						responseBuilder.addKeyPair("SCHEDULE_DETAILS",CorrelationUtil.getScheduleInfo(elarequestHandler.getUserID(), requestInfo.getLong("EXPORT_ID"), elarequestHandler.getLocale(), elarequestHandler.getTimeZone()));
						break;
					case "GET_SCHEDULE_CRITERIA_FIELDS":
						responseBuilder.addKeyPair("FIELDS",CorrelationUtil.getScheduleCriteriaFieldData(elarequestHandler.getLocale(), requestInfo.getLong("PROVIDER_ID")));
						break;	
					default:
						throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
				}
			}
			catch (Exception ex) 
			{
				// This broad catch also takes the BaseStatusCode thrown by the default case and
				// JSON errors such as a missing EXPORT_ID, so every failure reports the same
				// status.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			}
		} else{
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		// The status message is resolved in the user's locale before the response is serialised.
		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}
}
