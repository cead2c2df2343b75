/*
 * Routes favourite and default-report requests. The JSON object in the "request" parameter carries
 * an OPERATION that selects one of six ReportFavManager methods. Each method is given the raw
 * servlet request, the parsed JSON and the ResponseBuilder to fill. The servlet hands the
 * HttpServletRequest itself to the manager and makes no role check before dispatching. The
 * manager's int result becomes the status, exceptions map to fixed codes, and the localized
 * response is written once at the end.
 */
package com.calvodex.ela.webclient.ember.servlet.reports;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.reports.client.ReportFavManager;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportFavServlet extends HttpServlet {

	private static final long serialVersionUID = -631742646692393344L;

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);

		String request = elarequestHandler.getRequestParameter("request"); // No I18N
		ResponseBuilder responseBuilder = new ResponseBuilder();

		if (request != null) {
			try {
				int status = 0;
				JSONObject reqJsonObject = new JSONObject(request);
				String operation = reqJsonObject.getString("OPERATION"); // No I18N

				// A new manager is built for each request, so the servlet keeps no manager between
				// calls.
				ReportFavManager manager = new ReportFavManager();

				// Operation names are matched exactly and case-sensitively; any other value leaves
				// status at 0.
				switch (operation) {
				case "GET_FAV": // No I18N
					status = manager.getFavourites(req, reqJsonObject, responseBuilder);
					break;
				case "GET_MORE_STATUS": // No I18N
					status = manager.getMoreStatus(req, reqJsonObject, responseBuilder);
					break;
				case "ADD_FAV": // No I18N
					status = manager.addFavourites(req, reqJsonObject, responseBuilder);
					break;
				case "REMOVE_FAV": // No I18N
					status = manager.removeFavourites(req, reqJsonObject, responseBuilder);
					break;
				case "ADD_DEFAULT": // No I18N
					status = manager.addDefaults(req, reqJsonObject, responseBuilder);
					break;
				case "REMOVE_DEFAULT": // No I18N
					status = manager.removeDefaults(req, reqJsonObject, responseBuilder);
					break;
				}

				responseBuilder.setStatus( BaseStatusCode.getBaseStatusCode(status));
			} catch (JSONException e) {
				e.printStackTrace();
				responseBuilder.setStatus( BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
			} catch (Exception e) {
				// Exceptions other than JSON parse errors, wherever they arise in the manager, are
				// reported as SQL_PROBLEM.
				e.printStackTrace();
				responseBuilder.setStatus( BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM));
			}
		} else {
			responseBuilder.setStatus( BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}

		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());

	}
	
}
