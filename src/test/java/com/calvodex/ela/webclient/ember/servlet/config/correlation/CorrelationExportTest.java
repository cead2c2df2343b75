package com.calvodex.ela.webclient.ember.servlet.config.correlation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.taskengine.Scheduler;
import com.calvodex.ela.server.correlation.config.CorrelationRuleHandler;
import com.calvodex.ela.server.correlation.core.listener.NotificationListener;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;
import com.calvodex.ela.webclient.ember.servlet.data.table.export.TableExportStatusServlet;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.service.DAEService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A correlation rule's success history, as the correlation engine records it, exported now and by the rule's export schedule. */
public class CorrelationExportTest {

	private static final long NOW = System.currentTimeMillis();
	private static DAEService service;
	private static long ruleId;

	@BeforeClass
	public static void start() throws Exception {
		FreshDB.open("correlationexport");
		service = new DAEService();
		service.create(null);
		service.start();
		Scheduler.getInstance().start();
		BeanUtil.register("Scheduler", Scheduler.getInstance());
		post(new CorrCustomActionConfigServlet(), "{\"ACTION\":\"CREATEACTION\",\"ACTION_NAME\":\"Failed logon\",\"CRITERIA\":\"MESSAGE contains failed\"}");
		post(new CorrCustomActionConfigServlet(), "{\"ACTION\":\"CREATEACTION\",\"ACTION_NAME\":\"Logon\",\"CRITERIA\":\"MESSAGE contains accepted\"}");
		post(new CorrelationConfigServlet(), "{\"OPERATION\":\"MANAGERULE\",\"ACTION\":\"CREATERULE\",\"RULE\":{\"RULE_NAME\":\"Brute force\",\"CATEGORY\":\"Custom\","
				+ "\"ACTIONS\":[{\"ACTION_NAME\":\"Failed logon\",\"THRESHOLD\":2,\"WITHIN\":60},{\"ACTION_NAME\":\"Logon\"}]}}");
		ruleId = value("SELECT RULE_ID FROM CorrRuleInfo WHERE RULE_DISPLAY_NAME = 'Brute force'");
		// The engine runs only behind the licence check; the test starts it as a licensed start would.
		if (!CorrelationRuleHandler.isCorrelationRulesInitialized()) {
			CorrelationRuleHandler.initializeCorrelationRules();
		}
		long failed = value("SELECT NOTIFID FROM NotificationType WHERE NOTIFNAME = 'Failed logon'");
		long logon = value("SELECT NOTIFID FROM NotificationType WHERE NOTIFNAME = 'Logon'");
		for (long[] match : new long[][] {{failed, NOW - 300_000}, {failed, NOW - 290_000}, {logon, NOW - 280_000}}) {
			Hashtable<String, Object> log = new Hashtable<>();
			log.put("TIME", match[1]);
			NotificationListener.process(match[0], log);
		}
		LogIndexer.flush();
	}

	@AfterClass
	public static void stop() throws Exception {
		Scheduler.getInstance().stop();
		BeanUtil.unregister("Scheduler");
		service.stop();
		FreshDB.close();
	}

	private static JSONObject post(javax.servlet.http.HttpServlet servlet, String request) throws Exception {
		return Requests.ember(servlet, "Administrator", request);
	}

	private static long value(String query, Object... values) throws Exception {
		return ((Number) FreshDB.value(query, values)).longValue();
	}

	/** The file of a completed export of the rule of the given type in the given export folder, once written. */
	private static String exported(String type, String folder) throws Exception {
		for (int i = 0; i < 200; i++) {
			JSONArray status = post(new TableExportStatusServlet(), "{\"OPERATION\":\"GET_STATUS\",\"LIMIT\":10}").getJSONArray("REPORT_STATUS");
			for (int j = 0; j < status.length(); j++) {
				JSONObject export = status.getJSONObject(j);
				if (export.optBoolean("IS_COMPLETED") && "Brute force".equals(export.getString("REPORT_NAME")) && type.equals(export.getString("REPORT_TYPE"))
						&& export.getString("FILE_PATH").contains(folder)) {
					return Files.readString(Path.of(export.getString("FILE_PATH")), java.nio.charset.StandardCharsets.ISO_8859_1);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type + " export written in " + folder);
	}

	@Test
	public void historyOfARuleIsExportedToCsvAndPdf() throws Exception {
		String params = "\"EXPORT_REQUEST_PARAMS\":{\"TABLE_ID\":201,\"RULE_ID\":" + ruleId + ",\"DATE\":{\"startTime\":" + (NOW - 3_600_000) + ",\"endTime\":" + NOW + "}}";
		assertEquals(0, post(new CorrelationExportActionServlet(), "{\"OPERATION\":\"EXPORT\",\"FORMAT\":\"csv\"," + params + "}").getInt("STATUS_CODE"));
		String csv = exported("csv", "direct_export");
		assertTrue(csv, csv.contains("Rule,Start time,End time\nBrute force,"));
		assertEquals(0, post(new CorrelationExportActionServlet(), "{\"OPERATION\":\"EXPORT\",\"FORMAT\":\"pdf\"," + params + "}").getInt("STATUS_CODE"));
		assertTrue(exported("pdf", "direct_export").startsWith("%PDF"));
	}

	@Test
	public void dueExportScheduleOfTheRuleRunsItsExportAndIsSwitchedOffAndDeleted() throws Exception {
		// the screen names the report task; the rule's table export runs in its place
		JSONObject schedule = new JSONObject().put("SCHEDULE_DISPLAY_NAME", "Brute force soon").put("SCHEDULE_CLASS", "com.calvodex.ela.server.reports.schedule.ReportScheduleTask")
				.put("FREQUENCY", 0).put("TABLE_ID", 201).put("FORMAT", 1)
				.put("TIME", new JSONObject().put("SCHEDULE_AT", System.currentTimeMillis() + 8000).put("TYPE", 3)).put("ADDITIONAL_PARAMS_STR", new JSONObject().put("RULE_ID", ruleId));
		String manage = "{\"OPERATION\":\"MANAGERULE\",\"ACTION\":";
		assertEquals(0, post(new CorrelationScheduleServlet(), manage + "\"ADD_UPDATE_SCHEDULE\",\"SCHEDULE_REQUEST_PARAMS\":" + schedule + "}").getInt("STATUS_CODE"));
		long exportId = value("SELECT EXPORT_ID FROM ELATableExportSchedules WHERE SCHEDULE_DISPLAY_NAME = 'Brute force soon'");
		long scheduleId = value("SELECT SCHEDULE_ID FROM ELATableExportSchedules WHERE EXPORT_ID = ?", exportId);

		String csv = exported("csv", "scheduled_export");
		assertTrue(csv, csv.contains("Rule,Start time,End time\nBrute force,"));

		assertEquals(0, post(new CorrelationScheduleServlet(), manage + "\"ENABLEDISABLE_SCHEDULE\",\"STATUS\":\"DISABLE\",\"SCHEDULE_EXPORT_IDS\":[" + exportId + "]}").getInt("STATUS_CODE"));
		assertEquals(4, value("SELECT ADMIN_STATUS FROM Task_Input WHERE SCHEDULE_ID = ?", scheduleId));
		assertEquals(0, post(new CorrelationScheduleServlet(), manage + "\"DELETE_SCHEDULE\",\"SCHEDULE_EXPORT_IDS\":[" + exportId + "]}").getInt("STATUS_CODE"));
		assertEquals(0, value("SELECT COUNT(*) FROM ELATableExportSchedules"));
		assertEquals(0, value("SELECT COUNT(*) FROM Task_Input WHERE SCHEDULE_ID = ?", scheduleId));
	}
}
