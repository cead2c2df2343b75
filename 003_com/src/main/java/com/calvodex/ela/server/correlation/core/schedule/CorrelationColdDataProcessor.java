package com.calvodex.ela.server.correlation.core.schedule;

import com.calvodex.ela.server.correlation.core.builder.CorrelationBuilder;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Daily cleanup task: the logs that the built correlation rules kept for longer than a day are
 * cold, as no rule interval reaches back that far, and are dropped.
 */
public class CorrelationColdDataProcessor implements Runnable {

	private static final Logger LOGGER = Logger.getLogger(CorrelationColdDataProcessor.class.getName());

	private static final long COLD_AFTER = TimeUnit.DAYS.toMillis(1);

	@Override
	public void run() {
		long before = System.currentTimeMillis() - COLD_AFTER;
		CorrelationBuilder.clearDataBefore(before);
		LOGGER.log(Level.INFO, "Correlation data older than {0} dropped", before); //No I18N
	}
}
