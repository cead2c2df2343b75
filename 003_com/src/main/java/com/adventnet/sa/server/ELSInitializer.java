package com.adventnet.sa.server;

import com.calvodex.ela.server.common.cache.ServerDetailsBean;
import com.adventnet.la.util.LAClientUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * First-start set-up of the server: the desktop link to the web client, the search of the
 * scanners script, and the build number.
 */
public class ELSInitializer {

	private static final Logger LOGGER = Logger.getLogger(ELSInitializer.class.getName());

	/** Puts a link to the web client on the desktop of the user running the server. */
	public static void createDblink() {
		File desktop = new File(System.getProperty("user.home"), "Desktop");
		if (!desktop.isDirectory()) {
			return;
		}
		File link = new File(desktop, ServerDetailsBean.getInstance().getProductName() + ".url");
		try (Writer writer = new FileWriter(link)) {
			writer.write("[InternetShortcut]\r\nURL=" + LAClientUtil.getWebProtocol() + "://localhost:" + LAClientUtil.getWebPort() + "/\r\n");
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Unable to create " + link, e);
		}
	}

	/**
	 * Starts the scanner search script of bin (scannerSearch.bat or .sh) with the given arguments;
	 * null when there is no such script.
	 */
	public static Process startScannerSearch(String args) throws IOException {
		boolean windows = System.getProperty("os.name", "").toLowerCase().contains("windows");
		File script = new File(System.getProperty("server.home") + File.separator + "bin" + File.separator + (windows ? "scannerSearch.bat" : "scannerSearch.sh"));
		if (!script.exists()) {
			return null;
		}
		ProcessBuilder builder = args == null ? new ProcessBuilder(script.getAbsolutePath()) : new ProcessBuilder(script.getAbsolutePath(), args);
		return builder.directory(script.getParentFile()).redirectErrorStream(true).start();
	}

	public static String getBuildNumber() {
		return ServerDetailsBean.getInstance().getProductbuildNumber();
	}
}
