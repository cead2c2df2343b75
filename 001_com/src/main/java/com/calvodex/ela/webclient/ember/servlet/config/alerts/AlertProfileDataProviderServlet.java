/*
 * Answers JSON data requests for alert profiles: report data, profile details for listing or
 * editing, custom field definitions, and user-name autocompletion. doPost parses the "request"
 * parameter and dispatches on OPERATION, and AlertProfileDataRetriever fills the shared
 * ResponseBuilder for most operations. Malformed JSON and a missing parameter give
 * INVALID_PARAMETERS, other failures give UNDEFINED, and the builder is written in every case.
 */
package com.calvodex.ela.webclient.ember.servlet.config.alerts;

import com.calvodex.ela.server.common.alerts.AlertProfileDataRetriever;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.search.util.SearchQuery;
import com.calvodex.ela.webclient.ember.common.constants.ResponseType;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertProfileDataProviderServlet extends HttpServlet {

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
                JSONObject reqJsonObject = new JSONObject(request);
                Long userId = elarequestHandler.getUserID();
                String operation = reqJsonObject.optString("OPERATION", null);
                // A null OPERATION throws from this switch and lands in the generic catch as
                // UNDEFINED; an unknown operation leaves the builder untouched.
                switch (operation){
                    case "GETREPORTDATA":
                        AlertProfileDataRetriever.getReportData(reqJsonObject, userId, responseBuilder);
                        break;
                    // GET_EDIT_DATA and GET_DATA share one path; getDetails receives the whole
                    // request JSON, including OPERATION.
                    case "GET_EDIT_DATA":
                    case "GET_DATA":
                    {
                        String criteria = reqJsonObject.optString("userCriteraForSearch", null);
                        // The criteria is rewritten by checkAndReplaceTags and put back into the
                        // request JSON, so getDetails, which gets only the JSON, sees the
                        // rewritten value.
                        if(criteria != null){
                            criteria = SearchQuery.checkAndReplaceTags(criteria);
                            reqJsonObject.put("userCriteraForSearch", criteria);
                        }
                        // The last argument tells getDetails whether the caller may perform
                        // TECHNICIANS_AND_ROLES.
                        AlertProfileDataRetriever.getDetails(reqJsonObject, responseBuilder, userId, elarequestHandler.getLocale(),elarequestHandler.getUserAccessResource().isValidAction("TECHNICIANS_AND_ROLES"));
                        break;
                    }
                    case "GETCUSTOMFIELDS":
                        JSONObject customField = AlertProfileDataRetriever.getCustomFields();
                        responseBuilder.setResponse(customField);
                        break;
                    case "AUTOCOMPLETE":
                    {
                        String field = reqJsonObject.optString("FIELD", null);
                        String value = reqJsonObject.optString("VALUE", null);
                        // Only the USERNAME field is completed; any other FIELD leaves the builder
                        // unchanged.
                        if("USERNAME".equals(field)){
                            AlertProfileDataRetriever.getUserName(value, responseBuilder);
                        }
                        break;
                    }
                }

            }
            catch (JSONException e)
            {
                // Reports unparsable request JSON, and any JSONException thrown while handling, as
                // INVALID_PARAMETERS; this catch must come before the general one, as Java
                // requires for a subclass.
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
