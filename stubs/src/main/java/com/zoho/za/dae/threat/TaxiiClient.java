// Stand-in for the maker's analytics engine TAXII client: TAXII 1.1 messages (XML binding) over HTTP to a
// feed server at its configured URL: discovery, collection information and polls, with the STIX indicators
// (IP addresses, URLs, domain names) of the content blocks a poll answers.
package com.zoho.za.dae.threat;

import com.zoho.za.dae.threat.constants.taxii.ServerStatusException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class TaxiiClient {
	private static final String NS = "http://taxii.mitre.org/messages/taxii_xml_binding-1.1";
	private static final String MESSAGE = "urn:taxii.mitre.org:message:xml:1.1";
	private final String userName;
	private final String password;

	TaxiiClient(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	/** The addresses of the server's services (Discovery_Response), by service_type. */
	Map<String, String> discover(String url) throws IOException, ServerStatusException {
		Map<String, String> services = new HashMap<>();
		for (Element service : children(exchange(url, "Discovery_Request", "", ""), "Service_Instance")) {
			String address = text(service, "Address");
			if (address != null) {
				services.putIfAbsent(service.getAttribute("service_type"), address);
			}
		}
		return services;
	}

	/** The server's collections (Collection_Information_Response): {name, poll address or null}. */
	List<String[]> collections(String url) throws IOException, ServerStatusException {
		List<String[]> collections = new ArrayList<>();
		for (Element collection : children(exchange(url, "Collection_Information_Request", "", ""), "Collection")) {
			List<Element> polling = children(collection, "Polling_Service");
			collections.add(new String[]{collection.getAttribute("collection_name"), polling.isEmpty() ? null : text(polling.get(0), "Address")});
		}
		return collections;
	}

	/** The indicators of a poll of the collection: "ip", "url" and "domain" to their values. */
	Map<String, List<String>> poll(String url, String collection) throws IOException, ServerStatusException {
		String parameters = "<taxii_11:Poll_Parameters allow_asynch=\"false\"><taxii_11:Response_Type>FULL</taxii_11:Response_Type></taxii_11:Poll_Parameters>";
		Element response = exchange(url, "Poll_Request", " collection_name=\"" + escape(collection) + "\"", parameters);
		Map<String, List<String>> indicators = new HashMap<>();
		for (String kind : new String[]{"ip", "url", "domain"}) {
			indicators.put(kind, new ArrayList<>());
		}
		NodeList all = response.getElementsByTagNameNS("*", "*");
		for (int i = 0; i < all.getLength(); i++) {
			Element element = (Element) all.item(i);
			String ns = element.getNamespaceURI() == null ? "" : element.getNamespaceURI();
			String kind = "Address_Value".equals(element.getLocalName()) ? "ip"
					: !"Value".equals(element.getLocalName()) ? null : ns.contains("URIObject") ? "url" : ns.contains("DomainNameObject") ? "domain" : null;
			if (kind != null && !element.getTextContent().trim().isEmpty()) {
				indicators.get(kind).add(element.getTextContent().trim());
			}
		}
		return indicators;
	}

	/**
	 * Posts one message and answers the root of the TAXII message answered. A Status_Message other than
	 * SUCCESS throws with its status_type; so does a refusal of the credentials (UNAUTHORIZED) and an
	 * answer that is no TAXII message (BAD_MESSAGE, or FAILURE for an HTTP error).
	 */
	private Element exchange(String url, String name, String attributes, String body) throws IOException, ServerStatusException {
		String message = "<taxii_11:" + name + " xmlns:taxii_11=\"" + NS + "\" message_id=\"" + UUID.randomUUID() + "\"" + attributes
				+ (body.isEmpty() ? "/>" : ">" + body + "</taxii_11:" + name + ">");
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(15000);
		con.setReadTimeout(60000);
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/xml");
		con.setRequestProperty("Accept", "application/xml");
		con.setRequestProperty("X-TAXII-Content-Type", MESSAGE);
		con.setRequestProperty("X-TAXII-Accept", MESSAGE);
		con.setRequestProperty("X-TAXII-Services", "urn:taxii.mitre.org:services:1.1");
		con.setRequestProperty("X-TAXII-Protocol", url.startsWith("https") ? "urn:taxii.mitre.org:protocol:https:1.0" : "urn:taxii.mitre.org:protocol:http:1.0");
		if (userName != null && !userName.isEmpty()) {
			String credentials = userName + ":" + (password == null ? "" : password);
			con.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		}
		try (OutputStream out = con.getOutputStream()) {
			out.write(message.getBytes(StandardCharsets.UTF_8));
		}
		int code = con.getResponseCode();
		if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
			throw new ServerStatusException("UNAUTHORIZED", url + " answered HTTP " + code);
		}
		Element root;
		try (InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			root = null;
		} finally {
			con.disconnect();
		}
		if (root == null || !NS.equals(root.getNamespaceURI())) {
			throw new ServerStatusException(code < 400 ? "BAD_MESSAGE" : "FAILURE", url + " answered HTTP " + code + " with no TAXII 1.1 message");
		}
		if ("Status_Message".equals(root.getLocalName()) && !"SUCCESS".equals(root.getAttribute("status_type"))) {
			throw new ServerStatusException(root.getAttribute("status_type"), url + " answered " + root.getAttribute("status_type") + ": " + text(root, "Message"));
		}
		return root;
	}

	private static List<Element> children(Element parent, String localName) {
		List<Element> found = new ArrayList<>();
		NodeList nodes = parent.getElementsByTagNameNS(NS, localName);
		for (int i = 0; i < nodes.getLength(); i++) {
			found.add((Element) nodes.item(i));
		}
		return found;
	}

	private static String text(Element parent, String localName) {
		List<Element> found = children(parent, localName);
		return found.isEmpty() ? null : found.get(0).getTextContent().trim();
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}
}
