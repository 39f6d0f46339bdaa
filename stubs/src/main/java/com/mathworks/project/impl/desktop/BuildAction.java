// Stand-in for the host class com.mathworks.project.impl.desktop.BuildAction: builds the client's project.
// It makes the build (DeploymentEngine), adds the caller's monitor and hands the build to the client to
// start; a project that fails validation is told to the user and to the monitor, and nothing is built.
package com.mathworks.project.impl.desktop;

import com.mathworks.deployment.desktop.ToolstripProjectClient;
import com.mathworks.project.api.DeploymentProcess;
import com.mathworks.project.api.DeploymentProcessMonitor;
import com.mathworks.project.api.InvalidProjectException;
import com.mathworks.project.impl.BuiltInResources;
import com.mathworks.project.impl.engine.DeploymentEngine;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.Project;
import java.io.File;
import java.text.MessageFormat;
import javax.swing.JOptionPane;

public class BuildAction {
    private final ToolstripProjectClient fClient;

    public BuildAction(ToolstripProjectClient toolstripProjectClient) {
        fClient = toolstripProjectClient;
    }

    /** Builds into the folder of the project's output (param.output), or the project's folder. */
    public void startBuild(DeploymentProcessMonitor deploymentProcessMonitor) {
        Project project = fClient.getProject();
        if (project == null) {
            return;
        }
        Configuration configuration = project.getConfiguration();
        File output = configuration.getParamKeys().contains("param.output") ? configuration.getParamAsFile("param.output") : null;
        File folder = (output != null ? output : project.getFile()).getAbsoluteFile().getParentFile();
        DeploymentProcess process;
        try {
            process = DeploymentEngine.createPackageProcess(project, null, folder, null);
        } catch (InvalidProjectException e) {
            fClient.getMessageHandler().showMessage(JOptionPane.ERROR_MESSAGE, BuiltInResources.getString("error.validation.title"),
                    MessageFormat.format(BuiltInResources.getString("error.validation"), e.getMessage()), JOptionPane.DEFAULT_OPTION);
            if (deploymentProcessMonitor != null) {
                deploymentProcessMonitor.commandError(e.getMessage());
                deploymentProcessMonitor.failed();
            }
            return;
        }
        if (deploymentProcessMonitor != null) {
            process.addMonitor(deploymentProcessMonitor);
        }
        fClient.start(process);
    }
}
