package com.calvodex.ela.server.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvodex.ela.server.settings.client.DBRetentionManager;
import com.calvodex.ela.server.technician.audit.notification.UserAuditNotificationHandler;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.export.BaseDBTableDataSource;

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

		JSONObject request = new JSONObject().put("TABLE_ID", 109).put("startTime", 0L).put("endTime", System.currentTimeMillis());
		JSONArray rows = BaseDBTableDataSource.getDataSource(request).iterator().next();
		assertEquals(1, rows.length());
		JSONObject entry = rows.getJSONObject(0);
		assertEquals("Correlation retention period", entry.get("EventLogUserAudit_RESOURCENAME"));
		assertEquals("ADMIN SETTINGS", entry.get("AuditModules_AUDIT_MODULE_NAME"));
		assertEquals("MODIFIED", entry.get("AuditActions_AUDIT_ACTION_NAME"));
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
