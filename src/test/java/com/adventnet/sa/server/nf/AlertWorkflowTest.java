package com.adventnet.sa.server.nf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.adventnet.sa.server.nf.incident.workflow.ELAIncidentWFNotifier;
import com.calvodex.ela.server.audit.UserAuditTest;
import com.calvodex.ela.server.common.alerts.AlertProfileActionHandler;
import com.calvodex.ela.server.common.alerts.AlertProfileDataRetriever;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;
import com.calvodex.ela.server.settings.client.MailSettingsManager;
import com.calvodex.ela.testsupport.FreshDB;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A workflow attached to an alert profile by the profile's save, run for an alert: its webhook block calls the server with the alert's macros.
 * The profile's SMS reaches the gateway of the SMS settings, and its correlation mail the mail server.
 */
public class AlertWorkflowTest {

	private static HttpServer server;
	private static final List<String> CALLS = new CopyOnWriteArrayList<>();
	private static final List<String> SMS = new CopyOnWriteArrayList<>();

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("workflow");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			CALLS.add(exchange.getRequestURI().getRawPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.createContext("/sms", exchange -> {
			SMS.add(URLDecoder.decode(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		// the workflow template and its webhook: rows that the framework's workflow screens write; the program has no such screens
		FreshDB.sql("INSERT INTO ADSWebhooks (WEBHOOK_ID, NAME, URL, METHOD) VALUES (501, 'peer', ?, 'POST')", "http://127.0.0.1:" + server.getAddress().getPort() + "/hook/%ALERTNAME%");
		FreshDB.sql("INSERT INTO ADSWebhookParams (PARAM_ID, WEBHOOK_ID, PARAM_NAME, PARAM_VALUE) VALUES (1, 501, 'host', '%HOSTNAME%')");
		FreshDB.sql("INSERT INTO ADSIMDataTemplate (TEMPLATE_ID, TEMPLATE_NAME, STATUS, CREATED_BY) VALUES (601, 'Call peer', 1, 1)");
		FreshDB.sql("INSERT INTO ADSIMDataBlock (DATA_BLOCK_ID, DATA_BLOCK_NAME, TEMPLATE_ID) VALUES (701, 'webhook', 601)");
		FreshDB.sql("INSERT INTO ADSIMBlockTypeInput (BLOCK_TYPE_INPUT_ID, ATTRIBUTE_NAME, LABEL, INPUT_TYPE, IS_MANDATORY, MAX_LENGTH) VALUES (801, 'webhookId', 'Webhook', 'text', TRUE, 10)");
	}

	@AfterClass
	public static void close() {
		server.stop(0);
		FreshDB.close();
	}

	@Test
	public void profileSavedWithAWorkflowCallsItsWebhookForAnAlert() throws Exception {
		JSONObject details = new JSONObject().put("alertName", "Failed password").put("isWorkflow", true).put("selectedTemplateId", 601)
				.put("wfInput", new JSONArray().put(new JSONObject().put("ID", 701).put("INPUT", new JSONArray().put(new JSONObject().put("ID", 801).put("VALUE", "501")))));
		ResponseBuilder response = new ResponseBuilder();
		AlertProfileActionHandler.getInstance().saveAlert(new JSONObject().put("ALERT_DETAILS", details), response, 1L, true, Locale.US);
		long notifId = response.getResponseJson().getLong("NOTIFID");
		JSONObject edit = AlertProfileDataRetriever.getEditAlertData(String.valueOf(notifId), Locale.US, true);
		assertTrue(edit.getBoolean("isWorkflow"));
		assertEquals("501", edit.getJSONArray("wfInput").getJSONObject(0).getJSONArray("INPUT").getJSONObject(0).getString("VALUE"));

		NotificationProfile profile = new NotificationProfile(notifId, null, null);
		Notifier workflow = profile.getNotifiers().stream().filter(n -> n instanceof ELAIncidentWFNotifier).findFirst().orElse(null);
		assertNotNull("the profile has no workflow notifier", workflow);
		Hashtable<String, Object> log = new Hashtable<>();
		log.put("HOSTNAME", "10.9.0.7");
		assertEquals(0, workflow.notify(profile, log).getInt("STATUS_CODE"));
		Object run = log.get("IM_WF_EXEC_ID");
		Object status = null;
		for (int i = 0; i < 100 && !Integer.valueOf(2).equals(status); i++) {
			Thread.sleep(100);
			status = FreshDB.value("SELECT STATUS FROM ADSIMExecution WHERE EXECUTION_ID = ?", run);
		}
		assertEquals(2, status);
		assertEquals(List.of("/hook/Failed%20password host=10.9.0.7"), CALLS);
	}

	/** The SMS gateway on the test's server, and a profile whose SMS action sends the log's message to that number, saved as the alert screen does. */
	private static NotificationProfile smsProfile(String name, String number) throws Exception {
		FreshDB.sql("INSERT INTO ADSSMSProvider (HTTP_METHOD, HTTP_URL) VALUES ('GET', ?)", "http://127.0.0.1:" + server.getAddress().getPort() + "/sms?to=%MOBILE_NO%&text=%MESSAGE%");
		JSONObject details = new JSONObject().put("alertName", name).put("isSMS", true).put("smsNumber", number).put("smsDescription", "$message");
		ResponseBuilder response = new ResponseBuilder();
		AlertProfileActionHandler.getInstance().saveAlert(new JSONObject().put("ALERT_DETAILS", details), response, 1L, true, Locale.US);
		return new NotificationProfile(response.getResponseJson().getLong("NOTIFID"), null, null);
	}

	@Test
	public void anAlertsSmsCarriesALogHoldingABracket() throws Exception {
		NotificationProfile profile = smsProfile("Bracketed", "5550101");
		Notifier sms = profile.getNotifiers().stream().filter(n -> n instanceof SmsNotifier).findFirst().orElse(null);
		assertNotNull("the profile has no SMS notifier", sms);
		Hashtable<String, Object> log = new Hashtable<>();
		log.put("MESSAGE", "Failed password for fay (attempt 3");
		sms.notify(profile, log);
		assertEquals(1, SMS.size());
		assertTrue(SMS.get(0), SMS.get(0).startsWith("to=5550101&text=") && SMS.get(0).contains("Failed password for fay (attempt 3"));
	}

	@Test
	public void anAlertsSmsCarriesALogHoldingADollarSign() throws Exception {
		NotificationProfile profile = smsProfile("Dollar", "5550102");
		Notifier sms = profile.getNotifiers().stream().filter(n -> n instanceof SmsNotifier).findFirst().orElse(null);
		Hashtable<String, Object> log = new Hashtable<>();
		log.put("MESSAGE", "Refund of $1 sent to fay");
		SMS.clear();
		sms.notify(profile, log);
		List<String> sent = List.copyOf(SMS);
		SMS.clear();
		assertEquals(1, sent.size());
		assertTrue(sent.get(0), sent.get(0).contains("Refund of $1 sent to fay"));
	}

	@Test
	public void aCorrelationMailHasTheMacrosOfItsSubjectReplaced() throws Exception {
		try (ServerSocket smtp = new ServerSocket(0)) {
			smtp.setSoTimeout(10000);
			CompletableFuture<String> mail = CompletableFuture.supplyAsync(() -> UserAuditTest.receiveMail(smtp));
			MailSettingsManager.saveSettings(new JSONObject().put("MAILSETTINGS", new JSONObject().put("serverName", "127.0.0.1")
					.put("port", String.valueOf(smtp.getLocalPort())).put("fromAddress", "ela@example.test").put("connectionMode", "None")), new ResponseBuilder());
			JSONObject details = new JSONObject().put("alertName", "Rule mail").put("isMail", true).put("mailTo", "soc@example.test").put("mailSubject", "Rule hit on %HOSTNAME%");
			ResponseBuilder response = new ResponseBuilder();
			AlertProfileActionHandler.getInstance().saveAlert(new JSONObject().put("ALERT_DETAILS", details), response, 1L, true, Locale.US);
			NotificationProfile profile = NotificationManager.getInstance().getNotificationProfile(response.getResponseJson().getLong("NOTIFID"));
			Notifier email = profile.getNotifiers().stream().filter(n -> n instanceof EMailNotifier).findFirst().orElse(null);
			Hashtable<String, Object> log = new Hashtable<>();
			log.put("RULEID", "3");
			log.put("DISPLAY_NAME", "web-01");
			assertTrue(email.processNotification(log));
			assertTrue(mail.get(), mail.get().contains("Subject: Rule hit on web-01"));
		}
	}
}
