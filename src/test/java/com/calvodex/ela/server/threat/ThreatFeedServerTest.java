package com.calvodex.ela.server.threat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.threat.config.ThreatManagementConfigHandler;
import com.calvodex.ela.server.threat.data.WhitelistDataHandler;
import com.calvodex.ela.testsupport.FreshDB;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A threat feed server is asked at its URL whether it answers TAXII; whitelisted sources are changed by their id. */
public class ThreatFeedServerTest {

	private static final String NS = "http://taxii.mitre.org/messages/taxii_xml_binding-1.1";
	private static HttpServer server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		FreshDB.open("threatserver");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		answer("/taxii", "<t:Discovery_Response xmlns:t=\"" + NS + "\" message_id=\"1\" in_response_to=\"0\"/>");
		answer("/locked", "<t:Status_Message xmlns:t=\"" + NS + "\" message_id=\"1\" in_response_to=\"0\" status_type=\"UNAUTHORIZED\"/>");
		answer("/web", "<html><body>a web page</body></html>");
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
		FreshDB.close();
	}

	private static void answer(String path, String body) {
		server.createContext(path, exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
	}

	private static long refusal(String url) {
		try {
			ThreatManagementConfigHandler.testConnection(url, "reader", "secret");
			fail("accepted " + url);
			return 0;
		} catch (BaseStatusCode refused) {
			return refused.getOrgStatusCode();
		}
	}

	@Test
	public void connectionTestTakesTheServersAnswer() throws Exception {
		ThreatManagementConfigHandler.testConnection(base + "/taxii", "", "");
		assertEquals(9994, refusal(base + "/locked"));
		assertEquals("no TAXII answer", 7683, refusal(base + "/web"));
		assertEquals(9992, refusal("no url"));
	}

	@Test
	public void descriptionOfAWhitelistedSourceChangesByItsId() throws Exception {
		FreshDB.sql("INSERT INTO WhiteListedSources (WHITELISTED_SOURCE_ID, WHITELISTED_SOURCE, WHITELISTED_SOURCE_TYPE, DESCRIPTION) VALUES (5, '10.1.1.1', 'IP', 'old'), (6, '10.1.1.2', 'IP', 'other')");
		WhitelistDataHandler.getInstance().updateDescription("5", "office gateway");
		assertEquals("office gateway", FreshDB.value("SELECT DESCRIPTION FROM WhiteListedSources WHERE WHITELISTED_SOURCE_ID = 5"));
		assertEquals("other", FreshDB.value("SELECT DESCRIPTION FROM WhiteListedSources WHERE WHITELISTED_SOURCE_ID = 6"));
	}
}
