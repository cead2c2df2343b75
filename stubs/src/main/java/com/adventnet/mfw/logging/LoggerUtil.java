// Stand-in for the maker's framework logging helper (com.adventnet.mfw): reads and changes the
// levels of java.util.logging loggers at run time.
package com.adventnet.mfw.logging;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class LoggerUtil {

	private LoggerUtil() {
	}

	/** The logger of this name as a one-element list, or an empty list when none exists yet. */
	public static List getLogger(String name) {
		List<Logger> loggers = new ArrayList<>();
		Logger logger = LogManager.getLogManager().getLogger(name);
		if (logger != null) {
			loggers.add(logger);
		}
		return loggers;
	}

	/**
	 * Sets the level of the named logger and of the handlers it owns, for as long as the program
	 * runs. Nothing is written to the logging configuration, so persist is not acted on.
	 */
	public static void setLoggerLevel(String name, Level level, boolean persist) {
		Logger logger = Logger.getLogger(name);
		logger.setLevel(level);
		for (Handler handler : logger.getHandlers()) {
			handler.setLevel(level);
		}
	}
}
