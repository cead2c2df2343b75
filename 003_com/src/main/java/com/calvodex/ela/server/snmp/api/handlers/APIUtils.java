/*
 * Builds a table that maps short string keys to APIHandler objects, so a caller can look up a
 * handler by key and pass it the request map through getResult.
 */
package com.calvodex.ela.server.snmp.api.handlers;

import java.util.HashMap;
import java.util.Map;

public class APIUtils 
{
     /**
     * Returns the map of handles for each API 
     *
     * @return the  map of APIHandler
     */
    public static Map<String, APIHandler> handlersList()
    {
        // Each call creates a new HashMap and new handler objects, so handlers are not shared
        // between calls.
        Map<String, APIHandler> handlerList = new HashMap<>();
        handlerList.put("n1", new SnmpCredentialsHandler());
        handlerList.put("n2", new SubnetDiscoveryHandler());
        handlerList.put("n3", new IPRangeDiscoveryHandler());
        handlerList.put("n4", new SubnetCommunityDiscoveryHandler());
        handlerList.put("n5", new SyslogDeviceValidationHandler());
        handlerList.put("n6", new NoResultHandler());
        handlerList.put("n7", new IPListDiscoveryHandler());
        handlerList.put("h1", new HostListHandler());
        return handlerList;
        
    }
    
}
