// Stand-in for the host class com.mathworks.project.api.XmlApi: reads and writes the XML kept in project settings.
package com.mathworks.project.api;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XmlApi {
    private static final XmlApi INSTANCE = new XmlApi();

    public static XmlApi getInstance() {
        return INSTANCE;
    }

    static Document newDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A writer whose root element has the given name. */
    public XmlWriter create(String rootName) {
        Document document = newDocument();
        document.appendChild(document.createElement(rootName));
        return new XmlWriter(document.getDocumentElement());
    }

    /** A reader on the root element of the given XML text. */
    public XmlReader read(String xml) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
            return new XmlReader(document.getDocumentElement());
        } catch (Exception e) {
            throw new InvalidFormatException(e.getMessage());
        }
    }
}
