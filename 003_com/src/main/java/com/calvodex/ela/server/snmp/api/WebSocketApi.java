/*
 * Declares an empty public class that has no fields, constructors or methods.
 */
package com.calvodex.ela.server.snmp.api;

public class WebSocketApi {
    
}
