package com.calvodex.ela.server.common.client.datasource;

import com.adventnet.ds.query.Column;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;

/**
 * One page of a search made on displayed (translated) values rather than on stored ones: the rows
 * found, how many rows matched in all, and the rows as the client gets them once transformed.
 */
public class KeyBasedSearchResult {

    private final LinkedList<HashMap<Column, Object>> resultList;

    private final long totalCount;

    private JSONArray resultArrayForClient = null;

    public KeyBasedSearchResult(LinkedList<HashMap<Column, Object>> resultList, long totalCount) {
        this.resultList = (resultList == null) ? new LinkedList<>() : resultList;
        this.totalCount = totalCount;
    }

    public LinkedList<HashMap<Column, Object>> getResultList() {
        return this.resultList;
    }

    public long getTotalCount() {
        return this.totalCount;
    }

    public JSONArray getResultArrayForClient() {
        return this.resultArrayForClient;
    }

    public void setResultArrayForClient(JSONArray resultArrayForClient) {
        this.resultArrayForClient = resultArrayForClient;
    }
}
