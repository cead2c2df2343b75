// Stand-in for the maker's framework web service (com.adventnet.mfw): an embedded Tomcat 9 that serves
// the web application copied to <server.home>/webapps/event at the context /event, on the port and with
// the host's error report valve of conf/server.xml.
package com.adventnet.mfw.service;

import com.adventnet.authentication.realm.AccountRealm;
import com.adventnet.persistence.DataObject;

import java.io.File;
import java.util.logging.Logger;

import javax.websocket.server.ServerContainer;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.catalina.Context;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.core.StandardHost;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WebService implements Service {
	private static final Logger LOGGER = Logger.getLogger(WebService.class.getName());
	public static final String CONTEXT = "/event";
	private static final String[] ENDPOINTS = {"com.calvodex.ela.server.common.push.PushSocket"};
	private Tomcat tomcat;

	public void create(DataObject serviceDO) throws Exception {
	}

	public void start() throws Exception {
		String home = System.getProperty("server.home", ".");
		File serverXml = new File(home, "conf" + File.separator + "server.xml");
		int port = getPort(serverXml);
		tomcat = new Tomcat();
		tomcat.setBaseDir(new File(home, "work").getAbsolutePath());
		Connector connector = new Connector("HTTP/1.1");
		connector.setPort(port);
		connector.setProperty("address", System.getProperty("http.address", "127.0.0.1"));
		tomcat.setConnector(connector);
		String errorReportValve = getHostAttribute(serverXml, "errorReportValveClass");
		if (errorReportValve != null) {
			((StandardHost) tomcat.getHost()).setErrorReportValveClass(errorReportValve);
		}
		Context context = tomcat.addWebapp(CONTEXT, new File(home, "webapps" + File.separator + "event").getAbsolutePath());
		((StandardJarScanner) context.getJarScanner()).setScanClassPath(false);
		context.setRealm(new AccountRealm());
		context.getPipeline().addValve(new AccountRealm.FormSignIn());
		// The servers' own HTTP client (HTTPClient) reads the session cookie, and takes no HttpOnly flag.
		context.setUseHttpOnly(false);
		tomcat.start();
		addEndpoints(context);
		LOGGER.info("Web server started on port " + connector.getLocalPort() + ", context " + CONTEXT);
	}

	/**
	 * The web application's websocket endpoints. Its classes are on the program's class path, where the
	 * container's annotation scanning (off, for a quick start) would find them.
	 */
	private static void addEndpoints(Context context) {
		ServerContainer container = (ServerContainer) context.getServletContext().getAttribute(ServerContainer.class.getName());
		for (String endpoint : ENDPOINTS) {
			try {
				container.addEndpoint(Class.forName(endpoint));
			} catch (Exception e) {
				LOGGER.warning("Websocket endpoint " + endpoint + " not added: " + e);
			}
		}
	}

	/** Port of the http Connector of conf/server.xml; the system property http.port comes first. */
	static int getPort(File serverXml) {
		String port = System.getProperty("http.port");
		if (port == null && serverXml.exists()) {
			try {
				NodeList connectors = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(serverXml).getElementsByTagName("Connector");
				for (int i = 0; i < connectors.getLength() && port == null; i++) {
					Element connector = (Element) connectors.item(i);
					if ("http".equals(connector.getAttribute("scheme"))) {
						port = connector.getAttribute("port");
					}
				}
			} catch (Exception e) {
				LOGGER.warning("Cannot read " + serverXml + ": " + e);
			}
		}
		return port == null ? 8400 : Integer.parseInt(port);
	}

	/** An attribute of the Host of conf/server.xml; null when there is none. */
	static String getHostAttribute(File serverXml, String name) {
		if (serverXml.exists()) {
			try {
				NodeList hosts = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(serverXml).getElementsByTagName("Host");
				if (hosts.getLength() > 0 && ((Element) hosts.item(0)).hasAttribute(name)) {
					return ((Element) hosts.item(0)).getAttribute(name);
				}
			} catch (Exception e) {
				LOGGER.warning("Cannot read " + serverXml + ": " + e);
			}
		}
		return null;
	}

	public int getPort() {
		return tomcat.getConnector().getLocalPort();
	}

	public void stop() throws Exception {
		if (tomcat != null) {
			tomcat.stop();
		}
	}

	public void destroy() throws Exception {
		if (tomcat != null) {
			tomcat.destroy();
			tomcat = null;
		}
	}
}
