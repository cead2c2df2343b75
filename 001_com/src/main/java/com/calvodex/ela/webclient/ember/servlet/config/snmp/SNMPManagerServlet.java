/*
 * Handles POST requests that change the SNMP trap server. After checking that the request
 * parameter exists and the caller may perform admin actions, it parses the JSON and dispatches on
 * OPERATION to toggle the server or change its port, restarting the trap server after either
 * change. Failures are signalled by throwing BaseStatusCode, which becomes the response status;
 * any other exception is logged and reported as INVALID_PARAMETERS.
 */
package com.calvodex.ela.webclient.ember.servlet.config.snmp;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.snmp.config.SNMPConfigurationHandler;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class SNMPManagerServlet extends HttpServlet {

	private static Logger logger = Logger.getLogger(SNMPManagerServlet.class.getName());
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		String requestStr = elarequestHandler.getRequestParameter("request");	
		ResponseBuilder responseBuilder = new ResponseBuilder();
		try {
			// The checks run in order: a missing parameter is reported as INVALID_PARAMETERS
			// before permission is checked, so an unauthorized caller without a request never sees
			// ACCESS_DENIED.
			if(requestStr == null) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
			}
			
			if (!EmberRequestValidator.isUserAllowedForAdminAction(elarequestHandler)) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
			}
			JSONObject request = new JSONObject(requestStr);
			String operation = request.getString("OPERATION");
			
			switch(operation) {
			case "TOGGLE_SERVER": {
				// The restart runs only if the toggle returns normally; if the toggle throws, the
				// server is not restarted.
				SNMPConfigurationHandler.toggleSNMPTrapServer(request);
				SNMPConfigurationHandler.restartTrapServer();
				break;
			}
			case "UPDATEPORT":
				SNMPConfigurationHandler.updatePort(request);
				SNMPConfigurationHandler.restartTrapServer();
				break;
			default:
				// A plain Exception is not a BaseStatusCode, so the general handler below turns an
				// unknown operation into INVALID_PARAMETERS.
				throw new Exception("Invalid Operation");
			}
			// SUCCESS is set only when no step above has thrown.
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
			
		}catch(BaseStatusCode statusCode) {
			// BaseStatusCode is thrown as an exception, so the specific code chosen at the throw
			// site reaches the client unchanged.
			responseBuilder.setStatus(statusCode);
		} 
		catch (Exception e) {
			logger.log(Level.INFO, " Exception :: ", e);
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		
		elarequestHandler.writeResponse(responseBuilder
				.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}

}
