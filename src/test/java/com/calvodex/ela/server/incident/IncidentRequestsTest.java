package com.calvodex.ela.server.incident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adventnet.authentication.Credential;
import com.calvodex.ads.fw.common.incident.servlet.IncidentRuleServlet;
import com.calvodex.ads.fw.common.incident.servlet.IncidentServlet;
import com.calvodex.ela.server.common.config.technician.AddOrUpdateTechnician;
import com.calvodex.ela.server.common.config.technician.TechnicianProperties;
import com.calvodex.ela.server.common.delegation.info.RoleInfoUtil;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.server.incident.rule.ELAIncidentRuleHandler;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.service.DAEService;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.elasticsearch.index.query.QueryBuilders;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Incident rules saved through the incident requests, the incidents their alerts raise, and those incidents opened, changed and deleted. */
public class IncidentRequestsTest {

	private static DAEService service;

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("incidents");
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME, DISPLAY_NAME) VALUES (7, '10.9.0.7', '10.9.0.7'), (8, '10.9.0.8', '10.9.0.8')");
		service = new DAEService();
		service.create(null);
		service.start();
		ELAIncidentRuleHandler.init();
	}

	@AfterClass
	public static void close() throws Exception {
		ELAIncidentRuleHandler.destroy();
		service.stop();
		FreshDB.close();
	}

	private static JSONObject rules(String request) throws Exception {
		return Requests.ember(new IncidentRuleServlet(), "Administrator", request);
	}

	private static JSONObject incidents(String request) throws Exception {
		return Requests.ember(new IncidentServlet(), "Administrator", request);
	}

	private static JSONObject rule(String name, int limit, long profile) {
		return new JSONObject().put("OPERATION", "SAVE_RULE").put("INCIDENT_RULE_NAME", name).put("INCIDENT_LIMIT_PER_DAY", limit)
				.put("CRITERIA", new JSONObject().put("IncidentRuleVsAlertProfile", new JSONArray().put(new JSONObject().put("NOTIFID", profile).put("CONDITION", "is").put("LOGIC", "OR").put("ORDER", 1))));
	}

	/** An alert of the profile on the host, as the notification handler hands it to the incident rules. */
	private static void alert(long profile, long host, String message) {
		ELAIncidentRuleHandler.addLogInIncidentRuleQueue(new JSONObject().put("NF_ID", profile).put("NF_NAME", "Failed password").put("HOSTID", host)
				.put("HOSTNAME", "10.9.0." + host).put("MESSAGE", message).put("ALERT_ID", "alerts_1###" + message.hashCode()));
	}

	private static Object awaitValue(String query, Object... values) throws Exception {
		for (int i = 0; i < 100; i++) {
			Object value = FreshDB.value(query, values);
			if (value != null) {
				return value;
			}
			Thread.sleep(100);
		}
		return null;
	}

	private static void indexed() {
		LogIndexer.flush();
		Node.getClient().admin().indices().prepareRefresh().get();
	}

	/** Waits for the incident's evidence, which the rule handler indexes only after the incident row is stored. */
	private static void indexed(Object incident) throws Exception {
		for (int i = 0; i < 100 && Node.getClient().prepareSearch("incident_*").setQuery(QueryBuilders.termQuery("INCIDENT_ID", incident)).get().getHits().getTotalHits() == 0; i++) {
			indexed();
			Thread.sleep(100);
		}
	}

	@Test
	public void alertOfARuleBecomesAnIncidentThatIsOpenedClosedWithANoteAndDeleted() throws Exception {
		JSONObject saved = rules(rule("SSH failures", 10, 41).toString());
		assertEquals(saved.toString(), 0, saved.getInt("STATUS_CODE"));
		JSONArray listed = rules("{\"OPERATION\":\"GET_RULES\"}").getJSONArray("response");
		for (int i = 0; i < listed.length(); i++) {
			if (listed.getJSONObject(i).getLong("INCIDENT_RULE_ID") == saved.getLong("INCIDENT_RULE_ID")) {
				assertEquals(41, listed.getJSONObject(i).getJSONObject("CRITERIA").getJSONArray("IncidentRuleVsAlertProfile").getJSONObject(0).getInt("NOTIFID"));
			}
		}

		alert(41, 7, "Failed password for root");
		Object id = awaitValue("SELECT INCIDENT_ID FROM ADSIncidents WHERE INCIDENT_NAME = 'SSH failures - Failed password'");
		assertNotNull("no incident raised", id);
		indexed(id);
		JSONArray rows = incidents("{\"OPERATION\":\"GET_INCIDENTS\"}").getJSONArray("response");
		assertEquals(rows.toString(), ((Number) id).longValue(), rows.getJSONObject(0).getLong("ADSIncidents_INCIDENT_ID"));
		assertEquals("OPEN", rows.getJSONObject(0).getString("ADSIncidents_STATUS"));

		JSONObject opened = incidents("{\"OPERATION\":\"GET_INCIDENT\",\"TAB_NAME\":[\"EVIDENCE\"],\"INCIDENT_ID\":" + id + "}").getJSONObject("response");
		assertEquals("Failed password for root", opened.getJSONArray("EVIDENCE").getJSONObject(0).getString("MESSAGE"));
		assertEquals("10.9.0.7", opened.getJSONArray("ACTORS").getJSONObject(0).getJSONArray("VALUE").getJSONObject(0).getString("NAME"));

		JSONObject closed = incidents("{\"OPERATION\":\"UPDATE_INCIDENT\",\"STATUS\":\"CLOSED\",\"INCIDENT_TAB_DATA\":{\"NOTES\":{\"NOTES_LIST\":[{\"TEXT\":\"root logins blocked\"}]}},\"INCIDENT_ID\":" + id + "}");
		assertEquals(closed.toString(), 0, closed.getInt("STATUS_CODE"));
		assertEquals("CLOSED", FreshDB.value("SELECT STATUS FROM ADSIncidents WHERE INCIDENT_ID = ?", id));
		assertNotNull(FreshDB.value("SELECT CLOSED_TIME FROM ADSIncidents WHERE INCIDENT_ID = ?", id));
		indexed();
		opened = incidents("{\"OPERATION\":\"GET_INCIDENT\",\"TAB_NAME\":[\"NOTES\",\"ACTIVITY\"],\"INCIDENT_ID\":" + id + "}").getJSONObject("response");
		assertEquals("root logins blocked", opened.getJSONArray("NOTES").getJSONObject(0).getString("TEXT"));
		assertEquals("admin closed SSH failures - Failed password", opened.getJSONArray("ACTIVITY").getJSONObject(0).getString("TEXT"));

		assertEquals(0, incidents("{\"OPERATION\":\"DELETE_INCIDENTS\",\"INCIDENT_IDS\":[" + id + "]}").getInt("STATUS_CODE"));
		assertNull(FreshDB.value("SELECT INCIDENT_ID FROM ADSIncidents WHERE INCIDENT_ID = ?", id));
	}

	@Test
	public void rulesRaiseIncidentsOnlyWhileEnabledAndUnderTheirDailyLimit() throws Exception {
		long limited = rules(rule("Once a day", 1, 42).toString()).getLong("INCIDENT_RULE_ID");
		long switchedOff = rules(rule("Off", 10, 43).toString()).getLong("INCIDENT_RULE_ID");
		rules(rule("Marker", 10, 44).toString());
		assertEquals(0, rules("{\"OPERATION\":\"ENABLE_DISABLE_RULES\",\"IS_ENABLED\":false,\"INCIDENT_RULE_IDS\":[" + switchedOff + "]}").getInt("STATUS_CODE"));
		alert(43, 8, "off");
		alert(42, 8, "first");
		alert(42, 8, "second");
		alert(44, 8, "marker");
		assertNotNull(awaitValue("SELECT INCIDENT_ID FROM ADSIncidents WHERE INCIDENT_NAME LIKE 'Marker%'"));
		assertEquals(1L, FreshDB.value("SELECT COUNT(*) FROM ADSIncidents WHERE INCIDENT_RULE_ID = ?", limited));
		assertEquals(0L, FreshDB.value("SELECT COUNT(*) FROM ADSIncidents WHERE INCIDENT_RULE_ID = ?", switchedOff));

		// a guest technician, who may not manage incident rules, neither adds nor deletes one; the admin deletes it
		TechnicianProperties properties = TechnicianProperties.getUserProperties("guest", new JSONObject().put("PASSWORD", "Tech1pass!")
				.put("SELECTED_ROLES", new JSONArray().put(RoleInfoUtil.getGuestRoleId())), true);
		assertTrue(AddOrUpdateTechnician.addNewTechnician(properties));
		// its id may be cached for a user of another test class's database
		UserAccessResource.removeUserStaticCache(properties.getUserID());
		Map<String, Object> guest = Requests.session("Guest");
		guest.put("com.adventnet.authentication.Credential", new Credential(properties.getUserID(), 2L, 2L, 2L, "guest", "EventLog Authentication", Locale.US, List.of("Guest")));
		String delete = "{\"OPERATION\":\"DELETE_RULES\",\"INCIDENT_RULE_IDS\":[" + switchedOff + "]}";
		assertEquals(7426, Requests.ember(new IncidentRuleServlet(), guest, rule("Guest's", 1, 42).toString()).getInt("STATUS_CODE"));
		assertEquals(7426, Requests.ember(new IncidentRuleServlet(), guest, delete).getInt("STATUS_CODE"));
		assertEquals(0, rules(delete).getInt("STATUS_CODE"));
		assertEquals(0L, FreshDB.value("SELECT COUNT(*) FROM ADSIncidentRules WHERE INCIDENT_RULE_NAME IN ('Guest''s', 'Off')"));
		assertEquals(0L, FreshDB.value("SELECT COUNT(*) FROM IncidentRuleVsAlertProfile WHERE NOTIFID = 43"));
	}
}
