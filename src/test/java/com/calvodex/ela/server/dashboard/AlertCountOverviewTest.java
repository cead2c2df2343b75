package com.calvodex.ela.server.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvodex.ela.server.dashboard.data.handlers.es.query.handler.DashboardAlertCountOverviewQueryHandler;
import com.calvodex.ela.testsupport.FreshDB;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.service.DAEService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The dashboard's alert counts per alert profile, as its widget asks for them. */
public class AlertCountOverviewTest {

	private static final long NOW = System.currentTimeMillis();
	private static DAEService service;

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("alertcount");
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME, DISPLAY_NAME) VALUES (5, 'web-01', 'web-01')");
		service = new DAEService();
		service.create(null);
		service.start();
		LogIndexer.indexRecord("alerts_1", new JSONObject().put("NF_ID", 41).put("NF_KEY", "Failed logons").put("NF_SOURCE", "web-01").put("TIME", NOW - 60_000).toString());
		LogIndexer.indexRecord("alerts_1", new JSONObject().put("NF_ID", 41).put("NF_KEY", "Failed logons").put("NF_SOURCE", "db-01").put("TIME", NOW - 60_000).toString());
		LogIndexer.flush();
		Node.getClient().admin().indices().prepareRefresh().get();
	}

	@AfterClass
	public static void close() throws Exception {
		service.stop();
		FreshDB.close();
	}

	private static LinkedList<HashMap<Object, Object>> counts(boolean fullAccess, Long... devices) throws Exception {
		JSONObject request = new JSONObject().put("startDate", NOW - 3_600_000).put("endDate", NOW).put("IS_ADMIN", true).put("USER_ID", 1)
				.put("FULL_DATA_ACCESS", fullAccess).put("ALLOWED_DEVICES", (Object) new HashSet<>(Arrays.asList(devices)));
		DashboardAlertCountOverviewQueryHandler handler = new DashboardAlertCountOverviewQueryHandler();
		handler.appendAllCriteria(null, request);
		LinkedList<HashMap<Object, Object>> table = new LinkedList<>();
		handler.loadResult(null, table);
		return table;
	}

	@Test
	public void aUserWhoseDevicesAreAllGoneCountsNoAlerts() throws Exception {
		assertEquals(2L, counts(true).get(0).get("COUNT"));
		assertEquals(1L, counts(false, 5L).get(0).get("COUNT"));
		assertTrue(counts(false, 99L).isEmpty());
	}
}
