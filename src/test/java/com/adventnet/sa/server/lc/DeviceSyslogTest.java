package com.adventnet.sa.server.lc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.persistence.PersistenceInitializer;
import com.calvodex.ela.testsupport.FreshDB;
import com.calvodex.ela.testsupport.RunHome;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Plain syslog from devices, received by the native log collector on a syslog listener port of the
 * database, reaches the program's syslog port as records that Log parses with the device and the
 * message part.
 */
public class DeviceSyslogTest {

	private static Process collector;
	private static DatagramSocket programPort;
	private static int devicePort;

	@BeforeClass
	public static void start() throws Exception {
		Path db = Files.createTempDirectory(Path.of(RunHome.ensure()), "db");
		String url = "jdbc:h2:" + db.resolve("security") + ";MODE=PostgreSQL;NON_KEYWORDS=KEY,VALUE,YEAR,MONTH,INTERVAL;AUTO_SERVER=TRUE";
		System.setProperty("db.url", url);
		PersistenceInitializer.stopDB();
		PersistenceInitializer.initialize();
		try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			devicePort = free.getLocalPort();
		}
		FreshDB.sql("UPDATE SysLogListenerPorts SET ENABLED = FALSE");
		FreshDB.sql("INSERT INTO SysLogListenerPorts (PORT, PROTOCOL, ENABLED, ISDEFAULT, STATUS) VALUES (?, 'UDP', TRUE, FALSE, 0)", devicePort);
		FreshDB.sql("INSERT INTO ELANetworkNodeInfo (NODE_INFO_ID, NAME, IPADDRESS) VALUES (31, 'fw31', '10.9.9.31'), (32, 'rtr32', '127.0.0.1')");
		FreshDB.sql("INSERT INTO Hosts (HOST_ID, HOST_NAME, NODE_INFO_ID) VALUES (31, 'fw31', 31), (32, 'rtr32', 32)");
		FreshDB.sql("INSERT INTO HostDetails (HOST_ID, TYPE, LOG_COLLECTION_STATUS, ISINHERITED) VALUES (31, 'Unix', 1, 0), (32, 'Cisco Device', 1, 0)");
		programPort = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("localhost"), 0));
		programPort.setSoTimeout(500);
		// As runSEC.sh starts it, with the settings the program's own command line gives it.
		List<String> command = Arrays.asList(System.getProperty("java.home") + "/bin/java", "-Ddb.url=" + url, "-Dserver.home=" + db,
				"-Dspecific.bind.address=127.0.0.1", "-cp", "target/classes" + File.pathSeparator + Files.readString(Path.of("target/classpath.txt")).trim(),
				"com.adventnet.sysevtcol.SysEvtCol", "-DBType", "postgres", "-fwport", programPort.getLocalPort() + "," + (programPort.getLocalPort() + 1));
		collector = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(db.resolve("collector.out").toFile()).start();
	}

	@AfterClass
	public static void stop() throws Exception {
		collector.destroy();
		collector.waitFor(30, TimeUnit.SECONDS);
		programPort.close();
		PersistenceInitializer.stopDB();
		System.clearProperty("db.url");
	}

	/** Sends the line until the collector listens, and gives back its record. */
	private static Log sendUntilForwarded(String line) throws Exception {
		byte[] buffer = new byte[65535];
		for (int i = 0; i < 60; i++) {
			try (DatagramSocket device = new DatagramSocket()) {
				device.send(new DatagramPacket(line.getBytes(StandardCharsets.UTF_8), line.length(), InetAddress.getByName("127.0.0.1"), devicePort));
			}
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				programPort.receive(packet);
			} catch (SocketTimeoutException e) {
				assertTrue("the collector ended", collector.isAlive());
				continue;
			}
			Log log = new Log(Arrays.copyOf(packet.getData(), packet.getLength()));
			assertTrue(log.parseLog());
			// A late copy of an earlier line is skipped.
			if (line.endsWith((String) log.get("FULLLOG"))) {
				return log;
			}
		}
		throw new AssertionError("no record came");
	}

	@Test
	public void plainSyslogOfTwoDevicesIsForwardedAsTheirRecords() throws Exception {
		Log byName = sendUntilForwarded("<38>Dec 17 10:00:00 fw31 sshd[12]: Failed password for root from 10.1.2.3");
		assertEquals(Long.valueOf(31), byName.getHostId());
		assertEquals("fw31", byName.getHostName());
		assertEquals("Unix", byName.getType());
		assertEquals(6, byName.get("SEVERITY"));
		assertEquals("Failed password for root from 10.1.2.3", byName.get("MESSAGE"));
		assertEquals("Dec 17 10:00:00 fw31 sshd[12]: Failed password for root from 10.1.2.3", byName.get("FULLLOG"));
		// RFC 5424 from a host name no device has: the device is the sender's address.
		Log byAddress = sendUntilForwarded("<187>1 2026-12-17T10:00:02Z edge-7 ios - - [meta x=\"]\"] %LINK-3-UPDOWN: down");
		assertEquals(Long.valueOf(32), byAddress.getHostId());
		assertEquals("Cisco Device", byAddress.getType());
		assertEquals(3, byAddress.get("SEVERITY"));
		assertEquals("%LINK-3-UPDOWN: down", byAddress.get("MESSAGE"));
	}
}
