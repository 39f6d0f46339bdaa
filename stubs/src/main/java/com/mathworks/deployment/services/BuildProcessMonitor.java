// Stand-in for the host class com.mathworks.deployment.services.BuildProcessMonitor.
package com.mathworks.deployment.services;

public class BuildProcessMonitor {
    public BuildProcessMonitor() {
    }
    public void commandError(String text) {
    }
}
