// Stand-in for the host class com.mathworks.project.impl.logui.BufferedLogSource: the log of a build, the
// lines its command printed (errors too), kept for the build's log file.
package com.mathworks.project.impl.logui;

import com.mathworks.project.api.DeploymentProcess;
import com.mathworks.project.api.DeploymentProcessMonitor;
import com.mathworks.project.api.SubProcessType;

public class BufferedLogSource {
    private final StringBuffer fText = new StringBuffer();

    public BufferedLogSource() {
    }

    /** The lines so far, each ending in a line break. */
    public String getPlainText() {
        return fText.toString();
    }

    /** Keeps the lines of the process from now on. */
    public void setProcess(DeploymentProcess deploymentProcess) {
        deploymentProcess.addMonitor(new DeploymentProcessMonitor() {
            public void commandStarted(String text) {
                fText.append(text).append('\n');
            }

            public void commandOutput(String text) {
                fText.append(text).append('\n');
            }

            public void commandError(String text) {
                fText.append(text).append('\n');
            }

            public void subProcessStarted(SubProcessType subProcessType) {
            }

            public void finished() {
            }

            public void failed() {
            }

            public void canceled() {
            }
        });
    }
}
