/*
 * Builds a JSON index record from a parsed log table, sends it to the search index, and writes
 * index details back into the table. The singleton entry point chooses a field set from HOSTTYPE
 * or FORMATID and adds per-type fields from FieldRepository plus threat fields. It then indexes
 * the record, pushes a copy to AgentService when log sync is enabled, and adds archive-related
 * values to the record before returning it. The helper putDataToJson copies only the named fields
 * unless the table carries an IndexAll flag of "true", in which case it copies the whole table and
 * removes the flag. Instance counters total indexing time, which is logged and reset each time the
 * configured record count is reached.
 */
package com.adventnet.sa.server.lc;

import com.adventnet.logsearch.index.api.LogIndexingAPI;
import com.calvodex.ela.server.common.util.JSONUtil;
import com.calvodex.ela.server.threat.util.ThreatManagementUtil;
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
  /**
   * Fields copied for application logs, which are identified by FORMATID rather than by a host
   * type.
   */
  private static final List APPL_DEFAULT_FIELDS =
    Arrays.asList(new String[] {"HOSTNAME", "APPID", "FORMATID"});

  /**
   * Fields copied for host-based logs, and the fallback set when neither HOSTTYPE nor FORMATID is
   * present.
   */
  private static final List NON_APPL_DEFAULT_FIELDS =
    Arrays.asList(new String[] {"HOSTNAME", "HOSTID", "HOSTTYPE"});

  private static LogDataIndexer indexerObj = null;

  /**
   * Milliseconds spent in indexRecord calls since the last summary log line.
   */
  private long timeTakenForIndexing = 0;

  /**
   * Number of indexed records since the last summary log line.
   */
  private int indexerLogCount = 0;

  /**
   * Record count that triggers the summary log line, read once from the indexLoggerLimit system
   * property.
   */
  private int indexLoggerMaxCount = 0;

  private LogDataIndexer() {
    // A non-numeric property value makes parseInt throw, so construction, and getInstance, fail.
    indexLoggerMaxCount = Integer.parseInt(System.getProperty("indexLoggerLimit", "20000"));
  }

  /**
   * Synchronized lazy creation, so concurrent first callers all receive the same object.
   */
  public static synchronized LogDataIndexer getInstance() {
    if (indexerObj == null) {
      indexerObj = new LogDataIndexer();
    }
    return indexerObj;
  }

  /**
   * Mutates the given table: it sets TIME if missing, may remove IndexAll, and adds UUID and
   * INDEX_NAME after indexing. The built record is always returned, even when it is empty and was
   * not indexed.
   */
  public JSONObject indexLogData(Hashtable log) {

    ThreatManagementUtil.checkAndAddIsMaliciousFieldToLog(log);

    if (log.get("TIME") == null) {
      log.put("TIME", System.currentTimeMillis());
    }
    JSONObject indexRecord = new JSONObject();
    JSONUtil.putOpt(indexRecord, "$id$", log.get("$id$"));
    // MSGFIELD is the default key for the message; application logs store it under RAWLOG instead.
    String type = (String) log.get("HOSTTYPE"), msg = (String) log.get("MESSAGE"),
      msgKey = "MSGFIELD";
    // Without HOSTTYPE, the FORMATID string becomes the type. If that string is not one of the
    // application names below, the else branch also copies the host fields, while msgKey stays
    // RAWLOG.
    if (type == null) {
      Object formatId = log.get("FORMATID");
      if (formatId == null) {
        LOGGER.log(
          Level.WARNING,
          "In LogDataIndexer, both HOSTTYPE & FORMATID are null. I'm going to consider this as Unix type");
        putDataToJson(NON_APPL_DEFAULT_FIELDS, log, indexRecord);
        type = "Unix";
      } else {
        type = formatId.toString();
        putDataToJson(APPL_DEFAULT_FIELDS, log, indexRecord);
        msgKey = "RAWLOG";
      }
    }
    // Listed application types take FORMATID as their type so the repository lookup uses the
    // format; for example HOSTTYPE "MSSQL" with FORMATID 12 gives type "12".
    if (
      "Oracle".equalsIgnoreCase(type)
        || "Printer".equalsIgnoreCase(type)
        || "MSSQL".equalsIgnoreCase(type)
        || "Terminal".equalsIgnoreCase(type)
        || "PMP".equalsIgnoreCase(type)
        || "OPM".equalsIgnoreCase(type)
        ||
        "SyslogApp".equalsIgnoreCase(type)
      ||
      "ADAP".equalsIgnoreCase(type)) {
      // only for application logs, types should be FORMATID. so alone it is handled separately
      Object formatId = log.get("FORMATID");
      if (formatId != null) {
        type = formatId.toString();
      }
      putDataToJson(APPL_DEFAULT_FIELDS, log, indexRecord);
      msgKey = "RAWLOG";
    } else {
      putDataToJson(NON_APPL_DEFAULT_FIELDS, log, indexRecord);
    }
    if (msg != null) {
      JSONUtil.putOpt(indexRecord, msgKey, msg);
    }
    // A null result means the type has no extra indexed fields.
    List typeBasedFields = FieldRepository.get_instance().getIndexedFields(type);
    if (typeBasedFields != null) {
      putDataToJson(typeBasedFields, log, indexRecord);
    }

    if ("FIM".equals(type)) {
      JSONUtil.putOpt(indexRecord, "SERVERTIME", System.currentTimeMillis());
    }

    // Only the first putDataToJson call in a run can see IndexAll, because that call removes the
    // flag, so these threat fields are copied by name in later calls.
    putDataToJson(Arrays.asList(
      new String[]{"THREAT_SOURCE", "THREAT_REPUTATION", "THREAT_CATEGORIES"}), log, indexRecord);
    // An empty record skips indexing, sync and enrichment.
    if (indexRecord.length() != 0) {
      indexerLogCount++;
      long start = System.currentTimeMillis();
      // MESSAGE can be present here only through an IndexAll copy; it is removed so the text is
      // stored only under msgKey.
      indexRecord.remove("MESSAGE");
      LogIndexingAPI.getInstance().indexRecord(indexRecord);
      timeTakenForIndexing += System.currentTimeMillis() - start;
      // An exact match is required; with the default 20000, a summary is logged and the counters
      // are reset every 20000 records.
      if (indexerLogCount == indexLoggerMaxCount) {
        LOGGER.log(Level.INFO, "Time taken for indexing {0} logs <-> {1} msec",
          new Object[] {indexerLogCount, timeTakenForIndexing});
        indexerLogCount = 0;
        timeTakenForIndexing = 0;
      }
      if (LogSyncStatus.getStatus() != LogSyncStatus.DISABLED) {
        try {
          Map map = JSONUtil.jsonToMap(indexRecord);
          AgentService.push(map);
        } catch (Exception e) {
          LOGGER.log(Level.SEVERE, "", e.getMessage());
        }
      }
      // UUID and INDEX_NAME are read back from the record after indexing. JSONObject.get throws if
      // a key is absent, and that exception skips the remaining enrichment steps.
      try {
        log.put("UUID", indexRecord.get("UUID"));
        log.put("INDEX_NAME", indexRecord.get("INDEX_NAME"));
        // $id$ was needed only for indexing, so the returned record no longer carries it.
        indexRecord.remove("$id$");
        if (log.containsKey("FULLLOG")) {
          indexRecord.put("MESSAGESTART", log.get("MESSAGESTART"));
          indexRecord.put("MESSAGELEN", log.get("MESSAGELEN"));
          indexRecord.put("FULLLOG", log.get("FULLLOG"));
        }
        if (log.containsKey("ARCHIVETYPE")) {
          indexRecord.put("ARCHIVETYPE", log.get("ARCHIVETYPE"));
        }
        if (log.containsKey("LOCAL_TIME")) {
          indexRecord.put("LOCAL_TIME", true);
        }
        if (!indexRecord.has("HOSTID")) {
          indexRecord.put("HOSTID", log.get("HOSTID"));
        }
      } catch (Exception ee) {
        LOGGER.log(Level.FINER, ee.getMessage());
      }
    }

    return indexRecord;
  }

  /**
   * Picks the cheaper way to copy: with 3 fields and a 10-entry table it looks up each field; with
   * 3 fields and a 2-entry table it copies the table and keeps only the listed keys.
   */
  private void putDataToMap(List<String> defaultFields, Hashtable log, Map map) {

    if (defaultFields.size() < log.size()) {
      for (String fName : defaultFields) {
        Object fValue = log.get(fName);
        if (fValue != null) {
          map.put(fName, fValue);
        }
      }
    } else {
      HashMap temp = new HashMap(log);
      temp.keySet().retainAll(defaultFields);
      map.putAll(temp);
    }
    if ("true".equals(log.remove("IndexAll"))) {
      map.putAll(log);
    }
  }

  /**
   * Copies the whole table when IndexAll is "true", otherwise only the listed fields, so the flag
   * decides for this one call only.
   */
  private void putDataToJson(List<String> defaultFields, Hashtable log, JSONObject json) {
    if ("true".equals(log.remove("IndexAll"))) {
      JSONUtil.putMap(json, log);
    } else {
      for (String fName : defaultFields) {
        Object fValue = log.get(fName);
        JSONUtil.putOpt(json, fName, fValue);
      }
    }
  }
}
