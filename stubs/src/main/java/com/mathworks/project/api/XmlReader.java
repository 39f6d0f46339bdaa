// Stand-in for the host class com.mathworks.project.api.XmlReader.
package com.mathworks.project.api;

public class XmlReader {
    public XmlReader getChild() {
        return null;
    }
    public boolean isPresent() {
        return false;
    }
    public XmlReader next() {
        return null;
    }
    public String readAttribute(String text) {
        return null;
    }
}
