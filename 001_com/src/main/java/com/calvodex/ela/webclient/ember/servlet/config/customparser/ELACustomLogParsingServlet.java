/*
 * Supplies the ELA-specific data that the shared custom log parsing servlet asks for: sample log
 * messages for testing a parsing pattern, and a device map for the current user. Both overrides
 * wrap the incoming request and response in the ELA ClientRequestHandler, because SearchRequest
 * and the user access lookup take that type. Samples come from running the client's search query
 * against the reports store, capped at 50 hits, keeping the message text of each hit.
 */
package com.calvodex.ela.webclient.ember.servlet.config.customparser;

import com.adventnet.sa.webclient.util.SaUtil;
import com.calvodex.ads.fw.common.client.request.handler.ClientRequestHandler;
import com.calvodex.ela.server.reports.export.jasper.SearchQueryParams;
import com.calvodex.ela.server.reports.query.ReportsQueryBuilder;
import com.calvodex.ela.server.reports.query.ReportsQueryExecutor;
import com.calvodex.ela.webclient.ember.servlet.search.SearchRequest;
import com.calvodex.itsf.common.settings.customparser.servlet.CustomLogParsingServlet;

import java.util.Map;

import javax.servlet.ServletException;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.json.JSONArray;
import org.json.JSONObject;

public class ELACustomLogParsingServlet extends CustomLogParsingServlet {

    @Override
    protected JSONArray getLogsToValidatePattern(JSONObject reqJsonObject, ClientRequestHandler clientRequestHandler)  throws Exception {
        JSONArray messages = new JSONArray();
        JSONObject query = reqJsonObject.getJSONObject("query");
        SearchRequest searchRequest = new SearchRequest(query,clientRequestHandler.getRequest(),new com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler(clientRequestHandler.getRequest(), clientRequestHandler.getResponse()));
        SearchQueryParams searchQueryParams = searchRequest.getSearchQueryParams();
        // Caps the search at 50 hits whatever limit the query asked for, which bounds how many
        // messages a pattern test sees.
        searchQueryParams.setLimit(50);
        String formedQuery = ReportsQueryBuilder.getFormedQuery(searchQueryParams.getCriteria(), searchQueryParams);
        // Runs with the query's own time range, start offset, session ID and cancellable flag. The
        // final argument is passed as null.
        SearchResponse searchResponse = ReportsQueryExecutor.executeQuery(formedQuery, searchQueryParams.getStartTime(), searchQueryParams.getEndTime(), searchQueryParams.getStartLimit(), searchQueryParams.getLimit(), searchQueryParams.getSessionID(),searchQueryParams.getIsCancellable(),null);
        SearchHits hits = searchResponse.getHits();
        for(SearchHit searchHit:hits){
            // MSGFIELD is preferred over MESSAGE. A hit with neither is skipped, so the array can
            // hold fewer than 50 entries. A non-String value in either field throws
            // ClassCastException out of the method.
            Map<String, Object> searchSource = searchHit.getSource();
            String message = (String) searchSource.get("MSGFIELD");
            if (message == null) {
                message = (String) searchSource.get("MESSAGE");
            }
            if (message != null) {
                messages.put(message);
            }
        }
        return messages;
    }

    @Override
    protected Map<String, String> getHostIdToDisplayNameMap(ClientRequestHandler clientRequestHandler) throws ServletException {
        // This handler is built over the same request and response only to reach
        // getUserAccessResource, whose result goes straight to SaUtil.getDeviceProperties.
        com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler elaRequestHandler = new com.calvodex.ela.webclient.ember.common.request.handlers.ClientRequestHandler(clientRequestHandler.getRequest(), clientRequestHandler.getResponse());
        return SaUtil.getDeviceProperties(elaRequestHandler.getUserAccessResource());
    }
}
