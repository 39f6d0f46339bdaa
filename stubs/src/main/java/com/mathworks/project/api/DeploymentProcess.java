// Stand-in for the host class com.mathworks.project.api.DeploymentProcess: one build of a project. It runs
// the target's command with a CommandStatus, and hands the command's start, its output and error lines and
// the outcome (finished, failed or canceled, once) to its monitors, in their order.
package com.mathworks.project.api;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeploymentProcess {
    private final ReadableConfiguration fConfiguration;
    private final Command fCommand;
    private final File fOutputFolder;
    private final List<DeploymentProcessMonitor> fMonitors = new CopyOnWriteArrayList<DeploymentProcessMonitor>();
    private boolean fEnded;

    /** A build of the configuration by the command, writing into the output folder. */
    public DeploymentProcess(ReadableConfiguration configuration, Command command, File outputFolder) {
        fConfiguration = configuration;
        fCommand = command;
        fOutputFolder = outputFolder;
    }

    /** Adds a DeploymentProcessMonitor after the others. */
    public void addMonitor(Object objectValue) {
        fMonitors.add((DeploymentProcessMonitor) objectValue);
    }

    public void addMonitorToFront(DeploymentProcessMonitor deploymentProcessMonitor) {
        fMonitors.add(0, deploymentProcessMonitor);
    }

    /** Ends a build under way as canceled; the command's later outcome is then ignored. */
    public void cancel() {
        end(Outcome.CANCELED);
    }

    public ReadableConfiguration getConfiguration() {
        return fConfiguration;
    }

    /** Runs the build on a worker thread of its own. */
    public void start() {
        new Thread(this::run, "deployment process").start();
    }

    /**
     * Runs the build on the calling thread, returning when the command has returned. A caller that must
     * not wait on another thread (the host's engine thread, whose nested calls run at once) calls this.
     */
    public void run() {
        for (DeploymentProcessMonitor monitor : fMonitors) {
            monitor.commandStarted(fCommand.toString());
        }
        try {
            if (fOutputFolder != null) {
                fOutputFolder.mkdirs();
            }
            fCommand.execute(new CommandStatus(this));
        } catch (RuntimeException | Error e) {
            line(String.valueOf(e), true);
            end(Outcome.FAILED);
        }
        // A command that returned without telling its outcome has finished.
        end(Outcome.FINISHED);
    }

    void line(String text, boolean error) {
        for (DeploymentProcessMonitor monitor : fMonitors) {
            if (error) {
                monitor.commandError(text);
            } else {
                monitor.commandOutput(text);
            }
        }
    }

    enum Outcome { FINISHED, FAILED, CANCELED }

    /** Tells the monitors the outcome, if the build has none yet. */
    void end(Outcome outcome) {
        synchronized (this) {
            if (fEnded) {
                return;
            }
            fEnded = true;
        }
        for (DeploymentProcessMonitor monitor : fMonitors) {
            if (outcome == Outcome.FINISHED) {
                monitor.finished();
            } else if (outcome == Outcome.FAILED) {
                monitor.failed();
            } else {
                monitor.canceled();
            }
        }
    }
}
