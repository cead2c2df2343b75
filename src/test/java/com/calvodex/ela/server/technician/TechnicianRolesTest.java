package com.calvodex.ela.server.technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adventnet.la.LaUtil;
import com.calvodex.ela.server.common.config.technician.AddOrUpdateTechnician;
import com.calvodex.ela.server.common.config.technician.TechnicianProperties;
import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.delegation.info.RoleInfoUtil;
import com.calvodex.ela.server.common.delegation.info.UserAccessResource;
import com.calvodex.ela.testsupport.FreshDB;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Administrator, operator and guest are distinct roles; each technician may do what its role allows. */
public class TechnicianRolesTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("technicianroles");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static UserAccessResource add(String name, long role) throws Exception {
		JSONObject request = new JSONObject().put("PASSWORD", "Tech1pass!").put("SELECTED_ROLES", new JSONArray().put(role));
		TechnicianProperties properties = TechnicianProperties.getUserProperties(name, request, true);
		assertTrue(AddOrUpdateTechnician.addNewTechnician(properties));
		UserAccessResource.removeUserStaticCache(properties.getUserID());
		return UserAccessResource.getUserAccessResource(properties.getUserID());
	}

	@Test
	public void eachRoleGetsItsOwnActions() throws Exception {
		long admin = RoleInfoUtil.getAdministratorRoleId(), operator = RoleInfoUtil.getOperatorRoleId(), guest = RoleInfoUtil.getGuestRoleId();
		assertEquals(3, java.util.Set.of(admin, operator, guest).size());

		UserAccessResource a = add("tech-a", admin), o = add("tech-o", operator), g = add("tech-g", guest);
		assertEquals("Operator", TechnicianUtil.getUserType(o.getUserID()));
		assertEquals("Guest", TechnicianUtil.getUserType(g.getUserID()));
		assertTrue(a.isValidAction("SERVER_DIAGNOSTICS"));
		assertFalse(o.isValidAction("SERVER_DIAGNOSTICS"));
		assertTrue(o.isValidAction("MANAGE_ALERT_PROFILES") && o.isAPIAccessible("addScheduleForm"));
		assertTrue(g.isValidAction("VIEW_GENERATED_ALERTS"));
		assertFalse(g.isValidAction("MANAGE_ALERT_PROFILES") || g.isAPIAccessible("addScheduleForm"));
		assertTrue(UserAccessResource.getUserAccessResource(TechnicianUtil.getDefaultAdminUserID()).isValidAction("SERVER_DIAGNOSTICS"));
	}

	@Test
	public void onlyAFullAccessViewSeesEveryDevice() throws Exception {
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME) VALUES (901, 'view-host')");
		FreshDB.sql("INSERT INTO ELATechnicianViewConfig (USER_ID, VIEW_NAME, IS_SYSTEMGENERATED) VALUES (902, 'All Devices', TRUE)");
		assertTrue(LaUtil.getAccessMap(TechnicianUtil.getDefaultAdminUserID()).get("HOSTID").contains(901L));
		assertTrue(LaUtil.getAccessMap(902L).get("HOSTID").isEmpty());
		assertTrue(LaUtil.getAccessMap(903L).get("HOSTID").isEmpty());
		assertTrue(LaUtil.getAccessMap((Long) null).get("HOSTID").isEmpty());
	}
}
