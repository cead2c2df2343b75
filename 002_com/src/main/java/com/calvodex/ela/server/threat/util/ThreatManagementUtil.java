/*
 * Checks each incoming log's IP, URL and domain values against the whitelist and threat feeds,
 * writes threat fields into flagged logs and queues alert notifications.
 * checkAndAddIsMaliciousFieldToLog is the entry: with the primary store available it parses the
 * log, filters values through isMalicious and annotates the log in place; otherwise it hands the
 * log to the secondary store and registers a callback that later queues the alert and re-indexes
 * the annotated record. Notifications are copies of the log carrying a localized message and the
 * notification ID, which getNFID looks up and caches in a static field.
 */
package com.calvodex.ela.server.threat.util;

import com.adventnet.la.util.ProductBundle;
import com.adventnet.logsearch.index.api.LogIndexingAPI;
import com.adventnet.sa.server.nf.NotificationHandler;
import com.calvodex.ela.server.threat.data.ThreatAnalyticsDataHandler;
import com.zoho.za.dae.database.DBManager;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.threat.ThreatManagementAPI;
import com.zoho.za.dae.threat.constants.ThreatSourceValue;
import com.zoho.za.dae.threat.util.taxii.TAXIIServerUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class ThreatManagementUtil {
    private static final Logger LOGGER = Logger.getLogger(ThreatManagementUtil.class.getName());
    public static boolean enableAddHost = false;
    /**
     * Cached notification ID of the default threat profile; -1 means not yet loaded, so a failed
     * lookup is retried on the next call.
     */
    private static long threatNfId = -1;

    /**
     * Loaded once at class initialization; supplies the localized alert prefix and the log-message
     * label.
     */
    private static ResourceBundle resourceBundle = ProductBundle.getInstance().getBundle();

    
    /**
     * Only the first value the set's iterator returns is written, so with several malicious
     * values, set order decides which lands in THREAT_SOURCE. IP and URL cases also add reputation
     * and categories when each lookup is non-null; URLs are looked up by the lowercase MD5 hex of
     * their bytes, and domains get only THREAT_SOURCE.
     */
    private static void addIsMaliciousFieldToLog(Map log, Set<ThreatSourceValue> threatSourceValues){
        if(!threatSourceValues.isEmpty()) {
            ThreatSourceValue threatSourceValue = threatSourceValues.iterator().next();
            switch (threatSourceValue.threatFeedType) {
                case IP:
                    log.put("THREAT_SOURCE",threatSourceValue.threatValue);
                    String reputation = ThreatManagementAPI.getReputationForIP(threatSourceValue.threatValue);
                    if (reputation != null) {
                        log.put("THREAT_REPUTATION", reputation);
                    }
                    JSONArray categories = ThreatManagementAPI.getCategoriesForIP(threatSourceValue.threatValue);
                    if (categories != null) {
                        log.put("THREAT_CATEGORIES", categories);
                    }
                    break;
                case URL:
                    String urlHash = DigestUtils.md5Hex(threatSourceValue.threatValue.getBytes());
                    log.put("THREAT_SOURCE",threatSourceValue.threatValue);
                    String urlReputation = ThreatManagementAPI.getReputationForURLHash(urlHash);
                    if (urlReputation != null) {
                        log.put("THREAT_REPUTATION", urlReputation);
                    }
                    JSONArray urlCategories = ThreatManagementAPI.getCategoriesForURLHash(urlHash);
                    if (urlCategories != null) {
                        log.put("THREAT_CATEGORIES", urlCategories);
                    }
                    break;
                case DOMAIN:
                    log.put("THREAT_SOURCE",threatSourceValue.threatValue);
                    break;
            }
        }
    }

    /**
     * Expects THREAT_SOURCE to be set already, as addIsMaliciousFieldToLog does; if it is missing,
     * the message ends with the text null.
     */
    public static void addMaliciousLogIntoQueue(Map log) {
        final Hashtable logForNotification = getLogForNotification(log , resourceBundle.getString("DefaultThreat.threatsource.alert") + " : "+log.get("THREAT_SOURCE"), resourceBundle);
        NotificationHandler.addLogIntoQueue(logForNotification);
    }

    private static void addMaliciousLogIntoQueue(Map log, Set<ThreatSourceValue> threatSourceValues){
        // Joins every value with ', ', so values a and b give the alert prefix, ' : ', then 'a,
        // b'.
        StringBuilder message = new StringBuilder(resourceBundle.getString("DefaultThreat.threatsource.alert") + " : ");
        Iterator<ThreatSourceValue> threatSourceValuesIterator=threatSourceValues.iterator();
        while(threatSourceValuesIterator.hasNext()){
            ThreatSourceValue threatSourceValue=threatSourceValuesIterator.next();
            message.append(threatSourceValue.threatValue);
            if(threatSourceValuesIterator.hasNext()){
                message.append(", ");
            }
        }
        final Hashtable logForNotification = getLogForNotification(log, message.toString(), resourceBundle);
        NotificationHandler.addLogIntoQueue(logForNotification);
    }

    public static void checkAndAddIsMaliciousFieldToLog(Map logToBeChecked){

        // Skips checking only when all TAXII servers are disabled and threat analytics is off; a
        // JSONException while deciding is ignored, so the log is still checked.
        try {
            if(TAXIIServerUtils.isAllServerDisabled() && !ThreatAnalyticsDataHandler.isThreatConfiguredAndEnabled())
                return;
        } catch (JSONException e) {
            // do nothing
        }
        if( ThreatManagementAPI.isPrimaryStoreAvailable()) {
            Set<ThreatSourceValue> threatSourcesFromLog = ThreatManagementLogParser.getThreatSourcesFromLog(logToBeChecked);
            // Filtering comes before annotation, so the log is changed only when at least one
            // value is flagged.
            Set<ThreatSourceValue> maliciousSources = threatSourcesFromLog.stream().filter(ThreatManagementUtil::isMalicious).collect(Collectors.toSet());
            if(!maliciousSources.isEmpty()) {
                addIsMaliciousFieldToLog(logToBeChecked, maliciousSources);
            }
        }
        else {
            // Without the primary store the verdict is deferred: the log is filed by UUID and TIME
            // with its parsed values, and the callback queues the alert before writing threat
            // fields, so the alert's copy is taken without them.
            ThreatManagementAPI.addLogToSecondaryStore(getUUIDFromLog(logToBeChecked), getTimeFromLog(logToBeChecked), ThreatManagementLogParser.getThreatSourcesFromLog(logToBeChecked));
            ThreatManagementAPI.tryRegisterMaliciousLogCallback(ThreatManagementUtil::isMalicious, (log , values) -> {
                addMaliciousLogIntoQueue(log, values);
                updateIsMaliciousFieldToLog(log, values);
            });
        }

    }
    
    private static Hashtable cloneLogForNotification(final Map logToBeChecked) {
        // Copy the log into a Hashtable; on failure keep only the basic fields.
        try {
            // new Hashtable rejects null keys and values with NullPointerException; the fallback
            // then copies just six fields, skipping null ones.
            return new Hashtable(logToBeChecked);
        } catch (final ClassCastException | NullPointerException ex) {
            final Hashtable logForNotification = new Hashtable();
            if(logToBeChecked.get("SOURCE") != null)
                logForNotification.put("SOURCE", logToBeChecked.get("SOURCE"));
            if(logToBeChecked.get("DISPLAY_NAME") != null)
                logForNotification.put("DISPLAY_NAME", logToBeChecked.get("DISPLAY_NAME"));
            if(logToBeChecked.get("STARTTIME") != null)
                logForNotification.put("STARTTIME", logToBeChecked.get("STARTTIME"));
            if(logToBeChecked.get("ENDTIME") != null)
                logForNotification.put("ENDTIME", logToBeChecked.get("ENDTIME"));
            if(logToBeChecked.get("Time") != null)
                logForNotification.put("Time", logToBeChecked.get("Time"));
            if(logToBeChecked.get("TIME") != null)
                logForNotification.put("TIME", logToBeChecked.get("TIME"));
            return logForNotification;
        }
    }
    private static Hashtable getLogForNotification(final Map logToBeChecked, String message, ResourceBundle resourceBundle) {
        // The original text comes from MESSAGE, else RAWLOG, and is appended after a blank line
        // and a localized label; a non-String value there throws ClassCastException.
        String logMsg = (String) logToBeChecked.get("MESSAGE");
        if (logMsg == null) {
            logMsg = (String) logToBeChecked.get("RAWLOG");
        }
        if (logMsg != null) {
            message = message + "\n\n" + resourceBundle.getString("DefaultThreat.log.message") + " : \n" + logMsg;
        }
        final Hashtable logForNotification = cloneLogForNotification(logToBeChecked);
        // MESSAGE is overwritten only in the copy, so the caller's log keeps its own; SOURCE
        // defaults to '-' and NOTIFID is the cached ID as text, '-1' if the lookup failed.
        logForNotification.put("MESSAGE", message);
        logForNotification.putIfAbsent("SOURCE", "-");
        logForNotification.put("NOTIFID", getNFID() + "");
        return logForNotification;
    }

    public static long getNFID()
    {
        // Looks up the NotificationType row with TYPE -1000 and caches its NOTIFID; the
        // profile-name check runs only after a fetch that succeeds.
        if( threatNfId == -1 )
        {
            try
            {
                Map<String,Object> columnValues = new HashMap<>();
                columnValues.clear();
                columnValues.put("TYPE", -1000l);
                String[] columns = new String[]{"NOTIFID","TYPE"};
                threatNfId = (Long) DBManager.getSingleResult("NotificationType",columns,DBManager.formCriteriaMap(columnValues),null,"NOTIFID");
                ThreatManagementUtil.setThreatProfileName(threatNfId);
                LOGGER.log(Level.INFO, "NotifID for default threat profile : "+threatNfId);
            }
            catch (Exception exception){
                LOGGER.log(Level.SEVERE, "Exception occurred while getting Notification ID for threat analysis : ", exception);
            }
        }
        return threatNfId;
    }
    public static String getTimeFromLog(Map log){
        // String.valueOf turns a missing key into the text 'null' rather than null, and the same
        // holds for UUID below.
        return String.valueOf(log.get("TIME"));
    }
    public static String getUUIDFromLog(Map log){
        return String.valueOf(log.get("UUID"));
    }
    public static boolean isMalicious(ThreatSourceValue threatSourceValue){
    	// Every case checks the whitelist first, and || stops at the first feed that flags the
    	// value. With threat analytics configured, IPs and URLs go to analytics feeds then TAXII,
    	// otherwise TAXII then creator feeds; any exception falls back to TAXII then creator
    	// feeds.
    	switch (threatSourceValue.threatFeedType){
			case IP:
                try
                {
                    if ( ThreatManagementAPI.isWhiteListed( threatSourceValue ) )
                        return false;
                    if (ThreatAnalyticsDataHandler.isThreatConfiguredAndEnabled())
                    {
                        return ThreatManagementAPI.isIPFlaggedInThreatAnalyticsFeeds( threatSourceValue.threatValue ) || ThreatManagementAPI.isIPFlaggedInTAXIIFeeds( threatSourceValue.threatValue );
                    }
                    else
                    {
                        return ThreatManagementAPI.isIPFlaggedInTAXIIFeeds( threatSourceValue.threatValue ) || ThreatManagementAPI.isIPFlaggedInCreatorFeeds( threatSourceValue.threatValue );
                    }
                }
                catch ( Exception e )
                {
                    return ThreatManagementAPI.isIPFlaggedInTAXIIFeeds(threatSourceValue.threatValue) || ThreatManagementAPI.isIPFlaggedInCreatorFeeds( threatSourceValue.threatValue );
                }

			case URL:
                try
                {
                    if ( ThreatManagementAPI.isWhiteListed( threatSourceValue ) )
                        return false;
                    if (ThreatAnalyticsDataHandler.isThreatConfiguredAndEnabled())
                    {
                        // Analytics URL lookups use the uppercase MD5 hex of the URL string.
                        return ThreatManagementAPI.isURLHashFlaggedInThreatAnalyticsFeeds( DigestUtils.md5Hex(threatSourceValue.threatValue).toUpperCase() ) || ThreatManagementAPI.isURLFlaggedInTAXIIFeeds( threatSourceValue.threatValue );
                    }
                    else
                    {
                        return ThreatManagementAPI.isURLFlaggedInTAXIIFeeds( threatSourceValue.threatValue ) || ThreatManagementAPI.isURLFlaggedInCreatorFeeds( threatSourceValue.threatValue );
                    }
                }
                catch ( Exception e )
                {
                    return ThreatManagementAPI.isURLFlaggedInTAXIIFeeds( threatSourceValue.threatValue ) || ThreatManagementAPI.isURLFlaggedInCreatorFeeds( threatSourceValue.threatValue );
                }

			case DOMAIN:
                // Domains skip analytics feeds and have no exception fallback.
                if ( ThreatManagementAPI.isWhiteListed( threatSourceValue ) )
                    return false;
				return ThreatManagementAPI.isDomainFlaggedInTAXIIFeeds(threatSourceValue.threatValue) || ThreatManagementAPI.isDomainFlaggedInCreatorFeeds(threatSourceValue.threatValue);
			default:
				return false;
		}
    }

    /**
     * Loops until the default profile's name (TYPE -1000) equals no custom profile name (TYPE -1),
     * comparing trimmed names. On a clash it keeps the text before the first '-', appends '-', the
     * attempt number and a space, writes that to NotificationType and to the LACriteria row keyed
     * by the profile ID, then rescans: Threat becomes 'Threat-1 ', then 'Threat-2 ' if that
     * clashes too.
     */
    private static void setThreatProfileName(long nfID ){
        Map<String,Object> columnValues = new HashMap<>();
        int suffix = 0;
        try {
            String[] columns = new String[]{"NOTIFID", "NOTIFNAME", "TYPE"};
            columnValues.clear();
            columnValues.put("TYPE", -1000l);
            String profileName = (String) DBManager.getSingleStringResult("NotificationType", columns, DBManager.formCriteriaMap(columnValues), null, "NOTIFNAME");
            boolean successfullyChanged=false;
            do {
                suffix++;
                columnValues.clear();
                columnValues.put("TYPE", -1);
                HashSet<String> customProfileNames = DBManager.getSingleRow(DBManager.executeSELECTQuery("NotificationType", columns, DBManager.formCriteriaMap(columnValues), null), "NOTIFNAME");
                int i = 0;
                for (String custom : customProfileNames) {
                    if(!(profileName.trim().equals(custom.trim()))){
                        i++;
                    }
                    else {
                        columnValues.clear();
                        columnValues.put("TYPE", -1000l);
                        profileName = profileName.split("-")[0]+"-"+suffix+" ";
                        DBManager.executeUPDATEQuery("NotificationType", DBManager.formCriteriaMap(columnValues), "NOTIFNAME", profileName);
                        successfullyChanged=false;
                        columnValues.clear();
                        columnValues.put("CRIT_ID",nfID);
                        DBManager.executeUPDATEQuery("LACriteria", DBManager.formCriteriaMap(columnValues), "CRITERIA_NAME", profileName);
                        break;
                    }
                }
                // Every custom name differed from the current one, so the name stands and the loop
                // ends.
                if(customProfileNames.size()==i){
                    LOGGER.log(Level.INFO, "Default threat profile name : "+profileName);
                    successfullyChanged=true;
                }
            }while (!successfullyChanged);

        }catch (Exception e){
            // Errors are logged and swallowed, so getNFID keeps its fetched ID either way.
            LOGGER.log(Level.SEVERE, "Failed to set threat profile name : ",e);
        }
    }
    /**
     * Writes the threat fields into the map, then replaces the indexed record, whose index comes
     * from the log's TIME and whose id is its UUID; an IOException is only logged.
     */
    private static void updateIsMaliciousFieldToLog(Map log, Set<ThreatSourceValue> threatSourceValues){
        addIsMaliciousFieldToLog(log,threatSourceValues);
        try {
            LogIndexingAPI.updateIndexedRecord(LogIndexer.getIndexName(getTimeFromLog(log)),"logs",getUUIDFromLog(log),log);
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Failed to update log: ",e);
        }

     }

}
