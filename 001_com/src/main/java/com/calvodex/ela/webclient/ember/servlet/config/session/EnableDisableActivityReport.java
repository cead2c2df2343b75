/*
 * Enables or disables the activity reports listed in a request. The "request" parameter is parsed
 * as JSON, and its LIST array, a STATUS flag and the caller's ID go to ActivityConfigHandler. One
 * JSON response is written at the end, and only failures set a status on the builder.
 */
package com.calvodex.ela.webclient.ember.servlet.config.session;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.correlation.session.config.ActivityConfigHandler;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class EnableDisableActivityReport extends HttpServlet
{
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);

        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String request = elarequestHandler.getRequestParameter("request");

        ResponseBuilder responseBuilder = new ResponseBuilder();

        if(request != null)
        {
            try
            {
                // Malformed JSON throws here and is reported as INVALID_PARAMETERS, the same
                // status as a missing parameter.
                JSONObject reqJsonObject = new JSONObject(request);
                elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);


                // A STATUS of "ENABLE" enables, and any other value disables. A missing STATUS
                // throws NullPointerException and lands in the catch. optJSONArray gives null when
                // LIST is absent, and that null is passed on as is.
                if(!ActivityConfigHandler.enableDisableActivityReport(reqJsonObject.optJSONArray("LIST"),
                        reqJsonObject.optString("STATUS", null).equals("ENABLE"), elarequestHandler.getUserID()))
                {
                    // A false return from the handler maps to UNABLE_TO_UPDATE; a true return
                    // leaves the builder's status as it was.
                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
                }
            }
            catch (Exception e)
            {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
                e.printStackTrace();
            }

        }
        else
        {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
        // Written on every path, with the status message resolved for the caller's locale.
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
    }
}
