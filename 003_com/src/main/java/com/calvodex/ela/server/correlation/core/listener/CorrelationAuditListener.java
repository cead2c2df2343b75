package com.calvodex.ela.server.correlation.core.listener;

import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.ela.server.correlation.util.CorrelationUtil;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.utils.DAEUtils;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Call back of the built correlation rules: each match of a rule is recorded in
 * CorrRuleSuccessHistory, from the time of its first log to that of its last, and as a document
 * of the correlation indices (corr_, DOC_TYPE CorrRuleSuccessHistory) that the rule's history
 * export reads.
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
			if (Node.isStarted()) {
				JSONObject doc = new JSONObject().put("DOC_TYPE", "CorrRuleSuccessHistory").put("RULE_ID", ruleID).put("HISTORY_ID", row.get("HISTORY_ID")) //No I18N
						.put("CORRELATION_SUCCESS_RULES", CorrelationUtil.getRuleName(ruleID)).put("HISTORY_START_TIME", startTime).put("HISTORY_END_TIME", endTime).put("TIME", endTime); //No I18N
				LogIndexer.indexRecord(LogIndexer.getIndexName(DAEUtils.IndexType.LOGINDEX, "corr_", endTime), doc.toString()); //No I18N
			}
			LOGGER.log(Level.INFO, "Correlation rule {0} matched with {1} actions", new Object[] { ruleID, logs.size() }); //No I18N
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "Match of correlation rule " + ruleID + " could not be recorded", exception); //No I18N
		}
	}
}
