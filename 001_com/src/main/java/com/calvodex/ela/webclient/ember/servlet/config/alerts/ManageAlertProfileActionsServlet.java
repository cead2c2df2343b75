/*
 * Dispatches alert-profile changes posted as a JSON "request" parameter to
 * AlertProfileActionHandler, chosen by its OPERATION string. Save, edit, delete and enable/disable
 * run only when EmberRequestValidator allows the action and the user lacks visual-only access;
 * otherwise the shared ResponseBuilder gets ACCESS_DENIED. CHECKBEFOREEXPORT needs only the action
 * check and reports whether any listed profile is a default or correlation profile. Each path,
 * including errors, ends with one write of the builder, with its status message resolved in the
 * user's locale.
 */
package com.calvodex.ela.webclient.ember.servlet.config.alerts;

import com.calvodex.ela.server.common.alerts.AlertProfileActionHandler;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageAlertProfileActionsServlet extends HttpServlet {

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		
		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		String request = elarequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder();
		// Computed before the null check so that each handler call below gets the same admin flag;
		// it is passed through here, not checked.
		boolean isAdmin = EmberRequestValidator.isUserAllowedForAdminAction(elarequestHandler);
		if (request != null) {
			try {
				JSONObject reqJsonObject = new JSONObject(request);
				Long userId = elarequestHandler.getUserID();
				String operation = reqJsonObject.getString("OPERATION");
				// Read once per request and shared by the four write operations; CHECKBEFOREEXPORT
				// does not consult it.
				boolean hasVisualAccess = AlertUtil.hasVisualAccess(userId);
				
				// An OPERATION not listed here matches no case, so the builder is written with
				// whatever state it was created with.
				switch (operation) {
				
					case "SAVEALERT":
						if(EmberRequestValidator.isActionAllowed(elarequestHandler) && !hasVisualAccess ) {
						AlertProfileActionHandler.getInstance().saveAlert(reqJsonObject, responseBuilder, userId, isAdmin,elarequestHandler.getLocale());
						}else {
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
						}
						break;
	
					case "DELETEALERT":
						if(EmberRequestValidator.isActionAllowed(elarequestHandler) && !hasVisualAccess ) {
						AlertProfileActionHandler.getInstance().deleteAlert(reqJsonObject, responseBuilder, userId, isAdmin);
						}else {
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
						}
						break;
	
						
					case "EDITALERT":
						if(EmberRequestValidator.isActionAllowed(elarequestHandler) && !hasVisualAccess ) {
						// Edits take the same saveAlert path as SAVEALERT.
						AlertProfileActionHandler.getInstance().saveAlert(reqJsonObject, responseBuilder, userId, isAdmin,elarequestHandler.getLocale());
						}else {
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
						}
						break;
					
					case "ENABLEORDISABLEALERT":
						if(EmberRequestValidator.isActionAllowed(elarequestHandler) && !hasVisualAccess ) {
							AlertProfileActionHandler.getInstance().enableOrDisableAlert(reqJsonObject, responseBuilder, userId, isAdmin,elarequestHandler.getLocale());
						}else {
							responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
						}
						break;
					case "CHECKBEFOREEXPORT":
						if(!EmberRequestValidator.isActionAllowed(elarequestHandler) ) {
						responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
						}else {
							JSONObject resultObject = new JSONObject();
							boolean isDefault = false;
							boolean isCorrelation = false;
							// getJSONArray and getLong throw JSONException when PROFILES is
							// missing or holds a non-number, and the catch below turns that into
							// INVALID_PARAMETERS.
							JSONArray profiles = reqJsonObject.getJSONArray("PROFILES");
							// The flags only ever switch to true, so one matching profile is
							// enough. For PROFILES [a, b], where only a is a default profile and
							// only b is a correlation profile, both come out true; an empty array
							// leaves both false.
							for(int i=0;i<profiles.length();i++){
								if(AlertUtil.isDefaultThreatProfile(profiles.getLong(i))
										|| AlertUtil.isDefaultAlertProfile(profiles.getLong(i))) {
								isDefault = true;
								}
								if(AlertUtil.isCorrelationProfile(profiles.getLong(i))) {
									isCorrelation = true;
								}
								
							}
							resultObject.put("isDefault", isDefault);
							resultObject.put("isCorrelation", isCorrelation);
							responseBuilder.setResponse(resultObject);
						}
						break;
					}	
	
			} catch (JSONException e) {
				// A missing or non-string OPERATION, or request text that does not parse, ends
				// here.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
	
			} catch (Exception e) {
				e.printStackTrace();
				// Any other failure from the handlers is printed and reported as UNDEFINED.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNDEFINED));
			}
	
		} else {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
	
		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}
}
