package com.adventnet.sa.server.imp;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Before scheduled imports run, removes the copies of remote log files an earlier import left in
 * the import work folder (server/import/temp) for more than a day.
 */
public class ImportTempTableCleaner implements Runnable {

	private static final Logger LOGGER = Logger.getLogger(ImportTempTableCleaner.class.getName());
	private static final long MAX_AGE = 24 * 60 * 60 * 1000L;

	@Override
	public void run() {
		File tempDir = new File(System.getProperty("server.home") + File.separator + "server" + File.separator + "import" + File.separator + "temp");
		File[] files = tempDir.listFiles();
		if (files == null) {
			return;
		}
		long oldest = System.currentTimeMillis() - MAX_AGE;
		int deleted = 0;
		for (File file : files) {
			if (file.isFile() && file.getName().startsWith("IMP_") && file.lastModified() < oldest && file.delete()) {
				deleted++;
			}
		}
		LOGGER.log(Level.INFO, "Removed {0} leftover import files", deleted);
	}
}
