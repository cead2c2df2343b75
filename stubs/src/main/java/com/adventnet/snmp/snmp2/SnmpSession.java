// Stand-in for the maker's SNMP library (com.adventnet.snmp): a session that listens on a local
// UDP port for traps and notifications, handing on to SNMP4J, and passes each one to its clients.
// It binds to the address in the system property snmp.address (default 127.0.0.1).
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpSession {

	private static final Logger LOGGER = Logger.getLogger(SnmpSession.class.getName());

	private final SnmpAPI api;
	private final List<SnmpClient> clients = new CopyOnWriteArrayList<>();
	private int localPort = 162;
	private String community;
	private Snmp snmp;
	private DefaultUdpTransportMapping transport;

	public SnmpSession(SnmpAPI api) {
		this.api = api;
	}

	public SnmpAPI getSnmpAPI() {
		return api;
	}

	public void addSnmpClient(SnmpClient client) {
		clients.add(client);
	}

	public void setLocalPort(int localPort) {
		this.localPort = localPort;
	}

	/** The community handed to the clients' authenticate for each PDU received. */
	public void setCommunity(String community) {
		this.community = community;
	}

	public synchronized void open() throws IOException {
		InetAddress address = InetAddress.getByName(System.getProperty("snmp.address", "127.0.0.1"));
		transport = new DefaultUdpTransportMapping(new UdpAddress(address, localPort));
		snmp = new Snmp(transport);
		snmp.addCommandResponder(this::received);
		snmp.listen();
		api.add(this);
	}

	/** The local end point; the port is the one bound once the session is open. */
	public UDPProtocolOptions getProtocolOptions() {
		UdpAddress bound = transport == null ? null : transport.getListenAddress();
		return new UDPProtocolOptions(bound == null ? localPort : bound.getPort(), null);
	}

	public synchronized void close() {
		if (snmp != null) {
			try {
				snmp.close();
			} catch (IOException e) {
				LOGGER.log(Level.FINE, "SNMP session close", e);
			}
			snmp = null;
			transport = null;
		}
		api.remove(this);
	}

	private void received(CommandResponderEvent<?> event) {
		PDU pdu = event.getPDU();
		if (pdu == null) {
			return;
		}
		InetAddress sender = event.getPeerAddress() instanceof UdpAddress ? ((UdpAddress) event.getPeerAddress()).getInetAddress() : null;
		String securityName = event.getSecurityName() == null ? null : new String(event.getSecurityName());
		SnmpPDU received = new SnmpPDU(pdu, event.getMessageProcessingModel(), securityName, new UDPProtocolOptions(localPort, sender));
		for (SnmpClient client : clients) {
			try {
				if (client.authenticate(received, community)) {
					client.callback(this, received, pdu.getRequestID().getValue());
				}
			} catch (RuntimeException e) {
				LOGGER.log(Level.WARNING, "SNMP client failed on a PDU", e);
			}
		}
		event.setProcessed(true);
	}
}
