/*
 * Handles report view requests from the JSON "request" parameter, dispatching to static
 * ReportViewsManager methods. The operations that change views (add, edit, reorder, selection
 * update, delete and enable/disable) run only for ADMIN or OPERATOR. GET_REPORT_VIEWS is answered
 * for every role through a second, unguarded switch. A BaseStatusCode thrown by a manager becomes
 * the response status directly; other failures map to fixed codes, and the localized response is
 * written once at the end.
 */
package com.calvodex.ela.webclient.ember.servlet.reports;

import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.reports.client.ReportViewsManager;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportViewsServlet extends HttpServlet {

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

				// A caller without the role still reaches the second switch, so a write request
				// from them ends with status 0 rather than an access error.
				if(operatorAccess) {
					switch (operation) {
						case "ADD_VIEW": // No I18N
							status = ReportViewsManager.addNewView(reqJsonObject, responseBuilder);
							break;
						case "EDIT_VIEW": // No I18N
							status = ReportViewsManager.updateView(reqJsonObject, responseBuilder);
							break;
						case "REORDER_VIEW": // No I18N
							status = ReportViewsManager.reorderViews(reqJsonObject, responseBuilder);
							break;
						case "UPDATE_SELECTION": // No I18N
							status = ReportViewsManager.updateViewSelection(reqJsonObject, responseBuilder);
							break;
						case "DELETE_VIEW": // No I18N
							status = ReportViewsManager.deleteView(reqJsonObject, responseBuilder);
							break;
						case "ENABLE_DISABLE_VIEW": // No I18N
							status = ReportViewsManager.enableDisableView(reqJsonObject, responseBuilder);
							break;
					}
				}

				// The two switches share no labels, so at most one manager call is made per
				// request. An unknown OPERATION leaves status at 0.
				switch (operation) {
					case "GET_REPORT_VIEWS": // No I18N
						status = ReportViewsManager.getViewDetail(reqJsonObject, responseBuilder);
						break;
				}

				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(status));
			} catch (BaseStatusCode e){
				responseBuilder.setStatus(e);
			} catch (JSONException e) {
				e.printStackTrace();
				responseBuilder.setStatus( BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			} catch (Exception e) {
				e.printStackTrace();
				responseBuilder.setStatus( BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM));
			}
		} else {
			// Without a "request" parameter, no parsing or role check happens.
			responseBuilder.setStatus( BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}

		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());

	}
}
