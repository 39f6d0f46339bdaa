// Stand-in for the host class com.mathworks.project.api.XmlWriter.
package com.mathworks.project.api;

public class XmlWriter {
    public XmlWriter createElement(String text) {
        return null;
    }
    public String getXML() {
        return null;
    }
    public void writeAttribute(String text, String text2) {
    }
    public void writeText(String text) {
    }
}
