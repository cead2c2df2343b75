/*
 * Handles admin POST requests that delete, reload or update a workgroup, described by a JSON
 * string in the "request" parameter. The caller's admin rights are checked first. The JSON is then
 * parsed, its default encrypted fields are resolved, and OPERATION picks which WorkgroupHandler
 * call runs. Each outcome is reduced to a status on one ResponseBuilder, which is localised and
 * written back as JSON at the end.
 */
package com.calvodex.ela.webclient.ember.servlet.config.workgroup;

import com.calvodex.ela.server.common.handlers.workgroup.WorkgroupHandler;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkgroupOperationServlet extends HttpServlet{
	private static final long serialVersionUID = 1L;

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		String request = elarequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder();
		// The permission check comes before any parsing, so a denied caller gets ACCESS_DENIED
		// even when the request parameter is absent or malformed.
		if(!EmberRequestValidator.isUserAllowedForAdminAction(elarequestHandler)) {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED));
		} else if (request != null) {
			
			try {
				JSONObject reqJsonObject = new JSONObject(request);
				// Runs before any field is read, so the later lookups see the resolved values.
				elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);
				String operation = reqJsonObject.optString("OPERATION", null);
				
				if(operation.equalsIgnoreCase("DELETE")){
					// getInt throws JSONException when WORKGROUP_ID is missing or not numeric, and
					// the catch below reports that as INVALID_DOMAIN.
					Integer workgroupId = reqJsonObject.getInt("WORKGROUP_ID");
					WorkgroupHandler.deleteWorkgroup(workgroupId);
				}
				else if(operation.equalsIgnoreCase("REFRESH"))
				{
					WorkgroupHandler.reloadWorkgroupDetails();
				}
				else if(operation.equalsIgnoreCase("REFRESH_DEVICES"))
				{
					WorkgroupHandler.reloadWorkgroupDevices(reqJsonObject.getLong("WORKGROUP_ID"));
				}
				else
				{
					String workgroupName = reqJsonObject.optString("WORKGROUP_NAME", null);
					String isAuthReq = reqJsonObject.optString("IS_AUTH_REQUIRED", null);
					// isNull is true for both an absent key and an explicit JSON null, so either
					// case yields a null credential.
					String username = reqJsonObject.isNull("USERNAME")?null:reqJsonObject.optString("USERNAME",null);
					String password = reqJsonObject.isNull("PASSWORD")?null:reqJsonObject.optString("PASSWORD",null);
					Properties properties = new Properties();
					properties.setProperty("WORKGROUP_NAME", workgroupName);
					properties.setProperty("IS_AUTH_REQUIRED", isAuthReq);
					// parseBoolean gives true only for "true" in any letter case, so "yes", "1" or
					// null all skip the credential requirement.
					if(Boolean.parseBoolean(isAuthReq)) {
						if (username!=null && password!=null) {
							properties.setProperty("USERNAME", username);
							properties.setProperty("PASSWORD", password);
						} else {
							throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
						}
					}
					// Compared case-sensitively, so "UPDATE" reaches updateWorkgroup while
					// "update" gets INVALID_PARAMETERS.
					if (operation.equals("UPDATE")) {
						WorkgroupHandler.updateWorkgroup(properties);
					} else {
						throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
					}
				}
			}
			catch (BaseStatusCode baseStatusCode)
			{
				// This catch sits before the generic one, so a status code thrown here or by
				// WorkgroupHandler is returned as is rather than wrapped as CUSTOM_STATUS.
				responseBuilder.setStatus(baseStatusCode);
			} catch (JSONException e) {
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_DOMAIN));
			} catch (Exception e){
				// The exception message is used for both custom status texts.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.CUSTOM_STATUS,e.getMessage(),e.getMessage(),""));
			}
		}
        else {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
		// No status is set on success, and resolveStatusMsg takes the request locale for the
		// message text.
		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}
}
