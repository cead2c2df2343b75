// Stand-in for the maker's licensing framework: reads which components a licence bundle (XML)
// names. It checks nothing; LicenseManager refuses every licence anyway.
package com.calvodex.ads.fw.license;

import java.io.File;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LicenseXMLParser {

	private final Document document;

	public LicenseXMLParser(String licensePath) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		document = factory.newDocumentBuilder().parse(new File(licensePath));
	}

	private Element findComponent(String component) {
		NodeList elements = document.getElementsByTagName("*");
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			if (component.equals(element.getAttribute("Name")) || component.equals(element.getAttribute("name"))) {
				return element;
			}
		}
		return null;
	}

	public boolean isComponentPresent(String component) {
		return findComponent(component) != null;
	}

	/** The component's element as XML text; null when the bundle does not name it. */
	public String getComponentLicense(String component) throws Exception {
		Element element = findComponent(component);
		if (element == null) {
			return null;
		}
		StringWriter out = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(element), new StreamResult(out));
		return out.toString();
	}
}
