/*
 * Handles a POST in which a signed-in technician updates their own account. The JSON in the
 * "request" parameter is parsed and its OLD_PASSWORD field resolved. For the UPDATEUSER operation,
 * the technician record is updated, and the language and date format are updated when those fields
 * are present. Each outcome becomes a status on one ResponseBuilder, which is written after the
 * try block.
 */
package com.calvodex.ela.webclient.ember.servlet.config.technician;

import com.calvodex.ela.server.common.config.technician.AddOrUpdateTechnician;
import com.calvodex.ela.server.common.config.technician.TechnicianProperties;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.distributed.DistributedSystemProperties;
import com.calvodex.ela.server.distributed.DistributedSystemServletHandler;
import com.calvodex.ela.server.distributed.DistributedSystemUtil;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class MyAccountServlet extends HttpServlet {
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String request = elarequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();
        try {
        	if (request == null) {
        		throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
        	}
        	JSONObject reqJsonObject = new JSONObject(request);
			// Without OPERATION this is null, so the equals call below throws and the generic
			// catch reports INVALID_PARAMETERS.
			String operation = reqJsonObject.optString("OPERATION", null);
			elarequestHandler.resolveDefaultEncytdFields(reqJsonObject,"OLD_PASSWORD");

			if (operation.equals("UPDATEUSER")) {
				// Only the first element of TECHNICIAN_ID is used, and it must be the caller's own
				// ID; a caller with ID 5 sending [7] gets ACCESS_DENIED.
				Long userId = JSONUtil.toLongArray(reqJsonObject.getJSONArray("TECHNICIAN_ID"))[0];
				if (!userId.equals(elarequestHandler.getUserID())) {
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
				}
				// SUCCESS is set first, and later steps only replace it on failure.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));

				// IS_LOCAL_TECHNICIAN defaults to false when absent.
				TechnicianProperties userProperties = TechnicianProperties.getUserProperties(userId, reqJsonObject, reqJsonObject.optBoolean("IS_LOCAL_TECHNICIAN", false));

				TechnicianUtil.loadTechnicianNamingInfo(userProperties);

				if (userProperties.getUserID() == null) {
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
				}
				// A false result only changes the status, so the language and date-format updates
				// below still run.
				if (!AddOrUpdateTechnician.updateTechnician(userProperties, elarequestHandler.isAdministrator(), elarequestHandler.getUserID())) {
					responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
				}
				if (reqJsonObject.has("LOCALE_ID")) {
					AddOrUpdateTechnician.updateLanguageDetails(reqJsonObject.optString("LOCALE_ID",null),req);
					// Session-reset errors are only logged, so they never change the reported
					// status.
					try {
						if (DistributedSystemProperties.getInstance().isManagedServer()) {
							DistributedSystemServletHandler.resetSession();
						}
					} catch (Exception e) {
						DistributedSystemUtil.log(e);
					}
				}
				if (reqJsonObject.has("DATEFORMAT_VALUE")) {
					AddOrUpdateTechnician.updateDateTimeFormat(reqJsonObject.optString("DATEFORMAT_VALUE",null));
				}
			}
        } catch (BaseStatusCode statusCode) {
            responseBuilder.setStatus(statusCode);
        } catch (Exception exp) {
            exp.printStackTrace();
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
        // The message text is resolved for the caller's locale just before writing.
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
    }
}
