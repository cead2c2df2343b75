package com.calvodex.ela.server.reports.export.jasper;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.fill.JRAbstractLRUVirtualizer;
import net.sf.jasperreports.engine.fill.JRSwapFileVirtualizer;
import net.sf.jasperreports.engine.util.JRSwapFile;

/**
 * Virtualizers for report exports: pages beyond the in-memory limit are swapped to a file under
 * the server's temp folder so a large export does not exhaust the heap.
 */
public final class JasperUtil {

	private static final Logger LOGGER = Logger.getLogger(JasperUtil.class.getName());

	/** Pages kept in memory per report (system property EC_reportVirtualizerPages). */
	private static final int MAX_PAGES_IN_MEMORY = Integer.getInteger("EC_reportVirtualizerPages", 50); //No I18N
	private static final int SWAP_BLOCK_SIZE = 4096;
	private static final int SWAP_MIN_GROW_COUNT = 100;

	private JasperUtil() {
	}

	/**
	 * A new swap-file virtualizer; its swap file is removed when the virtualizer is cleaned up.
	 */
	public static JRAbstractLRUVirtualizer createNewJasperVitualizer() {
		String serverHome = System.getProperty("server.home", "."); //No I18N
		File swapDirectory = new File(serverHome + File.separator + "temp" + File.separator + "jasperswap"); //No I18N
		if (!swapDirectory.exists() && !swapDirectory.mkdirs()) {
			LOGGER.log(Level.WARNING, "Could not create the report swap directory {0}", swapDirectory); //No I18N
		}
		JRSwapFile swapFile = new JRSwapFile(swapDirectory.getAbsolutePath(), SWAP_BLOCK_SIZE, SWAP_MIN_GROW_COUNT);
		return new JRSwapFileVirtualizer(MAX_PAGES_IN_MEMORY, swapFile, true);
	}

	/**
	 * Releases the virtualized pages and the swap file. Null is ignored.
	 */
	public static void cleanupVitrualizer(JRAbstractLRUVirtualizer virtualizer) {
		if (virtualizer == null) {
			return;
		}
		try {
			virtualizer.cleanup();
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "Exception while cleaning up the report virtualizer", exception); //No I18N
		}
	}
}
