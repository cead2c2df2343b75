package com.adventnet.la.util;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;

/**
 * Tells whether a port is free on this machine by binding it for a moment.
 */
public class ELAPortCheckerUtil {

	/** isTCP: check the TCP port, else the UDP port. */
	public boolean checkPortAvailability(int port, boolean isTCP) {
		try {
			if (isTCP) {
				try (ServerSocket socket = new ServerSocket(port)) {
					socket.setReuseAddress(true);
				}
			} else {
				try (DatagramSocket socket = new DatagramSocket(port)) {
					socket.setReuseAddress(true);
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
