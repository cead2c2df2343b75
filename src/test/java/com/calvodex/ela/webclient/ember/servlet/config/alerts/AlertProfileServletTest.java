package com.calvodex.ela.webclient.ember.servlet.config.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.adventnet.authentication.Credential;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The alerts page's profile actions, answered by their servlet for the signed-in user. */
public class AlertProfileServletTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("alertservlet");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static Map<String, Object> session(String userType) {
		Map<String, Object> session = new HashMap<>();
		session.put("com.adventnet.authentication.Credential", new Credential(1L, 1L, 1L, 1L, "admin", "EventLog Authentication", Locale.US, List.of(userType)));
		session.put("USER_TYPE", userType);
		return session;
	}

	private static JSONObject post(Map<String, Object> session, String request) throws Exception {
		Map<String, String> parameters = request == null ? Collections.emptyMap() : Map.of("request", request);
		StringWriter body = new StringWriter();
		new ManageAlertProfileActionsServlet().doPost(Requests.request(session, parameters), Requests.response(new ArrayList<>(), body));
		return new JSONObject(body.toString().trim());
	}

	@Test
	public void signedInAdministratorSavesAnAlertProfile() throws Exception {
		JSONObject answer = post(session("Administrator"), new JSONObject().put("OPERATION", "SAVEALERT")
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
		assertEquals(7428, post(session("Administrator"), null).getInt("STATUS_CODE"));
		assertEquals(7428, post(session("Administrator"), "{not json").getInt("STATUS_CODE"));
		Object before = FreshDB.value("SELECT COUNT(*) FROM NotificationType");
		JSONObject save = new JSONObject().put("OPERATION", "SAVEALERT").put("ALERT_DETAILS", new JSONObject().put("alertName", "Guest's"));
		assertEquals(7426, post(session("Guest"), save.toString()).getInt("STATUS_CODE"));
		assertEquals(before, FreshDB.value("SELECT COUNT(*) FROM NotificationType"));
	}
}
