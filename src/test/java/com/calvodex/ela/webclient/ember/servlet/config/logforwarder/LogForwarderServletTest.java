package com.calvodex.ela.webclient.ember.servlet.config.logforwarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calvodex.ela.server.common.logforwarder.LogForwarderFilter;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;
import com.calvodex.ela.webclient.ember.servlet.config.device.DeviceOperationServlet;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Forwarding profiles made on the log forwarder screen, and a device's log sent on as the log path hands it over. */
public class LogForwarderServletTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("logforwarder");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static JSONObject post(JSONObject request) throws Exception {
		return Requests.ember(new LogForwarderServlet(), "Administrator", request.toString());
	}

	private static JSONObject profile(String operation, String name, String host, int port, Object device) {
		JSONObject config = new JSONObject().put("FORWARDER_NAME", name).put("HOST", host).put("PORT", String.valueOf(port))
				.put("PARAMS", new JSONObject().put("protocol", "udp").put("version", "RFC3164").put("severity", "13"));
		return new JSONObject().put("OPERATION", operation).put("CONFIGJSON", config)
				.put("SOURCE_DEVICE", new JSONArray().put(String.valueOf(device))).put("SOURCE_GROUPS", new JSONArray());
	}

	private static String forwardAndReceive(DatagramSocket receiver, Object device, String line) throws Exception {
		Hashtable<String, Object> log = new Hashtable<>();
		log.put("HOSTID", device);
		log.put("HOSTTYPE", "Unix");
		log.put("FULLLOG", line);
		log.put("MESSAGE", line);
		LogForwarderFilter.getInstance().filterAndForward(log);
		DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
		try {
			receiver.receive(packet);
		} catch (SocketTimeoutException e) {
			return null;
		}
		return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
	}

	@Test
	public void aDevicesLogsGoToItsEnabledProfileOnly() throws Exception {
		Requests.ember(new DeviceOperationServlet(), "Administrator", new JSONObject().put("OPERATION", "ADDDEVICE").put("DEVICE_SOURCE_ID", 10)
				.put("DEVICE_NAME", "10.27.0.11").put("DEVICEVENDORLIST", "syslog").put("DEVICE_CATEGORY", "syslog").toString());
		Object device = FreshDB.value("SELECT HOST_ID FROM Hosts WHERE HOST_NAME = ?", "10.27.0.11");
		try (DatagramSocket receiver = new DatagramSocket(new InetSocketAddress("127.0.0.2", 0))) {
			receiver.setSoTimeout(3000);
			JSONObject answer = post(profile("addProfile", "to receiver", "127.0.0.2", receiver.getLocalPort(), device));
			assertEquals(answer.toString(), 0, answer.getInt("STATUS_CODE"));
			// forwarding to this machine itself is refused and stores nothing
			assertEquals(7937, post(profile("addProfile", "to itself", "127.0.0.1", 514, device)).getInt("STATUS_CODE"));
			// and so is any profile a non-admin sends
			assertEquals(7426, Requests.ember(new LogForwarderServlet(), "Guest", profile("addProfile", "by a guest", "127.0.0.2", 514, device).toString()).getInt("STATUS_CODE"));
			assertEquals(1L, ((Number) FreshDB.value("SELECT COUNT(*) FROM ADSLogForwardConfig")).longValue());

			JSONObject details = post(new JSONObject().put("OPERATION", "getProfileDetails").put("FORWARDER_NAME", "to receiver")).getJSONObject("response");
			assertEquals("127.0.0.2", details.getJSONObject("PROFILE").getString("HOST"));
			assertEquals("10.27.0.11", details.getJSONArray("displayText").getString(0));

			// the product's forwarder sends the received line as it came
			assertEquals("Dec 17 06:41:00 10.27.0.11 sshd[7]: first\n", forwardAndReceive(receiver, device, "Dec 17 06:41:00 10.27.0.11 sshd[7]: first"));

			answer = post(new JSONObject().put("OPERATION", "enableDisableProfiles").put("PROFILES", "to receiver").put("ISENABLED", false));
			assertEquals(answer.toString(), 0, answer.getInt("STATUS_CODE"));
			assertFalse((Boolean) FreshDB.value("SELECT IS_ENABLED FROM ADSLogForwardConfig WHERE FORWARDER_NAME = ?", "to receiver"));
			assertEquals(null, forwardAndReceive(receiver, device, "Dec 17 06:42:00 10.27.0.11 sshd[8]: second"));
		}
	}

	@Test
	public void aProfileWithoutAVersionSendsTheSyslogForm() throws Exception {
		Requests.ember(new DeviceOperationServlet(), "Administrator", new JSONObject().put("OPERATION", "ADDDEVICE").put("DEVICE_SOURCE_ID", 10)
				.put("DEVICE_NAME", "10.27.0.12").put("DEVICEVENDORLIST", "syslog").put("DEVICE_CATEGORY", "syslog").toString());
		Object device = FreshDB.value("SELECT HOST_ID FROM Hosts WHERE HOST_NAME = ?", "10.27.0.12");
		try (DatagramSocket receiver = new DatagramSocket(new InetSocketAddress("127.0.0.2", 0))) {
			receiver.setSoTimeout(3000);
			JSONObject request = profile("addProfile", "no version", "127.0.0.2", receiver.getLocalPort(), device);
			request.getJSONObject("CONFIGJSON").getJSONObject("PARAMS").remove("version");
			assertEquals(0, post(request).getInt("STATUS_CODE"));
			// a log without its raw line is sent in the RFC 3164 form, message and all
			Hashtable<String, Object> log = new Hashtable<>();
			log.put("HOSTID", device);
			log.put("HOSTTYPE", "Unix");
			log.put("HOSTNAME", "10.27.0.12");
			log.put("MESSAGE", "third");
			log.put("TIME", 1702795260000L);
			LogForwarderFilter.getInstance().filterAndForward(log);
			DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
			receiver.receive(packet);
			String sent = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
			assertTrue(sent, sent.startsWith("<13>") && sent.contains(" 10.27.0.12") && sent.contains("third"));
		} finally {
			// the other case counts the stored profiles
			FreshDB.sql("DELETE FROM ADSLogForwardConfig WHERE FORWARDER_NAME = ?", "no version");
		}
	}

	@Test
	public void aWindowsLogIsSentWithAnEnglishMonthUnderAnotherLocale() throws Exception {
		Requests.ember(new DeviceOperationServlet(), "Administrator", new JSONObject().put("OPERATION", "ADDDEVICE").put("DEVICE_SOURCE_ID", 10)
				.put("DEVICE_NAME", "10.27.0.14").put("DEVICEVENDORLIST", "syslog").put("DEVICE_CATEGORY", "syslog").toString());
		Object device = FreshDB.value("SELECT HOST_ID FROM Hosts WHERE HOST_NAME = ?", "10.27.0.14");
		Locale locale = Locale.getDefault();
		try (DatagramSocket receiver = new DatagramSocket(new InetSocketAddress("127.0.0.2", 0))) {
			receiver.setSoTimeout(3000);
			assertEquals(0, post(profile("addProfile", "windows", "127.0.0.2", receiver.getLocalPort(), device)).getInt("STATUS_CODE"));
			Locale.setDefault(Locale.GERMAN);
			Hashtable<String, Object> log = new Hashtable<>();
			log.put("HOSTID", device);
			log.put("HOSTTYPE", "Windows");
			log.put("MESSAGE", "fifth");
			log.put("TIME", 1702795260000L);
			LogForwarderFilter.getInstance().filterAndForward(log);
			DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
			receiver.receive(packet);
			String sent = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
			// RFC 3164 and the event line name the month and day in English
			assertTrue(sent, sent.contains(">Dec ") && sent.contains("Sun Dec "));
		} finally {
			Locale.setDefault(locale);
			FreshDB.sql("DELETE FROM ADSLogForwardConfig WHERE FORWARDER_NAME = ?", "windows");
		}
	}

	@Test
	public void aLogWithoutItsTimeIsNotSentCutShort() throws Exception {
		Requests.ember(new DeviceOperationServlet(), "Administrator", new JSONObject().put("OPERATION", "ADDDEVICE").put("DEVICE_SOURCE_ID", 10)
				.put("DEVICE_NAME", "10.27.0.13").put("DEVICEVENDORLIST", "syslog").put("DEVICE_CATEGORY", "syslog").toString());
		Object device = FreshDB.value("SELECT HOST_ID FROM Hosts WHERE HOST_NAME = ?", "10.27.0.13");
		try (DatagramSocket receiver = new DatagramSocket(new InetSocketAddress("127.0.0.2", 0))) {
			receiver.setSoTimeout(3000);
			assertEquals(0, post(profile("addProfile", "no time", "127.0.0.2", receiver.getLocalPort(), device)).getInt("STATUS_CODE"));
			// the syslog form needs the log's time; without it nothing is sent, not a bare "<13>"
			Hashtable<String, Object> log = new Hashtable<>();
			log.put("HOSTID", device);
			log.put("HOSTTYPE", "Unix");
			log.put("MESSAGE", "fourth");
			LogForwarderFilter.getInstance().filterAndForward(log);
			DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
			try {
				receiver.receive(packet);
				fail("sent: " + new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
			} catch (SocketTimeoutException e) {
				// nothing came
			}
		} finally {
			FreshDB.sql("DELETE FROM ADSLogForwardConfig WHERE FORWARDER_NAME = ?", "no time");
		}
	}
}
