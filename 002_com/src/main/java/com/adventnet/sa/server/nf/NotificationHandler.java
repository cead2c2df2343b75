/*
 * Buffers incoming log records in one static queue shared by a pool of worker instances, each of
 * which takes records and hands them to every notification profile named in the record's
 * comma-separated NOTIFID value. For each profile found, the worker applies the profile's advanced
 * repeat limit, runs its notifiers unless that limit is reached, and indexes one alert document
 * built from the record. A single scheduled thread logs counters every two seconds and, once
 * init() has run, also adds or stops workers based on queue depth. The repeat-limit state lives in
 * the profile's JSON timer object and is written back to the LAExpression table on each change.
 * destroy() stops every worker and both executors.
 */
package com.adventnet.sa.server.nf;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.sa.server.nf.assign.AssignedToHandler;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.alerts.AlertsConstants;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.utils.DAEUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHandler implements Runnable {

    private static final Logger LOGGER = Logger.getLogger(NotificationHandler.class.getName());
    /**
     * Profiles are looked up by numeric id through this shared manager for each id in a record.
     */
    private NotificationManager nmInstance = NotificationManager.getInstance();

    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss, EEE, MMM dd yyyy");
    private Calendar cal = Calendar.getInstance();
    /**
     * Created without a capacity, so MAX_QUEUE_SIZE bounds nothing here; it only sets the
     * thresholds adjustExecutors compares the queue size against.
     */
    private static LinkedBlockingQueue<Hashtable> notificationLogQueue = new LinkedBlockingQueue<>();
    private static final int MAX_ROW_COUNT = 20;

    /**
     * Per-worker flag; run() tests it only between take() calls, so a worker told to stop while
     * waiting on an empty queue still handles one more record, or ends when interrupted.
     */
    private final AtomicBoolean status = new AtomicBoolean(true);
    /**
     * Counts calls to addLogIntoQueue; read only by the periodic FINE log.
     */
    private static final AtomicLong DATARECIVED = new AtomicLong(0);
    private static final AtomicLong DATAPROCESSED = new AtomicLong(0);

    private static final String NOTIFICATION_HANDLER_THREADS_COUNT = "maxNotifHandlerThread";
    private static final String NOTIFICATION_QUQUE_SIZE = "NotificationBufferSize";
    private static final int MAX_QUEUE_SIZE;
    /**
     * Must stay declared above the static block, because static initializers run in textual order
     * and the block reads this map.
     */
    private static final Map<String, String> CONFIGURATIONS = CommonUtil.getSysConfigurations(new String[]{NOTIFICATION_HANDLER_THREADS_COUNT, NOTIFICATION_QUQUE_SIZE});
    private static final int MAX_EXECUTORS;
    private static final ExecutorService EXECUTOR_SERVICE;
    private static final List<NotificationHandler> PROCESSORS = new ArrayList<>();
    private static final ScheduledExecutorService SCHEDULED_EXECUTOR_SERVICE;

    static {
        final String notificationHandlerExec = CONFIGURATIONS.get(NOTIFICATION_HANDLER_THREADS_COUNT);
        // Defaults to two workers; a non-numeric setting throws NumberFormatException during class
        // initialization.
        MAX_EXECUTORS = notificationHandlerExec != null ? Integer.parseInt(notificationHandlerExec) : 2;

        final String queueLimit = CONFIGURATIONS.get(NOTIFICATION_QUQUE_SIZE);
        // Defaults to 30000, which gives adjustExecutors a grow threshold of 7500 and a shrink
        // threshold of 3000.
        MAX_QUEUE_SIZE = queueLimit != null ? Integer.parseInt(queueLimit) : 30000;

        SCHEDULED_EXECUTOR_SERVICE = Executors.newSingleThreadScheduledExecutor();
        // Pool size equals the worker cap, so every worker addProcessor submits gets its own
        // thread while adjustExecutors keeps the count at or below MAX_EXECUTORS.
        EXECUTOR_SERVICE = Executors.newFixedThreadPool(MAX_EXECUTORS);

        // The scheduler has one thread, so this logging task and adjustExecutors never run at the
        // same time.
        SCHEDULED_EXECUTOR_SERVICE.scheduleWithFixedDelay(() -> printProcessedData(), 1, 2, TimeUnit.SECONDS);
        isPostgres = "postgres".equals(System.getProperty("DBType", "postgres"));
    }

    private static void printProcessedData() {
        LOGGER.log(Level.FINE, "Received Log count  {0}", DATARECIVED.get());
        LOGGER.log(Level.FINE, "Log updated in DB count  {0}", DATAPROCESSED.get());
        LOGGER.log(Level.FINE, "Total executors running  {0}", PROCESSORS.size());
    }

    private enum DBType {
        MYSQL("mysql"),
        MSSQL("mssql");

        String dbName;

        DBType(String dbName) {
            this.dbName = dbName;
        }

        public String getDBName() {
            return dbName;
        }
    }

    /**
     * MYSQL when the DBType property is absent or "mysql", MSSQL for any other value; getAlertLog
     * reads it only to double backslashes in FIM file names.
     */
    private DBType dbType = "mysql".equals(System.getProperty("DBType", "mysql")) ? DBType.MYSQL : DBType.MSSQL;

    /**
     * Starts the first worker and schedules resizing every two seconds; each extra call adds
     * another worker and another resizing task.
     */
    public static void init() {
        addProcessor();
        SCHEDULED_EXECUTOR_SERVICE.scheduleWithFixedDelay(() -> adjustExecutors(), 1, 2, TimeUnit.SECONDS);
    }
    
    /**
     * Workers are appended in start order, so adjustExecutors always stops the most recently added
     * one.
     */
    private static void addProcessor() {
        LOGGER.log(Level.FINE, "Going to add new executor, current processors {0}", PROCESSORS.size());

        final NotificationHandler processor = new NotificationHandler();
        EXECUTOR_SERVICE.execute(processor);
        PROCESSORS.add(processor);

        LOGGER.log(Level.FINE, "New executor added successfully, current processors {0}", PROCESSORS.size());
    }
    
    /**
     * With the default size of 30000, a queue of 7500 or more adds one worker per run up to
     * MAX_EXECUTORS, a queue under 3000 stops the newest worker while more than one remains, and
     * sizes in between change nothing. A configured size below 4 makes the grow threshold zero, so
     * workers grow to the cap even on an empty queue.
     */
    private static void adjustExecutors() {
        final int size = notificationLogQueue.size();
        if (size >= (MAX_QUEUE_SIZE / 4)) {
            if (MAX_EXECUTORS > PROCESSORS.size()) {
                addProcessor();
            }
        } else if (size < (MAX_QUEUE_SIZE / 10)) {
            final int totalExecutors = PROCESSORS.size();
            if (totalExecutors > 1) {
                LOGGER.log(Level.FINE, "Going to remove existing processor, current processors {0}", PROCESSORS.size());
                // stop() only clears the flag; the worker leaves the list at once, so
                // PROCESSORS.size() counts only workers that have not been asked to stop.
                PROCESSORS.get(totalExecutors - 1).stop();
                PROCESSORS.remove(totalExecutors - 1);
                LOGGER.log(Level.FINE, "Successfully removed existing processor, current processors {0}", PROCESSORS.size());
            }
        }
    }

    /**
     * Clears each worker's flag and shuts down both executors, interrupting workers blocked in take().
     */
    public static void destroy() {
        try {
            PROCESSORS.forEach((proc) -> {
                proc.stop();
            });
            EXECUTOR_SERVICE.shutdownNow();
            SCHEDULED_EXECUTOR_SERVICE.shutdownNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records need a String NOTIFID entry holding profile ids, such as "12,15", or
     * sendNotifications does nothing with them.
     */
    public static void addLogIntoQueue(Hashtable log) {
        notificationLogQueue.add(log);
        DATARECIVED.incrementAndGet();
    }

    @Override
    public void run() {
        int notifLogCount = 0;
        try {
            while (status.get()) {
                Hashtable log = notificationLogQueue.take();
                if (log != null) {
                    sendNotifications(log);
                    notifLogCount++;
                    if (notifLogCount >= MAX_ROW_COUNT) {
                        notifLogCount = 0;
                    }
                }
            }
        } catch (Exception exp) {
            LOGGER.log(Level.WARNING, exp.getMessage(), exp);
        }
    }

    public void stop() {
        status.set(false);
    }

    /**
     * NOTIFID is removed and then written back one id at a time, so AssignedToHandler, the
     * notifiers and the alert copy each see a single id; for "12,15" the same record is processed
     * with NOTIFID "12" and then "15".
     */
    private void sendNotifications(Hashtable log) {
        String notifIds = (String) log.remove("NOTIFID"); // No I18N
        if (notifIds != null) {
            String[] notifIdArr = notifIds.split(",");
            LOGGER.log(Level.FINER, "notification criteria matched for {0} notifIds, with log {1}", new Object[]{notifIdArr.length, log});
            for (String notifIdStr : notifIdArr) {
                try {
                    log.put("NOTIFID", notifIdStr);
                    // Computed before the profile lookup and replaced below if a notifier left
                    // IM_WF_ASSIGN_TO in the record.
                    Long assigned_to = AssignedToHandler.getInstance().process(log);
                    boolean status = true;
                    // A non-numeric id such as " 15" throws here and is caught below, so the
                    // remaining ids are still handled.
                    final NotificationProfile profile = nmInstance.getNotificationProfile(Long.parseLong(notifIdStr));
                    if (profile != null) {
                        // Runs once per profile, so every notifier of the same alert gets the
                        // same answer.
                        final boolean limitstatus = limitReached(profile);
                        LOGGER.log(Level.FINER, "Advanced Notifier Limit Status {0}", limitstatus);
                        for (Notifier notifier : profile.getNotifiers()) {
                            if (!limitstatus) {
                                try {
                                    // One failing or throwing notifier marks the alert STATUS -1
                                    // but does not stop the others.
                                    status &= notifier.notify(profile, log);
                                } catch (Throwable throwable) {
                                    status = false;
                                    LOGGER.log(Level.FINER, "Failed to process notification \n{0}", throwable);
                                }
                            }
                        }
                        if (log.get("IM_WF_ASSIGN_TO") != null) {
                            assigned_to = (Long) log.get("IM_WF_ASSIGN_TO");
                            // The workflow keys are removed because the same record is reused for
                            // the next id, and a value left by one profile would otherwise be
                            // picked up by the next.
                            log.remove("IM_WF_ASSIGN_TO");
                        }
                        final Object timeValue;
                        // The record's TIME selects the dated alert index; records without it go
                        // to the index for the current time.
                        if (log.containsKey("TIME")) {
                            timeValue = log.get("TIME");
                        } else {
                            timeValue = System.currentTimeMillis();
                        }
                        String indexName = LogIndexer.getIndexName(DAEUtils.IndexType.ALERTINDEX, "alerts_", timeValue);
                        String uuid;
                        if (log.containsKey("UUID")) {
                            uuid = log.get("UUID").toString();
                        } else {
                            uuid = UUID.randomUUID().toString();
                        }
                        // One document per record and profile: UUID "abc" under profile 12 gives
                        // "abc$12", so reindexing the same record for the same profile targets the
                        // same document.
                        String docId = uuid + "$" + profile.getNotifId();
                        final Long exec_id;
                        if (log.get("IM_WF_EXEC_ID") != null) {
                            exec_id = (Long) log.get("IM_WF_EXEC_ID");
                            log.remove("IM_WF_EXEC_ID");
                        } else {
                            // Zero marks an alert with no workflow execution.
                            exec_id = 0L;
                        }
                        LogIndexer.indexRecord(indexName, getAlertLog(log, profile, status, assigned_to, exec_id), docId);
                    }
                } catch (Exception ee) {
                    // A failure for one id is only printed; the loop continues with the next id.
                    ee.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the timer JSON into LAExpression.VALUE for this EXP_ID; a failed write is only
     * printed and the in-memory JSON keeps the change.
     */
    private void updateExpId(Long expid, String jsonString) {
        try {
            LOGGER.log(Level.FINER, "Advanced Notiers jsonString {0} and expid {1}", new Object[]{jsonString, expid});
            UpdateQueryImpl updatequery = new UpdateQueryImpl("LAExpression");
            updatequery.setCriteria(new Criteria(new Column("LAExpression", "EXP_ID"), expid, QueryConstants.EQUAL));
            updatequery.setUpdateColumn("VALUE", jsonString);
            DataAccess.update(updatequery);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     This method checks,whether Once per day,Once per week,Once per month,Only once limit reached for this profile or not.
     */
    private boolean limitReached(NotificationProfile profile) {
        try {
            JSONObject advNotifiers = profile.getJSonNotifTimer();
            LOGGER.log(Level.FINER, "Custom Alert Profile -> {0} &  JSON Advanced Notifier -> {1}", new Object[]{profile, advNotifiers});
            if (advNotifiers == null) {
                return false;
            }
            // Class-wide lock: all workers check and update timers one at a time, so a profiletime
            // moved by one worker is seen by the next.
            synchronized (NotificationHandler.class) {
            long timeinmillis = System.currentTimeMillis();
            boolean notifstatus = advNotifiers.optBoolean("notifstatus");
            if (!notifstatus) {
                return false;
            }
            long lastnotiftime = (Long) advNotifiers.get("profiletime");
            long updatedtime = 0L;
            // The first matching alert only sets advlimitreachd and persists it; profiletime is
            // left unchanged, so the next alert is judged against the stored time.
            if (!advNotifiers.optBoolean("advlimitreachd")) {
                synchronized (advNotifiers) {
                    advNotifiers.put("advlimitreachd", true);
                    updateExpId(profile.getExpId(), advNotifiers.toString());
                }
                LOGGER.log(Level.FINER, "First matching alert for this profile with advanced notification enabled sent...");
                return false;
            }
            if (timeinmillis < lastnotiftime) {
                LOGGER.log(Level.FINER, "Advanced Alert Notifier only once limit reached hence not notifying");
                return true;
            }
            // When the current time equals profiletime exactly, neither branch runs and the method
            // returns false without moving the time.
            if (timeinmillis > lastnotiftime) {
                String timertype = (String) advNotifiers.get("notiftimertype");
                final Calendar cal = new GregorianCalendar();
                if ("day".equals(timertype)) {
                    // An alert at 14:30 sets the next allowed time to 00:00:00 tomorrow; the
                    // millisecond field is not reset and keeps the current value.
                    cal.add(Calendar.DATE, 1);
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    updatedtime = cal.getTimeInMillis();
                } else if ("week".equals(timertype)) {
                    // Moves a week ahead and then to that week's Sunday at midnight, where the
                    // week is the one the default calendar defines.
                    cal.add(Calendar.WEEK_OF_YEAR, 1);
                    cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    updatedtime = cal.getTimeInMillis();
                } else if ("month".equals(timertype)) {
                    cal.add(Calendar.MONTH, 1);
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    updatedtime = cal.getTimeInMillis();
                } else if ("custom".equals(timertype)) {
                    long customdays = Long.parseLong((String) advNotifiers.get("notifdays"));
                    long customhours = Long.parseLong((String) advNotifiers.get("notifhours"));
                    long custommins = Long.parseLong((String) advNotifiers.get("notifminutes"));
                    // Days, hours and minutes are stored as strings; 1, 2 and 30 give (86400 +
                    // 7200 + 1800) * 1000 = 95,400,000 ms after now.
                    long customduration = ((customdays * 24 * 60 * 60) + (customhours * 60 * 60) + (custommins * 60)) * 1000L;
                    updatedtime = timeinmillis + customduration;
                }
                synchronized (advNotifiers) {
                    // An unknown timer type leaves updatedtime at 0, so profiletime becomes 0 and
                    // every later alert passes the check.
                    advNotifiers.put("profiletime", updatedtime);
                }
                updateExpId(profile.getExpId(), advNotifiers.toString());
                LOGGER.log(Level.FINER, "Advanced Notifier Expired hence resetting the profile to future time");
                return false;
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private String getAlertLog(Hashtable log, NotificationProfile profile, boolean status, Long assigned_to,Long exec_id) throws JSONException {
        // Works on a shallow copy so the keys added here never reach the record shared with the
        // next profile id.
        Hashtable alertLog = (Hashtable) log.clone();
        alertLog.put("NF_ID", profile.getNotifId());
        alertLog.put("NF_TYPE", profile.getNotificationType());
        alertLog.put("NF_NAME", profile.getNotifName());
        alertLog.put("NF_SOURCE", log.containsKey("DISPLAY_NAME") ? log.get("DISPLAY_NAME") : "null");
        alertLog.put("STATE", 1);
        alertLog.put("ASSIGNED_TO", assigned_to);
        alertLog.put("ASSIGNED_TO_NAME", AlertUtil.getUserName(assigned_to));
        alertLog.put("NOTES", "-");
        alertLog.put("EXECUTION_ID", exec_id);
        alertLog.put("RECORD_ID", 0);
        alertLog.put("RECORD_COLUMN", "");
        alertLog.put("STATUS", status ? 1 : -1);
        alertLog.put("ISRESOLVENEEDED", profile.getIsResolveNeeded());
        alertLog.put("ALERTSEVERITY", profile.getCriticality());
        
        //Message Handle Based on DBType
        String logMesg = "-";
        // containsValue matches "FIM" under any key, and such records use FILENAME and CHANGETYPE
        // instead of MESSAGE.
        if (log.containsValue("FIM")) {
            logMesg = (String) log.get("FILENAME");
            if (dbType == DBType.MYSQL) {
                logMesg = logMesg.replace("\\", "\\\\");
            }
        } else {
            logMesg = (String) log.get("MESSAGE");
            if (logMesg == null){
                logMesg = (String) log.get("RAWLOG");
            }
        }
        if (logMesg == null) {
            logMesg = "-";
        }
        // Single quotes are doubled for every record, so "it's" is stored as "it''s".
        logMesg = logMesg.replaceAll("'", "''");
        if (log.containsValue("FIM")) {
            if (log.get("USERNAME") != null && !"-".equals((String) log.get("USERNAME"))) {
                // FIM example: USERNAME "admin", CHANGETYPE "Modified", FILENAME "a.txt" gives
                // ":admin Modified -> a.txt"; a USERNAME of "-" leaves the user out.
                alertLog.put("MESSAGE", ":" + log.get("USERNAME") + " " + log.get("CHANGETYPE") + " -> " + logMesg);
            } else {
                alertLog.put("MESSAGE", ":" + log.get("CHANGETYPE") + " -> " + logMesg);
            }
        } else {
            // Other records read "SOURCE:message", with "Details" in place of SOURCE when it is
            // absent.
            String sourceStr = log.get("SOURCE") != null ? log.get("SOURCE")+"" : "Details";
            alertLog.put("MESSAGE", sourceStr + ":" + logMesg);
        }
        if (!alertLog.containsKey("HOSTID")) {
            alertLog.put("HOSTID", AlertsConstants.EMPTY_ID);
        }
        try {
            SelectQuery query = new SelectQueryImpl(Table.getTable("NotificationType"));
            query.addSelectColumn(Column.getColumn("NotificationType", "*"));
            query.setCriteria(new Criteria(Column.getColumn("NotificationType", "NOTIFID"), profile.getNotifId(), QueryConstants.EQUAL));
            // NF_KEY keeps the raw NOTIFNAME from the table, while NF_NAME may be the localized
            // name; a DataAccessException leaves NF_KEY out.
            alertLog.put("NF_KEY", PersistenceDBUtil.getPersistence().get(query).getFirstRow("NotificationType").get("NOTIFNAME"));
        } catch (DataAccessException ex) {
        }
        JSONObject job = new JSONObject();
        for (Object key : alertLog.keySet()) {
            job.put(key.toString(), alertLog.get(key.toString()));
        }
        return job.toString();
    }
    /**
     * Has no initializer of its own, so the value assigned in the static block above is kept;
     * adding "= false" here would overwrite it after the block runs.
     */
    private static boolean isPostgres;
}
