package com.adventnet.la;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Deletes exported report files older than a day from server/reports/direct_export, once an
 * hour, from the time it is created until stopCleanUp().
 */
public class ExportCleanup extends Thread {

	private static final Logger LOGGER = Logger.getLogger(ExportCleanup.class.getName());
	private static final long INTERVAL = 60 * 60 * 1000L;
	private static final long MAX_AGE = 24 * 60 * 60 * 1000L;

	private volatile boolean running = true;

	public ExportCleanup() {
		super("ExportCleanup");
		setDaemon(true);
		start();
	}

	@Override
	public void run() {
		File exportDir = new File(System.getProperty("server.home") + File.separator + "server" + File.separator + "reports" + File.separator + "direct_export");
		while (running) {
			clean(exportDir, System.currentTimeMillis() - MAX_AGE);
			try {
				Thread.sleep(INTERVAL);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	private void clean(File dir, long olderThan) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				clean(file, olderThan);
				String[] left = file.list();
				if (left != null && left.length == 0) {
					file.delete();
				}
			} else if (file.lastModified() < olderThan && !file.delete()) {
				LOGGER.log(Level.INFO, "Unable to delete the old export " + file);
			}
		}
	}

	public void stopCleanUp() {
		running = false;
		interrupt();
	}
}
