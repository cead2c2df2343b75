/*
 * Runs zip-processing tasks on one shared fixed thread pool, created lazily through getInstance.
 * Callers queue a zip with addTask and stop intake with shutdown.
 */
package com.adventnet.sa.server.agent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Logger;

public class DataQueueHandler {

	private final int cpus;
	private final ExecutorService exec;

	private static DataQueueHandler instance = null;

	private static final Logger LOGGER = Logger.getLogger(DataQueueHandler.class.getName());

	private DataQueueHandler() {
		cpus = Runtime.getRuntime().availableProcessors();
		// One worker per available processor. Extra tasks wait in the pool's queue.
		exec = Executors.newFixedThreadPool(cpus);
	}

	public static synchronized DataQueueHandler getInstance() {
		if (instance == null) {
			instance = new DataQueueHandler();
		}

		return instance;
	}

	public void addTask(String zipName, String password) {
		// After shutdown, new zips are refused with an exception instead of being queued.
		if (!exec.isShutdown()) {
			LOGGER.info("Adding task with zip name : " + zipName);
			exec.submit(new DataProcessor(zipName, password));
		} else {
			throw new RejectedExecutionException("executor service is shutting down");
		}
	}

	public void shutdown() {
		LOGGER.info("Shutting down DataQueueHandler");
		// Already queued and running tasks still finish. Only new submissions are refused.
		exec.shutdown();
	}
}
