package com.calvodex.ela.server.audit;

import static org.junit.Assert.assertEquals;

import com.calvodex.ela.server.settings.client.DBRetentionManager;
import com.calvodex.ela.testsupport.FreshDB;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A settings save writes its user audit entry under the module and action it names. */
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
	public void changedRetentionIsAudited() throws Exception {
		DBRetentionManager.setRetentionDetails(new JSONObject("{\"DB_PERIOD\":\"30\",\"CORR_PERIOD\":\"45\",\"ALERT_PERIOD\":\"30\"}"));
		assertEquals("45", FreshDB.value("SELECT CONF_VALUE FROM SystemConfigurations WHERE CONF_NAME = 'CORRELATION_RETENTION_PERIOD'"));
		assertEquals(1L, ((Number) FreshDB.value("SELECT COUNT(*) FROM EventLogUserAudit")).longValue());
		assertEquals("ADMIN SETTINGS/MODIFIED/Correlation retention period", FreshDB.value(
				"SELECT M.AUDIT_MODULE_NAME || '/' || A.AUDIT_ACTION_NAME || '/' || U.RESOURCENAME FROM EventLogUserAudit U"
				+ " JOIN AuditModulesVsActions P ON P.AUDIT_MODULE_VS_ACTION_ID = U.AUDIT_MODULE_VS_ACTION_ID"
				+ " JOIN AuditModules M ON M.AUDIT_MODULE_ID = P.AUDIT_MODULE_ID JOIN AuditActions A ON A.AUDIT_ACTION_ID = P.AUDIT_ACTION_ID"));
	}
}
