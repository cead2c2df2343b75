// Stand-in for the native log collector (SysEvtCol), the outside program that LogCollectorProcess starts
// with "sh runSEC.sh -DBType .. -fwport SYSPORT,EVTPORT ..." (runSEC.sh in the program's working folder).
// It reads the program's database as the native collector does: it listens on the enabled
// SysLogListenerPorts rows (UDP and TCP; TLS is not served), bound to the address of the program's
// -Dspecific.bind.address or of the SYSLOGSERVER_BINDIP setting; it turns each syslog message of a known
// device (RFC 3164 or 5424, found by the message's host name or the sender's address among Hosts) into the
// "SysLog" record the program's listeners parse (com.adventnet.sa.server.lc.Log) and sends it to the first
// forward port, over UDP or, with the SYSLOGSERVER_LOGTOJAVA setting TCP, over TCP. A port it cannot bind
// gets STATUS 7954. It records each device's last message time (HostDetails.LAST_MSG_TIME, milliseconds, at
// its next look at the database). The database and settings are those of the program that started it (its
// -D options); it ends when that program ends.
package com.adventnet.sysevtcol;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SysEvtCol {

	private static final Logger LOGGER = Logger.getLogger(SysEvtCol.class.getName());
	private static final Pattern PRIORITY = Pattern.compile("^<(\\d{1,3})>");
	private static final Pattern RFC3164_TIME = Pattern.compile("^[A-Z][a-z]{2} [ \\d]\\d \\d{2}:\\d{2}:\\d{2} ");
	private static final Pattern TAG = Pattern.compile("^[^\\s:\\[]{1,48}(\\[[^\\]]*\\])?: ");
	private static final long RELOAD_MILLIS = 10000;

	private final Properties settings;
	private final int forwardPort;
	private final Map<String, Closeable> listeners = new ConcurrentHashMap<>();
	private volatile Map<String, String[]> hosts = new HashMap<>();
	/** The time of each device's latest message (by HOST_ID) not yet written to the database. */
	private final Map<String, String> lastMessages = new ConcurrentHashMap<>();
	private volatile boolean forwardOverTcp;
	private volatile long loadedAt;
	private OutputStream tcpOut;
	private DatagramSocket udpOut;

	private SysEvtCol(Properties settings, int forwardPort) {
		this.settings = settings;
		this.forwardPort = forwardPort;
	}

	public static void main(String[] args) throws Exception {
		Properties settings = parentSettings();
		String forward = null;
		for (int i = 0; i + 1 < args.length; i++) {
			if ("-fwport".equals(args[i])) {
				forward = args[i + 1];
			}
		}
		if (forward == null) {
			System.err.println("usage: SysEvtCol -fwport SYSLOGPORT[,EVENTLOGPORT] [the program's other arguments]");
			System.exit(2);
		}
		String home = settings.getProperty("server.home", "target/home");
		new File(home, "logs").mkdirs();
		FileHandler log = new FileHandler(new File(home, "logs/SysEvtCol%g.log").getPath(), 1 << 20, 2, true);
		log.setFormatter(new SimpleFormatter());
		Logger.getLogger("").addHandler(log);
		SysEvtCol collector = new SysEvtCol(settings, Integer.parseInt(forward.split(",")[0].trim()));
		// The program that started it: the collector ends with it.
		ProcessHandle.current().parent().ifPresent(parent -> parent.onExit().thenRun(() -> System.exit(0)));
		collector.run();
	}

	/**
	 * The -D options of the program that started this one (server.home, db.url, specific.bind.address),
	 * from its command line; this process's own -D options go first.
	 */
	private static Properties parentSettings() {
		Properties settings = new Properties();
		ProcessHandle.current().parent().ifPresent(parent -> {
			String[] arguments;
			try {
				arguments = new String(Files.readAllBytes(Paths.get("/proc", String.valueOf(parent.pid()), "cmdline")), StandardCharsets.UTF_8).split("\0");
			} catch (IOException e) {
				arguments = parent.info().arguments().orElse(new String[0]);
			}
			for (String argument : arguments) {
				int equals = argument.indexOf('=');
				if (argument.startsWith("-D") && equals > 2) {
					settings.setProperty(argument.substring(2, equals), argument.substring(equals + 1));
				}
			}
		});
		for (String key : new String[] {"server.home", "db.url", "specific.bind.address"}) {
			if (System.getProperty(key) != null) {
				settings.setProperty(key, System.getProperty(key));
			}
		}
		return settings;
	}

	private Connection connect() throws SQLException {
		String home = new File(settings.getProperty("server.home", "target/home")).getAbsolutePath();
		String url = settings.getProperty("db.url", "jdbc:h2:" + new File(home, "db/security").getAbsolutePath()
				+ ";MODE=PostgreSQL;NON_KEYWORDS=KEY,VALUE,YEAR,MONTH,INTERVAL;AUTO_SERVER=TRUE");
		return DriverManager.getConnection(url + ";IFEXISTS=TRUE", "sa", "");
	}

	private void run() throws Exception {
		load();
		LOGGER.info("Log collector started; forwarding to port " + forwardPort + (forwardOverTcp ? " over TCP" : " over UDP"));
		while (true) {
			Thread.sleep(RELOAD_MILLIS);
			try {
				load();
				storeLastMessageTimes();
			} catch (SQLException e) {
				LOGGER.log(Level.WARNING, "Unable to read the settings", e);
			}
		}
	}

	/** Reads the ports, the settings and the devices, and opens or closes listeners to match the ports. */
	private synchronized void load() throws SQLException {
		Map<String, String> config = new HashMap<>();
		Map<String, String[]> known = new HashMap<>();
		Map<String, Integer> ports = new LinkedHashMap<>();
		try (Connection c = connect()) {
			try (ResultSet rs = c.createStatement().executeQuery("SELECT CONF_NAME, CONF_VALUE FROM LogCollectorConfiguration")) {
				while (rs.next()) {
					config.put(rs.getString(1), rs.getString(2));
				}
			}
			try (ResultSet rs = c.createStatement().executeQuery("SELECT PROTOCOL, PORT FROM SysLogListenerPorts WHERE ENABLED = TRUE")) {
				while (rs.next()) {
					ports.put(rs.getString(1).toUpperCase(Locale.ROOT) + ":" + rs.getInt(2), rs.getInt(2));
				}
			}
			try (ResultSet rs = c.createStatement().executeQuery("SELECT h.HOST_ID, h.HOST_NAME, d.TYPE, h.HOST_IPADDRESS, h.DNS_NAME, h.DNS_FULLNAME, n.NAME, n.IPADDRESS, n.FQDN"
					+ " FROM Hosts h LEFT JOIN HostDetails d ON d.HOST_ID = h.HOST_ID LEFT JOIN ELANetworkNodeInfo n ON n.NODE_INFO_ID = h.NODE_INFO_ID"
					+ " WHERE d.TYPE IS NULL OR d.TYPE <> 'Windows' ORDER BY h.HOST_ID DESC")) {
				while (rs.next()) {
					String[] host = {rs.getString(1), rs.getString(2), rs.getString(3) == null ? "Unix" : rs.getString(3)};
					for (int i = 2; i <= 9; i++) {
						if (i != 3 && rs.getString(i) != null) {
							known.put(rs.getString(i).toLowerCase(Locale.ROOT), host);
						}
					}
				}
			}
			hosts = known;
			forwardOverTcp = "TCP".equalsIgnoreCase(config.get("SYSLOGSERVER_LOGTOJAVA"));
			loadedAt = System.currentTimeMillis();
			String bind = settings.getProperty("specific.bind.address", config.getOrDefault("SYSLOGSERVER_BINDIP", "0.0.0.0"));
			for (String key : listeners.keySet()) {
				if (!ports.containsKey(key)) {
					close(listeners.remove(key));
				}
			}
			for (Map.Entry<String, Integer> port : ports.entrySet()) {
				if (!listeners.containsKey(port.getKey()) && !open(port.getKey().split(":")[0], bind, port.getValue())) {
					try (PreparedStatement ps = c.prepareStatement("UPDATE SysLogListenerPorts SET STATUS = ? WHERE PORT = ? AND PROTOCOL = ?")) {
						ps.setLong(1, 7954L);
						ps.setInt(2, port.getValue());
						ps.setString(3, port.getKey().split(":")[0]);
						ps.executeUpdate();
					}
				}
			}
		}
	}

	private void storeLastMessageTimes() throws SQLException {
		try (Connection c = connect(); PreparedStatement ps = c.prepareStatement("UPDATE HostDetails SET LAST_MSG_TIME = ? WHERE HOST_ID = ?")) {
			for (String hostId : lastMessages.keySet()) {
				ps.setString(1, lastMessages.remove(hostId));
				ps.setLong(2, Long.parseLong(hostId));
				ps.executeUpdate();
			}
		}
	}

	private boolean open(String protocol, String bind, int port) {
		String key = protocol + ":" + port;
		try {
			InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(bind), port);
			if ("UDP".equals(protocol)) {
				DatagramSocket socket = new DatagramSocket(address);
				listeners.put(key, socket);
				start(key, () -> receive(socket, port));
			} else if ("TCP".equals(protocol)) {
				ServerSocket server = new ServerSocket();
				server.setReuseAddress(true);
				server.bind(address);
				listeners.put(key, server);
				start(key, () -> accept(server, port));
			} else {
				LOGGER.info("Not listening on " + key + ": " + protocol + " is not served by this collector");
				return true;
			}
			LOGGER.info("Listening for syslog on " + key + " at " + bind);
			return true;
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Unable to listen on " + key + " at " + bind + ": " + e.getMessage());
			return false;
		}
	}

	private static void start(String name, Runnable task) {
		Thread thread = new Thread(task, "SysEvtCol " + name);
		thread.setDaemon(true);
		thread.start();
	}

	private static void close(Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException e) {
			LOGGER.log(Level.FINE, "Close failed", e);
		}
	}

	private void receive(DatagramSocket socket, int port) {
		byte[] buffer = new byte[65535];
		while (!socket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				handle(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8), packet.getAddress(), port);
			} catch (IOException e) {
				if (!socket.isClosed()) {
					LOGGER.log(Level.WARNING, "Receive failed on UDP " + port, e);
				}
			}
		}
	}

	private void accept(ServerSocket server, int port) {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				start("TCP " + port + " " + socket.getRemoteSocketAddress(), () -> read(socket, port));
			} catch (IOException e) {
				if (!server.isClosed()) {
					LOGGER.log(Level.WARNING, "Accept failed on TCP " + port, e);
				}
			}
		}
	}

	/** TCP syslog: one message a line, or each after its length ("octet counting", RFC 6587). */
	private void read(Socket socket, int port) {
		try (Socket s = socket; InputStream in = new BufferedInputStream(s.getInputStream())) {
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				if (line.size() == 0 && b >= '1' && b <= '9') {
					int length = b - '0';
					while ((b = in.read()) >= '0' && b <= '9') {
						length = length * 10 + b - '0';
					}
					if (b == ' ') {
						handle(new String(in.readNBytes(length), StandardCharsets.UTF_8), s.getInetAddress(), port);
						continue;
					}
					line.write(Integer.toString(length).getBytes(StandardCharsets.US_ASCII));
				}
				if (b == '\n' || b == 0) {
					handle(line.toString(StandardCharsets.UTF_8), s.getInetAddress(), port);
					line.reset();
				} else if (b != -1) {
					line.write(b);
				}
			}
			if (line.size() > 0) {
				handle(line.toString(StandardCharsets.UTF_8), s.getInetAddress(), port);
			}
		} catch (IOException e) {
			LOGGER.log(Level.FINE, "TCP connection ended", e);
		}
	}

	/** One device message: its record goes to the program's syslog listener. */
	void handle(String text, InetAddress sender, int port) {
		String message = text.replaceAll("[\\r\\n\\x00]+$", "");
		int severity = 6;
		int facility = 1;
		Matcher priority = PRIORITY.matcher(message);
		if (priority.find() && Integer.parseInt(priority.group(1)) < 192) {
			severity = Integer.parseInt(priority.group(1)) % 8;
			facility = Integer.parseInt(priority.group(1)) / 8;
			message = message.substring(priority.end());
		}
		String headerHost = null;
		int start = 0;
		if (message.startsWith("1 ")) {
			// RFC 5424: VERSION TIMESTAMP HOSTNAME APP-NAME PROCID MSGID STRUCTURED-DATA MSG
			String[] parts = message.split(" ", 7);
			if (parts.length >= 7) {
				headerHost = parts[2];
				String rest = parts[6];
				int data = rest.startsWith("-") ? 1 : structuredDataEnd(rest);
				start = message.length() - rest.length() + Math.min(data + 1, rest.length());
				if (message.startsWith("\uFEFF", start)) {
					start++;
				}
			}
		} else {
			// RFC 3164: TIMESTAMP HOSTNAME TAG[PID]: MSG
			Matcher time = RFC3164_TIME.matcher(message);
			if (time.find()) {
				int space = message.indexOf(' ', time.end());
				if (space > time.end()) {
					headerHost = message.substring(time.end(), space);
					start = space + 1;
				}
			}
			Matcher tag = TAG.matcher(message.substring(start));
			if (tag.find()) {
				start += tag.end();
			}
		}
		String[] host = find(headerHost, sender);
		if (host == null) {
			LOGGER.log(Level.INFO, "Message from an unknown device {0} ({1}) dropped", new Object[] {headerHost, sender.getHostAddress()});
			return;
		}
		Map<String, String> fields = new LinkedHashMap<>();
		fields.put("TIME", String.valueOf(System.currentTimeMillis()));
		lastMessages.put(host[0], fields.get("TIME"));
		fields.put("HOSTID", host[0]);
		fields.put("HOSTNAME", host[1]);
		fields.put("HOSTTYPE", host[2]);
		fields.put("SEVERITY", String.valueOf(severity));
		fields.put("FACILITY", String.valueOf(facility));
		fields.put("MESSAGE", message);
		fields.put("MESSAGESTART", String.valueOf(start + 1));
		fields.put("MESSAGELEN", String.valueOf(message.length() - start));
		fields.put("SOURCEPORT", String.valueOf(port));
		forward(record("SysLog", fields));
	}

	private static int structuredDataEnd(String rest) {
		int index = 0;
		while (index < rest.length() && rest.charAt(index) == '[') {
			boolean quoted = false;
			for (index++; index < rest.length(); index++) {
				char c = rest.charAt(index);
				if (c == '\\') {
					index++;
				} else if (c == '"') {
					quoted = !quoted;
				} else if (c == ']' && !quoted) {
					index++;
					break;
				}
			}
		}
		return index;
	}

	/** The device {HOST_ID, HOST_NAME, TYPE} by the message's host name, else by the sender's address. */
	private String[] find(String headerHost, InetAddress sender) {
		for (int attempt = 0; attempt < 2; attempt++) {
			Map<String, String[]> known = hosts;
			String[] host = headerHost == null ? null : known.get(headerHost.toLowerCase(Locale.ROOT));
			if (host == null) {
				host = known.get(sender.getHostAddress().toLowerCase(Locale.ROOT));
			}
			if (host != null || System.currentTimeMillis() - loadedAt < 2000) {
				return host;
			}
			try {
				load();
			} catch (SQLException e) {
				LOGGER.log(Level.WARNING, "Unable to read the devices", e);
				return null;
			}
		}
		return null;
	}

	/** The record of com.adventnet.sa.server.lc.Log: length, type name, then each field and value. */
	static byte[] record(String type, Map<String, String> fields) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(0);
		chunk(body, type.getBytes(StandardCharsets.UTF_8), false);
		body.write(3);
		for (Map.Entry<String, String> field : fields.entrySet()) {
			chunk(body, field.getKey().getBytes(StandardCharsets.UTF_8), true);
			chunk(body, field.getValue().getBytes(StandardCharsets.UTF_8), true);
		}
		byte[] rest = body.toByteArray();
		byte[] all = new byte[rest.length + 2];
		all[0] = (byte) (all.length >> 8);
		all[1] = (byte) all.length;
		System.arraycopy(rest, 0, all, 2, rest.length);
		return all;
	}

	private static void chunk(ByteArrayOutputStream out, byte[] bytes, boolean terminated) {
		int length = Math.min(bytes.length, 0xFFFF);
		out.write(length >> 8);
		out.write(length);
		out.write(bytes, 0, length);
		if (terminated) {
			out.write(0);
		}
	}

	private synchronized void forward(byte[] record) {
		if (record.length > 0xFFFF) {
			LOGGER.info("A message too long for one record was dropped");
			return;
		}
		try {
			InetAddress local = InetAddress.getByName("localhost");
			if (forwardOverTcp) {
				if (tcpOut == null) {
					tcpOut = new Socket(local, forwardPort).getOutputStream();
				}
				tcpOut.write(record);
				tcpOut.flush();
			} else {
				if (udpOut == null) {
					udpOut = new DatagramSocket();
				}
				udpOut.send(new DatagramPacket(record, record.length, local, forwardPort));
			}
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Unable to forward a record to port " + forwardPort, e);
			tcpOut = null;
		}
	}
}
