/*
 * Tracks process-wide archive health: whether the archive location failed, whether disk space is
 * low, a failure counter, and an i18n key naming the latest failure reason. archivingCondition
 * combines the two flags with the default configuration's enabled switch, and the archiving
 * classes check it before writing or flushing. Once restartErrorCheckTask has been called, a
 * single-thread scheduler runs resetErrorStatus at a fixed rate. That reset clears the counter,
 * the location flag and the reason, but leaves lowDiskSpace unchanged, so that flag changes only
 * through setLowDiskSpace.
 */
package com.calvodex.ela.server.archive.store;

import com.calvodex.ela.server.archive.config.ArchiveConfigurationCache;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

public class ArchiveFailureHandling {

    private static ArchiveFailureHandling instance = null;
	/**
	 * Volatile so a flag written on one thread is seen by archiving threads without locking; the
	 * same holds for lowDiskSpace below.
	 */
	private volatile boolean locationFailed = false;
	private volatile boolean lowDiskSpace = false;		 
	/**
	 * Atomic so that concurrent increments from several writer threads are not lost.
	 */
	private static AtomicLong failureCount = new AtomicLong(0);
	private ScheduledFuture errorChecker = null;
	private ScheduledExecutorService errorScheduler = Executors.newScheduledThreadPool(1);
	/**
	 * Starts at the UNKNOWN_ISSUE key, which is also the value resetErrorStatus restores.
	 */
	private String reasonForArchiveFailure = ArchiveErrorPossibilities.UNKNOWN_ISSUE.getI18NKeysForArchiveError();
	private static final Logger LOGGER = Logger.getLogger(ArchiveFailureHandling.class.getName());
	private ArchiveFailureHandling(){

	}

	/**
	 * Synchronized so two threads making the first call still get one shared instance.
	 */
	public static synchronized ArchiveFailureHandling getInstance() {
		if (instance == null) {
			instance = new ArchiveFailureHandling();
		}
		return instance;
	}

	public void setReasonForArchiveFailure(ArchiveErrorPossibilities reasonForArchiveFailure) {
		// Compares the stored key with the new enum's key and logs only on a change, so reporting
		// the same reason repeatedly produces no log noise.
		if(!this.reasonForArchiveFailure.equals(reasonForArchiveFailure.getI18NKeysForArchiveError())){
			LOGGER.info("Old reason: "+this.reasonForArchiveFailure+" New reason: "+reasonForArchiveFailure.getI18NKeysForArchiveError());
			this.reasonForArchiveFailure = reasonForArchiveFailure.getI18NKeysForArchiveError();
		}
	}

	public String getReasonForArchiveFailure(){
		return reasonForArchiveFailure;
	}

	public long getFailureCount() {
		return failureCount.get();
	}

	public void addFailureCount() {
		ArchiveFailureHandling.failureCount.incrementAndGet();
	}

	private void resetFailureCount() {
		ArchiveFailureHandling.failureCount.set(0);
	}

	public void setLocationFailed(boolean value) {
		this.locationFailed = value;
	}

	public boolean hasLocationFailed() {
		return this.locationFailed;
	}
	
	public void setLowDiskSpace(boolean value) {
		this.lowDiskSpace = value;
	}

	public boolean hasLowDiskSpace() {
		return this.lowDiskSpace;
	}

	public boolean archivingCondition(){
		// Example: archiving enabled, location fine, low disk space set gives false, and new
		// records are dropped.
		return (ArchiveConfigurationCache.getInstance().getDefaultArchiveConfiguration().isArchivingEnabled() && !this.locationFailed && !this.lowDiskSpace);
	}

	private void startErrorCheckTask() {
		// Period in seconds from the archErrSchedule system property, defaulting to 600; a
		// non-numeric value throws NumberFormatException. It is also the initial delay, so the
		// first reset comes one full period after each restart.
		long errorFrequency = Long.parseLong(System.getProperty("archErrSchedule","600"));
		this.errorChecker = errorScheduler.scheduleAtFixedRate(new ErrorChecker(), errorFrequency, errorFrequency, TimeUnit.SECONDS);
	}

	public void restartErrorCheckTask(){
		if (this.errorChecker != null) {
			// cancel(false) lets a reset already running finish; cancelling first keeps two
			// periodic tasks from running side by side.
			this.errorChecker.cancel(false);
		}
		startErrorCheckTask();
	}


	private class ErrorChecker implements Runnable{
		@Override
		public void run() {
			resetErrorStatus();
		}
	}

	public void resetErrorStatus(){
		resetFailureCount();
		setLocationFailed(false);
		setReasonForArchiveFailure(ArchiveErrorPossibilities.UNKNOWN_ISSUE);
	}
}
