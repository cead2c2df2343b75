package com.calvodex.ela.webclient.ember.servlet.data.custom.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The stored login of a Linux device, offered when its log forwarding is set up. */
public class AutoLogForwarderServletTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("autologforwarder");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static JSONObject post(String userType, JSONObject request) throws Exception {
		return Requests.ember(new AutoLogForwarderServlet(), userType, request.toString());
	}

	@Test
	public void aDevicesStoredLoginIsOfferedToThoseWhoMayConfigureIt() throws Exception {
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME, HOST_IPADDRESS) VALUES (?, ?, ?)", 41L, "10.28.0.11", "10.28.0.11");
		FreshDB.sql("INSERT INTO ZA_SYSLOG_DEVICES (DEVICE_ID, DEVICE_NAME, USERNAME, SSH_PORT) VALUES (?, ?, ?, ?)", 41L, "10.28.0.11", "loguser", 2222);
		JSONObject request = new JSONObject().put("serverIP", "10.28.0.11");
		JSONObject answer = post("Administrator", request);
		assertEquals(answer.toString(), 0, answer.getInt("STATUS_CODE"));
		assertEquals("loguser", answer.getJSONObject("response").getString("userName"));
		assertEquals("2222", answer.getJSONObject("response").getString("sshPort"));
		// a guest may only look, and configures no device
		answer = post("Guest", request);
		assertEquals(answer.toString(), 7426, answer.getInt("STATUS_CODE"));
		assertFalse(answer.toString(), answer.toString().contains("loguser"));
	}
}
