/*
 * Keeps alert profiles in memory and checks incoming logs against them. init loads hosts and
 * profiles from the database into profileMap, customProfiles and enabledProfile, then starts one
 * AlertCriteriaChecker. notify stores each log in a size-limited messenger queue. Checker threads
 * take logs from it, fill in host name, time and optionally IP country, and match them against
 * each enabled profile, handing matches to NotificationListener for correlation profiles or to
 * NotificationHandler for all others. A scheduled task grows or shrinks the checker count with
 * queue depth, while the other public methods keep in-memory profiles and their database host
 * mappings in step when profiles, hosts or collectors change.
 */
package com.adventnet.sa.server.nf;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.LaUtil;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.alerts.AlertsConstants;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;
import com.calvodex.ela.server.common.logsource.constants.DeviceCategory;
import com.calvodex.ela.server.common.queue.ObjectMessenger;
import com.calvodex.ela.server.correlation.core.constants.CorrelationStatus;
import com.calvodex.ela.server.correlation.core.listener.NotificationListener;
import com.calvodex.ela.server.correlation.util.AlertCriteriaAdapterUtil;
import com.calvodex.ela.server.correlation.util.CorrelationUtil;
import com.calvodex.ela.server.incident.rule.ELAIncidentRuleHandler;
import com.calvodex.ela.server.logsource.LogSourceInfo;
import com.calvodex.ela.server.threat.util.ThreatManagementUtil;
import com.zoho.za.commons.persistence.queue.Messenger;
import com.zoho.za.dae.database.DBManager;
import com.zoho.za.ela.logsearch.criteria.JSONCriteriaHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.time.FastDateFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a lazily created singleton through getInstance. The static state (thread pools,
 * counters, special-alert flags) is built once when the class loads, before any instance exists.
 */
public class NotificationManager {

    private static final Logger LOGGER = Logger.getLogger(NotificationManager.class.getName());

    /**
     * One NotificationProfile per notification id, filled by initProfiles. Each updateProfile call
     * puts a new object under the id rather than changing the old one.
     */
    private Map<Long, NotificationProfile> profileMap = new HashMap<Long, NotificationProfile>();

    /**
     * Host id to display name, loaded from the Hosts table. Checker threads read it for every log
     * and call initHostMap on a miss, while addNewDeviceToNotificationManager writes to it
     * directly.
     */
    public Map<Long, String> hostMap = Collections.synchronizedMap(new HashMap<Long, String>());

    private static NotificationManager instance = null;

    /**
     * Every custom alert profile built by addCustomAlertProfile, enabled or not, keyed by
     * notification id.
     */
    private Map<Long, CustomAlertProfile> customProfiles = new ConcurrentHashMap<>();

    /**
     * Set to true by isIntegratedWithIntegratedSolutions when an INTEGSOLUTIONS product row
     * exists. loadAdmpURL only builds the URL when it is true, so init must run that check first.
     */
    public static boolean isIntegratedWithIntegratedSolutions = false;

    /**
     * Subset of customProfiles whose status is 1. Only these are evaluated by the checker threads
     * and counted in init.
     */
    private Map<Long, CustomAlertProfile> enabledProfile = new ConcurrentHashMap<>();

    /**
     * Becomes true at the end of init. notify only treats a log with no NOTIFID as a stop signal
     * after this point.
     */
    private static final AtomicBoolean NOTIFICATION_PROFILES_INITIATED = new AtomicBoolean(false);

    /**
     * Special alert ordinal to status: 1 turns the feature on and 2 turns it off. The checker
     * reads the RESOLVE_IP entry with a default of 2.
     */
    private static final ConcurrentHashMap<Integer, Integer> SPECIAL_ALERTS_VALIDATION_CHECKER = new ConcurrentHashMap<>();

    /**
     * Special alert ordinal to the text keys whose presence in a profile's JSON criteria calls for
     * that feature. Filled once in fillSpecialAlertsData.
     */
    private static Map<Integer, ArrayList<String>> specialAlertsCriteria = new HashMap<>();

    /**
     * Queue between notify and the checker threads. It is static but assigned by the constructor,
     * so it stays null until getInstance has run once.
     */
    private static Messenger<Hashtable> messenger;

    /**
     * Running checkers in start order. adjustExecutors only appends new ones and only stops and
     * removes the last one.
     */
    private static final List<AlertCriteriaChecker> PROCESSORS = new ArrayList<>();

    /**
     * Counts logs the queue accepted. Like DATAPROCESSED and FAILEDTOPROCESS, it is only read by
     * printProcessedData.
     */
    private static final AtomicLong DATARECIVED = new AtomicLong(0);

    private static final AtomicLong DATAPROCESSED = new AtomicLong(0);

    private static final AtomicLong FAILEDTOPROCESS = new AtomicLong(0);

    /**
     * Resolves against the working directory as ../data/AlertDump. The constructor gives the
     * messenger this path and the AlertRecord.dmp name.
     */
    private static final File CACHE_DIR = new File(".."+File.separator+"data"+File.separator+"AlertDump");

    /**
     * Queue capacity from NotificationBufferSize, or 30000 when unset. It is also the base for the
     * grow and shrink thresholds in adjustExecutors.
     */
    private static final int MAX_QUEUE_SIZE;

    /**
     * Read during class loading. Because it is declared above the static block, it is filled
     * before that block reads it.
     */
    private static final Map<String, String> CONFIGURATIONS = CommonUtil.getSysConfigurations(new String[]{"NotificationBufferSize", "NotificationManagerThreads"});

    private static final String NOTIFICATION_QUQUE_SIZE = "NotificationBufferSize";

    private static final String NOTIFICATION_THREADS_COUNT = "NotificationManagerThreads";

    /**
     * Makes sure CACHE_DIR is a directory. It is created if absent, and if a plain file has that
     * name, the file is deleted and the directory created instead.
     */
    private NotificationManager() {
        if (!CACHE_DIR.exists()) {
            CACHE_DIR.mkdir();
        } else if (CACHE_DIR.isFile()) {
            CACHE_DIR.delete();
            CACHE_DIR.mkdir();
        }
        // Assigns the shared static queue. It must exist before notify, adjustExecutors or any
        // checker touches it.
        messenger = new ObjectMessenger<>(CACHE_DIR.getAbsolutePath(), "AlertRecord.dmp", MAX_QUEUE_SIZE);
        // Logs the counters every 2 seconds after a 1-second delay, on the single scheduler thread
        // that adjustExecutors also uses once init runs.
        SCHEDULED_EXECUTOR_SERVICE.scheduleWithFixedDelay(() -> printProcessedData(), 1, 2, TimeUnit.SECONDS);
    }

    /**
     * Synchronized so concurrent first callers build only one instance, and with it only one
     * messenger and one counter-logging task.
     */
    public synchronized static NotificationManager getInstance() {
        if (instance == null) {
            instance = new NotificationManager();
        }
        return instance;
    }

    /**
     * Runs from the static block. It starts IP resolution at 2 (off), registers
     * BLACKLIST_VPNSOURCE_VALIDATOR as the profile key that needs it, and switches it to 1 when
     * any enabled correlation rule reads the IP_COUNTRY field. Profiles loaded later can also
     * switch it on through setSpecialAlertStatus.
     */
    private static void fillSpecialAlertsData() {
        LOGGER.log(Level.INFO, "setting resolve ip to false");
        SPECIAL_ALERTS_VALIDATION_CHECKER.put(AlertsConstants.SpecialAlertEnumerator.RESOLVE_IP.ordinal(), 2);

        ArrayList<String> ipResolver = new ArrayList<>();
        ipResolver.add("BLACKLIST_VPNSOURCE_VALIDATOR");

        specialAlertsCriteria.put(AlertsConstants.SpecialAlertEnumerator.RESOLVE_IP.ordinal(), ipResolver);

        Criteria criteria = new Criteria(Column.getColumn("CorrRuleInfo", "STATUS"), CorrelationStatus.ENABLE.getValue(), QueryConstants.EQUAL);
        // Only enabled rules count, because the criteria matches CorrRuleInfo STATUS to the enable
        // value.
        ArrayList<String> fieldList = (ArrayList<String>) CorrelationUtil.getFieldListForRule(criteria);
        if (fieldList.contains("IP_COUNTRY")) {
            LOGGER.log(Level.INFO, "IP_COUNTRY found in enabled correlation rule, hence enabling");
            SPECIAL_ALERTS_VALIDATION_CHECKER.put(AlertsConstants.SpecialAlertEnumerator.RESOLVE_IP.ordinal(), 1);
        }
    }

    /**
     * Applies status only when the profile's JSON criteria text contains one of the keys
     * registered for specialAlertKey. A null profile or empty criteria leaves the flag as it is.
     * The test is a plain substring match, and the first matching key is enough.
     */
    private void setSpecialAlertStatus(int specialAlertKey, CustomAlertProfile customAlertProfile, int status) {
        ArrayList<String> criteriaList = specialAlertsCriteria.get(specialAlertKey);
        if (customAlertProfile == null || customAlertProfile.getJsonCriteriaString() == null || customAlertProfile.getJsonCriteriaString().isEmpty()) {
            return;
        }
            for (String key : criteriaList) {
                if (customAlertProfile.getJsonCriteriaString().contains(key)) {
                    LOGGER.log(Level.INFO, "setting status: {0} for key: {1} is found", new Object[]{status, key});
                    changeSpecialAlertStatus(AlertsConstants.SpecialAlertEnumerator.RESOLVE_IP.ordinal(), status);
                    break;
                }
            }
    }

    /**
     * Any status other than 2 is stored at once. Status 2 is refused while an enabled correlation
     * rule uses IP_COUNTRY or an enabled profile's criteria contains
     * BLACKLIST_VPNSOURCE_VALIDATOR, so callers must remove a profile from enabledProfile before
     * asking for 2, as changeNotificationStatus and deleteProfile do. Any exception is logged and
     * leaves the flag unchanged.
     */
    public void changeSpecialAlertStatus(int specialAlertChecker, int status) {
        try {
            if (status == 2) {
                Criteria criteria = new Criteria(Column.getColumn("CorrRuleInfo", "STATUS"), CorrelationStatus.ENABLE.getValue(), QueryConstants.EQUAL);
                ArrayList<String> fieldList = (ArrayList<String>) CorrelationUtil.getFieldListForRule(criteria);
                if (fieldList.contains("IP_COUNTRY")) {
                    return;
                }
                // Scans only enabled profiles, so a disabled or deleted profile no longer keeps IP
                // resolution on.
                for (Long notifid : enabledProfile.keySet()) {
                    CustomAlertProfile customAlertProfile = enabledProfile.get(notifid);
                    if (customAlertProfile != null && customAlertProfile.getJsonCriteriaString() != null && !customAlertProfile.getJsonCriteriaString().isEmpty() && customAlertProfile.getJsonCriteriaString().contains("BLACKLIST_VPNSOURCE_VALIDATOR")) {
                        return;
                    }
                }
            }
            SPECIAL_ALERTS_VALIDATION_CHECKER.put(specialAlertChecker, status);
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "error occurred while changing special alert status. " + e.getMessage());
        }
    }

    /**
     * The order matters. loadAdmpURL reads the flag set by isIntegratedWithIntegratedSolutions,
     * and initProfiles must fill enabledProfile before it is counted. The initiated flag and the
     * first checker come last, so queued logs are only matched once profiles are loaded.
     */
    public void init() {
        LOGGER.info("Init Notification Manager");
        NotifierSettings.getInstance().init();
        NotifierUtil.init();
        ELAIncidentRuleHandler.init();
        NotificationHandler.init();
        IncidentToolConstants.getInstance().init();
        loadAlertProfileToClassMappingHashMap();
        isIntegratedWithIntegratedSolutions();
        loadAdmpURL();
        initProfiles();
        initHostMap();
        // Counts enabled profiles by kind for the log line: correlation profiles first, then
        // default profiles, and everything else as custom.
        AtomicInteger corrprofile = new AtomicInteger(0);
        AtomicInteger customprofile = new AtomicInteger(0);
        AtomicInteger threatprofile = new AtomicInteger(0);
        enabledProfile.forEach((notifId, profile) -> {
            if (profile.isCorrelationProfile()) {
                corrprofile.addAndGet(1);
            } else if (profile.isDefaultProfile()) {
                threatprofile.addAndGet(1);
            } else {
                customprofile.addAndGet(1);
            }
        });
        LOGGER.log(Level.INFO, "Custom Alerts {0}, Correlation Alerts {1}, Threat Alerts {2}", new Object[]{customprofile, corrprofile, threatprofile});
        NOTIFICATION_PROFILES_INITIATED.set(true);
        // Starts exactly one checker; adjustExecutors adds more as the queue fills.
        addProcessor();
        // Every 2 seconds after a 1-second delay, rebalances the checker count against queue
        // depth.
        SCHEDULED_EXECUTOR_SERVICE.scheduleWithFixedDelay(() -> adjustExecutors(), 1, 2, TimeUnit.SECONDS);
    }

    /**
     * Reads every Hosts row and maps HOST_ID to DISPLAY_NAME. It adds and overwrites entries but
     * does not remove entries for hosts that are gone. A DataAccessException is printed and keeps
     * whatever was loaded so far.
     */
    private void initHostMap() {
        try {
            DataObject hostDO = DataAccess.get("Hosts", (Criteria) null);
            Iterator<Row> hostItr = hostDO.getRows("Hosts");
            while (hostItr.hasNext()) {
                Row hostRow = hostItr.next();
                hostMap.put((Long) hostRow.get("HOST_ID"), (String) hostRow.get("DISPLAY_NAME"));
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when at least one profile has status 1.
     */
    public boolean isProfilesEnabled() {
        return !enabledProfile.isEmpty();
    }

    /**
     * Loads in one query every NotificationType that has a host mapping, a host-group mapping, or
     * one of the types -1000, -1001, -1004, -1002 or -1003, together with its expressions and
     * correlation actions. Each type row gets a NotificationProfile from its JSONNotifTimer
     * expression, and all but -1002 and -1003 also get a CustomAlertProfile through
     * addCustomAlertProfile. A DataAccessException stops the remaining rows and is only printed.
     */
    private void initProfiles() {
        try {
            String baseTable = "NotificationType",
                    refTable1 = "LACriteria2Expressions",
                    refTable2 = "LAExpression";
            SelectQuery query = new SelectQueryImpl(new Table(baseTable));
            query.addSelectColumn(new Column("NotificationType", "*"));
            query.addSelectColumn(new Column("HostNotification", "*"));
            query.addSelectColumn(new Column("HostGroupNotification", "*"));
            query.addSelectColumn(new Column("LAExpression", "*"));
            query.addSelectColumn(new Column("LACriteria2Expressions", "*"));
            query.addSelectColumn(new Column("CorrActionProfileMapping", "*"));
            query.addSelectColumn(new Column("CorrActionInfo", "*"));
            // Left joins keep profiles that have no hosts, groups or actions; the row filter below
            // decides which ones are loaded.
            query.addJoin(new Join("NotificationType", "HostNotification", new String[]{"NOTIFID"}, new String[]{"NOTIFID"}, Join.LEFT_JOIN));
            query.addJoin(new Join("NotificationType", "HostGroupNotification", new String[]{"NOTIFID"}, new String[]{"NOTIFID"}, Join.LEFT_JOIN));
            query.addJoin(new Join("NotificationType", "CorrActionProfileMapping", new String[]{"NOTIFID"}, new String[]{"NOTIFID"}, Join.LEFT_JOIN));
            query.addJoin(new Join("CorrActionProfileMapping", "CorrActionInfo", new String[]{"ACTION_ID"}, new String[]{"ACTION_ID"}, Join.LEFT_JOIN));
            String[] baseJoinCol = {"NOTIFID"},
                    refJoinCol1 = {"CRIT_ID"},
                    refJoinCol2 = {"EXP_ID"};
            Join join3 = new Join(baseTable, refTable1, baseJoinCol, refJoinCol1, Join.LEFT_JOIN);
            // LACriteria2Expressions links a profile (CRIT_ID holds its NOTIFID) to its
            // LAExpression rows through EXP_ID.
            Join join4 = new Join(refTable1, refTable2, refJoinCol2, refJoinCol2, Join.INNER_JOIN);
            query.addJoin(join3);
            query.addJoin(join4);

            Criteria hostNotfnCrit = new Criteria(Column.getColumn("HostNotification", "HOSTID"), null, QueryConstants.NOT_EQUAL);
            Criteria hostGrpNotfnCrit = new Criteria(Column.getColumn("HostGroupNotification", "GROUPID"), null, QueryConstants.NOT_EQUAL);
            Criteria defaultCrit = new Criteria(Column.getColumn("NotificationType", "TYPE"), -1000l, QueryConstants.EQUAL);
            Criteria defaultCorrCriteria = new Criteria(Column.getColumn("NotificationType", "TYPE"), -1001l, QueryConstants.EQUAL);
            Criteria defaultAlertCriteria = new Criteria(Column.getColumn("NotificationType", "TYPE"), -1004l, QueryConstants.EQUAL);
            Criteria corrNotifCriteria = new Criteria(Column.getColumn("NotificationType", "TYPE"), new long[]{-1002l, -1003l}, QueryConstants.IN);
            // The conditions are ORed together, so a profile loads if it is mapped to any host or
            // group, or is one of the listed built-in types even with no hosts.
            query.setCriteria(hostNotfnCrit.or(hostGrpNotfnCrit).or(defaultCrit).or(defaultCorrCriteria).or(corrNotifCriteria).or(defaultAlertCriteria));

            DataObject doo = DataAccess.get(query);
            Iterator iter = doo.getRows(baseTable);
            while (iter.hasNext()) {
                Row r = (Row) iter.next();
                Long type = (Long) r.get("TYPE"),
                        notifId = (Long) r.get("NOTIFID");
                Criteria laCriteria = new Criteria(new Column(refTable1, "CRIT_ID"), notifId, QueryConstants.EQUAL);
                List<Long> expidList = new ArrayList<>();
                // Collects this profile's expression ids from the rows already fetched, without a
                // new query.
                Iterator laItr = doo.getRows(refTable1, laCriteria);
                while (laItr.hasNext()) {
                    Row laCrit = (Row) laItr.next();
                    Long expid = (Long) laCrit.get("EXP_ID");
                    expidList.add(expid);
                }
                Criteria jsontimerCrit1 = new Criteria(Column.getColumn(refTable2, "EXP_ID"), expidList.toArray(), QueryConstants.IN);
                Criteria jsontimerCrit2 = new Criteria(Column.getColumn(refTable2, "COLUMN_NAME"), "JSONNotifTimer", QueryConstants.EQUAL);
                Criteria jsontimer = jsontimerCrit1.and(jsontimerCrit2);

                // Takes the VALUE of this profile's JSONNotifTimer expression, or null when there
                // is none. Unparsable JSON is printed and leaves the timer null.
                String advanceNotifier = (String) doo.getValue(refTable2, "VALUE", jsontimer);
                JSONObject jsonadvanceNotifier = null;

                try {
                    if (advanceNotifier != null) {
                        jsonadvanceNotifier = new JSONObject(advanceNotifier);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Long expid = (Long) doo.getValue(refTable2, "EXP_ID", jsontimer);
                // Every loaded type gets a NotificationProfile, including -1002 and -1003, which
                // then skip the custom profile.
                profileMap.put(notifId, new NotificationProfile(notifId, expid, jsonadvanceNotifier));

                if (type != null && (type == -1002 || type == -1003)) {
                    continue; // these types carry no threshold settings
                }
                // NOTIFINTERVAL is in seconds and is turned into milliseconds when passed on; for
                // example, 300 becomes 300000.
                int thresholdCount = (Integer) r.get("NOOFOCCURRENCE"),
                        thresholdDuration = (Integer) r.get("NOTIFINTERVAL"),
                        triggerTime = (Integer) r.get("TRIGGERTIME");
                // For correlation profiles whose action is not system generated, the expression
                // VALUE is rewritten into alert-criteria form by AlertCriteriaAdapterUtil. Only
                // the fetched DataObject changes, and addCustomAlertProfile reads the rewritten
                // value from it; nothing is written to the database here.
                if (-1001 == type) {
                    Criteria actionInfoCriteria = new Criteria(Column.getColumn("CorrActionProfileMapping", "NOTIFID"), notifId, QueryConstants.EQUAL);
                    Row actionInfo = doo.getRow("CorrActionInfo", actionInfoCriteria);

                    if (doo.containsTable(refTable2) && actionInfo != null && !(Boolean) actionInfo.get("IS_SYSTEMGENERATED")) {
                        // Picks a row whose EXP_ID is one of this profile's expression ids.
                        Row expRow = doo.getRow(refTable2, jsontimerCrit1);
                        String actionCriteria = AlertCriteriaAdapterUtil.convertToAlertCriteria((String) expRow.get("VALUE"));
                        expRow.set("VALUE", actionCriteria);
                        doo.updateRow(expRow);
                    }
                }
                addCustomAlertProfile(doo, r, notifId, thresholdCount, thresholdDuration * 1000L, triggerTime, join4);
            }
            LOGGER.fine("Notification Profiles :" + profileMap);
            LOGGER.log(Level.INFO, "Custom Alert Profiles :{0}", customProfiles);
        } catch (DataAccessException dae) {
            dae.printStackTrace();
        }
    }

    /**
     * With the default MAX_QUEUE_SIZE of 30000, a depth of 7500 or more adds one checker if fewer
     * than MAX_EXECUTORS are running. A depth below 3000 stops and drops the newest checker while
     * more than one runs, and anything in between changes nothing. Since it runs every 2 seconds,
     * the count moves by at most one per run and never drops below one.
     */
    private void adjustExecutors() {
        final int size = messenger.size();
        if (size >= (MAX_QUEUE_SIZE / 4)) {
            if (MAX_EXECUTORS > PROCESSORS.size()) {
                addProcessor();
            }
        } else if (size < (MAX_QUEUE_SIZE / 10)) {
            int totalExecutors = PROCESSORS.size();
            if (totalExecutors > 1) {
                LOGGER.log(Level.FINE, "Going to remove existing processor, current processors {0}", PROCESSORS.size());
                // stop only clears the checker's flag. Its thread leaves the loop after the
                // current getMessage call returns and that log is handled.
                PROCESSORS.get(totalExecutors - 1).stop();
                PROCESSORS.remove(totalExecutors - 1);
                LOGGER.log(Level.FINE, "Successfully removed existing processor, current processors {0}", PROCESSORS.size());
            }
        }
    }

    /**
     * Upper bound on checkers, and also the size of the fixed pool that runs them.
     */
    private static final int MAX_EXECUTORS;

    /**
     * A single thread runs both printProcessedData and adjustExecutors.
     */
    private static final ScheduledExecutorService SCHEDULED_EXECUTOR_SERVICE;

    private static final ExecutorService ALERT_CHECKER_EXECUTOR_SERVICE;

    /**
     * Submits a new checker to the pool and records it. The limit check lives in adjustExecutors;
     * init calls this directly for the first checker.
     */
    private void addProcessor() {
        LOGGER.log(Level.FINE, "Going to add new executor, current processors {0}", PROCESSORS.size());
        final AlertCriteriaChecker processor = new AlertCriteriaChecker();
        ALERT_CHECKER_EXECUTOR_SERVICE.execute(processor);
        PROCESSORS.add(processor);
        LOGGER.log(Level.FINE, "New executor added successfully, current processors {0}", PROCESSORS.size());
    }

    static {
        // Runs after the field initializers above it, so CONFIGURATIONS,
        // SPECIAL_ALERTS_VALIDATION_CHECKER and specialAlertsCriteria already exist when
        // fillSpecialAlertsData runs. A non-numeric setting makes Integer.parseInt throw, which
        // fails class loading.
        final String exec = CONFIGURATIONS.get(NOTIFICATION_THREADS_COUNT);
        final String queueLimit = CONFIGURATIONS.get(NOTIFICATION_QUQUE_SIZE);
        MAX_QUEUE_SIZE = queueLimit != null ? Integer.parseInt(queueLimit) : 30000;
        SCHEDULED_EXECUTOR_SERVICE = Executors.newSingleThreadScheduledExecutor();
        // Without NotificationManagerThreads the limit is the number of available processors, e.g.
        // 8 on an eight-core machine.
        MAX_EXECUTORS = exec != null ? Integer.parseInt(exec) : Runtime.getRuntime().availableProcessors();
        ALERT_CHECKER_EXECUTOR_SERVICE = Executors.newFixedThreadPool(MAX_EXECUTORS);
        fillSpecialAlertsData();
    }

    /**
     * Logged at FINE, so the counters only appear when that level is enabled for this logger.
     */
    private void printProcessedData() {
        LOGGER.log(Level.FINE, "Received Log count  {0}", DATARECIVED.get());
        LOGGER.log(Level.FINE, "Processed Log count  {0}", DATAPROCESSED.get());
        LOGGER.log(Level.FINE, "Failed Log count  {0}", FAILEDTOPROCESS.get());
        LOGGER.log(Level.FINE, "Total executors running  {0}", PROCESSORS.size());
    }

    /**
     * Shuts down in order: stop the scheduler so no checkers are added, flag every checker to
     * stop, interrupt the pool, then close the queue and the downstream handlers. An exception is
     * printed and skips the steps after it.
     */
    public static void destroy() {
        try {
            SCHEDULED_EXECUTOR_SERVICE.shutdownNow();
            PROCESSORS.forEach(proc -> proc.stop());
            ALERT_CHECKER_EXECUTOR_SERVICE.shutdownNow();
            messenger.shutdown();
            NotificationHandler.destroy();
            ELAIncidentRuleHandler.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks each NotificationProfile to refresh its notifiers; custom profiles are not touched.
     */
    public void refreshAllNotifiers() {
        for (NotificationProfile value : profileMap.values()) {
            value.refreshNotifiers();
        }
    }

    /**
     * Unknown ids give false.
     */
    public boolean isAS400Profile(long notifId) {
        CustomAlertProfile alertProf = customProfiles.get(notifId);
        boolean isAS400 = false;
        if (alertProf != null) {
            isAS400 = alertProf.isAS400Profile();
        }
        return isAS400;
    }

    /**
     * Does nothing when the id has no custom profile, and changes only the in-memory profile.
     */
    public void removeConfiguredHost(long notifId, long hostId) {
        CustomAlertProfile alertProf = customProfiles.get(notifId);
        if (alertProf != null) {
            alertProf.removeConfiguredHost(hostId);
        }
    }

    /**
     * Changes in-memory status only. Status 1 adds the profile to enabledProfile and may switch IP
     * resolution on. Any other value removes it first and then asks to switch resolution off,
     * which changeSpecialAlertStatus refuses while another enabled profile or rule still needs it.
     */
    public void changeNotificationStatus(long notifId, int statusInt) {
        CustomAlertProfile cusProfile = customProfiles.get(notifId);
        if (cusProfile != null) {
            cusProfile.setNotificationStatus(statusInt);
            if (statusInt == 1) {
                enabledProfile.put(notifId, cusProfile);
                setSpecialAlertStatus(AlertsConstants.SpecialAlertEnumerator.RESOLVE_IP.ordinal(), cusProfile, 1);
            } else {
                enabledProfile.remove(notifId);
                setSpecialAlertStatus(AlertsConstants.SpecialAlertEnumerator.RESOLVE_IP.ordinal(), cusProfile, 2);
            }
        } else {
            LOGGER.log(Level.SEVERE, "CustomAlertProfile Object is unavailable in {0} for NotificationId : {1}", new Object[]{customProfiles, notifId});
        }
    }

    /**
     * When the id has no NotificationProfile, an empty one (no expression id, no timer JSON) is
     * created first so the flag can be set on it.
     */
    public void changeProfNotificationStatus(long notifID, boolean isEnabled) {
        NotificationProfile profile = getNotificationProfile(notifID);
        if (profile == null) {
            updateProfile(notifID, null, null);
            profile = getNotificationProfile(notifID);
        }
        if (isEnabled) {
            profile.enableNotification();
        } else {
            profile.disableNotification();
        }
    }

    /**
     * Builds a custom profile with fixed settings: a threshold of 1 occurrence in 1000 ms and
     * trigger time 0. The row's own threshold columns are ignored.
     */
    public void addCustomActionProfile(DataObject dobj, Row notifTypeRow) {
        String[] refJoinCol2 = {"EXP_ID"};
        Join expressionJoin = new Join("LACriteria2Expressions", "LAExpression", refJoinCol2, refJoinCol2, Join.INNER_JOIN);
        addCustomAlertProfile(dobj, notifTypeRow, (Long) notifTypeRow.get("NOTIFID"), 1, 1000, 0, expressionJoin);
    }
            
    /**
     * Takes a NotificationType row whose related rows are already in dobj. Converts NOTIFINTERVAL
     * from seconds to milliseconds and builds the expression join the private overload needs.
     */
    public void addCustomAlertProfile(DataObject dobj, Row notifTypeRow) {
        Long notifId = (Long) notifTypeRow.get("NOTIFID");
        int thresholdCount = (Integer) notifTypeRow.get("NOOFOCCURRENCE"),
                thresholdDuration = (Integer) notifTypeRow.get("NOTIFINTERVAL"),
                triggerTime = (Integer) notifTypeRow.get("TRIGGERTIME");
        String[] refJoinCol2 = {"EXP_ID"};
        Join expressionJoin = new Join("LACriteria2Expressions", "LAExpression", refJoinCol2, refJoinCol2, Join.INNER_JOIN);
        addCustomAlertProfile(dobj, notifTypeRow, notifId, thresholdCount, thresholdDuration * 1000L, triggerTime, expressionJoin);
    }

    /**
     * Keeps the default threat profile's host mappings in step when hostID joins group
     * hostGroupID. Does nothing if that profile is not loaded, and logs any exception.
     */
    public void addHostsToDefaultThreatProfile(Long hostID, Long hostGroupID) {
        try {
            Long Threat_NF_ID = ThreatManagementUtil.getNFID();
            final CustomAlertProfile cusProfile = customProfiles.get(Threat_NF_ID);
            if (cusProfile != null) {
                String hostGroupMappingTable = "HostGroupMapping", hostNotificationTable = "HostNotification", hostGroupNotificationTable = "HostGroupNotification", groupIDColumn = "GROUPID", hostIDColumn = "HOSTID", notifIDColumn = "NOTIFID";
                HashSet<Long> allDefaultThreatHosts = cusProfile.getProfileHosts(),
                        allDefaultThreatGroups = cusProfile.getProfileHostGroups();

                // When auto-add is on and the group is not yet mapped, the whole group is mapped
                // if hostID is its only member; otherwise only hostID is mapped. For example, a
                // new group 7 holding only host 13 gets a HostGroupNotification row for 7, but if
                // 7 already holds hosts 11 and 12, only host 13 gets a HostNotification row.
                if (ThreatManagementUtil.enableAddHost) {   // enableAddHost decides whether new hosts are auto added to the default threat profile
                    if (!allDefaultThreatGroups.contains(hostGroupID)) {
                        // Looks for other members of the group by excluding hostID itself.
                        SelectQueryImpl sql = new SelectQueryImpl(Table.getTable(hostGroupMappingTable));
                        sql.addSelectColumn(Column.getColumn(hostGroupMappingTable, "*"));
                        Criteria hostGroupCriteria = new Criteria(Column.getColumn(hostGroupMappingTable, groupIDColumn), hostGroupID, QueryConstants.EQUAL),
                                hostCriteria = new Criteria(Column.getColumn(hostGroupMappingTable, hostIDColumn), hostID, QueryConstants.NOT_EQUAL);
                        sql.setCriteria(hostGroupCriteria.and(hostCriteria));
                        DataObject hostsDO = DataAccess.get(sql);
                        DataObject hostNotificationDO = new WritableDataObject();
                        if (hostsDO.isEmpty()) {
                            Row hostNotificationRow = new Row(hostGroupNotificationTable);
                            hostNotificationRow.set(notifIDColumn, Threat_NF_ID);
                            hostNotificationRow.set(groupIDColumn, hostGroupID);
                            hostNotificationDO.addRow(hostNotificationRow);
                            allDefaultThreatGroups.add(hostGroupID);
                            cusProfile.setProfileHostGroups(allDefaultThreatGroups);
                        } else {
                            Row hostNotificationRow = new Row(hostNotificationTable);
                            hostNotificationRow.set(notifIDColumn, Threat_NF_ID);
                            hostNotificationRow.set(hostIDColumn, hostID);
                            hostNotificationDO.addRow(hostNotificationRow);
                            allDefaultThreatHosts.add(hostID);
                            cusProfile.setProfileHosts(allDefaultThreatHosts);
                        }
                        DataAccess.update(hostNotificationDO);
                    }
                } else if (allDefaultThreatGroups.contains(hostGroupID)) {
                    // Here auto-add is off and the whole group is mapped. The group mapping is
                    // replaced by one HostNotification row per other member, and the group row is
                    // then deleted, so hostID is no longer covered through its group. With group 7
                    // holding hosts 11 and 12 plus new host 13, rows for 11 and 12 are inserted
                    // and the row for group 7 is removed.
                    Map<String, Object> columnValues = new HashMap<>();
                    SelectQueryImpl sql = new SelectQueryImpl(Table.getTable(hostGroupMappingTable));
                    sql.addSelectColumn(Column.getColumn(hostGroupMappingTable, "*"));
                    Criteria hostGroupCriteria = new Criteria(Column.getColumn(hostGroupMappingTable, groupIDColumn), hostGroupID, QueryConstants.EQUAL),
                            hostCriteria = new Criteria(Column.getColumn(hostGroupMappingTable, hostIDColumn), hostID, QueryConstants.NOT_EQUAL);
                    sql.setCriteria(hostGroupCriteria.and(hostCriteria));
                    DataObject hostsDO = DataAccess.get(sql);
                    Iterator<?> hostIDs = hostsDO.getRows(hostGroupMappingTable);
                    while (hostIDs.hasNext()) {
                        Row hostIDRow = (Row) hostIDs.next();
                        Long existingHostID = (Long) hostIDRow.get(hostIDColumn);
                        columnValues.clear();
                        columnValues.put(notifIDColumn, Threat_NF_ID);
                        columnValues.put(hostIDColumn, existingHostID);
                        // Each insert is a separate statement, and the in-memory host set is
                        // updated after each one.
                        DBManager.executeINSERTQuery(hostNotificationTable, columnValues);
                        allDefaultThreatHosts.add(existingHostID);
                        cusProfile.setProfileHosts(allDefaultThreatHosts);
                    }
                    columnValues.clear();
                    columnValues.put(groupIDColumn, hostGroupID);
                    columnValues.put(notifIDColumn, Threat_NF_ID);
                    DBManager.executeDELETEQuery(hostGroupNotificationTable, DBManager.formCriteriaMap(columnValues));
                    allDefaultThreatGroups.remove(hostGroupID);
                    cusProfile.setProfileHostGroups(allDefaultThreatGroups);
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while adding new hosts to Default Threat profile ", e);
        }
    }

    /**
     * Registers a new log source. It records the display name, applies the default threat profile
     * rules for its group, then auto-adds it to profiles enabled for its device category. An
     * exception in any step is logged at INFO and skips the steps after it.
     */
    public void addNewDeviceToNotificationManager(LogSourceInfo info, DeviceCategory category) {
        try {
            NotificationManager.getInstance().hostMap.put(info.getConfiguredDeviceID(), info.getLogsourceIdentityInfo().getDisplayname());
            NotificationManager.getInstance().addHostsToDefaultThreatProfile(info.getConfiguredDeviceID(), info.getLogsourceGroup());
            NotificationManager.getInstance().addHostToProfileBasedOnDeviceType(category.getCategoryName(), info.getConfiguredDeviceID());
        } catch (Exception ex) {
            LOGGER.log(Level.INFO, "Exception during device addition in Notification manager : {0}", ex.getMessage());
        }

    }

    /**
     * Adds each id in turn; a failure for one id is logged and the loop goes on with the next.
     */
    public void addHostToProfileBasedOnDeviceType(String deviceType,Long deviceIds[]) throws Exception{
        for (int i=0; i<deviceIds.length; i++){
            try{
            NotificationManager.getInstance().addHostToProfileBasedOnDeviceType(deviceType, deviceIds[i]);
            }catch(Exception ex){
                LOGGER.log(Level.INFO, "Unable to auto add host in profile : " + ex.getMessage());
            }
        }
    }
    
    /**
     * Null or empty device types are ignored. Exceptions are logged here, so callers see none from
     * this path.
     */
    public void addHostToProfileBasedOnDeviceType(String deviceType, Long hostId) throws Exception {
        try {
            if (deviceType != null && !deviceType.isEmpty()) {
                addHostBasedOnCriteria(deviceType, "DEVICETYPE", hostId);
            }
        } catch (Exception dae) {
            LOGGER.log(Level.SEVERE, "Exception occurred while adding new hosts to Default profile ", dae);
        }
    }

    /**
     * Only positive format ids are used. DataAccessException is logged; other exceptions go to the
     * caller.
     */
    public void addHostToProfileBasedOnFormatId(Long formatId, Long hostId) throws Exception{
        try {
            if (formatId != null && formatId > 0) {
                addHostBasedOnCriteria(formatId, "FORMATID", hostId);
            }
        } catch (DataAccessException dae) {
            LOGGER.log(Level.SEVERE, "Exception occured while adding new hosts to Default Threat profile ", dae);
        }
    }

    /**
     * First clears the host's earlier auto-added mappings, then adds it to every profile whose
     * EnabledPredefinedAlertsVsDeviceTypes row has criteriaColumn equal to criteriaObject and
     * AUTO_ADD_DEVICE true. For FORMATID the clearing is limited to rows of the same format; for
     * DEVICETYPE it covers every non-FIM auto-add profile.
     */
    private void addHostBasedOnCriteria(Object criteriaObject, String criteriaColumn, Long hostId) throws Exception {

        Criteria criteria = new Criteria(Column.getColumn("EnabledPredefinedAlertsVsDeviceTypes", criteriaColumn), criteriaObject, QueryConstants.EQUAL);
        Criteria criteriaToRemoveAlreadyAddedHost = null;
        if (criteriaColumn.equalsIgnoreCase("FORMATID")) {
            criteriaToRemoveAlreadyAddedHost = criteria;
        }
        // Clearing is skipped only for the FIM device type, so adding a FIM device keeps the
        // host's other auto-added profiles.
        if (!criteriaObject.toString().equalsIgnoreCase("FIM") || !criteriaColumn.equalsIgnoreCase("DEVICETYPE")) {
            removeAlreadyAddedDeviceBasedOnAutoAdd(hostId, criteriaToRemoveAlreadyAddedHost);
        }
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("EnabledPredefinedAlertsVsDeviceTypes"));
        selectQuery.addSelectColumn(Column.getColumn("EnabledPredefinedAlertsVsDeviceTypes", "*"));
        // Criteria.and returns a new combined criteria, hence the reassignment.
        criteria = criteria.and(Column.getColumn("EnabledPredefinedAlertsVsDeviceTypes", "AUTO_ADD_DEVICE"), true, QueryConstants.EQUAL);
        selectQuery.setCriteria(criteria);
        DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);

        if (!dataObject.isEmpty()) {
            final Iterator<Row> deviceTypesRows = dataObject.getRows("EnabledPredefinedAlertsVsDeviceTypes");
            while (deviceTypesRows.hasNext()) {
                Row deviceTypeRow = deviceTypesRows.next();
                Long notifId = (Long) deviceTypeRow.get("NOTIFID");
                addHostToProfile(notifId, hostId);
            }
        }
    }

    /**
     * Standard case: clears mappings from non-FIM auto-add profiles.
     */
    private void removeAlreadyAddedDeviceBasedOnAutoAdd(Long hostId, Criteria criteriaObj) {
        removeAlreadyAddedDeviceBasedOnAutoAdd(hostId, criteriaObj, false);
    }

    /**
     * Finds HostNotification rows of auto-add profiles, narrowed by criteriaObj when given.
     * removedFIMDevice selects FIM profiles; otherwise all others are used. It removes hostId from
     * each matching in-memory profile, then deletes the rows for hostId and saves the DataObject.
     * Errors are logged as warnings.
     */
    private void removeAlreadyAddedDeviceBasedOnAutoAdd(Long hostId, Criteria criteriaObj, boolean removedFIMDevice) {
        try {
            final SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("EnabledPredefinedAlertsVsDeviceTypes"));
            selectQuery.addJoin(new Join("EnabledPredefinedAlertsVsDeviceTypes", "NotificationType", new String[]{"NOTIFID"}, new String[]{"NOTIFID"}, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("NotificationType", "HostNotification", new String[]{"NOTIFID"}, new String[]{"NOTIFID"}, Join.INNER_JOIN));
            selectQuery.addSelectColumn(Column.getColumn(null, "*"));
            Criteria criteria = new Criteria(Column.getColumn("EnabledPredefinedAlertsVsDeviceTypes", "AUTO_ADD_DEVICE"), true, QueryConstants.EQUAL);

            // when we want to remove  deleted FIM device from asset data
            if (removedFIMDevice) {
                criteria = criteria.and(Column.getColumn("EnabledPredefinedAlertsVsDeviceTypes", "DEVICETYPE"), "FIM", QueryConstants.EQUAL);
            } else {
                //when we created standard device type assets
                criteria = criteria.and(Column.getColumn("EnabledPredefinedAlertsVsDeviceTypes", "DEVICETYPE"), "FIM", QueryConstants.NOT_EQUAL);
            }
            if (criteriaObj != null) {
                criteria = criteria.and(criteriaObj);
            }
            selectQuery.setCriteria(criteria);
            DataObject dataObject = PersistenceDBUtil.getPersistence().get(selectQuery);
            if (!dataObject.isEmpty()) {
                final Iterator<Row> hostNotificationRows = dataObject.getRows("HostNotification");
                while (hostNotificationRows.hasNext()) {
                    Row hostNotificationRow = hostNotificationRows.next();
                    Long notifId = (Long) hostNotificationRow.get("NOTIFID");
                    if (customProfiles.get(notifId) != null) {
                        CustomAlertProfile customAlertProfile = customProfiles.get(notifId);
                        // Removes hostId from every matched profile's in-memory set, even where
                        // the fetched row is for another host; removing an absent id has no
                        // effect.
                        customAlertProfile.getProfileHosts().remove(hostId);
                    }
                }
                // Deletes the rows in the fetched DataObject; the update call then writes those
                // deletions to the database.
                dataObject.deleteRows("HostNotification", new Criteria(Column.getColumn("HostNotification", "HOSTID"), hostId, QueryConstants.EQUAL));
                PersistenceDBUtil.getPersistence().update(dataObject);
            }
        } catch (Exception ex) {
            LOGGER.log(Level.WARNING, "Exception while removing already added device : " + ex.getMessage());
        }
    }

    /**
     * For a loaded profile, maps the host directly unless its group is already mapped, since the
     * group mapping covers it. For a profile not yet in memory, it reloads the NotificationType
     * with its hosts, groups and expressions, adds and saves the mapping, then builds the custom
     * profile, plus the NotificationProfile when a JSONNotifTimer expression exists.
     */
    private void addHostToProfile(Long notifId, Long hostId) throws Exception {
        try {
            final CustomAlertProfile cusProfile = customProfiles.get(notifId);
            if (cusProfile != null){
                String hostIDColumn = "HOSTID", notifIDColumn = "NOTIFID";
                HashSet<Long> existingHosts = cusProfile.getProfileHosts(),
                        existingGroups = cusProfile.getProfileHostGroups();
                // AlertUtil.getGroupIDForDeviceID gives the host's group, used to skip hosts
                // already covered by a group mapping.
                Long hostGroupID = AlertUtil.getGroupIDForDeviceID(hostId);
                if (!existingGroups.contains(hostGroupID)) {
                    final DataObject hostsDO = PersistenceDBUtil.getPersistence().constructDataObject();
                    Row hostNotificationRow = new Row("HostNotification");
                    hostNotificationRow.set(notifIDColumn, notifId);
                    hostNotificationRow.set(hostIDColumn, hostId);
                    hostsDO.addRow(hostNotificationRow);
                    existingHosts.add(hostId);
                    cusProfile.setProfileHosts(existingHosts);
                    PersistenceDBUtil.getPersistence().update(hostsDO);
                }
            } else {
                String hostIDColumn = "HOSTID", notifIDColumn = "NOTIFID";
                final SelectQuery query = new SelectQueryImpl(Table.getTable("NotificationType"));
                query.addSelectColumn(Column.getColumn(null, "*"));
                query.addJoin(new Join("NotificationType", "HostNotification", new String[]{"NOTIFID"}, new String[]{"NOTIFID"}, Join.LEFT_JOIN));
                query.addJoin(new Join("NotificationType", "HostGroupNotification", new String[]{"NOTIFID"}, new String[]{"NOTIFID"}, Join.LEFT_JOIN));
                String[] baseJoinCol = {"NOTIFID"},
                        refJoinCol1 = {"CRIT_ID"},
                        refJoinCol2 = {"EXP_ID"};
                Join join3 = new Join("NotificationType", "LACriteria2Expressions", baseJoinCol, refJoinCol1, Join.LEFT_JOIN);
                Join join4 = new Join("LACriteria2Expressions", "LAExpression", refJoinCol2, refJoinCol2, Join.INNER_JOIN);
                query.addJoin(join3);
                query.addJoin(join4);
                query.setCriteria(new Criteria(Column.getColumn("NotificationType", notifIDColumn), notifId, QueryConstants.EQUAL));
                final DataObject hostsDO = PersistenceDBUtil.getPersistence().get(query);
                // Proceeds only when exactly one NotificationType row came back for the id.
                if (!hostsDO.isEmpty() && hostsDO.size("NotificationType") == 1) {
                    Row hostNotificationRow = new Row("HostNotification");
                    hostNotificationRow.set(notifIDColumn, notifId);
                    hostNotificationRow.set(hostIDColumn, hostId);
                    hostsDO.addRow(hostNotificationRow);
                    // addCustomAlertProfile gets this DataObject, which now holds the new
                    // HostNotification row, so the rebuilt profile includes the host.
                    Row notificationRow = hostsDO.getRow("NotificationType");
                    PersistenceDBUtil.getPersistence().update(hostsDO);
                    addCustomAlertProfile(hostsDO, notificationRow);
                    if (hostsDO.containsTable("LAExpression")) {
                        Row laExpressionRow = hostsDO.getRow("LAExpression", new Criteria(Column.getColumn("LAExpression", "COLUMN_NAME"), "JSONNotifTimer", QueryConstants.EQUAL));
                        if (laExpressionRow != null) {
                            String advanceNotifier = (String) laExpressionRow.get("VALUE");
                            JSONObject jsonAdvanceNotifier = new JSONObject(advanceNotifier);
                            Long expId = (Long) laExpressionRow.get("EXP_ID");
                            addProfile(notifId, expId, jsonAdvanceNotifier);
                        }
                    }
                }
            }
        } catch (DataAccessException e) {
            LOGGER.log(Level.SEVERE, "Exception occured while adding new hosts to notification profile ", e);
        }
    }

    /**
     * Turns auto-add off for a profile; addCustomAlertProfile calls it when a profile's host or
     * group mapping differs from auto-added state. A failure is only printed.
     */
    private void removeAutoAdditionForEnabledProfiles(long notifId) {
        UpdateQuery updateQuery = new UpdateQueryImpl("EnabledPredefinedAlertsVsDeviceTypes");
        Criteria criteria = new Criteria(Column.getColumn("EnabledPredefinedAlertsVsDeviceTypes", "NOTIFID"), (Long)notifId, QueryConstants.EQUAL);
        updateQuery.setCriteria(criteria);
        updateQuery.setUpdateColumn("AUTO_ADD_DEVICE", false);
        try {
            PersistenceDBUtil.getPersistence().update(updateQuery);
        } catch (DataAccessException e){
            e.printStackTrace();
        }
    }

    /**
     * Maps the given collector ids to their MACHINE_IDENTITY values, finds hosts whose
     * NODE_INFO_ID matches, and removes each host from FIM auto-add profiles. Nothing happens when
     * no collector matches.
     */
    public void removeAutoAddedFIMDevice(String[] collectorIDStr) {
        try {
            Criteria criteria = new Criteria(Column.getColumn("ELALogCollectors", "COLLECTOR_ID"), collectorIDStr, QueryConstants.IN);
            DataObject dataObject = PersistenceDBUtil.getPersistence().get("ELALogCollectors", criteria);
            ArrayList<Long> deletedFIMNodeId = new ArrayList<>();
            final Iterator<Row> elaLogCollectorIterator = dataObject.getRows("ELALogCollectors");
            while (elaLogCollectorIterator.hasNext()) {
                Row elaLogCollectorRow = elaLogCollectorIterator.next();
                deletedFIMNodeId.add((Long) elaLogCollectorRow.get("MACHINE_IDENTITY"));
            }
            if (deletedFIMNodeId.size() > 0) {
                criteria = new Criteria(Column.getColumn("Hosts", "NODE_INFO_ID"), deletedFIMNodeId.toArray(), QueryConstants.IN);
                dataObject = PersistenceDBUtil.getPersistence().get("Hosts", criteria);
                final Iterator<Row> deviceIterator = dataObject.getRows("Hosts");
                while (deviceIterator.hasNext()) {
                    Row deviceRow = deviceIterator.next();
                    Long hostId = (Long) deviceRow.get("HOST_ID");
                    removeAlreadyAddedDeviceBasedOnAutoAdd(hostId, null, true);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds or refreshes the CustomAlertProfile for notifId from rows in dobj related to the type
     * row: host and group ids, status, type flags, trigger hours and one nested JSON criteria
     * object. An existing profile object is reused, so other holders see the new settings. Any
     * exception is printed; the profile is only put into the maps near the end.
     */
    private void addCustomAlertProfile(DataObject dobj, Row row, long notifId, int thresholdCount, long thresholdDurationInMillis, int triggerTime, Join expressionJoin) {
        String enableHostsStatusColumn = "EnableHostsStatus";
        CustomAlertProfile cusProfile = null;
        try {
            Iterator hostRows = dobj.getRows("HostNotification", row);
            HashSet<Long> hosts = new HashSet<>();
            while (hostRows.hasNext()) {
                Row r = (Row) hostRows.next();
                hosts.add((Long) r.get("HOSTID"));
            }

            Iterator hostGroupRows = dobj.getRows("HostGroupNotification", row);
            HashSet<Long> hostgroups = new HashSet<>();
            while (hostGroupRows.hasNext()) {
                Row r = (Row) hostGroupRows.next();
                hostgroups.add((Long) r.get("GROUPID"));
            }

            // A host or group set that differs from the stored one turns auto-add off for this
            // profile.
            if (customProfiles.get(notifId) != null) {
                cusProfile = customProfiles.get(notifId);
                HashSet<Long> existingHosts = cusProfile.getProfileHosts();
                HashSet<Long> existingGroups = cusProfile.getProfileHostGroups();
                if ((hosts != null && existingHosts != null && !existingHosts.equals(hosts)) || (existingGroups != null && !existingGroups.equals(hostgroups))) {
                    removeAutoAdditionForEnabledProfiles(notifId);
                }
                cusProfile.updateCustomProfile(thresholdCount, thresholdDurationInMillis, triggerTime);
            } else {
                cusProfile = new CustomAlertProfile(thresholdCount, thresholdDurationInMillis, triggerTime);
                // A new profile that already has hosts or groups also loses auto-add, but only
                // when dobj carries the EnabledPredefinedAlertsVsDeviceTypes table.
                if (dobj.containsTable("EnabledPredefinedAlertsVsDeviceTypes") && (!hosts.isEmpty() || !hostgroups.isEmpty())) {
                    removeAutoAdditionForEnabledProfiles(notifId);
                }
            }

            Integer notifStatus = (Integer) row.get("STATUS");
            cusProfile.setNotificationStatus(notifStatus);
            Long typeVal = (Long) row.get("TYPE");
            cusProfile.parseAndAddTypeDetails(typeVal);
            // Type -1 starts as AS400; any JSONAlertCrit expression below clears that.
            boolean isAS400Type = (typeVal == -1l);
            // -1001 marks a correlation profile, -1000 a default profile and -1004 a default alert
            // profile; other types get no flag.
            if (-1001 == typeVal) {
                cusProfile.setCorrelationProfile();
            } else if (-1000 == typeVal) {
                cusProfile.setDefaultProfile();
            } else if (-1004 == typeVal) {
                cusProfile.setDefaultAlertProfile();
            }
            cusProfile.setProfileHosts(hosts);
            cusProfile.setProfileHostGroups(hostgroups);

            JSONArray alertCritArray = new JSONArray();
            JSONObject alertCritObj = null, alertCritObjTmp = null, alertCritObjCust = null, alertFormatId = null;
            Criteria cri = new Criteria(new Column("LACriteria2Expressions", "CRIT_ID"), notifId, QueryConstants.EQUAL);
            // Walks this profile's expressions through the given join, and each row's COLUMN_NAME
            // decides how its VALUE is used.
            Iterator expressionRows = dobj.getRows("LAExpression", cri, expressionJoin);
            JSONArray critArr = new JSONArray();
            while (expressionRows.hasNext()) {
                Row r = (Row) expressionRows.next();
                String colName = (String) r.get("COLUMN_NAME");
                if ("JSONAlertCrit".equals(colName)) {
                    try {
                        isAS400Type = false;
                        String jsonStr = (String) r.get("VALUE");
                        alertCritArray.put(new org.json.JSONObject(jsonStr));
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                } else if ("JSONAlertCritCustom".equals(colName)) {
                    try {
                        String jsonStr = (String) r.get("VALUE");
                        alertCritObjCust = !"".equals(jsonStr) ? new org.json.JSONObject(jsonStr) : null;
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                } else if ("JSONAlertFormat".equals(colName)) {
                    try {
                        // The format id is placed straight into a JSON string under the FORMATID
                        // key; an empty VALUE adds nothing.
                        String fId = (!"".equals((String) r.get("VALUE")) ? (String) r.get("VALUE") : null);
                        if (fId != null) {
                            alertFormatId = new org.json.JSONObject("{'isArr':false,'key':'FORMATID','value':'" + fId + "','condi':1,'type':101}");
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                } else if (-1000 == typeVal && enableHostsStatusColumn.equals(colName)) {
                    // Changes a shared static: the default profile's EnableHostsStatus decides
                    // which branch addHostsToDefaultThreatProfile takes.
                    ThreatManagementUtil.enableAddHost = Boolean.valueOf((String) r.get("VALUE"));
                } else if ("CustomTriggerStartEnd".equals(colName)) {
                    // VALUE holds start and end separated by a comma, e.g. "9,17", which
                    // LaUtil.getHoursFromStartEnd turns into the trigger hours.
                    String[] startEnd = r.get("VALUE").toString().split(",");
                    cusProfile.setTriggerHours(LaUtil.getHoursFromStartEnd(Integer.valueOf(startEnd[0]), Integer.valueOf(startEnd[1])));
                } else if (!"JSONNotifTimer".equals(colName) && !"JSONAlertTxtVal".equals(colName)) {
                    addToJsonCritArray(critArr, r, cusProfile);
                }
            }
            // Criteria are combined in steps. First the JSONAlertCrit objects, then the per-column
            // array, then custom and format criteria, each ANDed around the previous result. For
            // example, one MESSAGE criterion plus format 42 gives {isArr:true, logic:111,
            // crit:[{isArr:true, logic:111, crit:[message]}, format]}.
            if (alertCritArray.length() > 0) {
                alertCritObj = getJsonObject(alertCritArray);
            }
            // A non-empty per-column array takes the place of whatever the JSONAlertCrit step
            // produced.
            if (critArr.length() > 0) {
                alertCritObj = new JSONObject();
                alertCritObj.put("isArr", true);
                alertCritObj.put("logic", 111);// AND operator
                alertCritObj.put("crit", critArr);
            }
            if (alertCritObjCust != null) {
                JSONArray critArrTmp = new JSONArray();
                alertCritObjTmp = new JSONObject();
                alertCritObjTmp.put("isArr", true);
                alertCritObjTmp.put("sameGroup", false);
                alertCritObjTmp.put("logic", 111);// AND operator
                critArrTmp.put(alertCritObj);
                critArrTmp.put(alertCritObjCust);
                alertCritObjTmp.put("crit", critArrTmp);
                alertCritObj = alertCritObjTmp;
            }
            if (alertFormatId != null) {
                JSONArray critArrFmt = new JSONArray();
                alertCritObjTmp = new JSONObject();
                alertCritObjTmp.put("isArr", true);
                alertCritObjTmp.put("sameGroup", false);
                alertCritObjTmp.put("logic", 111);// AND operator
                critArrFmt.put(alertCritObj);
                critArrFmt.put(alertFormatId);
                alertCritObjTmp.put("crit", critArrFmt);
                alertCritObj = alertCritObjTmp;
            }
            // With no criteria at all, the profile matches every log through matchAll.
            if (alertCritObj == null) {
                alertCritObj = new JSONObject();
                alertCritObj.put("matchAll", true);
            }
            if (alertCritObj != null) {
                cusProfile.setNotifId(notifId);
                cusProfile.addJsonCriteriaObject(alertCritObj);

                //To add profile id in status vise profile map
                if (notifStatus == 1) {
                    // Only status 1 puts the profile into enabledProfile; other statuses leave
                    // that map as it was.
                    enabledProfile.put(notifId, cusProfile);
                }
                customProfiles.put(notifId, cusProfile);
                // Registers the profile with the IP-resolution flag; this also runs for profiles
                // that are not enabled.
                setSpecialAlertStatus(AlertsConstants.SpecialAlertEnumerator.RESOLVE_IP.ordinal(), cusProfile, 1);
                LOGGER.log(Level.FINER, "CustomProfiles created with " + cusProfile);
            }
            // Set after the loop so that JSONAlertCrit rows have had the chance to clear it.
            cusProfile.markAS400Profile(isAS400Type);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Returns the only object unchanged, or wraps two or more as {isArr:true, logic:100,
     * sameGroup:false, crit:[...]}. The array must not be empty, or getJSONObject(0) throws.
     */
    private JSONObject getJsonObject(JSONArray jsonArray) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (jsonArray.length() > 1) {
            JSONArray multipleJsonObject = new JSONArray();
            jsonObject.put("isArr", true);
            jsonObject.put("logic", 100);
            jsonObject.put("sameGroup", false);
            for (int i = 0; i < jsonArray.length(); i++) {
                multipleJsonObject.put(jsonArray.getJSONObject(i));
            }
            jsonObject.put("crit", multipleJsonObject);
        } else {
            jsonObject = jsonArray.getJSONObject(0);
        }
        return jsonObject;
    }

    /**
     * Turns one LAExpression row into criteria appended to jsonCritArr, or for SEVERITY into a
     * profile severity. AlertMsgType rows are skipped, and AS400SEVERITY and MessageID are renamed
     * to SEVERITY and MSGID first.
     */
    private void addToJsonCritArray(JSONArray jsonCritArr, Row row, CustomAlertProfile cusProfile) {
        String colName = (String) row.get("COLUMN_NAME");
        String tableName = (String) row.get("TABLE_NAME");

        if ("AlertMsgType".equals(colName)) {
            return;
        }

        colName = "AS400SEVERITY".equals(colName) ? "SEVERITY" : "MessageID".equals(colName) ? "MSGID" : colName;

        String val = (String) row.get("VALUE");
        // FIM FILENAME values use condition 4; every other plain field uses 1.
        int condition = ("FIM".equals(tableName) && "FILENAME".equals(colName)) ? 4 : 1;
        if ("MESSAGE".equals(colName)) {
            // VALUE has the form "must|mustNot". A value of just "|" splits into no parts and adds
            // nothing; "error|" gives must "error" and no must-not.
            String msgCrits[] = val.split("\\|");
            if (msgCrits.length == 0) {
                return;
            }
            String mustMsgStr = msgCrits[0].isEmpty() ? null : msgCrits[0];
            String mustNotMsgStr = (msgCrits.length >= 2 && !msgCrits[1].isEmpty()) ? msgCrits[1] : null;

            int comparatorInt = 1;
            try {
                String comparator = (String) row.get("COMPARATOR");
                // "=" means 1. A missing or non-numeric comparator is printed and falls back to 1,
                // which takes the default branch.
                comparatorInt = "=".equals(comparator.trim()) ? 1 : Integer.parseInt(comparator);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            JSONObject obj = null;
            // The comparator decides which side is split on commas into a logic-111 group: 2
            // splits must-not, 3 splits must, 4 splits both, and anything else splits neither.
            // Must terms use condition 4 and must-not terms condition 9. With "error|debug,trace"
            // and comparator 2, the result is {MESSAGE, 4, error} plus a group of {MESSAGE, 9,
            // debug} and {MESSAGE, 9, trace}.
            switch (comparatorInt) {
                case 2:
                    if (mustMsgStr != null) {
                        obj = getJSONObjForCriteria(colName, mustMsgStr, 4);
                        if (obj != null) {
                            jsonCritArr.put(obj);
                        }
                    }
                    if (mustNotMsgStr != null) {
                        obj = getJSONObjForCriteria(colName, mustNotMsgStr.split(","), 111, 9); //(l1&l2)
                        jsonCritArr.put(obj);
                    }
                    break;
                case 3:
                    if (mustMsgStr != null) {
                        obj = getJSONObjForCriteria(colName, mustMsgStr.split(","), 111, 4);
                        jsonCritArr.put(obj);
                    }
                    if (mustNotMsgStr != null) {
                        obj = getJSONObjForCriteria(colName, mustNotMsgStr, 9);
                        if (obj != null) {
                            jsonCritArr.put(obj);
                        }
                    }
                    break;
                case 4:
                    if (mustMsgStr != null) {
                        obj = getJSONObjForCriteria(colName, mustMsgStr.split(","), 111, 4);
                        jsonCritArr.put(obj);
                    }
                    if (mustNotMsgStr != null) {
                        obj = getJSONObjForCriteria(colName, mustNotMsgStr.split(","), 111, 9);
                        jsonCritArr.put(obj);
                    }
                    break;
                default:
                    if (mustMsgStr != null) {
                        obj = getJSONObjForCriteria(colName, mustMsgStr, 4);
                        if (obj != null) {
                            jsonCritArr.put(obj);
                        }
                    }
                    if (mustNotMsgStr != null) {
                        obj = getJSONObjForCriteria(colName, mustNotMsgStr, 9);
                        if (obj != null) {
                            jsonCritArr.put(obj);
                        }
                    }
                    break;
            }
        } else if ("SEVERITY".equals(colName)) {
            // Severity is kept on the profile, not in the JSON criteria.
            cusProfile.addSeverity(val);
        } else if ("EXCLUDEEVENTID".equals(colName) || "EVENTID".equals(colName)) {
            // Excluded ids use conditions 10 (range) and 2 (single); included ids use 5 and 1. All
            // use value type 101.
            boolean isExclude = "EXCLUDEEVENTID".equals(colName);
            int rangeContion = isExclude ? 10 : 5, equalCondition = isExclude ? 2 : 1;
            JSONArray allExclEvents = new JSONArray();
            String[] splitedEvents = val.split(",");
            if (splitedEvents.length == 0) {
                return;
            }
            for (String e : splitedEvents) {
                // A dash after the first character marks a range: "4624-4634" becomes value1 4624
                // and value2 4634. Blank single ids are dropped.
                if (e.indexOf("-") > 0) {
                    String[] range = e.split("-");
                    allExclEvents.put(getJSONObjForCriteria("EVENTID", range[0].trim(), range[1].trim(), rangeContion, 101));
                } else {
                    JSONObject jo = getJSONObjForCriteria("EVENTID", e, equalCondition, 101);
                    if (jo != null) {
                        allExclEvents.put(jo);
                    }
                }
            }
            // Two or more entries are grouped, with logic 111 for exclusion and 100 for inclusion;
            // a single entry is added as it is.
            if (allExclEvents.length() > 1) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject();
                    obj.put("isArr", true);
                    obj.put("logic", isExclude ? 111 : 100);
                    obj.put("crit", allExclEvents);
                    jsonCritArr.put(obj);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            } else {
                jsonCritArr.put(allExclEvents.optJSONObject(0));
            }
        } else {
            JSONObject obj = getJSONObjForCriteria(colName, val, condition);
            if (obj != null && obj.length() > 0) {
                jsonCritArr.put(obj);
            }
        }
    }

    /**
     * Default value type is 102.
     */
    private JSONObject getJSONObjForCriteria(String fieldName, String val, int condition) {
        return getJSONObjForCriteria(fieldName, val, null, condition, 102);
    }

    private JSONObject getJSONObjForCriteria(String fieldName, String val, int condition, int valueType) {
        return getJSONObjForCriteria(fieldName, val, null, condition, valueType);
    }

    /**
     * Builds one leaf {isArr:false, key, value or value1/value2, type, condi}. A blank single
     * value returns null, while a range is kept even when its parts are blank.
     */
    private JSONObject getJSONObjForCriteria(String fieldName, String val, String val2, int condition, int valueType) {
        if (val2 == null && val.trim().isEmpty()) {
            return null;
        }
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("isArr", false);
            obj.put("key", fieldName);
            if (val2 != null) {
                obj.put("value1", val);
                obj.put("value2", val2);
            } else {
                obj.put("value", val);
            }
            obj.put("type", valueType);
            obj.put("condi", condition);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return obj;
    }

    /**
     * A single value goes to the leaf builder with type 102 and may come back null. Otherwise,
     * blank entries are dropped and the rest are trimmed and wrapped as {isArr:true, logic,
     * crit:[...]}.
     */
    private JSONObject getJSONObjForCriteria(String fieldName, String[] valueArr, int logic, int condition) {
        if (valueArr.length == 1) {
            return getJSONObjForCriteria(fieldName, valueArr[0], condition);
        }
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("isArr", true);
            obj.put("logic", logic);
            JSONArray jsonArr = new JSONArray();
            for (String v : valueArr) {
                if (!v.trim().isEmpty()) {
                    jsonArr.put(getJSONObjForCriteria(fieldName, v.trim(), condition));
                }
            }
            obj.put("crit", jsonArr);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return obj;
    }

    /**
     * Same as updateProfile.
     */
    public void addProfile(Long notifId, Long expid, JSONObject jsonadvAlert) {
        updateProfile(notifId, expid, jsonadvAlert);
    }

    /**
     * Removes the profile from enabledProfile before the special-alert call so it cannot keep IP
     * resolution on. It then lets the profile clean itself up and drops it from every map.
     */
    public void deleteProfile(Long notifId) {
        LOGGER.info("Notification Profile " + notifId + " deleted.");
        profileMap.remove(notifId);
        if (customProfiles.get(notifId) != null) {
            CustomAlertProfile customAlertProfile = customProfiles.get(notifId);
            enabledProfile.remove(notifId);
            setSpecialAlertStatus(AlertsConstants.SpecialAlertEnumerator.RESOLVE_IP.ordinal(), customAlertProfile, 2);
            customAlertProfile.deleteProfile();
        }
        customProfiles.remove(notifId);
        enabledProfile.remove(notifId);
    }

    /**
     * Replaces the id's NotificationProfile with a new one. If the constructor throws, the
     * exception is printed and the old entry stays.
     */
    public void updateProfile(Long notifId, Long expid, JSONObject jsonadvAlert) {
        try {
            LOGGER.info("Notification Profile " + notifId + " updated.");
            profileMap.put(notifId, new NotificationProfile(notifId, expid, jsonadvAlert));
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    public NotificationProfile getNotificationProfile(Long notifId) {
        return profileMap.get(notifId);
    }
    /**
     * Once true, each checker stops after finishing its current loop pass.
     */
    private AtomicBoolean shutdown = new AtomicBoolean(false);

    /**
     * A log without a usable NOTIFID is taken as a signal to stop all checkers, but only after
     * profiles are loaded and when none exists. In every other case the log is queued. DATARECIVED
     * counts only logs the messenger accepted.
     */
    public void notify(Hashtable log) {
        String notifId = (String) log.get("NOTIFID");
        if ((notifId == null || notifId.length() <= 0 || "-".equals(notifId)) && NOTIFICATION_PROFILES_INITIATED.get() && customProfiles.isEmpty()) {
            this.shutdown.set(true);
        } else {
            if (messenger.storeMessage(log)) {
                DATARECIVED.incrementAndGet();
            }
        }
    }

    /**
     * Display form of the log time from DateFormatUtil, stored under the key Time.
     */
    private String getFormattedTime(Long timeInMillis) {
        Date logTime = new Date(timeInMillis);
        return DateFormatUtil.getDisplayDateString(logTime);
    }

    /**
     * Unknown ids are ignored; errors are printed.
     */
    public void refreshNotifier(Long notifId) {
        try {
            NotificationProfile profile = profileMap.get(notifId);
            if (profile != null) {
                profile.refreshNotifiers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Worker loop run on the pool. It takes logs from the messenger until stopped, prepares each
     * one and routes it to the matching enabled profiles.
     */
    private class AlertCriteriaChecker implements Runnable {

        /**
         * Cleared by stop and read at the top of each loop pass.
         */
        private final AtomicBoolean status = new AtomicBoolean(true);

        @Override
        public void run() {
            // FastDateFormat is thread-safe; one instance per checker formats each log time as a
            // two-digit hour, e.g. "09".
            final FastDateFormat hourOnlyFormat = FastDateFormat.getInstance("HH");
            while (status.get()) {
                // A null result skips straight to the shutdown check.
                final Hashtable log = (Hashtable) messenger.getMessage();
                if (log != null) {
                    try {
                        // Must run first: it makes sure TIME is a Long, which the cast below
                        // relies on.
                        correctLogData(log);
                        Long deviceID = (Long) log.get("HOSTID");
                        if (deviceID == null) {
                            Object appId = log.get("APPID");
                            if (appId != null) {
                                // A log without HOSTID falls back to the host of its APPID.
                                deviceID = CustomAlertProfile.getHostIdForAppId(Long.parseLong(appId+""));
                            }
                        }
                        Long logTime = (Long) log.get("TIME");

                        if (!hostMap.containsKey(deviceID)) {
                            // An unknown host triggers one full reload of the host map; a log
                            // whose host is still unknown is dropped.
                            initHostMap();
                        }
                        if (!hostMap.containsKey(deviceID)) {
                            LOGGER.log(Level.FINER, "HostId is NULL for ", log);
                            continue;
                        }
                        log.put("DISPLAY_NAME", hostMap.get(deviceID));

                        // resolve the IP country only when an enabled rule or profile needs it
                        if(SPECIAL_ALERTS_VALIDATION_CHECKER.getOrDefault(AlertsConstants.SpecialAlertEnumerator.RESOLVE_IP.ordinal(), 2) == 1){
                            // The country is only added when the lookup returns something other
                            // than null, empty or "-".
                            String country = AlertUtil.getIPCountryFromLog(log);
                            if(country != null && !country.isEmpty() && !country.equals("-")){
                                log.put("IP_COUNTRY", country);
                            }
                        }

                        // Collects the ids of matching non-correlation profiles as a comma list
                        // with a trailing comma, e.g. "101,205,". Correlation matches go straight
                        // to NotificationListener and are not counted here.
                        final StringBuilder notifIdBuilder = new StringBuilder();
                        final Long formattedDeviceID = deviceID;
                        enabledProfile.forEach((notifId, profile) -> {
                            // The profile decides using the log, the resolved host id and the hour
                            // string.
                            if (profile != null && profile.isCriteriaMatched(log, formattedDeviceID, hourOnlyFormat.format(logTime))) {
                                if (profile.isCorrelationProfile()) {
                                    NotificationListener.process(notifId, log);
                                } else {
                                    notifIdBuilder.append(notifId).append(",");
                                }
                            }
                        });
                        String notifIds = notifIdBuilder.toString();
                        // Any non-correlation match replaces the incoming NOTIFID with the matched
                        // list and queues the log.
                        if (!notifIds.isEmpty()) {
                            log.put("NOTIFID", notifIds);
                            NotificationHandler.addLogIntoQueue(log);
                            DATAPROCESSED.incrementAndGet();
                        } else if ((log.containsKey("NOTIFID") && !"-".equals((String) log.get("NOTIFID")) && !"".equals((String) log.get("NOTIFID")))
                                && isAS400Profile(Long.parseLong((String) log.get("NOTIFID")))) {
                            // With no matches, a log that arrived with the id of an AS400 profile
                            // is still queued under that id. A non-numeric id makes parseLong
                            // throw, which counts as a failure.
                            NotificationHandler.addLogIntoQueue(log);
                            DATAPROCESSED.incrementAndGet();
                        }
                    } catch (Exception ee) {
                        // An error for one log is counted, and the loop moves on to the next log.
                        ee.printStackTrace();
                        FAILEDTOPROCESS.incrementAndGet();
                    }
                }
                // Checked after every pass, including passes that had no log.
                if (shutdown.get()) {
                    stop();
                }
            }
        }

        /**
         * Safe to call from another thread; the checker ends after its current pass.
         */
        public void stop() {
            status.set(false);
        }

        /**
         * Normalizes the log in place. TIME becomes epoch milliseconds: kept if already a Long,
         * parsed with the calendar format if a string, and now if missing or unparsable. Time gets
         * the display form, MESSAGE falls back to RAWLOG, and SOURCE defaults to "-".
         */
        private void correctLogData(Map log) {
            // Starts at now, so a failed parse below keeps the current time.
            Long timeInLong = System.currentTimeMillis();
            Object timeVal = log.get("TIME");

            if (timeVal == null) {
                timeInLong = System.currentTimeMillis();
            } else if (timeVal instanceof Long) {
                timeInLong = (Long) timeVal;
            } else {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat(DateFormatUtil.getCalendarDateformat());
                    timeInLong = sdf.parse(timeVal + "").getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            log.put("TIME", timeInLong);
            log.put("Time", getFormattedTime(timeInLong));
            // MESSAGE is only filled when absent; if RAWLOG is also null, it stays absent.
            String logMsg = (String) log.get("MESSAGE");
            if (logMsg == null) {
                logMsg = (String) log.get("RAWLOG");
                if (logMsg != null) {
                    log.put("MESSAGE", logMsg);
                }
            }
            if (log.get("SOURCE") == null) {
                log.put("SOURCE", "-");
            }
        }
    }

    /**
     * Fills JSONCriteriaHandler's shared notification-id-to-class-name map from
     * AlertProfileToClassMapping, storing both as strings. When the map already has entries,
     * nothing is read.
     */
    private void loadAlertProfileToClassMappingHashMap() {
        if (JSONCriteriaHandler.alertProfileToClassMapping == null || JSONCriteriaHandler.alertProfileToClassMapping.isEmpty()) {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("AlertProfileToClassMapping"));
            selectQuery.addSelectColumn(Column.getColumn(null, "*"));
            DataObject dataObject = null;
            try {
                dataObject = DataAccess.get(selectQuery);
                if (!dataObject.isEmpty()) {
                    Iterator<?> rows = null;
                    rows = dataObject.getRows("AlertProfileToClassMapping");
                    while (rows.hasNext()) {
                        Row row = (Row) rows.next();
                        JSONCriteriaHandler.alertProfileToClassMapping.put(String.valueOf(row.get("NOTIFID")), String.valueOf(row.get("CLASS_NAME")));
                    }
                }
                LOGGER.info("AlertProfileToClassMapping map is loaded ::: " + JSONCriteriaHandler.alertProfileToClassMapping.toString());
            } catch (DataAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadAdmpURL() {
        SelectQuery selectQuery = NotificationManager.adsProductSelectQuery("ADMP");
        try {
            DataObject dataObject = DataAccess.get(selectQuery);
            if (!dataObject.isEmpty() && isIntegratedWithIntegratedSolutions) {
                Iterator<?> rows = null;
                rows = dataObject.getRows("ADSProductDetails");
                while (rows.hasNext()) {
                    Row row = (Row) rows.next();
                    String admpProtocol = (String) row.get("PROTOCOL");
                    String admpHost = (String) row.get("HOST");
                    Integer admpPort = (Integer) row.get("PORT");
                    String admpUrl = admpProtocol + "://" + admpHost + ":" + admpPort + "/"; //No i18N
                    JSONCriteriaHandler.admpURL.put("ADMP_URL", admpUrl);
                    LOGGER.info("admpURL Map is loaded :::" + JSONCriteriaHandler.admpURL.toString());
                }
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the profile's hosts with just this one; the local set named hostMap is separate
     * from the field. Unknown ids are ignored.
     */
    public void updateAlertProfileHostInMap(Long notifId, Long host) {
        CustomAlertProfile cusProfile = null;
        HashSet hostMap = new HashSet<>();
        hostMap.add(host);
        if (customProfiles.get(notifId) != null) {
            cusProfile = customProfiles.get(notifId);
            cusProfile.resetProfileHosts();
            cusProfile.setProfileHosts(hostMap);

            customProfiles.put(notifId, cusProfile);
            LOGGER.log(Level.INFO, "Host details of Unauthorized AD Changes alert profile is updated in customProfiles map :: " + cusProfile);
        }
    }

    /**
     * Sets the flag when any product row carries the INTEGSOLUTIONS tag; it only ever sets true.
     */
    public static void isIntegratedWithIntegratedSolutions() {
        SelectQuery selectQuery = NotificationManager.adsProductSelectQuery("INTEGSOLUTIONS");
        try {
            DataObject dataObject = DataAccess.get(selectQuery);
            if (!dataObject.isEmpty()) {
                isIntegratedWithIntegratedSolutions = true;
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Query for ADSProductDetails rows joined to ADSProducts and filtered by TAG_NAME, used by
     * both the ADMP and the integration checks.
     */
    public static SelectQuery adsProductSelectQuery(String tagName) {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ADSProductDetails"));
        selectQuery.addJoin(new Join("ADSProductDetails", "ADSProducts", new String[]{"PRODUCT_ID"}, new String[]{"PRODUCT_ID"}, Join.LEFT_JOIN));
        selectQuery.addSelectColumn(Column.getColumn(null, "*"));
        Criteria criteria = new Criteria(Column.getColumn("ADSProducts", "TAG_NAME"), tagName, QueryConstants.EQUAL);
        selectQuery.setCriteria(criteria);
        return selectQuery;
    }

    /**
     * Checks enabledProfile, so it reflects in-memory status only.
     */
    public boolean isProfileEnabled(Long notifId) {
        return enabledProfile.containsKey(notifId);
    }

}
