package com.adventnet.mfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvodex.ela.testsupport.RunningProgram;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program, started as the README starts it, signs the admin in and answers a servlet's request;
 * the sign-in (the program's own login module) leaves the session the servlets read, blocks after bad
 * passwords, and sign-out ends it.
 */
public class ProgramStartTest {

	private static RunningProgram program;

	@BeforeClass
	public static void start() throws Exception {
		program = new RunningProgram();
	}

	@AfterClass
	public static void stop() throws Exception {
		program.stop();
	}

	private static String answer(String path, String form) throws IOException {
		HttpURLConnection connection = program.request("POST", path, form);
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static String ember(String servlet, String json) throws IOException {
		return answer("/event/emberAPI/" + servlet, "request=" + URLEncoder.encode(json, StandardCharsets.UTF_8));
	}

	@Test
	public void signedInAdminGetsTheServerDetails() throws Exception {
		CookieHandler.setDefault(new CookieManager());
		// The protected URL first: the container keeps it and asks for the sign-in.
		program.request("POST", "/event/servlet/ELAServerDetailsAPI", "").getResponseCode();
		HttpURLConnection signIn = program.request("POST", "/event/j_security_check", "j_username=admin&j_password=admin");
		assertEquals(program.log(), 303, signIn.getResponseCode());
		HttpURLConnection details = program.request("POST", "/event/servlet/ELAServerDetailsAPI", "");
		assertEquals(200, details.getResponseCode());
		JSONObject answer = new JSONObject(new String(details.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		assertEquals(1000, answer.getInt("BUILD_NUMBER"));
		assertEquals(false, answer.getBoolean("IS_ELA_DISTRIBUTED"));
	}

	@Test
	public void signInLeavesTheSessionTheServletsRead() throws Exception {
		assertEquals(303, program.signIn("admin", "admin"));
		JSONObject global = new JSONObject(ember("GetGlobalData", "{\"OPERATION\":\"COLLECT\"}"));
		assertEquals(1, global.getInt("USERROLE"));
		assertTrue(global.toString(), global.has("LOCALE"));
		long now = System.currentTimeMillis();
		JSONObject search = new JSONObject(ember("SearchAPIServlet", "{\"OPERATION\":\"GET_TABLE_DATA\",\"DATE\":{\"startDate\":" + (now - 3600000)
				+ ",\"endDate\":" + now + "},\"QUERY\":\"*\",\"LOGTYPE\":\"All Log Types\",\"DEVICES\":{\"AllDevices\":true},\"LIMIT\":10,\"FROM\":1}"));
		assertEquals(search.toString(), 0, search.getInt("STATUS_CODE"));
	}

	@Test
	public void badPasswordsBlockTheAccountAsTheLogonSettingsSay() throws Exception {
		program.signIn("admin", "admin");
		ember("TechnicianOperationServlet", "{\"OPERATION\":\"ADDUSER\",\"SUB_TYPE\":\"LOCAL_DOMAIN\",\"TECHNICIAN_NAME\":\"blocked1\",\"PASSWORD\":\"Blocked1pass\"}");
		answer("/event/LogonSettings.do?method=updateLogonSettings", "logonDetails=" + URLEncoder.encode(
				"{\"CAPTCHA_SETTINGS\":{\"IS_ENABLED\":false},\"BLOCKUSER_SETTINGS\":{\"IS_ENABLED\":true,\"BAD_LOGIN_COUNT\":2,\"BLOCK_MINUTES\":10}}", StandardCharsets.UTF_8));
		assertEquals(303, program.signIn("blocked1", "Blocked1pass"));
		assertEquals(200, program.signIn("blocked1", "wrong"));
		assertEquals(200, program.signIn("blocked1", "wrong"));
		assertEquals(200, program.signIn("blocked1", "Blocked1pass"));
		assertFalse(ember("GetGlobalData", "{\"OPERATION\":\"COLLECT\"}").contains("USERNAME"));
	}

	@Test
	public void signOutEndsTheSession() throws Exception {
		program.signIn("admin", "admin");
		assertEquals(302, program.request("POST", "/event/logout.do", "").getResponseCode());
		assertFalse(ember("GetGlobalData", "{\"OPERATION\":\"COLLECT\"}").contains("USERNAME"));
	}

	@Test
	public void forwardedRequestKeepsTheUsersRole() throws Exception {
		program.signIn("admin", "admin");
		JSONObject global = new JSONObject(answer("/event/GetURIResponse.do?url=/event/emberAPI/GetGlobalData&userName=admin&isProductUser=true",
				"request=" + URLEncoder.encode("{\"OPERATION\":\"COLLECT\"}", StandardCharsets.UTF_8)));
		assertEquals(1, global.getInt("USERROLE"));
	}
}
