/*
 * Flags incoming logs whose IPs, URLs or domains appear in threat feeds, and raises notifications
 * for them. checkAndAddIsMaliciousFieldToLog is the entry point: it checks that threat checking
 * and the default threat notification profile are on, and extracts sources with
 * ThreatManagementLogParser. It then either looks the sources up at once and writes THREAT_*
 * fields into the log, or hands them to ThreatManagementAPI's secondary store with a callback that
 * queues a notification and rewrites the indexed record. getMaliciousData and isMalicious hold the
 * per-type lookup rules for those two paths. The notification profile id is cached in threatNfId
 * after its first successful read, and that read also renames the default profile when its name
 * clashes with a custom one.
 */
package com.calvodex.ela.server.threat.util;

import com.adventnet.la.util.ProductBundle;
import com.adventnet.logsearch.index.api.LogIndexingAPI;
import com.adventnet.sa.server.nf.NotificationHandler;
import com.adventnet.sa.server.nf.NotificationManager;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.threat.data.ThreatAnalyticsDataHandler;
import com.zoho.za.dae.database.DBManager;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.threat.ThreatManagementAPI;
import com.zoho.za.dae.threat.constants.ThreatSourceValue;
import com.zoho.za.dae.threat.data.ThreatSourceData;
import com.zoho.za.dae.threat.data.ThreatSourceValueDataPair;
import com.zoho.za.dae.threat.util.IPtoCIDR;
import com.zoho.za.dae.threat.util.taxii.TAXIIServerUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public class ThreatManagementUtil {

    private static final Logger LOGGER = Logger.getLogger(ThreatManagementUtil.class.getName());

    public static boolean enableAddHost;

    /**
     * Holds -1 until getNFID reads the default threat profile id; after a failed read it stays -1,
     * so the next call queries again.
     */
    private static long threatNfId = -1;

    /**
     * Loaded once at class initialisation and used for the alert and log-message labels in
     * notification text.
     */
    private static ResourceBundle resourceBundle = ProductBundle.getInstance().getBundle();

    /**
     * Takes the alert subject from the log's THREAT_SOURCE field, and string concatenation renders
     * a missing field as "null". The map passed to the queue is a copy with MESSAGE, SOURCE and
     * NOTIFID set, not the caller's map.
     */
    public static void addMaliciousLogIntoQueue(Map logs) {
        logs = getLogForNotification(logs, resourceBundle.getString("DefaultThreat.threatsource.alert") + " : " + logs.get("THREAT_SOURCE"), resourceBundle);
        NotificationHandler.addLogIntoQueue((Hashtable) logs);
    }

    /**
     * Variant for the secondary-store callback, which takes the subject from the matched pair
     * instead of from the log's fields.
     */
    private static void addMaliciousLogIntoQueue(Map logs, ThreatSourceValueDataPair threatSourceDataPair) {
        StringBuilder message = new StringBuilder(resourceBundle.getString("DefaultThreat.threatsource.alert") + " : ");
        message.append(threatSourceDataPair.threatSourceValue.threatValue);
        logs = getLogForNotification(logs, message.toString(), resourceBundle);
        NotificationHandler.addLogIntoQueue((Hashtable) logs);
    }

    public static void checkAndAddIsMaliciousFieldToLog(Map logs) {
        try {
            // Skips the check only when every TAXII server is disabled, threat analytics is off
            // and demo mode is off; any one of them being on lets it continue.
            if (TAXIIServerUtils.isAllServerDisabled() && !ThreatAnalyticsDataHandler.isThreatConfiguredAndEnabled() && !CommonUtil.isDemo()) {
                return;
            }
            // The default threat notification profile must also be enabled; a JSONException from
            // either check is swallowed and the log is still checked.
            if (!NotificationManager.getInstance().isProfileEnabled(getNFID())) {
                return;
            }
        } catch (JSONException ignored) {
        }
        // Passing false takes values as they are, without highlight removal; a null result means
        // the log has no usable source fields.
        Set<ThreatSourceValue> threatSourcesFromLog = ThreatManagementLogParser.getThreatSourcesFromLog(logs, false);
        if (null == threatSourcesFromLog) {
            return;
        }
        if (ThreatManagementAPI.isPrimaryStoreAvailable()) {
            // Each source is looked up concurrently through getMaliciousData, and because a
            // HashSet has no defined order, which match wins when several sources are flagged is
            // not fixed. A null result, meaning nothing matched, leaves the log unchanged.
            ThreatSourceValueDataPair maliciousSourceInfo = threatSourcesFromLog.parallelStream().map(ThreatManagementUtil::getMaliciousData).filter(threatSourceDataPair -> threatSourceDataPair != null).findFirst().orElse(null);
            addIsMaliciousFieldToLog(logs, maliciousSourceInfo);
        } else {
            // Without the primary store, sources go to the secondary store under the log's UUID
            // and TIME strings, and isMalicious is registered as the test along with a callback
            // that queues a notification and then updates the indexed log.
            ThreatManagementAPI.addLogToSecondaryStore(getUUIDFromLog(logs), getTimeFromLog(logs), threatSourcesFromLog);
            ThreatManagementAPI.tryRegisterMaliciousLogCallback(ThreatManagementUtil::isMalicious, (log, value) -> {
                addMaliciousLogIntoQueue(log, value);
                updateIsMaliciousFieldToLog(log, value);
            });
        }
    }

    private static Hashtable cloneLogForNotification(Map logs) {
        try {
            // A shallow copy, so the MESSAGE, SOURCE and NOTIFID entries added later do not alter
            // the caller's log.
            return new Hashtable<>(logs);
        } catch (ClassCastException | NullPointerException e) {
            // If the copy throws ClassCastException, or NullPointerException on a null key or
            // value, only source and time fields that are not null are carried over.
            Hashtable<String, Object> logForNotification = new Hashtable<>();
            if (logs.get("SOURCE") != null) {
                logForNotification.put("SOURCE", logs.get("SOURCE"));
            }
            if (logs.get("DISPLAY_NAME") != null) {
                logForNotification.put("DISPLAY_NAME", logs.get("DISPLAY_NAME"));
            }
            if (logs.get("STARTTIME") != null) {
                logForNotification.put("STARTTIME", logs.get("STARTTIME"));
            }
            if (logs.get("ENDTIME") != null) {
                logForNotification.put("ENDTIME", logs.get("ENDTIME"));
            }
            if (logs.get("Time") != null) {
                logForNotification.put("Time", logs.get("Time"));
            }
            if (logs.get("TIME") != null) {
                logForNotification.put("TIME", logs.get("TIME"));
            }
            return logForNotification;
        }
    }

    private static Hashtable getLogForNotification(Map logs, String message, ResourceBundle resourceBundle) {
        // MESSAGE is preferred and RAWLOG is used only when MESSAGE is absent; both are cast to
        // String. When a body is found, the text becomes the alert, a blank line, the log-message
        // label and the body.
        String logMsg = (String) logs.get("MESSAGE");
        if (logMsg == null) {
            logMsg = (String) logs.get("RAWLOG");
        }

        if (logMsg != null) {
            message = message + "\n\n" + resourceBundle.getString("DefaultThreat.log.message") + " : \n" + logMsg;
        }
        Hashtable logForNotification = cloneLogForNotification(logs);
        // MESSAGE is overwritten with the built text, SOURCE defaults to "-" only if absent, and
        // NOTIFID carries the profile id as a string, which is "-1" if the id could not be read.
        logForNotification.put("MESSAGE", message);
        logForNotification.putIfAbsent("SOURCE", "-");
        logForNotification.put("NOTIFID", getNFID() + "");
        return logForNotification;
    }

    public static long getNFID() {
        // Reads the NOTIFID of the NotificationType row whose TYPE is -1000 and caches it, and the
        // profile renaming runs only on that first successful read. Any failure, including a null
        // result that cannot unbox to long, is logged and leaves the cache at -1.
        if (threatNfId == -1) {
            try {
                Map<String, Object> hm = new HashMap<>();
                hm.clear();
                hm.put("TYPE", -1000L);

                String[] columns = {"NOTIFID", "TYPE"};
                threatNfId = (long) DBManager.getSingleResult("NotificationType", columns, DBManager.formCriteriaMap(hm), null, "NOTIFID");
                setThreatProfileName(threatNfId);
                LOGGER.log(Level.INFO, "NotifID for default threat profile : " + threatNfId);
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception occurred while getting Notification ID for threat analysis : ", e);
            }
        }
        return threatNfId;
    }

    public static String getTimeFromLog(Map logs) {
        // String.valueOf turns a missing field into the text "null" rather than a null reference;
        // getUUIDFromLog below behaves the same way.
        return String.valueOf(logs.get("TIME"));
    }

    public static String getUUIDFromLog(Map logs) {
        return String.valueOf(logs.get("UUID"));
    }

    /**
     * Returns the source paired with its analytics-feed data when found, paired with null data
     * when only a STIX/TAXII feed flags it, or null when it is whitelisted or not flagged. The
     * analytics lookup, when analytics is enabled or demo mode is on, runs before the STIX/TAXII
     * check. Any exception in the try, including one from the whitelist check, falls back to the
     * STIX/TAXII check alone.
     */
    public static ThreatSourceValueDataPair getMaliciousData(ThreatSourceValue threatSourceValue) {
        switch (threatSourceValue.threatFeedType) {
            case IP:
                try {
                    if (ThreatManagementAPI.isWhiteListed(threatSourceValue)) {
                        return null;
                    }
                    if (ThreatAnalyticsDataHandler.isThreatConfiguredAndEnabled() || CommonUtil.isDemo()) {
                        // The IP string is converted to a long by IPtoCIDR.ip2long for the
                        // analytics lookup, while the STIX/TAXII checks use the original string.
                        ThreatSourceData ipThreatSourceData = ThreatManagementAPI.getIPDataInThreatAnalyticsFeeds(IPtoCIDR.ip2long(threatSourceValue.threatValue));
                        if (ipThreatSourceData != null) {
                            return new ThreatSourceValueDataPair(threatSourceValue, ipThreatSourceData);
                        }
                        if (ThreatManagementAPI.isIPFlaggedInSTIXTAXIIFeeds(threatSourceValue.threatValue)) {
                            return new ThreatSourceValueDataPair(threatSourceValue, null);
                        }
                    } else if (ThreatManagementAPI.isIPFlaggedInSTIXTAXIIFeeds(threatSourceValue.threatValue)) {
                        return new ThreatSourceValueDataPair(threatSourceValue, null);
                    }
                } catch (Exception e) {
                    if (ThreatManagementAPI.isIPFlaggedInSTIXTAXIIFeeds(threatSourceValue.threatValue)) {
                        return new ThreatSourceValueDataPair(threatSourceValue, null);
                    }
                }
                break;
            case URL:
                try {
                    if (ThreatManagementAPI.isWhiteListed(threatSourceValue)) {
                        return null;
                    }
                    if (ThreatAnalyticsDataHandler.isThreatConfiguredAndEnabled() || CommonUtil.isDemo()) {
                        ThreatSourceData urlThreatSourceData = ThreatManagementAPI.getURLDataInThreatAnalyticsFeeds(threatSourceValue.threatValue);
                        if (urlThreatSourceData != null) {
                            return new ThreatSourceValueDataPair(threatSourceValue, urlThreatSourceData);
                        }
                        if (ThreatManagementAPI.isURLFlaggedInSTIXTAXIIFeeds(threatSourceValue.threatValue)) {
                            return new ThreatSourceValueDataPair(threatSourceValue, null);
                        }
                    } else if (ThreatManagementAPI.isURLFlaggedInSTIXTAXIIFeeds(threatSourceValue.threatValue)) {
                        return new ThreatSourceValueDataPair(threatSourceValue, null);
                    }
                } catch (Exception e) {
                    if (ThreatManagementAPI.isURLFlaggedInSTIXTAXIIFeeds(threatSourceValue.threatValue)) {
                        return new ThreatSourceValueDataPair(threatSourceValue, null);
                    }
                }
                break;
            case DOMAIN:
                try {
                    if (ThreatManagementAPI.isWhiteListed(threatSourceValue)) {
                        return null;
                    }
                    // Unlike IP and URL, domains consult analytics only when it is configured and
                    // enabled, not in demo mode, and they use the URL analytics lookup.
                    if (ThreatAnalyticsDataHandler.isThreatConfiguredAndEnabled()) {
                        ThreatSourceData domainThreatSourceData = ThreatManagementAPI.getURLDataInThreatAnalyticsFeeds(threatSourceValue.threatValue);
                        if (domainThreatSourceData != null) {
                            return new ThreatSourceValueDataPair(threatSourceValue, domainThreatSourceData);
                        }
                        if (ThreatManagementAPI.isDomainFlaggedInSTIXTAXIIFeeds(threatSourceValue.threatValue)) {
                            return new ThreatSourceValueDataPair(threatSourceValue, null);
                        }
                    } else if (ThreatManagementAPI.isDomainFlaggedInSTIXTAXIIFeeds(threatSourceValue.threatValue)) {
                        return new ThreatSourceValueDataPair(threatSourceValue, null);
                    }
                } catch (Exception e) {
                    if (ThreatManagementAPI.isDomainFlaggedInSTIXTAXIIFeeds(threatSourceValue.threatValue)) {
                        return new ThreatSourceValueDataPair(threatSourceValue, null);
                    }
                }
                break;
        }
        return null;
    }

    /**
     * Boolean form registered as the secondary-store test. The order is reversed from
     * getMaliciousData: the STIX/TAXII flag is tested first, and analytics, ignoring demo mode, is
     * consulted only when that flag is false and analytics is enabled. Exceptions fall back to the
     * STIX/TAXII result, and feed types other than the three return false.
     */
    public static boolean isMalicious(ThreatSourceValue threatSourceValue) {
        switch (threatSourceValue.threatFeedType) {
            case IP:
                try {
                    if (ThreatManagementAPI.isWhiteListed(threatSourceValue)) {
                        return false;
                    }
                    boolean isMalicious = ThreatManagementAPI.isIPFlaggedInSTIXTAXIIFeeds(threatSourceValue.threatValue);
                    if (!isMalicious) {
                        if (ThreatAnalyticsDataHandler.isThreatConfiguredAndEnabled()) {
                            ThreatSourceData ipThreatSourceData = ThreatManagementAPI.getIPDataInThreatAnalyticsFeeds(IPtoCIDR.ip2long(threatSourceValue.threatValue));
                            isMalicious = isMalicious || ipThreatSourceData != null;
                        }
                    }
                    return isMalicious;
                } catch (Exception e) {
                    return ThreatManagementAPI.isIPFlaggedInSTIXTAXIIFeeds(threatSourceValue.threatValue);
                }
            case URL:
                try {
                    if (ThreatManagementAPI.isWhiteListed(threatSourceValue)) {
                        return false;
                    }
                    boolean isMalicious = ThreatManagementAPI.isURLFlaggedInSTIXTAXIIFeeds(threatSourceValue.threatValue);
                    if (!isMalicious) {
                        if (ThreatAnalyticsDataHandler.isThreatConfiguredAndEnabled()) {
                            ThreatSourceData urlThreatSourceData = ThreatManagementAPI.getURLDataInThreatAnalyticsFeeds(threatSourceValue.threatValue);
                            isMalicious = isMalicious || urlThreatSourceData != null;
                        }
                    }
                    return isMalicious;
                } catch (Exception e) {
                    return ThreatManagementAPI.isURLFlaggedInSTIXTAXIIFeeds(threatSourceValue.threatValue);
                }
            case DOMAIN:
                try {
                    if (ThreatManagementAPI.isWhiteListed(threatSourceValue)) {
                        return false;
                    }
                    boolean isMalicious = ThreatManagementAPI.isDomainFlaggedInSTIXTAXIIFeeds(threatSourceValue.threatValue);
                    if (!isMalicious) {
                        if (ThreatAnalyticsDataHandler.isThreatConfiguredAndEnabled()) {
                            ThreatSourceData domainThreatSourceData = ThreatManagementAPI.getURLDataInThreatAnalyticsFeeds(threatSourceValue.threatValue);
                            isMalicious = isMalicious || domainThreatSourceData != null;
                        }
                    }
                    return isMalicious;
                } catch (Exception e) {
                    return ThreatManagementAPI.isDomainFlaggedInSTIXTAXIIFeeds(threatSourceValue.threatValue);
                }
            default:
                return false;
        }
    }

    // Renames the default threat profile with a numeric suffix until it no longer clashes with a custom profile name.
    private static void setThreatProfileName(long nfID) {
        Map<String,Object> hm = new HashMap<>();
                int suffix = 0;
        String profileName;
        try {
            String [] columns = {"NOTIFID", "NOTIFNAME", "TYPE"};
            hm.clear();
            hm.put("TYPE", -1000L);

            // Reads the current default profile name (TYPE -1000); each pass of the loop then
            // reloads all custom profile names (TYPE -1).
            profileName = (String)DBManager.getSingleStringResult("NotificationType",columns,DBManager.formCriteriaMap(hm),null,"NOTIFNAME");

            boolean successfullyChanged = false;

            do {
                suffix = suffix + 1;
                hm.clear();
                hm.put("TYPE", -1);

                int i = 0;
                HashSet<String>  customProfileNames = DBManager.getSingleRow(DBManager.executeSELECTQuery("NotificationType", columns, DBManager.formCriteriaMap(hm), null), "NOTIFNAME");

                // i counts custom names that differ from the profile name once both are trimmed; a
                // pass succeeds only if i reaches the set's size, meaning no name clashed.
                for (String customProfileName : customProfileNames) {
                    if (!profileName.trim().equals(customProfileName.trim())) {
                        i = i + 1;
                        continue;
                    }
                    hm.clear();
                    hm.put("TYPE", -1000L);

                    // Keeps the text before the first hyphen and appends the pass number with a
                    // trailing space: a clashing "Threat" becomes "Threat-1 ", and if "Threat-1"
                    // also exists the next pass writes "Threat-2 ". Any text after a hyphen
                    // already in the name is dropped.
                    profileName = profileName.split("-")[0] + "-" + suffix + " ";
                    DBManager.executeUPDATEQuery("NotificationType",DBManager.formCriteriaMap(hm),"NOTIFNAME",profileName);

                    hm.clear();
                    hm.put("CRIT_ID",nfID);
                    // The criteria row keyed by the profile id gets the same name, so the two
                    // tables match, and the loop then repeats with the next suffix.
                    DBManager.executeUPDATEQuery("LACriteria",DBManager.formCriteriaMap(hm),"CRITERIA_NAME",profileName);
                    successfullyChanged = false;
                    break;
                }

                if(customProfileNames.size()==i){
                    LOGGER.log(Level.INFO, "Default threat profile name : " + profileName);
                    successfullyChanged = true;
                }
            }while(!successfullyChanged);

        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Failed to set threat profile name : ", e);
        }
    }

    private static void addIsMaliciousFieldToLog(Map logs, ThreatSourceValueDataPair threatSourceDataPair) {
        // Writes into the caller's map in place; a null pair, meaning no match, leaves it
        // unchanged.
        if (threatSourceDataPair != null) {
            switch (threatSourceDataPair.threatSourceValue.threatFeedType) {
                case IP:
                case URL:
                    logs.put("THREAT_SOURCE", threatSourceDataPair.threatSourceValue.threatValue);
                    // Reputation and categories are added only when analytics data came with the
                    // match and the field itself is non-null, so STIX/TAXII-only matches carry
                    // just THREAT_SOURCE.
                    if (threatSourceDataPair.threatSourceData != null) {
                        Long reputation = threatSourceDataPair.threatSourceData.reputation;
                        if (reputation != null) {
                            logs.put("THREAT_REPUTATION", reputation);
                        }
                        JSONArray categories = threatSourceDataPair.threatSourceData.categories;
                        if (categories != null) {
                            logs.put("THREAT_CATEGORIES", categories);
                        }
                    }
                    break;
                case DOMAIN:
                    // Domain matches record only the value, even when analytics data was returned.
                    logs.put("THREAT_SOURCE", threatSourceDataPair.threatSourceValue.threatValue);
                    break;
            }
        }
    }

    private static void updateIsMaliciousFieldToLog(Map logs, ThreatSourceValueDataPair threatSourceDataPair) {
        addIsMaliciousFieldToLog(logs, threatSourceDataPair);
        try {
            // The whole log, with its threat fields added, is written back under its UUID to the
            // index chosen from its TIME value; an IOException is only logged, which leaves the
            // stored record without the fields.
            LogIndexingAPI.updateIndexedRecord(LogIndexer.getIndexName(getTimeFromLog(logs)), "logs", getUUIDFromLog(logs), logs);
        } catch(IOException e) {
            LOGGER.log(Level.SEVERE, "Failed to update log: ", e);
        }
    }

}
