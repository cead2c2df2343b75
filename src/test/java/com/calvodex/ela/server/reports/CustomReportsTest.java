package com.calvodex.ela.server.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.reports.client.ReportManagementManager;
import com.calvodex.ela.server.reports.client.ReportsActionManager;
import com.calvodex.ela.server.reports.client.ReportsManager;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;
import com.calvodex.ela.webclient.ember.servlet.reports.ReportManagementServlet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Report formats as the program starts with them, and custom reports added to a group of them. */
public class CustomReportsTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("customreports");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static JSONObject add(String name, String group) throws Exception {
		JSONObject details = new JSONObject().put("CREPORTNAME", name).put("CREPORTGROUP", 0).put("CREPORTGROUPNAME", group)
				.put("CREPORTTYPE", "TabularView").put("CREPORTCRITERIA", "")
				.put("PRESELECTDEVICES", new JSONObject().put("selectedGroups", new JSONArray()).put("selectedDevices", new JSONArray()).toString());
		ResponseBuilder response = new ResponseBuilder();
		int status = ReportManagementManager.addReport(new JSONObject().put("CUSTOM_REPORT_DETAILS", details), response, 1L);
		return response.getResponseJson().put("STATUS", status);
	}

	@Test
	public void customReportsAreAddedToTheirGroupOnceAndShowTheirViews() throws Exception {
		ResponseBuilder formats = new ResponseBuilder();
		ReportsManager.getReportGroups(new JSONObject(), formats);
		JSONArray groups = formats.getResponseJson().getJSONObject("response").getJSONArray("REPORTGROUPS");
		assertEquals("Custom Reports", groups.getJSONObject(0).getString("title"));

		JSONObject first = add("SSH failures", "My reports");
		assertEquals(0, first.getInt("STATUS"));
		assertEquals(0, add("SSH accepted", "My reports").getInt("STATUS"));
		assertEquals(4001, add("SSH failures", "My reports").getInt("STATUS"));

		Object groupID = FreshDB.value("SELECT IMPGROUPID FROM EventLogReportGroups WHERE IMP_GROUP_NAME = 'My reports'");
		ResponseBuilder listed = new ResponseBuilder();
		ReportsManager.getReportGroupsReports(1L, new JSONObject().put("REPORT_GROUP_ID", groupID), listed);
		JSONArray reports = listed.getResponseJson().getJSONObject("response").getJSONArray("REPORTGROUPS_REPORTS");
		assertEquals(2, reports.length());
		assertEquals("SSH failures", reports.getJSONObject(0).getString("name"));

		long reportID = first.getJSONObject("response").getLong("REPORTID");
		ResponseBuilder views = new ResponseBuilder();
		ReportsManager.getReportViews(new JSONObject().put("REPORTID", reportID), views, null);
		JSONObject view = views.getResponseJson().getJSONObject("response").getJSONArray("DATA").getJSONObject(0);
		assertTrue(view.getBoolean("isSelected"));
		assertEquals(1, view.getInt("FIELD_COUNT"));
	}

	@Test
	public void customReportIsDeletedByAnOperatorAndNotByAGuest() throws Exception {
		long reportID = add("Guest view", "Shared").getJSONObject("response").getLong("REPORTID");
		String delete = "{\"OPERATION\":\"DELETE_REPORT\",\"REPORTID\":" + reportID + "}";
		assertEquals(7426, Requests.ember(new ReportManagementServlet(), "Guest", delete).getInt("STATUS_CODE"));
		assertEquals(1L, FreshDB.value("SELECT COUNT(*) FROM EventLogReports WHERE IMPID = ?", reportID));
		assertEquals(0, Requests.ember(new ReportManagementServlet(), "Operator", delete).getInt("STATUS_CODE"));
		assertEquals(0L, FreshDB.value("SELECT COUNT(*) FROM EventLogReports WHERE IMPID = ?", reportID));
	}

	@Test
	public void comparisonToggleOfADeletedReportGivesAStatusCode() throws Exception {
		try {
			ReportsActionManager.enableDisableComparisonReport(new JSONObject().put("IMPID", 987654L).put("COMPARISON_REPORT_ENABLED", false));
			fail("no status code");
		} catch (BaseStatusCode e) {
			assertEquals(7428, e.getOrgStatusCode());
		}
	}
}
