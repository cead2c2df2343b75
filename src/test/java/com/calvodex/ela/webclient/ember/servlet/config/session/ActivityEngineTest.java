package com.calvodex.ela.webclient.ember.servlet.config.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adventnet.la.TimePack;
import com.adventnet.logsearch.index.api.LogIndexingAPI;
import com.adventnet.persistence.Row;
import com.calvodex.ela.server.correlation.config.CorrelationRuleHandler;
import com.calvodex.ela.server.correlation.core.listener.NotificationListener;
import com.calvodex.ela.server.correlation.session.ActivityHandler;
import com.calvodex.ela.server.correlation.session.data.ActivityDocData;
import com.calvodex.ela.server.correlation.session.dataloader.DefaultDataLoader;
import com.calvodex.ela.server.correlation.session.info.ActivityProviderInfo;
import com.calvodex.ela.server.correlation.session.util.ActivityUtil;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;
import com.calvodex.ela.webclient.ember.servlet.config.correlation.CorrCustomActionConfigServlet;
import com.calvodex.ela.webclient.ember.servlet.data.custom.session.GetActivityInfo;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.service.DAEService;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** An activity of a provider, made by the session activity engine of a logon and a logoff. */
public class ActivityEngineTest {

	private static final long TIME = System.currentTimeMillis() - 600_000;
	private static DAEService service;

	@BeforeClass
	public static void start() throws Exception {
		FreshDB.open("activityengine");
		service = new DAEService();
		service.create(null);
		service.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		service.stop();
		FreshDB.close();
	}

	private static long value(String query, Object... values) throws Exception {
		Object value = FreshDB.value(query, values);
		return value == null ? -1 : ((Number) value).longValue();
	}

	/** A log stored as the indexer stores it, then handed to the engine as the alert engine hands it a matching log. */
	private static String send(long notifID, long time, String message) throws Exception {
		JSONObject record = new JSONObject().put("TIME", time).put("HOSTNAME", "dc1").put("HOSTTYPE", "Windows").put("USERNAME", "alice")
				.put("LOGONID", "0x3e7").put("MSGFIELD", message);
		LogIndexingAPI.getInstance().indexRecord(record);
		Hashtable<String, Object> log = new Hashtable<>(record.toMap());
		NotificationListener.process(notifID, log);
		return record.getString("UUID");
	}

	@Test
	public void logonAndLogoffOfTheSameLogonIdAreRecordedAsOneActivity() throws Exception {
		CorrCustomActionConfigServlet actions = new CorrCustomActionConfigServlet();
		long logon = Requests.ember(actions, "Administrator", "{\"ACTION\":\"CREATEACTION\",\"ACTION_NAME\":\"Logon\",\"CRITERIA\":\"MESSAGE contains logon\"}").getLong("ACTION_ID");
		long logoff = Requests.ember(actions, "Administrator", "{\"ACTION\":\"CREATEACTION\",\"ACTION_NAME\":\"Logoff\",\"CRITERIA\":\"MESSAGE contains logoff\"}").getLong("ACTION_ID");
		assertEquals(0, Requests.ember(new ActivityConfigServlet(), "Administrator", "{\"ACTION\":\"CREATE_PROVIDER\",\"PROVIDER_CONFIG_INFO\":{\"PROVIDER_ID\":601,"
				+ "\"TYPE\":1,\"INIT_ACTION_ID\":" + logon + ",\"TERM_ACTION_ID\":" + logoff + ",\"INIT_LINKED_FIELDS\":\"LOGONID\",\"DATA_TIME_LIMIT\":3600}}").getInt("STATUS_CODE"));

		// The engine runs only behind the licence check; the test starts it as a licensed start would.
		if (!CorrelationRuleHandler.isCorrelationRulesInitialized()) {
			CorrelationRuleHandler.initializeCorrelationRules();
		}
		ActivityHandler.initializeActivities();
		assertEquals("the actions' profiles are switched on", 2, value("SELECT COUNT(*) FROM NotificationType N JOIN CorrActionProfileMapping M ON M.NOTIFID = N.NOTIFID WHERE N.STATUS = 1"));
		String initiator = send(value("SELECT NOTIFID FROM CorrActionProfileMapping WHERE ACTION_ID = ?", logon), TIME, "alice logon");
		send(value("SELECT NOTIFID FROM CorrActionProfileMapping WHERE ACTION_ID = ?", logoff), TIME + 60_000, "alice logoff");
		LogIndexer.flush();
		for (int i = 0; i < 60 && value("SELECT STATUS FROM ActivityHistory WHERE PROVIDER_ID = 601") != 1; i++) {
			Thread.sleep(1000);
		}

		long history = value("SELECT HISTORY_ID FROM ActivityHistory WHERE PROVIDER_ID = 601 AND START_TIME = ? AND END_TIME = ? AND IS_PRIMARY", TIME, TIME + 60_000);
		assertEquals(initiator, FreshDB.value("SELECT DOC_ID FROM ActivityInitiatorDocID D JOIN NoSqlIndexDetails I ON I.INDEX_ID = D.INDEX_ID WHERE D.HISTORY_ID = ? AND I.INDEX_NAME = ?",
				history, LogIndexer.getIndexName(TIME)));
		Map<String, Object> marked = Node.getClient().prepareGet(LogIndexer.getIndexName(TIME), null, initiator).get().getSource();
		assertEquals(history, ((Number) marked.get("ACTDATA_601")).longValue());
		JSONObject status = Requests.ember(new GetActivityInfo(), "Administrator", "{\"TYPE\":\"GET_ACTIVITY_STATUS\",\"PROVIDER_ID\":601,\"REQUEST_FIELDS\":{\"HISTORY_ID\":[" + history + "]}}");
		assertEquals("terminated", 1, status.getJSONObject("HISTORY_STATUS").getJSONObject(String.valueOf(history)).getInt("STATUS"));
	}

	@Test
	public void anInitiatorLogMarkedOnlyAtItsSecondTryStartsOneActivity() throws Exception {
		Row provider = new Row("ActivityRuleProviders");
		provider.set("PROVIDER_ID", 602L);
		provider.set("INIT_LINKED_FIELDS", "LOGONID");
		ActivityUtil.ActivityLogListener listener = ActivityUtil.getListener(new ActivityProviderInfo(provider));
		ActivityDocData doc = new ActivityDocData("bob-logon", TIME, null, 602L, 0);
		Map<String, Object> log = Map.of("LOGONID", "0x3e8");
		assertFalse("the log is not in the log store to be marked yet", listener.processResolvedLog(doc, log, false));
		LogIndexingAPI.getInstance().indexRecord(new JSONObject().put("$id$", "bob-logon").put("TIME", TIME).put("LOGONID", "0x3e8"));
		LogIndexer.flush();
		assertTrue(listener.processResolvedLog(doc, log, false));
		assertEquals(1, value("SELECT COUNT(*) FROM ActivityHistory WHERE PROVIDER_ID = 602"));
	}

	@Test
	public void aLogoffWhoseActivityUpdateFailsEndsTheActivityAtItsSecondTry() throws Exception {
		Row provider = new Row("ActivityRuleProviders");
		provider.set("PROVIDER_ID", 604L);
		provider.set("INIT_LINKED_FIELDS", "LOGONID");
		ActivityUtil.ActivityLogListener listener = ActivityUtil.getListener(new ActivityProviderInfo(provider));
		Map<String, Object> log = Map.of("LOGONID", "0x3e9");
		assertTrue(listener.processResolvedLog(new ActivityDocData("carol-logon", TIME, null, 604L, 0), log, true));
		ActivityDocData logoff = new ActivityDocData("carol-logoff", TIME + 60_000, null, 604L, 1);
		FreshDB.sql("ALTER TABLE ActivityHistory ADD CONSTRAINT OPEN_604 CHECK (PROVIDER_ID <> 604 OR END_TIME IS NULL)");
		try {
			assertFalse("the activity cannot be ended yet", listener.processResolvedLog(logoff, log, true));
		} finally {
			FreshDB.sql("ALTER TABLE ActivityHistory DROP CONSTRAINT OPEN_604");
		}
		assertTrue(listener.processResolvedLog(logoff, log, true));
		assertEquals(1, value("SELECT STATUS FROM ActivityHistory WHERE PROVIDER_ID = 604 AND END_TIME = ?", TIME + 60_000));
	}

	@Test
	public void logsOfOneTimeArePagedEachOnce() throws Exception {
		for (int i = 0; i < 7; i++) {
			LogIndexingAPI.getInstance().indexRecord(new JSONObject().put("TIME", TIME + 1).put("ACTDATA_603", 9001).put("MSGFIELD", "read " + i));
		}
		LogIndexer.flush();
		Set<String> seen = new HashSet<>();
		JSONObject params = new JSONObject().put("COUNT", 2);
		for (int page = 0; page < 10; page++) {
			JSONObject request = new JSONObject().put("PROVIDER_ID", 603).put("REQUEST_FIELDS", new JSONObject().put("HISTORY_ID", 9001).put("REQUEST_PARAMS", params));
			JSONObject history = DefaultDataLoader.get().getActivityHistory(request, "localhost", 8400, new TimePack(TimeZone.getDefault()));
			history.getJSONArray("LOGS").forEach(log -> assertTrue("no log twice", seen.add(((JSONObject) log).getString("DOCID"))));
			if (!history.getBoolean("HAS_MORE")) {
				break;
			}
			params.put("LAST_LOG_TIME", history.getLong("LAST_LOG_TIME")).put("LAST_DOC_ID", history.getString("LAST_DOC_ID"));
		}
		assertEquals(7, seen.size());
	}
}
