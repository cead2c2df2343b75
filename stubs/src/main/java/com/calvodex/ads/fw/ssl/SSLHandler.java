// Stand-in for the maker's shared framework: whether the web server serves HTTPS, read from the
// connectors of conf/server.xml under the server home.
package com.calvodex.ads.fw.ssl;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SSLHandler {

	public static boolean isSSLEnabled() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			NodeList connectors = factory.newDocumentBuilder().parse(new File(System.getProperty("server.home", "."), "conf" + File.separator + "server.xml")).getElementsByTagName("Connector");
			for (int i = 0; i < connectors.getLength(); i++) {
				Element connector = (Element) connectors.item(i);
				if ("https".equalsIgnoreCase(connector.getAttribute("scheme")) || "true".equalsIgnoreCase(connector.getAttribute("SSLEnabled"))) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
}
