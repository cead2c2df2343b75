/*
 * Handles POST requests for other-application report data by dispatching on the OPERATION value in
 * the JSON request parameter; GETAPPCOUNT is the only operation accepted. Within it, ACTION
 * chooses either a default-sorted fetch scoped by the APP_ID list or a criteria-based, paged
 * fetch. Both fetches pass the session date range, the sort direction and the user's time zone to
 * OtherApplicationUtil. Failures are mapped to status codes by kind: a thrown BaseStatusCode is
 * reported as is, malformed JSON becomes INVALID_PARAMETERS, and anything else becomes
 * SQL_PROBLEM. The reply is written once at the end with a localized status message.
 */
package com.calvodex.ela.webclient.ember.servlet.data.custom.application;

import com.adventnet.ds.query.Criteria;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.ela.webclient.ember.common.request.handlers.EmberTableRequestHandler;
import com.calvodex.ela.webclient.ember.common.util.OtherApplicationUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GUI  Data Servlet for back-end support for Other Application Reports.
 * A GUI  Data Servlet is invoked by Client as a POST Request and the response is going to be a JSON Response Body
 */
public class OtherAppDataServlet extends HttpServlet {

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {

        ClientRequestHandler elarequestHandler = new ClientRequestHandler(req, res);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);

        String request = elarequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();

        try {
            if (request != null) {
                // A malformed request string throws JSONException here, which the matching catch
                // turns into INVALID_PARAMETERS.
                JSONObject reqJsonObject = new JSONObject(request);

                elarequestHandler.resolveDefaultEncytdFields(reqJsonObject);

                // Passing a null default makes a missing OPERATION key detectable, so the
                // lowercase key can be tried next.
                String tab = reqJsonObject.optString("OPERATION", null);
                if (tab == null) {
                    // With no default given, optString returns an empty string for a missing key,
                    // so the switch never sees null and falls to its default case.
                    tab = reqJsonObject.optString("operation");
                }
                JSONObject res1 = new JSONObject();
                JSONArray jarr = new JSONArray();
                switch (tab) {
                    case "GETAPPCOUNT":
                        // A missing ACTION becomes "Invalid", which matches neither branch and so
                        // ends in INVALID_PARAMETERS.
                        String actionToDo = reqJsonObject.optString("ACTION", "Invalid");
                        // The table handler wraps the same parsed object, so APP_ID, IS_ASC,
                        // search terms and paging are read from the same JSON as OPERATION.
                        EmberTableRequestHandler emberTableRequestHandler = new EmberTableRequestHandler(reqJsonObject, elarequestHandler.getLocale());

                        Map<String, Collection<?>> accessMap = new HashMap<String, Collection<?>>();
                        boolean isAsc = emberTableRequestHandler.getOptBoolean("IS_ASC");
                        if (actionToDo.equals("GetDefaultSortedData")) {
                            JSONArray appIdArray = emberTableRequestHandler.optJSONArray("APP_ID");
                            // Without APP_ID, res1 stays the empty JSONObject created above and is
                            // sent as the response body.
                            if (appIdArray != null) {
                                //fetching Access information
                                accessMap.put("APPID", Arrays.asList(JSONUtil.toLongArray(appIdArray)));
                                res1 = OtherApplicationUtil.getDefaultSortedData((String) elarequestHandler.getSessionAttribute("startDate"), (String) elarequestHandler.getSessionAttribute("endDate"), isAsc, elarequestHandler.getTimeZone(), accessMap);
                            }
                            responseBuilder.setResponse(res1);
                        } else if (actionToDo.equals("GetNonDefaultSortedData")) {
                            Criteria searchCriteria = emberTableRequestHandler.getSQLSearchCriteria();
                            Criteria appCriteria = OtherApplicationUtil.getAppCriteria(elarequestHandler, emberTableRequestHandler);
                            // The optional search criteria are ANDed onto the application criteria
                            // before the access map is derived, so both filters shape the scope.
                            if (searchCriteria != null) {
                                appCriteria = appCriteria.and(searchCriteria);
                            }
                            accessMap = OtherApplicationUtil.getAccessMap(appCriteria);
                            // Offset and limit from the table request page the rows returned.
                            jarr = OtherApplicationUtil.getNonDefaultSortedData((String) elarequestHandler.getSessionAttribute("startDate"), (String) elarequestHandler.getSessionAttribute("endDate"), isAsc, elarequestHandler.getTimeZone(), accessMap, isAsc, emberTableRequestHandler.getOffset(), emberTableRequestHandler.getLimit());
                            responseBuilder.setResponse(jarr);
                        } else {
                            // Caught by the first catch below, which reports this status
                            // unchanged.
                            throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
                        }
                        break;
                    default:
                        // Any operation other than GETAPPCOUNT lands here, including the empty
                        // string from a request that has no operation key.
                        throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
                }
            }
        } catch(BaseStatusCode bse) {
            bse.printStackTrace();
            responseBuilder.setStatus(bse);
        } catch(JSONException e) {
            e.printStackTrace();
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        } catch(Exception e) {
            e.printStackTrace();
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM));
        }
        // Runs on every path, so exactly one reply is written, its status text resolved for the
        // client's locale.
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
    }
}
