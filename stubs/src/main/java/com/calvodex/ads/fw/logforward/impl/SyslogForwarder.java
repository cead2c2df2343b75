// Stand-in for the maker's shared framework: forwards a log as a syslog line to the HOST and PORT of
// a forwarding profile, over TCP or UDP (PARAMS.protocol).
package com.calvodex.ads.fw.logforward.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SyslogForwarder {

	private final Map<String, Socket> tcpSockets = new ConcurrentHashMap<>();

	/** Sends MESSAGE (else the whole log) as "<severity>message" with the profile's protocol. */
	public boolean sendMessage(JSONObject log, JSONObject config) {
		try {
			JSONObject params = config.optJSONObject("PARAMS");
			String message = "<" + (params == null ? "13" : params.optString("severity", "13")) + ">" + log.optString("MESSAGE", log.toString()) + "\n";
			if (params != null && "tcp".equalsIgnoreCase(params.optString("protocol", null))) {
				return tcpSend(message, config);
			}
			return udpSend(message, config);
		} catch (IOException e) {
			return false;
		}
	}

	protected boolean tcpSend(String message, JSONObject config) throws IOException {
		String key = config.getString("HOST") + ":" + config.get("PORT");
		synchronized (tcpSockets) {
			Socket socket = tcpSockets.get(key);
			try {
				if (socket == null || socket.isClosed()) {
					socket = new Socket();
					socket.connect(new InetSocketAddress(InetAddress.getByName(config.getString("HOST")), Integer.parseInt(config.get("PORT").toString())), 10000);
					tcpSockets.put(key, socket);
				}
				OutputStream out = socket.getOutputStream();
				out.write(message.getBytes(StandardCharsets.UTF_8));
				out.flush();
				return true;
			} catch (IOException e) {
				tcpSockets.remove(key);
				if (socket != null) {
					socket.close();
				}
				throw e;
			}
		}
	}

	protected boolean udpSend(String message, JSONObject config) throws IOException {
		byte[] data = message.getBytes(StandardCharsets.UTF_8);
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(config.getString("HOST")), Integer.parseInt(config.get("PORT").toString())));
		}
		return true;
	}
}
