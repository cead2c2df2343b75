package com.adventnet.sa.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthUtil;
import com.calvodex.ela.server.logcollection.logcollector.LCCommonDataProvider;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Security add-ons of devices, of the add-on types a fresh database starts with. */
public class SyslogAddonsTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("syslogaddons");
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME) VALUES (5, 'fw5')");
		FreshDB.sql("INSERT INTO HostGroupMapping (GROUPID, HOSTID) VALUES (1, 5)");
		// the collector types are read while a database is open, as at the program's start, not by the
		// device sync that an add queues and that may run after this test has closed its database
		LCCommonDataProvider.getInbuildNativeCollector();
	}

	@AfterClass
	public static void close() {
		AuthUtil.setUserCredential(null);
		FreshDB.close();
	}

	private static JSONObject run(Map<String, String> parameters) throws Exception {
		Map<String, Object> session = Requests.session("Administrator");
		AuthUtil.setUserCredential((Credential) session.get("com.adventnet.authentication.Credential"));
		StringWriter body = new StringWriter();
		new SyslogAddonAdd().execute(Requests.mapping(), null, Requests.request(session, parameters), Requests.response(new ArrayList<>(), body));
		return new JSONObject(body.toString().trim());
	}

	@Test
	public void anAddOnIsAddedWithItsTypeOnceAndListed() throws Exception {
		JSONObject view = run(Map.of("options", "View"));
		List<Object> types = view.getJSONArray("List").toList();
		assertTrue(types.toString(), types.contains("McAfee") && !types.contains("Nessus") && !types.contains("Threat Analytics"));

		assertEquals(1, run(Map.of("options", "Add", "values", "{\"hostnames\":\"fw5\",\"addontype\":\"McAfee\"}")).getInt("Status"));
		assertEquals(2, run(Map.of("options", "Add", "values", "{\"hostnames\":\"fw5\",\"addontype\":\"McAfee\"}")).getInt("Status"));
		assertEquals(2L, FreshDB.value("SELECT SECURITYID FROM SyslogAddons WHERE HOSTID = 5"));
		assertEquals("Threat", run(Map.of("options", "View")).getJSONArray("Result").getJSONObject(0).getString("Family"));
	}

	@Test
	public void anAddOnOfATypeWithoutSecurityDetailsIsNotStored() throws Exception {
		assertEquals(0, run(Map.of("options", "Add", "values", "{\"hostnames\":\"fw5\",\"addontype\":\"NoSuchAV\"}")).getInt("Status"));
		assertEquals(0L, FreshDB.value("SELECT COUNT(*) FROM SyslogAddons WHERE SECAPPTYPE = 'NoSuchAV'"));
	}
}
