package com.calvodex.ela.server.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.util.PersistenceUtil;
import com.calvodex.ads.fw.common.notifications.NotificationInterface;
import com.calvodex.ela.server.archive.config.ArchiveConfigurationManager;
import com.calvodex.ela.server.archive.load.ArchiveLoadManager;
import com.calvodex.ela.server.audit.UserAuditTest;
import com.calvodex.ela.server.common.application.util.ApplicationUtil;
import com.calvodex.ela.server.common.notification.util.ELANotificationUtil;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.common.schedule.monitor.DiskSpaceMonitor;
import com.calvodex.ela.server.importlog.ImportScheduler;
import com.calvodex.ela.server.settings.client.LogCollectionAlertManager;
import com.calvodex.ela.server.settings.client.MailSettingsManager;
import com.calvodex.ela.server.settings.client.ProductNotificationManager;
import com.calvodex.ela.testsupport.FreshDB;

import java.net.ServerSocket;
import java.util.concurrent.CompletableFuture;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The program's classes that start-up rows name: its scheduled tasks, a notifier and the MySQL format's call-back. */
public class StartUpRowClassesTest {

	private static final long MINUTE = 60_000L;

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("startuprows");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	/** One run of the task the start-up schedule of this name runs, as the task engine makes it. */
	private static void runScheduled(String scheduleName) throws Exception {
		String className = (String) FreshDB.value("SELECT t.CLASS_NAME FROM Task_Input i JOIN Schedule s ON s.SCHEDULE_ID = i.SCHEDULE_ID"
				+ " JOIN TaskEngine_Task t ON t.TASK_ID = i.TASK_ID WHERE s.SCHEDULE_NAME = ? AND i.ADMIN_STATUS = 3", scheduleName);
		Long scheduleId = ((Number) FreshDB.value("SELECT SCHEDULE_ID FROM Schedule WHERE SCHEDULE_NAME = ?", scheduleName)).longValue();
		((Task) Class.forName(className).getDeclaredConstructor().newInstance())
				.executeTask(new TaskContext(scheduleId, null, PersistenceUtil.getSchedule(scheduleId), System.currentTimeMillis()));
	}

	private static NotificationInterface notifier(String name) throws Exception {
		String className = (String) FreshDB.value("SELECT CLASS_NAME FROM ADSNotificationCenter WHERE NOTIFICATION_NAME = ?", name);
		return (NotificationInterface) Class.forName(className).getDeclaredConstructor().newInstance();
	}

	@Test
	public void deviceSilentPastTheIntervalIsRaisedAsDown() throws Exception {
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME, DISPLAY_NAME) VALUES (801, 'quiet-fw', 'quiet-fw'), (802, 'busy-fw', 'busy-fw')");
		FreshDB.sql("INSERT INTO HostDetails (HOST_ID, SLID, LOG_COLLECTION_STATUS, LAST_MSG_TIME) VALUES (801, 1, 1, ?), (802, 1, 1, ?)",
				String.valueOf(System.currentTimeMillis() - 45 * MINUTE), String.valueOf(System.currentTimeMillis() - MINUTE));
		LogCollectionAlertManager.storeAlertDetails(new JSONObject("{\"ALERT_DETAILS\":{\"alertInterval\":\"30\",\"alertMail\":\"ops@test.local\","
				+ "\"alertSubject\":\"Device down\",\"alertStatus\":\"2\",\"isRepeatNotify\":\"false\",\"devices\":{\"selectedDevices\":[801,802],\"selectedGroups\":[]}}}"));

		runScheduled("LogAlertNotificationUpdater");

		assertEquals(1, ((Number) FreshDB.value("SELECT STATUS FROM LogCollectionAlert WHERE HOST_ID = 801")).intValue());
		assertEquals(0, ((Number) FreshDB.value("SELECT STATUS FROM LogCollectionAlert WHERE HOST_ID = 802")).intValue());
		NotificationInterface deviceDown = notifier("DEVICE_DOWN_NOTIFIER");
		assertTrue(deviceDown.isNotificationAvailable(1L));
		String message = deviceDown.getNotification(1L).getJSONObject(0).getString("MESSAGE");
		assertTrue(message, message.endsWith("quiet-fw"));
	}

	@Test
	public void noDeviceDownRaisesNoNotification() throws Exception {
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME, DISPLAY_NAME) VALUES (804, 'steady-fw', 'steady-fw')");
		FreshDB.sql("INSERT INTO HostDetails (HOST_ID, SLID, LOG_COLLECTION_STATUS, LAST_MSG_TIME) VALUES (804, 1, 1, ?)",
				String.valueOf(System.currentTimeMillis() - MINUTE));
		LogCollectionAlertManager.storeAlertDetails(new JSONObject("{\"ALERT_DETAILS\":{\"alertInterval\":\"30\",\"alertMail\":\"ops@test.local\","
				+ "\"alertSubject\":\"Device down\",\"alertStatus\":\"2\",\"isRepeatNotify\":\"false\",\"devices\":{\"selectedDevices\":[804],\"selectedGroups\":[]}}}"));

		runScheduled("LogAlertNotificationUpdater");

		NotificationInterface deviceDown = notifier("DEVICE_DOWN_NOTIFIER");
		assertFalse(deviceDown.isNotificationAvailable(1L));
		assertEquals(0, deviceDown.getNotification(1L).length());
	}

	@Test
	public void deviceStillSilentAnIntervalAfterItsMailIsMailedAgainWhenRepeatIsOn() throws Exception {
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME, DISPLAY_NAME) VALUES (803, 'mute-fw', 'mute-fw')");
		FreshDB.sql("INSERT INTO HostDetails (HOST_ID, SLID, LOG_COLLECTION_STATUS, LAST_MSG_TIME) VALUES (803, 1, 1, ?)", String.valueOf(System.currentTimeMillis() - 90 * MINUTE));
		LogCollectionAlertManager.storeAlertDetails(new JSONObject("{\"ALERT_DETAILS\":{\"alertInterval\":\"30\",\"alertMail\":\"ops@test.local\","
				+ "\"alertSubject\":\"Device down\",\"alertStatus\":\"2\",\"isRepeatNotify\":\"true\",\"devices\":{\"selectedDevices\":[803],\"selectedGroups\":[]}}}"));
		// as an earlier run left it: mailed as down 40 minutes ago
		FreshDB.sql("UPDATE LogCollectionAlert SET STATUS = 1, MAIL_TIME = ? WHERE HOST_ID = 803", System.currentTimeMillis() - 40 * MINUTE);
		try (ServerSocket smtp = new ServerSocket(0)) {
			smtp.setSoTimeout(10000);
			CompletableFuture<String> mail = CompletableFuture.supplyAsync(() -> UserAuditTest.receiveMail(smtp));
			MailSettingsManager.saveSettings(new JSONObject().put("MAILSETTINGS", new JSONObject().put("serverName", "127.0.0.1")
					.put("port", String.valueOf(smtp.getLocalPort())).put("fromAddress", "ela@example.test").put("connectionMode", "None")), new ResponseBuilder());

			runScheduled("LogAlertNotificationUpdater");

			assertTrue(mail.get(), mail.get().contains("mute-fw"));
		}
	}

	@Test
	public void remoteCollectorsThatStopSyncingNeedSyncThenAreUnavailable() throws Exception {
		FreshDB.sql("INSERT INTO ELALogCollectors (COLLECTOR_ID, TYPE_ID, STATUS) VALUES (811, 3, 0), (812, 3, 26), (813, 3, 0)");
		long now = System.currentTimeMillis();
		FreshDB.sql("INSERT INTO ELALogCollectorExtndInfo (COLLECTOR_ID, SYNC_INTERVAL, LAST_SYNC_TIME) VALUES (811, 300, ?), (812, 300, ?), (813, 300, ?)",
				now - 20 * MINUTE, now - 70 * MINUTE, now - 5 * MINUTE);

		runScheduled("CollectorStatusUpdateTask");

		assertEquals(26, ((Number) FreshDB.value("SELECT STATUS FROM ELALogCollectors WHERE COLLECTOR_ID = 811")).intValue());
		assertEquals(27, ((Number) FreshDB.value("SELECT STATUS FROM ELALogCollectors WHERE COLLECTOR_ID = 812")).intValue());
		assertEquals(0, ((Number) FreshDB.value("SELECT STATUS FROM ELALogCollectors WHERE COLLECTOR_ID = 813")).intValue());
	}

	@Test
	public void customFreeSpaceMinimumAboveTheFreeSpaceIsListedAndRaised() throws Exception {
		assertTrue(ELANotificationUtil.getNotifiersList().contains("DISK_SPACE_NOTIFIER"));
		ArchiveConfigurationManager.loadDefaultArchiveConfigurations(); // as the program's start does
		ProductNotificationManager.setProductNotification(new JSONObject("{\"notifConf\":{\"logCollectorDown\":{\"IS_ENABLED\":false},"
				+ "\"lowDiskSpace\":{\"IS_ENABLED\":true,\"THRESHOLD\":1000000000}}}"), false, false);

		NotificationInterface diskSpace = notifier("DISK_SPACE_NOTIFIER");
		assertTrue(diskSpace.isNotificationAvailable(1L));
		JSONArray raised = diskSpace.getNotification(1L);
		assertEquals("DISK_SPACE_NOTIFIER", raised.getJSONObject(0).getString("NOTIFICATION_NAME"));
	}

	@Test
	public void freeSpaceCheckFromBothRowsStopsLogCollectionBelowTheMinimum() throws Exception {
		ArchiveConfigurationManager.loadDefaultArchiveConfigurations(); // as the program's start does
		System.setProperty("minimumDiskSpace", "1000000000");
		try {
			runScheduled("DiskSpaceMonitorHourly");
			assertFalse(DiskSpaceMonitor.isDefaultMinDiskSpaceAvailable());
			assertEquals("1", FreshDB.value("SELECT CONF_VALUE FROM SystemConfigurations WHERE CONF_NAME = 'logthread_stopped'"));
		} finally {
			// the later tests of this JVM import and load archives, and the next run starts no collector from the test
			System.clearProperty("minimumDiskSpace");
			ImportScheduler.setIsSuspended(false);
			ArchiveLoadManager.setSuspendLoadArchive(false, null);
			FreshDB.sql("DELETE FROM SystemConfigurations WHERE CONF_NAME = 'logthread_stopped'");
		}

		runScheduled("DiskSpaceMonitorDaily");

		assertTrue(DiskSpaceMonitor.isDefaultMinDiskSpaceAvailable());
		assertEquals("1,2", FreshDB.value("SELECT LISTAGG(CATEGORY, ',') WITHIN GROUP (ORDER BY ENTRY_TIME) FROM ELADiskUsageDetails"));
	}

	@Test
	public void freeSpaceMinimumGivenWithDecimalsIsChecked() throws Exception {
		ArchiveConfigurationManager.loadDefaultArchiveConfigurations(); // as the program's start does
		long start = System.currentTimeMillis();
		System.setProperty("minimumDiskSpace", "0.5");
		try {
			runScheduled("DiskSpaceMonitorHourly");
			assertTrue(DiskSpaceMonitor.isDefaultMinDiskSpaceAvailable());
		} finally {
			// the rows of this run are not those the test above counts
			System.clearProperty("minimumDiskSpace");
			FreshDB.sql("DELETE FROM ELADiskUsageDetails WHERE ENTRY_TIME >= ?", start);
		}
	}

	@Test
	public void mysqlApplicationAddedWithItsCallBackGetsItsServerRows() throws Exception {
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME, DISPLAY_NAME) VALUES (821, 'db-01', 'db-01')");

		Long appId = ApplicationUtil.addAndGetAppId(821L, 37L, true);

		assertEquals(1, ((Number) FreshDB.value("SELECT LOG_COLLECTION_STATUS FROM AppResources WHERE APPID = ?", appId)).intValue());
		assertEquals(3306, ((Number) FreshDB.value("SELECT PORT FROM MySQLServers WHERE APP_ID = ?", appId)).intValue());
		assertEquals(Boolean.TRUE, FreshDB.value("SELECT c.IS_DEFAULT_AUTH FROM MySQLCredentialConfigInfo c JOIN MySQLServers s ON s.SERVER_ID = c.CONFIGURED_SERVER_ID WHERE s.APP_ID = ?", appId));
	}
}
