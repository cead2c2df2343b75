/*
 * Handles POST actions on the Windows event-file sources of one device: configuring its event-file
 * registry key or starting event-file discovery. The JSON in the "request" parameter is parsed
 * first. Three checks must then all pass before OPERATION is dispatched: the action permission,
 * delegation of DEVICE_ID to the user, and whether the device's event source is configurable.
 * Failures travel as thrown BaseStatusCode values, and the localized status is written as JSON at
 * the end.
 */
package com.calvodex.ela.webclient.ember.servlet.config.evtfile;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logsource.device.util.DeviceUtil;
import com.calvodex.ela.server.windows.evtfile.config.EvtFileConfigHandler;
import com.calvodex.ela.server.windows.evtfile.discovery.EvtFileDiscoveryHandler;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class EvtFileActionServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);

		String request = elarequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder();

		if (request != null) {
			try {
				JSONObject reqJsonObject = new JSONObject(request);
				String operation = reqJsonObject.getString("OPERATION");
				
				// The checks short-circuit in order, so DEVICE_ID is read only once the action is
				// allowed. If DEVICE_ID is missing, the JSONException reaches the generic handler
				// and yields INVALID_PARAMETERS, not ACCESS_DENIED.
				if(EmberRequestValidator.isActionAllowed(elarequestHandler)
						&& EmberRequestValidator.isDeviceDelegated(elarequestHandler, reqJsonObject.getLong("DEVICE_ID"))
						&& DeviceUtil.isEvtSourceConfigurable(reqJsonObject.getLong("DEVICE_ID")))
				{
					if(operation.equals("CONFIGURE_EVENT_FILE")){
						responseBuilder.setStatus(EvtFileConfigHandler.configureRegistryKey(reqJsonObject));
					}else if (operation.equals("DISCOVER_EVTFILES")) {
						// Discovery sets no status of its own on the builder, unlike the configure
						// branch, which uses the handler's returned status.
						EvtFileDiscoveryHandler.startEvtFileDiscovery(reqJsonObject.getLong("DEVICE_ID"), true);
					}else{
						// An unknown OPERATION is rejected only after all three access checks have
						// passed.
						throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
					}
				}
				else
				{
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
				}
			} catch (BaseStatusCode statusCode) {
				responseBuilder.setStatus(statusCode);
			} catch (Exception e) {
				// Every exception that is not a status code, parse errors included, is reported as
				// INVALID_PARAMETERS.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			}
		} else {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}
}
