// Stand-in for the host class com.mathworks.deployment.services.BuildProcessMonitor: the monitor the
// host's scripting services give a build; it reacts to nothing itself.
package com.mathworks.deployment.services;

import com.mathworks.project.api.DeploymentProcessMonitor;
import com.mathworks.project.api.SubProcessType;

public class BuildProcessMonitor implements DeploymentProcessMonitor {
    public BuildProcessMonitor() {
    }

    public void commandError(String text) {
    }

    public void commandOutput(String text) {
    }

    public void commandStarted(String text) {
    }

    public void subProcessStarted(SubProcessType subProcessType) {
    }

    public void finished() {
    }

    public void failed() {
    }

    public void canceled() {
    }
}
