package com.calvodex.ela.webclient.ember.servlet.config.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Devices added, refused, updated and deleted through the devices page's servlet on a fresh database. */
public class DeviceOperationServletTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("devices");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static JSONObject post(JSONObject request) throws Exception {
		return Requests.ember(new DeviceOperationServlet(), "Administrator", request.toString());
	}

	private static JSONObject add(String names) throws Exception {
		return post(new JSONObject().put("OPERATION", "ADDDEVICE").put("DEVICE_SOURCE_ID", 10).put("DEVICE_NAME", names)
				.put("DEVICEVENDORLIST", names.replaceAll("[^,]+", "syslog")).put("DEVICE_CATEGORY", "syslog"));
	}

	@Test
	public void syslogDevicesAreAddedIntoAProductGroupAndDeleted() throws Exception {
		JSONObject answer = add("10.20.0.11,10.20.0.12");
		assertEquals(answer.toString(), 0, answer.getInt("STATUS_CODE"));
		Object id = FreshDB.value("SELECT HOST_ID FROM Hosts WHERE HOST_NAME = ?", "10.20.0.12");
		assertNotNull(FreshDB.value("SELECT DEVICE_ADDED_TIME FROM HostDetails WHERE HOST_ID = ?", id));
		assertEquals("Unix", FreshDB.value("SELECT g.NAME FROM HostGroupMapping m JOIN HostGroup g ON g.ID = m.GROUPID WHERE m.HOSTID = ?", id));
		// collected by the built-in native collector
		assertNotNull(LCCommonDataProvider.getInbuildNativeCollector());
		assertEquals(LCCommonDataProvider.getInbuildNativeCollector(), FreshDB.value("SELECT SLID FROM HostDetails WHERE HOST_ID = ?", id));
		assertEquals(LCCommonDataProvider.getDefaultnativeCollectorID(), FreshDB.value("SELECT c.COLLECTOR_ID FROM ELAConfiguredLogCollection c"
				+ " JOIN ELAConfiguredLogFormats f ON f.FORMAT_CONFIG_ID = c.FORMAT_CONFIG_ID WHERE f.DEVICE_ID = ?", id));
		assertEquals(7942, add("10.20.0.11").getInt("STATUS_CODE"));
		// disabled on the device screen: its logs are no longer collected
		answer = post(new JSONObject().put("OPERATION", "UPDATESTATUS").put("DEVICE_ID", String.valueOf(id)).put("STATUS_TYPE", 0));
		assertEquals(answer.toString(), 0, answer.getInt("STATUS_CODE"));
		assertEquals(0, ((Number) FreshDB.value("SELECT LOG_COLLECTION_STATUS FROM HostDetails WHERE HOST_ID = ?", id)).intValue());
		answer = post(new JSONObject().put("OPERATION", "DELETEDEVICE").put("DEVICE_ID", String.valueOf(id)));
		assertEquals(answer.toString(), 0, answer.getInt("STATUS_CODE"));
		assertEquals(1L, ((Number) FreshDB.value("SELECT COUNT(*) FROM Hosts")).longValue());
	}

	@Test
	public void syslogForwardingUpdateListsADeviceItCannotFindAsAFailure() throws Exception {
		Object id = FreshDB.value("SELECT MIN(HOST_ID) FROM Hosts");
		JSONObject answer = post(new JSONObject().put("OPERATION", "UPDATEDEVICE").put("DEVICE_ID", String.valueOf(id))
				.put("syslogIps", "10.20.0.98,10.20.0.99").put("USERNAME", "admin").put("PASSWORD", "secret"));
		assertEquals(answer.toString(), "[\"10.20.0.98\",\"10.20.0.99\"]", answer.getJSONArray("failure").toString());
	}
}
