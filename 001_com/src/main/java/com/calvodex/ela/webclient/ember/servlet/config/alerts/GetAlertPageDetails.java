/*
 * Handles one operation, GETLEFTTREE, in which AlertsReport fills the response with the caller's
 * profiles. The call is flagged by whether the request carries an ISADMINSERVER key. Other
 * operations pass through, with only a status set, and the response is written once at the end
 * whatever happened.
 */
package com.calvodex.ela.webclient.ember.servlet.config.alerts;

import com.calvodex.ela.server.common.alerts.AlertsReport;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servlet to get required details for the alert profile management page.
 */

public class GetAlertPageDetails extends HttpServlet {

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String request = elarequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();
        if(request != null)
        {
            try
            {
                // Nothing assigns status, so after the switch the builder always gets the status
                // for code 0.
                int status = 0;
                Long userId = elarequestHandler.getUserID();
                boolean isAdminServer = false;
                JSONObject reqJsonObject = new JSONObject(request);
                // Only the key's presence matters; its value, even false, is ignored.
                if(reqJsonObject.has("ISADMINSERVER"))
                {
                    isAdminServer = true;
                }
                String operation = reqJsonObject.optString("OPERATION", null);
                // A missing OPERATION makes this switch throw, and the generic catch reports it as
                // UNDEFINED.
                switch (operation)
                {
                    case "GETLEFTTREE":
                        AlertsReport.getProfiles(userId, isAdminServer, responseBuilder);
                        break;
                    default: 
                        break;
                }
                // Runs after getProfiles, so it sets the code-0 status over any status that call
                // may have put in the builder.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(status));
            }
            catch(JSONException e)
            {
                // Malformed request JSON maps to INVALID_PARAMETERS; this catch sits ahead of the
                // general one, as Java requires for a subclass.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNDEFINED));
            }
        }
        else
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
    }

}
