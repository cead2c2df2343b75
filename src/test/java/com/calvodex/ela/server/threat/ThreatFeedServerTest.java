package com.calvodex.ela.server.threat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.adventnet.sa.server.lc.LogDataIndexer;
import com.adventnet.sa.server.nf.NotificationManager;
import com.calvodex.ela.server.common.alerts.util.AlertUtil;
import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.threat.config.ThreatManagementConfigHandler;
import com.calvodex.ela.server.threat.data.WhitelistDataHandler;
import com.calvodex.ela.server.threat.util.ThreatManagementUtil;
import com.calvodex.ela.testsupport.FreshDB;
import com.sun.net.httpserver.HttpServer;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.elastic.Node;
import com.zoho.za.dae.service.DAEService;
import com.zoho.za.dae.threat.ThreatManagementAPI;
import com.zoho.za.dae.threat.constants.ThreatFeedType;
import com.zoho.za.dae.threat.constants.ThreatSourceValue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A threat feed server is asked at its URL whether it answers TAXII; a log from an address its feed lists
 * is flagged and alerted under the default threat profile; whitelisted sources are changed by their id.
 */
public class ThreatFeedServerTest {

	private static final String NS = "http://taxii.mitre.org/messages/taxii_xml_binding-1.1";
	private static HttpServer server;
	private static String base;
	private static DAEService service;

	@BeforeClass
	public static void start() throws Exception {
		FreshDB.open("threatserver");
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME, DISPLAY_NAME) VALUES (7, 'fw7', 'fw7'), (8, 'fw8', 'fw8')");
		FreshDB.sql("INSERT INTO HostGroupMapping (GROUPID, HOSTID) VALUES (3, 7), (3, 8)");
		service = new DAEService();
		service.create(null);
		service.start();
		NotificationManager.getInstance().init();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		answer("/taxii", "<t:Discovery_Response xmlns:t=\"" + NS + "\" message_id=\"1\" in_response_to=\"0\"/>");
		answer("/locked", "<t:Status_Message xmlns:t=\"" + NS + "\" message_id=\"1\" in_response_to=\"0\" status_type=\"UNAUTHORIZED\"/>");
		answer("/web", "<html><body>a web page</body></html>");
		answer("/feed", "<t:Discovery_Response xmlns:t=\"" + NS + "\" message_id=\"1\" in_response_to=\"0\"><t:Service_Instance service_type=\"COLLECTION_MANAGEMENT\">"
				+ "<t:Address>" + base + "/feed/collections</t:Address></t:Service_Instance></t:Discovery_Response>");
		answer("/feed/collections", "<t:Collection_Information_Response xmlns:t=\"" + NS + "\" message_id=\"2\" in_response_to=\"0\"><t:Collection collection_name=\"bad-ips\">"
				+ "<t:Polling_Service><t:Address>" + base + "/feed/poll</t:Address></t:Polling_Service></t:Collection></t:Collection_Information_Response>");
		answer("/feed/poll", "<t:Poll_Response xmlns:t=\"" + NS + "\" message_id=\"3\" in_response_to=\"0\" collection_name=\"bad-ips\"><t:Content_Block><t:Content>"
				+ "<AddressObj:Address_Value xmlns:AddressObj=\"http://cybox.mitre.org/objects#AddressObject-2\">203.0.113.66</AddressObj:Address_Value></t:Content></t:Content_Block></t:Poll_Response>");
		server.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop(0);
		service.stop();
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
	public void logFromAnAddressOfAPolledFeedRaisesAnAlertUnderTheDefaultThreatProfile() throws Exception {
		ThreatManagementConfigHandler.addServer("", "", base + "/feed", "Bad addresses", 0L, 3, 0, null);
		for (int i = 0; i < 100 && !ThreatManagementAPI.isIPFlaggedInSTIXTAXIIFeeds("203.0.113.66"); i++) {
			Thread.sleep(100);
		}
		// A new device joins the default threat profile (EnableHostsStatus); fw8 shares its group, so the device alone.
		NotificationManager.getInstance().addHostsToDefaultThreatProfile(7L, 3L);
		long now = System.currentTimeMillis();
		Hashtable<String, Object> log = new Hashtable<>();
		log.put("HOSTID", 7L);
		log.put("HOSTNAME", "fw7");
		log.put("HOSTTYPE", "Unix");
		log.put("TIME", now);
		log.put("MESSAGE", "sshd[12]: Failed password for root from 203.0.113.66");
		log.put("REMOTEIP", "203.0.113.66");
		LogDataIndexer.getInstance().indexLogData(log);
		assertEquals("203.0.113.66", log.get("THREAT_SOURCE"));

		NotificationManager.getInstance().notify((Hashtable) log.clone());
		long alerts = 0;
		for (int i = 0; i < 100 && alerts == 0; i++) {
			Thread.sleep(100);
			LogIndexer.flush();
			Node.getClient().admin().indices().prepareRefresh().get();
			alerts = AlertUtil.getAlertCount(ThreatManagementUtil.getNFID(), now - 1, now + 1);
		}
		assertEquals(1, alerts);
	}

	@Test
	public void domainOfAPolledDomainFeedIsFoundMalicious() throws Exception {
		answer("/domains", "<t:Discovery_Response xmlns:t=\"" + NS + "\" message_id=\"1\" in_response_to=\"0\"><t:Service_Instance service_type=\"COLLECTION_MANAGEMENT\">"
				+ "<t:Address>" + base + "/domains/collections</t:Address></t:Service_Instance></t:Discovery_Response>");
		answer("/domains/collections", "<t:Collection_Information_Response xmlns:t=\"" + NS + "\" message_id=\"2\" in_response_to=\"0\"><t:Collection collection_name=\"bad-domains\">"
				+ "<t:Polling_Service><t:Address>" + base + "/domains/poll</t:Address></t:Polling_Service></t:Collection></t:Collection_Information_Response>");
		answer("/domains/poll", "<t:Poll_Response xmlns:t=\"" + NS + "\" message_id=\"3\" in_response_to=\"0\" collection_name=\"bad-domains\"><t:Content_Block><t:Content>"
				+ "<DomainObj:Value xmlns:DomainObj=\"http://cybox.mitre.org/objects#DomainNameObject-1\">bad-domain.example</DomainObj:Value></t:Content></t:Content_Block></t:Poll_Response>");
		ThreatManagementConfigHandler.addServer("", "", base + "/domains", "Bad domains", 0L, 3, 0, null);
		for (int i = 0; i < 100 && !ThreatManagementAPI.isDomainFlaggedInSTIXTAXIIFeeds("bad-domain.example"); i++) {
			Thread.sleep(100);
		}
		assertNotNull(ThreatManagementUtil.getMaliciousData(new ThreatSourceValue(ThreatFeedType.DOMAIN, "bad-domain.example")));
	}

	@Test
	public void anIpRangeWithNothingAfterTheDashIsNotValid() throws Exception {
		assertFalse(WhitelistDataHandler.getInstance().isSourceFormatValid(new ThreatSourceValue(ThreatFeedType.IP, "10.1.1.1-")));
	}

	@Test
	public void descriptionOfAWhitelistedSourceChangesByItsId() throws Exception {
		FreshDB.sql("INSERT INTO WhiteListedSources (WHITELISTED_SOURCE_ID, WHITELISTED_SOURCE, WHITELISTED_SOURCE_TYPE, DESCRIPTION) VALUES (5, '10.1.1.1', 'IP', 'old'), (6, '10.1.1.2', 'IP', 'other')");
		WhitelistDataHandler.getInstance().updateDescription("5", "office gateway");
		assertEquals("office gateway", FreshDB.value("SELECT DESCRIPTION FROM WhiteListedSources WHERE WHITELISTED_SOURCE_ID = 5"));
		assertEquals("other", FreshDB.value("SELECT DESCRIPTION FROM WhiteListedSources WHERE WHITELISTED_SOURCE_ID = 6"));
	}
}
