// Stand-in for the host class com.mathworks.project.api.CommandStatus: what a running command reports to
// its build (DeploymentProcess): output and error lines, and its outcome.
package com.mathworks.project.api;

public class CommandStatus {
    private final DeploymentProcess fProcess;

    CommandStatus(DeploymentProcess process) {
        fProcess = process;
    }

    public void failed(CommandExecutionException commandExecutionException) {
        fProcess.end(DeploymentProcess.Outcome.FAILED);
    }

    public void finished() {
        fProcess.end(DeploymentProcess.Outcome.FINISHED);
    }

    public void printErrorLine(String text) {
        fProcess.line(text, true);
    }

    public void printOutputLine(String text) {
        fProcess.line(text, false);
    }
}
