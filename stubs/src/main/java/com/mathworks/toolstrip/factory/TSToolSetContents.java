// Stand-in for the host class com.mathworks.toolstrip.factory.TSToolSetContents.
package com.mathworks.toolstrip.factory;

import com.mathworks.deployment.desktop.toolstrip.ToolboxToolSetExtension;
import com.mathworks.deployment.desktop.toolstrip.ToolboxToolSetExtensionHandler;
import javax.swing.Icon;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class TSToolSetContents {
    public TSToolSetContents(String text, Object objectValue, Object objectValue2, ToolboxToolSetExtensionHandler toolboxToolSetExtensionHandler) {
    }
    public void addTool(TSToolSetContents.ToolParameters toolParameters, TSToolSetContents.Dependency[] dependencys) {
    }
    public Node toXML(Document document) {
        return null;
    }

    public static enum CodeType {
        MATLAB;
    }

    public static class Dependency {
        public Dependency(String text, String text2) {
        }
    }

    public static class ToolParameters {
        public ToolParameters(String text) {
        }
        public TSToolSetContents.ToolParameters setCode(String text) {
            return null;
        }
        public TSToolSetContents.ToolParameters setCodeType(TSToolSetContents.CodeType codeType) {
            return null;
        }
        public TSToolSetContents.ToolParameters setDescription(String text) {
            return null;
        }
        public TSToolSetContents.ToolParameters setExtension(ToolboxToolSetExtension toolboxToolSetExtension) {
            return null;
        }
        public TSToolSetContents.ToolParameters setIcon(Icon icon) {
            return null;
        }
        public TSToolSetContents.ToolParameters setIsQuickAcccessEligible(boolean flag) {
            return null;
        }
        public TSToolSetContents.ToolParameters setLabel(String text) {
            return null;
        }
    }
}
