// Stand-in for the maker's SNMP library (com.adventnet.snmp): the UDP end points of a session
// (its local port) or of a received PDU (the sender's address).
package com.adventnet.snmp.snmp2;

import java.net.InetAddress;

public class UDPProtocolOptions {

	private final int localPort;
	private final InetAddress remoteAddress;

	public UDPProtocolOptions(int localPort, InetAddress remoteAddress) {
		this.localPort = localPort;
		this.remoteAddress = remoteAddress;
	}

	public int getLocalPort() {
		return localPort;
	}

	public InetAddress getRemoteAddress() {
		return remoteAddress;
	}
}
