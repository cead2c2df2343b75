package com.calvodex.ela.webclient.ember.servlet.config.logforwarder;

import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.logforwarder.LogForwarderFilterhandler;
import com.calvodex.ela.server.common.logforwarder.LogForwarderOperationHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The log forwarder screen: OPERATION addProfile, updateProfile, getProfileDetails or
 * enableDisableProfiles, handed to LogForwarderOperationHandler. After a change the forwarding
 * filter reloads its profiles, so the next log goes where the profiles now say.
 */
public class LogForwarderServlet extends HttpServlet {

	private static final Logger LOGGER = Logger.getLogger(LogForwarderServlet.class.getName());

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		String request = elarequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder();
		try {
			if (request == null) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
			}
			// Only admins get past this check, as in the other admin settings servlets.
			if (elarequestHandler.getUserRole() != DelegationRoleContainer.UserRole.ADMIN) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
			}
			JSONObject reqJsonObject = new JSONObject(request);
			String operation = reqJsonObject.optString("OPERATION", "");
			switch (operation) {
			case "addProfile":
				LogForwarderOperationHandler.addProfile(reqJsonObject, responseBuilder, operation);
				break;
			case "updateProfile":
				LogForwarderOperationHandler.updateProfile(reqJsonObject, responseBuilder, operation);
				break;
			case "getProfileDetails":
				LogForwarderOperationHandler.getProfileDetails(reqJsonObject, responseBuilder, elarequestHandler.getUserID());
				break;
			case "enableDisableProfiles":
				LogForwarderOperationHandler.enableDisableProfiles(reqJsonObject, responseBuilder);
				break;
			default:
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
			}
			if (!"getProfileDetails".equals(operation)) {
				LogForwarderFilterhandler.updateProfileMapping();
			}
		} catch (BaseStatusCode statusCode) {
			responseBuilder.setStatus(statusCode);
		} catch (JSONException e) {
			LOGGER.log(Level.INFO, "LogForwarderServlet.doPost", e);
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}
}
