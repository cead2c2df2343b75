/*
 * Checks AS400 log records against alert rules loaded from the database, raises notifications for
 * matches, forwards records and applies filter profiles. initialize must be called first: it sets
 * the host and loads that host's enabled rules once into a static map that all instances share.
 * doAlert walks that map for each log. It tests each rule's field lists and message terms, counts
 * repeated matches in a static correlator keyed by rule and host, and passes a built record to the
 * notification manager. doForward and doFilter use only the host fields, and resetAlertVariables
 * drops the loaded rules so the next initialize reloads them.
 */
package com.adventnet.sa.server;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.nf.NotificationManager;
import com.calvodex.ela.server.common.log.filter.core.FilterProfile;
import com.calvodex.ela.server.common.log.filter.core.util.FilterProfileUtils;
import com.calvodex.ela.server.common.logforwarder.LogForwarderFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class AS400LogPreProcessor {

    private static final Logger LOGGER = Logger.getLogger(AS400LogPreProcessor.class.getName());

    /**
     * Set by initialize and used in query criteria, correlator keys and output records, so calls
     * made before initialize see null.
     */
    private String hostName = null;
    private Long hostId = null;

    /**
     * Host ids, as strings, whose rules are already in alertMap; a host listed here is not queried
     * again until resetAlertVariables clears the set.
     */
    private static Set fetchedHostAlertSet = new HashSet();
    /**
     * NOTIFID to rule map holding Criticality, Occurrences, Interval and HOST_ID. It may also hold
     * Severity, MessageId, UserName, JobName and Source lists, MessageContains,
     * MessageNotContains, MessageComparator and script details.
     */
    private static HashMap alertMap = new HashMap();
    /**
     * Key "notifId,hostId" to a map of LAST_GENERATED (log time in ms) and COUNT;
     * resetAlertVariables leaves it untouched.
     */
    private static HashMap alertCorrelator = new HashMap();
    private static boolean isMysql = "mysql".equals(System.getProperty("DBType", "mysql"));
    private NotificationManager nfManager = NotificationManager.getInstance();
    private LogForwarderFilter logforwarder = LogForwarderFilter.getInstance();

    /**
     * Returns a new object on every call, but the rule and correlator maps are static and so
     * shared by all of them.
     */
    public static AS400LogPreProcessor getInstance() {
        return new AS400LogPreProcessor();
    }

    public void initialize(String hostName, Long hostId) {
        this.hostName = hostName;
        this.hostId = hostId;
        LOGGER.info("Initializing AS400 Log Preprocessing for <-> " + hostName);
        setVariables();
    }

    private void setVariables() {
        try {
            LOGGER.fine("Need the fetch Alert variables from database. Host list <-> " + fetchedHostAlertSet);
            // The host is marked only after setAlertVariables returns, so a failed load leaves it
            // unmarked and a later initialize retries it.
            if (!fetchedHostAlertSet.contains(String.valueOf(hostId))) {
               setAlertVariables();
               fetchedHostAlertSet.add(String.valueOf(hostId));
            }
        } catch (Exception e) {
            LOGGER.info("Exception while setting variables ::::: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Loads every enabled rule for this host and merges it into alertMap. A rule is included when
     * it is assigned to the host directly or through a host group.
     */
    private void setAlertVariables() throws Exception {
        SelectQueryImpl alertSql = new SelectQueryImpl(new Table("NotificationType"));
        alertSql.addSelectColumn(new Column("NotificationType", "*"));
        alertSql.addSelectColumn(new Column("HostNotification", "*"));
        alertSql.addSelectColumn(new Column("HostGroupNotification", "*"));
        alertSql.addSelectColumn(new Column("HostGroupMapping", "*"));
        alertSql.addSelectColumn(new Column("LACriteria", "*"));
        alertSql.addSelectColumn(new Column("LAExpression", "*"));
        alertSql.addSelectColumn(new Column("LACriteria2Expressions", "*"));
        alertSql.addSelectColumn(new Column("ScriptDetails", "*"));

        alertSql.addJoin(new Join("NotificationType", "HostNotification", new String[]{"NOTIFID"}, new String[]{"NOTIFID"},Join.LEFT_JOIN));
        alertSql.addJoin(new Join("NotificationType", "HostGroupNotification", new String[]{"NOTIFID"}, new String[]{"NOTIFID"},Join.LEFT_JOIN));
        alertSql.addJoin(new Join("HostGroupNotification", "HostGroupMapping", new String[]{"GROUPID"}, new String[]{"GROUPID"},Join.LEFT_JOIN));
        // LACriteria rows are joined with CRIT_ID equal to the rule's NOTIFID, so each rule's
        // expressions hang off its own id.
        alertSql.addJoin(new Join("NotificationType", "LACriteria", new String[]{"NOTIFID"}, new String[]{"CRIT_ID"},Join.LEFT_JOIN));
        alertSql.addJoin(new Join("LACriteria", "LACriteria2Expressions", new String[]{"CRIT_ID"}, new String[]{"CRIT_ID"},Join.LEFT_JOIN));
        alertSql.addJoin(new Join("LACriteria2Expressions", "LAExpression", new String[]{"EXP_ID"}, new String[]{"EXP_ID"},Join.LEFT_JOIN));
        alertSql.addJoin(new Join("NotificationType", "ScriptDetails", new String[]{"NOTIFID"}, new String[]{"NOTIFID"},Join.LEFT_JOIN));

        Criteria statusCrit = new Criteria(new Column("NotificationType", "STATUS"), new Integer(1), QueryConstants.EQUAL);
        Criteria typeCrit = new Criteria(new Column("NotificationType", "TYPE"), new Long(-1), QueryConstants.EQUAL);
        Criteria hCrit = new Criteria(new Column("HostNotification", "HOSTID"), hostId, QueryConstants.EQUAL);
        Criteria hgCrit = new Criteria(new Column("HostGroupMapping", "HOSTID"), hostId, QueryConstants.EQUAL);
        // STATUS 1 and TYPE -1 are required, and the host can match through either
        // HostNotification or HostGroupMapping; the left joins keep rules that have only one of
        // the two.
        alertSql.setCriteria(statusCrit.and(typeCrit).and(hCrit.or(hgCrit)));
        DataObject alertDO = DataAccess.get(alertSql);
        LOGGER.fine("AlertDO <-> " + alertDO);
        // Limits the per-rule sub-DataObject to the rule, its expressions and its script, leaving
        // out host rows.
        List tableList = new ArrayList();
        tableList.add("NotificationType");
        tableList.add("LACriteria");
        tableList.add("LACriteria2Expressions");
        tableList.add("LAExpression");
        tableList.add("ScriptDetails");

        Iterator alertItr = alertDO.getRows("NotificationType");
        while (alertItr.hasNext()) {
            Row alertRow = (Row) alertItr.next();
            HashMap map = new HashMap();
            map.put("Criticality", (String) alertRow.get("CRITICALITY"));
            // Stored as Integer and unboxed in doAlert, so a null here makes doAlert throw for
            // this log.
            map.put("Occurrences", (Integer) alertRow.get("NOOFOCCURRENCE"));
            map.put("Interval", (Integer) alertRow.get("NOTIFINTERVAL"));

            DataObject tempDO = alertDO.getDataObject(tableList, alertRow);
            LOGGER.fine("Alert tempDO <-> " + tempDO);
            Iterator expItr = tempDO.getRows("LAExpression");
            while (expItr.hasNext()) {
                Row expRow = (Row) expItr.next();
                String colName = (String) expRow.get("COLUMN_NAME");
                // Values are lowercased here because doAlert lowercases the log fields before
                // comparing.
                String value = ((String) expRow.get("VALUE")).toLowerCase();
                if ("AS400SEVERITY".equals(colName)) {
                    // Each field becomes an exact-match list, e.g. "cpf1164,cpf1124" gives
                    // ["cpf1164","cpf1124"].
                    map.put("Severity", convertToList(value));
                } else if ("MESSAGEID".equals(colName)) {
                    map.put("MessageId", convertToList(value));
                } else if ("USERNAME".equals(colName)) {
                    map.put("UserName", convertToList(value));
                } else if ("JOBNAME".equals(colName)) {
                    map.put("JobName", convertToList(value));
                } else if ("SOURCE".equals(colName)) {
                    map.put("Source", convertToList(value));
                } else if ("MESSAGE".equals(colName)) {
                    map = processMessage(map, value);
                    // The comparator code decides in doAlert whether the contains and not-contains
                    // terms are regexes ("1", "2", "3") or literal terms.
                    map.put("MessageComparator", (String) expRow.get("COMPARATOR"));
                }
            }

            Row scriptRow = tempDO.getRow("ScriptDetails");
            if (scriptRow != null) {
                map.put("ScriptLocation", (String) scriptRow.get("LOCATION"));
                map.put("ScriptArgs", (String) scriptRow.get("ARGUMENTS"));
            }

            // When the rule is already loaded for another host, its host set is reused and grown.
            // For example, rule 5 loaded for host 7 and then host 9 ends with HOST_ID {"7","9"},
            // while the other fields are replaced by the new load.
            Set hostIdSet = new HashSet();
            if (alertMap.containsKey((Long) alertRow.get("NOTIFID"))) {
                HashMap oldMap = (HashMap) alertMap.get((Long) alertRow.get("NOTIFID"));
                Set oldHostIdSet = (Set) oldMap.get("HOST_ID");
                oldHostIdSet.add(String.valueOf(hostId));
                hostIdSet = oldHostIdSet;
            } else {
                hostIdSet.add(String.valueOf(hostId));
            }
            map.put("HOST_ID", hostIdSet);
            
            LOGGER.fine("Alert tempMap <-> " + map);
            alertMap.put((Long) alertRow.get("NOTIFID"), map);
        }
        LOGGER.fine("AlertMap <-> " + alertMap);
    }
    
    /**
     * Lowercases MSGID and MESSAGE and parses TIME from its string form. A missing MSGID, MESSAGE
     * or TIME throws into the catch below, and an exception part way through skips the remaining
     * rules for this log.
     */
    public void doAlert(Hashtable logMap)
    {
        try {
            String logMsgId = ((String) logMap.get("MSGID")).toLowerCase();
            String logMessage = ((String) logMap.get("MESSAGE")).toLowerCase();
            long logTime = Long.parseLong(logMap.get("TIME") + "");
            LOGGER.fine("Log <-> " + logMessage);
            
            // Pattern and matcher are kept across rules within one call and recompiled only when a
            // rule's text differs from the last compiled pattern.
            Pattern msgContainsPattern = null;
            Pattern msgNotContainsPattern = null;
            Matcher msgContainsMatcher = null;
            Matcher msgNotContainsMatcher = null;
            
            Iterator itr = alertMap.keySet().iterator();
            while (itr.hasNext()) {
                boolean isMsg = false;
                boolean msgMatch = false;
                boolean isNotMsg = false;
                boolean msgNotMatch = false;
                ArrayList list = new ArrayList();

                Long notifID = (Long)itr.next();
                HashMap map = (HashMap) alertMap.get(notifID);
                LOGGER.fine("NotificationID <-> " + notifID);
                // Rules loaded for other hosts share the static map and are skipped here.
                if (!((Set) map.get("HOST_ID")).contains(String.valueOf(hostId))) {
                    continue;
                }
                String criticality = (String) map.get("Criticality");
                int occurences = (Integer) map.get("Occurrences");
                // NOTIFINTERVAL is in seconds, e.g. 60 becomes 60000 ms, to compare with log times
                // in ms.
                int interval = ((Integer) map.get("Interval")).intValue() * 1000;
                StringTokenizer tokenizer = null;
                // Each field list that is present must contain the log's value, and any mismatch
                // skips the rule; an absent list puts no limit on that field.
                if (map.containsKey("Severity")) {
                    list = (ArrayList) map.get("Severity");
                    if (list.contains(((String) logMap.get("SEVERITY")).toLowerCase())) {
                        LOGGER.fine("Severity matched");
                    } else {
                        continue;
                    }
                }

                if (map.containsKey("MessageId")) {
                    list = (ArrayList) map.get("MessageId");
                    if (list.contains(logMsgId)) {
                        LOGGER.fine("MessageId matched");
                    } else {
                        continue;
                    }
                }

                if (map.containsKey("UserName")) {
                    list = (ArrayList) map.get("UserName");
                    if (list.contains(((String) logMap.get("USERNAME")).toLowerCase())) {
                        LOGGER.fine("UserName matched");
                    } else {
                        continue;
                    }
                }

                if (map.containsKey("JobName")) {
                    list = (ArrayList) map.get("JobName");
                    if (list.contains(((String) logMap.get("JOBNAME")).toLowerCase())) {
                        LOGGER.fine("JobName matched");
                    } else {
                        continue;
                    }
                }

                if (map.containsKey("Source")) {
                    list = (ArrayList) map.get("Source");
                    if (list.contains(((String) logMap.get("SOURCE")).toLowerCase())) {
                        LOGGER.fine("Source matched");
                    } else {
                        continue;
                    }
                }

                if (map.containsKey("MessageContains")) {
                    isMsg = true;
                    String msgContains = (String) map.get("MessageContains");
                    String comparator = (String) map.get("MessageComparator");
                    // Comparator "1" or "2" treats MessageContains as a regex found anywhere in
                    // the message. Otherwise it is a list of literal terms split on "|", and all
                    // of them must appear: "disk|full" matches "disk is full" but not "disk ok".
                    if ("1".equals(comparator) || "2".equals(comparator)) {
                        if (msgContainsPattern == null || !msgContains.equals(msgContainsPattern.toString())) {
                            msgContainsPattern = Pattern.compile(msgContains);
                            msgContainsMatcher = msgContainsPattern.matcher("");
                        }

                        msgContainsMatcher.reset(logMessage);
                        msgMatch = msgContainsMatcher.find();
                    } else {
                        // A value with no tokens leaves msgMatch false, so the rule is skipped.
                        tokenizer = new StringTokenizer(msgContains, "|");
                        while (tokenizer.hasMoreTokens()) {
                            if (logMessage.indexOf(tokenizer.nextToken()) == -1) {
                                msgMatch = false;
                                break;
                            } else {
                                msgMatch = true;
                            }
                        }
                    }
                    LOGGER.fine("MessageContains status <-> " + msgMatch);
                }

                if (map.containsKey("MessageNotContains")) {
                    if (!isMsg || (isMsg && msgMatch)) {    //To reduce the load of pattern matching
                        isNotMsg = true;
                        String msgNotContains = (String) map.get("MessageNotContains");
                        String comparator = (String) map.get("MessageComparator");
                        // Comparator "1" or "3" uses a regex; otherwise the rule is excluded when
                        // any one "|" term appears in the message.
                        if ("1".equals(comparator) || "3".equals(comparator)) {
                            if (msgNotContainsPattern == null || !msgNotContains.equals(msgNotContainsPattern.toString())) {
                                msgNotContainsPattern = Pattern.compile(msgNotContains);
                                msgNotContainsMatcher = msgNotContainsPattern.matcher("");
                            }

                            msgNotContainsMatcher.reset(logMessage);
                            msgNotMatch = msgNotContainsMatcher.find();
                        } else {
                            tokenizer = new StringTokenizer(msgNotContains, "|");
                            while (tokenizer.hasMoreTokens()) {
                                if (logMessage.indexOf(tokenizer.nextToken()) != -1) {
                                    msgNotMatch = true;
                                    break;
                                } else {
                                    msgNotMatch = false;
                                }
                            }
                        }
                        LOGGER.fine("MessageNotContains status <-> " + msgNotMatch);
                    }
                }

                // A rule passes only when its contains check matched, if it had one, and its
                // not-contains check found nothing, if it ran. When the contains check failed, the
                // not-contains check was skipped, but the first clause already rejects the rule.
                if ((isMsg && !msgMatch) || (isNotMsg && msgNotMatch)) {
                    continue;
                }

                // Rules needing more than one occurrence stay silent until enough matches arrive
                // close together. With occurrences 3 and interval 60s, matches at 0s, 20s and 40s
                // store counts 1 and 2, and the third reaches 3, clears the entry and notifies.
                if (occurences > 1) {
                    if (!alertCorrelator.containsKey(notifID + "," + hostId)) {
                        updateAlertCorrelator(notifID, new Long(logTime), new Integer(1));
                        continue;
                    } else {
                        LOGGER.fine("AlertCorrelator :::::: " + alertCorrelator);
                        HashMap tempCorrelator = (HashMap) alertCorrelator.get(notifID + "," + hostId);
                        long lastGenerated = (Long) tempCorrelator.get("LAST_GENERATED");
                        int alertCount = ((Integer) tempCorrelator.get("COUNT")).intValue() + 1;
                        // LAST_GENERATED is moved to every matching log, so the interval is
                        // measured from the previous match, not the first. A gap of at least the
                        // interval restarts the count at 1 from this log.
                        if ((logTime - lastGenerated) >= interval) {
                            updateAlertCorrelator(notifID, new Long(logTime), new Integer(1));
                            continue;
                        } else if (alertCount < occurences) {
                            updateAlertCorrelator(notifID, new Long(logTime), new Integer(alertCount));
                            continue;
                        } else {
                            // Removing the entry makes the next match start a fresh count at 1.
                            alertCorrelator.remove(notifID + "," + hostId);
                        }
                    }
                }
                LOGGER.fine("Notified out");
                // The notification carries the lowercased message id as SOURCE and the lowercased
                // text; UUID is added only when the log has a "$id$" key.
                Hashtable log = new Hashtable();
                log.put("TIME", logTime);
                log.put("HOSTNAME", hostName);
                log.put("HOSTID", hostId);
                log.put("SOURCE", logMsgId);
                log.put("MESSAGE", logMessage);
                log.put("NOTIFID", notifID.toString());
                if(logMap.containsKey("$id$"))
                {
                	log.put("UUID", logMap.get("$id$"));
                }
                nfManager.notify(log);
            }

        } catch (Exception e) {
            LOGGER.info("Exception while processing alert :::::: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a record with the original-case MSGID and MESSAGE for the forwarder. A TIME value
     * that does not parse as a long is logged and the record is dropped.
     */
    public void doForward(Hashtable logMap) {
        try{
            Hashtable forwardLog = new Hashtable();
            forwardLog.put("HOSTID", hostId);
            forwardLog.put("TIME", Long.parseLong(logMap.get("TIME")+""));
            forwardLog.put("HOSTNAME", hostName);
            forwardLog.put("SOURCE", (String)logMap.get("MSGID"));
            forwardLog.put("MESSAGE", (String)logMap.get("MESSAGE"));
            logforwarder.filterAndForward(forwardLog);
        }
        catch(Exception e){
        	LOGGER.info("Exception in forward");
        	e.printStackTrace();
        }
    }

       
    /**
     * Returns true when the log fails any enabled collect-only profile for this host, or when
     * every collect-only profile passes and an exclude profile matches. With no collect-only
     * profiles, allMatch is true, so only the exclude profiles decide; an exception returns false.
     */
    public boolean doFilter(Hashtable logMap) {
        try {
            LOGGER.log(Level.FINE, "Going to filter log of Device ID " + hostId + "Log Map before criteria-check is " + logMap);
            boolean result = false;
            // Only enabled profiles associated with this host take part; the collect-only and
            // exclude groups are both drawn from this set.
            Map<Long, FilterProfile> allFilters = FilterProfileUtils.getProfileMap().entrySet().stream()
                    .filter(x -> x.getValue().isEnabled() && x.getValue().isDeviceAssociated(hostId)).collect(Collectors.toMap(x -> x.getKey(), x -> x.getValue()));

            Map<Long, FilterProfile> collectOnlyFilters = allFilters.entrySet().stream()
                    .filter(x -> x.getValue().isCollectOnly()).collect(Collectors.toMap(x -> x.getKey(), x -> x.getValue()));

            result = collectOnlyFilters.entrySet().stream().allMatch(entry -> checkCriteria(entry.getKey(), entry.getValue(), logMap));

            Map<Long, FilterProfile> excludeFilters = allFilters.entrySet().stream()
                    .filter(x -> x.getValue().isExclude()).collect(Collectors.toMap(x -> x.getKey(), x -> x.getValue()));
            // The exclude profiles are evaluated only when every collect-only profile matched,
            // because || stops early once !result is true.
            result = !result || excludeFilters.entrySet().stream()
                    .anyMatch(entry -> checkCriteria(entry.getKey(), entry.getValue(), logMap));

            LOGGER.log(Level.FINE, "Final result of criteria-check is " + result);
            return result;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while processing filter :::::: ", e);
            return false;
        }
    }

    /**
     * A profile that throws counts as a non-match. A failing collect-only profile therefore makes
     * doFilter return true, while a failing exclude profile does not exclude.
     */
    private boolean checkCriteria(Long filterID, FilterProfile profile, Hashtable log) {
        try {
            boolean result = profile.invokeCriteriaCheckMethod(log);
            LOGGER.log(Level.FINE, "Result of criteria-check for Filter ID " + filterID + " is " + result);
            return result;
        } catch (Exception exception) {
            LOGGER.log(Level.SEVERE, "Exception while checking filter criteria, returning false for ID : " + filterID, exception);
            return false;
        }
    }

    /**
     * String.split keeps inner empty entries and drops trailing ones, e.g. "a,,b," gives
     * ["a","","b"].
     */
    private ArrayList convertToList(String value) throws Exception {
        ArrayList valueList = new ArrayList();
        String[] valueArr = value.split(",");
        for (int i = 0; i < valueArr.length; i++) {
            valueList.add(valueArr[i]);
        }
        return valueList;
    }
    

    /**
     * The text before "|" holds the contains terms and the text after holds the not-contains
     * terms, with commas turned into "|" separators for doAlert. "disk,full|test" gives contains
     * "disk|full" and not-contains "test", and "|test" gives only not-contains "test".
     * StringTokenizer skips empty tokens, and any token after the second is ignored.
     */
    private HashMap processMessage(HashMap map, String msg) {
        StringTokenizer msgTokens = new StringTokenizer(msg, "|");
        if (msgTokens.countTokens() == 1) {
            if (msg.indexOf("|") != 0) {
                map.put("MessageContains", msgTokens.nextToken().replaceAll(",", "|"));
            } else {
                map.put("MessageNotContains", msgTokens.nextToken().replaceAll(",", "|"));
            }
        } else {
            map.put("MessageContains", msgTokens.nextToken().replaceAll(",", "|"));
            map.put("MessageNotContains", msgTokens.nextToken().replaceAll(",", "|"));
        }
        return map;
    }

    /**
     * Overwrites this rule's entry for the current host, so only the latest time and count are
     * kept.
     */
    private void updateAlertCorrelator(Long notifID, Long alertTime, Integer alertcount) {
        HashMap tempCorrelator = new HashMap();
        tempCorrelator.put("LAST_GENERATED", alertTime);
        tempCorrelator.put("COUNT", alertcount);
        alertCorrelator.put(notifID + "," + hostId, tempCorrelator);
    }
    
    /**
     * Replaces the rule map and clears the loaded-host set so each host's next initialize queries
     * again; correlator counts carry over.
     */
    public static void resetAlertVariables()
    {
        LOGGER.info("Resetting the AS400 Alert Preprocessor");
        alertMap = new HashMap();
        fetchedHostAlertSet.clear();
    }
}
