package com.calvodex.ela.webclient.ember.servlet.settings;

import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.settings.admin.logcollectionfilter.LogCollectionFilterManager;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * The log collection filter screen: each ACTION handed to LogCollectionFilterManager. The reads
 * answer under "response"; the writes answer with the manager's status (0, 502 a filter of that
 * name exists, 500 a failure).
 */
public class LogCollectionFilterServlet extends HttpServlet {

	private static final Logger LOGGER = Logger.getLogger(LogCollectionFilterServlet.class.getName());

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
		elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
		String request = elarequestHandler.getRequestParameter("request");
		ResponseBuilder responseBuilder = new ResponseBuilder();
		try {
			if (request == null) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
			}
			// Only admins get past this check, as in the other admin settings servlets.
			if (elarequestHandler.getUserRole() != DelegationRoleContainer.UserRole.ADMIN) {
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
			}
			JSONObject reqJsonObject = new JSONObject(request);
			int status = 0;
			switch (reqJsonObject.optString("ACTION", "")) {
			case "GetDefaultDetails":
				responseBuilder.setResponse(LogCollectionFilterManager.getDefaultDetails());
				break;
			case "GetCriteriaFieldsForLogTypeGroup":
				responseBuilder.setResponse(LogCollectionFilterManager.getCriteriaFieldsForLogTypeGroup(reqJsonObject));
				break;
			case "GetFilterDetails":
				responseBuilder.setResponse(LogCollectionFilterManager.getFilterDetails(reqJsonObject));
				break;
			case "SaveDBFilterConfiguration":
				status = LogCollectionFilterManager.saveDBFilterConfiguration(reqJsonObject, elarequestHandler.getUserID());
				break;
			case "UpdateDBFilterProfile":
				status = LogCollectionFilterManager.updateDBFilterProfile(reqJsonObject);
				break;
			case "EnableMultipleDBFilterProfiles":
			case "DisableMultipleDBFilterProfiles":
				status = LogCollectionFilterManager.enableDisableFilters(reqJsonObject);
				break;
			case "DeleteMultipleDBFilterProfiles":
				status = LogCollectionFilterManager.deleteMultipleDBFilterProfiles(reqJsonObject);
				break;
			case "ImportMultipleDBFilterProfiles":
				JSONObject result = LogCollectionFilterManager.importMultipleDBFilterProfiles(req, reqJsonObject, elarequestHandler.getUserID());
				responseBuilder.setStatus(result);
				status = result.optInt("STATUS_CODE");
				break;
			default:
				throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
			}
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(status));
		} catch (BaseStatusCode statusCode) {
			responseBuilder.setStatus(statusCode);
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "LogCollectionFilterServlet.doPost", e);
			responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
	}
}
