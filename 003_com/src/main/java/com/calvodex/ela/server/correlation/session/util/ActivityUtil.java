package com.calvodex.ela.server.correlation.session.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.la.TimePack;
import com.adventnet.la.util.PersistenceDBUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.ela.server.common.database.actions.DataBaseReqestProcessor;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;
import com.calvodex.ela.server.correlation.session.constants.ActivityConstants;
import com.calvodex.ela.server.correlation.session.constants.ActivityStatus;
import com.calvodex.ela.server.correlation.session.data.ActivityDocData;
import com.calvodex.ela.server.correlation.session.data.PMPSessionDataHandler;
import com.calvodex.ela.server.correlation.session.info.ActivityProviderInfo;
import com.calvodex.ela.server.correlation.util.CorrelationUtil;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.utils.ElasticUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session activity helpers. An activity provider (ActivityRuleProviders) follows a session
 * between the correlation rules that start, end and break it (INIT_ACTION_ID, TERM_ACTION_ID,
 * BREAK_ACTION_ID); it is monitored when its profile is listed in ActivityMonitorProfile.
 */
public final class ActivityUtil {

	private static final Logger LOGGER = Logger.getLogger(ActivityUtil.class.getName());

	private static final String[] RULE_COLUMNS = { "INIT_ACTION_ID", "TERM_ACTION_ID", "BREAK_ACTION_ID" }; //No I18N

	private static final Map<Long, ActivityLogListener> LISTENERS = new ConcurrentHashMap<Long, ActivityLogListener>();

	/** History IDs grow from the time the server started, so they stay unique across restarts. */
	private static final AtomicLong HISTORY_ID = new AtomicLong(System.currentTimeMillis());

	private ActivityUtil() {
	}

	/**
	 * The correlation rules used by the providers of the monitored profiles; these count as
	 * enabled whatever their own status.
	 */
	public static Set<Long> getActEnabledRules() {
		Set<Long> rules = new HashSet<Long>();
		try {
			SelectQuery query = new SelectQueryImpl(Table.getTable("ActivityRuleProviders"));
			query.addJoin(new Join("ActivityRuleProviders", "ActivityMonitorProfile", new String[] { "PROFILE_ID" }, new String[] { "PROFILE_ID" }, Join.INNER_JOIN));
			query.addSelectColumn(Column.getColumn("ActivityRuleProviders", "*"));
			query.addSelectColumn(Column.getColumn("ActivityMonitorProfile", "*"));
			addRules(PersistenceDBUtil.getPersistence().get(query), rules);
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "Rules of the monitored activity profiles could not be read", exception); //No I18N
		}
		return rules;
	}

	private static void addRules(DataObject providers, Set<Long> rules) throws DataAccessException {
		Iterator<?> rows = providers.getRows("ActivityRuleProviders");
		while (rows.hasNext()) {
			Row row = (Row) rows.next();
			for (String column : RULE_COLUMNS) {
				Object ruleID = row.get(column);
				if (ruleID != null) {
					rules.add(((Number) ruleID).longValue());
				}
			}
		}
	}

	/**
	 * Starts monitoring the password manager sessions: the profiles of the PMP providers are
	 * added to ActivityMonitorProfile (once each).
	 */
	public static void enablePMPRules() {
		try {
			Criteria pmp = new Criteria(Column.getColumn("ActivityRuleProviders", "TYPE"), ActivityConstants.ACTIVITY_PMP_PROVIDER, QueryConstants.EQUAL);
			DataObject providers = PersistenceDBUtil.getPersistence().get("ActivityRuleProviders", pmp);
			Set<Long> profiles = new HashSet<Long>();
			Iterator<?> rows = providers.getRows("ActivityRuleProviders");
			while (rows.hasNext()) {
				Object profileID = ((Row) rows.next()).get("PROFILE_ID");
				if (profileID != null) {
					profiles.add(((Number) profileID).longValue());
				}
			}
			if (profiles.isEmpty()) {
				LOGGER.log(Level.INFO, "No password manager activity provider is configured"); //No I18N
				return;
			}
			DataObject monitored = PersistenceDBUtil.getPersistence().get("ActivityMonitorProfile", new Criteria(Column.getColumn("ActivityMonitorProfile", "PROFILE_ID"), profiles.toArray(new Long[profiles.size()]), QueryConstants.IN));
			rows = monitored.getRows("ActivityMonitorProfile");
			while (rows.hasNext()) {
				profiles.remove(((Number) ((Row) rows.next()).get("PROFILE_ID")).longValue());
			}
			if (profiles.isEmpty()) {
				return;
			}
			DataObject added = new WritableDataObject();
			for (Long profileID : profiles) {
				Row row = new Row("ActivityMonitorProfile");
				row.set("PROFILE_ID", profileID);
				added.addRow(row);
			}
			PersistenceDBUtil.getPersistence().add(added);
			LOGGER.log(Level.INFO, "Password manager activity profiles monitored : {0}", profiles); //No I18N
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "Password manager activity rules could not be enabled", exception); //No I18N
		}
	}

	/**
	 * Run after a password manager application is added: its session activity is monitored from
	 * then on.
	 */
	public static void postPMPApplicationAddCall() {
		enablePMPRules();
	}

	/**
	 * The correlation rules of all the activity providers, monitored or not.
	 */
	public static Set<Long> getProviderRules() {
		Set<Long> rules = new HashSet<Long>();
		try {
			addRules(PersistenceDBUtil.getPersistence().get("ActivityRuleProviders", (Criteria) null), rules);
		} catch (Exception exception) {
			LOGGER.log(Level.WARNING, "Rules of the activity providers could not be read", exception); //No I18N
		}
		return rules;
	}

	/**
	 * The log store field that holds, in each log of an activity of the provider, the activity's
	 * HISTORY_ID.
	 */
	public static String getProviderIndexFieldName(Long providerID) {
		return ActivityConstants.PROVIDER_ID_INDEX_FIELD + "_" + providerID; //No I18N
	}

	/**
	 * How long an activity lasted, as hours:minutes:seconds; "-" without both times.
	 */
	public static String getDefaultDurationString(Long startTime, Long endTime) {
		if (startTime == null || endTime == null) {
			return "-"; //No I18N
		}
		long seconds = Math.max(0L, endTime - startTime) / 1000;
		return String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60); //No I18N
	}

	/**
	 * The listener that turns the provider's logs, once found in the log store, into activities.
	 */
	public static ActivityLogListener getListener(ActivityProviderInfo providerInfo) {
		return LISTENERS.computeIfAbsent(providerInfo.getProviderID(), key -> new ActivityLogListener(providerInfo));
	}

	/**
	 * The values of the array as Long[] when all are whole numbers, else as String[].
	 */
	public static Object[] decomposeJSONArray(JSONArray array) {
		Long[] numbers = new Long[array.length()];
		String[] texts = new String[array.length()];
		boolean numeric = true;
		for (int index = 0; index < array.length(); index++) {
			texts[index] = String.valueOf(array.get(index));
			if (numeric) {
				try {
					numbers[index] = Long.valueOf(texts[index]);
				} catch (NumberFormatException exception) {
					numeric = false;
				}
			}
		}
		return numeric ? numbers : texts;
	}

	/**
	 * The activity profiles: [{"PROFILE_ID", "IS_MONITORED", "PROVIDERS": [provider IDs]}].
	 */
	public static JSONArray getActivityProfiles(Locale locale) throws DataAccessException, JSONException {
		Map<Long, JSONArray> profiles = new LinkedHashMap<Long, JSONArray>();
		Iterator<?> rows = PersistenceDBUtil.getPersistence().get("ActivityRuleProviders", (Criteria) null).getRows("ActivityRuleProviders");
		while (rows.hasNext()) {
			Row row = (Row) rows.next();
			if (row.get("PROFILE_ID") != null) {
				profiles.computeIfAbsent(((Number) row.get("PROFILE_ID")).longValue(), key -> new JSONArray()).put(row.get("PROVIDER_ID"));
			}
		}
		Set<Long> monitored = new HashSet<Long>();
		rows = PersistenceDBUtil.getPersistence().get("ActivityMonitorProfile", (Criteria) null).getRows("ActivityMonitorProfile");
		while (rows.hasNext()) {
			Object profileID = ((Row) rows.next()).get("PROFILE_ID");
			if (profileID != null) {
				monitored.add(((Number) profileID).longValue());
			}
		}
		JSONArray result = new JSONArray();
		for (Map.Entry<Long, JSONArray> profile : profiles.entrySet()) {
			result.put(new JSONObject().put("PROFILE_ID", profile.getKey()).put("IS_MONITORED", monitored.contains(profile.getKey())).put("PROVIDERS", profile.getValue()));
		}
		return result;
	}

	/**
	 * The activity providers (all when providerID is null), each as its ActivityRuleProviders
	 * columns.
	 */
	public static JSONArray getActivityProviderInfo(Long providerID, Locale locale, Long userID) throws DataAccessException, JSONException {
		Criteria criteria = providerID == null ? null : new Criteria(Column.getColumn("ActivityRuleProviders", "PROVIDER_ID"), providerID, QueryConstants.EQUAL);
		JSONArray providers = new JSONArray();
		Iterator<?> rows = PersistenceDBUtil.getPersistence().get("ActivityRuleProviders", criteria).getRows("ActivityRuleProviders");
		while (rows.hasNext()) {
			providers.put(((Row) rows.next()).getAsJSON());
		}
		return providers;
	}

	/**
	 * The provider as configured: its columns, with its linked fields as an array and whether its
	 * profile is monitored (IS_MONITORED).
	 */
	public static JSONObject getConfiguredActivityProvider(long providerID, Locale locale, Long userID) throws DataAccessException, JSONException, BaseStatusCode {
		JSONArray providers = getActivityProviderInfo(providerID, locale, userID);
		if (providers.length() == 0) {
			throw BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.INVALID_PARAMETERS);
		}
		JSONObject provider = providers.getJSONObject(0);
		JSONArray linked = new JSONArray();
		for (String field : provider.optString("INIT_LINKED_FIELDS", "").split(",")) {
			if (!field.trim().isEmpty()) {
				linked.put(field.trim());
			}
		}
		provider.put("INIT_LINKED_FIELDS", linked);
		Object profileID = provider.opt("PROFILE_ID");
		provider.put("IS_MONITORED", profileID != null && !PersistenceDBUtil.getPersistence().get("ActivityMonitorProfile", new Criteria(Column.getColumn("ActivityMonitorProfile", "PROFILE_ID"), profileID, QueryConstants.EQUAL)).isEmpty());
		return provider;
	}

	/**
	 * Creates or changes the export schedule of an activity table, as for correlation.
	 */
	public static void addUpdateSchedule(JSONObject request, Long userID, Locale locale) throws JSONException, DataAccessException, BaseStatusCode {
		CorrelationUtil.addUpdateSchedule(request, userID, locale);
	}

	/**
	 * Each row's columns named as the table's columns are: TABLE_COLUMN.
	 */
	public static JSONArray appendTableName(String tableName, JSONArray rows) throws JSONException {
		JSONArray result = new JSONArray();
		// a search that found nothing gives no rows
		for (int index = 0; rows != null && index < rows.length(); index++) {
			JSONObject row = rows.getJSONObject(index);
			JSONObject named = new JSONObject();
			for (String key : row.keySet()) {
				named.put(tableName + "_" + key, row.get(key));
			}
			result.put(named);
		}
		return result;
	}

	/**
	 * Rows of an activity table (ActivityHistory or an archive of it) whose activity started
	 * within the time range.
	 */
	public static Criteria getTimeBasedCustomTableSuccessCriteria(String tableName, TimePack timePack) {
		return new Criteria(Column.getColumn(tableName, "START_TIME"), timePack.getStartTimeInLong(), QueryConstants.GREATER_EQUAL)
				.and(new Criteria(Column.getColumn(tableName, "START_TIME"), timePack.getEndTimeInLong(), QueryConstants.LESS_EQUAL));
	}

	/**
	 * Makes activities of one provider's logs. A log of the initiator starts an activity
	 * (ActivityHistory, INITIATED, with the log in ActivityInitiatorDocID); a log of the
	 * terminator or the breaker with the same values of the linked fields ends it (TERMINATED or
	 * BROKEN). Each log is marked in the log store with the activity's HISTORY_ID
	 * (getProviderIndexFieldName), the initiator's also with ACT_FLAG IN; the initiator of a PMP
	 * provider's activity maps its SESSION_ID to the activity. The log's rule type is the status
	 * it brings (ActivityConstants.STATUS_*).
	 */
	public static final class ActivityLogListener {

		private final ActivityProviderInfo providerInfo;
		private final Map<String, Long> openActivities = new ConcurrentHashMap<String, Long>();
		/** Logs already saved to their activity whose marking in the log store is still to do, by doc ID. */
		private final Map<String, Long> unmarkedLogs = new ConcurrentHashMap<String, Long>();

		ActivityLogListener(ActivityProviderInfo providerInfo) {
			this.providerInfo = providerInfo;
		}

		/**
		 * True when the log is done with (also when it belongs to no activity); false to try it
		 * again later. With skipIndexUpdate the log store is not marked.
		 */
		public synchronized boolean processResolvedLog(ActivityDocData docData, Map<String, Object> log, boolean skipIndexUpdate) {
			ActivityStatus status = docData.getRuleType() == null ? null : ActivityStatus.getStatus(docData.getRuleType().longValue());
			String link = getLink(log);
			if (status == null || link == null) {
				LOGGER.log(Level.FINE, "Log {0} belongs to no activity", docData); //No I18N
				return true;
			}
			try {
				String indexName = LogIndexer.getIndexName(docData.getTime());
				Long historyID = unmarkedLogs.get(docData.getDocID());
				if (historyID == null && status == ActivityStatus.INITIATED) {
					historyID = HISTORY_ID.incrementAndGet();
					DataObject dobj = new WritableDataObject();
					Row history = new Row("ActivityHistory"); //No I18N
					history.set("HISTORY_ID", historyID);
					history.set("PROVIDER_ID", providerInfo.getProviderID());
					history.set("START_TIME", docData.getTime());
					history.set("STATUS", status.getValue());
					history.set("IS_PRIMARY", true);
					dobj.addRow(history);
					Row initiator = new Row("ActivityInitiatorDocID"); //No I18N
					initiator.set("HISTORY_ID", historyID);
					initiator.set("DOC_ID", docData.getDocID());
					initiator.set("ACTION_CONFIG_ID", providerInfo.getInitiator().getRuleID());
					Object indexID = PersistenceDBUtil.getPersistence().get("NoSqlIndexDetails", new Criteria(Column.getColumn("NoSqlIndexDetails", "INDEX_NAME"), indexName, QueryConstants.EQUAL)).getFirstValue("NoSqlIndexDetails", "INDEX_ID");
					if (indexID == null) {
						// the log index is noted under the start of its period (the number its name ends with)
						indexID = Long.valueOf(indexName.substring(indexName.lastIndexOf('_') + 1));
						Row index = new Row("NoSqlIndexDetails"); //No I18N
						index.set("INDEX_ID", indexID);
						index.set("INDEX_NAME", indexName);
						dobj.addRow(index);
					}
					initiator.set("INDEX_ID", indexID);
					dobj.addRow(initiator);
					if (Integer.valueOf(ActivityConstants.ACTIVITY_PMP_PROVIDER).equals(providerInfo.getType()) && log.get(ActivityConstants.SESSION_ID) != null) {
						PMPSessionDataHandler.mapSessionToHistoryId(dobj, String.valueOf(log.get(ActivityConstants.SESSION_ID)), historyID);
					}
					PersistenceDBUtil.getPersistence().add(dobj);
					openActivities.put(link, historyID);
				} else if (historyID == null) {
					historyID = openActivities.get(link);
					if (historyID == null) {
						LOGGER.log(Level.FINE, "No open activity for log {0}", docData); //No I18N
						return true;
					}
					Map<String, Object> end = new HashMap<String, Object>();
					end.put("END_TIME", docData.getTime());
					end.put("STATUS", status.getValue());
					DataBaseReqestProcessor.executeUpdateQuery("ActivityHistory", end, new Criteria(Column.getColumn("ActivityHistory", "HISTORY_ID"), historyID, QueryConstants.EQUAL)); //No I18N
					openActivities.remove(link);
				}
				if (!skipIndexUpdate) {
					Map<String, Object> mark = new HashMap<String, Object>();
					mark.put(getProviderIndexFieldName(providerInfo.getProviderID()), historyID);
					if (status == ActivityStatus.INITIATED) {
						mark.put(ActivityConstants.ACT_FLAG_FIELD, ActivityConstants.ACT_INIT_FLAG_FIELD_VAL);
					}
					unmarkedLogs.put(docData.getDocID(), historyID);
					Node.getClient().prepareUpdate(indexName, ElasticUtils.DOC_TYPE, docData.getDocID()).setDoc(mark).get();
					unmarkedLogs.remove(docData.getDocID());
				}
				return true;
			} catch (Exception exception) {
				LOGGER.log(Level.WARNING, "Activity log " + docData + " could not be processed", exception); //No I18N
				return false;
			}
		}

		/** The values of the provider's linked fields in the log; null when one is missing. */
		private String getLink(Map<String, Object> log) {
			StringBuilder link = new StringBuilder();
			for (String field : providerInfo.getInitLinkedFields()) {
				Object value = log.get(field);
				if (value == null) {
					return null;
				}
				link.append(value).append('\u0000');
			}
			return link.toString();
		}
	}
}
