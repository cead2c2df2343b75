package com.calvodex.ela.webclient.ember.servlet.config.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adventnet.authentication.Credential;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.taskengine.Scheduler;
import com.calvodex.ela.server.common.config.technician.AddOrUpdateTechnician;
import com.calvodex.ela.server.common.config.technician.TechnicianProperties;
import com.calvodex.ela.server.common.delegation.info.RoleInfoUtil;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A schedule of the device list's export added, read back, disabled and deleted through its servlet. */
public class DeviceExportScheduleServletTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("deviceschedules");
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME, DISPLAY_NAME) VALUES (7, '10.9.0.7', '10.9.0.7')");
		Scheduler.getInstance().start();
		BeanUtil.register("Scheduler", Scheduler.getInstance());
	}

	@AfterClass
	public static void close() {
		Scheduler.getInstance().stop();
		BeanUtil.unregister("Scheduler");
		FreshDB.close();
	}

	private static JSONObject post(String request) throws Exception {
		return Requests.ember(new DeviceExportScheduleServlet(), "Administrator", request);
	}

	@Test
	public void deviceListScheduleIsAddedReadBackDisabledAndDeleted() throws Exception {
		JSONObject added = post("{\"OPERATION\":\"ADD_UPDATE_SCHEDULE\",\"data\":{\"SCHEDULE_REQUEST_PARAMS\":{\"SCHEDULE_DISPLAY_NAME\":\"Devices daily\",\"FREQUENCY\":2,\"FORMAT\":1,"
				+ "\"TIME\":{\"HOURS\":6,\"MINUTES\":30},\"ADDITIONAL_PARAMS_STR\":{}},\"SCHEDULE_REPORT_PARAMS\":{\"SELECTED_HOSTS\":[7],\"SELECTED_HOSTGROUPS\":[]}}}");
		assertEquals(added.toString(), 0, added.getInt("STATUS_CODE"));
		Object id = FreshDB.value("SELECT EXPORT_ID FROM ELATableExportSchedules WHERE SCHEDULE_DISPLAY_NAME = 'Devices daily'");
		assertEquals(8000, FreshDB.value("SELECT TABLE_ID FROM ELAExportScheduleConfigurations WHERE EXPORT_ID = ?", id));

		JSONObject read = post("{\"OPERATION\":\"GET_SCHEDULE_DETAILS\",\"EXPORT_ID\":" + id + "}");
		assertEquals("[7]", read.getJSONObject("REPORT_DETAILS").getJSONArray("SELECTED_HOSTS").toString());

		assertEquals(0, post("{\"OPERATION\":\"ENABLE_DISABLE_SCHEDULE\",\"data\":{\"exportIDs\":[" + id + "],\"ACTION\":false}}").getInt("STATUS_CODE"));
		assertFalse(post("{\"OPERATION\":\"GET_SCHEDULE_DETAILS\",\"EXPORT_ID\":" + id + "}").getJSONObject("SCHEDULE_DETAILS").getBoolean("IS_ENABLED"));

		assertEquals(0, post("{\"OPERATION\":\"DELETE_SCHEDULE\",\"data\":{\"exportIDs\":[" + id + "]}}").getInt("STATUS_CODE"));
		assertEquals(0L, FreshDB.value("SELECT COUNT(*) FROM ELATableExportSchedules"));
		assertEquals(7428, post("{\"OPERATION\":\"GET_SCHEDULE_DETAILS\",\"EXPORT_ID\":" + id + "}").getInt("STATUS_CODE"));
	}

	@Test
	public void scheduleAddedWithoutATimeTakesANewFrequency() throws Exception {
		post("{\"OPERATION\":\"ADD_UPDATE_SCHEDULE\",\"data\":{\"SCHEDULE_REQUEST_PARAMS\":{\"SCHEDULE_DISPLAY_NAME\":\"Devices now\",\"FREQUENCY\":0,\"FORMAT\":1,"
				+ "\"ADDITIONAL_PARAMS_STR\":{}},\"SCHEDULE_REPORT_PARAMS\":{\"SELECTED_HOSTS\":[7],\"SELECTED_HOSTGROUPS\":[]}}}");
		Object id = FreshDB.value("SELECT EXPORT_ID FROM ELATableExportSchedules WHERE SCHEDULE_DISPLAY_NAME = 'Devices now'");
		JSONObject updated = post("{\"OPERATION\":\"ADD_UPDATE_SCHEDULE\",\"data\":{\"EXPORT_ID\":" + id + ",\"SCHEDULE_REQUEST_PARAMS\":{\"EXPORT_ID\":" + id + ",\"FREQUENCY\":1,"
				+ "\"ADDITIONAL_PARAMS_STR\":{}},\"SCHEDULE_REPORT_PARAMS\":{\"SELECTED_HOSTS\":[7],\"SELECTED_HOSTGROUPS\":[]}}}");
		Object frequency = FreshDB.value("SELECT FREQUENCY FROM ELATableExportSchedules WHERE EXPORT_ID = ?", id);
		post("{\"OPERATION\":\"DELETE_SCHEDULE\",\"data\":{\"exportIDs\":[" + id + "]}}");
		assertEquals(updated.toString(), 0, updated.getInt("STATUS_CODE"));
		assertEquals(1, ((Number) frequency).intValue());
	}

	@Test
	public void afternoonScheduleShowsItsNextRunAsAfternoon() throws Exception {
		post("{\"OPERATION\":\"ADD_UPDATE_SCHEDULE\",\"data\":{\"SCHEDULE_REQUEST_PARAMS\":{\"SCHEDULE_DISPLAY_NAME\":\"Devices evening\",\"FREQUENCY\":2,\"FORMAT\":1,"
				+ "\"TIME\":{\"HOURS\":18,\"MINUTES\":30},\"ADDITIONAL_PARAMS_STR\":{}},\"SCHEDULE_REPORT_PARAMS\":{\"SELECTED_HOSTS\":[7],\"SELECTED_HOSTGROUPS\":[]}}}");
		Object id = FreshDB.value("SELECT EXPORT_ID FROM ELATableExportSchedules WHERE SCHEDULE_DISPLAY_NAME = 'Devices evening'");
		FreshDB.sql("UPDATE Task_Input SET SCHEDULE_TIME = TIMESTAMP '2030-01-02 18:30:00' WHERE SCHEDULE_ID = (SELECT SCHEDULE_ID FROM ELATableExportSchedules WHERE EXPORT_ID = ?)", id);
		String next = post("{\"OPERATION\":\"GET_SCHEDULE_DETAILS\",\"EXPORT_ID\":" + id + "}").getJSONObject("SCHEDULE_DETAILS").getString("SCHEDULE_TIME");
		post("{\"OPERATION\":\"DELETE_SCHEDULE\",\"data\":{\"exportIDs\":[" + id + "]}}");
		assertTrue(next, next.endsWith(" 18:30:00"));
	}

	@Test
	public void operatorDisablesAndDeletesOnlyItsOwnSchedules() throws Exception {
		String add = "{\"OPERATION\":\"ADD_UPDATE_SCHEDULE\",\"data\":{\"SCHEDULE_REQUEST_PARAMS\":{\"SCHEDULE_DISPLAY_NAME\":\"%s\",\"FREQUENCY\":2,\"FORMAT\":1,"
				+ "\"TIME\":{\"HOURS\":7,\"MINUTES\":0},\"ADDITIONAL_PARAMS_STR\":{}},\"SCHEDULE_REPORT_PARAMS\":{\"SELECTED_HOSTS\":[7],\"SELECTED_HOSTGROUPS\":[]}}}";
		post(String.format(add, "Admin's devices"));
		Object admins = FreshDB.value("SELECT EXPORT_ID FROM ELATableExportSchedules WHERE SCHEDULE_DISPLAY_NAME = 'Admin''s devices'");
		TechnicianProperties properties = TechnicianProperties.getUserProperties("operator", new JSONObject().put("PASSWORD", "Tech1pass!")
				.put("SELECTED_ROLES", new JSONArray().put(RoleInfoUtil.getOperatorRoleId())), true);
		assertTrue(AddOrUpdateTechnician.addNewTechnician(properties));
		// its id may be cached for a user of another test class's database
		UserAccessResource.removeUserStaticCache(properties.getUserID());
		Map<String, Object> operator = Requests.session("Operator");
		operator.put("com.adventnet.authentication.Credential", new Credential(properties.getUserID(), 2L, 2L, 2L, "operator", "EventLog Authentication", Locale.US, List.of("Operator")));
		assertEquals(0, Requests.ember(new DeviceExportScheduleServlet(), operator, String.format(add, "Operator's devices")).getInt("STATUS_CODE"));
		Object own = FreshDB.value("SELECT EXPORT_ID FROM ELATableExportSchedules WHERE SCHEDULE_DISPLAY_NAME = 'Operator''s devices'");

		String disable = "{\"OPERATION\":\"ENABLE_DISABLE_SCHEDULE\",\"data\":{\"exportIDs\":[%s],\"ACTION\":false}}";
		String delete = "{\"OPERATION\":\"DELETE_SCHEDULE\",\"data\":{\"exportIDs\":[%s]}}";
		assertEquals(7426, Requests.ember(new DeviceExportScheduleServlet(), operator, String.format(disable, admins)).getInt("STATUS_CODE"));
		assertEquals(7426, Requests.ember(new DeviceExportScheduleServlet(), operator, String.format(delete, admins + "," + own)).getInt("STATUS_CODE"));
		assertTrue(post("{\"OPERATION\":\"GET_SCHEDULE_DETAILS\",\"EXPORT_ID\":" + admins + "}").getJSONObject("SCHEDULE_DETAILS").getBoolean("IS_ENABLED"));
		assertEquals(2L, FreshDB.value("SELECT COUNT(*) FROM ELATableExportSchedules"));

		assertEquals(0, Requests.ember(new DeviceExportScheduleServlet(), operator, String.format(disable, own)).getInt("STATUS_CODE"));
		assertEquals(0, Requests.ember(new DeviceExportScheduleServlet(), operator, String.format(delete, own)).getInt("STATUS_CODE"));
		assertEquals(0, post(String.format(delete, admins)).getInt("STATUS_CODE"));
		assertEquals(0L, FreshDB.value("SELECT COUNT(*) FROM ELATableExportSchedules"));
	}
}
