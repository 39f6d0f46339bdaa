// Stand-in for the host class com.mathworks.deployment.desktop.toolstrip.ToolboxToolSetExtensionHandler:
// writes a tool's ToolboxToolSetExtension into the toolset's XML.
package com.mathworks.deployment.desktop.toolstrip;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ToolboxToolSetExtensionHandler {
    public ToolboxToolSetExtensionHandler() {
    }

    /** <extension appRelativePath=".." summary=".."/> */
    public Element toXML(ToolboxToolSetExtension extension, Document document) {
        Element element = document.createElement("extension");
        element.setAttribute("appRelativePath", extension.fAppRelativePath == null ? "" : extension.fAppRelativePath);
        element.setAttribute("summary", extension.fSummary == null ? "" : extension.fSummary);
        return element;
    }
}
