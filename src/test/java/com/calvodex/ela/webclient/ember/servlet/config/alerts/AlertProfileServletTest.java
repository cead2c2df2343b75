package com.calvodex.ela.webclient.ember.servlet.config.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calvodex.ela.server.common.alerts.AlertProfileDataRetriever;
import com.calvodex.ela.server.common.alerts.AlertsReport;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The alerts page's profile actions, answered by their servlet for the signed-in user. */
public class AlertProfileServletTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("alertservlet");
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, DISPLAY_NAME) VALUES (7, 'hostone'), (8, 'hosttwo')");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static JSONObject post(Map<String, Object> session, String request) throws Exception {
		Map<String, String> parameters = request == null ? Collections.emptyMap() : Map.of("request", request);
		StringWriter body = new StringWriter();
		new ManageAlertProfileActionsServlet().doPost(Requests.request(session, parameters), Requests.response(new ArrayList<>(), body));
		return new JSONObject(body.toString().trim());
	}

	@Test
	public void signedInAdministratorSavesAnAlertProfile() throws Exception {
		JSONObject answer = post(Requests.session("Administrator"), new JSONObject().put("OPERATION", "SAVEALERT")
				.put("ALERT_DETAILS", new JSONObject().put("alertName", "Failed logons").put("criticality", 0)).toString());
		assertEquals(answer.toString(), 0, answer.getInt("STATUS_CODE"));
		long id = answer.getLong("NOTIFID");
		assertEquals("Failed logons", FreshDB.value("SELECT NOTIFNAME FROM NotificationType WHERE NOTIFID = ?", id));
	}

	@Test
	public void requestsThatCannotBeActedOnAreRefused() throws Exception {
		try {
			post(new HashMap<>(), "{\"OPERATION\":\"SAVEALERT\"}");
			fail("answered without a signed-in user");
		} catch (ServletException expected) {
		}
		assertEquals(7428, post(Requests.session("Administrator"), null).getInt("STATUS_CODE"));
		assertEquals(7428, post(Requests.session("Administrator"), "{not json").getInt("STATUS_CODE"));
		Object before = FreshDB.value("SELECT COUNT(*) FROM NotificationType");
		JSONObject save = new JSONObject().put("OPERATION", "SAVEALERT").put("ALERT_DETAILS", new JSONObject().put("alertName", "Guest's"));
		assertEquals(7426, post(Requests.session("Guest"), save.toString()).getInt("STATUS_CODE"));
		assertEquals(before, FreshDB.value("SELECT COUNT(*) FROM NotificationType"));
	}

	@Test
	public void savedProfileReadsBackWithItsCriteriaAndIsListedForItsAdministrator() throws Exception {
		JSONObject details = new JSONObject().put("alertName", "Failed password").put("criticality", 1).put("devices", new JSONArray().put(7).put(8))
				.put("logMessageContains", "Failed password").put("alertCriteria", new JSONObject("{\"isArr\":false,\"key\":\"MESSAGE\",\"value\":\"Failed password\",\"condi\":1,\"type\":101}"));
		JSONObject answer = post(Requests.session("Administrator"), new JSONObject().put("OPERATION", "SAVEALERT").put("ALERT_DETAILS", details).toString());
		long id = answer.getLong("NOTIFID");

		JSONObject edit = AlertProfileDataRetriever.getEditAlertData(String.valueOf(id), Locale.US, true);
		assertEquals("custom", edit.getString("alertType"));
		assertEquals("Failed password", edit.getString("logMessageContains"));
		assertEquals("Failed password", edit.getJSONObject("alertCriteria").getString("value"));
		assertEquals(2, edit.getJSONArray("devices").length());
		assertTrue(AlertsReport.getAlertProfiles(1L, false).getJSONArray("alertList").toString().contains("Failed password"));

		JSONObject empty = post(Requests.session("Administrator"), new JSONObject().put("OPERATION", "SAVEALERT").put("ALERT_DETAILS", new JSONObject().put("alertName", " ")).toString());
		assertEquals(7428, empty.getInt("STATUS_CODE"));
	}

	@Test
	public void sortedProfileListCountsEveryProfileNotOnlyItsPage() throws Exception {
		for (String name : new String[] {"Sorted one", "Sorted two"}) {
			post(Requests.session("Administrator"), new JSONObject().put("OPERATION", "SAVEALERT").put("ALERT_DETAILS", new JSONObject().put("alertName", name).put("criticality", 0)).toString());
		}
		JSONObject page = Requests.ember(new ManageAlertCountServlet(), "Administrator",
				"{\"OPERATION\":\"GET_SORTED\",\"IS_ASC\":true,\"LIMIT\":1,\"STARTFROM\":1,\"correlationAlert\":false,\"profileView\":\"all\",\"DATE\":{\"startTime\":0,\"endTime\":1}}");
		assertEquals(page.toString(), 1, page.getJSONArray("response").length());
		assertTrue(page.toString(), page.getLong("TOTAL_COUNT") >= 2);
	}
}
