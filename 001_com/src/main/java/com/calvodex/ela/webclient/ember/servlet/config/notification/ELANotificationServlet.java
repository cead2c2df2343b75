/*
 * Handles dismissal of in-app notifications: each POST carries a JSON "request" parameter whose
 * OPERATION field picks one of four branches, and the result is always written back as JSON at the
 * end. The session attribute "RemovedNotifications" holds a list of notification names that is
 * shared across calls. REMOVE_NOTIFICATION appends to it and runs the named notification's action.
 * GET_REMOVED_NOTIFICATIONS returns the list, and CLOSE_CRITICAL_ALERT uses it to skip actions for
 * names already dismissed. SCHEDULED_REMOVE_NOTIFICATIONS does not touch the session; it reports
 * from Elasticsearch recovery state alone.
 */
package com.calvodex.ela.webclient.ember.servlet.config.notification;

import com.calvodex.ads.fw.common.notifications.NotificationHandler;
import com.calvodex.ela.server.common.notification.ESLoadingNotifier;
import com.calvodex.ela.server.common.notification.LowCPUNotifier;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.zoho.za.dae.utils.ElasticUtils;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ELANotificationServlet extends HttpServlet {
    /**
     * Names whose action must run when the critical alert is closed, unless the user already
     * dismissed them this session; it is filled once at class load and currently holds only the
     * low-CPU notifier's name.
     */
    private static String[] invokeActionBeforeRemoveList = {LowCPUNotifier.getNotificationName()};

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, resp);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);
        String request = elarequestHandler.getRequestParameter("request");
        ArrayList<String> notificationNamesList;
        ResponseBuilder responseBuilder = new ResponseBuilder();

        if (request != null) {
            try {

                JSONObject reqJsonObject = new JSONObject(request);
                String operation = reqJsonObject.getString("OPERATION");
                switch (operation) {
                    case "SCHEDULED_REMOVE_NOTIFICATIONS":
                        notificationNamesList = new ArrayList<>();
                        JSONObject res = new JSONObject();
                        // Once recovery is done, the loading notice is reported as removed and the
                        // wait flag is false; before that the client gets
                        // {"REMOVED_NOTIFICATIONS":[],"WAIT_AND_REMOVE_NOTIFICATION":true} and is
                        // told to keep waiting.
                        if (ElasticUtils.isESRecoveryDone()){
                            notificationNamesList.add(ESLoadingNotifier.getNotificationName());
                        }
                        res.put("REMOVED_NOTIFICATIONS",new JSONArray(notificationNamesList));
                        res.put("WAIT_AND_REMOVE_NOTIFICATION", !ElasticUtils.isESRecoveryDone());
                        responseBuilder.setResponse(res);
                        break;
                    case "GET_REMOVED_NOTIFICATIONS":

                        JSONObject response = new JSONObject();
                        try {
                            try {
                                // A failed session read and an absent attribute both end up as an
                                // empty list, so the response always carries an array rather than
                                // failing.
                                notificationNamesList = (ArrayList<String>) elarequestHandler.getSessionAttribute("RemovedNotifications");
                            } catch (Exception ex) {
                                notificationNamesList = new ArrayList<>();
                            }
                            if (notificationNamesList == null) {
                                notificationNamesList = new ArrayList<>();
                            }

                            response.put("REMOVED_NOTIFICATIONS", new JSONArray(notificationNamesList));
                            responseBuilder.setResponse(response);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case "REMOVE_NOTIFICATION":

                        String removeNotifierName = reqJsonObject.getString("NOTIFICATION_NAME");
                        try {
                            notificationNamesList = (ArrayList<String>) elarequestHandler.getSessionAttribute("RemovedNotifications");
                        } catch (Exception ex) {
                            notificationNamesList = new ArrayList<>();
                        }
                        if (notificationNamesList == null) {
                            notificationNamesList = new ArrayList<>();
                        }
                        // Names are appended without a duplicate check, so removing the same
                        // notification twice stores it twice.
                        notificationNamesList.add(removeNotifierName);
                        // Writing the list back is needed when a new list was created above, since
                        // otherwise it would never reach the session.
                        elarequestHandler.setSessionAttribute("RemovedNotifications", notificationNamesList);
                        // The notification's action runs only after its name is recorded, so a
                        // later CLOSE_CRITICAL_ALERT will not run it again.
                        NotificationHandler.executeAction(new JSONObject().put("NOTIFICATION_NAME", removeNotifierName));
                        break;
                    case "CLOSE_CRITICAL_ALERT":
                        try {
                            // The critical-notification flag is turned off before the actions run,
                            // so it stays off even if one of them throws into the silent catch
                            // below.
                            elarequestHandler.setSessionAttribute("ShowCriticalNotification", false);
                            notificationNamesList = (ArrayList<String>) elarequestHandler.getSessionAttribute("RemovedNotifications");
                            for (String notifier : invokeActionBeforeRemoveList) {

                                // This reads as "list is null or lacks the name": with a removed
                                // list of ["X"] the low-CPU action still runs, while a list that
                                // already contains the low-CPU name skips it.
                                if ((notificationNamesList != null && !notificationNamesList.contains(notifier)) || notificationNamesList == null) {
                                    NotificationHandler.executeAction(new JSONObject().put("NOTIFICATION_NAME", notifier));
                                }
                            }
                        } catch (Exception e) {

                        }
                        break;
                    // An unknown OPERATION sets neither a response nor a status on the builder.
                    default:
                        break;
                }
            } catch (JSONException e) {
                // Reached when the parameter is not valid JSON or OPERATION or NOTIFICATION_NAME
                // is missing; JSON errors inside the GET_REMOVED_NOTIFICATIONS branch are caught
                // there and never get here.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            } catch (Exception e) {
                e.printStackTrace();
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.UNDEFINED));
            }
        } else {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }

        // Every path ends here, so the client always receives a body whose status message is
        // resolved in the caller's locale.
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
    }
}
