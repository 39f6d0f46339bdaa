// Stand-in for the host class com.mathworks.project.api.XmlReader: a cursor on one element of an XML
// document; isPresent() is false past the last element.
package com.mathworks.project.api;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlReader {
    private final Element fElement;

    public XmlReader(Element element) {
        fElement = element;
    }

    public Element getElement() {
        return fElement;
    }

    public boolean isPresent() {
        return fElement != null;
    }

    /** The first child element. */
    public XmlReader getChild() {
        return new XmlReader(fElement == null ? null : elementFrom(fElement.getFirstChild()));
    }

    /** The next sibling element. */
    public XmlReader next() {
        return new XmlReader(fElement == null ? null : elementFrom(fElement.getNextSibling()));
    }

    private static Element elementFrom(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    public String readAttribute(String name) {
        return fElement == null || !fElement.hasAttribute(name) ? null : fElement.getAttribute(name);
    }
}
