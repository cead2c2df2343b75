/*
 * Handles a POST whose JSON "request" parameter names REQUESTED_INFO. It returns either one
 * technician's details by TECHNICIAN_ID or the external authentication details as the whole
 * response. A BaseStatusCode thrown inside keeps its own status, while other failures, a missing
 * parameter or an unknown REQUESTED_INFO become INVALID_PARAMETERS.
 */
package com.calvodex.ela.webclient.ember.servlet.data.custom.technician;

import com.calvodex.ela.server.common.authentication.AuthenticationUtil;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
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

import org.json.JSONObject;

public class TechnicianDetailsServlet extends HttpServlet{
    private static final long serialVersionUID = 7487943221875192602L;

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
    	ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
    	elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		
		String request = elarequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder();
		if(request != null) 
		{
			try 
			{
				JSONObject reqJsonObject = new JSONObject(request);
				String info = reqJsonObject.optString("REQUESTED_INFO", null);
				// If REQUESTED_INFO is absent, info is null and equals throws
				// NullPointerException, which the generic catch maps to INVALID_PARAMETERS.
				if (info.equals("TECHNICIAN_INFO")) {
					Long userID = reqJsonObject.getLong("TECHNICIAN_ID");
					// setResponse sets the response body directly instead of adding a keyed pair.
					responseBuilder.setResponse(TechnicianUtil.getTechinicianDetailsJSON(userID));
				} else if(info.equals("EXTERNAL_AUTH_INFO")) {
					responseBuilder.setResponse(AuthenticationUtil.getExternalAuthDetails());
				} else {
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
				}
			
				
			}
			catch (BaseStatusCode e) 
			{
				// This catch must come before the Exception catch so that a thrown status code
				// survives instead of being flattened.
				responseBuilder.setStatus(e);
			}
			catch (Exception e) 
			{
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			}
		} else{
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		// Each branch reaches this single write, with the status message localised first.
		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}
}
