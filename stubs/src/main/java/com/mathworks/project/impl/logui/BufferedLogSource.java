// Stand-in for the host class com.mathworks.project.impl.logui.BufferedLogSource.
package com.mathworks.project.impl.logui;

import com.mathworks.project.api.DeploymentProcess;

public class BufferedLogSource {
    public BufferedLogSource() {
    }
    public String getPlainText() {
        return null;
    }
    public void setProcess(DeploymentProcess deploymentProcess) {
    }
}
