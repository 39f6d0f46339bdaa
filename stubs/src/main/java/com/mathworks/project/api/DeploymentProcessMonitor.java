// Stand-in for the host class com.mathworks.project.api.DeploymentProcessMonitor.
package com.mathworks.project.api;

public interface DeploymentProcessMonitor {
    void canceled();
    void commandError(String text);
    void commandOutput(String text);
    void commandStarted(String text);
    void failed();
    void finished();
    void subProcessStarted(SubProcessType subProcessType);
}
