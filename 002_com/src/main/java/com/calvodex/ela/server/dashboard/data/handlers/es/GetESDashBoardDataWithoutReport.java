/*
 * Replaces the report-based getData with a direct database query chosen by the request's QUERY_ID,
 * so the inherited count, graph and table methods read query results instead of a report.
 */
package com.calvodex.ela.server.dashboard.data.handlers.es;

import com.adventnet.ds.query.Query;
import com.calvodex.ela.server.dashboard.data.handlers.BaseHandler;
import com.calvodex.ela.server.dashboard.data.handlers.db.query.QueryContainer;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetESDashBoardDataWithoutReport extends GetESDashBoardData {
    private static GetESDashBoardDataWithoutReport instance = null;

    public static GetESDashBoardDataWithoutReport getInstance() {
        if (instance == null) {
            instance = new GetESDashBoardDataWithoutReport();
        }
        return instance;
    }

    private GetESDashBoardDataWithoutReport() {
    }

    @Override
    protected JSONObject getData(JSONObject jsonObject) throws JSONException {
        try {
            // The handler looked up by QUERY_ID supplies the query, and criteria from the request
            // are appended before loading so that the rows reflect them.
            Long queryId = jsonObject.getLong("QUERY_ID");
            BaseHandler queryHandler = QueryContainer.getInstance(queryId);
            LinkedList<HashMap<Object, Object>> table = new LinkedList();
            Query query = queryHandler.getDefaultQuery();
            queryHandler.appendAllCriteria(query, jsonObject);
            queryHandler.loadResult(query, table);
            // HITS is stored on the request itself, which lets getCountJson reuse it instead of
            // querying again when the request's QUERY_ID equals the id it is given.
            jsonObject.put("HITS", table.size());
            // Only the first shaped row is returned. An empty result throws here and, like any
            // failure, ends in a JSONException carrying the cause.
            return queryHandler.getData(jsonObject, table).getJSONObject(0);
        } catch(Exception e) {
            e.printStackTrace();
            JSONException je = new JSONException(String.valueOf(e.getMessage()));
            je.initCause(e);
            throw je;
        }
    }
}
