package com.calvodex.ela.webclient.ember.servlet.config.workgroup;

import static org.junit.Assert.assertEquals;

import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Workgroups changed and deleted on the domains and workgroups page. */
public class WorkgroupOperationServletTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("workgroups");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static JSONObject post(String userType, JSONObject request) throws Exception {
		return Requests.ember(new WorkgroupOperationServlet(), userType, request.toString());
	}

	@Test
	public void onlyTheAdminChangesOrDeletesAWorkgroup() throws Exception {
		FreshDB.sql("INSERT INTO ELAWorkgroupConfiguration (WORKGROUP_ID, WORKGROUP_NAME, IS_AUTHENTICATION_REQUIRED) VALUES (?, ?, ?)", 5L, "LABWG", true);
		JSONObject update = new JSONObject().put("OPERATION", "UPDATE").put("WORKGROUP_NAME", "LABWG").put("IS_AUTH_REQUIRED", "false");
		assertEquals(7426, post("Operator", update).getInt("STATUS_CODE"));
		assertEquals(7426, post("Operator", new JSONObject().put("OPERATION", "DELETE").put("WORKGROUP_ID", 5)).getInt("STATUS_CODE"));
		assertEquals(Boolean.TRUE, FreshDB.value("SELECT IS_AUTHENTICATION_REQUIRED FROM ELAWorkgroupConfiguration WHERE WORKGROUP_ID = ?", 5L));
		JSONObject answer = post("Administrator", update);
		assertEquals(answer.toString(), 0, answer.getInt("STATUS_CODE"));
		assertEquals(Boolean.FALSE, FreshDB.value("SELECT IS_AUTHENTICATION_REQUIRED FROM ELAWorkgroupConfiguration WHERE WORKGROUP_ID = ?", 5L));
		answer = post("Administrator", new JSONObject().put("OPERATION", "DELETE").put("WORKGROUP_ID", 5));
		assertEquals(answer.toString(), 0, answer.getInt("STATUS_CODE"));
		assertEquals(0L, ((Number) FreshDB.value("SELECT COUNT(*) FROM ELAWorkgroupConfiguration WHERE WORKGROUP_ID = ?", 5L)).longValue());
	}
}
