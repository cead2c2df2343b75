package com.adventnet.la.util;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;

/**
 * Tells whether a port is free on this machine by binding it for a moment.
 */
public class ELAPortCheckerUtil {

	/** isTCP: check the TCP port, else the UDP port. The port comes as int or as the Long kept in configuration. */
	public boolean checkPortAvailability(long port, boolean isTCP) {
		try {
			if (isTCP) {
				try (ServerSocket socket = new ServerSocket((int) port)) {
					socket.setReuseAddress(true);
				}
			} else {
				try (DatagramSocket socket = new DatagramSocket((int) port)) {
					socket.setReuseAddress(true);
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
