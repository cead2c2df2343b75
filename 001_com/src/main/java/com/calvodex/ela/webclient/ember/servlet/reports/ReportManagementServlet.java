/*
 * Dispatches custom-report management requests from the JSON "request" parameter to static
 * ReportManagementManager methods and to DashboardUtils. Permission is decided once by
 * EmberRequestValidator.isActionAllowed and applied only to the update, delete and share
 * operations. Adding a report, fetching a report's detail, pinning to the dashboard and the two
 * lookup operations run for any caller. The selected call's int result becomes the response
 * status, and the localized response is written once at the end.
 */
package com.calvodex.ela.webclient.ember.servlet.reports;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.dashboard.DashboardUtils;
import com.calvodex.ela.server.reports.client.ReportManagementManager;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportManagementServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);

		String request = elarequestHandler.getRequestParameter("request"); // No I18N
		ResponseBuilder responseBuilder = new ResponseBuilder();

		if (request != null) {
			try {
				int status = 0;

				// Computed for every request even though only four operations read it. A denied
				// caller gets ACCESS_DENIED as the status, and no manager call is made.
				boolean operatorAccess = EmberRequestValidator.isActionAllowed(elarequestHandler);

				JSONObject reqJsonObject = new JSONObject(request);
				String operation = reqJsonObject.getString("OPERATION"); // No I18N

				// Operations are split over two switches whose labels do not overlap, so at most
				// one call runs per request. An unknown OPERATION matches neither switch and
				// leaves status at 0.
				switch (operation) {
				case "ADD_CUSTOM_REPORT": // No I18N
					status = ReportManagementManager.addReport(reqJsonObject, responseBuilder, elarequestHandler.getUserID());
					break;
				case "EDIT_CUSTOM_REPORT": // No I18N
					status = ReportManagementManager.getReportDetail(reqJsonObject, responseBuilder);
					break;
				case "UPDATE_CUSTOM_REPORT": // No I18N
					// UPDATE_CUSTOM_REPORT and UPDATE_REPORT reach the same updateReport call
					// under the same permission check.
					status = operatorAccess ? ReportManagementManager.updateReport(reqJsonObject, responseBuilder, elarequestHandler.getUserID()) : PredefinedStatusCodes.ACCESS_DENIED;
					break;
				case "UPDATE_REPORT": // No I18N
					status = operatorAccess ? ReportManagementManager.updateReport(reqJsonObject, responseBuilder, elarequestHandler.getUserID()) : PredefinedStatusCodes.ACCESS_DENIED;
					break;
				case "DELETE_REPORT": // No I18N
					status = operatorAccess ? ReportManagementManager.deleteReport(reqJsonObject, responseBuilder) : PredefinedStatusCodes.ACCESS_DENIED;
					break;
				case "PIN_TO_DASHBOARD": // No I18N
					// The pin call's result is not kept, so status stays 0 for this operation. If
					// the call throws, the catches below set INVALID_PARAMETERS or SQL_PROBLEM
					// instead.
					DashboardUtils.pinReportToDashboard(reqJsonObject);
					break;
				case "SHARE_CUSTOM_REPORT": // No I18N
					status = operatorAccess ? ReportManagementManager.shareReport(reqJsonObject, responseBuilder, elarequestHandler.getUserID()) : PredefinedStatusCodes.ACCESS_DENIED;
					break;
				}

				switch (operation) {
				case "GET_CUSTOM_GROUP": // No I18N
					status = ReportManagementManager.getCustomGroups(reqJsonObject, responseBuilder);
					break;
				case "GET_CUSTOM_FIELDS": // No I18N
					status = ReportManagementManager.getAllFields(reqJsonObject, responseBuilder);
					break;
				}

				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(status));
			} catch (JSONException e) {
				e.printStackTrace();
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			} catch (Exception e) {
				e.printStackTrace();
				// Any non-JSON exception is reported as SQL_PROBLEM.
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM));
			}
		} else {
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}

		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());

	}
}
