// Stand-in for the host class com.mathworks.xml.XMLUtils.
package com.mathworks.xml;

import java.io.OutputStreamWriter;
import org.w3c.dom.Document;

public class XMLUtils {
    public static void serializeXML(Document document, OutputStreamWriter outputStreamWriter, String text) {
    }
}
