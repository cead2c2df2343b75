// Stand-in for the maker's custom log parser framework (com.calvodex.itsf): the screen's servlet.
// It takes the JSON in the "request" parameter, whose OPERATION is GET_PATTERNS (FORMAT optional),
// SAVE_PATTERN (PATTERN: NAME, PATTERN, FORMAT, ENABLED), DELETE_PATTERN (NAME), VALIDATE_PATTERN
// (PATTERN, and what getLogsToValidatePattern reads to find sample logs) or GET_HOSTS, and answers
// with JSON. The actions class is the init parameter actionsClass (a ClpActions with a no-argument
// constructor), else ClpActions with the base callbacks.
package com.calvodex.itsf.common.settings.customparser.servlet;

import com.adventnet.sa.webclient.AntiSamyFilter;
import com.calvodex.ads.fw.common.client.request.handler.ClientRequestHandler;
import com.calvodex.itsf.common.settings.customparser.callback.ClpActionCallBacks;
import com.calvodex.itsf.common.settings.customparser.handler.ClpActions;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CustomLogParsingServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(CustomLogParsingServlet.class.getName());

	private transient ClpActions actions;

	/** Sample log messages for trying a pattern on. */
	protected abstract JSONArray getLogsToValidatePattern(JSONObject reqJsonObject, ClientRequestHandler clientRequestHandler) throws Exception;

	/** Display names of the devices the user may see, by device id. */
	protected abstract Map<String, String> getHostIdToDisplayNameMap(ClientRequestHandler clientRequestHandler) throws ServletException;

	@Override
	public void init() throws ServletException {
		String actionsClass = getInitParameter("actionsClass");
		try {
			actions = actionsClass == null ? new ClpActions(new ClpActionCallBacks())
					: (ClpActions) Class.forName(actionsClass).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new ServletException("Cannot make the custom parser actions " + actionsClass, e);
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// a pattern keeps its < and > (named groups): the request is read past the markup filter
		if (req instanceof AntiSamyFilter.CleanServletRequest) {
			req = (HttpServletRequest) ((AntiSamyFilter.CleanServletRequest) req).getRequest();
		}
		ClientRequestHandler handler = new ClientRequestHandler(req, resp);
		JSONObject response = new JSONObject();
		try {
			JSONObject request = new JSONObject(handler.getRequestParameter("request"));
			switch (request.getString("OPERATION")) {
				case "GET_PATTERNS":
					response.put("PATTERNS", actions.getPatterns(request.optString("FORMAT", null)));
					break;
				case "SAVE_PATTERN":
					actions.savePattern(request.getJSONObject("PATTERN"));
					break;
				case "DELETE_PATTERN":
					response.put("DELETED", actions.deletePattern(request.getString("NAME")));
					break;
				case "VALIDATE_PATTERN":
					response.put("RESULTS", actions.validatePattern(request.getString("PATTERN"), getLogsToValidatePattern(request, handler)));
					break;
				case "GET_HOSTS":
					response.put("HOSTS", new JSONObject(getHostIdToDisplayNameMap(handler)));
					break;
				default:
					throw new IllegalArgumentException("Unknown operation " + request.getString("OPERATION"));
			}
			response.put("STATUS", "success");
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "Custom parser request failed", e);
			response = new JSONObject().put("STATUS", "failure").put("MESSAGE", String.valueOf(e.getMessage()));
		}
		resp.setContentType("application/json");
		handler.writeResponse(response.toString());
	}
}
