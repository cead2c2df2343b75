/*
 * Runs a DataProcessor for each submitted zip on one shared thread pool sized to the CPU count, so
 * several zips can be processed in parallel.
 */
package com.adventnet.sa.server.agent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class DataQueueHandler {
	
	private final int cpus = Runtime.getRuntime().availableProcessors();
	private final ExecutorService exec = Executors.newFixedThreadPool(cpus);
	private static DataQueueHandler instance = null;
	
	private static final Logger LOGGER = Logger.getLogger(DataQueueHandler.class.getName());
	
	private DataQueueHandler() {
		
	}
	
	/**
	 * Synchronized so that concurrent first calls still create only one pool.
	 */
	public static synchronized DataQueueHandler getInstance() {
		if(instance == null) {
			instance = new DataQueueHandler();
		}
		return instance;
	}
	
	public void addTask(String zipName) {
		LOGGER.info("Adding task with zip name : "+zipName);
		exec.submit(new DataProcessor(zipName));
	}

	public void addTask(String zipName, String password) {
		LOGGER.info("Adding task with zip name : "+zipName);
		exec.submit(new DataProcessor(zipName,password));
	}
	
	public void shutdown() {
		LOGGER.info("Shutting down DataQueueHandler");
		// Zips already submitted still run, but the executor rejects later addTask calls.
		exec.shutdown();
	}

}
