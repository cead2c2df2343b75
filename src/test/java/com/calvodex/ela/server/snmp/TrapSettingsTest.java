package com.calvodex.ela.server.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calvodex.ela.server.snmp.api.handlers.SubnetDiscoveryHandler;
import com.calvodex.ela.server.snmp.config.SNMPConfigurationHandler;
import com.calvodex.ela.server.snmp.server.SNMPTrapServer;
import com.calvodex.ela.server.snmp.util.SNMPProperties;
import com.calvodex.ela.testsupport.FreshDB;

import java.net.BindException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The SNMP trap receiver of a new install: on, community public, on the port its settings keep; subnet discovery's answer. */
public class TrapSettingsTest {

	@BeforeClass
	public static void open() throws Exception {
		FreshDB.open("trapsettings");
	}

	@AfterClass
	public static void close() {
		SNMPTrapServer.getInstance().shutdown();
		FreshDB.close();
	}

	@Test
	public void trapReceiverStartsOnThePortItsSettingsKeep() throws Exception {
		SNMPProperties shipped = SNMPConfigurationHandler.getSNMPTrapProperties();
		assertTrue(shipped.isEnabled());
		assertEquals("public", shipped.getCommunity());
		assertEquals(162, shipped.getPort());
		int port;
		try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			port = free.getLocalPort();
		}
		SNMPConfigurationHandler.updatePort(new JSONObject().put("PORT", String.valueOf(port)));
		SNMPTrapServer.getInstance().init();
		assertTrue(SNMPTrapServer.getInstance().start());
		try {
			new DatagramSocket(port, InetAddress.getByName("127.0.0.1")).close();
			fail("the trap port is free");
		} catch (BindException expected) {
		}
	}

	@Test
	public void subnetDiscoveryAnswersTheDevicesFound() throws Exception {
		// no SNMP agent answers on 127.0.0.3, so the list found is empty
		assertEquals("[]", new SubnetDiscoveryHandler().getResult(Collections.singletonMap("cidr", new String[] {"127.0.0.3/32"})));
	}
}
