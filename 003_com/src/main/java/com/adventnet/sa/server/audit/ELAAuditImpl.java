package com.adventnet.sa.server.audit;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.sa.server.util.CommonUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps the user audit (EventLogUserAudit) to its retention period: once a day entries older
 * than auditRetentionDays (SystemConfigurations, 365 by default) are removed.
 */
public class ELAAuditImpl {

	private static final Logger LOGGER = Logger.getLogger(ELAAuditImpl.class.getName());
	private static ScheduledExecutorService scheduler;

	public static synchronized void init() {
		if (scheduler != null) {
			return;
		}
		scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread thread = new Thread(r, "ELAAuditCleanup");
			thread.setDaemon(true);
			return thread;
		});
		scheduler.scheduleWithFixedDelay(ELAAuditImpl::cleanup, 1, 24, TimeUnit.HOURS);
	}

	static void cleanup() {
		try {
			long days = Long.parseLong(String.valueOf(CommonUtil.optSysConfiguration("auditRetentionDays", "365")));
			long oldest = System.currentTimeMillis() - days * 24 * 60 * 60 * 1000L;
			PersistenceDBUtil.getPersistence().delete(new Criteria(Column.getColumn("EventLogUserAudit", "TIMESTAMP"), oldest, QueryConstants.LESS_EQUAL));
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to remove old audit entries", e);
		}
	}
}
