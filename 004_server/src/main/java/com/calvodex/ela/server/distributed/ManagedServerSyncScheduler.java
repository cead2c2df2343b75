package com.calvodex.ela.server.distributed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.logging.Level;

/**
 * Runs ManagedServerSyncRunner on a managed server: every SCHEDULE_TIME_INTERVAL after startup,
 * and at once (or after a delay) when asked. Requests on any other server are ignored.
 */
public class ManagedServerSyncScheduler {

    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ManagedServerSyncScheduler");
        thread.setDaemon(true);
        return thread;
    });

    private static ScheduledFuture<?> periodicSync = null;

    static synchronized void startSyncSchedule(DistributedSystemConstants.RequestFrom requestFrom) {
        if (!DistributedSystemProperties.getInstance().isManagedServer()) {
            return;
        }
        if (periodicSync == null || periodicSync.isDone()) {
            periodicSync = EXECUTOR.scheduleWithFixedDelay(new ManagedServerSyncRunner(), DistributedSystemConstants.Limits.INITIAL_DELAY,
                    DistributedSystemConstants.Limits.SCHEDULE_TIME_INTERVAL, DistributedSystemConstants.Limits.TIMEUNIT);
            DistributedSystemProperties.LOGGER.log(Level.INFO, "Managed server sync scheduled, requested from {0}", requestFrom);
        }
    }

    public static void syncNow(DistributedSystemConstants.RequestFrom requestFrom) {
        sync(requestFrom, 0L);
    }

    static void sync(DistributedSystemConstants.RequestFrom requestFrom, long delay) {
        if (!DistributedSystemProperties.getInstance().isManagedServer()) {
            return;
        }
        DistributedSystemProperties.LOGGER.log(Level.INFO, "Managed server sync in {0} {1}, requested from {2}",
                new Object[] {delay, DistributedSystemConstants.Limits.TIMEUNIT, requestFrom});
        EXECUTOR.schedule(new ManagedServerSyncRunner(), delay, DistributedSystemConstants.Limits.TIMEUNIT);
    }

    static synchronized void stopSyncSchedule(DistributedSystemConstants.RequestFrom requestFrom) {
        if (periodicSync != null) {
            periodicSync.cancel(false);
            periodicSync = null;
        }
        DistributedSystemProperties.LOGGER.log(Level.INFO, "Managed server sync schedule stopped, requested from {0}", requestFrom);
    }
}
