// Stand-in for the host class com.mathworks.toolstrip.factory.TSToolSetContents: a toolset, the tools it
// offers and what each depends on, written as XML: <toolset id> holding one <tool> per tool, with its
// id, label, code, code type and quick-access flag as attributes, and <description>, the extension that
// the handler writes and <dependency toolset tool> as children. Icons are not written.
package com.mathworks.toolstrip.factory;

import com.mathworks.deployment.desktop.toolstrip.ToolboxToolSetExtension;
import com.mathworks.deployment.desktop.toolstrip.ToolboxToolSetExtensionHandler;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Icon;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TSToolSetContents {
    private final String fId;
    private final ToolboxToolSetExtensionHandler fHandler;
    private final List<ToolParameters> fTools = new ArrayList<ToolParameters>();
    private final List<Dependency[]> fDependencies = new ArrayList<Dependency[]>();

    public TSToolSetContents(String id, Object objectValue, Object objectValue2, ToolboxToolSetExtensionHandler handler) {
        fId = id;
        fHandler = handler;
    }
    public void addTool(TSToolSetContents.ToolParameters toolParameters, TSToolSetContents.Dependency[] dependencies) {
        fTools.add(toolParameters);
        fDependencies.add(dependencies);
    }
    public Node toXML(Document document) {
        Element toolset = document.createElement("toolset");
        toolset.setAttribute("id", fId);
        for (int i = 0; i < fTools.size(); i++) {
            ToolParameters tool = fTools.get(i);
            Element element = document.createElement("tool");
            element.setAttribute("id", tool.fId);
            element.setAttribute("label", String.valueOf(tool.fLabel));
            element.setAttribute("code", String.valueOf(tool.fCode));
            element.setAttribute("codeType", String.valueOf(tool.fCodeType));
            element.setAttribute("quickAccess", String.valueOf(tool.fQuickAccess));
            Element description = document.createElement("description");
            description.setTextContent(tool.fDescription);
            element.appendChild(description);
            if (tool.fExtension != null) {
                element.appendChild(fHandler.toXML(tool.fExtension, document));
            }
            for (Dependency dependency : fDependencies.get(i)) {
                Element depends = document.createElement("dependency");
                depends.setAttribute("toolset", dependency.fToolSet);
                depends.setAttribute("tool", dependency.fTool);
                element.appendChild(depends);
            }
            toolset.appendChild(element);
        }
        return toolset;
    }

    public static enum CodeType {
        MATLAB;
    }

    public static class Dependency {
        private final String fToolSet;
        private final String fTool;

        public Dependency(String toolSet, String tool) {
            fToolSet = toolSet;
            fTool = tool;
        }
    }

    public static class ToolParameters {
        private final String fId;
        private String fCode;
        private CodeType fCodeType;
        private String fDescription;
        private ToolboxToolSetExtension fExtension;
        private boolean fQuickAccess;
        private String fLabel;

        public ToolParameters(String id) {
            fId = id;
        }
        public TSToolSetContents.ToolParameters setCode(String text) {
            fCode = text;
            return this;
        }
        public TSToolSetContents.ToolParameters setCodeType(TSToolSetContents.CodeType codeType) {
            fCodeType = codeType;
            return this;
        }
        public TSToolSetContents.ToolParameters setDescription(String text) {
            fDescription = text;
            return this;
        }
        public TSToolSetContents.ToolParameters setExtension(ToolboxToolSetExtension toolboxToolSetExtension) {
            fExtension = toolboxToolSetExtension;
            return this;
        }
        public TSToolSetContents.ToolParameters setIcon(Icon icon) {
            return this;
        }
        public TSToolSetContents.ToolParameters setIsQuickAcccessEligible(boolean flag) {
            fQuickAccess = flag;
            return this;
        }
        public TSToolSetContents.ToolParameters setLabel(String text) {
            fLabel = text;
            return this;
        }
    }
}
