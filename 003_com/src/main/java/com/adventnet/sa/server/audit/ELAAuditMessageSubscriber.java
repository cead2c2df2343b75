package com.adventnet.sa.server.audit;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Passes the audit messages the server writes (to the AuditEntry logger) on to the product's
 * audit log file logger, "ELAAudit", so they are kept apart from the server log.
 */
public class ELAAuditMessageSubscriber {

	private static final Logger AUDIT_LOGGER = Logger.getLogger("ELAAudit");
	private static boolean subscribed;

	public synchronized void subscribeAudit() {
		if (subscribed) {
			return;
		}
		Logger.getLogger("com.calvodex.ela.server.technician.audit.AuditEntry").addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				if (record.getLevel().intValue() >= Level.INFO.intValue()) {
					AUDIT_LOGGER.log(record.getLevel(), record.getMessage(), record.getParameters());
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		subscribed = true;
	}
}
