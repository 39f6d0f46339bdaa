// Stand-in for the host class com.mathworks.deployment.desktop.toolstrip.ToolboxToolSetExtension.
package com.mathworks.deployment.desktop.toolstrip;

public class ToolboxToolSetExtension {
    public ToolboxToolSetExtension() {
    }
    public void setAppRelativePath(String text) {
    }
    public void setSummary(String text) {
    }
}
