/*
 * Handles the header bar's JSON requests: it reads the "request" parameter, switches on its
 * OPERATION value to call one static handler, and writes a single JSON reply built by a
 * ResponseBuilder. The session carries state across calls. One operation stores the selected
 * collector under "CID" and another reads it back. The notifier list is cached in the session
 * once. Each failure is turned into a status code on the reply rather than escaping the servlet,
 * and exactly one response is written per request.
 */
package com.calvodex.ela.webclient.ember.servlet.config.header;

import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.header.ELAHeaderActionsHandler;
import com.calvodex.ela.server.syslogviewer.SysLogViewerHandler;
import com.calvodex.ela.server.common.notification.util.ELANotificationUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servlet for header actions
 */

public class ELAHeaderConfigServlet extends HttpServlet {

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // The handler wraps both request and response, so parameter reads, session access, locale
        // lookup and the final write all go through it.
        final ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        final String request = elarequestHandler.getRequestParameter("request");
        final ResponseBuilder responseBuilder = new ResponseBuilder();

        // A missing "request" parameter skips all work and replies with INVALID_PARAMETERS.
        if (request != null) {
            try {
                // Fills "NotificationNames" only on the first request of a session that lacks it.
                // Later requests reuse the stored list whatever operation they carry.
                if (elarequestHandler.getSessionAttribute("NotificationNames") == null) {
                    elarequestHandler.setSessionAttribute("NotificationNames", ELANotificationUtil.getNotifiersList());
                }

                final JSONObject reqJsonObject = new JSONObject(request);
                // getString throws JSONException when OPERATION is absent, which the catch below
                // maps to INVALID_PARAMETERS.
                final String operation = reqJsonObject.getString("OPERATION");

                switch (operation) {
                    case "START_PACKET_VIEWER":
                        // When CommonUtil.isDemo() is true, the three packet operations throw
                        // ACCESS_DENIED before any collection call. The first catch clause turns
                        // that into the reply status.
                        if (CommonUtil.isDemo())
                            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                        responseBuilder.setResponse(SysLogViewerHandler.startPacketCollection(reqJsonObject));
                        break;

                    case "GET_PACKET_DATA":
                        if (CommonUtil.isDemo())
                            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                        responseBuilder.setResponse(SysLogViewerHandler.startPacketCollection(reqJsonObject));
                        break;

                    case "STOP_PACKET_LISTENING":
                        if (CommonUtil.isDemo())
                            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.ACCESS_DENIED);
                        responseBuilder.setResponse(SysLogViewerHandler.stopPacketListening());
                        break;

                    case "GET_COLLECTORS_LIST":
                        // SEARCH_TEXT is optional. When it is absent, null is passed as the
                        // search.
                        final String search = reqJsonObject.has("SEARCH_TEXT") ? reqJsonObject.getString("SEARCH_TEXT") : null;
                        // Returns the collector stored in the session by SET_SELECTED_COLLECTOR
                        // next to the list, or null if none was ever set.
                        responseBuilder.addKeyPair("SELECTED_COLLECTOR", elarequestHandler.getSessionAttribute("CID"));
                        responseBuilder.setResponse(ELAHeaderActionsHandler.getCollectorsList(search));
                        break;

                    case "SET_SELECTED_COLLECTOR":
                        // Stores the raw JSON value as sent, with no type conversion. This request
                        // sets no response body.
                        elarequestHandler.setSessionAttribute("CID", reqJsonObject.get("SELECTED_COLLECTOR"));
                        break;

                    case "GET_LISTENER_PORT_DETAILS":
                        responseBuilder.setResponse(ELAHeaderActionsHandler.getServerDetails());
                        break;

                    case "GET_BUILD_DETAILS":
                        responseBuilder.setResponse(ELAHeaderActionsHandler.getBuildDetails(elarequestHandler.getLocale()));
                        break;

                    case "GET_USER_DETAILS":
                        responseBuilder.setResponse(TechnicianUtil.getTechinicianDetailsJSON(elarequestHandler.getUserID()));
                        break;

                    case "GET_USER_DETAILS_LOCALE":
                        // Both session attributes are cast directly. An attribute of another type
                        // throws ClassCastException, which the generic catch reports as UNDEFINED.
                        responseBuilder.setResponse(
                                TechnicianUtil.getTechinicianDetailsJSONLocaleAndTime(elarequestHandler.getUserID(), (Locale) elarequestHandler.getSessionAttribute("USER_LOCALE"), (String) elarequestHandler.getSessionAttribute("USER_LOCALE_ID"))
                        );
                        break;

                    case "SEND_FEEDBACK":
                        responseBuilder.setResponse(ELAHeaderActionsHandler.sendFeedBack(reqJsonObject));
                        break;

                    case "SET_SERVER_DETAILS":
                        // has() guards the read, so an absent SERVER_IP passes null. A present
                        // value is passed in its string form.
                        final String serverIP = reqJsonObject.has("SERVER_IP") ? reqJsonObject.optString("SERVER_IP") : null;
                        responseBuilder.setResponse(ELAHeaderActionsHandler.setServerDetails(serverIP));
                        break;

                    // Unknown operations leave the builder untouched, and the reply carries no
                    // response payload set here.
                    default:
                        break;
                }
            } catch (BaseStatusCode statusCode) {
                responseBuilder.setStatus(statusCode);
            } catch (JSONException e) {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            } catch (Exception e) {
                e.printStackTrace();
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNDEFINED));
            }
        } else {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }

        // The status message is resolved in the user's locale just before writing, on both the
        // success and error paths.
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
    }

}
