package com.adventnet.sa.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calvodex.ela.testsupport.RunningProgram;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The web client's dashboard, graphs, pages, error page and settings APIs, on the running program as the admin uses them (the settings APIs refused to the others). */
public class WebClientPagesTest {

	private static RunningProgram program;

	@BeforeClass
	public static void start() throws Exception {
		program = new RunningProgram();
	}

	@AfterClass
	public static void stop() throws Exception {
		program.stop();
	}

	private static String get(String path) throws Exception {
		return RunningProgram.body(program.request("GET", path, null));
	}

	private static String form(String name, String value) {
		return name + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	private static JSONObject addWidget(JSONObject widget) throws Exception {
		return new JSONObject(RunningProgram.body(program.request("POST", "/event/emberAPI/DashboardActionServlet", form("request", widget.toString()))));
	}

	/** The containers of the dashboard's first tab, by name. */
	private static JSONObject containers() throws Exception {
		JSONObject byName = new JSONObject();
		JSONArray lines = new JSONObject(get("/event/GetDashboard.do?method=loadContainers&" + form("params", "{\"isEmber\":true}"))).getJSONArray("DATA");
		for (int i = 0; i < lines.length(); i++) {
			for (int j = 0; j < lines.getJSONArray(i).length(); j++) {
				JSONObject container = lines.getJSONArray(i).getJSONObject(j);
				byName.put(container.getString("CONTAINER_NAME"), container.getLong("CONTAINER_ID"));
			}
		}
		return byName;
	}

	@Test
	public void addedWidgetShowsOnTheDashboardWithItsCount() throws Exception {
		assertEquals(0, addWidget(new JSONObject().put("OPERATION", "ADD_WIDGET").put("MODULE_ID", "7").put("CONTAINER_NAME", "Device count")).getInt("STATUS_CODE"));
		long containerId = containers().getLong("Device count");
		JSONObject component = new JSONObject(get("/event/GetDashboard.do?method=loadComponent&"
				+ form("params", new JSONObject().put("isEmber", true).put("containerId", String.valueOf(containerId)).toString())));
		// a fresh home has no devices: the count query of the header widget ran and found none
		assertEquals(component.toString(), 0, component.getJSONObject("DATA").getJSONObject("COUNT").getLong("COUNT"));
		assertEquals("See the devices", component.getJSONObject("DATA").getString("REDIRECT_LINK_TEXT"));
	}

	@Test
	public void widgetWithoutItsModuleIsRefusedAndNotStored() throws Exception {
		assertEquals(7428, addWidget(new JSONObject().put("OPERATION", "ADD_WIDGET").put("CONTAINER_NAME", "No module")).getInt("STATUS_CODE"));
		assertFalse(containers().has("No module"));
	}

	@Test
	public void graphsAnswerAnImage() throws Exception {
		HttpURLConnection graph = program.request("GET", "/event/graphs?img=none&width=300&height=200", null);
		assertEquals(200, graph.getResponseCode());
		assertTrue(graph.getContentType(), graph.getContentType().startsWith("image/"));
		assertNotNull(ImageIO.read(graph.getInputStream()));
	}

	@Test
	public void pagesShowTheirTextsAndTableCounts() throws Exception {
		// without the session: the sign-in page
		String signIn = HttpClient.newHttpClient().send(HttpRequest.newBuilder(program.uri("/event/")).build(), BodyHandlers.ofString()).body();
		assertTrue(signIn, signIn.contains("<title>Security</title>") && signIn.contains("Keep me signed in"));
		assertFalse(signIn, signIn.contains("???"));
		String bookmarks = get("/event/bookmark.do");
		assertTrue(bookmarks, bookmarks.contains("<title>Security</title>"));
		assertFalse(bookmarks, bookmarks.contains("???"));
		HttpURLConnection report = program.request("GET", "/event/sessionReportListData.do?RANGE=1&pageCount=1&HOST_ID=1&USERNAME=alice", null);
		assertEquals(program.log(), 200, report.getResponseCode());
	}

	@Test
	public void actionsForwardToTheirPages() throws Exception {
		assertEquals("Free", new JSONObject(get("/event/LicenseMgr.do?method=getLicenseDetails").trim()).getString("LICENSE_TYPE"));
		assertTrue(new JSONObject(get("/event/CustomPatternListAction.do").trim()).has("logTypes"));
		assertTrue(get("/event/GetDashboard.do?method=loadContainers&params=%7B%7D").contains("class=\"layout\""));
	}

	@Test
	public void failingRequestAnswersTheProductErrorPage() throws Exception {
		String page = get("/event/nosuch.do");
		assertTrue(page, page.contains("<h2>Something went wrong</h2>"));
		assertFalse(page, page.contains("$"));
		// the FIM report's data without its page number
		String fim = get("/event/fmData.do?HOST_ID=1&RBBNAME=FIMReport&RANGE=1&changeType=all&searchGraphCtr=%7B%7D&searchTableCtr=%7B%7D&startDate=2020-01-01%2000:00:00&endDate=2020-01-02%2000:00:00");
		assertTrue(fim, fim.contains("<h2>Something went wrong</h2>"));
	}

	@Test
	public void smsAndProxySettingsAreRefusedToGuestsAndOperatorsAndOpenToTheAdmin() throws Exception {
		String add = "{\"OPERATION\":\"ADDUSER\",\"SUB_TYPE\":\"LOCAL_DOMAIN\",\"PASSWORD\":\"Tech1pass!\",\"TECHNICIAN_NAME\":";
		program.request("POST", "/event/emberAPI/TechnicianOperationServlet", form("request", add + "\"guest1\"}")).getResponseCode();
		program.request("POST", "/event/emberAPI/TechnicianOperationServlet", form("request", add + "\"operator1\",\"SELECTED_ROLES\":[2]}")).getResponseCode();
		String[] paths = {"/event/RestAPI/WC/SMSSettings", "/event/RestAPI/WC/ProxySettings"};
		try {
			for (String user : new String[] {"guest1", "operator1"}) {
				program.signIn(user, "Tech1pass!");
				for (String path : paths) {
					HttpURLConnection refused = program.request("POST", path, "HTTP_URL=http://127.0.0.1:1/&SERVER_NAME=proxy.test&PORT=3128");
					assertEquals(user + " " + path, 403, refused.getResponseCode());
					assertEquals("00000009", new JSONObject(RunningProgram.body(refused)).getString("ERROR_CODE"));
				}
			}
		} finally {
			program.signIn("admin", "admin");
		}
		// the admin reads both, and nothing was stored by the others
		for (String path : paths) {
			HttpURLConnection allowed = program.request("GET", path, null);
			assertEquals(path, 200, allowed.getResponseCode());
			assertEquals("{}", RunningProgram.body(allowed));
		}
	}
}
