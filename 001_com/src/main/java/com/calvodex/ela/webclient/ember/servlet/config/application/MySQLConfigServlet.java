/*
 * Handles MySQL server configuration requests. After an access check and a refusal on admin
 * servers, the integer OPERATION in the JSON "request" parameter selects a discovery restart or
 * cancel, or a MySQLConfigHandler call that configures, updates, deletes, enables or disables
 * servers or sets their monitoring interval. Handlers fill the shared ResponseBuilder directly.
 * Failures are signalled by throwing BaseStatusCode, whose code becomes the response status; any
 * other exception is reported as INVALID_PARAMETERS. One write at the end sends the builder, with
 * its status text resolved for the user's locale.
 */
package com.calvodex.ela.webclient.ember.servlet.config.application;

import com.calvodex.ela.server.application.mysqlserver.config.MySQLConfigHandler;
import com.calvodex.ela.server.application.mysqlserver.discovery.MySQLDiscoveryHandler;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.util.JSONUtil;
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

public class MySQLConfigServlet extends HttpServlet {
	
	public static final Logger LOGGER = Logger.getLogger(MySQLConfigServlet.class.getName());
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		String request = elarequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder();
		if(request != null) {
			try {
				// Both checks run before the request text is parsed, so a denied user or an admin
				// server gets its status even when the JSON is malformed.
				if (!EmberRequestValidator.isActionAllowed(elarequestHandler)) {
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
				}
				if(ServerDetailsBean.getInstance().isAdminServer()) {
					throw BaseStatusCode.getBaseStatusCode(16385);
				}

				JSONObject reqJSONObj=new JSONObject(request);
				// Runs before any field is read, so every case works on the object as it stands
				// after this call.
				elarequestHandler.resolveDefaultEncytdFields(reqJSONObj);
				int operation=reqJSONObj.getInt("OPERATION");
				switch(operation) {
					case 0:
						//Restart MySQL Discovery
						BaseStatusCode discStatus = MySQLDiscoveryHandler.getInstatnce().getMySQLDiscoveryStatus();
						// A discovery that is already running is not restarted; its own
						// in-progress status is returned instead.
						if (discStatus.getOrgStatusCode() == PredefinedStatusCodes.MYSQL_DISCOVERY_INPROGRESS) {
							responseBuilder.setStatus(discStatus);
						} else {
							MySQLDiscoveryHandler.getInstatnce().startMySQLDiscovery();
							responseBuilder.setCustomStatusMsg(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.MYSQL_DISCOVERY_RESTARTED).getDisplayTextKey());
							LOGGER.log(Level.INFO, "MySQL discovery has been restarted");
						}
						break;
					case 1:
						//Cancel MySQL Discovery
						MySQLDiscoveryHandler.getInstatnce().cancelDiscovery();
						responseBuilder.setCustomStatusMsg(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.MYSQL_DISCOVERY_CANCEL_SUCCESS).getDisplayTextKey());
						LOGGER.log(Level.INFO, "MySQL discovery has been cancelled");
						break;
					case 4:
						//Configure MySQL Server
						elarequestHandler.resolveDefaultEncytdFields(reqJSONObj);
						// Built from the user and view IDs of this request and passed to the
						// configure call.
						UserAccessResource accessControl = UserAccessResource.getUserAccessResource(elarequestHandler.getUserID(), elarequestHandler.getViewID());
						MySQLConfigHandler.configureMySQLServer(reqJSONObj, responseBuilder, accessControl);
						break;
					case 5:
						//Update MySQL Server Details
						MySQLConfigHandler.updateMySQLServer(reqJSONObj, responseBuilder);
						break;
					case 6:
						//Delete MySQL Server
						MySQLConfigHandler.deleteServer(JSONUtil.toLongArray(reqJSONObj.getJSONArray("APP_ID")), responseBuilder);
						break;
					case 8:
						//Set monitoring interval
						MySQLConfigHandler.setMonitoringInterval(reqJSONObj.getLong("SCHEDULE_ID"), reqJSONObj.getInt("MONITORING_INTERVAL"), responseBuilder);
						break;
					case 9:
						//Enable or disable MySQL server
						MySQLConfigHandler.enableDisableServer(JSONUtil.toLongArray(reqJSONObj.getJSONArray("APP_ID")), reqJSONObj.getLong("STATUS"), responseBuilder);
						break;
					// Unlisted codes such as 2, 3 or 7 reach here and end as INVALID_PARAMETERS.
					default:
						throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
				}
			}catch (BaseStatusCode se) {
				responseBuilder.setStatus(se);
				se.printStackTrace();
			}catch (Exception e) {
				// This also covers JSON errors, such as a missing or non-integer OPERATION, so
				// they report INVALID_PARAMETERS rather than a separate code.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
				e.printStackTrace();
			}
		}
		else{
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}

}
