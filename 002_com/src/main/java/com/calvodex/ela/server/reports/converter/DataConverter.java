/*
 * Declares a static identity convert that returns its input unchanged.
 */
package com.calvodex.ela.server.reports.converter;

public interface DataConverter {
    
    static Object convert(Object data){
        return data;
    }
}
