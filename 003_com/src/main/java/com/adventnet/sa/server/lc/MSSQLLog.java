/*
 * Extracts extra record fields from a message by parsing the JSON object that starts at its first
 * brace and renaming its keys; Log merges the result into the record.
 */
package com.adventnet.sa.server.lc;

import com.calvodex.ela.server.application.others.ApplicationMgmtUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class MSSQLLog {
    public static HashMap getAdditionalFieldsForMSSQLServer(String message){
        HashMap log = new HashMap();
        try{
            // Without a brace, indexOf gives -1 and substring throws, as invalid JSON does; the
            // catch then returns an empty map.
            int l = message.indexOf("{");
            String temp = message.substring(l);
            JSONObject details = new JSONObject(temp);
            log.put("REPORTNAME", "COLCHANGED");
            log.put("INSTANCENAME", details.optString("INSTANCE",null));
            log.put("DATABASENAME", details.optString("DATABASE",null));
            log.put("TABLE", details.optString("TABLE",null));
            log.put("COLUMN", details.optString("COLUMN",null));
            log.put("OLDVALUE", details.optString("OLD",null));
            log.put("NEWVALUE", details.optString("NEW",null));

            String domain1 = details.optString("DOMAIN").trim();
            // A blank DOMAIN becomes "-", which getSrcUser reads as no domain.
            log.put("DOMAIN", domain1.length() == 0 ? "-" : domain1);
            log.put("USERNAME", details.optString("USER",null));
            log.put("HOSTTYPE","MSSQL");
            log.put("FORMATID", ApplicationMgmtUtils.getMssqlFormatId());
            log.put("INSTANCEID",details.optString("SERVERID",null));
            log.put("APPID",details.optString("APPID",null));
            // Makes LogDataIndexer copy every field of the record into the index.
            log.put("IndexAll","true");
        }catch (Exception ex){
        }
        return log;
    }
}
