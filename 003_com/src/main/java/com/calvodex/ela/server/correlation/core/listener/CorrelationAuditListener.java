package com.calvodex.ela.server.correlation.core.listener;

import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Call back of the built correlation rules: each match of a rule is recorded in
 * CorrRuleSuccessHistory, from the time of its first log to that of its last.
 */
public final class CorrelationAuditListener {

	private static final Logger LOGGER = Logger.getLogger(CorrelationAuditListener.class.getName());

	private static final CorrelationAuditListener INSTANCE = new CorrelationAuditListener();

	/** History IDs grow from the time the server started, so they stay unique across restarts. */
	private static final AtomicLong HISTORY_ID = new AtomicLong(System.currentTimeMillis());

	private CorrelationAuditListener() {
	}

	public static CorrelationAuditListener get() {
		return INSTANCE;
	}

	/**
	 * A match of the rule: action ID -> the logs of that action that made it up.
	 */
	public void onCorrelation(Long ruleID, long startTime, long endTime, Map<Long, List<Hashtable>> logs) {
		try {
			Row row = new Row("CorrRuleSuccessHistory"); //No I18N
			row.set("HISTORY_ID", HISTORY_ID.incrementAndGet()); //No I18N
			row.set("RULE_ID", ruleID); //No I18N
			row.set("START_TIME", startTime); //No I18N
			row.set("END_TIME", endTime); //No I18N
			DataObject dobj = new WritableDataObject();
			dobj.addRow(row);
			PersistenceDBUtil.getPersistence().add(dobj);
			LOGGER.log(Level.INFO, "Correlation rule {0} matched with {1} actions", new Object[] { ruleID, logs.size() }); //No I18N
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "Match of correlation rule " + ruleID + " could not be recorded", exception); //No I18N
		}
	}
}
