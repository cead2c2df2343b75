/*
 * Handles POST requests that configure activity providers, profiles, search-linked fields, custom
 * columns, schedules and activity reports. The JSON in the "request" parameter is parsed and its
 * default encrypted fields are resolved. Its ACTION value then selects one handler call, and a
 * false return replaces the preset SUCCESS status with a failure code. Thrown status codes and
 * other exceptions become the response status. Every path ends in the same single response write,
 * with the message resolved for the caller's locale.
 */
package com.calvodex.ela.webclient.ember.servlet.config.session;

import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.correlation.core.constants.CorrelationStatus;
import com.calvodex.ela.server.correlation.session.auditdata.ActivityCustomDataHandler;
import com.calvodex.ela.server.correlation.session.config.ActivityConfigHandler;
import com.calvodex.ela.server.correlation.session.util.ActivityUtil;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ActivityConfigServlet extends HttpServlet{
	
	private static final long serialVersionUID = 10001L;

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		
		ClientRequestHandler elaRequestHandler = new ClientRequestHandler(req, resp);
		elaRequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		
		// If the "request" parameter is absent this is null, and the outer else branch reports
		// INVALID_PARAMETERS without parsing anything.
		String request =elaRequestHandler.getRequestParameter("request");
		
		ResponseBuilder responseBuilder =new ResponseBuilder();
		
		if(request!=null) {
			
			try {
				
				JSONObject reqJsonObject= new JSONObject(request);
				// Runs on the parsed object before the access check and the action switch read
				// from it.
				elaRequestHandler.resolveDefaultEncytdFields(reqJsonObject);
				
				// Non-admin users are refused unless ACTION is ENABLE_DISABLE_REPORT. For example,
				// an operator sending CREATE_PROVIDER is thrown ACCESS_DENIED, while the same user
				// sending ENABLE_DISABLE_REPORT continues. A missing ACTION key makes getString
				// throw here or at the later read, and that ends as INVALID_PARAMETERS.
				if(!EmberRequestValidator.isUserAllowedForAdminAction(elaRequestHandler) && !reqJsonObject.getString("ACTION").equals("ENABLE_DISABLE_REPORT")) {
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
				}
				
				UserAccessResource accessControl = UserAccessResource.getUserAccessResource(elaRequestHandler.getUserID(), elaRequestHandler.getViewID());
				
				// SUCCESS is preset, and each case only overrides it on failure.
				// ADD_UPDATE_SCHEDULE checks no return value, so it keeps SUCCESS unless it
				// throws.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
				
				String action = reqJsonObject.getString("ACTION");
				
				switch(action) {
				
					case "CREATE_PROVIDER":
						if(!ActivityConfigHandler.addNewActivityProvider(reqJsonObject.getJSONObject("PROVIDER_CONFIG_INFO"), accessControl, elaRequestHandler.getLocale()))
							responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD));
						break;
						
					case "DELETE_PROVIDER":
						if(!ActivityConfigHandler.deleteProvider(reqJsonObject))
							responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD));
						break;
						
					case "ENABLE_DISABLE_PROVIDER":
						
						// STATUS is matched case-insensitively against ENABLE and DISABLE. Any
						// other value sets INVALID_STATUS, and the break leaves the switch before
						// the provider handler is called.
						CorrelationStatus status = null;
						
						if(reqJsonObject.getString("STATUS").equalsIgnoreCase("ENABLE")) {
							status = CorrelationStatus.ENABLE;
						}
						else if (reqJsonObject.getString("STATUS").equalsIgnoreCase("DISABLE")) {
							status = CorrelationStatus.DISABLE;
						}
						else {
							responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_STATUS));
							break;
						}
						// The PROVIDERS array goes through resolveArray before the status change
						// is applied.
						if(!ActivityConfigHandler.enableDisableProviders(ActivityConfigHandler.resolveArray(reqJsonObject.getJSONArray("PROVIDERS")), status, elaRequestHandler.getLocale()))
							responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD));
						break;
						
					case "EDIT_PROVIDER":
						if(!ActivityConfigHandler.reconfigureActivityProvider(reqJsonObject.getJSONObject("PROVIDER_CONFIG_INFO"), elaRequestHandler.getLocale(), elaRequestHandler.getUserID()))
							responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD));
						break;
						
					case "CREATE_PROFILE":
						if(!ActivityConfigHandler.addNewActivityProfile(reqJsonObject.getJSONObject("PROFILE_INFO")))
							responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD));
						break;
						
					case "UPDATE_SEARCH_SHARED_FIELDS":
						if(!ActivityConfigHandler.updateSearchLinkedFields(reqJsonObject.getJSONObject("REQUEST_INFO")))
							responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_ADD));
						break;
						
					case "ADD_REM_COLUMN":
						if(!ActivityCustomDataHandler.addRemColumn(reqJsonObject, elaRequestHandler.getLocale()))
							responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
						break;
						
					case "ADD_UPDATE_SCHEDULE":
						ActivityUtil.addUpdateSchedule(reqJsonObject.getJSONObject("SCHEDULE_REQUEST_PARAMS"), elaRequestHandler.getUserID(), elaRequestHandler.getLocale());
						break;
						
					case "ENABLE_DISABLE_REPORT" :
						// Here STATUS is compared exactly, so only "ENABLE" passes true and any
						// other text, including "enable", passes false. optJSONArray yields null
						// when LIST is missing, and that null is passed on.
						if(!ActivityConfigHandler.enableDisableActivityReport(reqJsonObject.optJSONArray("LIST"), reqJsonObject.getString("STATUS").equals("ENABLE"), elaRequestHandler.getUserID() ))
								responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
					break;
							
					// An unrecognised ACTION throws INVALID_PARAMETERS, which the first catch puts
					// into the response.
					default :  throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);		
				}

			}catch (BaseStatusCode statusCode) {
				
				// A thrown BaseStatusCode, such as ACCESS_DENIED above, becomes the response
				// status unchanged.
				responseBuilder.setStatus(statusCode);
				
			}catch (Exception e) {
				
				// Any other exception, including unparsable JSON and missing keys, is reported as
				// INVALID_PARAMETERS.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
				
				e.printStackTrace();
			}
				
		}else {
			
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));

		}
		
		elaRequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elaRequestHandler.getLocale()).getResponse());
	}
}
