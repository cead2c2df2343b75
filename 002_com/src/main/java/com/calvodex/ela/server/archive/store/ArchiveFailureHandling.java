/*
 * Holds process-wide archiving health flags and a failure counter behind a lazily created
 * singleton, and decides whether archiving may go ahead. archivingCondition requires three things:
 * the default configuration's enabled switch must be on, and both the location-failed and
 * low-disk-space flags must be clear. restartErrorCheckTask cancels any running periodic task and
 * schedules a new one. Every archErrSchedule seconds (600 by default), that task clears the
 * failure count and the location-failed flag, but it leaves low-disk-space as it is.
 */
package com.calvodex.ela.server.archive.store;

import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class ArchiveFailureHandling {
    private static ArchiveFailureHandling instance = null;
    /**
     * Volatile so a flag written by one thread is seen by archivingCondition on other threads
     * without locking.
     */
    private volatile boolean locationFailed = false;
    private volatile boolean lowDiskSpace =  false;
    /**
     * Static, so it belongs to the class rather than the instance; only resetErrorStatus, directly
     * or through the periodic task, sets it back to zero.
     */
    private  static AtomicLong failureCount = new AtomicLong(0);


    private ScheduledFuture errorChecker = null;
    /**
     * One-thread scheduler that runs ErrorChecker; errorChecker keeps the returned handle so a
     * restart can cancel the previous schedule.
     */
    private ScheduledExecutorService errorScheduler = Executors.newScheduledThreadPool(1);

    private ArchiveFailureHandling() {}

    public static synchronized ArchiveFailureHandling getInstance(){
        if (instance==null){
            instance = new ArchiveFailureHandling();
        }
        return instance;
    }

    public long getFailureCount(){
        return failureCount.get();
    }

    public void addFailureCount(){
        failureCount.incrementAndGet();
    }

    private void resetFailureCount(){
        failureCount.set(0);
    }

    public void setLocationFailed(boolean value){
        locationFailed = value;
    }

    public boolean hasLocationFailed(){
        return locationFailed;
    }

    public void setLowDiskSpace(boolean value){
        lowDiskSpace = value;
    }

    public boolean hasLowDiskSpace(){
        return lowDiskSpace;
    }

    public boolean archivingCondition(){
        return ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().isArchivingEnabled() &&
                !locationFailed && !lowDiskSpace;
    }

    private void startErrorCheckTask(){
        // The interval in seconds is also the initial delay, so the first reset waits a full
        // period; a non-numeric property value throws NumberFormatException.
        long errorFrequency =  Long.parseLong(System.getProperty("archErrSchedule", "600"));
        errorChecker = errorScheduler.scheduleAtFixedRate(new ErrorChecker(), errorFrequency, errorFrequency, TimeUnit.SECONDS);
    }

    public void restartErrorCheckTask(){
        if (errorChecker!=null) {
            // cancel(false) lets a reset already running finish instead of interrupting it, and at
            // most one schedule remains active after the restart.
            errorChecker.cancel(false);
        }
        startErrorCheckTask();
    }

    private class ErrorChecker implements Runnable{

        @Override
        public void run() {
            resetErrorStatus();
        }
    }

    /**
     * lowDiskSpace is not cleared here, so a low-disk condition keeps archivingCondition false
     * until setLowDiskSpace(false) is called.
     */
    public void resetErrorStatus(){
        resetFailureCount();
        setLocationFailed(false);
    }
}
