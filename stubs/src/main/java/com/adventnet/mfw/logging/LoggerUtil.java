// Stand-in for the maker's framework logging helper (com.adventnet.mfw): reads and changes the
// levels of java.util.logging loggers at run time.
package com.adventnet.mfw.logging;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class LoggerUtil {

	private LoggerUtil() {
	}

	/**
	 * The module logger of this name as a one-element list: its kids (weak references, as
	 * java.util.logging keeps a logger's children) are the program's loggers under the name.
	 */
	public static List getLogger(String name) {
		ModuleLogger module = new ModuleLogger(name);
		LogManager manager = LogManager.getLogManager();
		for (Enumeration<String> names = manager.getLoggerNames(); names.hasMoreElements();) {
			String loggerName = names.nextElement();
			Logger logger = loggerName.startsWith(name + ".") ? manager.getLogger(loggerName) : null;
			if (logger != null) {
				module.kids.add(new WeakReference<>(logger));
			}
		}
		List<Logger> loggers = new ArrayList<>();
		loggers.add(module);
		return loggers;
	}

	/** A module's logger as its callers read it, through its "kids" field. */
	static class ModuleLogger extends Logger {
		private final ArrayList<WeakReference<Logger>> kids = new ArrayList<>();

		ModuleLogger(String name) {
			super(name, null);
		}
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
