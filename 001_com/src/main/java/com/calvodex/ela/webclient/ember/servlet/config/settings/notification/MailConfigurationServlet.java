/*
 * Handles POST requests for mail server settings. It reads a JSON "request" parameter and checks
 * the caller's role and demo mode. It then dispatches on OPERATION to fetch, save or test-send
 * through MailSettingsManager. Every outcome, errors included, is recorded as a status on one
 * ResponseBuilder, which is localized and written back as JSON at the end.
 */
package com.calvodex.ela.webclient.ember.servlet.config.settings.notification;

import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.settings.client.MailSettingsManager;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class MailConfigurationServlet extends HttpServlet {

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		java.util.logging.Logger.getLogger(MailConfigurationServlet.class.getName());
		ClientRequestHandler elaRequestHandler = new ClientRequestHandler(req, resp);
		elaRequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		String request = elaRequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder(); 
		boolean isDemo = CommonUtil.isDemo();
		// Guests are refused before the request is parsed, so a guest never reaches any operation,
		// not even GET.
		boolean isGuest = elaRequestHandler.getUserRole() == DelegationRoleContainer.UserRole.GUEST;
		
		if(isGuest) {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
		}
		else if(request != null)
		{
			// When the request parameter is missing, this block is skipped and the response
			// carries whatever status the new builder starts with.
			try {
				int status = 0;
				// Status starts at code 0, and the manager calls below receive the same builder to
				// set their own result.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(status));
				JSONObject reqJsonObject = new JSONObject(request);
				String operation = reqJsonObject.getString("OPERATION");
				
				// In demo mode only GET passes; SAVE, SEND or any other operation is answered with
				// ACCESS_DENIED.
				if(isDemo && ! operation.equals("GET")) {
					responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
				}
				else {
					if (!operation.equals("GET")) {
						// Only non-GET requests carry settings: the password field of MAILSETTINGS
						// goes through resolveDefaultEncytdFields and the object is stored back
						// under the same key before dispatch.
						if(reqJsonObject.has("MAILSETTINGS")) {
							JSONObject mailSettings = reqJsonObject.getJSONObject("MAILSETTINGS");
							elaRequestHandler.resolveDefaultEncytdFields(mailSettings, "password");
							reqJsonObject.put("MAILSETTINGS", mailSettings);
						}
					}
					
					switch (operation) {
					case "GET":
						MailSettingsManager.fetchMailServerSettings(responseBuilder);
						break;
					case "SAVE":
						MailSettingsManager.saveSettings(reqJsonObject, responseBuilder);
						break;
					case "SEND":
						MailSettingsManager.sendTestMail(reqJsonObject, responseBuilder);
						break;
					// An unknown OPERATION changes nothing, so the response keeps the status 0 set
					// above.
					default:
						
					}
				}
			}catch(JSONException e) {
				// Malformed JSON or a missing OPERATION key raises org.json's JSONException, which
				// is caught here before the general handler and maps to INVALID_PARAMETERS.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			}
			catch(Exception e)
			{
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
				e.printStackTrace();
			}
		}
		// Reached on every path, including guest denial and a missing request, so the client
		// always gets a localized JSON reply.
		elaRequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elaRequestHandler.getLocale()).getResponse());
	}

}
