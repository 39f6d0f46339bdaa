// Stand-in for the host class com.mathworks.project.impl.desktop.BuildAction.
package com.mathworks.project.impl.desktop;

import com.mathworks.deployment.desktop.ToolstripProjectClient;
import com.mathworks.project.api.DeploymentProcessMonitor;

public class BuildAction {
    public BuildAction(ToolstripProjectClient toolstripProjectClient) {
    }
    public void startBuild(DeploymentProcessMonitor deploymentProcessMonitor) {
    }
}
