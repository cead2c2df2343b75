package com.adventnet.la.util;

import java.io.File;

import org.w3c.dom.Element;

/**
 * How clients reach this server's web server: the port and scheme of its conf/server.xml
 * connector.
 */
public class LAClientUtil {

	private static String serverXml() {
		return System.getProperty("server.home") + File.separator + "conf" + File.separator + "server.xml";
	}

	public static int getWebPort() {
		return LAInstallUtil.getWebServerPort(serverXml());
	}

	/** "https" when the connector is secure, else "http". */
	public static String getWebProtocol() {
		Element connector = LAInstallUtil.getConnector(serverXml());
		if (connector != null && ("https".equalsIgnoreCase(connector.getAttribute("scheme")) || "true".equalsIgnoreCase(connector.getAttribute("secure")))) {
			return "https";
		}
		return "http";
	}
}
