/*
 * Contract for a database query handler: getDefaultQuery builds the base query, appendAllCriteria
 * filters it from the request, loadResult fills the row list, and getData turns those rows into a
 * JSON array.
 */
package com.calvodex.ela.server.dashboard.data.handlers;

import com.adventnet.ds.query.Query;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface BaseHandler {

    Query getDefaultQuery();

    void appendAllCriteria(Query query, JSONObject requestJson) throws JSONException;

    JSONArray getData(JSONObject requestJson, LinkedList<HashMap<Object, Object>> result) throws JSONException;

    void loadResult(Query query, LinkedList<HashMap<Object, Object>> table) throws Exception;

}
