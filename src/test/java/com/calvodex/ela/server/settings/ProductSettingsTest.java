package com.calvodex.ela.server.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.distributed.device.Log360DeviceManagementUtil;
import com.calvodex.ela.server.settings.client.LogCollectionAlertManager;
import com.calvodex.ela.server.settings.client.ProductNotificationManager;
import com.calvodex.ela.testsupport.FreshDB;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Product notifications read and saved from the start-up rows; another product's inherited devices counted. */
public class ProductSettingsTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("productsettings");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static JSONObject notifications() throws Exception {
		ResponseBuilder response = new ResponseBuilder();
		ProductNotificationManager.getProductNotification(response, true, false);
		return response.getResponseJson().getJSONObject("response");
	}

	@Test
	public void productNotificationsAreSavedAndReadBack() throws Exception {
		assertEquals(true, notifications().getBoolean("ALL_ADMINS_SELECTED"));
		JSONObject off = new JSONObject().put("IS_ENABLED", false);
		ProductNotificationManager.setProductNotification(new JSONObject().put("notifConf", new JSONObject()
				.put("delayInProcessing", new JSONObject().put("IS_ENABLED", true).put("THRESHOLD", 45)).put("elaUpgrade", off).put("licenseExpiry", off)
				.put("elaDownTime", off).put("ALL_ADMINS_SELECTED", false).put("SPECIFIC_MAIL_IDS", "ops@example.test").put("logCollectorDown", off)
				.put("lowDiskSpace", new JSONObject().put("IS_ENABLED", true).put("THRESHOLD", 9))), true, false);
		JSONObject saved = notifications();
		assertEquals(9, saved.getJSONObject("lowDiskSpace").getInt("THRESHOLD"));
		assertEquals(false, saved.getJSONObject("elaUpgrade").getBoolean("IS_ENABLED"));
		assertEquals("ops@example.test", saved.getString("SPECIFIC_MAIL_IDS"));
	}

	@Test
	public void aLogCollectionAlertSaveThatFailsKeepsTheSavedDevices() throws Exception {
		FreshDB.sql("INSERT INTO LogCollectionAlert (HOST_ID, STATUS) VALUES (41, 0)");
		try {
			LogCollectionAlertManager.storeAlertDetails(new JSONObject().put("ALERT_DETAILS", new JSONObject().put("alertInterval", "60")));
			fail("saved without a device list");
		} catch (BaseStatusCode expected) {
			assertEquals(7938, expected.getOrgStatusCode());
		}
		assertEquals(1L, ((Number) FreshDB.value("SELECT COUNT(*) FROM LogCollectionAlert WHERE HOST_ID = 41")).longValue());
	}

	@Test
	public void inheritedDevicesOfAnotherProductAreCounted() throws Exception {
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME) VALUES (31, 'srv31'), (32, 'wks32')");
		FreshDB.sql("INSERT INTO HostDetails (HOST_ID, TYPE, LOG_COLLECTION_STATUS, ISINHERITED, SOURCE_PRODUCT, SUBTYPE) VALUES "
				+ "(31, 'Windows', 1, 1, 'Log360', 'SRV'), (32, 'Windows', 1, 1, 'Log360', 'WKS')");
		JSONObject counts = Log360DeviceManagementUtil.getRemoteDeviceCount(new JSONObject("{\"Log360\":{\"CORP\":[\"srv31\"]}}")).getJSONObject("Log360");
		assertEquals(1, counts.getInt("INHERITED_SERVER_DEVICE_COUNT"));
		assertEquals(1, counts.getInt("INHERITED_WKS_DEVICE_COUNT"));
	}

	@Test
	public void aSubjectSavedBackAsShownKeepsItsResourceKey() throws Exception {
		JSONObject lowDiskSpace = notifications().getJSONObject("lowDiskSpace");
		assertNotEquals("LowDisk.alert", lowDiskSpace.getString("MAIL_SUBJECT"));
		ProductNotificationManager.setNotificationDetails("LowDiskSpaceNotification", lowDiskSpace, "settings.admin.alert.lowDiskSpace", false);
		assertEquals("LowDisk.alert", FreshDB.value("SELECT MAIL_SUBJECT FROM LowDiskSpaceNotification"));
	}
}
