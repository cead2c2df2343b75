package com.calvodex.ela.webclient.ember.servlet.config.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.taskengine.Scheduler;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.util.PersistenceUtil;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.reports.client.ReportManagementManager;
import com.calvodex.ela.server.reports.schedule.ReportScheduleTask;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;
import com.calvodex.ela.webclient.ember.servlet.reports.ReportScheduleServlet;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.service.DAEService;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A compliance report's export schedule added on the compliance screen, run, changed, read back and deleted. */
public class ComplianceScheduleServletTest {

	private static DAEService service;

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("complianceschedules");
		service = new DAEService();
		service.create(null);
		service.start();
		BeanUtil.register("Scheduler", Scheduler.getInstance());
	}

	@AfterClass
	public static void close() throws Exception {
		service.stop();
		Scheduler.getInstance().stop();
		BeanUtil.unregister("Scheduler");
		FreshDB.close();
	}

	private static JSONObject post(String request) throws Exception {
		return Requests.ember(new ComplianceConfigServlet(), "Administrator", "{\"OPERATION\":\"MANAGESCHEDULE\"," + request + "}");
	}

	@Test
	public void scheduleOfAComplianceReportRunsTheReportTaskAndIsChangedAndDeleted() throws Exception {
		JSONObject report = new JSONObject().put("CREPORTNAME", "Logons").put("CREPORTGROUP", 0).put("CREPORTGROUPNAME", "Compliance").put("CREPORTTYPE", "TabularView")
				.put("PRESELECTDEVICES", new JSONObject().put("selectedGroups", new JSONArray()).put("selectedDevices", new JSONArray()).toString());
		ResponseBuilder added = new ResponseBuilder();
		assertEquals(0, ReportManagementManager.addReport(new JSONObject().put("CUSTOM_REPORT_DETAILS", report), added, 1L));
		long reportId = added.getResponseJson().getJSONObject("response").getLong("REPORTID");
		assertEquals(0, post("\"ACTION\":\"ADD_UPDATE_SCHEDULE\",\"REPORT_ID\":" + reportId + ",\"SCHEDULE_REQUEST_PARAMS\":{\"SCHEDULE_DISPLAY_NAME\":\"Comp daily\",\"FREQUENCY\":2,"
				+ "\"FORMAT\":1,\"TIME\":{\"HOURS\":7,\"MINUTES\":15,\"TYPE\":2},\"ADDITIONAL_PARAMS_STR\":{}}").getInt("STATUS_CODE"));
		Object exportId = FreshDB.value("SELECT EXPORT_ID FROM ExportSchedule2Reports WHERE REPORT_ID = ?", reportId);
		assertEquals(ReportScheduleTask.class.getCanonicalName(), FreshDB.value("SELECT T.CLASS_NAME FROM ELATableExportSchedules E JOIN Task_Input I ON I.SCHEDULE_ID = E.SCHEDULE_ID "
				+ "JOIN TaskEngine_Task T ON T.TASK_ID = I.TASK_ID WHERE E.EXPORT_ID = ?", exportId));
		assertEquals(801, ((Number) FreshDB.value("SELECT TABLE_ID FROM ELAExportScheduleConfigurations WHERE EXPORT_ID = ?", exportId)).intValue());
		// the task the schedule names, run as the task engine runs it: the report's export lands in the schedule's history
		long scheduleId = ((Number) FreshDB.value("SELECT SCHEDULE_ID FROM ELATableExportSchedules WHERE EXPORT_ID = ?", exportId)).longValue();
		new ReportScheduleTask().executeTask(new TaskContext(scheduleId, null, PersistenceUtil.getSchedule(scheduleId), System.currentTimeMillis()));
		String exported = null;
		for (int i = 0; i < 300 && (exported = (String) FreshDB.value("SELECT DOWNLOAD_PATH FROM ELATableExportScheduleHistory WHERE EXPORT_ID = ?", exportId)) == null; i++) {
			Thread.sleep(100);
		}
		try (ZipFile zip = new ZipFile(exported)) {
			ZipEntry csv = zip.entries().nextElement();
			assertTrue(csv.getName(), csv.getName().startsWith("Logons_"));
			assertTrue(new String(zip.getInputStream(csv).readAllBytes(), StandardCharsets.UTF_8).startsWith("TIME,HOSTID,SEVERITY,SOURCE,MESSAGE\n"));
		}

		assertEquals(0, post("\"ACTION\":\"ADD_UPDATE_SCHEDULE\",\"REPORT_ID\":" + reportId + ",\"EXPORT_ID\":" + exportId + ",\"SCHEDULE_REQUEST_PARAMS\":{\"SCHEDULE_DISPLAY_NAME\":\"Comp daily v2\","
				+ "\"FREQUENCY\":2,\"TIME\":{\"HOURS\":9,\"MINUTES\":30,\"TYPE\":2}}").getInt("STATUS_CODE"));
		JSONObject details = post("\"ACTION\":\"EDIT_SCHEDULE\",\"REPORT_ID\":" + reportId + ",\"EXPORT_ID\":" + exportId).getJSONObject("SCHEDULE_DETAILS");
		assertEquals("Comp daily v2", details.getString("SCHEDULE_DISPLAY_NAME"));
		assertEquals(9, details.getJSONObject("TIME").getInt("HOURS"));

		assertEquals(0, post("\"ACTION\":\"DELETE_SCHEDULE\",\"REPORT_ID\":[" + reportId + "],\"EXPORT_ID\":[" + exportId + "]").getInt("STATUS_CODE"));
		assertEquals(0L, ((Number) FreshDB.value("SELECT COUNT(*) FROM ELATableExportSchedules")).longValue());
		assertEquals(0L, ((Number) FreshDB.value("SELECT COUNT(*) FROM ExportSchedule2Reports")).longValue());
	}

	private static long at(LocalDate day, int hour) {
		return day.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	@Test
	public void previousWeekScheduleRunOnASundayExportsTheWeekJustEnded() throws Exception {
		LocalDate sunday = LocalDate.of(2022, 5, 15);
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME, DISPLAY_NAME) VALUES (1, 'web1', 'web1')");
		for (Object[] log : new Object[][] {{at(sunday.minusDays(4), 12), "logon on wednesday"}, {at(sunday, 0), "logon at sunday midnight"}}) {
			LogIndexer.indexRecord(LogIndexer.getIndexName((Long) log[0]), new JSONObject().put("TIME", log[0]).put("HOSTID", 1).put("HOSTNAME", "web1")
					.put("HOSTTYPE", "Unix").put("MESSAGE", log[1]).put("SEVERITY", "3").toString());
		}
		LogIndexer.flush();
		JSONObject criteria = new JSONObject().put("isArr", true).put("crit", new JSONArray()
				.put(new JSONObject().put("key", "HOSTNAME").put("isArr", false).put("value", "web1").put("condi", 1)));
		JSONObject report = new JSONObject().put("CREPORTNAME", "Weekly logons").put("CREPORTGROUP", 0).put("CREPORTGROUPNAME", "Weekly").put("CREPORTTYPE", "TabularView")
				.put("CREPORTCRITERIA", criteria.toString())
				.put("PRESELECTDEVICES", new JSONObject().put("selectedGroups", new JSONArray()).put("selectedDevices", new JSONArray()).toString());
		ResponseBuilder added = new ResponseBuilder();
		assertEquals(0, ReportManagementManager.addReport(new JSONObject().put("CUSTOM_REPORT_DETAILS", report), added, 1L));
		long reportId = added.getResponseJson().getJSONObject("response").getLong("REPORTID");
		assertEquals(0, Requests.ember(new ReportScheduleServlet(), "Administrator", "{\"OPERATION\":\"ADD_SCHEDULE\",\"data\":{\"SCHEDULE_REQUEST_PARAMS\":{\"SCHEDULE_DISPLAY_NAME\":\"Last week\","
				+ "\"FREQUENCY\":3,\"FORMAT\":1,\"TIME\":{\"HOURS\":7,\"MINUTES\":15,\"TYPE\":4},\"ADDITIONAL_PARAMS_STR\":{}},\"SCHEDULE_REPORT_PARAMS\":{\"SELECTED_HOSTS\":[1],"
				+ "\"SELECTED_HOSTGROUPS\":[],\"SELECTED_REPORTS\":[" + reportId + "]}}}").getInt("STATUS_CODE"));
		Object exportId = FreshDB.value("SELECT EXPORT_ID FROM ExportSchedule2Reports WHERE REPORT_ID = ?", reportId);
		long scheduleId = ((Number) FreshDB.value("SELECT SCHEDULE_ID FROM ELATableExportSchedules WHERE EXPORT_ID = ?", exportId)).longValue();
		try {
			// run at 07:15 on a Sunday: the export holds the Sunday-to-Saturday week just ended, not the Sunday that begins the next one
			new ReportScheduleTask().executeTask(new TaskContext(scheduleId, null, PersistenceUtil.getSchedule(scheduleId), at(sunday, 7) + 15 * 60_000));
			String exported = null;
			for (int i = 0; i < 300 && (exported = (String) FreshDB.value("SELECT DOWNLOAD_PATH FROM ELATableExportScheduleHistory WHERE EXPORT_ID = ?", exportId)) == null; i++) {
				Thread.sleep(100);
			}
			try (ZipFile zip = new ZipFile(exported)) {
				String csv = new String(zip.getInputStream(zip.entries().nextElement()).readAllBytes(), StandardCharsets.UTF_8);
				assertTrue(csv, csv.contains("logon on wednesday"));
				assertFalse(csv, csv.contains("logon at sunday midnight"));
			}
		} finally {
			FreshDB.sql("DELETE FROM ELATableExportSchedules WHERE EXPORT_ID = ?", exportId);
		}
	}
}
