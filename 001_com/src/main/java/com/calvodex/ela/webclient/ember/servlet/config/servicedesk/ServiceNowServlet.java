/*
 * Manages the ServiceNow integration settings for admin users, following the same request shape as
 * the ServiceDesk servlet but calling ServiceNowManager. The client posts a "request" JSON whose
 * OPERATION chooses a connection test, a save or read of the configuration, or a read or save of
 * alert profiles. Each manager method returns an int status code that is applied to the response
 * once, after the switch. Read operations also place their data in the ResponseBuilder, and
 * failures become status codes before the single write at the end.
 */
package com.calvodex.ela.webclient.ember.servlet.config.servicedesk;

import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.config.servicedesk.ServiceNowManager;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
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

public class ServiceNowServlet extends HttpServlet {
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String request = elarequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();
        // With no request parameter nothing is parsed, and the else branch answers
        // INVALID_PARAMETERS.
        if (request != null) {
            try {
                // Stays 0 for an OPERATION that no case matches, so an unknown operation produces
                // no body and the status mapped from 0.
                int status = 0;
                boolean isAdmin = elarequestHandler.getUserRole() == DelegationRoleContainer.UserRole.ADMIN;
                // The role is checked before the JSON is parsed, so non-admins are refused even
                // when the body is invalid.
                if (!isAdmin)
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);

                // Demo mode only guards SAVE and SAVE_PROFILES; testing and reading are allowed.
                boolean isDemo = CommonUtil.isDemo();
                JSONObject reqJsonObject = new JSONObject(request);
                String operation = reqJsonObject.getString("OPERATION");
                ServiceNowManager managesdp = new ServiceNowManager();
                switch (operation){

                    case "TEST":

                        // The test runs against the connection values sent in this request, not
                        // against the stored configuration.
                        status = managesdp.testConnection(reqJsonObject);
                        break;
                    case "SAVE":

                        if (isDemo) {
                            status = PredefinedStatusCodes.ACCESS_DENIED;
                            break;
                        }
                        status = managesdp.saveConfiguration(reqJsonObject);
                        break;
                    case "GET":
                        // Writes the stored configuration into the builder and returns the status
                        // applied below.
                        status = managesdp.getConfigDetails(responseBuilder);
                        break;
                    case "GET_PROFILES":
                        status = managesdp.getAlertProfiles(responseBuilder);
                        break;
                    case "SAVE_PROFILES":

                        if (isDemo) {
                            status = PredefinedStatusCodes.ACCESS_DENIED;
                            break;
                        }
                        // Saves the alert profile selection carried in the same request JSON as
                        // OPERATION.
                        status = managesdp.saveAlertProfiles(reqJsonObject);
                        break;
                }
                // One conversion point for every branch's int status; a demo denial reaches here
                // as ACCESS_DENIED.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(status));
            }
            catch (BaseStatusCode e) {
                // Handles the thrown access-denied code and any BaseStatusCode raised by the
                // manager.
                responseBuilder.setStatus(e);
            }
            catch (JSONException e) {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            }
            catch (Exception e) {
                e.printStackTrace();
                // Unexpected exceptions are printed and answered as SQL_PROBLEM.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM));
            }
        }
        else
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        // Every path, including the null-request branch, ends in this single locale-aware write.
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
    }
}
