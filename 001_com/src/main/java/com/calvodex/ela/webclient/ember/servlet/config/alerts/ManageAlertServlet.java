/*
 * Serves alert queries and updates: the OPERATION string in the JSON "request" parameter picks an
 * AlertsReport call that fills the shared ResponseBuilder. Admin and admin-server flags are worked
 * out first from the user's role, the session's USER_TYPE and the request body, then passed to the
 * calls that take them. After the switch, the builder's status is set from a local code. Thrown
 * BaseStatusCode values, JSON errors and other failures each map to their own status before the
 * single response write.
 */
package com.calvodex.ela.webclient.ember.servlet.config.alerts;

import com.calvodex.ela.server.common.alerts.AlertsReport;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageAlertServlet extends HttpServlet{

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		String request = elarequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder();
		if (request != null) {
			
			try {
				int status = 0;
				Long userId = elarequestHandler.getUserID();
				String type=  (String)req.getSession().getAttribute("USER_TYPE");
				boolean isAdmin = elarequestHandler.getUserRole() == DelegationRoleContainer.UserRole.ADMIN;
				boolean isTechnician = elarequestHandler.getUserRole() == DelegationRoleContainer.UserRole.GUEST ? false : true;
				// A session USER_TYPE other than Administrator (case ignored) clears the admin
				// flag, even for an ADMIN role.
				if(!type.equalsIgnoreCase("Administrator")){
					isAdmin = false;
					isTechnician = true;
				}
				boolean isAdminServer = false;
				boolean hasVisualAccess = AlertUtil.hasVisualAccess(userId);
				JSONObject reqJsonObject = new JSONObject(request);
				// Only the key's presence counts, so {"ISADMINSERVER": false} still sets the flag.
				if(reqJsonObject.has("ISADMINSERVER")){
					 isAdminServer = true;
				}
				String operation = reqJsonObject.getString("OPERATION");
				
				switch (operation) {
				
					case "GETLEFTTREE":
						AlertsReport.getProfiles(userId, isAdminServer, responseBuilder);
						break;
						
					case "GETALERT":
						AlertsReport.getAlert(userId, reqJsonObject, responseBuilder);
						break;
	
					case "GETUSERS":
						AlertsReport.getUsers(isAdmin,userId,isAdminServer, responseBuilder);
						break;
	
					case "UPDATEALERT":
						AlertsReport.updateAlert(userId, reqJsonObject, responseBuilder);
						break;
					
					case "GET_ALERT_PROFILE":
						AlertsReport.getAlertProfile(responseBuilder);
						break;
						
					case "GRAPH":
						AlertsReport.getGraph(req, userId, isAdminServer, reqJsonObject, responseBuilder);
						break;

					default:
						status = PredefinedStatusCodes.INVALID_PARAMETERS;
						break;
				}	
	
				// Runs after every branch; status keeps its starting value of 0 unless the default
				// branch set INVALID_PARAMETERS.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(status));
			}
			catch (BaseStatusCode bec) {
				responseBuilder.setStatus(bec);
			}
			catch (JSONException e) {
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			} 
		  catch (Exception e) {
				e.printStackTrace();
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNDEFINED));
			}
			
		} 
		else {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
	
		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}

}
