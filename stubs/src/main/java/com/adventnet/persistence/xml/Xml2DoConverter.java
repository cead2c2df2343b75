// Stand-in for the maker's persistence framework: reads XML written as Do2XmlConverter writes it (one
// element per row, named after its table, column values as attributes) into a DataObject of new rows.
package com.adventnet.persistence.xml;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import java.io.File;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Xml2DoConverter {

    public static DataObject transform(String filePath) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element root = dbf.newDocumentBuilder().parse(new File(filePath)).getDocumentElement();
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
