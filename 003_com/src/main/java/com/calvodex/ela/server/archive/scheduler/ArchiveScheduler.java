/*
 * Runs the archive maintenance timers. On a non-admin server, one single-thread executor runs
 * record flushing, file rotation aligned to the hour, zip compression aligned to the hour or the
 * day, flat-file splitting and one-off updates of the earliest available index time; archive
 * retention runs on a second executor on every server. Config changes are queued onto the store
 * executor, so they never run at the same time as a store task. On the admin server they reset the
 * SSH server and collectors; elsewhere they start, stop or restart the store tasks.
 * startStoreSchedule must run before pauseStoreSchedule, because pause cancels the futures that
 * start sets.
 */
package com.calvodex.ela.server.archive.scheduler;

import com.adventnet.ds.query.Criteria;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.ArchiveProcessor;
import com.adventnet.sa.server.EAService;
import com.adventnet.sa.server.util.CommonUtil;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationManager;
import com.calvodex.ela.server.archive.config.ExtendedArchiveConfiguration;
import com.calvodex.ela.server.archive.store.ArchiveFailureHandling;
import com.calvodex.ela.server.archive.store.buffer.ArchiveBufferManager;
import com.calvodex.ela.server.archive.util.ArchiveUtil;
import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.calvodex.ela.server.common.util.ServerUtil;
import com.calvodex.ela.server.enterprise.dc.DCManager;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.schedule.ArchiveManager;
import com.zoho.za.dae.utils.ElasticUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ArchiveScheduler {

    private final static Logger LOGGER = Logger.getLogger(ArchiveScheduler.class.getName());
    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    private static ArchiveScheduler instance = null;

    private ArchiveScheduler() {
    }

    public static ArchiveScheduler getInstance() {
        if (ArchiveScheduler.instance == null) {
            ArchiveScheduler.instance = new ArchiveScheduler();
        }
        return ArchiveScheduler.instance;
    }

    /**
     * Having one thread means flush, rotation, zip, split, data-time updates and config-change
     * handling all run one after another in submission and due order.
     */
    private ScheduledExecutorService archiveStoreScheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Retention has its own thread, so a long retention run does not hold back the store tasks,
     * and the store tasks do not hold back retention.
     */
    private ScheduledExecutorService archiveRetentionScheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * These futures are kept so pause and restart can cancel them; cancel(false) lets a run
     * already in progress finish but stops later runs.
     */
    private ScheduledFuture fileChecker = null;
    private ScheduledFuture zipChecker = null;
    private ScheduledFuture recordFlusher = null;
    private ScheduledFuture splitter = null;

    private ArchiveConfigurationCache archiveConfig = ArchiveConfigurationCache.getInstance();
    private ArchiveFailureHandling archiveFailure = ArchiveFailureHandling.getInstance();
    private ArchiveBufferManager archiveBufferManager = ArchiveBufferManager.getInstance();

    /**
     * The admin server skips the store tasks and the data-availability updates, but retention is
     * started on every server.
     */
    public void init() {
        if(!ServerDetailsBean.getInstance().isAdminServer())
        {
            if (archiveConfig.getDefaultArchiveConfiguration().isArchivingEnabled()) {
                startStoreSchedule();
            }
            startDataAvailableTimeUpdateTask();
            ExtendedArchiveConfiguration.getInstance().setActualIndexAvailableTime(ServerUtil.getGlobalRetentionPeriod(),false); //Incase when ELA is started initially
        }
        startArchiveRetentionTask();
    }

    /**
     * Each call schedules four new periodic tasks and replaces the stored futures with the new
     * ones.
     */
    public void startStoreSchedule() {
        recordFlushTask();
        startFileTask();
        startZipTask();
        startSplitTask();
    }
    
    public void pauseStoreSchedule(){
        recordFlusher.cancel(false);
        fileChecker.cancel(false);
        zipChecker.cancel(false);
        splitter.cancel(false);
    }
    public void createInstantZip(){
         archiveBufferManager.createZip(false);
    }

    /**
     * Returns the milliseconds until the next hour boundary. At 10:17:30.250 the calendar becomes
     * 10:00:00.250, because set() leaves the milliseconds as they were, then 11:00:00.250, giving
     * a delay of about 42.5 minutes.
     */
    private long getInitFileDelay() {
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(System.currentTimeMillis());

        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), 0, 0);//start of current hour
        cal.add(Calendar.HOUR_OF_DAY, 1);
        LOGGER.info("File rotation scheduled at " + cal.toString());        
        return (cal.getTimeInMillis() - System.currentTimeMillis());
    }

    /**
     * In DAYS mode the target is the next midnight, so at 22:40 the delay is about 1 h 20 min. In
     * any other mode the target is the next hour boundary, as for file rotation.
     */
    private long getInitZipDelay() {
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(System.currentTimeMillis());

        if ("DAYS".equals(archiveConfig.getDefaultArchiveConfiguration().getZipCreationIntervalMode())) {
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);//start of current day
            cal.add(Calendar.DAY_OF_MONTH, 1);//add 1 day
        } else {
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), 0, 0);//start of current hour
            cal.add(Calendar.HOUR_OF_DAY, 1);
        }
        LOGGER.info("Archive Compression scheduled at " + cal.toString());
        return (cal.getTimeInMillis() - System.currentTimeMillis());
    }

    private class FileChecker implements Runnable {

        @Override
        public void run() {
            archiveBufferManager.closeAndCreateNewFiles();
        }
    }

    private class ZipChecker implements Runnable {

        @Override
        public void run() {
            archiveBufferManager.createZip(false);
        }
    }
    
    private class ZipOldArchive implements Runnable {

        @Override
        public void run() {
            archiveBufferManager.createZipForOldFiles();
        }
    }

    private void startFileTask() {
        long initDelay = getInitFileDelay();
        // The first rotation falls on the next hour boundary, and later ones follow at the
        // configured interval, which ArchiveUtil.getTimeInMillis converts from value and mode into
        // milliseconds.
        fileChecker = archiveStoreScheduler.scheduleAtFixedRate(new FileChecker(), initDelay, ArchiveUtil.getTimeInMillis(archiveConfig.getDefaultArchiveConfiguration().getFileCreationTime(), archiveConfig.getDefaultArchiveConfiguration().getFileCreationIntervalMode()), TimeUnit.MILLISECONDS);
    }
    /**
     * The task is cancelled before it is rescheduled, so only one file task stays active. The null
     * check covers a call made before the store schedule was ever started.
     */
    public void restartFileTask(){
        if (fileChecker != null) {
            fileChecker.cancel(false);
        }
        startFileTask();
    }
    
    private class flatFileSplitter implements Runnable {

        @Override
        public void run() {
            LOGGER.info("Flat file splitter task invoked..");
            archiveBufferManager.checkandSplit();
        }        
    }
    
    private class recordFlusher implements Runnable {

        @Override
        public void run() {
        	LOGGER.fine("Flush records task invoked");
            archiveBufferManager.flushRecords(false);
        }
    }

    private void startSplitTask() {
        // The "archivesplit" system property gives seconds, default 3607, and is used as both the
        // first delay and the period. A non-numeric value throws NumberFormatException out of
        // startStoreSchedule.
        long initDelay = Long.parseLong(System.getProperty("archivesplit", "3607"));
        splitter = archiveStoreScheduler.scheduleAtFixedRate(new flatFileSplitter(), initDelay, initDelay, TimeUnit.SECONDS);
    }
    private void startZipTask() {
        long initDelay = getInitZipDelay();
        zipChecker = archiveStoreScheduler.scheduleAtFixedRate(new ZipChecker(), initDelay, ArchiveUtil.getTimeInMillis(archiveConfig.getDefaultArchiveConfiguration().getZipCreationtTime(), archiveConfig.getDefaultArchiveConfiguration().getZipCreationIntervalMode()), TimeUnit.MILLISECONDS);
        // When the system configuration "ZipOldArchiveStructure" equals "start" (case ignored), a
        // one-time zip of old files is queued for ten minutes later. This check runs on every
        // start or restart of the zip task.
        String zipOldFileMigration = (String) CommonUtil.getSysConfiguration("ZipOldArchiveStructure");
        if(zipOldFileMigration!=null && zipOldFileMigration.equalsIgnoreCase("start"))
        {
            archiveStoreScheduler.schedule(new ZipOldArchive(), 10, TimeUnit.MINUTES);
        }
    }
    public void restartZipTask(){
        if (zipChecker != null) {
            zipChecker.cancel(false);
        }
        startZipTask();
    }

    /**
     * Two one-shot updates run, at 10 s and at 60 s; nothing repeats them here.
     */
    public void startDataAvailableTimeUpdateTask() {
        archiveStoreScheduler.schedule(new DataAvailableTimeUpdater(), 10, TimeUnit.SECONDS);
        archiveStoreScheduler.schedule(new DataAvailableTimeUpdater(), 60, TimeUnit.SECONDS);
    }
    
    public void recordFlushTask(){
        // Flushes buffered records every five minutes, with the first flush five minutes after
        // this call.
        recordFlusher = archiveStoreScheduler.scheduleAtFixedRate(new recordFlusher(), 5*60, 5*60, TimeUnit.SECONDS);
    }

    private class DataAvailableTimeUpdater implements Runnable {

        @Override
        public void run() {
            updateDataAvailableTime(false);
        }
    }
    
    /**
     * Finds the oldest index time. It merges the live "logs_" indices from the cluster with the
     * archived ones, takes the text after the last underscore as epoch seconds, and keeps the
     * minimum in milliseconds. For example, logs_1700000000 gives 1700000000000. With no indices
     * the stored value stays 0.
     */
    public void updateDataAvailableTime(boolean fromRetention) {
        try {
            Set<String> logIndices = ElasticUtils.getIndicesSet(Node.getClient(), "logs_");
            logIndices.addAll(ArchiveManager.getArchivedIndicesSet("logs_"));
            Long retentionTime = new Long(0);


            for (String logIndex : logIndices) {
                String time = (logIndex.substring(logIndex.lastIndexOf("_") + 1));
                Long indexTime = Long.valueOf(time) * 1000;
                // Zero means no value yet, so the first parsed index always wins, and after that
                // only smaller times replace it.
                if ((retentionTime == 0) || (indexTime < retentionTime)) {
                    retentionTime = indexTime;
                }
            }
            LOGGER.info("Archive: Index data available from index since " + retentionTime);
            JSONObject updateRetentionScheduleTime = new JSONObject();
            updateRetentionScheduleTime.put("INDEX_DATA_AVAILABLE_START_TIME", retentionTime);
            // Only retention-driven calls also record when retention last ran.
            if(fromRetention) updateRetentionScheduleTime.put("LAST_RETENTION_SCHEDULE_TIME", System.currentTimeMillis());
            ArchiveConfigurationManager.updateExtendedArchiveConfigurations(updateRetentionScheduleTime);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void startArchiveRetentionTask() {
        // The "archivestoreretention" property gives minutes, default 720. The first retention run
        // comes 60 minutes after startup.
        long scheduleTime = Long.parseLong(System.getProperty("archivestoreretention", "720")); 
        archiveRetentionScheduler.scheduleAtFixedRate(new ArchiveProcessor(), 60, scheduleTime, TimeUnit.MINUTES);                
    }

    public void reflectArchiveConfigChangesScheduler(final ArrayList<String> configChangedList) {
        // Handing the work to the store executor makes config changes wait for any store task that
        // is running and keeps them off the caller's thread.
        archiveStoreScheduler.schedule(new Runnable() {
            @Override
            public void run() {
                reflectArchiveConfigChanges(configChangedList);
            }
        }, 10, TimeUnit.MILLISECONDS);
    }
    
    private void reflectArchiveConfigChanges(ArrayList<String> configChangedList) {
        LOGGER.info("Archive Config Change in: " + configChangedList.toString());
        // An empty list is logged and then ignored.
        if (!configChangedList.isEmpty()) {
            
            if(ServerDetailsBean.getInstance().isAdminServer())
            {
                // When ENABLE_CENTRALIZED_ARCHIVING is in the list, the SSH-field branch below is
                // skipped even if SSH fields changed too; enabling already restarts the server and
                // directories.
                if(configChangedList.contains("ENABLE_CENTRALIZED_ARCHIVING"))
                {
                    if(ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().isCentralizedArchivingEnabled())
                    {
                        EAService.startSSHServer();
                        createrCenrtalizedArchiveDirectories();
                    }
                    else
                    {                    
                        EAService.stopSSHServer();
                    }
                    
                    // Collectors are restarted ten seconds later on the store executor, after the
                    // SSH server state has changed.
                    archiveStoreScheduler.schedule(new resetDataCollector(), 10, TimeUnit.SECONDS);
                }
                else if(configChangedList.contains("SSH_SERVERNAME")||configChangedList.contains("SSH_USERNAME")||configChangedList.contains("SSH_PASSWORD")||configChangedList.contains("SSH_PORT"))
                {
                    EAService.stopSSHServer();
                    EAService.startSSHServer();
                    createrCenrtalizedArchiveDirectories();
                    archiveStoreScheduler.schedule(new resetDataCollector(), 10, TimeUnit.SECONDS);
                }
            }
            else
            {
                // On non-admin servers the checks below are independent, so several can apply to
                // one change list.
                if (configChangedList.contains("ENABLE_ARCHIVING")) {
                    if (archiveConfig.getDefaultArchiveConfiguration().isArchivingEnabled()) {
                        getInstance().startStoreSchedule();
                    } else {
                        stopArchive();
                    }
                }

                if (configChangedList.contains("ARCHIVE_LOCATION")) {
                    // The old location is cleared after its files are zipped, so a later
                    // ARCHIVE_LOCATION change without a new old location skips this step. The
                    // error status is reset even when no old location exists.
                    String oldLocation = ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().getOldArchiveLocation();//Do zip processing only if old location present.
                    if(oldLocation!=null)
                    {
                        archiveBufferManager.closeAndCreateNewFiles();
                        archiveBufferManager.createZipForOldLocation(oldLocation);
                        ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().setOldArchiveLocation(null);
                    }
                    ArchiveFailureHandling.getInstance().resetErrorStatus();
                } else if(configChangedList.contains("ENABLE_ARCHIVE_ENCRYPTION")|| configChangedList.contains("ARCHIVE_LOG_TYPE"))
                {
                    archiveBufferManager.closeAndCreateNewFiles();
                }

                // A change to either interval restarts both tasks, but only while archiving is
                // enabled; otherwise the new intervals take effect on the next startStoreSchedule.
                if ((configChangedList.contains("FILE_CREATION_INTERVAL_TIME") || configChangedList.contains("ZIP_CREATION_INTERVAL_TIME")) && archiveConfig.getDefaultArchiveConfiguration().isArchivingEnabled()) {
                    restartFileTask(); 
                    restartZipTask(); 
                }
            }
        }
    }

    /**
     * For each row in the Collectors table, creates a directory named by its CID under the
     * centralized archive location, with any missing parent directories; directories that already
     * exist are left as they are.
     */
    private static void createrCenrtalizedArchiveDirectories() {
        try {
            DataObject collectorDO = PersistenceDBUtil.getPersistence().get("Collectors", (Criteria) null);
            Iterator collectorItr = collectorDO.getRows("Collectors");
            while (collectorItr.hasNext()) {
                Row collectorRow = (Row) collectorItr.next();
                File collectorDir = new File(ArchiveConfigurationCache.getInstance().getDefaultCentralizedArchiveConfiguration().getArchiveLocation() + File.separator + (Long) collectorRow.get("CID"));
                if (!collectorDir.exists()) {
                    collectorDir.mkdirs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Calls restartCollectorTask(CID, true) for every collector row. An exception stops the loop,
     * and any remaining collectors are not restarted.
     */
    private class resetDataCollector implements Runnable {

        @Override
        public void run() {
            LOGGER.fine("Resetting data collectors for ssh server status update");
            try {
                DataObject collectorDO = PersistenceDBUtil.getPersistence().get("Collectors", (Criteria) null);
                Iterator collectorItr = collectorDO.getRows("Collectors");
                while (collectorItr.hasNext()) {
                    Row collectorRow = (Row) collectorItr.next();
                    Long collectorID = (Long) collectorRow.get("CID");
                    DCManager dcManagerObj = DCManager.getInstance();
                    dcManagerObj.restartCollectorTask(collectorID, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    
    /**
     * After cancelling the periodic tasks, the flush and the final zip run directly on the calling
     * thread. The zip passes true here, where the periodic and instant zips pass false.
     */
    public void stopArchive() {        
        getInstance().pauseStoreSchedule();
        archiveBufferManager.flushRecords(false);
        archiveBufferManager.createZip(true);
    }
    /**
     * Executor shutdown stops further periodic runs, but one-shot tasks already queued still run
     * under the default scheduled-executor policy; the buffer manager is shut down afterwards.
     */
    public void shutdown()
    {
        archiveStoreScheduler.shutdown();
        archiveRetentionScheduler.shutdown();
        archiveBufferManager.shutdown();
    }
    

}
