/*
 * Applies correlation table column changes sent as JSON in the request parameter and replies with
 * a JSON status. After default encrypted fields are resolved, the request is refused with
 * ACCESS_DENIED whenever CommonUtil.isDemo() is true. Otherwise only OPERATION MANAGERULE with
 * ACTION ADDREM_COLUMN does work, passing the object and locale to CorrCustomDataHandler. Thrown
 * status codes are passed through. Other exceptions and a missing request become
 * INVALID_PARAMETERS.
 */
package com.calvodex.ela.webclient.ember.servlet.config.correlation;

import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.correlation.auditdata.CorrCustomDataHandler;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class CorrelationTableActionServlet extends HttpServlet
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
                // Checked after parsing, so malformed JSON in demo mode still reports
                // INVALID_PARAMETERS, not ACCESS_DENIED.
                if(CommonUtil.isDemo())
                {
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                }
                String operation = reqJsonObject.optString("OPERATION", null);
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
                // Any other OPERATION keeps SUCCESS without changing anything. A missing one
                // throws NullPointerException and ends as INVALID_PARAMETERS.
                if(operation.equalsIgnoreCase("MANAGERULE"))
                {
                    String action = reqJsonObject.optString("ACTION" , null);
                    // Because of the short-circuit, addRemColumn runs only for ADDREM_COLUMN.
                    // Other actions keep SUCCESS, and a false return turns it into
                    // UNABLE_TO_UPDATE.
                    if(action.equalsIgnoreCase("ADDREM_COLUMN") && !CorrCustomDataHandler.addRemColumn(reqJsonObject,elarequestHandler.getLocale()))
                    {
                        responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNABLE_TO_UPDATE));
                    }
                }
            }
            catch (BaseStatusCode statusCode)
            {
                responseBuilder.setStatus(statusCode);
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
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
    }
}
