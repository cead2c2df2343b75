// Stand-in for the maker's persistence framework: reads the persistence configuration file
// (XML elements with name and value attributes). Without the file, the values come from PersistenceInitializer.
package com.adventnet.persistence;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConfigurationParser {
    private static final Logger LOGGER = Logger.getLogger(ConfigurationParser.class.getName());
    private final Map<String, String> values = new HashMap<>();

    public ConfigurationParser(String file) throws Exception {
        File f = new File(file);
        if (!f.isFile()) {
            LOGGER.log(Level.FINE, "No persistence configuration file {0}", file);
            return;
        }
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        NodeList nodes = dbf.newDocumentBuilder().parse(f).getElementsByTagName("*");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            if (e.hasAttribute("name") && e.hasAttribute("value")) {
                values.put(e.getAttribute("name"), e.getAttribute("value"));
            }
        }
    }

    public String getConfigurationValue(String name) {
        String v = values.get(name);
        return v != null ? v : PersistenceInitializer.getConfigurationValue(name);
    }
}
