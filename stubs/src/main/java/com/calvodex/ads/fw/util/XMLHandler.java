// Stand-in for the maker's shared framework: reads and edits the program's XML settings files
// (server.xml and the like under <server.home>/conf, web.xml of the web application).
package com.calvodex.ads.fw.util;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLHandler {

	protected String fileName;
	protected Document document;
	protected Element rootElement;

	/** A bare web.xml is the web application's; any other bare name is under <server.home>/conf. */
	public XMLHandler(String fileName) throws Exception {
		File file = new File(fileName);
		if (!file.isAbsolute()) {
			String home = System.getProperty("server.home", ".");
			file = "web.xml".equals(fileName)
					? new File(home, "webapps" + File.separator + "event" + File.separator + "WEB-INF" + File.separator + "web.xml")
					: new File(home, "conf" + File.separator + fileName);
		}
		this.fileName = file.getPath();
		parseXml();
	}

	public void parseXml() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			document = factory.newDocumentBuilder().parse(new File(fileName));
			rootElement = document.getDocumentElement();
		} catch (Exception e) {
			java.util.logging.Logger.getLogger(XMLHandler.class.getName()).log(java.util.logging.Level.WARNING, "Unable to read " + fileName, e);
		}
	}

	public void writeToFile() {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(new File(fileName)));
		} catch (Exception e) {
			java.util.logging.Logger.getLogger(XMLHandler.class.getName()).log(java.util.logging.Level.WARNING, "Unable to write " + fileName, e);
		}
	}

	private Element findElement(String tag, String attribute, String value) {
		NodeList elements = rootElement.getElementsByTagName(tag);
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			if (value.equals(element.getAttribute(attribute))) {
				return element;
			}
		}
		return null;
	}

	/** The attribute wanted of the Connector whose attribute holds the value; null when there is no such Connector. */
	public String getConnectionSettings(String attribute, String value, String wanted) {
		Element connector = findElement("Connector", attribute, value);
		return connector == null || !connector.hasAttribute(wanted) ? null : connector.getAttribute(wanted);
	}

	/** Sets the attribute of that Connector; true when it changed. */
	public boolean updateConnectionSettings(String attribute, String value, String target, String newValue) {
		Element connector = findElement("Connector", attribute, value);
		if (connector == null || newValue == null || newValue.equals(connector.getAttribute(target))) {
			return false;
		}
		connector.setAttribute(target, newValue);
		return true;
	}

	/** HTTP_PORT and HTTPS_PORT of the connectors that exist. */
	public JSONObject getConnectionDetails() {
		JSONObject details = new JSONObject();
		String http = getConnectionSettings("scheme", "http", "port");
		String https = getConnectionSettings("scheme", "https", "port");
		if (http != null) {
			details.put("HTTP_PORT", http);
		}
		if (https != null) {
			details.put("HTTPS_PORT", https);
		}
		return details;
	}

	/** Adds an element with the attributes under the first element named parent. */
	public void createRow(String parent, String tag, JSONObject attributes) {
		Element element = document.createElement(tag);
		for (String key : attributes.keySet()) {
			element.setAttribute(key, String.valueOf(attributes.get(key)));
		}
		NodeList parents = rootElement.getElementsByTagName(parent);
		(parents.getLength() > 0 ? (Element) parents.item(0) : rootElement).appendChild(element);
	}

	/** Removes the element whose attribute holds the value; true when there was one. */
	public boolean deleteRow(String tag, String attribute, String value) {
		Element element = findElement(tag, attribute, value);
		if (element == null) {
			return false;
		}
		element.getParentNode().removeChild(element);
		return true;
	}
}
