package com.calvodex.ela.webclient.ember.servlet.config.device;

import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.devices.client.DeviceExportScheduleManager;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The schedules of the device list's export (table 8000, DeviceTableScheduleTask): added or changed,
 * read, enabled or disabled and deleted through DeviceExportScheduleManager, as report schedules go
 * through ReportScheduleServlet.
 */
public class DeviceExportScheduleServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);

		String request = elarequestHandler.getRequestParameter("request"); // No I18N
		ResponseBuilder responseBuilder = new ResponseBuilder();

		if (request != null) {
			try {
				int status = 0;
				boolean operatorAccess = elarequestHandler.getUserRole() == DelegationRoleContainer.UserRole.ADMIN || elarequestHandler.getUserRole() == DelegationRoleContainer.UserRole.OPERATOR;
				JSONObject reqJsonObject = new JSONObject(request);
				String operation = reqJsonObject.getString("OPERATION"); // No I18N

				if (operatorAccess) {
					switch (operation) {
						case "ADD_UPDATE_SCHEDULE": // No I18N
							status = DeviceExportScheduleManager.addOrUpdateSchedule(reqJsonObject, elarequestHandler.getUserID());
							break;
						case "GET_SCHEDULE_DETAILS": // No I18N
							status = DeviceExportScheduleManager.getScheduleDetails(elarequestHandler.getTimeZone(), reqJsonObject, responseBuilder);
							break;
						case "ENABLE_DISABLE_SCHEDULE": // No I18N
							status = DeviceExportScheduleManager.enableDisableScheduledReports(reqJsonObject, elarequestHandler.getUserID());
							break;
						case "DELETE_SCHEDULE": // No I18N
							status = DeviceExportScheduleManager.deleteScheduledReports(reqJsonObject, elarequestHandler.getUserID());
							break;
						default:
							status = PredefinedStatusCodes.INVALID_PARAMETERS;
					}
				} else {
					status = PredefinedStatusCodes.ACCESS_DENIED;
				}
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(status));
			} catch (BaseStatusCode e) {
				responseBuilder.setStatus(e);
			} catch (JSONException e) {
				e.printStackTrace();
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			} catch (Exception e) {
				e.printStackTrace();
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM));
			}
		} else {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}

		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}
}
