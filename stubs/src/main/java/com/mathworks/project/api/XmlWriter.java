// Stand-in for the host class com.mathworks.project.api.XmlWriter: builds one element of an XML document.
package com.mathworks.project.api;

import java.io.StringWriter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Element;

public class XmlWriter {
    private final Element fElement;

    XmlWriter(Element element) {
        fElement = element;
    }

    public XmlWriter createElement(String name) {
        Element child = fElement.getOwnerDocument().createElement(name);
        fElement.appendChild(child);
        return new XmlWriter(child);
    }

    public void writeAttribute(String name, String value) {
        fElement.setAttribute(name, value);
    }

    public void writeText(String text) {
        fElement.appendChild(fElement.getOwnerDocument().createTextNode(text));
    }

    /** This element and what it holds, as XML text. */
    public String getXML() {
        try {
            StringWriter out = new StringWriter();
            javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(new DOMSource(fElement), new StreamResult(out));
            return out.toString();
        } catch (TransformerException e) {
            throw new IllegalStateException(e);
        }
    }
}
