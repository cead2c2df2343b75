package com.calvodex.ela.webclient.ember.servlet.config.compliance;

import static org.junit.Assert.assertEquals;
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
import com.zoho.za.dae.service.DAEService;

import java.nio.charset.StandardCharsets;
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
}
