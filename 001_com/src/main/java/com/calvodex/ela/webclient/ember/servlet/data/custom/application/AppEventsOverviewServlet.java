/*
 * Serves the application-event table over POST. The JSON in the "request" parameter uses its
 * ACTION key to choose one of two fetches: a default-sorted fetch limited to the APP_ID values it
 * carries, or a non-default-sorted fetch filtered by criteria built from the request and paged by
 * offset and limit. Both fetches take the date range from the session attributes startDate and
 * endDate, along with the sort direction and the user's time zone, and pass them to
 * OtherApplicationUtil. Every outcome ends in one JSON reply whose status message is resolved for
 * the client's locale.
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GUI Data Servlet to fetch the sorted tabular data of application events
 */
public class AppEventsOverviewServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(AppEventsOverviewServlet.class.getName());

    @SuppressWarnings("unchecked")
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        // The content type is set before any work, so the single reply written at the end goes out
        // as JSON whichever path was taken.
        ClientRequestHandler elarequestHandler = new ClientRequestHandler(request, response);
        elarequestHandler.setContentType(ResponseType.APPLICATIONJSON);

        String requestString = elarequestHandler.getRequestParameter("request");
        ResponseBuilder responseBuilder = new ResponseBuilder();
        JSONObject res = new JSONObject();
        JSONArray jarr = new JSONArray();

        if (requestString != null) {
            try {
                // A malformed request string throws here and is caught below, ending in
                // INVALID_PARAMETERS just like a missing parameter.
                EmberTableRequestHandler emberTableRequestHandler = new EmberTableRequestHandler(new JSONObject(requestString), elarequestHandler.getLocale());
                String actionToDo = emberTableRequestHandler.getString("ACTION");
                // Starts empty; the default branch adds only the APPID entry, while the other
                // branch replaces the whole map with one derived from criteria.
                Map<String, Collection<?>> accessMap = new HashMap<String, Collection<?>>();
                boolean isAsc = emberTableRequestHandler.getOptBoolean("IS_ASC");
                if (actionToDo.equals("GetDefaultSortedData")) {
                    JSONArray appIdArray = emberTableRequestHandler.optJSONArray("APP_ID");
                    // Without APP_ID, res stays the empty JSONObject created above and is still
                    // returned with a SUCCESS status.
                    if (appIdArray != null) {
                        //fetching Access information
                        accessMap.put("APPID", Arrays.asList(JSONUtil.toLongArray(appIdArray)));
                        // The date range comes from the session, not from the request, so a
                        // request cannot widen it.
                        res = OtherApplicationUtil.getDefaultSortedData((String) elarequestHandler.getSessionAttribute("startDate"), (String) elarequestHandler.getSessionAttribute("endDate"), isAsc, elarequestHandler.getTimeZone(), accessMap);
                    }
                    responseBuilder.setResponse(res);
                } else if (actionToDo.equals("GetNonDefaultSortedData")) {
                    Criteria searchCriteria = emberTableRequestHandler.getSQLSearchCriteria();
                    Criteria appCriteria = OtherApplicationUtil.getAppCriteria(elarequestHandler, emberTableRequestHandler);
                    // The search criteria are optional; when present they are ANDed onto the
                    // application criteria, narrowing the rows before the access map is derived
                    // from the combined criteria.
                    if (searchCriteria != null) {
                        appCriteria = appCriteria.and(searchCriteria);
                    }
                    accessMap = OtherApplicationUtil.getAccessMap(appCriteria);
                    // Offset and limit from the table request page the rows returned.
                    jarr = OtherApplicationUtil.getNonDefaultSortedData((String) elarequestHandler.getSessionAttribute("startDate"), (String) elarequestHandler.getSessionAttribute("endDate"), isAsc, elarequestHandler.getTimeZone(), accessMap, isAsc, emberTableRequestHandler.getOffset(), emberTableRequestHandler.getLimit());
                    responseBuilder.setResponse(jarr);
                } else {
                    // Thrown so the catch below handles an unknown ACTION the same way as any
                    // other failure.
                    throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
                }
                // Reached only when a branch completed without throwing.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SUCCESS));
            } catch (Exception exception) {
                // Every exception maps to INVALID_PARAMETERS, including the status code thrown
                // above and a ClassCastException from the session date attributes.
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
                LOGGER.log(Level.SEVERE, "Exception occurred while getting count for Application events from ES : ", exception);
            }
        } else {
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        }
        // The status is turned into locale-specific text before the body is taken and written.
        elarequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elarequestHandler.getLocale()).getResponse());
    }
}
