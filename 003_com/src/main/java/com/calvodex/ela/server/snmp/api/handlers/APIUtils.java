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
        Map<String, APIHandler> handlerList = new HashMap<>();
        handlerList.put("n1", new N1());
        handlerList.put("n2", new N2());
        handlerList.put("n3", new N3());
        handlerList.put("n4", new N4());
        handlerList.put("n5", new N5());
        handlerList.put("n6", new N6());
        handlerList.put("n7", new N7());
        handlerList.put("h1", new H1());
        return handlerList;
        
    }
    
}
