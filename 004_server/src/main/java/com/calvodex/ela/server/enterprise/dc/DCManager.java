package com.calvodex.ela.server.enterprise.dc;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.util.ProductBundle;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.distributed.DistributedSystemException;
import com.calvodex.ela.server.distributed.DistributedSystemUtil;
import com.calvodex.ela.server.enterprise.EnterpriseConstants;
import com.calvodex.ela.server.enterprise.EnterpriseException;

import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Class to manage the task of synchronizing Data Collector information in
 * Centralized Server through this Managed Server.
 *
 */
public class DCManager {

    /**
     * Created lazily, and only inside the synchronized getInstance.
     */
    private static DCManager dcManager = null;
    private ScheduledThreadPoolExecutor scheduler = null;
    private int schedulerPoolSize = 6;
    /**
     * Maps a collector ID to the ScheduledFuture of its sync task. There is at most one entry per
     * ID.
     */
    private HashMap collectorTaskMap = null;

    private DCManager() {
        collectorTaskMap = new HashMap();
        // The corePoolSize system property overrides the default of 6. A non-numeric value throws
        // NumberFormatException from getInstance.
        if (System.getProperty("corePoolSize") != null) {
            schedulerPoolSize = Integer.parseInt(System.getProperty("corePoolSize"));
        }
        scheduler = new ScheduledThreadPoolExecutor(schedulerPoolSize);
    }

    /**
     * Returns the singleton instance of DCManager class.
     *
     * @return DCManager
     */
    public static synchronized DCManager getInstance() {

        if (dcManager == null) {
            dcManager = new DCManager();
        }
        return dcManager;
    }

    /**
     * Shuts down the scheduler.
     */
    public void shutdown() throws EnterpriseException {
        // After shutdown, periodic tasks stop. getInstance still returns this instance, so any
        // later scheduling call is rejected.
        scheduler.shutdown();
    }

    /**
     * Adds the schedule for the collector if none exists yet.
     *
     * @param collectorRow Row of Collectors table.
     * @return boolean
     */
    public boolean addScheduleForSyncing(Row collectorRow) throws EnterpriseException {
        Long cid = null;
        try {
            cid = (Long) collectorRow.get("CID");
            // An existing schedule is left untouched. true is returned both when a task is added
            // and when one is already present.
            if (collectorTaskMap.get(cid) == null) {
                DataCollector dataCollector = getDataCollectorObj(collectorRow);
                // The first run starts after 120 units, and each later run starts 300 units after
                // the previous run ends, in EnterpriseConstants.TIMEUNIT. A run that throws
                // suppresses all later runs.
                Object taskID = scheduler.scheduleWithFixedDelay(dataCollector, EnterpriseConstants.INITIAL_DELAY, EnterpriseConstants.SCHEDULE_TIMEINTERVAL, EnterpriseConstants.TIMEUNIT);
                collectorTaskMap.put(cid, taskID);
            }
            return true;
        } catch (Exception dExp) {
            dExp.printStackTrace();
            throw new EnterpriseException("Unable to add scheduled task for collector with ID: " + cid, dExp);
        }
    }

    /**
     * Restart the schedule.
     *
     * @param collectorRow Row of Collectors table.
     * @param runNow boolean
     */
    public void restartCollectorTask(Row collectorRow, boolean runNow) throws EnterpriseException {
        Long cid = null;
        try {

            cid = (Long) collectorRow.get("CID");
            // 120 units by default, or 0 so the first sync starts at once.
            long initialDelay = EnterpriseConstants.INITIAL_DELAY;
            if (runNow) {
                initialDelay = 0;
            }
            // The old task is stopped first so that at most one task runs per collector. It is
            // interrupted if running, and no status is written.
            stopCollectorTask(cid, true, false);
            DataCollector dataCollector = getDataCollectorObj(collectorRow);
            Object taskID = scheduler.scheduleWithFixedDelay(dataCollector, initialDelay, EnterpriseConstants.SCHEDULE_TIMEINTERVAL, EnterpriseConstants.TIMEUNIT);
            collectorTaskMap.put(cid, taskID);
        } catch (Exception e) {
            e.printStackTrace();
            throw new EnterpriseException("Problem while restarting the schedule task for Collector " + cid, e);
        }
    }
    /**
     * This method restarts the schedule for every collector ID known to the
     * admin server.
     */
    public void restartCollectorTask() throws DataAccessException, EnterpriseException, DistributedSystemException.NoManagedServersFound {
        Long[] collectorIDs = DistributedSystemUtil.AdminServerUtil.getCollectorIDs();
        for (Long collectorID : collectorIDs) {
            // Every collector is restarted to run at once. An exception for one collector ends the
            // loop for the rest.
            DCManager.getInstance().restartCollectorTask(collectorID, true);
        }//for
    }

    /**
     * This method restarts the schedule for the passed collector ID.
     *
     * @param cid Collector id for which schedule has to be restarted.
     * @param runNow boolean
     */
    public void restartCollectorTask(Long cid, boolean runNow) throws EnterpriseException {
        try {
            SelectQueryImpl sql = new SelectQueryImpl(new Table("Collectors"));
            sql.addSelectColumn(new Column("Collectors", "*"));
            sql.setCriteria(new Criteria(new Column("Collectors", "CID"), cid, QueryConstants.EQUAL));
            DataObject dobj = DataAccess.get(sql);
            restartCollectorTask(dobj.getFirstRow("Collectors"), runNow);
        } catch (DataAccessException dExp) {
            throw new EnterpriseException(dExp.getMessage(), dExp);
        }
    }

    private void stopCollectorTask(Long cid, boolean cancelNow, boolean updateStatus, String msg) {
        // The entry is removed before cancelling, so a later addScheduleForSyncing will schedule
        // anew. Status is written only when a task existed.
        Object taskID = collectorTaskMap.remove(cid);
        if (taskID != null) {
            ((ScheduledFuture) taskID).cancel(cancelNow);
            if (updateStatus) {
                updateDataCollectionStatus(cid, EnterpriseConstants.DATACOLLECTION_STOPPED, msg);
            }
            // Drops cancelled tasks from the scheduler's queue instead of waiting for their delay
            // to expire.
            scheduler.purge();
        }
    }

    /**
     * Stops the schedule for a particular Collector ID.
     *
     * @param cID Collector Id.
     * @param cancelNow boolean.
     * @param updateStatus boolean
     */
    public void stopCollectorTask(Long cID, boolean cancelNow, boolean updateStatus) {
        ResourceBundle rb = ProductBundle.getInstance().getBundle();
        stopCollectorTask(cID, cancelNow, updateStatus, rb.getString("Collector.Setting.Stopped"));
    }

    /**
     * handles the build number mismatch
     *
     * @param id
     */
    public void handleBuildMismatch(Long id) {
        updateDataCollectionStatus(id, EnterpriseConstants.DATACOLLECTION_BUILDMISMATCH, "Build number mismatch between admin and this distributed server");
    }

    /**
     * To update Data Collection status depending on the particular processing
     * status.
     *
     * @param collectorID ID of the Data Collector.
     * @param status Collection status ID.
     * @param errmsg The error message for the status change.
     */
    public void updateDataCollectionStatus(Long collectorID, int status, String errmsg) {
        // Only delegates. Nothing is stored in this manager.
        DistributedSystemUtil.AdminServerUtil.setDataCollectionStatus(collectorID, status, errmsg);
    }

    /**
     * To update the managed server status of the collector.
     *
     * @param collectorID ID of the Data Collector.
     * @param status Collector status.
     */
    public void updateCollectorStatus(long collectorID, boolean status) {
        DistributedSystemUtil.AdminServerUtil.setManagedServerStatus(collectorID, status);
    }

    private DataCollector getDataCollectorObj(Row collectorRow) {
        return new ELADataCollector(collectorRow);
    }
}
