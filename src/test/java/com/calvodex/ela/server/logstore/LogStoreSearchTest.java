package com.calvodex.ela.server.logstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.la.LuceneUtil;
import com.adventnet.la.SQLConstructor;
import com.adventnet.la.TableDatasetModel;
import com.adventnet.la.util.DateFormatUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.sa.webclient.CustomRegexAction;
import com.adventnet.sa.server.lc.LogDataIndexer;
import com.calvodex.ela.server.common.client.structure.TableUniqueIdentifier;
import com.calvodex.ela.server.reports.query.ReportsQueryExecutor;
import com.calvodex.ela.server.search.util.SearchQuery;
import com.calvodex.ela.server.search.util.SearchUtil;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;
import com.calvodex.ela.webclient.ember.servlet.data.table.es.adapter.ClientTableESDataAdapter;
import com.calvodex.ela.webclient.ember.servlet.data.table.es.adapter.ClientTableIndexDataAdapter.SearchCondition;
import com.calvodex.ela.webclient.ember.servlet.search.SearchAPIServlet;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.service.DAEService;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.support.WriteRequest.RefreshPolicy;
import org.elasticsearch.search.SearchHit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Logs stored in the log store and found again by the search, the reports and the logs tables. */
public class LogStoreSearchTest {

	private static final long DAY = 86_400_000L;
	// Noon of a day, so that an hour either side stays in the same day's index.
	private static final long NOON = 1_700_000_000_000L / DAY * DAY + DAY / 2;
	private static DAEService service;

	@BeforeClass
	public static void startStore() throws Exception {
		FreshDB.open("logstore");
		// A logs table showing the host and the message of each log.
		FreshDB.sql("INSERT INTO ElaEmberTableDetails (TABLEID) VALUES (900)");
		FreshDB.sql("INSERT INTO ElaEmberColumnConfigurations (TABLEID, COLUMNNAME, INDEX) VALUES (900, 'HOSTNAME', '1'), (900, 'MESSAGE', '2')");
		// The devices the admin sees, whose logs the search reads.
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME, DISPLAY_NAME) VALUES (1, 'web1', 'web1'), (2, 'web2', 'web2')");
		service = new DAEService();
		service.create(null);
		service.start();
		index(NOON - 3 * DAY, 1, "web1", "failed logon three days before", "3");
		index(NOON - 60_000, 1, "web1", "failed logon", "3");
		index(NOON, 2, "web2", "service started", "6");
		index(NOON + 60_000, 1, "web1", "logon", "6");
		LogIndexer.flush();
	}

	@AfterClass
	public static void stopStore() throws Exception {
		service.stop();
		FreshDB.close();
	}

	private static void index(long time, long hostId, String host, String message, String severity) throws Exception {
		JSONObject log = new JSONObject().put("TIME", time).put("HOSTID", hostId).put("HOSTNAME", host).put("HOSTTYPE", "Unix").put("MESSAGE", message).put("SEVERITY", severity);
		LogIndexer.indexRecord(LogIndexer.getIndexName(time), log.toString());
	}

	private static List<String> messages(SearchResponse response) {
		List<String> found = new ArrayList<>();
		for (SearchHit hit : response.getHits().getHits()) {
			found.add((String) hit.getSource().get("MESSAGE"));
		}
		return found;
	}

	@Test
	public void logOfTheSyslogListenerIsIndexedAndFound() throws Exception {
		// The fields the Unix format keeps, as EAService loads them at start.
		LuceneUtil.initForELA();
		Hashtable<String, Object> log = new Hashtable<>();
		log.put("TIME", NOON + 1_800_000);
		log.put("HOSTNAME", "fw1");
		log.put("HOSTTYPE", "Unix");
		log.put("MESSAGE", "link down");
		log.put("SEVERITY", "3");
		LogDataIndexer.getInstance().indexLogData(log);
		LogIndexer.flush();
		SearchResponse response = ReportsQueryExecutor.executeQuery("{\"match\":{\"MSGFIELD\":\"link\"}}", NOON, NOON + 3_600_000, 0, 10, "session3", true, "Syslog");
		assertEquals(1, response.getHits().getTotalHits());
		assertEquals("fw1", response.getHits().getHits()[0].getSource().get("HOSTNAME"));
		SearchHit hit = response.getHits().getHits()[0];
		assertEquals("3", String.valueOf(hit.getSource().get("SEVERITY")));
		Node.getClient().prepareDelete(hit.getIndex(), hit.getType(), hit.getId()).setRefreshPolicy(RefreshPolicy.IMMEDIATE).get();
	}

	@Test
	public void searchPageListsTheLogTypesAndTheirFields() throws Exception {
		LuceneUtil.initForELA();
		JSONObject fields = SearchUtil.getLogTypesAndFields(1L);
		assertTrue(fields.getString("logTypes"), fields.getString("logTypes").contains("\"SERVER_VALUE\":\"Windows\""));
		assertTrue(fields.getJSONObject("availableFields").getJSONArray("Windows").toList().contains("LOGONID"));
	}

	@Test
	public void searchGraphCountsTheLogsOfEachHourOfTheUsersTimeZone() throws Exception {
		// Asia/Kolkata is 5:30 ahead: the three logs about noon (UTC) fall in its 17:00 hour.
		Map<String, Object> session = Requests.session("Administrator");
		session.put("clientTimeZoneID", "Asia/Kolkata");
		String request = new JSONObject().put("OPERATION", "GET_GRAPH_DATA").put("QUERY", "").put("LOGTYPE", "All Log Types").put("DEVICES", new JSONObject().put("AllDevices", true))
				.put("DATE", new JSONObject().put("startDate", NOON - 3_600_000).put("endDate", NOON + 600_000)).toString();
		JSONObject answer = Requests.ember(new SearchAPIServlet(), session, request);
		assertEquals(answer.toString(), "[[\"17:00:00\",3]]", answer.getJSONObject("response").getJSONArray("series").getJSONObject(0).getJSONArray("data").toString());
	}

	@Test
	public void searchOverATimeRangeFindsItsLogsNewestFirstAndOpensOne() {
		String query = "{\"match\":{\"MESSAGE\":\"logon\"}}";
		SearchResponse response = ReportsQueryExecutor.executeQuery(query, NOON - 3_600_000, NOON + 3_600_000, 0, 10, "session1", true, "Logons");
		assertEquals(2, response.getHits().getTotalHits());
		assertEquals(List.of("logon", "failed logon"), messages(response));

		SearchHit first = response.getHits().getHits()[0];
		SearchResponse one = ReportsQueryExecutor.resolveLogs(first.getIndex(), first.getId());
		assertEquals("web1", one.getHits().getHits()[0].getSource().get("HOSTNAME"));
	}

	@Test
	public void patternScreenShowsTheFieldsAndValuesOfTheSavedSearchsNewestLog() throws Exception {
		// the saved search as the search page leaves it in the session
		DataObject saved = new WritableDataObject();
		Row block = new Row("ReportBuildingBlock");
		block.set("SQLSTRING", "MESSAGE:where:_|_|combined|MESSAGE:logon");
		saved.addRow(block);
		Map<String, Object> session = Requests.session("Administrator");
		session.put("_RDO", saved);
		String date = new JSONObject().put("startDate", NOON - 3_600_000).put("endDate", NOON + 3_600_000).toString();
		StringWriter body = new StringWriter();
		new CustomRegexAction().execute(Requests.mapping(), null, Requests.request(session, Map.of("allFieldAndValues", "true", "reqResultRowNo", "0", "date", date)),
				Requests.response(new ArrayList<>(), body));
		JSONObject fields = new JSONObject(body.toString());
		assertEquals("logon", fields.getString("MESSAGE"));
		assertEquals("web1", fields.getString("HOSTNAME"));
		assertEquals(NOON + 60_000, fields.getLong("TIME"));
	}

	/** The logs of the hour around noon that the search bar's query finds. */
	private static List<String> search(String query) throws Exception {
		String lucene = SearchQuery.getLuceneQuery(query, "Unix", new TreeSet<>()).toString();
		String formed = new JSONObject().put("query_string", new JSONObject().put("query", lucene)).toString();
		return messages(ReportsQueryExecutor.executeQuery(formed, NOON - 3_600_000, NOON + 3_600_000, 0, 10, "session3", true, "Search"));
	}

	@Test
	public void searchBarQueriesFindTheirLogs() throws Exception {
		assertEquals(List.of("logon", "failed logon"), search("HOSTNAME = web1"));
		assertEquals(List.of("service started"), search("HOSTNAME != web1"));
		assertEquals(List.of("failed logon"), search("HOSTNAME = web1 AND MESSAGE contains fail"));
		assertEquals(List.of("failed logon"), search("SEVERITY = error")); // syslog level 3
	}

	@Test
	public void searchBarLeavesOutTheLogsOfANegatedSeverity() throws Exception {
		assertEquals(List.of("logon"), search("HOSTNAME:web1 AND -SEVERITY:error"));
	}

	@Test
	public void searchBarQueryOfOnlyNegatedTermsKeepsEachNegated() throws Exception {
		// no log is on both hosts, so each lacks one of them
		assertEquals(List.of("logon", "service started", "failed logon"), search("HOSTNAME != web1 OR HOSTNAME != web2"));
		assertEquals(List.of("logon"), search("-HOSTNAME:web2 -MESSAGE:failed"));
	}

	@Test
	public void searchBarFindsTheLogsOfOtherTypesThanANegatedOne() throws Exception {
		assertEquals(List.of("logon", "service started", "failed logon"), search("TYPE != sshd"));
	}

	private static ClientTableESDataAdapter logsTable(String field, Object value, SearchCondition condition) throws Exception {
		ClientTableESDataAdapter table = new ClientTableESDataAdapter(new TableUniqueIdentifier(new JSONObject().put("TABLE_ID", 900), Locale.US), Locale.US, TimeZone.getTimeZone("UTC"), "yyyy-MM-dd HH:mm:ss");
		table.setStartTime(NOON - 3_600_000);
		table.setEndTime(NOON + 3_600_000);
		table.addCriteria(field, value, condition);
		return table;
	}

	@Test
	public void logsTableFiltersNarrowTheLogsShown() throws Exception {
		assertEquals(2, logsTable("HOSTNAME", "web1", SearchCondition.EQUAL).getTotalCount());
		assertEquals(1, logsTable("HOSTNAME", "web1", SearchCondition.NOTEQUAL).getTotalCount());
		assertEquals(1, logsTable("MESSAGE", "start", SearchCondition.EQUALS_REGEX).getTotalCount());
		assertEquals(3, logsTable("HOSTNAME", List.of("web1", "web2"), SearchCondition.IN).getTotalCount());

		ClientTableESDataAdapter table = logsTable("HOSTNAME", "web2", SearchCondition.EQUAL);
		JSONArray page = table.page(0, 10);
		assertEquals(1, page.length());
		assertTrue(page.getJSONObject(0).toString().contains("service started"));
	}

	@Test
	public void exportReadsAllLogsPageByPageThroughAScroll() {
		String query = "{\"match_all\":{}}";
		SearchResponse page = ReportsQueryExecutor.executeQueryWithScroll(query, null, NOON - 4 * DAY, NOON + DAY, 0, 1, "session2", false, "Export");
		List<String> all = new ArrayList<>(messages(page));
		while (page.getHits().getHits().length > 0) {
			page = ReportsQueryExecutor.executeQueryWithScroll(page.getScrollId(), "session2", false, "Export");
			all.addAll(messages(page));
		}
		ReportsQueryExecutor.clearScroll(page.getScrollId());
		assertEquals(List.of("logon", "service started", "failed logon", "failed logon three days before"), all);
	}

	private static List<Object> row(TableDatasetModel model, int row, String... columns) {
		List<Object> values = new ArrayList<>();
		for (String column : columns) {
			values.add(model.getValueAt(row, model.findColumn(column)));
		}
		return values;
	}

	@Test
	public void sessionBlocksCountTheLogonsAndKeepToTheSessionAsked() throws Exception {
		long time = NOON + 10 * DAY;
		String[][] logs = {{"4624", "bob", "web1", "1", "0x1"}, {"4624", "bob", "web1", "1", "0x2"}, {"4624", "dave", "web2", "2", "0x1"}, {"4663", "bob", "web1", "1", "0x1"}};
		for (String[] log : logs) {
			LogIndexer.indexRecord(LogIndexer.getIndexName(time), new JSONObject().put("TIME", time).put("HOSTTYPE", "Windows").put("EVENTID", log[0])
					.put("USERNAME", log[1]).put("HOSTNAME", log[2]).put("HOSTID", Long.parseLong(log[3])).put("LOGONID", log[4]).toString());
		}
		LogIndexer.flush();
		Map<String, Object> context = new HashMap<>();
		context.put("startDate", DateFormatUtil.getCalendarDateString(new Date(time - 3_600_000)));
		context.put("endDate", DateFormatUtil.getCalendarDateString(new Date(time + 3_600_000)));
		// the sessions page: one row a user on a host, the logons (4624) counted, most first
		TableDatasetModel dash = (TableDatasetModel) SQLConstructor.generateReport("sessionActivityDash", context);
		assertEquals(2, dash.getRowCount());
		assertEquals(List.of("bob", "web1", 2L), row(dash, 0, "USER_NAME", "HOST_NAME", "COUNT"));
		assertEquals(List.of("dave", "web2", 1L), row(dash, 1, "USER_NAME", "HOST_NAME", "COUNT"));
		// a session's page: the logs of the request's host and logon id only
		context.put("HOST_ID", "1");
		context.put("LOGONID", "0x1");
		TableDatasetModel session = (TableDatasetModel) SQLConstructor.generateReport("sessionReport", context);
		assertEquals(2, session.getRowCount());
		assertEquals(new TreeSet<>(List.of("4624", "4663")), new TreeSet<>(List.of(session.getValueAt(0, session.findColumn("EVENTID")), session.getValueAt(1, session.findColumn("EVENTID")))));
		assertEquals(List.of("bob", "web1"), row(session, 0, "USERNAME", "HOSTNAME"));
	}
}
