package com.calvodex.ela.server.common.database;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs the registered database clean-up tasks once a day, the first run an hour after the first
 * registration. A task that fails is logged and runs again the next day.
 */
public class DBCleanupProcessor {

	private static final Logger LOGGER = Logger.getLogger(DBCleanupProcessor.class.getName());
	private static final List<Runnable> TASKS = new CopyOnWriteArrayList<>();
	private static ScheduledExecutorService executor = null;

	public static synchronized void registerCleanupTask(Runnable task) {
		if (task == null || TASKS.contains(task)) {
			return;
		}
		TASKS.add(task);
		if (executor == null) {
			executor = Executors.newSingleThreadScheduledExecutor(r -> {
				Thread thread = new Thread(r, "DBCleanupProcessor"); //No I18N
				thread.setDaemon(true);
				return thread;
			});
			executor.scheduleWithFixedDelay(DBCleanupProcessor::runAll, 1, 24, TimeUnit.HOURS);
		}
	}

	private static void runAll() {
		for (Runnable task : TASKS) {
			try {
				task.run();
			} catch (Throwable e) {
				LOGGER.log(Level.WARNING, "DB clean-up task " + task.getClass().getName() + " failed", e); //No I18N
			}
		}
	}
}
