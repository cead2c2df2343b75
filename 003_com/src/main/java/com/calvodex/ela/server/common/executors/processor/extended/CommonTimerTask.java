package com.calvodex.ela.server.common.executors.processor.extended;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs a task on a worker thread and gives up on it after a time limit in seconds.
 */
public class CommonTimerTask {

	private static final Logger LOGGER = Logger.getLogger(CommonTimerTask.class.getName());
	private static final AtomicInteger COUNT = new AtomicInteger();
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "CommonTimerTask-" + COUNT.incrementAndGet()); //No I18N
		thread.setDaemon(true);
		return thread;
	});

	/**
	 * Returns the task's result, throws TimeoutException (and interrupts the task) when it runs
	 * past timeOutSeconds, and throws the task's own exception when it fails.
	 */
	public static <T> T execute(Callable<T> task, long timeOutSeconds) throws Exception {
		Future<T> future = EXECUTOR.submit(task);
		try {
			return future.get(timeOutSeconds, TimeUnit.SECONDS);
		} catch (TimeoutException e) {
			LOGGER.log(Level.INFO, "Task timed out after {0} seconds", timeOutSeconds); //No I18N
			future.cancel(true);
			throw e;
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();
			if (cause instanceof Exception) {
				throw (Exception) cause;
			}
			throw e;
		}
	}

	public static <T> T execute(Callable<T> task, Long timeOutSeconds) throws Exception {
		return execute(task, timeOutSeconds == null ? 0L : timeOutSeconds.longValue());
	}
}
