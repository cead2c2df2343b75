/*
 * Handles threat feed management requests posted as a JSON string in the "request" parameter. It
 * dispatches on OPERATION to ThreatManagementDataHandler to list servers, read one server's
 * schedule or poll one feed at once. Errors arrive as JSONException or as a thrown BaseStatusCode,
 * and either becomes a status on the ResponseBuilder. That builder is written once at the end in
 * the caller's locale.
 */
package com.calvodex.ela.webclient.ember.servlet.data.custom.threat;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.threat.data.ThreatManagementDataHandler;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreatManagementDataServlet extends HttpServlet  
{
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException 
	{
		
		ClientRequestHandler elaRequestHandler = new ClientRequestHandler(req, resp);
		elaRequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		String  requestString = elaRequestHandler.getRequestParameter( "request" );/*No I18N*/
		ResponseBuilder responseBuilder = new ResponseBuilder();
		if( requestString != null )
		{
			JSONObject reqJsonObject;
			try 
			{
				reqJsonObject = new JSONObject( requestString );
				String operation = reqJsonObject.getString("OPERATION");/*No I18N*/
				switch( operation )
				{
					case "GET_SERVERS_LIST":/*No I18N*/
						responseBuilder.setResponse(ThreatManagementDataHandler.getServersList());
						break;
					case "GET_SCHEDULE_DETAILS":
						// SERVER_ID is read with getLong, so a missing or non-numeric value raises
						// JSONException and ends as INVALID_PARAMETERS.
						responseBuilder.setResponse(ThreatManagementDataHandler.getScheduleDetails(reqJsonObject.getLong("SERVER_ID")));
						break;
					case "POLL_FEED_NOW":
						// Polling needs both SERVER_ID and FEED_ID and is allowed only for users
						// cleared for admin actions, while others get ACCESS_DENIED and nothing is
						// polled.
						if(EmberRequestValidator.isUserAllowedForAdminAction(elaRequestHandler))
						{	
							ThreatManagementDataHandler.pollFeedNow(reqJsonObject.getLong("SERVER_ID"),reqJsonObject.getLong("FEED_ID"));
						}
						else
						{
							throw  BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
						}
					break;
					default:
						// An unknown OPERATION is thrown as a status and reaches the
						// BaseStatusCode catch below.
						throw  BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
				}
			} 
			catch( JSONException e ) 
			{
				// JSON failures are logged before being mapped to INVALID_PARAMETERS, whereas a
				// thrown status below is passed through unchanged with no custom message.
				ThreatManagementDataHandler.LOGGER.log( Level.SEVERE, "Exception: ", e);/*No I18N*/
				responseBuilder.setStatus( BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS) );/*No I18N*/
			}
			catch( BaseStatusCode baseStatusCode )
			{
				responseBuilder.setStatus( baseStatusCode );
			}
		}
		else
		{
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode( PredefinedStatusCodes.INVALID_PARAMETERS ));/*No I18N*/
		}
		elaRequestHandler.writeResponse( responseBuilder.resolveStatusMsg(elaRequestHandler.getLocale()).getResponse() );
	}

}
