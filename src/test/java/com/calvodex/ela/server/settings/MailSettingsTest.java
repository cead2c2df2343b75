package com.calvodex.ela.server.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvodex.ela.server.common.header.ELAHeaderActionsHandler;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.settings.notification.util.NotificationSettingsUtil;
import com.calvodex.ela.server.settings.client.MailSettingsManager;
import com.calvodex.ela.testsupport.FreshDB;

import java.io.File;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Notifications go by mail only once a mail server with a sender address is set. */
public class MailSettingsTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("mailsettings");
		FreshDB.empty("ADSMailSettings", "ADSConnectionSecurity");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	@Test
	public void mailCountsAsConfiguredOnlyWithASenderAddress() throws Exception {
		assertFalse(NotificationSettingsUtil.getServerConfigurationSettings().getJSONObject("mail").getBoolean("isMail"));

		FreshDB.sql("INSERT INTO ADSConnectionSecurity (CONNECTION_SECURITY_ID, NAME) VALUES (1, 'TLS')");
		FreshDB.sql("INSERT INTO ADSMailSettings (CONNECTION_SECURITY_ID, SERVER_NAME, PORT, FROM_MAIL_ID) VALUES (1, 'localhost', '2525', '')");
		assertFalse(NotificationSettingsUtil.isMailSettingsConfigured());

		FreshDB.sql("UPDATE ADSMailSettings SET FROM_MAIL_ID = 'alerts@example.com'");
		assertTrue(NotificationSettingsUtil.isMailSettingsConfigured());
		JSONObject mail = NotificationSettingsUtil.getServerConfigurationSettings().getJSONObject("mail");
		assertTrue(mail.getBoolean("isMail"));
		assertEquals("localhost", mail.getString("serverName"));
		assertEquals("2525", mail.getString("port"));
		assertEquals(Long.valueOf(1), NotificationSettingsUtil.getConnectionID("TLS"));
	}

	@Test
	public void mailServerSavedOnTheSettingsPageIsStored() throws Exception {
		FreshDB.sql("MERGE INTO ADSConnectionSecurity (CONNECTION_SECURITY_ID, NAME) KEY (CONNECTION_SECURITY_ID) VALUES (2, 'None')");
		JSONObject settings = new JSONObject().put("serverName", "mail.example.com").put("port", "2526").put("fromAddress", "ela@example.com").put("connectionMode", "None");
		MailSettingsManager.saveSettings(new JSONObject().put("MAILSETTINGS", settings), new ResponseBuilder());
		assertEquals("mail.example.com", FreshDB.value("SELECT SERVER_NAME FROM ADSMailSettings"));
		assertEquals("2526", FreshDB.value("SELECT PORT FROM ADSMailSettings"));
		assertEquals("ela@example.com", FreshDB.value("SELECT FROM_MAIL_ID FROM ADSMailSettings"));
		FreshDB.empty("ADSMailSettings");
	}

	@Test
	public void feedbackThatCannotBeMailedIsReportedAsNotUploaded() throws Exception {
		FreshDB.empty("ADSMailSettings");
		JSONObject reply = ELAHeaderActionsHandler.sendFeedBack(new JSONObject().put("FROM_ADDRESS", "ela@example.com").put("MAIL_CONTENT", "Feedback"));
		assertEquals("FILE_UPLOAD_FAILED", reply.optString("STATUS"));
	}

	@Test
	public void feedbackWhoseLogsCannotBeZippedIsReportedAsNotGenerated() throws Exception {
		File notAFolder = File.createTempFile("serverdir", ".txt");
		String serverDir = System.getProperty("server.dir");
		System.setProperty("server.dir", notAFolder.getPath());
		try {
			JSONObject reply = ELAHeaderActionsHandler.sendFeedBack(new JSONObject().put("FROM_ADDRESS", "ela@example.com").put("MAIL_CONTENT", "Feedback"));
			assertEquals("ZIP_NOT_GENERATED", reply.optString("STATUS"));
		} finally {
			if (serverDir == null) {
				System.clearProperty("server.dir");
			} else {
				System.setProperty("server.dir", serverDir);
			}
			notAFolder.delete();
		}
	}
}
