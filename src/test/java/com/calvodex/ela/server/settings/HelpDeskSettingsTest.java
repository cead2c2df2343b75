package com.calvodex.ela.server.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.sa.server.nf.IncidentToolConstants;
import com.adventnet.sa.server.nf.NotificationManager;
import com.calvodex.ela.server.common.alerts.incident.IncidentDataProvider;
import com.calvodex.ela.server.common.config.servicedesk.ServiceDeskManager;
import com.calvodex.ela.server.common.config.servicedesk.ServiceNowManager;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.testsupport.FreshDB;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The help desk tools' server settings are stored on the tool of the start-up rows and read back, with the profiles whose alerts they get. */
public class HelpDeskSettingsTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("helpdesk");
		// the running profiles whose notifiers a save refreshes are this database's (none), not those other tests left
		Field running = NotificationManager.class.getDeclaredField("profileMap");
		running.setAccessible(true);
		((Map<?, ?>) running.get(NotificationManager.getInstance())).clear();
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	@Test
	public void serverOfEachToolIsSavedAndReadBack() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		assertEquals(0, new ServiceNowManager().saveConfiguration(new JSONObject().put("SERVER_NAME", "127.0.0.1").put("PORT", port).put("PROTOCOL", "http")));
		assertEquals(0, new ServiceDeskManager().saveConfiguration(new JSONObject().put("SERVER_NAME", "127.0.0.1").put("PORT", port).put("PROTOCOL", "http")));
		assertEquals(2L, FreshDB.value("SELECT COUNT(*) FROM ADSIncidentToolVsConfig"));

		ResponseBuilder response = new ResponseBuilder();
		assertEquals(0, new ServiceDeskManager().getConfigDetails(response));
		assertEquals("127.0.0.1", response.getResponseJson().getJSONObject("response").getString("SELECTED_SERVER"));
	}

	@Test
	public void profilesWhoseAlertsMakeTicketsAreSavedAndReadBackSelected() throws Exception {
		FreshDB.sql("INSERT INTO NotificationType (NOTIFID, NOTIFNAME, TYPE, STATUS, CRITICALITY) VALUES (71, 'Failed password', -1, 1, 'high')");
		FreshDB.sql("INSERT INTO UserToNotificationType (NOTIFID, USER_ID) VALUES (71, 1)");
		new ServiceDeskManager().saveConfiguration(new JSONObject().put("SERVER_NAME", "127.0.0.1").put("PORT", 1).put("PROTOCOL", "http"));
		JSONObject tool = new JSONObject().put("INCIDENT_TOOL", "ServiceDesk Plus");
		assertEquals(0, IncidentDataProvider.saveProfileDetails(new JSONObject(tool.toString()).put("LIST", new JSONArray().put(71)), new ResponseBuilder()));
		assertEquals(7426, IncidentDataProvider.saveProfileDetails(tool, new ResponseBuilder()));

		ResponseBuilder response = new ResponseBuilder();
		assertEquals(0, IncidentDataProvider.getProfileDetails(tool, response));
		assertEquals("[71]", response.getResponseJson().getJSONObject("response").getJSONArray("SELECTED_PROFILE_LIST").toString());
	}

	@Test
	public void aFailedReadOfTheProfilesOfTheToolsKeepsThoseLoaded() throws Exception {
		FreshDB.sql("INSERT INTO NotificationType (NOTIFID, NOTIFNAME, TYPE, STATUS, CRITICALITY) VALUES (72, 'Account locked', -1, 1, 'high')");
		new ServiceDeskManager().saveConfiguration(new JSONObject().put("SERVER_NAME", "127.0.0.1").put("PORT", 1).put("PROTOCOL", "http"));
		assertEquals(0, IncidentDataProvider.saveProfileDetails(new JSONObject().put("INCIDENT_TOOL", "ServiceDesk Plus").put("LIST", new JSONArray().put(72)), new ResponseBuilder()));
		FreshDB.sql("ALTER TABLE IncidentToProfileMapping RENAME TO IncidentToProfileMappingAway");
		try {
			IncidentToolConstants.getInstance().refreshToolSettings();
		} finally {
			FreshDB.sql("ALTER TABLE IncidentToProfileMappingAway RENAME TO IncidentToProfileMapping");
		}
		assertTrue(IncidentToolConstants.getInstance().getToolConfigMap().get("DEFAULT_CONFIGURATION").containsKey(72L));
	}
}
