/*
 * Handles POST requests by parsing the JSON "request" parameter and passing it, with the caller's
 * user id and administrator flag, to the TagCriteria singleton, whose result becomes the response.
 * Failures are logged and turned into a status instead. Thrown BaseStatusCode values are used as
 * they are. CustomAntlrException with code A101 and JSONException become INVALID_PARAMETERS, and
 * other exceptions become FAILED. The response is written after the try block, both on success and
 * after any caught exception.
 */
package com.calvodex.ela.webclient.ember.servlet.search.tags;

import com.adventnet.sa.server.tag.TagCriteria;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.servlet.search.SearchExportServlet;
import com.calvodex.log360.common.server.exception.CustomAntlrException;
import com.calvodex.log360.common.server.exception.ErrorCode;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class TagsServlet extends HttpServlet {

    private static final Logger LOGGER = Logger.getLogger(SearchExportServlet.class.getName());

    @Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        ClientRequestHandler elaRequestHandler = new ClientRequestHandler(req, resp);
        ResponseBuilder responseBuilder = new ResponseBuilder();
        try {
            // The JSONObject constructor throws JSONException when the parameter is not valid
            // JSON, which is reported as invalid parameters.
            JSONObject request = new JSONObject(elaRequestHandler.getRequestParameter("request"));
            Long userId = elaRequestHandler.getUserID();
            responseBuilder.setResponse(TagCriteria.getInstance().handleRequest(request, elaRequestHandler.isAdministrator(), userId));
        } catch(BaseStatusCode e) {
        	LOGGER.log(Level.INFO, "Exception at search api servlet", e);
            responseBuilder.setStatus(e);
        } catch(CustomAntlrException e) {
        	LOGGER.log(Level.INFO, "Exception at search api servlet", e);
        	// Only error code A101 counts as a client input problem; every other parse error code
        	// is reported as a generic failure.
        	if (e.getErrorCode() == ErrorCode.A101)
        		responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));	
        	else 
        		responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));	
        } catch (JSONException e) {
        	LOGGER.log(Level.INFO, "JSONException at search api servlet", e);
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        } catch (Exception e) {
        	LOGGER.log(Level.INFO, "Exception at search api servlet", e);
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
        }
        // Status text is resolved for the request's locale before the response is serialised and
        // written.
        elaRequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elaRequestHandler.getLocale()).getResponse());

    }
}
