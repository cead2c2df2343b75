/*
 * Turns a format id given as a Long, an Integer or a numeric String into its description through
 * ReportConverter.getFormatName; null and other types come back unchanged.
 */
package com.calvodex.ela.server.reports.converter;

public class FormatIDConverter  implements DataConverter {
    public static Object convert(Object data){
        try{
            if(data instanceof Long) {
                return ReportConverter.getFormatName((long)((Long) data));
            }else if(data instanceof Integer){
                return ReportConverter.getFormatName(new Long((long)((Integer)data)));
            }else if(data instanceof String){
                return ReportConverter.getFormatName(Long.valueOf((String)data));
            }
        }catch (Exception e){
            // A non-numeric String or a failed lookup falls through and returns the input as is.
            e.printStackTrace();
        }
        return data;
    }
}
