// Stand-in for the host class com.mathworks.xml.XMLUtils: writes a document as indented XML.
package com.mathworks.xml;

import java.io.IOException;
import java.io.OutputStreamWriter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;

public class XMLUtils {
    /** Writes the document to the writer, declaring the encoding, and flushes the writer. */
    public static void serializeXML(Document document, OutputStreamWriter writer, String encoding)
            throws TransformerException, IOException {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(document), new StreamResult(writer));
        writer.flush();
    }
}
