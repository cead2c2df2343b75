/*
 * Serves the admin screen for outgoing mail server settings, with three JSON operations: read the
 * settings, save them, and send a test mail. A caller who is not an admin is rejected before the
 * request body is even parsed. In demo mode all three operations are blocked with ACCESS_DENIED.
 * The MailSettingsManager static methods write their results straight into the shared
 * ResponseBuilder. The servlet then stamps a status on that builder and writes it out.
 */
package com.calvodex.ela.webclient.ember.servlet.config.notification;

import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.delegation.DelegationRoleContainer;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.settings.client.MailSettingsManager;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class MailConfigurationServlet extends HttpServlet {
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        ClientRequestHandler elaRequestHandler = new ClientRequestHandler(req, resp);
        elaRequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String request = elaRequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();
        // Demo mode is read once per request and gates every operation below.
        boolean isDemo = CommonUtil.isDemo();

        if (request != null) {
            try {

                // Zero is the status kept for a normal run and for an OPERATION that matches no
                // case.
                int status = 0;
                long userID = elaRequestHandler.getUserID();
                boolean isAdmin = elaRequestHandler.getUserRole() == DelegationRoleContainer.UserRole.ADMIN;
                boolean isTechnician = elaRequestHandler.getUserRole() == DelegationRoleContainer.UserRole.GUEST;
                // The role check comes before JSON parsing, so a non-admin gets ACCESS_DENIED even
                // for a malformed body; the thrown code is handled by the BaseStatusCode catch.
                if (!isAdmin) {
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                }

                JSONObject reqJsonObject = new JSONObject(request);
                String operation = reqJsonObject.getString("OPERATION");
                MailSettingsManager manageSmtp = new MailSettingsManager();

                switch (operation) {

                    case "GET":

                        // In demo mode the manager is never called and only the denial status is
                        // recorded; the same pattern repeats for SAVE and SEND.
                        if (isDemo) {
                            status = PredefinedStatusCodes.ACCESS_DENIED;
                            break;
                        }
                        // Fills the builder with the stored settings instead of returning a value.
                        MailSettingsManager.fetchMailServerSettings(responseBuilder);
                        break;
                    case "SAVE":

                        if (isDemo) {
                            status = PredefinedStatusCodes.ACCESS_DENIED;
                            break;
                        }
                        // The whole request object is passed on, so the settings fields travel
                        // alongside OPERATION in the same JSON.
                        MailSettingsManager.saveSettings(reqJsonObject, responseBuilder);
                        break;
                    case "SEND":
                        if (isDemo) {
                            status = PredefinedStatusCodes.ACCESS_DENIED;
                            break;
                        }
                        MailSettingsManager.sendTestMail(reqJsonObject, responseBuilder);
                        break;
                }

                // The status is set after the switch, so it is either 0 or the demo denial,
                // whatever the manager wrote to the body.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(status));

            } catch (JSONException e) {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            } catch (BaseStatusCode e) {
                responseBuilder.setStatus(e);
            } catch (Exception e) {
                e.printStackTrace();
                // Any unexpected failure is logged and reported as FAILED, keeping the response
                // well-formed.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
            }
        }

        // When the request parameter is null, no status is set before this write.
        elaRequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elaRequestHandler.getLocale()).getResponse());
    }
}
