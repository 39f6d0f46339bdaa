// Stand-in for the host class com.mathworks.project.api.DeploymentProcess.
package com.mathworks.project.api;

public class DeploymentProcess {
    public void addMonitor(Object objectValue) {
    }
    public void addMonitorToFront(DeploymentProcessMonitor deploymentProcessMonitor) {
    }
    public void cancel() {
    }
    public ReadableConfiguration getConfiguration() {
        return null;
    }
    public void start() {
    }
}
