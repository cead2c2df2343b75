package com.calvodex.ela.server.snmp.api.handlers;

import java.util.Map;

/**
 * Common interface for the API handlers
 */
public interface APIHandler 
{

    /**
     * Abstract Method for getting the results for each API is dependempent the implemented classes
     *
     * @param requestMap the request data from the request
     * @return the object containtaining the results and it is casted appropriately 
     */
    public Object getResult(Map<String, String[]> requestMap);
}
