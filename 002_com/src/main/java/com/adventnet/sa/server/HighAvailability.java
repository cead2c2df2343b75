/*
 * Runs Windows scripts that start or stop the high-availability setup, and probes TCP ports. The
 * remoteIp, localIp and virtualIp system properties, the web protocol and the server.xml port are
 * captured in static fields when the class loads. getIp passes all five to startHA.vbs, and
 * removeIp passes virtualIp to stopHA.vbs. Both store the launched process and its output reader
 * in shared static fields, read one line, then call releaseProcess to close the streams and
 * destroy the process.
 */
package com.adventnet.sa.server;

import com.adventnet.la.util.LAClientUtil;
import com.adventnet.la.util.LAInstallUtil;
import com.calvodex.ela.server.common.network.dns.inet.InetAddressHandler;
import com.calvodex.ela.server.common.util.IOUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HighAvailability {

	public static final Logger LOGGER = Logger.getLogger(HighAvailability.class
			.getName());
	/**
	 * Read once at class initialization; later changes to these system properties are not seen.
	 */
	static String address = System.getProperty("remoteIp");
	static String localAddress = System.getProperty("localIp");
	static String virtualIP = System.getProperty("virtualIp");
	static BufferedReader buff = null;
	static Process pro = null;
	static Properties additionalParams = new Properties();
	/**
	 * Evaluated during class initialization, so an exception thrown here surfaces as an
	 * initialization error on the first use of HighAvailability.
	 */
	static String protocol = LAClientUtil.getWebProtocol();
	static String serverXmlPath = System.getProperty("server.home") + File.separator + "conf" + File.separator+ "server.xml";
	static int webPort = LAInstallUtil.getWebServerPort(serverXmlPath);
	
	public void getIp(String scriptPath) {
		String temp = null;
		LOGGER.log(Level.INFO,"High Availabily protocol check::::"+protocol);
		LOGGER.log(Level.INFO,"High Availabily webport check:::::"+webPort);
		// All three addresses must be set; otherwise no script is started and the method returns
		// quietly.
		if (address != null && localAddress != null && virtualIP != null) {
			LOGGER.log(Level.INFO,"::::::::::::::::::Going started the HA script:::::::::::::::::::::::");
			try {
				// Runtime.exec splits this string on whitespace, so a scriptPath or property value
				// containing a space becomes several arguments.
				pro = Runtime.getRuntime().exec(
						"cmd /c wscript /nologo " + scriptPath + "\\startHA.vbs" + " " + address + " " + localAddress
								+ " "+ virtualIP+ " "+ protocol+ " "+ webPort);
				LOGGER.log(Level.FINE,"arguments  "+pro);
				buff = new BufferedReader(new InputStreamReader(pro
						.getInputStream()));
				// Blocks until the script prints a line or closes its output.
				temp = buff.readLine();
			} catch (IOException e) {
				e.printStackTrace();

			} finally {
				// Runs after both success and IOException, so the process is destroyed as soon as
				// that first line has been read.
				releaseProcess();
			}
		}
	}


	public void removeIp(String scriptPath) {
		String temp = null;
		if (virtualIP != null) {
			LOGGER.log(Level.INFO,"::::::Going remove the virtual IP:::::::");
			try {
				pro = Runtime
						.getRuntime()
						.exec("cmd /c wscript /nologo " + scriptPath + "\\stopHA.vbs" + " " + virtualIP);
				buff = new BufferedReader(new InputStreamReader(pro
						.getInputStream()));
				temp = buff.readLine();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				releaseProcess();
			}
		}
	}

	/**
	 * Closing buff also closes the process's stdout, because buff wraps it; stdin and stderr are
	 * closed explicitly before destroy.
	 */
	private static void releaseProcess() {
		try {
			if (buff != null) {
				buff.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (pro != null) {
			try {
				pro.getOutputStream().close();
				pro.getErrorStream().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			pro.destroy();
		}
	}

	/**
	 * Returns TRUE when a TCP connection to bindAddr:port completes within 1000 ms, meaning
	 * something accepts connections there; refusal, timeout or a bad address all give FALSE. If
	 * address resolution throws, sock is still null when it reaches IOUtil.closeSocket.
	 */
	public static Boolean isPortAvailable(int port,String bindAddr) {
		Socket sock = null;
		try {
			InetAddress addr = InetAddressHandler.getInetAddress(bindAddr);
			sock = new Socket();
			SocketAddress sockaddr = new InetSocketAddress(addr, port);
			final int timeout = 1000;
			sock.connect(sockaddr, timeout);
			return Boolean.TRUE;
		} catch (Exception e) {
			e.printStackTrace();
			return Boolean.FALSE;
		} finally {
			IOUtil.closeSocket(sock);
		}
	}
}
