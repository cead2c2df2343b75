package com.calvodex.ela.server.reports.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.la.Reports.ReportStatusUpdater;
import com.adventnet.la.ReportExporter;
import com.adventnet.sa.webclient.ReportExportListener;
import com.calvodex.ads.fw.layout.LayoutAction;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.reports.client.ReportExportManager;
import com.calvodex.ela.server.reports.client.ReportManagementManager;
import com.calvodex.ela.server.common.export.utils.TableExportUtil;
import com.calvodex.ela.server.reports.query.ReportsQueryExecutor;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;
import com.calvodex.ela.webclient.ember.servlet.data.table.EmberTableDataServlet;
import com.calvodex.ela.webclient.ember.servlet.reports.ReportManagementServlet;
import com.calvodex.ela.webclient.ember.servlet.search.SearchExportServlet;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.service.DAEService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;

import org.elasticsearch.action.search.SearchPhaseExecutionException;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.index.query.QueryBuilders;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Reports written to files with the logs they find: the export of a custom report and the command-line export. */
public class ReportExportTest {

	private static final long NOW = System.currentTimeMillis();
	private static DAEService service;

	@BeforeClass
	public static void startStore() throws Exception {
		FreshDB.open("reportexport");
		FreshDB.sql("INSERT INTO ELANetworkNodeInfo (NODE_INFO_ID, NAME, IPADDRESS) VALUES (11, 'web1', '127.0.0.1'), (12, 'web2', '127.0.0.2')");
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME, DISPLAY_NAME, NODE_INFO_ID) VALUES (1, 'web1', 'web1', 11), (2, 'web2', 'web2', 12)");
		FreshDB.sql("INSERT INTO HostGroupMapping (GROUPID, HOSTID) VALUES (3, 1), (3, 2)");
		FreshDB.sql("INSERT INTO HostDetails (HOST_ID, TYPE, LOG_COLLECTION_STATUS, ISINHERITED) VALUES (1, 'Unix', 1, 0), (2, 'Unix', 1, 0)");
		service = new DAEService();
		service.create(null);
		service.start();
		index(1, "web1", "failed logon for root");
		index(2, "web2", "service started");
		index(1, "web1", "failed logon for alice");
		LogIndexer.flush();
	}

	@AfterClass
	public static void stopStore() throws Exception {
		service.stop();
		FreshDB.close();
	}

	private static void index(long hostID, String host, String message) throws Exception {
		JSONObject log = new JSONObject().put("TIME", NOW - 60_000).put("HOSTID", hostID).put("HOSTNAME", host).put("HOSTTYPE", "Unix")
				.put("MESSAGE", message).put("SEVERITY", "3");
		LogIndexer.indexRecord(LogIndexer.getIndexName(NOW), log.toString());
	}

	private static String export(long reportID, String format) throws Exception {
		JSONObject request = new JSONObject().put("REPORTID", reportID).put("FORMAT", format)
				.put("DEVICES", new JSONObject().put("selectedGroups", new JSONArray()).put("selectedDevices", new JSONArray().put(1).put(2)))
				.put("DATE", new JSONObject().put("startTime", NOW - 3_600_000).put("endTime", NOW));
		ReportExportManager manager = new ReportExportManager();
		assertEquals(0, manager.exportReport(request, new ResponseBuilder(), 1L, TimeZone.getTimeZone("UTC")));
		ReportStatusUpdater status = manager.getReportExportHandler().getStatus();
		for (int i = 0; i < 300 && !status.isCompleted(); i++) {
			Thread.sleep(100);
		}
		assertTrue(status.isCompleted());
		return Files.readString(new File(status.getFilePath()).toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	/** A tabular custom report of the logs of web1, as the report screen adds it. */
	private static long addReport(String name) throws Exception {
		JSONObject criteria = new JSONObject().put("isArr", true).put("crit", new JSONArray()
				.put(new JSONObject().put("key", "HOSTNAME").put("isArr", false).put("value", "web1").put("condi", 1)));
		JSONObject details = new JSONObject().put("CREPORTNAME", name).put("CREPORTGROUP", 0).put("CREPORTGROUPNAME", "Exports")
				.put("CREPORTTYPE", "TabularView").put("CREPORTCRITERIA", criteria.toString())
				.put("PRESELECTDEVICES", new JSONObject().put("selectedGroups", new JSONArray()).put("selectedDevices", new JSONArray()).toString());
		ResponseBuilder added = new ResponseBuilder();
		assertEquals(0, ReportManagementManager.addReport(new JSONObject().put("CUSTOM_REPORT_DETAILS", details), added, 1L));
		return added.getResponseJson().getJSONObject("response").getLong("REPORTID");
	}

	private static String range() {
		return "{\"startTime\":" + (NOW - 3_600_000) + ",\"endTime\":" + NOW + "}";
	}

	@Test
	public void customReportIsExportedWithTheLogsItFinds() throws Exception {
		long reportID = addReport("Logons of web1");

		String csv = export(reportID, "csv");
		assertTrue(csv, csv.startsWith("TIME,HOSTID,SEVERITY,SOURCE,MESSAGE"));
		assertTrue(csv, csv.contains("failed logon for root") && csv.contains("failed logon for alice"));
		assertFalse(csv, csv.contains("service started"));
		assertTrue(export(reportID, "pdf").startsWith("%PDF"));
	}

	@Test
	public void searchResultsAreExportedWithTheLogsFound() throws Exception {
		for (String format : new String[] {"CSV", "PDF"}) {
			JSONObject request = new JSONObject().put("DATE", new JSONObject().put("startDate", NOW - 3_600_000).put("endDate", NOW))
					.put("QUERY", "failed").put("LOGTYPE", "All Log Types").put("DEVICES", new JSONObject().put("AllDevices", true))
					.put("EXPORTTYPE", "SEARCHRESULT").put("FORMAT", format).put("TIMEZONE", "UTC");
			assertEquals(0, Requests.ember(new SearchExportServlet(), "Administrator", request.toString()).getInt("STATUS_CODE"));
		}
		Map<String, JSONObject> exports = new HashMap<>();
		for (int i = 0; i < 300 && exports.size() < 2; i++) {
			Thread.sleep(100);
			JSONArray listed = TableExportUtil.getCurrentExportProcesses(1L, 10, true);
			for (int j = 0; j < listed.length(); j++) {
				JSONObject export = listed.getJSONObject(j);
				if (export.getString("REPORT_NAME").startsWith("Search") && export.optBoolean("IS_COMPLETED")) {
					exports.put(export.getString("REPORT_TYPE"), export);
				}
			}
		}
		String csv = Files.readString(new File(exports.get("csv").getString("FILE_PATH")).toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
		assertTrue(csv, csv.contains("failed logon for root") && csv.contains("failed logon for alice") && !csv.contains("service started"));
		assertEquals(2, exports.get("csv").getLong("EXPORTED_ENTRIES"));
		assertTrue(Files.readString(new File(exports.get("pdf").getString("FILE_PATH")).toPath(), java.nio.charset.StandardCharsets.ISO_8859_1).startsWith("%PDF"));
	}

	@Test
	public void commandLineExportWritesTheLogsOfTheReportsSearch() throws Exception {
		FreshDB.sql("INSERT INTO ReportConfig (REPORTID, PROFILENAME, REPORTTYPE) VALUES (7, 'Saved search', 'SYSLOG-NRS')");
		FreshDB.sql("INSERT INTO ReportBuildingBlockGroup (RBBGID, RBBGNAME, REPORTTYPE) VALUES (7, 'Saved search', 'SYSTEM')");
		FreshDB.sql("INSERT INTO ReportBuildingBlock (RBBNAME, RBBGID, SQLTYPE, SQLSTRING, TITLE, ORDERID) VALUES "
				+ "('savedSearch', 7, 4, 'HOSTNAME,MESSAGE:where:_|_|combined|(HOSTNAME:web2)', 'Search Details', 1)");
		FreshDB.sql("INSERT INTO ReportConfigToRBBGMapping (REPORTID, RBBGID) VALUES (7, 7)");
		SimpleDateFormat calendar = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		File file = File.createTempFile("cli", ".csv");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("JSEXPORTFILE", file.getPath());
		params.put("FORMAT", "csv");
		params.put("startDate", calendar.format(new Date(NOW - 3_600_000)));
		params.put("endDate", calendar.format(new Date(NOW)));

		ReportExporter.getInstance().exportReport(7L, new HashMap<String, String>(), params, null, new boolean[] {false});
		assertEquals(java.util.List.of("Search Details", "HOSTNAME,MESSAGE", "web2,service started", ""), Files.readAllLines(file.toPath()));
	}

	@Test
	public void reportTableGivesTheRowsOfTheReportsLogs() throws Exception {
		long reportID = addReport("Rows of web1");
		JSONObject rows = Requests.ember(new EmberTableDataServlet(), "Administrator", "{\"TABLE_ID\":7008,\"CUSTOM_STRUCTURE\":{\"UNIQUE_ID\":\"" + reportID
				+ "\",\"REPORTID\":" + reportID + "},\"REPORTID\":" + reportID + ",\"DATE\":" + range() + ",\"LIMIT\":10,\"STARTFROM\":1}");
		assertEquals(rows.toString(), 2, rows.getInt("TOTAL_COUNT"));
		JSONObject row = rows.getJSONArray("response").getJSONObject(0);
		String message = null;
		for (String cell : row.keySet()) {
			message = "MESSAGE".equals(row.getJSONObject(cell).getString("FIELD")) ? row.getJSONObject(cell).getString("VALUE") : message;
		}
		assertTrue(row.toString(), message.startsWith("failed logon for"));
		assertTrue(row.getJSONObject("ReportsTableData_UUID").getString("VALUE").contains("###"));
	}

	/** The data of a dashboard container, as the dashboard page loads it. */
	private static JSONObject widget(String name) throws Exception {
		Object container = FreshDB.value("SELECT CONTAINER_ID FROM ADSLayoutContainers WHERE CONTAINER_NAME = ?", name);
		Map<String, Object> session = Requests.session("Administrator");
		AuthUtil.setUserCredential((Credential) session.get("com.adventnet.authentication.Credential"));
		StringWriter body = new StringWriter();
		new LayoutAction().loadComponent(Requests.mapping(), null, Requests.request(session, Map.of("params", "{\"isEmber\":true,\"containerId\":\"" + container
				+ "\",\"startDate\":" + (NOW - 3_600_000) + ",\"endDate\":" + NOW + "}")), Requests.response(new ArrayList<>(), body));
		return new JSONObject(body.toString()).getJSONObject("DATA").getJSONObject("DATA");
	}

	@Test
	public void reportPinnedToTheDashboardShowsItsLogsAndTheirCountByDevice() throws Exception {
		long reportID = addReport("Pinned web1");
		String pin = "{\"OPERATION\":\"PIN_TO_DASHBOARD\",\"TAB_ID\":1,\"WIDGET_TYPE\":\"summary\",";
		assertEquals(0, Requests.ember(new ReportManagementServlet(), "Administrator", pin + "\"WIDGET_NAME\":\"Pinned table\",\"SELECTED_VIEW\":{\"VIEW_TYPE\":\"TABULAR\",\"REPORTID\":"
				+ reportID + "}}").getInt("STATUS_CODE"));
		Object view = FreshDB.value("SELECT VIEW_ID FROM ReportsViews WHERE IMPID = ?", reportID);
		assertEquals(0, Requests.ember(new ReportManagementServlet(), "Administrator", pin + "\"WIDGET_NAME\":\"Pinned summary\",\"SELECTED_VIEW\":{\"VIEW_TYPE\":\"SUMMARY\",\"VIEW_ID\":"
				+ view + ",\"REPORTID\":" + reportID + "}}").getInt("STATUS_CODE"));

		assertEquals(2, widget("Pinned table").getJSONObject("DATA").getInt("COUNT"));
		JSONArray byDevice = widget("Pinned summary").getJSONObject("DATA").getJSONArray("ROWS");
		assertEquals(byDevice.toString(), 1, byDevice.length());
		assertEquals("web1", byDevice.getJSONArray(0).getJSONObject(0).getString("VALUE"));
		assertEquals(2, byDevice.getJSONArray(0).getJSONObject(1).getInt("VALUE"));
	}

	/** What exportlistener.do's downLoadFile (on this server) of a schedule's history row answers the signed-in user 1 of the given role. */
	private static String download(String userType, long historyID) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		PrintWriter writer = new PrintWriter(body, true);
		ServletOutputStream out = new ServletOutputStream() {
			@Override
			public void write(int b) {
				body.write(b);
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setWriteListener(WriteListener listener) {
			}
		};
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(ReportExportTest.class.getClassLoader(), new Class<?>[] {HttpServletResponse.class},
				(p, m, a) -> "getWriter".equals(m.getName()) ? writer : "getOutputStream".equals(m.getName()) ? out : null);
		new ReportExportListener().downLoadFileLocal(Requests.mapping(), null, Requests.request(Requests.session(userType), Map.of("scheduledHistoryID", String.valueOf(historyID))), response);
		writer.flush();
		return body.toString(StandardCharsets.UTF_8);
	}

	@Test
	public void scheduledExportIsDownloadedByItsAuthorOrAnAdministrator() throws Exception {
		File exported = File.createTempFile("scheduled", ".csv");
		Files.writeString(exported.toPath(), "TIME,MESSAGE\n");
		FreshDB.sql("INSERT INTO ELATableExportSchedules (EXPORT_ID, AUTHOR, SCHEDULE_DISPLAY_NAME) VALUES (41, 1, 'Mine'), (42, 2, 'Theirs')");
		FreshDB.sql("INSERT INTO ELATableExportScheduleHistory (HISTORY_ID, EXPORT_ID, DOWNLOAD_PATH) VALUES (41, 41, ?), (42, 42, ?)", exported.getPath(), exported.getPath());
		assertEquals("TIME,MESSAGE\n", download("Operator", 41));
		assertEquals("no_data_found", download("Operator", 42));
		assertEquals("TIME,MESSAGE\n", download("Administrator", 42));
	}

	@Test
	public void scrollPageThatFailsIsReportedNotTakenAsTheEndOfTheData() {
		SearchResponse first = ReportsQueryExecutor.executeQueryWithScroll(QueryBuilders.matchAllQuery().toString(), null, NOW - 3_600_000, NOW, 0, 1, null, false, "Scrolled");
		Node.getClient().prepareClearScroll().addScrollId(first.getScrollId()).get();
		try {
			ReportsQueryExecutor.executeQueryWithScroll(first.getScrollId(), null, false, "Scrolled");
			fail("the failed page of an ended scroll was answered as the end of the data");
		} catch (SearchPhaseExecutionException expected) {
		}
	}

	@Test
	public void searchCsvQuotesValuesWithQuotesAndLineBreaks() {
		ReportExportHandler.CustomCsvExporter exporter = new ReportExportHandler.CustomCsvExporter();
		assertEquals("\"said \"\"hi\"\", then left\"", exporter.prepareText("said \"hi\", then left"));
		assertEquals("\"line one\nline two\"", exporter.prepareText("line one\nline two"));
	}
}
