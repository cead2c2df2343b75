package com.adventnet.la.util;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the web server settings of the installation from conf/server.xml.
 */
public class LAInstallUtil {

	private static final Logger LOGGER = Logger.getLogger(LAInstallUtil.class.getName());
	static final int DEFAULT_WEB_PORT = 8400;

	/** Port of the first Connector in the given server.xml; 8400 when it cannot be read. */
	public static int getWebServerPort(String serverXmlPath) {
		Element connector = getConnector(serverXmlPath);
		if (connector != null && !connector.getAttribute("port").isEmpty()) {
			try {
				return Integer.parseInt(connector.getAttribute("port").trim());
			} catch (NumberFormatException e) {
				LOGGER.log(Level.WARNING, "Invalid web server port in " + serverXmlPath);
			}
		}
		return DEFAULT_WEB_PORT;
	}

	static Element getConnector(String serverXmlPath) {
		try {
			File file = new File(serverXmlPath);
			if (!file.exists()) {
				return null;
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = factory.newDocumentBuilder().parse(file);
			NodeList connectors = document.getElementsByTagName("Connector");
			return connectors.getLength() > 0 ? (Element) connectors.item(0) : null;
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to read " + serverXmlPath, e);
			return null;
		}
	}
}
