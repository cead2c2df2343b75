/*
 * Turns a parsed log record into a JSON document and hands it to LogIndexingAPI, then pushes it to
 * AgentService unless sync is disabled. It writes UUID and INDEX_NAME from the JSON back into the
 * record and returns the JSON with extra fields for the caller. Which fields go in depends on
 * whether the record has a FORMATID and on FieldRepository lists, while an IndexAll flag of "true"
 * copies the whole record. One shared instance from getInstance keeps running timing counters.
 */
package com.adventnet.sa.server.lc;

import com.adventnet.logsearch.index.api.LogIndexingAPI;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.zoho.log360.agent.service.AgentService;
import com.zoho.log360.agent.status.LogSyncStatus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class LogDataIndexer {

    private static final Logger LOGGER = Logger.getLogger(LogDataIndexer.class.getName());
    private static final List APPL_DEFAULT_FIELDS = Arrays.asList("HOSTNAME","APPID","FORMATID");
    private static final List NON_APPL_DEFAULT_FIELDS = Arrays.asList("HOSTNAME","HOSTID","HOSTTYPE");
    private static LogDataIndexer indexerObj = null;
    private long timeTakenForIndexing=0;  //No I18N
    private int indexerLogCount=0;  //No I18N
    /**
     * After this many indexed records, set by the indexLoggerLimit system property with a default
     * of 20000, the total indexing time is logged and both counters restart.
     */
    private int indexLoggerMaxCount = Integer.parseInt(System.getProperty("indexLoggerLimit","20000"));  //No I18N

    private LogDataIndexer(){

    };

    public static synchronized LogDataIndexer  getInstance(){
        if(indexerObj == null){
            indexerObj  = new LogDataIndexer();
        }
        return indexerObj;
    }
    public JSONObject indexLogData(Hashtable log){
        // A record without TIME gets the current time in milliseconds.
        if(log.get("TIME")==null){
            log.put("TIME",System.currentTimeMillis());
        }
        JSONObject indexRecord = new JSONObject();
        JSONUtil.putOpt(indexRecord,"$id$",log.get("$id$"));  //No I18N
        String type = (String)log.get("HOSTTYPE");
        String msg = (String)log.get("MESSAGE");  //No I18N
        String msgKey = "MSGFIELD";  //No I18N

        Object formatId = log.get("FORMATID");
        // Records with FORMATID are application logs. The format id replaces HOSTTYPE as the
        // FieldRepository key, and the message goes under RAWLOG instead of MSGFIELD.
        if(formatId!=null) {
            type = formatId.toString();
            putDataToJson(APPL_DEFAULT_FIELDS,log,indexRecord);
            msgKey = "RAWLOG";
        }else {
            putDataToJson(NON_APPL_DEFAULT_FIELDS,log,indexRecord);
        }
        List typeBasedFields = FieldRepository.get_instance().getIndexedFields(type);
        if(typeBasedFields!=null) {
            putDataToJson(typeBasedFields,log,indexRecord);
        }
        if(msg!=null){
            JSONUtil.putOpt(indexRecord,msgKey,msg);
        }
        if("FIM".equals(type)){ //No I18N
            String serverTime = "SERVERTIME"; //No I18N
            JSONUtil.putOpt(indexRecord,serverTime,System.currentTimeMillis());
        }
        putDataToJson(Arrays.asList("THREAT_SOURCE","THREAT_REPUTATION","THREAT_CATEGORIES"),log,indexRecord); //No I18N
        // Nothing is indexed, pushed or written back when no field was copied.
        if(indexRecord.length() != 0){
            indexerLogCount++;  //No I18N
            long start = System.currentTimeMillis();
            // An IndexAll copy brings MESSAGE along; it is dropped because the text already sits
            // under msgKey.
            indexRecord.remove("MESSAGE");  //No I18N
            LogIndexingAPI.getInstance().indexRecord(indexRecord);
            timeTakenForIndexing +=(System.currentTimeMillis()-start);
            if(indexerLogCount == indexLoggerMaxCount){
                LOGGER.log(Level.INFO,"Time taken for indexing {0} logs <-> {1} msec",new Object[]{indexerLogCount,timeTakenForIndexing});   //No I18N
                indexerLogCount=0;
                timeTakenForIndexing =0l;
            }
            // Push errors are logged and do not stop the rest of the method.
            if(LogSyncStatus.getStatus() != LogSyncStatus.DISABLED) {
                try {
                    Map map = JSONUtil.jsonToMap(indexRecord);
                    AgentService.push(map);
                }
                catch (Exception e) {
                    LOGGER.log(Level.SEVERE, "", e.getMessage());   //No I18N
                }
            }
            try{
                // UUID and INDEX_NAME are read from the record after indexing so Log.getDocId and
                // getIndexId can use them. If either is absent, JSONObject.get throws and the
                // remaining additions are skipped.
                log.put("UUID",indexRecord.get("UUID"));  //No I18N
                log.put("INDEX_NAME",indexRecord.get("INDEX_NAME")); // No I18N
                // From here the JSON is only the returned copy, so $id$ is removed and FULLLOG,
                // ARCHIVETYPE, LOCAL_TIME and HOSTID are added for the caller.
                indexRecord.remove("$id$");  // No I18N
                if(log.containsKey("FULLLOG")){
                    indexRecord.put("MESSAGESTART", log.get("MESSAGESTART"));  //No I18N
                    indexRecord.put("MESSAGELEN", log.get("MESSAGELEN")); //No I18N
                    indexRecord.put("FULLLOG", log.get("FULLLOG"));  //No I18N
                }
                if(log.containsKey("ARCHIVETYPE")) {
                    indexRecord.put("ARCHIVETYPE",log.get("ARCHIVETYPE")); //No I18N
                }
                if(log.containsKey("LOCAL_TIME")) {
                    indexRecord.put("LOCAL_TIME", true); //No I18N
                }
                if(!indexRecord.has("HOSTID")){
                    indexRecord.put("HOSTID", log.get("HOSTID")); //No I18N
                }
            }catch (Exception ee){
                LOGGER.log(Level.FINER,ee.getMessage());
            }
        }
        return indexRecord;
    }
    /**
     * Copies listed fields that have a value, looping over whichever of the list or the log is
     * smaller; if IndexAll is "true", every log entry is then added as well.
     */
    private void putDataToMap(List<String> defaultFields,Hashtable log,Map map){
        if(defaultFields.size() < log.size()){
            for(String fName : defaultFields){
                Object fValue  = log.get(fName);
                if(fValue!=null){
                    map.put(fName, fValue);
                }
            }
        }else{
            HashMap temp = new HashMap(log);
            temp.keySet().retainAll(defaultFields);
            map.putAll(temp);
        }
        if("true".equals(log.remove("IndexAll"))){ //No I18n
            map.putAll(log);
        }
    }

    private void putDataToJson(List<String> defaultFields,Hashtable log,JSONObject json){
        // IndexAll is removed from the log here, so only the first call for a record can copy
        // everything; later calls add just their listed fields.
        if("true".equals(log.remove("IndexAll"))){ //No I18n
            JSONUtil.putMap(json,log);
            return;
        }
        for(String fName : defaultFields){
            Object fValue  = log.get(fName);
            JSONUtil.putOpt(json, fName, fValue);

        }
    }

}
