/*
 * Runs a search export for a POST whose "request" parameter holds a JSON object, passing the user
 * id, a time zone and the search query parameters built from that JSON to an export manager. Each
 * Exception raised along the way is logged at INFO level and mapped to a status on a shared
 * response builder. The builder's response is written once at the end, whether the export
 * succeeded or failed.
 */
package com.calvodex.ela.webclient.ember.servlet.search;

import com.adventnet.persistence.DataAccessException;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.search.client.SearchExportManager;
import com.calvodex.ela.server.search.util.SearchUtil;
import com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler;
import com.calvodex.log360.common.server.exception.CustomAntlrException;
import com.calvodex.log360.common.server.exception.ErrorCode;

import java.io.IOException;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchExportServlet extends HttpServlet {

    
    private static final Logger LOGGER = Logger.getLogger(SearchExportServlet.class.getName());

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        ClientRequestHandler elaRequestHandler = new ClientRequestHandler(req, resp);
        ResponseBuilder responseBuilder = new ResponseBuilder();
        try {
            // Malformed JSON in the "request" parameter surfaces as a JSONException and is
            // answered with INVALID_PARAMETERS.
            JSONObject request = new JSONObject(elaRequestHandler.getRequestParameter("request"));
            Long userId = elaRequestHandler.getUserID();
            String zone = request.optString("TIMEZONE", null);
            // An absent TIMEZONE falls back to the server default, while an unrecognised ID is
            // turned into GMT by TimeZone.getTimeZone.
            TimeZone timeZone = zone == null? TimeZone.getDefault() : TimeZone.getTimeZone(zone);
            SearchExportManager manager = new SearchExportManager();
            SearchRequest searchRequest = new SearchRequest(request, req, elaRequestHandler);
            // The user's custom type map must be attached before getSearchQueryParams is called
            // below, so the built query can use it.
            searchRequest.setCustomTypeVsFieldsMap(SearchUtil.getCustomTypeVsFieldsMap(userId));
            // Only a TOPANDLEAST export narrows the request to the single VIEW_FIELD; other export
            // types leave the field unset.
            if("TOPANDLEAST".equals(request.optString("EXPORTTYPE", null))){
            	searchRequest.setField(request.optString("VIEW_FIELD", null));
       		}
            manager.exportReport(request,userId,timeZone,searchRequest.getSearchQueryParams());
        } catch (BaseStatusCode e) {
            LOGGER.log(Level.INFO, "Exception at search api servlet", e);
            responseBuilder.setStatus(e);
        } catch (CustomAntlrException e) {
            LOGGER.log(Level.INFO, "Exception at search api servlet", e);
            // An A101 parse error is reported as bad input, and any other parser error code is
            // reported as FAILED.
            if (e.getErrorCode() == ErrorCode.A101) {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
            } else {
                responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
            }
        } catch (JSONException e) {
            LOGGER.log(Level.INFO, "JSONException at search api servlet", e);
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS));
        } catch(DataAccessException exp){
            LOGGER.log(Level.INFO, "DataAccessException at search api servlet", exp);
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.SQL_PROBLEM));
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception at search api servlet", e);
            responseBuilder.setStatus(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.FAILED));
        }
        // Runs after success and after each handled failure, localising the status message with
        // the request's locale.
        elaRequestHandler.writeResponse(responseBuilder.resolveStatusMsg(elaRequestHandler.getLocale()).getResponse());
    }


}
