// Stand-in for the maker's SNMP library (com.adventnet.snmp): the UDP end points of a session
// (its local port) or of a received PDU (the sender's address).
package com.adventnet.snmp.snmp2;

import java.net.InetAddress;

public class UDPProtocolOptions {

	private final InetAddress localAddress;
	private final int localPort;
	private final InetAddress remoteAddress;
	private final int remotePort;

	public UDPProtocolOptions(InetAddress localAddress, int localPort, InetAddress remoteAddress, int remotePort) {
		this.localAddress = localAddress;
		this.localPort = localPort;
		this.remoteAddress = remoteAddress;
		this.remotePort = remotePort;
	}

	public InetAddress getLocalAddress() {
		return localAddress;
	}

	public int getLocalPort() {
		return localPort;
	}

	public InetAddress getRemoteAddress() {
		return remoteAddress;
	}

	public int getRemotePort() {
		return remotePort;
	}
}
