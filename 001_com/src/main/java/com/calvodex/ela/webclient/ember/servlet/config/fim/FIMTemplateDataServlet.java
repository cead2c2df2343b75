/*
 * Returns template location groups for a platform. The "request" parameter is parsed as JSON and
 * its OPERATION is dispatched, with GETDATA as the only one handled. The outcome goes back as JSON
 * through the ResponseBuilder, with a status message resolved for the caller's locale. Every
 * caught failure only sets a status code and still reaches the single write at the end.
 */
package com.calvodex.ela.webclient.ember.servlet.config.fim;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.fim.providers.FIMTemplateDataProvider;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class FIMTemplateDataServlet extends HttpServlet {
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String request = elarequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();
        if (request != null) {
            try {
                JSONObject reqJsonObject = new JSONObject(request);
                // getString throws JSONException when OPERATION, or PLATFORM below, is missing,
                // and the first catch maps that to INVALID_PARAMETERS.
                String operation = reqJsonObject.getString("OPERATION");
                switch (operation) {
                    case "GETDATA":
                        String platform = reqJsonObject.getString("PLATFORM");

                        JSONObject details = FIMTemplateDataProvider.getTemplateLocationGroups(platform);
                        responseBuilder.setResponse(details);
                        responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                        break;
                    default:
                        // An unknown operation is raised as a JSONException, so it gets the same
                        // INVALID_PARAMETERS status as malformed input.
                        throw new JSONException("Invalid Operation");
                }
            } catch (JSONException e) {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            } catch (Exception e) {
                // Any other exception, such as one thrown by the provider call, is reported as
                // SQL_PROBLEM rather than as a parameter error.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM));
            }
        } else {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
        // The status text is resolved for the caller's locale just before the one write, so each
        // branch above only has to set codes.
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());

    }
}
