package com.adventnet.sa.server.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Checks every hour that the database answers, and how fast, and logs the result.
 */
public class DBDiagnostics {

	private static final Logger LOGGER = Logger.getLogger(DBDiagnostics.class.getName());
	private static final long SLOW_QUERY_MILLIS = 5000L;
	private static DBDiagnostics instance;
	private ScheduledExecutorService scheduler;

	public static synchronized DBDiagnostics getInstance() {
		if (instance == null) {
			instance = new DBDiagnostics();
		}
		return instance;
	}

	public synchronized void runPeriodically() {
		if (scheduler != null) {
			return;
		}
		scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread thread = new Thread(r, "DBDiagnostics");
			thread.setDaemon(true);
			return thread;
		});
		scheduler.scheduleWithFixedDelay(this::check, 10, 60, TimeUnit.MINUTES);
	}

	void check() {
		long start = System.currentTimeMillis();
		try {
			int configurations = DBUtil.getCountInt("SystemConfigurations", null);
			long taken = System.currentTimeMillis() - start;
			LOGGER.log(taken > SLOW_QUERY_MILLIS ? Level.WARNING : Level.INFO, "Database check: " + configurations + " configurations read in " + taken + " ms");
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Database check failed", e);
		}
	}
}
