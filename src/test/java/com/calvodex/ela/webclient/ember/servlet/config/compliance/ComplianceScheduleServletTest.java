package com.calvodex.ela.webclient.ember.servlet.config.compliance;

import static org.junit.Assert.assertEquals;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.taskengine.Scheduler;
import com.calvodex.ela.server.reports.schedule.ReportScheduleTask;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A compliance report's export schedule added, changed, read back and deleted on the compliance screen. */
public class ComplianceScheduleServletTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("complianceschedules");
		BeanUtil.register("Scheduler", Scheduler.getInstance());
	}

	@AfterClass
	public static void close() {
		Scheduler.getInstance().stop();
		BeanUtil.unregister("Scheduler");
		FreshDB.close();
	}

	private static JSONObject post(String request) throws Exception {
		return Requests.ember(new ComplianceConfigServlet(), "Administrator", "{\"OPERATION\":\"MANAGESCHEDULE\"," + request + "}");
	}

	@Test
	public void scheduleOfAComplianceReportRunsTheReportTaskAndIsChangedAndDeleted() throws Exception {
		assertEquals(0, post("\"ACTION\":\"ADD_UPDATE_SCHEDULE\",\"REPORT_ID\":1,\"SCHEDULE_REQUEST_PARAMS\":{\"SCHEDULE_DISPLAY_NAME\":\"Comp daily\",\"FREQUENCY\":2,"
				+ "\"FORMAT\":0,\"TIME\":{\"HOURS\":7,\"MINUTES\":15,\"TYPE\":2},\"ADDITIONAL_PARAMS_STR\":{}}").getInt("STATUS_CODE"));
		Object exportId = FreshDB.value("SELECT EXPORT_ID FROM ExportSchedule2Reports WHERE REPORT_ID = 1");
		assertEquals(ReportScheduleTask.class.getCanonicalName(), FreshDB.value("SELECT T.CLASS_NAME FROM ELATableExportSchedules E JOIN Task_Input I ON I.SCHEDULE_ID = E.SCHEDULE_ID "
				+ "JOIN TaskEngine_Task T ON T.TASK_ID = I.TASK_ID WHERE E.EXPORT_ID = ?", exportId));
		assertEquals(801, ((Number) FreshDB.value("SELECT TABLE_ID FROM ELAExportScheduleConfigurations WHERE EXPORT_ID = ?", exportId)).intValue());

		assertEquals(0, post("\"ACTION\":\"ADD_UPDATE_SCHEDULE\",\"REPORT_ID\":1,\"EXPORT_ID\":" + exportId + ",\"SCHEDULE_REQUEST_PARAMS\":{\"SCHEDULE_DISPLAY_NAME\":\"Comp daily v2\","
				+ "\"FREQUENCY\":2,\"TIME\":{\"HOURS\":9,\"MINUTES\":30,\"TYPE\":2}}").getInt("STATUS_CODE"));
		JSONObject details = post("\"ACTION\":\"EDIT_SCHEDULE\",\"REPORT_ID\":1,\"EXPORT_ID\":" + exportId).getJSONObject("SCHEDULE_DETAILS");
		assertEquals("Comp daily v2", details.getString("SCHEDULE_DISPLAY_NAME"));
		assertEquals(9, details.getJSONObject("TIME").getInt("HOURS"));

		assertEquals(0, post("\"ACTION\":\"DELETE_SCHEDULE\",\"REPORT_ID\":[1],\"EXPORT_ID\":[" + exportId + "]").getInt("STATUS_CODE"));
		assertEquals(0L, ((Number) FreshDB.value("SELECT COUNT(*) FROM ELATableExportSchedules")).longValue());
		assertEquals(0L, ((Number) FreshDB.value("SELECT COUNT(*) FROM ExportSchedule2Reports")).longValue());
	}
}
