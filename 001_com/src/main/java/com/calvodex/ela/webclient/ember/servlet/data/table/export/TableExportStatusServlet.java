/*
 * Answers POST requests about table exports. It parses the JSON "request" parameter and dispatches
 * on OPERATION: GET_STATUS returns the user's current export processes under REPORT_STATUS, and
 * GET_SCHEDULE_INFO returns an export's schedule under SCHEDULE_DETAILS. A BaseStatusCode keeps
 * its own status, while any other failure, like a missing parameter, becomes INVALID_PARAMETERS.
 */
package com.calvodex.ela.webclient.ember.servlet.data.table.export;

import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.export.utils.TableExportUtil;
import com.calvodex.ela.server.common.export.utils.TableScheduleUtil;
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

public class TableExportStatusServlet  extends HttpServlet {
	 
	private static final long serialVersionUID = 2417066103733961947L;

	@Override
	protected void doPost(final HttpServletRequest req, final HttpServletResponse resp)
			throws ServletException, IOException {
		
		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);

		String request = elarequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder();
		
		if (request != null)
		{
			try {
				JSONObject reqJsonObject = new JSONObject(request);
				String operation = reqJsonObject.getString("OPERATION");
				switch (operation) {

				case "GET_STATUS":
					// LIMIT must be an integer. The boolean is true only for the ADMIN role and
					// false for every other role.
					responseBuilder.addKeyPair("REPORT_STATUS", TableExportUtil.getCurrentExportProcesses(elarequestHandler.getUserID(), reqJsonObject.getInt("LIMIT"), elarequestHandler.getUserRole() == DelegationRoleContainer.UserRole.ADMIN));
					break;
					
				case "GET_SCHEDULE_INFO":
					// EXPORT_ID must be a long; the requesting user's time zone is passed along
					// with it.
					responseBuilder.addKeyPair("SCHEDULE_DETAILS", TableScheduleUtil.getScheduleInfo(reqJsonObject.getLong("EXPORT_ID"), elarequestHandler.getTimeZone()));
					break;

				default:
					throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
				}
			}  catch (BaseStatusCode be) {
				responseBuilder.setStatus(be);
			} catch (Exception e) {
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			}
		} else {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		// The response is written on every path, with the status message resolved for the user's
		// locale.
		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
		
	}
}
