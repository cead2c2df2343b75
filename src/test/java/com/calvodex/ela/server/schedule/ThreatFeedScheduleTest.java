package com.calvodex.ela.server.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.taskengine.Scheduler;
import com.calvodex.ela.server.threat.config.ThreatManagementConfigHandler;
import com.calvodex.ela.server.threat.data.ThreatManagementDataHandler;
import com.calvodex.ela.testsupport.FreshDB;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Threat feed servers are polled on the schedule chosen for them: hourly, daily, weekly or never. */
public class ThreatFeedScheduleTest {

	private static final String URL = "http://127.0.0.1:1/taxii";

	@BeforeClass
	public static void start() throws Exception {
		FreshDB.open("threatfeeds");
		Scheduler.getInstance().start();
		BeanUtil.register("Scheduler", Scheduler.getInstance());
	}

	@AfterClass
	public static void stop() {
		Scheduler.getInstance().stop();
		BeanUtil.unregister("Scheduler");
		FreshDB.close();
	}

	private static Map<String, Long> serverIds() throws Exception {
		Map<String, Long> ids = new HashMap<>();
		JSONArray servers = ThreatManagementDataHandler.getServersList();
		for (int i = 0; i < servers.length(); i++) {
			ids.put(servers.getJSONObject(i).getString("title"), Long.valueOf(servers.getJSONObject(i).getString("value")));
		}
		return ids;
	}

	private static long scheduleOf(long serverId) throws Exception {
		return ((Number) FreshDB.value("SELECT SCHEDULE_ID FROM ThreatServers WHERE ID = ?", serverId)).longValue();
	}

	private static long count(String query, Object... values) throws Exception {
		return ((Number) FreshDB.value(query, values)).longValue();
	}

	@Test
	public void eachServerReadsBackTheScheduleItWasAddedWith() throws Exception {
		ThreatManagementConfigHandler.addServer("", "", URL, "Hourly feed", 0L, 0, 30, null);
		ThreatManagementConfigHandler.addServer("reader", "pw", URL, "Weekly feed", 0L, 2, 600, 3);
		ThreatManagementConfigHandler.addServer("", "", URL, "Manual feed", 0L, 3, 0, null);
		Map<String, Long> ids = serverIds();
		assertFalse(ids.containsValue(1L)); // the default server is not listed

		JSONObject hourly = ThreatManagementDataHandler.getScheduleDetails(ids.get("Hourly feed"));
		assertEquals(0, hourly.getInt("SCHEDULE_TYPE"));
		assertEquals(30, hourly.getInt("SCHEDULE_TIME_MINUTES"));
		JSONObject weekly = ThreatManagementDataHandler.getScheduleDetails(ids.get("Weekly feed"));
		assertEquals(2, weekly.getInt("SCHEDULE_TYPE"));
		assertEquals(600, weekly.getInt("SCHEDULE_TIME_MINUTES"));
		assertEquals(3, weekly.getInt("DAY_OF_WEEK"));
		assertEquals(3, ThreatManagementDataHandler.getScheduleDetails(ids.get("Manual feed")).getInt("SCHEDULE_TYPE"));
		assertEquals(1L, count("SELECT COUNT(*) FROM ThreatServers WHERE USERNAME IS NULL AND PASSWORD IS NULL AND ID = ?", ids.get("Hourly feed")));
	}

	@Test
	public void editingOrDeletingAServerReplacesOrRemovesItsSchedule() throws Exception {
		ThreatManagementConfigHandler.addServer("", "", URL, "Feed A", 0L, 2, 60, 5);
		ThreatManagementConfigHandler.addServer("", "", URL, "Feed B", 0L, 1, 90, null);
		Map<String, Long> ids = serverIds();
		long a = ids.get("Feed A");
		long b = ids.get("Feed B");
		long oldSchedule = scheduleOf(a);

		ThreatManagementConfigHandler.editServer(a, "Feed A", "Feed A2", "", "", 1, 120, 0);
		JSONObject edited = ThreatManagementDataHandler.getScheduleDetails(a);
		assertEquals(1, edited.getInt("SCHEDULE_TYPE"));
		assertEquals(120, edited.getInt("SCHEDULE_TIME_MINUTES"));
		assertFalse(edited.has("DAY_OF_WEEK"));
		assertEquals(0L, count("SELECT COUNT(*) FROM Schedule WHERE SCHEDULE_ID = ?", oldSchedule));
		assertEquals(0L, count("SELECT COUNT(*) FROM Task_Input WHERE SCHEDULE_ID = ?", oldSchedule));
		assertEquals(Long.valueOf(a), serverIds().get("Feed A2"));

		long bSchedule = scheduleOf(b);
		ThreatManagementConfigHandler.deleteServer(b);
		assertFalse(serverIds().containsKey("Feed B"));
		assertEquals(0L, count("SELECT COUNT(*) FROM Schedule WHERE SCHEDULE_ID = ?", bSchedule));
	}
}
