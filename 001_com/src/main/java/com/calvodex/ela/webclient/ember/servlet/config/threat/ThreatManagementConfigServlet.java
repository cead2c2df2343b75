/*
 * Takes admin POSTs that manage threat feed servers and dispatches on the OPERATION field of the
 * JSON "request" parameter. Each case reads its arguments from the JSON and passes them straight
 * to one static ThreatManagementConfigHandler method. A successful call leaves the builder's
 * default status in place. Failures become a status: a BaseStatusCode thrown by the handler is
 * passed on as is, and a malformed or incomplete request becomes INVALID_PARAMETERS. The response
 * is written once at the end.
 */
package com.calvodex.ela.webclient.ember.servlet.config.threat;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.threat.config.ThreatManagementConfigHandler;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberRequestValidator;

import java.io.IOException;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreatManagementConfigServlet extends HttpServlet {

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        ClientRequestHandler elaRequestHandler = new ClientRequestHandler(req,resp);
        elaRequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String requestString = elaRequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();
        if (requestString != null) {
            try {

                // Only admin permission is checked here; there is no license or server-role check
                // before the operations run.
                if (!EmberRequestValidator.isUserAllowedForAdminAction(elaRequestHandler)) throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);

                JSONObject reqJsonObject = new JSONObject(requestString);

                elaRequestHandler.resolveDefaultEncytdFields(reqJsonObject);

                final String operation = reqJsonObject.getString("OPERATION");

                switch (operation) {

                    case "TEST_CONNECTION":
                        // Username and password are optional and reach the handler as null when
                        // absent, while URL is required.
                        ThreatManagementConfigHandler.testConnection(reqJsonObject.getString("URL"),reqJsonObject.optString("USERNAME",null), reqJsonObject.optString("PASSWORD",null));
                        break;
                    case "ADD_SERVER":
                        // Missing credentials become empty strings here rather than null. Every
                        // other argument, including LAST_POLL_TIME and the three schedule fields,
                        // is required and throws JSONException when absent.
                        ThreatManagementConfigHandler.addServer(reqJsonObject.optString("USERNAME",""), reqJsonObject.optString("PASSWORD",""), reqJsonObject.getString("URL"), reqJsonObject.getString("NAME"), reqJsonObject.getLong("LAST_POLL_TIME"),  reqJsonObject.getInt("SCHEDULE_TYPE"), reqJsonObject.getInt("SCHEDULE_TIME_MINUTES"), reqJsonObject.getInt("DAY_OF_WEEK"));
                        break;
                    case "EDIT_SERVER":
                        // Server ID and the schedule fields are required. The old name, new name,
                        // username and password fall back to null when absent.
                        ThreatManagementConfigHandler.editServer(reqJsonObject.getLong("SERVER_ID"), reqJsonObject.optString("OLD_NAME", null), reqJsonObject.optString("NAME",null), reqJsonObject.optString("USERNAME",null), reqJsonObject.optString("PASSWORD",null), reqJsonObject.getInt("SCHEDULE_TYPE"), reqJsonObject.getInt("SCHEDULE_TIME_MINUTES"), reqJsonObject.getInt("DAY_OF_WEEK"));
                        break;
                    case "DELETE_SERVER":
                        // Delete and toggle identify the server by the key "ID", while edit uses
                        // "SERVER_ID".
                        ThreatManagementConfigHandler.deleteServer(reqJsonObject.getLong("ID"));
                        break;
                    case "TOGGLE_SERVER":
                        ThreatManagementConfigHandler.toggleServer(reqJsonObject.getLong("ID"), reqJsonObject.getBoolean("STATE"));
                        break;
                    case "DISABLE_ENABLE_FEED":
                        // Here "SERVER_ID" names the server and "ID" names the feed to enable or
                        // disable.
                        ThreatManagementConfigHandler.disableEnableFeed(reqJsonObject.getLong("SERVER_ID"),  reqJsonObject.getLong("ID"), reqJsonObject.getBoolean("IS_ENABLED") );
                        break;

                    default:
                        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
                }

            } catch (BaseStatusCode baseStatusCode) {
                // Unlike the analytics servlet, no custom message is added, so only the status's
                // own localised message reaches the client.
                responseBuilder.setStatus(baseStatusCode);

            } catch (JSONException e) {
                ThreatManagementConfigHandler.LOGGER.log(Level.SEVERE, "Exception: ", e);
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            }
        } else {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
        elaRequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elaRequestHandler.getLocale()).getResponse());
    }
}
