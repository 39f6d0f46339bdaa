// Stand-in for the host class com.mathworks.project.api.XmlApi.
package com.mathworks.project.api;

public class XmlApi {
    public XmlWriter create(String text) {
        return null;
    }
    public static XmlApi getInstance() {
        return null;
    }
    public XmlReader read(Object objectValue) {
        return null;
    }
}
