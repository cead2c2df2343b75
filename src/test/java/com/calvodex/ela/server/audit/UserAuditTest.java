package com.calvodex.ela.server.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvodex.ela.server.common.export.utils.TableExportUtil;
import com.calvodex.ela.server.settings.client.DBRetentionManager;
import com.calvodex.ela.server.technician.audit.notification.UserAuditNotificationHandler;
import com.calvodex.ela.testsupport.FreshDB;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A settings save writes its user audit entry under the module and action it names, and the user audit table exports it;
 * mail notice of an action is set for a role.
 */
public class UserAuditTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("useraudit");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	@Test
	public void changedRetentionIsAuditedAndExported() throws Exception {
		DBRetentionManager.setRetentionDetails(new JSONObject("{\"DB_PERIOD\":\"30\",\"CORR_PERIOD\":\"45\",\"ALERT_PERIOD\":\"30\"}"));
		assertEquals("45", FreshDB.value("SELECT CONF_VALUE FROM SystemConfigurations WHERE CONF_NAME = 'CORRELATION_RETENTION_PERIOD'"));

		// the user audit table exported as the export servlet queues it: the file holds the entry
		long now = System.currentTimeMillis();
		JSONObject request = new JSONObject().put("TABLE_ID", 109).put("startTime", 0L).put("endTime", now).put("JSREPORTUSERID", 1L)
				.put("DATE", new JSONObject().put("startTime", 0L).put("endTime", now));
		TableExportUtil.exportToCSV("User Audit", request);
		String csv = new String(Files.readAllBytes(exportedFile(1L).toPath()), StandardCharsets.UTF_8);
		assertTrue(csv, csv.contains("Technician,Time,Module,Resource,Action"));
		assertTrue(csv, csv.contains("Correlation retention period,MODIFIED"));
		assertTrue(csv, csv.contains("ADMIN SETTINGS"));
	}

	/** The file of the user's last queued export, once written. */
	private static File exportedFile(Long userId) throws Exception {
		for (int i = 0; i < 100; i++) {
			JSONArray exports = TableExportUtil.getCurrentExportProcesses(userId, 10, true);
			for (int j = 0; j < exports.length(); j++) {
				if (exports.getJSONObject(j).optBoolean("IS_COMPLETED")) {
					return new File(exports.getJSONObject(j).getString("FILE_PATH"));
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("the export was not written");
	}

	@Test
	public void notificationIsSavedForARoleAndAction() throws Exception {
		JSONObject saved = UserAuditNotificationHandler.saveConfigurations(new JSONObject("{\"ACTION_SAVE\":true,\"NOTIFIER_TYPE\":1,"
				+ "\"TECHNICIAN_ROLES\":[\"Administrator\"],\"SELECTED_ACTION\":[{\"NAME\":\"SYSTEM SETTINGS\",\"VALUE\":[{\"NAME\":\"MODIFIED\",\"SELECTED\":true}]}],"
				+ "\"EMAILID\":\"audit@example.com\",\"SUBJECT\":\"Audit\"}"));
		assertEquals("SUCCESS", saved.get("STATUS"));
		assertTrue(UserAuditNotificationHandler.isNotificationEnabled().getBoolean("NOTIFIED"));
		JSONObject view = UserAuditNotificationHandler.viewConfigurations(new JSONObject("{\"getTechnicianData\":true,\"technicianRole\":[]}"));
		assertEquals("audit@example.com", view.get("EMAIL_ID"));
		assertTrue(view.getJSONArray("technicianRole").getJSONObject(1).getBoolean("SELECTED"));
	}
}
