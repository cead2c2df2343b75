/*
 * Buffers logs that matched notification criteria and hands them to a pool of worker threads,
 * which grows and shrinks with the queue's depth. Producers call addLogIntoQueue. Each worker
 * takes logs from the shared static queue, splits the NOTIFID list, and sends the log through
 * every notifier of each profile unless the profile's advanced timer is holding it back. It then
 * indexes an alert record and passes it to the incident rule queue. init must be called to start
 * the first worker and the scaling task, and destroy stops the workers and both executors.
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
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.common.alerts.AlertsConstants;
import com.calvodex.ela.server.incident.rule.ELAIncidentRuleHandler;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.utils.DAEUtils;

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

/**
 * Each instance is one worker loop; all instances share the static queue, counters and processor
 * list.
 */
public class NotificationHandler implements Runnable {

    private static final Logger LOGGER = Logger.getLogger(NotificationHandler.class.getName());

    private NotificationManager nmInstance = NotificationManager.getInstance();
    /**
     * Unbounded queue, so add never blocks or rejects; MAX_QUEUE_SIZE only sets the thresholds
     * that adjustExecutors scales on.
     */
    private static LinkedBlockingQueue<Hashtable> notificationLogQueue = new LinkedBlockingQueue<>();
    private final AtomicBoolean status = new AtomicBoolean(true);
    /**
     * Received and processed counters are only read by printProcessedData for FINE logging.
     */
    private static final AtomicLong DATARECIVED = new AtomicLong(0l);
    private static final AtomicLong DATAPROCESSED = new AtomicLong(0l);

    private static final String NOTIFICATION_HANDLER_THREADS_COUNT = "maxNotifHandlerThread";
    private static final String NOTIFICATION_QUQUE_SIZE = "NotificationBufferSize";
    private static final int MAX_QUEUE_SIZE;
    /**
     * Read once during class initialisation; a missing key falls back to the defaults below, while
     * a non-numeric value makes Integer.parseInt throw and class initialisation fail.
     */
    private static final Map<String, String> CONFIGURATIONS = CommonUtil.getSysConfigurations(new String[]{NOTIFICATION_HANDLER_THREADS_COUNT, NOTIFICATION_QUQUE_SIZE});
    private static final int MAX_EXECUTORS;
    private static final ExecutorService EXECUTOR_SERVICE;
    private static final List<NotificationHandler> PROCESSORS = new ArrayList<>();
    private static final ScheduledExecutorService SCHEDULED_EXECUTOR_SERVICE;

    static {
        String notificationHandlerExec = CONFIGURATIONS.get(NOTIFICATION_HANDLER_THREADS_COUNT);
        MAX_EXECUTORS = notificationHandlerExec != null ? Integer.parseInt(notificationHandlerExec) : 2;
        String queueLimit = CONFIGURATIONS.get(NOTIFICATION_QUQUE_SIZE);
        MAX_QUEUE_SIZE = queueLimit != null ? Integer.parseInt(queueLimit) : 30000;
        SCHEDULED_EXECUTOR_SERVICE = Executors.newSingleThreadScheduledExecutor();
        // The pool has MAX_EXECUTORS threads, and adjustExecutors never grows PROCESSORS past that
        // number, so every worker gets its own thread.
        EXECUTOR_SERVICE = Executors.newFixedThreadPool(MAX_EXECUTORS);
        // Counter logging starts at class load, before init is called, and shares the single
        // scheduler thread with the scaling task.
        SCHEDULED_EXECUTOR_SERVICE.scheduleWithFixedDelay(() -> printProcessedData(), 1, 2, TimeUnit.SECONDS);
    }

    private static void printProcessedData() {
        LOGGER.log(Level.FINE, "Received Log count  {0}", DATARECIVED.get());
        LOGGER.log(Level.FINE, "Log updated in DB count  {0}", DATAPROCESSED.get());
        LOGGER.log(Level.FINE, "Total executors running  {0}", PROCESSORS.size());
    }

    public static void init() {
        addProcessor();
        // Each call starts one more worker and schedules one more scaling task, running every two
        // seconds after a one second delay.
        SCHEDULED_EXECUTOR_SERVICE.scheduleWithFixedDelay(() -> adjustExecutors(), 1, 2, TimeUnit.SECONDS);
    }

    private static void addProcessor() {
        LOGGER.log(Level.FINE, "Going to add new executor, current processors {0}", PROCESSORS.size());
        NotificationHandler processor = new NotificationHandler();
        EXECUTOR_SERVICE.execute(processor);
        // Added to the list only after submission, so the list size is the number of workers
        // handed to the pool.
        PROCESSORS.add(processor);
        LOGGER.log(Level.FINE, "New executor added successfully, current processors {0}", PROCESSORS.size());
    }

    /**
     * With the default MAX_QUEUE_SIZE of 30000, a worker is added when 7500 or more logs wait (up
     * to MAX_EXECUTORS), one is removed when fewer than 3000 wait, and between 3000 and 7499
     * nothing changes; at most one worker changes per run and the last one is never removed.
     */
    private static void adjustExecutors() {
        int size = notificationLogQueue.size();
        if (size >= (MAX_QUEUE_SIZE / 4)) {
            if (MAX_EXECUTORS > PROCESSORS.size()) {
                addProcessor();
            }
        } else {
            if (size < (MAX_QUEUE_SIZE / 10)) {
                int totalExecutors = PROCESSORS.size();
                if (totalExecutors > 1) {
                    LOGGER.log(Level.FINE, "Going to remove existing processor, current processors {0}", PROCESSORS.size());
                    // Stopping only clears the worker's flag; a worker blocked in take() still
                    // takes and handles one more log before its loop ends and its pool thread is
                    // freed.
                    PROCESSORS.get(totalExecutors - 1).stop();
                    PROCESSORS.remove(totalExecutors - 1);
                    LOGGER.log(Level.FINE, "Successfully removed existing processor, current processors {0}", PROCESSORS.size());
                }

            }
        }
    }

    public static void destroy() {
        try {
            // Both executors are shut down, which interrupts workers blocked in take().
            PROCESSORS.forEach(proc -> proc.stop());
            EXECUTOR_SERVICE.shutdownNow();
            SCHEDULED_EXECUTOR_SERVICE.shutdownNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addLogIntoQueue(Hashtable log) {
        notificationLogQueue.add(log);
        DATARECIVED.incrementAndGet();
    }

    @Override
    public void run() {
        try {
            while (this.status.get()) {
                // take() blocks until a log arrives; the interrupt from shutdownNow raises
                // InterruptedException, which the catch below turns into the end of this worker.
                Hashtable log = notificationLogQueue.take();
                if (log != null) {
                    sendNotifications(log);
                    // Counted after sendNotifications returns, which includes ids skipped or
                    // failed inside it.
                    DATAPROCESSED.incrementAndGet();
                }
            }
        } catch (Exception exp) {
            // Any exception reaching here ends this worker's loop for good, while its entry stays
            // in PROCESSORS.
            LOGGER.log(Level.WARNING, exp.getMessage(), exp);
        }
    }

    public void stop() {
        this.status.set(false);
    }

    private void sendNotifications(Hashtable log) {
        // NOTIFID is removed from the incoming log so every clone starts without it; "12,15" gives
        // two passes, with NOTIFID "12" and then "15".
        String notifIds = (String) log.remove("NOTIFID");
        if (notifIds == null) {
            return;
        }
        String[] notifIdArr = notifIds.split(",");
        LOGGER.log(Level.FINER, "notification criteria matched for {0} notifIds, with log {1}", new Object[]{notifIdArr.length, log});
        for (String notifIdStr : notifIdArr) {
            try {
                // A separate shallow clone per id keeps one id's edits out of the next id's
                // record.
                Hashtable clonedLog = (Hashtable) log.clone();
                clonedLog.put("NOTIFID", notifIdStr);
                // Threshold fields stay only on the clone whose NOTIFID equals thresholdAlertId,
                // compared as strings ignoring case, so other profiles' alerts don't carry them.
                if (clonedLog.containsKey("thresholdAlertId")) {
                    String lognfid = clonedLog.get("NOTIFID").toString();
                    String thresnfid = clonedLog.get("thresholdAlertId").toString();
                    if (!lognfid.equalsIgnoreCase(thresnfid)) {
                        clonedLog.remove("thresholdAlertId");
                        clonedLog.remove("configuredThreshold");
                        clonedLog.remove("thresholdData");
                    }
                }
                boolean status = true;
                // Long.parseLong throws on a non-numeric or padded id, such as " 15" from "12,
                // 15"; the outer catch prints it and moves on to the next id.
                NotificationProfile profile = this.nmInstance.getNotificationProfile(Long.parseLong(notifIdStr));
                if (profile != null) {
                    // Checked once per profile, so every notifier of this alert gets the same
                    // answer.
                    boolean limitstatus = this.limitReached(profile);
                    LOGGER.log(Level.FINER, "Advanced Notifier Limit Status {0}", limitstatus);
                    for (Notifier notifier : profile.getNotifiers()) {
                        // When the limit holds, no notifier is called and status stays true, yet
                        // the alert is still indexed below.
                        if (!limitstatus) {
                            try {
                                JSONObject statusJSON = notifier.notify(profile, clonedLog);
                                // optInt returns 0 when STATUS_CODE is missing, so a missing code
                                // counts as success; any nonzero code turns status false for the
                                // whole id.
                                boolean singleStatus = 0 == statusJSON.optInt("STATUS_CODE");
                                status &= singleStatus;
                                notifier.updateNotificationStatus(profile, clonedLog, statusJSON);
                            } catch (Throwable throwable) {
                                // Catching Throwable keeps one failing channel from stopping the
                                // remaining notifiers of the profile.
                                status = false;
                                LOGGER.log(Level.FINER, "Failed to process notification \n{0}", throwable);
                            }
                        }
                    }
		    // TIME, when present, picks which dated alert index receives the record; otherwise the
		    // current time is used.
		    Object timeValue = null;
		    if(clonedLog.containsKey("TIME")) {
		    	 timeValue = clonedLog.get("TIME");
		    } else {
		    	 timeValue = System.currentTimeMillis();
		    }
      String indexName = "";
      if(clonedLog.containsKey("alert_indexName")) {
            indexName = clonedLog.get("alert_indexName").toString();
      } else {
            indexName = LogIndexer.getIndexName(DAEUtils.IndexType.ALERTINDEX, "alerts_",timeValue);
      }
      String uuid;
      // The UUID is written back so the indexed record carries it; when the log has none, each
      // notification id gets a different UUID.
      if(clonedLog.containsKey("UUID")) {
            uuid = clonedLog.get("UUID").toString();
      } else {
        uuid = UUID.randomUUID().toString();
        clonedLog.put("UUID",uuid);
      }
      // The document id joins the UUID and the profile id, e.g. "<uuid>$12", so each profile gets
      // its own alert document for the same log.
      String docId = uuid + "$" + profile.getNotifId();
      Long execId = 0L;
      if(clonedLog.get("IM_WF_EXEC_ID") != null) {
        // The value must be a Long, or the cast throws into the outer catch; it is removed here
        // and reappears as EXECUTION_ID in getAlertLog.
        execId = (Long)clonedLog.get("IM_WF_EXEC_ID");
        clonedLog.remove("IM_WF_EXEC_ID");
      }
      clonedLog.remove("FIELD_VALUES");
      JSONObject alertLog = getAlertLog(clonedLog, profile, status, execId);
      LogIndexer.indexRecord(indexName, alertLog.toString(), docId);
      // ALERT_ID is added after indexing, so only the copy sent to the incident rule queue carries
      // it, in the form index###docId.
      alertLog.put("ALERT_ID", indexName + "###" + docId);

      // Sending the alert log into the incident rule queue
      ELAIncidentRuleHandler.addLogInIncidentRuleQueue(alertLog);
		}
	} catch(Exception ee) {
	     ee.printStackTrace();
	}
      }
    }
    /**
     * Writes the timer JSON into LAExpression.VALUE for the given EXP_ID; failures are printed and
     * ignored, so the in-memory window may advance while the stored value stays old.
     */
    private void updateExpId(Long expid, String jsonString)
    { 
    	try{
    LOGGER.log(Level.FINER, "Advanced Notiers jsonString {0} and expid {1}", new Object[] { jsonString, expid });
        UpdateQueryImpl updatequery = new UpdateQueryImpl("LAExpression");
        updatequery.setCriteria(new Criteria(new Column("LAExpression", "EXP_ID"), expid, QueryConstants.EQUAL));
        updatequery.setUpdateColumn("VALUE", jsonString);
        DataAccess.update(updatequery);
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * Returns true while the profile's advanced timer window is still open, meaning notifiers are
     * skipped. When the window has passed, it moves profiletime to the next boundary, persists it,
     * and returns false so this alert is sent. Any exception, such as a missing key or a
     * profiletime that is not a Long, returns false, which lets notifications go out.
     */
    private boolean limitReached(NotificationProfile profile)
    {
    	try
    	{
    	JSONObject advNotifiers = profile.getJSonNotifTimer();
        LOGGER.log(Level.FINER, "Custom Alert Profile -> {0} &  JSON Advanced Notifier -> {1}", new Object[] { profile, advNotifiers });
        if (advNotifiers == null) {
          return false;
        }
        // The class lock serialises the read and advance of profiletime across workers, so after a
        // window expires only the first worker notifies and later ones see the advanced time.
        synchronized (NotificationHandler.class) {
    	  long timeinmillis = System.currentTimeMillis();
    	    
        if (!advNotifiers.optBoolean("notifstatus"))
		  return false;
        long lastnotiftime = ((Long)advNotifiers.get("profiletime")).longValue();
        long updatedtime = 0L;
        // Now is still before the stored boundary, so the window is open and the alert is held
        // back.
        if (timeinmillis < lastnotiftime)
          {
            LOGGER.log(Level.FINER, "Advanced Alert Notifier only once limit reached hence not notifying");
            return true;
          }
        else if (timeinmillis <= lastnotiftime)
          {
            return false;
          }
        else
          {
    		// A timer type other than the four below leaves updatedtime at 0, so the next call
    		// finds the window passed again.
    		String timertype = (String) advNotifiers.get("notiftimertype");
    		// The calendar starts at now in the default time zone; milliseconds are never cleared,
    		// so each boundary keeps the current millisecond.
    		Calendar cal = new GregorianCalendar();
    		if ("day".equals(timertype)) 
  			{
    			cal.add(Calendar.DATE, 1);
    		    cal.set(Calendar.HOUR_OF_DAY, 0);
    		    cal.set(Calendar.MINUTE,0);
    		    cal.set(Calendar.SECOND, 0);
    		    updatedtime = cal.getTimeInMillis();
    		} else if ("week".equals(timertype)) 
  			{
    			cal.add(Calendar.WEEK_OF_YEAR, 1);
  		        // Day 1 of the week is Sunday, so the boundary is the Sunday of the next week at
  		        // midnight.
  		        cal.set(Calendar.DAY_OF_WEEK, 1);
  		        cal.set(Calendar.HOUR_OF_DAY, 0);
  		    	cal.set(Calendar.MINUTE,0);
  		    	cal.set(Calendar.SECOND, 0);
  		    	updatedtime = cal.getTimeInMillis();
    		} else if ("month".equals(timertype)) 
  			{
    			cal.add(Calendar.MONTH, 1);
    		    cal.set(Calendar.DATE, 1);
    		    cal.set(Calendar.HOUR_OF_DAY, 0);
    		    cal.set(Calendar.MINUTE,0);
    		    cal.set(Calendar.SECOND, 0);
    		    updatedtime = cal.getTimeInMillis();
    		} else if ("custom".equals(timertype)) 
  			{
    			long customdays = Long.parseLong((String) advNotifiers.get("notifdays"));
    	        long customhours = Long.parseLong((String) advNotifiers.get("notifhours"));
    	        long custommins = Long.parseLong((String) advNotifiers.get("notifminutes"));
    	        // Example: days "1", hours "2", minutes "30" gives (86400 + 7200 + 1800) * 1000 =
    	        // 95,400,000 ms after now.
    	        long customduration = (customdays * 24L * 60L * 60L + customhours * 60L * 60L + custommins * 60L) * 1000L;
    	        updatedtime = timeinmillis + customduration;
  			}
            synchronized (advNotifiers)
              {
                advNotifiers.put("profiletime", updatedtime);
              }
            // Persisted so that a profile reloaded from the database keeps the advanced window.
            updateExpId(profile.getExpId(), advNotifiers.toString());
            LOGGER.log(Level.FINER, "Advanced Notifier Expired hence resetting the profile to future time");
            return false;
          }
        }
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		return false;
    	}
    }
    
    /**
     * Builds the alert record from a clone of the log, adding profile fields, a delivery STATUS of
     * 1 or -1, and a MESSAGE text, then copies every entry into a JSON object.
     */
    private JSONObject getAlertLog(Hashtable log,NotificationProfile profile,boolean status, Long execId) throws JSONException {
        // preparing alertsLog hashtable insertion
        Hashtable alertLog = (Hashtable) log.clone();
        alertLog.put("NF_ID", profile.getNotifId());
        alertLog.put("NF_TYPE", profile.getNotificationType());
        alertLog.put("NF_NAME", profile.getNotifName());
        alertLog.put("NF_SOURCE", log.containsKey("DISPLAY_NAME") ? log.get("DISPLAY_NAME") : "null");
        alertLog.put("STATE", 1);
        alertLog.put("NOTES","-");
        alertLog.put("EXECUTION_ID",execId);
        alertLog.put("RECORD_ID", 0);
        alertLog.put("RECORD_COLUMN", "");
        alertLog.put("STATUS",status?1:-1);
        alertLog.put("ISRESOLVENEEDED", profile.getIsResolveNeeded());
        alertLog.put("ALERTSEVERITY", profile.getCriticality());
        String logMesg = "-";
        // A log counts as a file-integrity event when any of its values equals "FIM", whatever the
        // key.
        if(log.containsValue("FIM")) {
            logMesg = (String) log.get("FILENAME");
            if(DBType.MYSQL.equals(this.dbType)) {
                // Backslashes in the file path are doubled only when dbType is MySQL.
                logMesg = logMesg.replace("\\", "\\\\");
            }
        }
        else {
            logMesg = (String) log.get("MESSAGE");
            if(logMesg == null) {
                logMesg = (String) log.get("RAWLOG");
            }
        }
        if (logMesg == null) {
            logMesg = "-";
        }
        // Single quotes are doubled, e.g. "it's" becomes "it''s".
        logMesg = logMesg.replaceAll("'", "''");
        if(log.containsValue("FIM")) {
            if(log.get("USERNAME") != null && !"-".equals((String)log.get("USERNAME"))) {
                // Gives e.g. ":user MODIFIED -> path" with a user, or ":MODIFIED -> path" when
                // USERNAME is missing or "-".
                alertLog.put("MESSAGE",":"+log.get("USERNAME") + " " + log.get("CHANGETYPE") + " -> "+logMesg);
            } else {
                alertLog.put("MESSAGE",":"+log.get("CHANGETYPE") + " -> "+logMesg);
            }
        } else {
          // Without SOURCE the prefix is "Details", e.g. "Details:disk full".
          String sourceStr = log.get("SOURCE") !=null? log.get("SOURCE")+"" :"Details";
        alertLog.put("MESSAGE",sourceStr + ":" + logMesg);
        }
        if (!alertLog.containsKey("HOSTID")) {
            alertLog.put("HOSTID", AlertsConstants.EMPTY_ID);
        }
        try {
            SelectQuery query = new SelectQueryImpl(Table.getTable("NotificationType"));
            query.addSelectColumn(Column.getColumn("NotificationType", "*"));
            query.setCriteria(new Criteria(Column.getColumn("NotificationType", "NOTIFID"), (Object)profile.getNotifId(), QueryConstants.EQUAL));
            // NF_KEY is the profile's NOTIFNAME; a DataAccessException is swallowed, leaving
            // NF_KEY out of the record.
            alertLog.put("NF_KEY",PersistenceDBUtil.getPersistence().get(query).getFirstRow("NotificationType").get("NOTIFNAME"));
        }
        catch (DataAccessException dataAccessException) {
        }
        JSONObject jsonObject = new JSONObject();
        for (Object key : alertLog.keySet()) {
            jsonObject.put(key.toString(), alertLog.get(key.toString()));
        }
        return jsonObject;
    }

    /**
     * Any DBType property other than "mysql" selects MSSQL; this only affects the backslash
     * doubling in getAlertLog.
     */
    private DBType dbType = "mysql".equals(System.getProperty("DBType", "mysql"))? DBType.MYSQL : DBType.MSSQL;
    private static boolean isPostgres= "postgres".equals(System.getProperty("DBType", "postgres"));

    private enum DBType {
        MYSQL("mysql"),
        MSSQL("mssql");

        String dbName;

        DBType(String dbName) {
            this.dbName = dbName;
        }

        public String getDBName() {
            return this.dbName;
        }
    }
}
