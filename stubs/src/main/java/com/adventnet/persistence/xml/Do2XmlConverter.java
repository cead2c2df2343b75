// Stand-in for the maker's persistence framework: writes a DataObject as XML, one element per row
// (named after its table, the column values as attributes) under a root element.
package com.adventnet.persistence.xml;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import java.io.OutputStream;
import java.util.Iterator;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Do2XmlConverter {

    /** The rows as a root element named rootName; with ignoreNulls, null values are left out. */
    public static Element getXmlFromDO(DataObject dataObject, String rootName, boolean ignoreNulls) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement(rootName);
        doc.appendChild(root);
        for (String table : dataObject.getTableNames()) {
            Iterator it = dataObject.getRows(table);
            while (it.hasNext()) {
                Row r = (Row) it.next();
                Element e = doc.createElement(table);
                for (Object col : r.getColumns()) {
                    Object v = r.get((String) col);
                    if (v != null || !ignoreNulls) {
                        e.setAttribute((String) col, v == null ? "" : v.toString());
                    }
                }
                root.appendChild(e);
            }
        }
        return root;
    }

    public static void transform(DataObject dataObject, OutputStream out, String rootName, boolean ignoreNulls) throws Exception {
        Element root = getXmlFromDO(dataObject, rootName, ignoreNulls);
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(root.getOwnerDocument()), new StreamResult(out));
    }
}
