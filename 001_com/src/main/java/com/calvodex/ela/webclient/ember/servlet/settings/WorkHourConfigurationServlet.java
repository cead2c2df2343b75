/*
 * Reads or stores the configured working hours in response to a JSON "request" parameter.
 * GET_WORKING_HOUR returns the from/to hours from DepartmentUtil as WORKING_HOURS.
 * STORE_WORKING_HOUR requires isActionAllowed, saves the submitted string through DepartmentUtil,
 * and commits an admin-settings audit entry only when the stored value differs from the system
 * configuration value read before the save. SUCCESS is set before the dispatch, so any status
 * thrown afterwards replaces it in the catch blocks.
 */
package com.calvodex.ela.webclient.ember.servlet.settings;

import com.adventnet.la.util.DepartmentUtil;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.technician.audit.AuditEntry;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Servlet class for configuring Work hour.
 * 
 */
public class WorkHourConfigurationServlet extends HttpServlet {

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		ClientRequestHandler elarequestHandler = new ClientRequestHandler(request,response);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		String req = elarequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder();
		
		if(req != null) {
			
			try {
				// Refuses only when the action is not allowed and this is the admin server; on
				// other servers such a caller continues, and the store branch checks again.
				if(!EmberRequestValidator.isActionAllowed(elarequestHandler) && ServerDetailsBean.getInstance().isAdminServer()){
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
				}
				
				JSONObject reqJsonObject = new JSONObject(req);
				elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);
				String operation = reqJsonObject.getString("OPERATION");
				
				// Set before the work, so unknown operations and the read path reply SUCCESS,
				// while thrown statuses overwrite it.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
				
				if("GET_WORKING_HOUR".equals(operation)) {
					JSONArray workingHours = DepartmentUtil.getFromToWorkingHours();
					responseBuilder.addKeyPair("WORKING_HOURS", workingHours);
				}
				else if("STORE_WORKING_HOUR".equals(operation)) {
					// This repeated check applies whether or not this is the admin server, so only
					// writes are blocked there for callers who are not allowed.
					if(!EmberRequestValidator.isActionAllowed(elarequestHandler)) {
						throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
					}
					String workingHours = reqJsonObject.getString("WORKING_HOURS");
					// Read before setWorkingHourDetails so that the comparison below sees the
					// value as it was before the save.
					String originalWorkingHour = (String)CommonUtil.getSysConfiguration("workingHours");
					// A false return rejects the input as INVALID_PARAMETERS, and nothing is
					// audited.
					if(DepartmentUtil.setWorkingHourDetails(workingHours)){
						// The comparison ignores case, so resubmitting the same hours, even with
						// different letter case, writes no audit entry.
						if(!originalWorkingHour.equalsIgnoreCase(DepartmentUtil.getWorkingHours()))
							new AuditEntry(AuditEntry.getModuleVsActionId(AuditEntry.ResourceType.ADMIN_SETTINGS,AuditEntry.ActionType.MODIFIED),"Working hour").commitEntry();
					}
					else {
						throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
					}
					
				}
				
			}catch(BaseStatusCode statusCode) {
				responseBuilder.setStatus(statusCode);
			}catch(Exception e) {
				// Covers failures such as malformed JSON, missing keys or a failed cast, after the
				// stack trace is printed.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
				e.printStackTrace();
			}
		}else {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		// Written once for every path, with the message resolved in the request locale.
		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}

}
