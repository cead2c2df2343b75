package com.calvodex.ela.server.correlation.session;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.correlation.config.CorrelationRuleHandler;
import com.calvodex.ela.server.correlation.core.listener.NotificationListener;
import com.calvodex.ela.server.correlation.session.constants.ActivityConstants;
import com.calvodex.ela.server.correlation.session.data.ActivityDocData;
import com.calvodex.ela.server.correlation.session.data.cache.ActivityPrimaryDocHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Start of the session activity engine, run once with the correlation engine at server start.
 * The activity providers are read when first needed (ActivityProfileContainer); what has to be
 * ready at start is the primary document cache (the documents left unresolved at the last
 * shutdown are loaded back and the cache starts following the index bulk callbacks) and the
 * providers' actions: each log of an action's profile (CorrActionProfileMapping) is cached as a
 * log that starts (initiator), ends (terminator) or cuts off (breaker) an activity of the
 * provider, and made into its activity once the log store holds it.
 */
public final class ActivityHandler {

	private static final Logger LOGGER = Logger.getLogger(ActivityHandler.class.getName());

	private static final AtomicBoolean INITIALIZED = new AtomicBoolean(false);

	private static final String[] ACTION_COLUMNS = { "INIT_ACTION_ID", "TERM_ACTION_ID", "BREAK_ACTION_ID" }; //No I18N
	private static final Long[] ACTION_STATUS = { ActivityConstants.STATUS_INITIATED, ActivityConstants.STATUS_TERMINATED, ActivityConstants.STATUS_BROKEN };

	private ActivityHandler() {
	}

	/**
	 * A second call does nothing.
	 */
	public static void initializeActivities() {
		if (!INITIALIZED.compareAndSet(false, true)) {
			LOGGER.log(Level.FINE, "Session activity engine already started"); //No I18N
			return;
		}
		ActivityPrimaryDocHandler.init();
		try {
			Iterator<?> providers = PersistenceDBUtil.getPersistence().get("ActivityRuleProviders", (Criteria) null).getRows("ActivityRuleProviders"); //No I18N
			while (providers.hasNext()) {
				Row provider = (Row) providers.next();
				for (int index = 0; index < ACTION_COLUMNS.length; index++) {
					if (provider.get(ACTION_COLUMNS[index]) != null) {
						listen(provider, (Long) provider.get(ACTION_COLUMNS[index]), ACTION_STATUS[index].intValue());
					}
				}
			}
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "Actions of the activity providers could not be followed", exception); //No I18N
		}
		LOGGER.log(Level.INFO, "Session activity engine started"); //No I18N
	}

	/**
	 * Caches each indexed log (UUID) of the action's profiles as a log of the provider's rule, and
	 * switches the profiles on.
	 */
	private static void listen(Row provider, Long actionID, Integer ruleType) throws Exception {
		Long profileID = (Long) provider.get("PROFILE_ID");
		Long providerID = (Long) provider.get("PROVIDER_ID");
		List<Long> notifIDs = new ArrayList<Long>();
		Iterator<?> mappings = PersistenceDBUtil.getPersistence().get("CorrActionProfileMapping", //No I18N
				new Criteria(Column.getColumn("CorrActionProfileMapping", "ACTION_ID"), actionID, QueryConstants.EQUAL)).getRows("CorrActionProfileMapping"); //No I18N
		while (mappings.hasNext()) {
			Long notifID = (Long) ((Row) mappings.next()).get("NOTIFID");
			notifIDs.add(notifID);
			NotificationListener.register(notifID, (id, log) -> {
				Object docID = log.get("UUID");
				if (docID != null) {
					ActivityPrimaryDocHandler.insert(new ActivityDocData(docID.toString(), ((Number) log.get("TIME")).longValue(), profileID, providerID, ruleType));
				}
			});
		}
		CorrelationRuleHandler.updateNotifActionStatus(notifIDs, true);
	}
}
