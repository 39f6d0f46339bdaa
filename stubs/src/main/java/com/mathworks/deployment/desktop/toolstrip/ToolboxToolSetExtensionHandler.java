// Stand-in for the host class com.mathworks.deployment.desktop.toolstrip.ToolboxToolSetExtensionHandler.
package com.mathworks.deployment.desktop.toolstrip;

public class ToolboxToolSetExtensionHandler {
    public ToolboxToolSetExtensionHandler() {
    }
}
