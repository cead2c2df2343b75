/*
 * Handles POST requests that fetch or save a user's privacy settings. The "request" JSON is parsed
 * and its default encrypted fields are resolved with "EXPORT_PASSWORD" named, then OPERATION is
 * read. Only when EmberRequestValidator allows the action does OPERATION choose a
 * PrivacySettingsManager call, which is given the user ID and the response builder. JSON errors
 * map to INVALID_PARAMETERS and other exceptions to UNDEFINED, before the single response write.
 */
package com.calvodex.ela.webclient.ember.servlet.config.settings;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.settings.client.PrivacySettingsManager;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacySettingsManagementServlet extends HttpServlet {

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)throws ServletException, IOException {
		
		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		
		String request = elarequestHandler.getRequestParameter("request");
		
		String operation = "";
		
		ResponseBuilder responseBuilder = new ResponseBuilder();
		
		if(request != null){
			
			try {
				
				JSONObject reqJsonObject = new JSONObject(request);
				
				elarequestHandler.resolveDefaultEncytdFields(reqJsonObject,"EXPORT_PASSWORD");
				
				// OPERATION is read before the access check. A request lacking it therefore gets
				// INVALID_PARAMETERS even if the user would have been denied.
				operation = reqJsonObject.getString("OPERATION");
				
				if(!EmberRequestValidator.isActionAllowed(elarequestHandler)){
					
					responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
					
				}else{
					// OPERATION values other than the two below match no case, so no manager call
					// is made.
					switch(operation){
					
					case "FETCHPRIVACYSETTINGS":
						
						PrivacySettingsManager.getPrivacySettings(elarequestHandler.getUserID(),responseBuilder);
						
						break;
					
					case "SAVEPRIVACYSETTINGS":
						
						// The whole request object is passed on, not a sub-object.
						PrivacySettingsManager.savePrivacySettings(reqJsonObject,elarequestHandler.getUserID(),responseBuilder);
						
						break;
					}
				}
				
			}catch(JSONException e){
				
				// This catch must precede the general Exception catch, because JSONException is a
				// subclass and would otherwise be unreachable.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
				
			}catch (Exception e) {
				e.printStackTrace();
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNDEFINED));
			}
		}else{
			
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			
		}
		
		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}
}
