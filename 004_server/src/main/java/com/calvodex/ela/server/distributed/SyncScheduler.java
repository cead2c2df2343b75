package com.calvodex.ela.server.distributed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;

/**
 * On the admin server, asks every registered managed server to sync every
 * SCHEDULE_TIME_INTERVAL, so that a managed server whose own schedule was stopped or lost
 * catches up.
 */
public class SyncScheduler {

    private static SyncScheduler instance = null;

    private ScheduledExecutorService executor = null;

    private SyncScheduler() {
    }

    public static synchronized SyncScheduler getInstance() {
        if (instance == null) {
            instance = new SyncScheduler();
        }
        return instance;
    }

    public synchronized void startScheduler() {
        if (executor != null || !DistributedSystemProperties.getInstance().isAdminServer()) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "AdminServerSyncScheduler");
            thread.setDaemon(true);
            return thread;
        });
        executor.scheduleWithFixedDelay(SyncScheduler::triggerSync, DistributedSystemConstants.Limits.INITIAL_DELAY,
                DistributedSystemConstants.Limits.SCHEDULE_TIME_INTERVAL, DistributedSystemConstants.Limits.TIMEUNIT);
        DistributedSystemProperties.LOGGER.log(Level.INFO, "Admin server sync scheduler started");
    }

    private static void triggerSync() {
        try {
            for (Long collectorID : DistributedSystemUtil.AdminServerUtil.getCollectorIDs()) {
                DistributedSystemServletHandler.triggerManagedServerSync(collectorID);
            }
        } catch (DistributedSystemException.NoManagedServersFound e) {
            DistributedSystemProperties.LOGGER.log(Level.FINE, e.getMessage());
        } catch (Exception e) {
            DistributedSystemUtil.log(e);
        }
    }
}
