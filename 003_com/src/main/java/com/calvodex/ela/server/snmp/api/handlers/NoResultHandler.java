package com.calvodex.ela.server.snmp.api.handlers;

import java.util.Map;

/**
 * API handler implementation that returns no result.
 */
public class NoResultHandler implements APIHandler {

    @Override
    public Object getResult(Map<String, String[]> requestMap) {
        return null;
    }

}
