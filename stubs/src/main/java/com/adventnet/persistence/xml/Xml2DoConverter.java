// Stand-in for the maker's persistence framework: reads XML written as Do2XmlConverter writes it (one
// element per row, named after its table, column values as attributes) into a DataObject of new rows.
package com.adventnet.persistence.xml;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import java.io.File;
import java.io.IOException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Xml2DoConverter {

    public static DataObject transform(String filePath) throws DataAccessException, IOException, SAXException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        Element root;
        try {
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            root = dbf.newDocumentBuilder().parse(new File(filePath)).getDocumentElement();
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        DataObject d = new WritableDataObject();
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element e = (Element) nodes.item(i);
            Row r = new Row(e.getTagName());
            NamedNodeMap attrs = e.getAttributes();
            for (int j = 0; j < attrs.getLength(); j++) {
                r.set(attrs.item(j).getNodeName(), attrs.item(j).getNodeValue());
            }
            d.addRow(r);
        }
        return d;
    }
}
