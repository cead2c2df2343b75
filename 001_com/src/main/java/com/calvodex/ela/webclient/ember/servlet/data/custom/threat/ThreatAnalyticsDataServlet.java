/*
 * Handles threat analytics requests posted as a JSON string in the "request" parameter. It
 * dispatches on OPERATION to ThreatAnalyticsDataHandler for schedule details, popup data and page
 * info, or to ThreatManagementAPI to queue a poll task. Failures come back as JSON errors or as
 * thrown BaseStatusCode objects, and either becomes a status on the ResponseBuilder. A localised
 * message is resolved before the single write at the end.
 */
package com.calvodex.ela.webclient.ember.servlet.data.custom.threat;

import com.adventnet.la.util.ProductBundle;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.threat.data.ThreatAnalyticsDataHandler;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;
import com.zoho.za.dae.threat.ThreatManagementAPI;

import java.io.IOException;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreatAnalyticsDataServlet extends HttpServlet 
{
	/**
	 * Instance field shared by all requests this servlet handles, used only for the fallback
	 * cloud-fetch message in the status catch.
	 */
	ProductBundle i18n = ProductBundle.getInstance();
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
					case "GET_SCHEDULE_DATA":/*No I18N*/
					{	
						responseBuilder.setResponse(ThreatAnalyticsDataHandler.getScheduleDetails(elaRequestHandler.getTimeZone()));
						break;
					}
					
					case "GET_THREAT_ANALYTICS_POPUP_DATA":
					{
						JSONObject jsonObject;
						// THREAT_SOURCE takes precedence over ALERTID, and with neither key the
						// request is rejected before any lookup.
						if(reqJsonObject.has("THREAT_SOURCE"))	
						{
							jsonObject = ThreatAnalyticsDataHandler.getIpUrlForPopup(reqJsonObject.optString("THREAT_SOURCE"));
						}
						else if(reqJsonObject.has("ALERTID"))
						{
							jsonObject = ThreatAnalyticsDataHandler.getIpUrlDomainForAlert(reqJsonObject.optString("ALERTID"), false);
						}
						else
						{
							throw  BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
						}
						responseBuilder.setResponse(ThreatAnalyticsDataHandler.getPopupData(jsonObject, elaRequestHandler.getTimeZone()));
						
						break;
					}
					
					case "DOWNLOAD_UPDATES_NOW":/*No I18N*/
						// Only a non-admin server with a user cleared for admin actions may queue
						// a download; failing either check gives ACCESS_DENIED.
						if(!ServerDetailsBean.getInstance().isAdminServer()&&EmberRequestValidator.isUserAllowedForAdminAction(elaRequestHandler))
						{
							// An unregistered license stops with status 10001 before any poll task
							// is added.
							if(!ThreatAnalyticsDataHandler.isRegisteredLicense())
							{
								throw BaseStatusCode.getBaseStatusCode( 10001 );
							}
							ThreatManagementAPI.addThreatAnalyticsPollTask();
						}
						else
						{
							throw  BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
						}
						break;
					case "GET_THREAT_ANALYTICS_PAGE_INFO":/*No I18N*/
					{
						responseBuilder.setResponse(ThreatAnalyticsDataHandler.getThreatAnalyticsPageInfo());
					break;
				}
					default:
						throw  BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
				}
			} 
			catch( JSONException e ) 
			{
				// Malformed JSON or a missing OPERATION is logged and reported as
				// INVALID_PARAMETERS; exceptions of other types are not caught here and leave
				// doPost before the response is written.
				ThreatAnalyticsDataHandler.LOGGER.log( Level.SEVERE, "Exception: ", e);/*No I18N*/
				responseBuilder.setStatus( BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS) );/*No I18N*/
			}
			catch( BaseStatusCode baseStatusCode )
			{
				responseBuilder.setStatus( baseStatusCode );
				// The codes are compared with !=, so the cloud-fetch message is skipped only when
				// the caught object is the very instance returned for one of these four codes, and
				// every other thrown status gets it.
				if (baseStatusCode != BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.PLUGIN_UNAVAILABLE) && baseStatusCode != BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.REFRESH_TOKEN_UNAVAILABLE) && baseStatusCode != BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.THREAT_ANALYTICS_DISABLED) && baseStatusCode != BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FEEDS_SERVER_UNAVAILABLE))
				{
                    try	
					{
						// A JSONException from the lookup is ignored, leaving the status set above
						// without custom text.
						responseBuilder.setCustomStatusMsg(i18n.getString("ember.ela.reports.threat.unabletofetchdatafromcloud")); 
					}
					catch( JSONException e ) {} 
				}
			}
		}
		else
		{
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode( PredefinedStatusCodes.INVALID_PARAMETERS ));/*No I18N*/
		}
		// Status text is resolved in the caller's locale just before writing, so it must follow
		// any setStatus call above.
		elaRequestHandler.writeResponse( responseBuilder.resolveStatusMsg(elaRequestHandler.getLocale()).getResponse() );
	}
}
