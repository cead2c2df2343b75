// Stand-in for the maker's analytics engine threat management (com.zoho.za.dae.threat.ThreatManagementAPI),
// local data only: the feed store is a MapDB file under <server.home>/ES/threat (STIX/TAXII indicators per
// server, threat analytics data); the whitelist is the WhiteListedSources table. TAXII discovery and polls
// contact the feed server at its configured URL (TaxiiClient) and store its collections as feeds and their
// indicators; the outside threat analytics service is not contacted, its polls end as failed.
package com.zoho.za.dae.threat;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;
import com.zoho.za.dae.database.DBManager;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.threat.constants.ThreatConstants;
import com.zoho.za.dae.threat.constants.ThreatFeedType;
import com.zoho.za.dae.threat.constants.ThreatServerStatus;
import com.zoho.za.dae.threat.constants.ThreatSourceValue;
import com.zoho.za.dae.threat.constants.taxii.FeedStatus;
import com.zoho.za.dae.threat.constants.taxii.ServerStatusException;
import com.zoho.za.dae.threat.data.ThreatSourceData;
import com.zoho.za.dae.threat.data.ThreatSourceValueDataPair;
import com.zoho.za.dae.threat.util.IPtoCIDR;
import com.zoho.za.dae.utils.DAEUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mapdb.DB;
import org.mapdb.DBMaker;
import org.mapdb.Serializer;

public class ThreatManagementAPI {
	private static final Logger LOGGER = Logger.getLogger(ThreatManagementAPI.class.getName());
	private static final String[] TAXII_KINDS = {"ip", "url", "domain"};
	private static final Long ANALYTICS_ROW_ID = 1L;
	private static final String NOT_CONTACTED = "The threat analytics service is not contacted by this build";

	// primary store: threat feed data, opened in the background
	private static volatile DB store;
	// enabled TAXII servers (ThreatServers.IS_ENABLED)
	private static Set<Long> serverIds;
	// pending discovery (feed id -1) and poll tasks, by "server:feed"
	private static final Map<String, Future<?>> TASKS = new ConcurrentHashMap<>();
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "ThreatFeedTasks");
		thread.setDaemon(true);
		return thread;
	});
	// secondary store: logs waiting for the primary store, checked once it is open
	private static final ConcurrentLinkedQueue<Object[]> SECONDARY_STORE = new ConcurrentLinkedQueue<>();
	private static volatile Predicate<ThreatSourceValue> maliciousCheck;
	private static volatile BiConsumer<Map, ThreatSourceValueDataPair> maliciousCallback;
	// whitelist entries {type, value, low, high}; null until read from the table
	private static volatile List<Object[]> whitelist;

	static {
		Thread opener = new Thread(ThreatManagementAPI::openStore, "ThreatStoreOpener");
		opener.setDaemon(true);
		opener.start();
	}

	private static void openStore() {
		try {
			File folder = new File(DAEUtils.getESPath(), "threat");
			folder.mkdirs();
			store = DBMaker.fileDB(new File(folder, "threatfeeds.db")).transactionEnable().closeOnJvmShutdown().make();
			drainSecondaryStore();
		} catch (RuntimeException e) {
			LOGGER.log(Level.SEVERE, "Threat feed store not opened", e);
		}
	}

	public static boolean isPrimaryStoreAvailable() {
		return store != null;
	}

	// ---- STIX/TAXII feeds ----

	private static NavigableSet<String> taxiiTree(long serverId, String kind) {
		return store.treeSet("taxii_" + kind + "_" + serverId, Serializer.STRING).createOrOpen();
	}

	private static boolean isFlagged(String kind, String value) {
		DB db = store;
		if (db == null || value == null) {
			return false;
		}
		for (Long serverId : getEnabledServerIds()) {
			String name = "taxii_" + kind + "_" + serverId;
			if (db.exists(name) && taxiiTree(serverId, kind).contains(value)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isIPFlaggedInSTIXTAXIIFeeds(String ip) {
		return isFlagged("ip", ip == null ? null : ip.trim());
	}

	public static boolean isURLFlaggedInSTIXTAXIIFeeds(String url) {
		return isFlagged("url", url == null ? null : url.trim());
	}

	public static boolean isDomainFlaggedInSTIXTAXIIFeeds(String domain) {
		return isFlagged("domain", domain == null ? null : domain.trim().toLowerCase());
	}

	/** Drops the indicators polled from the server. */
	public static void removeTAXIITrees(long serverId) {
		DB db = store;
		if (db == null) {
			return;
		}
		for (String kind : TAXII_KINDS) {
			if (db.exists("taxii_" + kind + "_" + serverId)) {
				taxiiTree(serverId, kind).clear();
			}
		}
		db.commit();
	}

	// ---- threat analytics feed data ----

	private static Map<Long, String> analyticsIPs() {
		return store.hashMap("analytics_ip", Serializer.LONG, Serializer.STRING).createOrOpen();
	}

	private static Map<String, String> analyticsURLs() {
		return store.hashMap("analytics_url", Serializer.STRING, Serializer.STRING).createOrOpen();
	}

	public static ThreatSourceData getIPDataInThreatAnalyticsFeeds(long ip) {
		if (store == null || ip < 0) {
			return null;
		}
		String data = analyticsIPs().get(ip);
		return data == null ? null : ThreatSourceData.fromJSON(data);
	}

	public static ThreatSourceData getURLDataInThreatAnalyticsFeeds(String url) {
		if (store == null || url == null) {
			return null;
		}
		String data = analyticsURLs().get(url.trim().toLowerCase());
		return data == null ? null : ThreatSourceData.fromJSON(data);
	}

	public static JSONArray getCategoriesForIP(long ip) {
		ThreatSourceData data = getIPDataInThreatAnalyticsFeeds(ip);
		return data == null ? null : data.categories;
	}

	public static JSONArray getCategoriesForURL(String url) {
		ThreatSourceData data = getURLDataInThreatAnalyticsFeeds(url);
		return data == null ? null : data.categories;
	}

	/** What the local analytics data holds of data.data (feed_type IP or URL), or null when nothing. */
	public static JSONObject getThreatAnalyticsPopupData(JSONObject data) throws IOException {
		String value = data.optString("data", null);
		ThreatSourceData sourceData = ThreatFeedType.IP.name().equals(data.optString("feed_type", null))
				? getIPDataInThreatAnalyticsFeeds(IPtoCIDR.ip2long(value)) : getURLDataInThreatAnalyticsFeeds(value);
		if (sourceData == null) {
			return null;
		}
		JSONArray attributes = new JSONArray();
		if (sourceData.reputation != null) {
			attributes.put(new JSONObject().put("name", "ember_threat_analytics_popup_reputation").put("value", sourceData.reputation));
		}
		JSONObject popup = new JSONObject().put("INFO", new JSONObject().put("ATTRIBUTES", attributes));
		return new JSONObject().put("THREAT_ANALYTICS_POPUP_DATA", popup);
	}

	// ---- threat analytics service (outside) ----

	/** A refresh token is issued only by the outside threat analytics service, which is never contacted. */
	public static boolean isRefreshTokenAvailable() {
		return false;
	}

	/** Nothing is cached here: isRefreshTokenAvailable answers afresh each time. */
	public static void clearIsRefreshTokenAvailable() {
		LOGGER.log(Level.FINE, "Refresh token state cleared");
	}

	public static JSONObject testThreatAnalyticsConnection(String accessToken) throws IOException {
		throw new IOException(NOT_CONTACTED);
	}

	/** Queues a poll of the analytics feed; with no outside service it ends as POLLING_FAILED. */
	public static void addThreatAnalyticsPollTask() {
		submit(ThreatConstants.THREAT_ANALYTICS_SERVER_ID, -2L, () -> {
			LOGGER.log(Level.INFO, "Threat analytics poll: {0}", NOT_CONTACTED);
			updateThreatAnalyticsScheduleStatus(ThreatServerStatus.POLLING_FAILED);
			return null;
		});
	}

	private static Map<String, Object> analyticsRow() {
		Map<String, Object> criteria = new HashMap<>();
		criteria.put("ANALYTICS_SERVER_ID", ANALYTICS_ROW_ID);
		return DBManager.formCriteriaMap(criteria);
	}

	public static Long getThreatAnalyticsScheduleID() throws DataAccessException {
		Object id = DBManager.getSingleResult("ThreatAnalyticsServers", new String[]{"ANALYTICS_SERVER_ID", "ANALYTICS_SERVER_SCHEDULE_ID"}, analyticsRow(), null, "ANALYTICS_SERVER_SCHEDULE_ID");
		return id == null ? null : ((Number) id).longValue();
	}

	public static void updateThreatAnalyticsScheduleID(Long scheduleId) throws DataAccessException {
		Map<String, Object> values = new HashMap<>();
		values.put("ANALYTICS_SERVER_SCHEDULE_ID", scheduleId);
		if (scheduleId != null) {
			values.put("ANALYTICS_SERVER_STATUS", (long) ThreatServerStatus.IDLE.ordinal());
		}
		updateAnalyticsRow(values);
	}

	public static void updateThreatAnalyticsScheduleStatus(ThreatServerStatus status) throws DataAccessException {
		Map<String, Object> values = new HashMap<>();
		values.put("ANALYTICS_SERVER_STATUS", (long) status.ordinal());
		updateAnalyticsRow(values);
	}

	private static void updateAnalyticsRow(Map<String, Object> values) throws DataAccessException {
		if (DBManager.executeUPDATEQuery("ThreatAnalyticsServers", analyticsRow(), values) == 0) {
			Map<String, Object> row = new HashMap<>(values);
			row.put("ANALYTICS_SERVER_ID", ANALYTICS_ROW_ID);
			row.putIfAbsent("ANALYTICS_SERVER_STATUS", (long) ThreatServerStatus.IDLE.ordinal());
			DBManager.executeINSERTQuery("ThreatAnalyticsServers", row);
		}
	}

	// ---- TAXII servers ----

	/** Enabled TAXII servers (ThreatServers.IS_ENABLED), read once and then kept by updateServerIdsSet. */
	public static synchronized Set<Long> getEnabledServerIds() {
		if (serverIds == null) {
			Set<Long> ids = ConcurrentHashMap.newKeySet();
			try {
				Map<String, Object> enabled = new HashMap<>();
				enabled.put("IS_ENABLED", true);
				Iterator rows = DBManager.executeSELECTQuery("ThreatServers", new String[]{"ID", "IS_ENABLED"}, DBManager.formCriteriaMap(enabled), null);
				while (rows.hasNext()) {
					ids.add(((Number) ((Row) rows.next()).get("ID")).longValue());
				}
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Enabled threat servers not read", e);
			}
			serverIds = ids;
		}
		return serverIds;
	}

	public static void updateServerIdsSet(Long serverId, boolean enabled) {
		if (enabled) {
			getEnabledServerIds().add(serverId);
		} else {
			getEnabledServerIds().remove(serverId);
		}
	}

	/** A TAXII discovery request to the server; throws when it answers none (FAILURE when it cannot be reached). */
	public static void makeDiscoveryRequest(String url, String userName, String password) throws MalformedURLException, ServerStatusException {
		new URL(url);
		try {
			new TaxiiClient(userName, password).discover(url);
		} catch (IOException e) {
			throw new ServerStatusException("FAILURE", url + ": " + e);
		}
	}

	private static Row getRow(String table, String idColumn, long id, String... columns) throws DataAccessException {
		Map<String, Object> criteria = new HashMap<>();
		criteria.put(idColumn, id);
		Iterator rows = DBManager.executeSELECTQuery(table, columns, DBManager.formCriteriaMap(criteria), null);
		return rows.hasNext() ? (Row) rows.next() : null;
	}

	/** The failure status of the stage (DISCOVERY_FAILED or POLLING_FAILED) for a TAXII status type. */
	private static ThreatServerStatus failure(String stage, Exception e) {
		try {
			return ThreatServerStatus.valueOf(stage + "_" + (e instanceof ServerStatusException ? ((ServerStatusException) e).statusType : "FAILURE"));
		} catch (IllegalArgumentException unknown) {
			return ThreatServerStatus.valueOf(stage);
		}
	}

	public static void addDiscoveryAction(Long serverId, long lastPollTime, boolean isScheduled) {
		addReDiscoveryAction(serverId);
	}

	/**
	 * Queues a discovery of the server: its collections become its feeds (ThreatFeeds, once each), and
	 * each enabled feed is polled. A server that answers no discovery gets the matching failure status.
	 */
	public static void addReDiscoveryAction(long serverId) {
		submit(serverId, -1L, () -> {
			Row server = getRow("ThreatServers", "ID", serverId, "ID", "URL", "USERNAME", "PASSWORD");
			if (server == null) {
				return null;
			}
			String url = (String) server.get("URL");
			try {
				TaxiiClient client = new TaxiiClient((String) server.get("USERNAME"), (String) server.get("PASSWORD"));
				Map<String, String> services = client.discover(url);
				String management = services.get("COLLECTION_MANAGEMENT");
				List<String[]> collections = management == null ? new ArrayList<>() : client.collections(management);
				for (String[] collection : collections) {
					Map<String, Object> feed = new HashMap<>();
					feed.put("SERVER_ID", serverId);
					feed.put("FEED_NAME", collection[0]);
					if (!DBManager.executeSELECTQuery("ThreatFeeds", new String[]{"FEEDS_ID", "SERVER_ID", "FEED_NAME"}, DBManager.formCriteriaMap(feed), null).hasNext()) {
						feed.put("POLL_URL", collection[1] != null ? collection[1] : services.get("POLL"));
						feed.put("IS_FEED_ENABLED", true);
						DBManager.executeINSERTQuery("ThreatFeeds", feed);
					}
				}
				LOGGER.log(Level.INFO, "TAXII discovery of server {0} ({1}): {2} collections", new Object[]{serverId, url, collections.size()});
				setServerStatus(serverId, ThreatServerStatus.IDLE);
				addPollTasks(serverId);
			} catch (IOException | ServerStatusException e) {
				LOGGER.log(Level.INFO, "TAXII discovery of server {0} ({1}) failed: {2}", new Object[]{serverId, url, e.getMessage()});
				setServerStatus(serverId, failure("DISCOVERY_FAILED", e));
			}
			return null;
		});
	}

	/** Queues a poll of each enabled feed of the server. */
	public static void addPollTasks(long serverId) throws DataAccessException {
		Map<String, Object> enabled = new HashMap<>();
		enabled.put("SERVER_ID", serverId);
		enabled.put("IS_FEED_ENABLED", true);
		Iterator feeds = DBManager.executeSELECTQuery("ThreatFeeds", new String[]{"FEEDS_ID", "SERVER_ID", "IS_FEED_ENABLED"}, DBManager.formCriteriaMap(enabled), null);
		while (feeds.hasNext()) {
			long feedId = ((Number) ((Row) feeds.next()).get("FEEDS_ID")).longValue();
			updateFeedStatus(feedId, FeedStatus.POLL_WAITING.getValue());
			addPollTask(serverId, feedId);
		}
	}

	/** Queues a poll of the feed at its server; the indicators answered are stored for the server. */
	public static void addPollTask(long serverId, long feedId) {
		submit(serverId, feedId, () -> {
			Row server = getRow("ThreatServers", "ID", serverId, "ID", "USERNAME", "PASSWORD");
			Row feed = getRow("ThreatFeeds", "FEEDS_ID", feedId, "FEEDS_ID", "FEED_NAME", "POLL_URL");
			if (server == null || feed == null) {
				return null;
			}
			updateFeedStatus(feedId, FeedStatus.POLLING.getValue());
			try {
				Map<String, List<String>> indicators = new TaxiiClient((String) server.get("USERNAME"), (String) server.get("PASSWORD"))
						.poll((String) feed.get("POLL_URL"), (String) feed.get("FEED_NAME"));
				DB db = store;
				if (db == null) {
					throw new IOException("Threat feed store not open");
				}
				for (String kind : TAXII_KINDS) {
					for (String value : indicators.get(kind)) {
						taxiiTree(serverId, kind).add("domain".equals(kind) ? value.toLowerCase() : value);
					}
				}
				db.commit();
				LOGGER.log(Level.INFO, "TAXII poll of feed {0}: {1}", new Object[]{feed.get("FEED_NAME"), indicators});
				Map<String, Object> criteria = new HashMap<>();
				criteria.put("FEEDS_ID", feedId);
				DBManager.executeUPDATEQuery("ThreatFeeds", DBManager.formCriteriaMap(criteria), "FEED_STATUS", null);
				setServerStatus(serverId, ThreatServerStatus.IDLE);
			} catch (IOException | ServerStatusException e) {
				LOGGER.log(Level.INFO, "TAXII poll of feed {0} failed: {1}", new Object[]{feed.get("FEED_NAME"), e.getMessage()});
				updateFeedStatus(feedId, FeedStatus.POLL_FAILED.getValue());
				setServerStatus(serverId, failure("POLLING_FAILED", e));
			}
			return null;
		});
	}

	public static void updateFeedStatus(long feedId, int status) throws DataAccessException {
		Map<String, Object> criteria = new HashMap<>();
		criteria.put("FEEDS_ID", feedId);
		DBManager.executeUPDATEQuery("ThreatFeeds", DBManager.formCriteriaMap(criteria), "FEED_STATUS", (long) status);
	}

	private static void setServerStatus(long serverId, ThreatServerStatus status) throws DataAccessException {
		Map<String, Object> criteria = new HashMap<>();
		criteria.put("ID", serverId);
		DBManager.executeUPDATEQuery("ThreatServers", DBManager.formCriteriaMap(criteria), "STATUS", (long) status.ordinal());
	}

	private static void submit(long serverId, long feedId, Callable<Void> task) {
		String key = serverId + ":" + feedId;
		TASKS.put(key, EXECUTOR.submit(() -> {
			try {
				return task.call();
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Threat feed task " + key + " failed", e);
				return null;
			} finally {
				TASKS.remove(key);
			}
		}));
	}

	private static void cancel(long serverId, boolean discoveryToo) {
		String prefix = serverId + ":";
		TASKS.forEach((key, future) -> {
			if (key.startsWith(prefix) && (discoveryToo || !key.equals(prefix + "-1"))) {
				future.cancel(true);
				TASKS.remove(key);
			}
		});
	}

	public static void removeServerTasks(long serverId) {
		cancel(serverId, true);
	}

	public static void removeServerPollTasks(long serverId) {
		cancel(serverId, false);
	}

	public static void removeServerPollTask(long serverId, long feedId) {
		Future<?> future = TASKS.remove(serverId + ":" + feedId);
		if (future != null) {
			future.cancel(true);
		}
	}

	// ---- whitelist (table WhiteListedSources) ----

	/** The whitelist as read from the table; empty (and read again next time) when the table cannot be read. */
	private static List<Object[]> getWhitelist() {
		List<Object[]> entries = whitelist;
		if (entries == null) {
			entries = new CopyOnWriteArrayList<>();
			try {
				Iterator rows = DBManager.executeSELECTQuery("WhiteListedSources", new String[]{"WHITELISTED_SOURCE_ID", "WHITELISTED_SOURCE", "WHITELISTED_SOURCE_TYPE"}, null, null);
				while (rows.hasNext()) {
					Row row = (Row) rows.next();
					entries.add(entry(ThreatFeedType.valueOf((String) row.get("WHITELISTED_SOURCE_TYPE")), (String) row.get("WHITELISTED_SOURCE")));
				}
				whitelist = entries;
			} catch (DataAccessException e) {
				LOGGER.log(Level.WARNING, "Whitelisted sources not read", e);
			}
		}
		return entries;
	}

	/** {type, value, low, high}: low and high bound an IPv4 address or range, else -1. */
	private static Object[] entry(ThreatFeedType type, String value) {
		long[] range = ipRange(type, value);
		return new Object[]{type, value, range[0], range[1]};
	}

	private static long[] ipRange(ThreatFeedType type, String value) {
		if (type == ThreatFeedType.CIDR && value.contains("/")) {
			String[] parts = value.split("/");
			long base = IPtoCIDR.ip2long(parts[0]);
			int bits = Integer.parseInt(parts[1].trim());
			long size = 1L << (32 - bits);
			long low = base & ~(size - 1) & 0xFFFFFFFFL;
			return new long[]{low, low + size - 1};
		}
		if (type == ThreatFeedType.IP || type == ThreatFeedType.CIDR) {
			if (value.contains("-")) {
				String[] parts = value.split("-");
				return new long[]{IPtoCIDR.ip2long(parts[0]), IPtoCIDR.ip2long(parts[1])};
			}
			long ip = IPtoCIDR.ip2long(value);
			return new long[]{ip, ip};
		}
		return new long[]{-1, -1};
	}

	public static boolean isWhiteListed(ThreatSourceValue source) {
		long[] range = ipRange(source.threatFeedType, source.threatValue);
		boolean isIP = source.threatFeedType == ThreatFeedType.IP || source.threatFeedType == ThreatFeedType.CIDR;
		for (Object[] entry : getWhitelist()) {
			ThreatFeedType type = (ThreatFeedType) entry[0];
			if (isIP && type == ThreatFeedType.IP) {
				long low = (Long) entry[2];
				if (low >= 0 && range[0] >= 0 ? low <= range[0] && range[1] <= (Long) entry[3] : source.threatValue.equals(entry[1])) {
					return true;
				}
			} else if (type == source.threatFeedType && source.threatValue.equalsIgnoreCase((String) entry[1])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds the source. An IP range that meets a whitelisted range is not added: the answer then holds
	 * OVERLAPPED_RANGES, with OVERLAP_RANGE_TYPE 1 when a whitelisted range holds it whole, else 2.
	 */
	public static synchronized JSONObject addWhitelistedSource(ThreatSourceValue source, String description, String userName) throws DataAccessException {
		JSONObject response = new JSONObject();
		if (source.threatFeedType == ThreatFeedType.IP && source.threatValue.contains("-")) {
			long[] range = ipRange(source.threatFeedType, source.threatValue);
			List<String> overlapped = new ArrayList<>();
			boolean inside = false;
			for (Object[] entry : getWhitelist()) {
				String value = (String) entry[1];
				long low = (Long) entry[2];
				long high = (Long) entry[3];
				if (entry[0] == ThreatFeedType.IP && value.contains("-") && low >= 0 && low <= range[1] && range[0] <= high) {
					overlapped.add(value);
					inside |= low <= range[0] && range[1] <= high;
				}
			}
			if (!overlapped.isEmpty()) {
				response.put("OVERLAPPED_RANGES", String.join(", ", overlapped));
				response.put("OVERLAP_RANGE_TYPE", inside ? 1 : 2);
				return response;
			}
		}
		Map<String, Object> row = new HashMap<>();
		row.put("WHITELISTED_SOURCE", source.threatValue);
		row.put("WHITELISTED_SOURCE_TYPE", source.threatFeedType.name());
		row.put("DESCRIPTION", description);
		row.put("LOGIN_ID", getLoginId(userName));
		row.put("WHITELISTED_TIME", System.currentTimeMillis());
		DBManager.executeINSERTQuery("WhiteListedSources", row);
		getWhitelist().add(entry(source.threatFeedType, source.threatValue));
		response.put("WHITELISTED_SOURCE", source.threatValue);
		return response;
	}

	private static Object getLoginId(String userName) {
		Map<String, Object> criteria = new HashMap<>();
		criteria.put("NAME", userName);
		try {
			return DBManager.getSingleResult("AaaLogin", new String[]{"LOGIN_ID", "NAME"}, DBManager.formCriteriaMap(criteria), null, "LOGIN_ID");
		} catch (Exception e) {
			LOGGER.log(Level.FINE, "No login id for " + userName, e);
			return null;
		}
	}

	public static synchronized void deleteWhitelistedSource(ThreatSourceValue source) throws DataAccessException {
		Map<String, Object> criteria = new HashMap<>();
		criteria.put("WHITELISTED_SOURCE", source.threatValue);
		criteria.put("WHITELISTED_SOURCE_TYPE", source.threatFeedType.name());
		DBManager.executeDELETEQuery("WhiteListedSources", DBManager.formCriteriaMap(criteria));
		getWhitelist().removeIf(entry -> entry[0] == source.threatFeedType && source.threatValue.equals(entry[1]));
	}

	/** Changes the description of the whitelisted source of that WHITELISTED_SOURCE_ID. */
	public static void updateWhitelistedSourceDescription(String sourceId, String description) throws DataAccessException {
		Map<String, Object> criteria = new HashMap<>();
		criteria.put("WHITELISTED_SOURCE_ID", Long.valueOf(sourceId.trim()));
		DBManager.executeUPDATEQuery("WhiteListedSources", DBManager.formCriteriaMap(criteria), "DESCRIPTION", description);
	}

	// ---- secondary store ----

	/** Keeps the log's sources until the primary store is open; the log is then checked. */
	public static void addLogToSecondaryStore(String uuid, String time, Set<ThreatSourceValue> sources) {
		SECONDARY_STORE.add(new Object[]{uuid, time, sources});
		if (store != null) {
			drainSecondaryStore();
		}
	}

	/** Sets, once, the check and the callback used for the logs of the secondary store. */
	public static synchronized void tryRegisterMaliciousLogCallback(Predicate<ThreatSourceValue> check, BiConsumer<Map, ThreatSourceValueDataPair> callback) {
		if (maliciousCallback == null) {
			maliciousCheck = check;
			maliciousCallback = callback;
			if (store != null) {
				drainSecondaryStore();
			}
		}
	}

	/** For each kept log with a malicious source, reads the indexed log and hands it to the callback. */
	@SuppressWarnings("unchecked")
	private static synchronized void drainSecondaryStore() {
		Object[] kept;
		while (maliciousCallback != null && (kept = SECONDARY_STORE.poll()) != null) {
			try {
				for (ThreatSourceValue source : (Set<ThreatSourceValue>) kept[2]) {
					if (maliciousCheck.test(source)) {
						String uuid = (String) kept[0];
						String index = LogIndexer.getIndexName(kept[1]);
						Map<String, Object> log = Node.getClient().prepareGet(index, "logs", uuid).get().getSource();
						if (log == null) {
							LOGGER.log(Level.INFO, "Log {0} not found in {1}", new Object[]{uuid, index});
							break;
						}
						log.put("UUID", uuid);
						maliciousCallback.accept(log, new ThreatSourceValueDataPair(source, null));
						break;
					}
				}
			} catch (RuntimeException e) {
				LOGGER.log(Level.WARNING, "Log " + kept[0] + " not checked", e);
			}
		}
	}
}
