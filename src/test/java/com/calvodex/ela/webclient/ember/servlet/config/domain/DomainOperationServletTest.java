package com.calvodex.ela.webclient.ember.servlet.config.domain;

import static org.junit.Assert.assertEquals;

import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.Requests;
import com.calvodex.ela.webclient.ember.servlet.data.custom.domain.OUFilterServlet;

import java.util.List;

import javax.servlet.http.HttpServlet;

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
		return Requests.ember(servlet, "Administrator", request.toString());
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
