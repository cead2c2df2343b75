package com.adventnet.sa.server;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs any exception a thread of the server does not catch, with the thread's name.
 */
public class ELAExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final Logger LOGGER = Logger.getLogger(ELAExceptionHandler.class.getName());

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		LOGGER.log(Level.SEVERE, "Uncaught exception in thread " + thread.getName(), throwable);
	}
}
