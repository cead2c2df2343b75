package com.adventnet.sa.server.lc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.la.LuceneUtil;
import com.calvodex.ela.server.snmp.server.SNMPTrapServer;
import com.calvodex.ela.server.reports.query.ReportsQueryExecutor;
import com.calvodex.ela.testsupport.FreshDB;
import com.zoho.za.dae.elastic.LogIndexer;
import com.zoho.za.dae.service.DAEService;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.elasticsearch.action.search.SearchResponse;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Records of the local collectors and SNMP traps reach their listeners over UDP and end up in the log store. */
public class LogReceiversTest {

	private static final long DAY = 86_400_000L;
	// A day of its own, so the logs of other tests do not mix with these.
	private static final long NOON = 1_600_000_000_000L / DAY * DAY + DAY / 2;
	private static DAEService service;
	private static SyslogServer listener;
	private static int port;
	private static int trapPort;

	@BeforeClass
	public static void start() throws Exception {
		FreshDB.open("syslog");
		FreshDB.sql("INSERT INTO FormatDetails (FORMATID, FORMATNAME) VALUES (1, 'Unix')");
		FreshDB.sql("INSERT INTO FormatFields (FORMATID, FIELDNAME) VALUES (1, 'TIME'), (1, 'SEVERITY')");
		service = new DAEService();
		service.create(null);
		service.start();
		LuceneUtil.initForELA();
		// As EAService's listener start: the processors first, then the UDP listener.
		RecordStore.getInstance().processRecord();
		try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			port = free.getLocalPort();
		}
		listener = SyslogServer.createUDPServer(port);
		// A device known by its address, and the trap receiver as EAService starts it.
		FreshDB.sql("INSERT INTO ELANetworkNodeInfo (NODE_INFO_ID, NAME, IPADDRESS) VALUES (20, 'localhost', '127.0.0.1')");
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME, NODE_INFO_ID) VALUES (20, 'trapper', 20)");
		FreshDB.sql("INSERT INTO HostDetails (HOST_ID, TYPE, LOG_COLLECTION_STATUS, ISINHERITED) VALUES (20, 'Unix', 1, 0)");
		try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			trapPort = free.getLocalPort();
		}
		FreshDB.sql("DELETE FROM SNMPTrapConfiguration");
		FreshDB.sql("INSERT INTO SNMPTrapConfiguration (AUTO_ADD_HOST, COMMUNITY, IS_DEFAULT, IS_ENABLED, PORT, STATUS) VALUES (FALSE, 'public', TRUE, TRUE, ?, 0)", trapPort);
		SNMPTrapServer.getInstance().init();
		assertTrue(SNMPTrapServer.getInstance().start());
	}

	@AfterClass
	public static void stop() throws Exception {
		SNMPTrapServer.getInstance().shutdown();
		listener.stopServer();
		RecordStore.getInstance().destroy();
		service.stop();
		FreshDB.close();
	}

	/** A record as the collectors send it: length, type name, then field/value pairs. */
	static byte[] record(String type, Map<String, String> fields) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(0);
		chunk(body, type, false);
		body.write(3);
		fields.forEach((field, value) -> {
			chunk(body, field, true);
			chunk(body, value, true);
		});
		byte[] rest = body.toByteArray();
		byte[] all = new byte[rest.length + 2];
		all[0] = (byte) (all.length >> 8);
		all[1] = (byte) all.length;
		System.arraycopy(rest, 0, all, 2, rest.length);
		return all;
	}

	private static void chunk(ByteArrayOutputStream out, String text, boolean terminated) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		out.write(bytes.length >> 8);
		out.write(bytes.length);
		out.write(bytes, 0, bytes.length);
		if (terminated) {
			out.write(0);
		}
	}

	private static void send(byte[] data) throws Exception {
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("localhost"), port));
		}
	}

	private static SearchResponse search(String word) {
		String query = "{\"match\":{\"MSGFIELD\":\"" + word + "\"}}";
		return ReportsQueryExecutor.executeQuery(query, NOON - 3_600_000, NOON + 3_600_000, 0, 10, "syslog", true, "Syslog");
	}

	private static SearchResponse waitFor(String word) throws Exception {
		SearchResponse response = search(word);
		for (int i = 0; i < 60 && response.getHits().getTotalHits() == 0; i++) {
			Thread.sleep(500);
			LogIndexer.flush();
			response = search(word);
		}
		return response;
	}

	@Test
	public void syslogRecordSentOverUdpIsStoredWithItsMessagePart() throws Exception {
		String full = "Nov 14 12:00:00 fw1 kernel: eth0 link down";
		// A stray datagram (its declared length is not its size) is dropped and does not stop the listener.
		byte[] stray = record("SysLog", Map.of("TIME", String.valueOf(NOON), "HOSTID", "1", "HOSTNAME", "fw1", "HOSTTYPE", "Unix", "MESSAGE", "stray packet"));
		stray[1]++;
		send(stray);
		send(record("SysLog", Map.of("TIME", NOON + ".250", "HOSTID", "7", "HOSTNAME", "fw1", "HOSTTYPE", "Unix",
				"SEVERITY", "3", "MESSAGE", full, "MESSAGESTART", String.valueOf(full.indexOf("eth0") + 1), "MESSAGELEN", "14")));
		SearchResponse response = waitFor("link");
		assertEquals(1, response.getHits().getTotalHits());
		Map<String, Object> log = response.getHits().getHits()[0].getSource();
		assertEquals("fw1", log.get("HOSTNAME"));
		assertEquals(NOON, ((Number) log.get("TIME")).longValue());
		assertEquals("3", String.valueOf(log.get("SEVERITY")));
		// Only the message part is searched; the whole line is not.
		assertEquals("eth0 link down", log.get("MSGFIELD"));
		assertEquals(0, search("kernel").getHits().getTotalHits());
		assertEquals(0, search("stray").getHits().getTotalHits());
	}

	private static void sendTrap(String community, String port) throws Exception {
		PDU trap = new PDU();
		trap.setType(PDU.TRAP);
		trap.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(4200)));
		trap.add(new VariableBinding(SnmpConstants.snmpTrapOID, SnmpConstants.linkDown));
		trap.add(new VariableBinding(new OID("1.3.6.1.2.1.2.2.1.2.3"), new OctetString(port)));
		CommunityTarget<UdpAddress> target = new CommunityTarget<>(new UdpAddress(InetAddress.getByName("127.0.0.1"), trapPort), new OctetString(community));
		target.setVersion(SnmpConstants.version2c);
		try (Snmp snmp = new Snmp(new DefaultUdpTransportMapping())) {
			snmp.send(trap, target);
		}
	}

	@Test
	public void snmpTrapOfAKnownDeviceWithItsCommunityIsStoredAsItsLog() throws Exception {
		long sent = System.currentTimeMillis();
		sendTrap("guess", "intruder-port-9");
		sendTrap("public", "uplink-port-3");
		String query = "{\"match\":{\"HOSTNAME\":\"trapper\"}}";
		SearchResponse response = ReportsQueryExecutor.executeQuery(query, sent - 60_000, sent + 600_000, 0, 10, "trap", true, "Traps");
		for (int i = 0; i < 60 && response.getHits().getTotalHits() == 0; i++) {
			Thread.sleep(500);
			LogIndexer.flush();
			response = ReportsQueryExecutor.executeQuery(query, sent - 60_000, sent + 600_000, 0, 10, "trap", true, "Traps");
		}
		assertEquals("only the trap of the right community", 1, response.getHits().getTotalHits());
		Map<String, Object> log = response.getHits().getHits()[0].getSource();
		assertEquals(20L, ((Number) log.get("HOSTID")).longValue());
		assertTrue(String.valueOf(log), String.valueOf(log.get("MSGFIELD")).contains("uplink-port-3"));
	}
}
