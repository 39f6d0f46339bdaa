// Stand-in for the host class com.mathworks.deployment.desktop.toolstrip.ToolboxToolSetExtension: a toolbox
// app's own data on a toolset tool, its path in the toolbox and its summary.
package com.mathworks.deployment.desktop.toolstrip;

public class ToolboxToolSetExtension {
    String fAppRelativePath;
    String fSummary;

    public ToolboxToolSetExtension() {
    }
    public void setAppRelativePath(String text) {
        fAppRelativePath = text;
    }
    public void setSummary(String text) {
        fSummary = text;
    }
}
