package com.adventnet.sa.server.vul;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Takes in vulnerability scan data one task at a time, on its own thread, from server start
 * until shutdown().
 */
public class VulnInput {

	private static final Logger LOGGER = Logger.getLogger(VulnInput.class.getName());
	private static VulnInput instance;
	private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "VulnInput");
		thread.setDaemon(true);
		return thread;
	});

	public static synchronized VulnInput getInstance() {
		if (instance == null) {
			instance = new VulnInput();
		}
		return instance;
	}

	public void addTask(Runnable task) {
		executor.execute(task);
	}

	public void shutdown() {
		executor.shutdown();
		LOGGER.log(Level.INFO, "Vulnerability input stopped");
	}
}
