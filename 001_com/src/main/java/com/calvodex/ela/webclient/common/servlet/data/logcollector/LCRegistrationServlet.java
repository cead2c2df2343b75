/*
 * Registers a collector from a plain JSON "request" parameter, with no session check or
 * decryption. LCRequestManager.registerLC gets the parsed object and whether the caller's host is
 * this machine, and it writes its answer into the ResponseBuilder.
 */
package com.calvodex.ela.webclient.common.servlet.data.logcollector;

import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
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

public class LCRegistrationServlet extends HttpServlet {

	private static final Logger LOGGER = Logger.getLogger(LCRegistrationServlet.class.getName()); // NO I18N

	private static final long serialVersionUID = -3395219025335211143L;

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		ClientRequestHandler elaReqHandler = new ClientRequestHandler(req, res, false);
		elaReqHandler.setContentType(ResponseType.APPLICATIONJSON);
		String request = elaReqHandler.getRequestParameter("request");
		ResponseBuilder resBuilder = new ResponseBuilder();
		// Per the servlet API, getRemoteHost returns a host name, or the IP address string when
		// the name is not resolved; either form goes to isLocalMachine.
		String remoteHost = req.getRemoteHost();
		boolean isLocal = InetAddressHandler.isLocalMachine(remoteHost);
		try {
			// Malformed JSON throws here. That failure, or any failure in registerLC, is logged by
			// message and answered with INVALID_PARAMETERS.
			JSONObject reqJsonObject = new JSONObject(request);
			LCRequestManager.registerLC(reqJsonObject, resBuilder, isLocal);
		} catch (Exception exp) {
			LOGGER.log(Level.INFO, "Unable to process Remote Collector request {0}", exp.getMessage()); // NO I18N
			resBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
		}
		elaReqHandler.writeResponse(resBuilder.resolveStatusMsg(elaReqHandler.getLocale()).getResponse());
	}
}
