package com.calvodex.ela.webclient.ember.servlet.config.domain;

import static org.junit.Assert.assertEquals;

import com.adventnet.authentication.Credential;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;
import com.calvodex.ela.webclient.ember.servlet.data.custom.domain.OUFilterServlet;

import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A Windows domain added through the domains page: stored, its discovery run to its end, its OUs offered. */
public class DomainOperationServletTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("domains");
	}

	@AfterClass
	public static void close() {
		FreshDB.close();
	}

	private static JSONObject post(HttpServlet servlet, JSONObject request) throws Exception {
		Map<String, Object> session = new HashMap<>();
		session.put("com.adventnet.authentication.Credential", new Credential(1L, 1L, 1L, 1L, "admin", "EventLog Authentication", Locale.US, List.of("Administrator")));
		session.put("USER_TYPE", "Administrator");
		StringWriter body = new StringWriter();
		HttpServletRequest req = Requests.request(session, Map.of("request", request.toString()));
		HttpServletResponse resp = Requests.response(new ArrayList<>(), body);
		Method doPost = servlet.getClass().getDeclaredMethod("doPost", HttpServletRequest.class, HttpServletResponse.class);
		doPost.setAccessible(true);
		doPost.invoke(servlet, req, resp);
		return new JSONObject(body.toString().trim());
	}

	@Test
	public void addedDomainIsDiscoveredThroughItsControllersAndOffersItsOUs() throws Exception {
		JSONObject answer = post(new DomainOperationServlet(), new JSONObject().put("OPERATION", "ADD").put("DOMAIN_NAME", "corp.example.invalid")
				.put("DC_LIST", List.of("dc1.corp.example.invalid")).put("USERNAME", "administrator").put("PASSWORD", "pw"));
		assertEquals(answer.toString(), 0, answer.getInt("STATUS_CODE"));
		long domainID = answer.getJSONObject("response").getLong("DOMAIN_ID");
		assertEquals("DC=corp,DC=example,DC=invalid", FreshDB.value("SELECT DEFAULT_NAMING_CONTEXT FROM ADSDomainConfiguration WHERE DOMAIN_ID = ?", domainID));
		// the computers' discovery (type 1, option 3) runs on its own thread and ends, the controller being unknown
		Object running = null;
		for (int i = 0; i < 100 && !Boolean.FALSE.equals(running); i++) {
			Thread.sleep(100);
			running = FreshDB.value("SELECT STATUS_FLAG FROM ELADiscoveryStatus WHERE DEVICE_ID = ? AND DISCOVERY_TYPE = '1' AND DISCOVERY_OPTION = '3'", domainID);
		}
		assertEquals(Boolean.FALSE, running);
		assertEquals(0, post(new OUFilterServlet(), new JSONObject().put("DOMAIN_NAME", "corp.example.invalid")).getInt("STATUS_CODE"));
		assertEquals(7937, post(new DomainOperationServlet(), new JSONObject().put("OPERATION", "ADD").put("DOMAIN_NAME", "corp.example.invalid")
				.put("DC_LIST", List.of("dc1.corp.example.invalid")).put("USERNAME", "administrator").put("PASSWORD", "pw")).getInt("STATUS_CODE"));
	}
}
