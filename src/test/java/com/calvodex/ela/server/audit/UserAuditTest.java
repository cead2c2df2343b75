package com.calvodex.ela.server.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.la.Reports.ReportExportData;
import com.adventnet.la.Reports.ReportStatusUpdater;
import com.adventnet.la.Reports.ReportsExQueueImpl;
import com.calvodex.ela.server.common.export.TableExportParams;
import com.calvodex.ela.server.common.export.callbacks.ScheduleCallBack;
import com.calvodex.ela.server.common.export.utils.TableExportUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.settings.client.DBRetentionManager;
import com.calvodex.ela.server.settings.client.MailSettingsManager;
import com.calvodex.ela.server.technician.audit.AuditEntry;
import com.calvodex.ela.server.technician.audit.notification.UserAuditEmailNotifier;
import com.calvodex.ela.server.technician.audit.notification.UserAuditNotificationHandler;
import com.calvodex.ela.server.technician.audit.notification.UserAuditNotificationProperties;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.webclient.ember.servlet.data.table.model.export.BaseDBTableDataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;

import net.sf.jasperreports.engine.export.JRPdfExporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A settings save writes its user audit entry under the module and action it names, and the user audit table exports it
 * and mails it to the address the export names; mail notice of an action is set for a role.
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

		// the user audit table exported as the export servlet queues it: the file holds the entry, and is mailed
		try (ServerSocket smtp = new ServerSocket(0)) {
			smtp.setSoTimeout(10000);
			CompletableFuture<String> mail = CompletableFuture.supplyAsync(() -> receiveMail(smtp));
			MailSettingsManager.saveSettings(new JSONObject().put("MAILSETTINGS", new JSONObject().put("serverName", "127.0.0.1")
					.put("port", String.valueOf(smtp.getLocalPort())).put("fromAddress", "ela@example.test").put("connectionMode", "None")), new ResponseBuilder());
			long now = System.currentTimeMillis();
			JSONObject request = new JSONObject().put("TABLE_ID", 109).put("startTime", 0L).put("endTime", now).put("JSREPORTUSERID", 1L)
					.put("DATE", new JSONObject().put("startTime", 0L).put("endTime", now)).put("EMAIL_ADDRESS", "boss@example.test");
			TableExportUtil.exportToCSV("User Audit", request);
			String csv = new String(Files.readAllBytes(exportedFile(1L).toPath()), StandardCharsets.UTF_8);
			assertTrue(csv, csv.contains("Technician,Time,Module,Resource,Action"));
			assertTrue(csv, csv.contains("Correlation retention period,MODIFIED"));
			assertTrue(csv, csv.contains("ADMIN SETTINGS"));
			assertTrue(mail.get(), mail.get().contains("To: boss@example.test") && mail.get().contains(".zip"));
		}
	}

	@Test
	public void anExportWhoseFileCannotBeWrittenIsShownAsStopped() throws Exception {
		File notAFolder = File.createTempFile("exports", ".txt");
		JSONObject request = new JSONObject().put("TABLE_ID", 109).put("JSREPORTUSERID", 1L).put("DATE", new JSONObject().put("startTime", 0L).put("endTime", 1L));
		TableExportParams params = new TableExportParams("User Audit", TableExportParams.ReportExportFormat.PDF, request);
		ReportStatusUpdater status = params.getStatusUpdator();
		status.setFilePath(new File(notAFolder, "audit.pdf").getPath());
		ReportExportData data = new ReportExportData();
		data.setJasPertemplate(TableExportUtil.class.getResource("/reports/TableExportWrapper.jasper"));
		data.setParams(params.getParameters());
		data.setExporter(new JRPdfExporter());
		data.setCallBack(new ScheduleCallBack(params));
		ReportsExQueueImpl.getInstance().put(data);
		for (int i = 0; i < 100 && !status.isCompleted(); i++) {
			Thread.sleep(100);
		}
		assertTrue(status.isCompleted());
		assertTrue("the failed export is listed as done with a file", status.isForceStop());
	}

	@Test
	public void anExportRequestWithoutItsDateIsRefused() throws Exception {
		try {
			new TableExportParams("User Audit", TableExportParams.ReportExportFormat.CSV, new JSONObject().put("TABLE_ID", 109).put("JSREPORTUSERID", 1L));
			fail("export parameters were made without DATE");
		} catch (RuntimeException expected) {
			assertTrue(String.valueOf(expected), expected.getCause() instanceof JSONException);
		}
	}

	@Test(expected = BaseStatusCode.class)
	public void anAuditExportWhoseStartTimeIsNoNumberIsRefused() throws Exception {
		// not all audit rows, as the date range could not be read
		BaseDBTableDataSource.getDataSource(new JSONObject().put("TABLE_ID", 109).put("startTime", "yesterday"));
	}

	@Test
	public void anEntryForAnActionThatIsNotCachedIsSkipped() throws Exception {
		AuditEntry entry = new AuditEntry(null, "No such action");
		entry.commitEntry();
		assertNull(entry.getModuleVsActionId());
	}

	@Test
	public void aRoleNameWithADollarSignIsPutInTheAuditMailAsItIs() throws Exception {
		UserAuditNotificationProperties audit = new UserAuditNotificationProperties();
		audit.setRoleName("Payroll$");
		assertEquals("Role: Payroll$", new UserAuditEmailNotifier(audit).resolveMacros("Role: %TECHNICIANROLE%", false));
	}

	@Test
	public void anAuditMailTheServerDoesNotTakeIsReportedAsNotSent() throws Exception {
		int port;
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		MailSettingsManager.saveSettings(new JSONObject().put("MAILSETTINGS", new JSONObject().put("serverName", "127.0.0.1")
				.put("port", String.valueOf(port)).put("fromAddress", "ela@example.test").put("connectionMode", "None")), new ResponseBuilder());
		UserAuditNotificationProperties audit = new UserAuditNotificationProperties();
		audit.setTechnicianName("admin");
		audit.setRoleName("Administrator");
		audit.setResourceName("Retention");
		audit.setModuleName("SYSTEM SETTINGS");
		audit.setActionName("MODIFIED");
		audit.setTime("2024-01-02 10:00:00");
		audit.setEmailId("boss@example.test");
		audit.setSubject("Audit");
		assertFalse(new UserAuditEmailNotifier(audit).auditNotify(audit));
	}

	/** The first mail an SMTP client hands to the socket, headers and body. */
	public static String receiveMail(ServerSocket smtp) {
		StringBuilder mail = new StringBuilder();
		try (Socket client = smtp.accept(); BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))) {
			client.setSoTimeout(10000);
			OutputStream out = client.getOutputStream();
			out.write("220 sink\r\n".getBytes(StandardCharsets.US_ASCII));
			boolean data = false;
			for (String line; (line = in.readLine()) != null && !line.startsWith("QUIT"); ) {
				if (data && !line.equals(".")) {
					mail.append(line).append('\n');
					continue;
				}
				out.write((!data && line.startsWith("DATA") ? "354 go\r\n" : "250 ok\r\n").getBytes(StandardCharsets.US_ASCII));
				data = !data && line.startsWith("DATA");
			}
		} catch (Exception e) {
			mail.append(e);
		}
		return mail.toString();
	}

	/** The file of the user's User Audit export, once written. */
	private static File exportedFile(Long userId) throws Exception {
		for (int i = 0; i < 100; i++) {
			JSONArray exports = TableExportUtil.getCurrentExportProcesses(userId, 10, true);
			for (int j = 0; j < exports.length(); j++) {
				if (exports.getJSONObject(j).optBoolean("IS_COMPLETED") && "User Audit".equals(exports.getJSONObject(j).getString("REPORT_NAME"))) {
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
