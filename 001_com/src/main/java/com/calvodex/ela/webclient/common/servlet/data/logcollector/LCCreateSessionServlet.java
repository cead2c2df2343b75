/*
 * Handles a POST that opens a log collector session. It parses the JSON text in the "request"
 * parameter and hands it, with the caller's HTTP session id, to LCRequestManager.buildSessionKey,
 * which fills the shared ResponseBuilder. The builder's result is written back as JSON. Any
 * failure while parsing or building is logged and becomes an invalid-parameters status, and a
 * response is still written.
 */
package com.calvodex.ela.webclient.common.servlet.data.logcollector;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.logcollection.logcollector.request.LCRequestManager;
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

public class LCCreateSessionServlet extends HttpServlet {

	private static final Logger	LOGGER	= Logger.getLogger(LCCreateSessionServlet.class.getName());

	private static final long serialVersionUID = -3395219025335211143L;

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		ClientRequestHandler elaReqHandler = new ClientRequestHandler(req, res, false);
		elaReqHandler.setContentType(ResponseType.APPLICATIONJSON);
		String request = elaReqHandler.getRequestParameter("request");
		ResponseBuilder resBuilder = new ResponseBuilder();
		try {
			// Text that is not a JSON object throws here and goes to the catch block, so
			// buildSessionKey is never reached.
			JSONObject reqJsonObject = new JSONObject(request);
			// getSession() creates a session when the caller has none, so a session id is
			// available even on a first request.
			LCRequestManager.buildSessionKey(reqJsonObject, resBuilder,req.getSession().getId());
		} catch(Exception exp) {
			// Only the exception message is logged, at INFO, without the stack trace.
			LOGGER.log(Level.INFO, "Unable to process Remote Collector request - {0}", exp.getMessage());
			resBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		// Runs on both the success and the failure path, resolving the status into a message for
		// the client's locale.
		elaReqHandler.writeResponse(resBuilder.resolveStatusMsg(elaReqHandler.getLocale()).getResponse());
	}
}
