/*
 * Enables or disables a list of correlation reports for the calling user, based on a JSON request
 * parameter, and replies with a JSON status. One call to CorrelationConfigHandler gets the LIST
 * array, a flag that is true only when STATUS equals ENABLE exactly, and the user ID. A false
 * return becomes UNABLE_TO_UPDATE. A missing request or any exception becomes INVALID_PARAMETERS.
 */
package com.calvodex.ela.webclient.ember.servlet.config.correlation;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.correlation.config.CorrelationConfigHandler;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class EnableDisableCorrelationReport extends HttpServlet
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
                JSONObject reqJsonObject = new JSONObject(request);
                elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);
                // optJSONArray gives null when LIST is absent or not an array, and that null is
                // passed on as is. A missing STATUS makes equals throw, which ends as
                // INVALID_PARAMETERS. Lower-case enable counts as disable.
                if(!CorrelationConfigHandler.enableDisableCorrelationReport(reqJsonObject.optJSONArray("LIST"), reqJsonObject.optString("STATUS", null).equals("ENABLE"), elarequestHandler.getUserID()))
                {
                    // No status is set on success, so the reply then carries whatever status the
                    // builder starts with.
                    responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
                }
            }
            catch (Exception e)
            {
                // Unlike the sibling servlets there is no separate BaseStatusCode catch, so every
                // exception caught here is reported as INVALID_PARAMETERS.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
                e.printStackTrace();
            }
        }
        else
        {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
    }
}
