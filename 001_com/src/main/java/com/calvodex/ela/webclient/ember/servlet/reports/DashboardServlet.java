/*
 * Serves dashboard data to the web client. The form parameter "request" holds a JSON object whose
 * OPERATION field picks a DashboardManager call, which fills a JSONArray that becomes the response
 * body. The call's int result is wrapped as the response status. Failures are mapped to fixed
 * status codes, and every branch ends in the same single write, localized to the caller's locale.
 * No role check is made here.
 */
package com.calvodex.ela.webclient.ember.servlet.reports;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.reports.client.DashboardManager;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardServlet extends HttpServlet {

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);

		String request = elarequestHandler.getRequestParameter("request"); // No I18N
		ResponseBuilder responseBuilder = new ResponseBuilder();

		if (request != null) {
			try {
				int status = 0;

				JSONObject reqJsonObject = new JSONObject(request);
				// getString throws JSONException when OPERATION is absent, so such a request is
				// reported as INVALID_PARAMETERS and never reaches the switch.
				String operation = reqJsonObject.getString("OPERATION"); // No I18N

				DashboardManager manager = new DashboardManager();
				JSONArray result = new JSONArray();

				// An unrecognised operation leaves status at 0 and result empty, and both are
				// still set on the response.
				switch (operation) {
				case "DEVICESUMMARY": // No I18N
					status = manager.getDeviceSummaryTab(reqJsonObject, responseBuilder, result);
					break;
				}

				responseBuilder.setResponse(result);
				responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(status));
			} catch (JSONException e) {
				e.printStackTrace();
				responseBuilder.setStatus( BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			} catch (Exception e) {
				// Any non-JSON failure from the manager is reported as SQL_PROBLEM, whatever its
				// real cause.
				e.printStackTrace();
				responseBuilder.setStatus( BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM));
			}
		} else {
			responseBuilder.setStatus( BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}

		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());

	}

}
