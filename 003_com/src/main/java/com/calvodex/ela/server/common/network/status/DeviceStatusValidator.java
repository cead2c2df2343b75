package com.calvodex.ela.server.common.network.status;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Port checks: whether a port on another machine answers, and whether a local port is free to
 * listen on.
 */
public class DeviceStatusValidator {

	private static final Logger LOGGER = Logger.getLogger(DeviceStatusValidator.class.getName());
	private static final int DEFAULT_TIMEOUT = 1000;

	/**
	 * True when a TCP connection to the host's port succeeds. Only TCP can be probed this way, so a
	 * non-TCP check gives false.
	 */
	public static boolean checkPortstatus(String host, int port, boolean isTCP) {
		if (host == null) {
			return false;
		}
		try {
			return checkPortstatus(InetAddress.getByName(host), port, isTCP, DEFAULT_TIMEOUT);
		} catch (IOException e) {
			LOGGER.log(Level.FINE, "Unable to resolve {0}", host); //No I18N
			return false;
		}
	}

	public static boolean checkPortstatus(InetAddress address, int port, boolean isTCP, int timeoutMillis) {
		if (!isTCP || address == null) {
			return false;
		}
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(address, port), timeoutMillis);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * True when the local port is in use (for TCP or for UDP).
	 */
	public static boolean checkPortstatus(int port) {
		return !checkTCPPortStatus(port) || !checkUDPPortStatus(port);
	}

	/**
	 * True when a TCP listener can be opened on the local port.
	 */
	public static boolean checkTCPPortStatus(int port) {
		try (ServerSocket socket = new ServerSocket(port)) {
			socket.setReuseAddress(true);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * True when a UDP socket can be bound on the local port.
	 */
	public static boolean checkUDPPortStatus(int port) {
		try (DatagramSocket socket = new DatagramSocket(port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
